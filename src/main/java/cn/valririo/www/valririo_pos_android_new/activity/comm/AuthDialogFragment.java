package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.List;

import app.db.CashierDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Asks another cashier (a manager) to authorise an action the logged-in cashier may not do: job
 * number and password are checked against the local cashier table, and the cashier must hold
 * the action's authority. Besides the authority ids of the cloud, three ids stand for the
 * cashier's own limits: 222220 back office (authBackend), 222221 checkout (authFrontend) and
 * 222222 a discount at or above the cashier's lowest discount (the amount set); an id of 0 or
 * less asks only for a valid cashier.
 */
public class AuthDialogFragment extends BaseDialogFragment {

    /**
     * Outcome of the authorisation. Callers name the success in several ways; each one not
     * overridden hands on to the next, so the one a caller overrides receives it.
     */
    public interface AuthCallback {
        default void onAuthorized(SdkCashier cashier) {
            onAuthSuccess(cashier);
        }

        default void onAuthSuccess(SdkCashier cashier) {
            onVerified(cashier);
        }

        default void onVerified(SdkCashier cashier) {
            onAuthed(cashier);
        }

        default void onAuthed(SdkCashier cashier) {
            onPass(cashier);
        }

        default void onPass(SdkCashier cashier) {
        }

        default void onCancel() {
        }
    }

    public interface OnAuthListener extends AuthCallback {
    }

    private static final String ARG_AUTH_ID = "authId";
    static final long AUTH_BACKEND = 222220L;
    static final long AUTH_FRONTEND = 222221L;
    static final long AUTH_LOWEST_DISCOUNT = 222222L;

    private AuthCallback authCallback;
    private boolean authorized;
    private BigDecimal amount;
    private BigDecimal reduceAmount;

    public static AuthDialogFragment newInstance(long authId) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_AUTH_ID, authId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAuthCallback(AuthCallback callback) {
        authCallback = callback;
    }

    public void setCallback(AuthCallback callback) {
        authCallback = callback;
    }

    public void setOnAuthListener(AuthCallback callback) {
        authCallback = callback;
    }

    /** Runs onPass once the authorisation passes. */
    public void setOnAuthListener(Runnable onPass) {
        authCallback = new AuthCallback() {
            @Override
            public void onPass(SdkCashier cashier) {
                onPass.run();
            }
        };
    }

    public void setListener(AuthCallback callback) {
        authCallback = callback;
    }

    public void setAuthListener(AuthCallback callback) {
        authCallback = callback;
    }

    /** The discount (percent) asked for, checked against the authoriser's lowest discount. */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDiscount(Float discount) {
        setAmount(discount == null ? null : new BigDecimal(discount.toString()));
    }

    /** The amount taken off; the caller checks it against the authoriser's lowest price. */
    public void setReduceAmount(BigDecimal reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public BigDecimal getReduceAmount() {
        return reduceAmount;
    }

    private boolean allows(SdkCashier cashier, long authId) {
        if (authId == AUTH_BACKEND) {
            return cashier.getAuthBackend() == 1;
        }
        if (authId == AUTH_FRONTEND) {
            return cashier.getAuthFrontend() == 1;
        }
        if (authId == AUTH_LOWEST_DISCOUNT) {
            Integer lowest = cashier.getLowestDiscount();
            return lowest == null || amount == null || BigDecimal.valueOf(lowest).compareTo(amount) <= 0;
        }
        return authId <= 0 || cashier.hasAuth(authId);
    }

    /**
     * The cashier with this job number and password who holds the authority, or null with the
     * reason shown.
     */
    SdkCashier verify(String jobNumber, String password) {
        List<SdkCashier> cashiers = CashierDao.getInstance().queryCashiers("jobNumber=?", new String[]{jobNumber});
        if (cashiers == null || cashiers.isEmpty()) {
            showToast(R.string.comm_auth_no_cashier);
            return null;
        }
        SdkCashier cashier = cashiers.get(0);
        if (cashier.getPassword() == null || !cashier.getPassword().equals(password)) {
            showToast(R.string.comm_auth_password_error);
            return null;
        }
        long authId = requireArguments().getLong(ARG_AUTH_ID);
        if (!allows(cashier, authId)) {
            showToast(R.string.comm_auth_no_permission);
            return null;
        }
        return cashier;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_auth_dialog, null, false);
        EditText jobNumberEt = view.findViewById(R.id.auth_job_number_et);
        EditText passwordEt = view.findViewById(R.id.auth_password_et);
        view.findViewById(R.id.auth_cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (authCallback != null) {
                authCallback.onCancel();
            }
        });
        view.findViewById(R.id.auth_ok_btn).setOnClickListener(v -> {
            String jobNumber = jobNumberEt.getText().toString().trim();
            if (jobNumber.isEmpty()) {
                showToast(R.string.comm_auth_job_number_hint);
                return;
            }
            SdkCashier cashier = verify(jobNumber, passwordEt.getText().toString());
            if (cashier == null) {
                passwordEt.setText("");
                return;
            }
            authorized = true;
            dismissAllowingStateLoss();
            if (authCallback != null) {
                authCallback.onAuthorized(cashier);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (!authorized && authCallback != null) {
            authCallback.onCancel();
        }
    }
}
