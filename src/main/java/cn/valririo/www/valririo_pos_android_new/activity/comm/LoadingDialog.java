package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A waiting dialog tied to the tag of the request it waits for; the user cannot close it. The
 * waiting screen closes it, or posts a LoadingEvent with that tag when the work ends (status 1
 * done, 2 failed, 3 done already, with its message): the dialog closes and answers with a
 * LoadingEvent whose callBackCode is 1, 2 or (for 3) 4, which the screen takes as its cue to go on.
 * It waits on the bus from its show on: the screens send the request first, and its reply may come
 * before the show's transaction has run.
 */
public class LoadingDialog extends BaseDialogFragment {

    private String requestTag;
    private String message;
    private int style = 1;
    private int type;
    private TextView messageTv;

    public static LoadingDialog newInstance(String tag, String message) {
        return newInstance(tag, message, 1, 0);
    }

    public static LoadingDialog createSimple(String tag, String message) {
        return newInstance(tag, message, 1, 0);
    }

    public static LoadingDialog create(String tag, String message) {
        return newInstance(tag, message, 1, 0);
    }

    public static LoadingDialog create(String tag, String message, int style, int type) {
        return newInstance(tag, message, style, type);
    }

    /**
     * @param style how the caller wants the wait to look (1 the plain one)
     * @param type  what the wait is for, as the caller counts them
     */
    public static LoadingDialog newInstance(String tag, String message, int style, int type) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.requestTag = tag;
        dialog.message = message;
        dialog.style = style;
        dialog.type = type;
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        registerBus();
    }

    /** Closed before its show's transaction ran, it is never created nor destroyed: it leaves the bus here. */
    @Override
    public void dismissAllowingStateLoss() {
        unregisterBus();
        super.dismissAllowingStateLoss();
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int status = event.getStatus();
        if (event.getCallBackCode() != 0 || requestTag == null || !requestTag.equals(event.getTag())
                || status < 1 || status > 3) {
            return;
        }
        dismissAllowingStateLoss();
        LoadingEvent reply = new LoadingEvent();
        reply.setTag(requestTag);
        reply.setStatus(status);
        reply.setCallBackCode(status == 3 ? 4 : status);
        BusProvider.getInstance().post(reply);
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public int getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
            messageTv.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_loading_dialog, null, false);
        messageTv = view.findViewById(R.id.loading_message_tv);
        setMessage(message);
        dialog.setContentView(view);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
