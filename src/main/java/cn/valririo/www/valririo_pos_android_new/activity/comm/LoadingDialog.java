package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A waiting dialog tied to the tag of the request it waits for. The waiting screen posts a
 * LoadingEvent with that tag when the work ends (status 1 done, 2 failed, 3 closed): the dialog
 * closes and, for 1 and 2, answers with a LoadingEvent whose callBackCode is that status, which
 * the screen takes as its cue to go on.
 */
public class LoadingDialog extends BaseDialogFragment {

    private String requestTag;
    private String message;
    private int cancelMode;
    private int cancelDelaySeconds;
    private boolean cancelAllowed;
    private TextView messageTv;

    public static LoadingDialog newInstance(String tag, String message) {
        return create(tag, message, 0, 0);
    }

    public static LoadingDialog createSimple(String tag, String message) {
        return create(tag, message, 0, 0);
    }

    public static LoadingDialog create(String tag, String message) {
        return create(tag, message, 0, 0);
    }

    /**
     * @param cancelMode         1: a back press cancels the wait
     * @param cancelDelaySeconds seconds before that cancel is accepted
     */
    public static LoadingDialog create(String tag, String message, int cancelMode, int cancelDelaySeconds) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.requestTag = tag;
        dialog.message = message;
        dialog.cancelMode = cancelMode;
        dialog.cancelDelaySeconds = cancelDelaySeconds;
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int status = event.getStatus();
        if (event.getCallBackCode() != 0 || requestTag == null || !requestTag.equals(event.getTag())
                || status < 1 || status > 3) {
            return;
        }
        dismissAllowingStateLoss();
        if (status != 3) {
            LoadingEvent reply = new LoadingEvent();
            reply.setTag(requestTag);
            reply.setStatus(status);
            reply.setCallBackCode(status);
            BusProvider.getInstance().post(reply);
        }
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_loading_dialog, null, false);
        messageTv = view.findViewById(R.id.loading_message_tv);
        messageTv.setText(message);
        messageTv.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        dialog.setContentView(view);
        setCancelable(cancelMode == 1);
        dialog.setCanceledOnTouchOutside(false);
        cancelAllowed = cancelDelaySeconds <= 0;
        if (!cancelAllowed) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> cancelAllowed = true, cancelDelaySeconds * 1000L);
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (!cancelAllowed) {
            return;
        }
        super.onCancel(dialog);
    }


}
