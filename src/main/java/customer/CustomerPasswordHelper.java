package customer;

import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCustomer;

/** Asks the member to prove a payment from their account, as the store's verify type says. */
public final class CustomerPasswordHelper {

    private CustomerPasswordHelper() {
    }

    /** type: 0 the password, 1 a code sent by SMS, 2 both. */
    public static void verify(BaseActivity activity, SdkCustomer customer, int type,
                              CustomerPasswordDialogFragment.PasswordCallback callback) {
        CustomerPasswordDialogFragment dialog = CustomerPasswordDialogFragment.newInstance(customer, type);
        dialog.setPasswordCallback(callback);
        dialog.show(activity);
    }
}
