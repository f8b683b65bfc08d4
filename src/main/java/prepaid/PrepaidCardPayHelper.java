package prepaid;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Opens the customer's prepaid cards to pay the amount due with, over the activity. */
public class PrepaidCardPayHelper {

    private PrepaidCardPayHelper() {
    }

    /** sn: the receipt the cards pay (null: the current sale); prepayMode: a deposit is being taken. */
    public static void showPrepaidCardPay(BaseActivity activity, PrepaidCardPayFragment.PrepaidCardSelectListener listener,
                                          BigDecimal amountDue, String sn, boolean prepayMode) {
        PrepaidCardPayFragment fragment = PrepaidCardPayFragment.newInstance(amountDue);
        fragment.setPrepaidCardSelectListener(listener);
        activity.addFragment(fragment);
    }
}
