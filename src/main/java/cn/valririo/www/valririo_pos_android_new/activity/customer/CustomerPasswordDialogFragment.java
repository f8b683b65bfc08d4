/*
 * Shows a dialog in which a member proves a payment by password, by phone code, or both, chosen by
 * the type argument. onCreateDialog reads the customer and the type from the fragment arguments
 * and shows only the inputs that type asks for. The password is checked locally against the stored
 * one before CustomerApi is asked to verify the code. The caller hears through PasswordCallback
 * only after the dialog has been dismissed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config2.CustomerApi;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The member proves a payment from their account: by their password (type 0), by a code the
 * cloud sends to their phone (type 1), or by both (type 2). The callback hears onVerified once
 * everything asked matches, or onCancel.
 */
public class CustomerPasswordDialogFragment extends BaseDialogFragment {
    /** A code sent to check a payment from the member's account. */
    static final short SMS_EVENT_CONSUME = 3;
    private static final String ARG_CUSTOMER = "customer";
    private static final String ARG_TYPE = "type";

    public interface PasswordCallback {
        void onVerified();

        void onCancel();
    }

    /**
     * Held only in this field, not in the arguments, so after the fragment is recreated it stays
     * null until setPasswordCallback is called again. Each call is therefore guarded by a null
     * check.
     */
    private PasswordCallback passwordCallback;

    /**
     * The customer is stored with putSerializable, so it must be serializable. Both values are
     * read back in onCreateDialog.
     */
    public static CustomerPasswordDialogFragment newInstance(SdkCustomer customer, int type) {
        CustomerPasswordDialogFragment fragment = new CustomerPasswordDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CUSTOMER, customer);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPasswordCallback(PasswordCallback callback) {
        passwordCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_customer_password_dialog, null, false);
        SdkCustomer customer = (SdkCustomer) requireArguments().getSerializable(ARG_CUSTOMER);
        int type = requireArguments().getInt(ARG_TYPE);
        // For example, type 2 sets both flags. With any type other than 0, 1 or 2, neither flag is
        // set and OK goes straight to verified.
        boolean askPassword = type == 0 || type == 2;
        boolean askSms = type == 1 || type == 2;
        EditText passwordEt = view.findViewById(R.id.customer_password_et);
        EditText smsEt = view.findViewById(R.id.customer_sms_code_et);
        View sendBtn = view.findViewById(R.id.customer_sms_send_btn);
        passwordEt.setVisibility(askPassword ? View.VISIBLE : View.GONE);
        smsEt.setVisibility(askSms ? View.VISIBLE : View.GONE);
        sendBtn.setVisibility(askSms ? View.VISIBLE : View.GONE);
        // Requests a fresh code for the member's phone on every click. The reply is shown only as
        // a toast and changes nothing else in the dialog.
        sendBtn.setOnClickListener(v -> CustomerApi.sendSmsCode(customer.getUid(), SMS_EVENT_CONSUME, customer.getTel())
                .onSuccess(reply -> showToast(reply.isSuccess() ? getString(R.string.customer_sms_sent) : reply.getAllErrorMessage())));
        view.findViewById(R.id.customer_password_ok_btn).setOnClickListener(v -> {
            // The comparison is exact, with no trimming, and runs before any network call. A null
            // stored password never equals the typed text.
            if (askPassword && !passwordEt.getText().toString().equals(customer.getPassword())) {
                showToast(R.string.customer_password_wrong);
                return;
            }
            if (!askSms) {
                verified();
                return;
            }
            // The typed code is trimmed before it is sent. Only a successful reply reaches
            // verified; otherwise the error text is shown and the dialog stays open.
            CustomerApi.verifySmsCode(customer.getUid(), SMS_EVENT_CONSUME, customer.getTel(), smsEt.getText().toString().trim())
                    .onSuccess(reply -> {
                        if (reply.isSuccess()) {
                            verified();
                        } else {
                            showToast(reply.getAllErrorMessage());
                        }
                    });
        });
        view.findViewById(R.id.customer_password_cancel_btn).setOnClickListener(v -> {
            // Dismisses first and then informs the callback, the same order that verified uses.
            dismissAllowingStateLoss();
            if (passwordCallback != null) {
                passwordCallback.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    private void verified() {
        dismissAllowingStateLoss();
        if (passwordCallback != null) {
            passwordCallback.onVerified();
        }
    }
}
