package support;

import android.os.Bundle;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;

/**
 * Makes the pay screen of the current sale (PayFragment) for the cashier home's pay key, with how
 * it was asked for: whether the pay method is to be picked first, whether the pay switch is
 * checked, the amount to pay straight away (null none) and the pay method asked for (0 none).
 * Null while the pay screen may not be made (PayFragment.newInstance).
 */
public final class PaymentFragmentFactory {
    public static final PaymentFragmentFactory INSTANCE = new PaymentFragmentFactory();

    private PaymentFragmentFactory() {
    }

    public PayFragment create(boolean toSelectPayment, boolean checkSwitch, BigDecimal autoPayValue, long paymentWay) {
        PayFragment fragment = PayFragment.newInstance();
        if (fragment == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putBoolean("toSelectPayment", toSelectPayment);
        args.putBoolean("checkSwitch", checkSwitch);
        args.putSerializable("autoPayValue", autoPayValue);
        args.putLong("paymentWay", paymentWay);
        fragment.setArguments(args);
        return fragment;
    }
}
