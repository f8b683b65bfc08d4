/*
 * A DialogFragment base that shows itself only while its host can still commit a transaction,
 * reports its outcome through a DialogCallback, and keeps at most one loading dialog of its own.
 * Outcomes pass through Relay, whose walk state is held per thread and keyed by the callback
 * object itself. The bus subscription is joined in onCreate and left in onDestroy, which also
 * dismisses the loading dialog.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Base of the app's dialogs: shows itself on an activity or fragment, hands its outcome to a
 * {@link DialogCallback} and unregisters nothing it did not register.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Outcome of a dialog. Callers name the same outcome in several ways (onConfirm, onPositive,
     * onResult ...): each family forwards to its next member until one is overridden, so whichever
     * name a caller overrides receives the outcome, once.
     */
    public interface DialogCallback {
        /**
         * Example: a caller overrides only onSelected and this fragment calls onConfirm(intent).
         * Members 1 to 7 each run their default and call next with the following index, until call
         * reaches index 8 and onSelected receives the same intent.
         */
        default void onConfirm(Intent data) { Relay.next(this, Relay.POSITIVE, 0, data); }
        default void onPositive(Intent data) { Relay.next(this, Relay.POSITIVE, 1, data); }
        default void onResult(Intent data) { Relay.next(this, Relay.POSITIVE, 2, data); }
        default void onSuccess(Intent data) { Relay.next(this, Relay.POSITIVE, 3, data); }
        default void onConfirmed(Intent data) { Relay.next(this, Relay.POSITIVE, 4, data); }
        default void onPositiveClick(Intent data) { Relay.next(this, Relay.POSITIVE, 5, data); }
        default void onPositive() { Relay.next(this, Relay.POSITIVE, 6, null); }
        default void onConfirm() { Relay.next(this, Relay.POSITIVE, 7, null); }
        /**
         * Last POSITIVE member: the next index is (8 + 1) % 9 = 0, which wraps back to onConfirm.
         */
        default void onSelected(Intent data) { Relay.next(this, Relay.POSITIVE, 8, data); }

        /**
         * The index each member passes must match its case in call, or the walk skips or repeats a
         * member; CANCEL uses indexes 0 to 3 for its 4 members.
         */
        default void onCancel() { Relay.next(this, Relay.CANCEL, 0, null); }
        default void onCanceled() { Relay.next(this, Relay.CANCEL, 1, null); }
        default void onNegative() { Relay.next(this, Relay.CANCEL, 2, null); }
        default void onNegativeClick() { Relay.next(this, Relay.CANCEL, 3, null); }

        /** The close (X) button: a caller that only knows onCancel gets it there. */
        default void onClose() { Relay.next(this, Relay.CLOSE, 0, null); }
        default void onClosed() { Relay.next(this, Relay.CLOSE, 1, null); }
        default void onExit() { Relay.next(this, Relay.CLOSE, 2, null); }

        default void onNeutral() { Relay.next(this, Relay.NEUTRAL, 0, null); }
        default void onExtra(Intent data) { Relay.next(this, Relay.NEUTRAL, 1, data); }
        default void onClear() { Relay.next(this, Relay.NEUTRAL, 2, null); }

        /**
         * The dialog's second answer, which it reports itself (the first commit's USB printer
         * dialog: "not a receipt printer"; a warning's cancel button, "Save anyway"): not every
         * close, so a confirm is never followed by it.
         */
        default void onDismiss() { Relay.next(this, Relay.DISMISS, 0, null); }
        default void onDismissed() { Relay.next(this, Relay.DISMISS, 1, null); }

        /**
         * onFail belongs to no family: its default does nothing and Relay never calls it.
         */
        default void onFail() {
        }
    }

    /**
     * Walks one family of {@link DialogCallback} at most once round, starting after the member
     * that was called, and stops at the first member that a caller overrides.
     */
    static final class Relay {
        static final int POSITIVE = 0;
        static final int CANCEL = 1;
        static final int CLOSE = 2;
        static final int NEUTRAL = 3;
        static final int DISMISS = 4;
        /**
         * Member count per family, indexed by the family codes (POSITIVE 9 ... DISMISS 2); it must
         * agree with the cases in call.
         */
        private static final int[] SIZE = {9, 4, 3, 3, 2};
        /**
         * The walk in progress for each callback object on this thread, as {family, starting
         * index, went-round flag}. Keys compare by identity, not equals, and walks on different
         * threads stay apart.
         */
        private static final ThreadLocal<Map<DialogCallback, int[]>> STARTS =
                ThreadLocal.withInitial(IdentityHashMap::new);
        /** The intent of the member that started the walk; the members without one pass it on. */
        private static final ThreadLocal<Map<DialogCallback, Intent>> DATA =
                ThreadLocal.withInitial(IdentityHashMap::new);

        static void next(DialogCallback cb, int family, int index, Intent data) {
            Map<DialogCallback, int[]> starts = STARTS.get();
            int[] start = starts.get(cb);
            // Wraps to the family's first member: for CANCEL, index 3 gives (3 + 1) % 4 = 0.
            int following = (index + 1) % SIZE[family];
            // A walk of this family is already running for this callback, so it continues. A call
            // of another family from inside an override falls through and starts a walk of its
            // own.
            if (start != null && start[0] == family) {
                if (data == null) {
                    data = DATA.get().get(cb);
                }
                // Back at the member that started the walk, every member has run its default, so
                // the walk stops here instead of looping.
                if (following == start[1]) {
                    start[2] = 1; // once round: no member was overridden
                } else {
                    call(cb, family, following, data);
                }
                return;
            }
            // Starts a walk. If a walk of another family was running for this callback, its record
            // and intent are saved and put back in finally, even if an override throws.
            int[] mine = {family, index, 0};
            starts.put(cb, mine);
            Intent outerData = DATA.get().put(cb, data);
            try {
                call(cb, family, following, data);
            } finally {
                if (start != null) {
                    starts.put(cb, start);
                    DATA.get().put(cb, outerData);
                } else {
                    starts.remove(cb);
                    DATA.get().remove(cb);
                }
            }
            // Example: an unhandled onClose runs onClosed and then onExit, comes back to index 0
            // and sets mine[2]. The walk's state has already been removed by then, so onCancel
            // starts a fresh CANCEL walk.
            if (family == CLOSE && mine[2] == 1) {
                // nobody took the close: it is a cancel
                cb.onCancel();
            }
        }

        private static void call(DialogCallback cb, int family, int index, Intent data) {
            // Keeps the index inside the family. Any value past the named cases takes the default
            // branch, which is the family's last member.
            index %= SIZE[family];
            switch (family) {
                case POSITIVE:
                    switch (index) {
                        case 0: cb.onConfirm(data); break;
                        case 1: cb.onPositive(data); break;
                        case 2: cb.onResult(data); break;
                        case 3: cb.onSuccess(data); break;
                        case 4: cb.onConfirmed(data); break;
                        case 5: cb.onPositiveClick(data); break;
                        case 6: cb.onPositive(); break;
                        case 7: cb.onConfirm(); break;
                        default: cb.onSelected(data); break;
                    }
                    break;
                case CANCEL:
                    switch (index) {
                        case 0: cb.onCancel(); break;
                        case 1: cb.onCanceled(); break;
                        case 2: cb.onNegative(); break;
                        default: cb.onNegativeClick(); break;
                    }
                    break;
                case CLOSE:
                    switch (index) {
                        case 0: cb.onClose(); break;
                        case 1: cb.onClosed(); break;
                        default: cb.onExit(); break;
                    }
                    break;
                case NEUTRAL:
                    if (index == 0) cb.onNeutral(); else if (index == 1) cb.onExtra(data); else cb.onClear();
                    break;
                default:
                    if (index == 0) cb.onDismiss(); else cb.onDismissed();
                    break;
            }
        }
    }

    /**
     * Simple class name, used as the fragment tag in show and as the loading dialog's tag, so two
     * dialogs of one class share a tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected DialogCallback callback;
    /**
     * This is read in onCreateDialog, so it sets the outside-touch behaviour only if it is set
     * before the dialog is built; a later setDismissible still changes setCancelable.
     */
    private boolean dismissible = true;
    /**
     * BusSubscription guards registration with a flag, so repeated register or unregister calls do
     * nothing.
     */
    private final BusSubscription subscription = new BusSubscription(this);
    private BaseDialogFragment loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
    }

    @Override
    public void onDestroy() {
        // Leaving the bus and dismissing the loading dialog before super stops events and the
        // child dialog from reaching a fragment that is going away.
        unregisterBus();
        hideLoading();
        super.onDestroy();
    }

    public void registerBus() {
        subscription.register();
    }

    public void unregisterBus() {
        subscription.unregister();
    }

    public boolean isActive() {
        // Each check short-circuits, so a detached fragment returns false before isFinishing is
        // reached.
        return isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        setCancelable(dismissible);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which happens
        // after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(dismissible);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Called when back or an outside touch cancels the dialog, which can happen only while it
        // is cancelable. callback.onCancel starts the CANCEL walk, so whichever cancel member the
        // caller overrides receives it.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager());
    }

    public void show(Fragment fragment) {
        // A fragment that is not added has no parent manager, and getParentFragmentManager would
        // throw.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        show(fragment.getParentFragmentManager());
    }

    public void show(FragmentManager manager) {
        // Once state is saved, the commit inside DialogFragment.show would throw
        // IllegalStateException, so the show is dropped silently.
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, TAG);
    }

    public int getDimen(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public int dp2px(float dp) {
        // Example: with density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public boolean isShowing() {
        // False before the dialog is built and after it is destroyed, when getDialog returns null.
        return getDialog() != null && getDialog().isShowing();
    }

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

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(int resId) {
        // Checked before getString, which needs an attached fragment.
        if (!isActive()) {
            return;
        }
        showLoading(getString(resId));
    }

    public void showLoading(String message) {
        if (!isActive()) {
            return;
        }
        // Any earlier loading dialog is dismissed before a new one replaces the field, so at most
        // one is kept.
        hideLoading();
        loadingDialog = cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog.newInstance(TAG, message);
        // show(Fragment) uses this dialog's parent manager, so the loading dialog is added beside
        // this one.
        loadingDialog.show(this);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Unlike dismiss, this does not throw after state is saved, which matters when it runs
            // from onDestroy.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

}
