package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;

/**
 * Base of the app's fragments, whole pages or popups laid over a screen: on the bus while it
 * lives, with the toasts, loading dialog and warnings of its screen.
 */
public class BaseFragment extends Fragment {

    /** Hands a popup's result back to whoever opened it. */
    public interface FragmentCallback {
        void onFragmentResult(int resultCode, Intent data);
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Told which product a pick or an add to the sale ended with. */
    public interface SelectCallback {
        void onSelected(Product product);
    }

    protected final String TAG = getClass().getSimpleName();
    /** Prefix of this fragment's request tags, unique per instance. */
    protected final String tagPrefix = TAG + "-" + Integer.toHexString(System.identityHashCode(this)) + "-";
    /** Starts the lines this fragment logs on an error. */
    protected final String errorPrefix = TAG + " error: ";
    private final BusSubscription subscription = new BusSubscription(this);
    /** Tags of the requests this fragment sent; its replies are picked by them. */
    protected final List<String> requestTags = subscription.requestTags;
    protected View rootView;
    protected View baseView;
    /** What kind of page this is, as the pages count them (set by the page itself). */
    protected int fragmentType;
    /** Between onResume and onPause. */
    protected boolean isActive;
    /** The page this page shows inside itself (a search or weighing view of a sell screen), or null; set by the page. */
    public BaseFragment childFragment;
    protected FragmentCallback fragmentCallback;
    protected ResultCallback resultCallback;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    /** The page is in front again (called from onResume); pages that refresh on their return add to it. */
    public void onFragmentResume() {
        isActive = true;
    }

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    public void setFragmentCallback(FragmentCallback callback) {
        fragmentCallback = callback;
        resultCallback = callback == null ? null : callback::onFragmentResult;
    }

    public void setCallback(FragmentCallback callback) {
        setFragmentCallback(callback);
    }

    public void setResultCallback(ResultCallback callback) {
        setFragmentCallback(callback == null ? null : callback::onResult);
    }

    public void setResultListener(OnActivityResultListener listener) {
        setFragmentCallback(listener == null ? null : listener::onActivityResult);
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        hideLoading();
        subscription.cancelRequests();
        super.onDestroy();
    }

    public void registerBus() {
        subscription.register();
    }

    public void unregisterBus() {
        subscription.unregister();
    }

    // ---- state

    /** Attached to a living screen. */
    public boolean isActive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    public boolean isAvailable() {
        return isActive() && getView() != null;
    }

    /** On screen: added, not hidden, its view shown. */
    public boolean isShowing() {
        return isVisible();
    }

    /** Its screen is gone or going: no view is made. */
    protected boolean getViewUnavailable() {
        return !isActive();
    }

    /** An empty result is told only on the page in front of the user. */
    protected boolean shouldShowEmpty() {
        return isShowing() && isResumed();
    }

    /** Lays out the fragment's views; fragments that have common views to set up do it here. */
    protected void initViews() {
    }

    /** Busy with an input that a back press or a second dialog must not break; none by default. */
    public boolean isInteractive() {
        return false;
    }

    /** Whether the page may be swiped away; a page that must stay says no. */
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * The back press, offered to the page in front before its screen handles it; true keeps it
     * here (the page closed a popup of its own or stays open), false lets the screen go back.
     */
    public boolean onBackPressed3() {
        return false;
    }

    /** A key from the screen; true keeps it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void addRequestTag(String tag) {
        subscription.addRequestTag(tag);
    }

    /** A request went out under the tag: its answer is to reach this page's bus handlers. */
    public void onTagChanged(String tag) {
        addRequestTag(tag);
    }

    /** Prefix of this page's request tags: a request sent for the page under it reaches its handlers once onTagChanged takes the tag. */
    public String getTagPrefix() {
        return tagPrefix;
    }

    public int getDimen(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    /** Removes this popup from its screen. */
    public void removeSelf() {
        if (isAdded()) {
            if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                getParentFragmentManager().popBackStack();
            } else {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /** Hands a result to whoever opened this popup and removes it. */
    public void finishWithResult(int resultCode, @Nullable Intent data) {
        removeSelf();
        if (fragmentCallback != null) {
            fragmentCallback.onFragmentResult(resultCode, data);
        }
    }

    /**
     * Hands a result to whoever opened this page, as a screen's setResult does; closing it is left
     * to the caller (a back press).
     */
    public void setResult(int resultCode, @Nullable Intent data) {
        if (fragmentCallback != null) {
            fragmentCallback.onFragmentResult(resultCode, data);
        }
    }

    public void addFragment(Fragment fragment) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.addFragment(fragment);
        }
    }

    // ---- toasts and warnings

    public void showToast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showWarning(int resId) {
        if (isActive()) {
            WarningDialogFragment.newInstance(resId).show(this);
        }
    }

    public void showWarning(String text) {
        if (isActive()) {
            WarningDialogFragment.newInstance(text).show(this);
        }
    }

    // ---- loading

    public void showLoading() {
        openLoading(TAG, null);
    }

    public void showLoading(int resId) {
        if (!isActive()) {
            return;
        }
        openLoading(TAG, getString(resId));
    }

    public void showLoading(String message) {
        openLoading(TAG, message);
    }

    /** The loading dialog is up. */
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isAdded();
    }

    /**
     * A loading dialog waiting for the request with this tag. A dialog shown and not yet hidden is
     * reused, also before its show's transaction has run (two requests sent by one tap).
     */
    private void openLoading(String tag, String message) {
        if (!isActive()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.setRequestTag(tag);
            loadingDialog.setMessage(message);
            return;
        }
        loadingDialog = LoadingDialog.newInstance(tag, message);
        loadingDialog.show(this);
    }

    public void hideLoading() {
        // a dialog already gone with the closing screen (destroyed before this page) has no manager left
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

}
