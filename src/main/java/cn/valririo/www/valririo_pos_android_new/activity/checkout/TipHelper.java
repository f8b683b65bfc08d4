package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.text.InputType;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.discount.SellingData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pay screen's tip button: the cashier types the tip (gratuity) amount; it goes on the sale
 * as its tip fee (replacing a tip by percent), the sale is worked out again and the screen hears
 * of the change (a type-2 sale event).
 */
public class TipHelper {

    private TipHelper() {
    }

    public static void showTip(BaseFragment payView) {
        SellingData data = RamStatic.currentSale.sellingData;
        PopupRemark popup = PopupRemark.newInstance(data.tipFee == null || data.tipFee.signum() == 0 ? "" : NumberUtil2.format(data.tipFee));
        popup.setTitle(payView.getString(R.string.k_pf_tip_title));
        popup.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        popup.setCallback((PopupRemark.OnRemarkListener) text -> {
            BigDecimal tip = NumberUtil2.parseDecimal(text);
            data.tipFee = tip.signum() > 0 ? tip : BigDecimal.ZERO;
            data.tipPercent = BigDecimal.ZERO;
            RamStatic.currentSale.recalculate();
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);
        });
        payView.addFragment(popup);
    }
}
