package prepaid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.PrepaidCardCost;

/** Opens the customer's prepaid cards to pay the amount due with, over the activity; keeps what they were picked to pay. */
public class PrepaidCardPayHelper {

    private static List<PrepaidCardCost> lastCosts = new ArrayList<>();

    private PrepaidCardPayHelper() {
    }

    /** sn: the receipt the cards pay (null: the current sale); prepayMode: a deposit is being taken. */
    public static void showPrepaidCardPay(BaseActivity activity, PrepaidCardPayFragment.PrepaidCardSelectListener listener,
                                          BigDecimal amountDue, String sn, boolean prepayMode) {
        PrepaidCardPayFragment fragment = PrepaidCardPayFragment.newInstance(amountDue);
        fragment.setPrepaidCardSelectListener(costs -> {
            lastCosts = costs == null ? new ArrayList<>() : new ArrayList<>(costs);
            listener.onCardsSelected(costs);
        });
        activity.addFragment(fragment);
    }

    /** What the cards picked last pay together. */
    public static BigDecimal pickedAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        for (PrepaidCardCost cost : lastCosts) {
            sum = sum.add(cost.getAmount());
        }
        return sum;
    }
}
