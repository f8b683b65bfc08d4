package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.http.ApiConfig;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Base of the app's screens: registers the screen on the bus while it lives (its @Subscribe
 * methods get the HTTP replies and events), keeps the tags of the requests it sent, shows
 * toasts, a loading dialog and the popup fragments laid over the screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    /** Prefix of this screen's request tags, unique per instance. */
    protected final String tagPrefix = TAG + "-" + Integer.toHexString(System.identityHashCode(this)) + "-";
    protected Context context;
    protected BaseActivity activity;
    protected BaseActivity baseActivity;
    /** The page fragment shown in the screen's content area, if it has one. */
    public BaseFragment currentFragment;
    private final BusSubscription subscription = new BusSubscription(this);
    /** The tags whose replies this screen takes: those it sent. */
    protected final List<String> requestTags = subscription.requestTags;
    /** Between onResume and onPause. */
    protected boolean isActive;
    /** Set in onCreate: the screen's first data load (delayInit) waits until its layout is shown. */
    protected boolean needDelayInit;
    /** While set, the screen takes no scanner or keyboard input (InputEvent). */
    protected boolean keyboardLocked;
    /** When the screen last took a scanner or keyboard input. */
    protected long lastInputTime;
    /** Set by a screen once its onCreate has run. */
    protected boolean created;
    /** 1 while a network failure waits to be shown once the screen is back in front. */
    protected int netWarningState;
    /** Set while the screen writes its own text fields, so their watchers ignore the change. */
    protected boolean ignoreTextChange;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        baseActivity = this;
        registerBus();
    }

    /** Loads what the screen shows once onCreate has set it up; true when it is loaded. */
    protected boolean loadData() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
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

    /** The screen is neither finishing nor destroyed. */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean canShowDialog() {
        return isActive() && !getSupportFragmentManager().isStateSaved();
    }

    /** The screen is in front of the user. */
    public boolean isForeground() {
        return isActive && isActive();
    }

    // ---- request tags

    public void addRequestTag(String tag) {
        subscription.addRequestTag(tag);
    }

    /** Drops the pending request with this tag; the reply of the next one sent under it is this screen's. */
    public void cancelRequest(String tag) {
        ManagerApp.getRequestQueue().cancelAll(tag);
        addRequestTag(tag);
    }

    /** The cloud API's address, ending with a slash, for the paths that follow it. */
    public String getCloudBaseUrl() {
        return ApiConfig.buildUrl(ApiConfig.baseUrl, "/");
    }

    // ---- views

    public int getDimen(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    // ---- toasts

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast shown for the given length (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showWarning(int resId) {
        if (canShowDialog()) {
            WarningDialogFragment.newInstance(resId).show(this);
        }
    }

    // ---- loading

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    /** A text to show, or a request tag of this screen: its reply is then this screen's. */
    public void showLoading(String message) {
        if (message != null && message.startsWith(tagPrefix)) {
            addRequestTag(message);
            message = null;
        }
        if (!canShowDialog()) {
            return;
        }
        // one dialog until hideLoading: shown, or its show not carried out yet
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            return;
        }
        loadingDialog = LoadingDialog.newInstance(TAG, message);
        loadingDialog.show(this);
    }

    /** A new query replaces the earlier ones: their replies are dropped. */
    public void prepareLoading() {
        subscription.cancelRequests();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isAdded();
    }

    // ---- popup fragments laid over the screen

    /** Lays the fragment over the whole screen (a dialog fragment is shown as a dialog); back removes it. */
    public void addFragment(Fragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * The same, the page sliding up from the bottom when animated. Every page goes on the back
     * stack: its close (a back press) and removeSelf take it off there.
     */
    public void addFragment(Fragment fragment, boolean animated) {
        if (fragment == null || !canShowDialog()) {
            return;
        }
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(R.anim.down_to_up, 0, 0, R.anim.up_to_down);
        }
        transaction.add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, android.R.id.content);
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        if (fragment == null || !isActive()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** The fragment laid over the screen last, if any. */
    public Fragment topFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && !fragment.isHidden() && !(fragment instanceof DialogFragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** Removes the fragment laid over the screen last, or finishes the screen. */
    public void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Looks up and lays out the screen's views after setContentView; screens that have common
     * views to set up do it here.
     */
    protected void initViews() {
    }

    /** After ButterKnife has bound the views: initBase, with the screen's delayInit as its first data load. */
    protected void afterBindViews() {
        needDelayInit = true;
        initBase();
    }

    /**
     * Called after setContentView: sets up the views (initViews), then, once the layout is shown,
     * loads the screen's data: delayInit when the screen set needDelayInit, else initData.
     */
    protected void initBase() {
        initViews();
        getWindow().getDecorView().post(() -> {
            if (!isFinishing()) {
                if (needDelayInit) {
                    delayInit();
                } else {
                    initData();
                }
            }
        });
    }

    /** The screen's first data load, at once after initBase. */
    protected boolean initData() {
        return true;
    }

    /** The screen's first data load when it set needDelayInit. */
    protected boolean delayInit() {
        needDelayInit = false;
        return true;
    }

    /**
     * Scans a code: opens the scan page (the cashier search screen's), whose code read comes back
     * as an InputEvent of type 7 with this result type.
     */
    public void startScan(int resultType) {
        addFragment(cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment.newInstance(resultType));
    }

    /** A key first goes to the fragment on top; it keeps it when it returns true. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = topFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
