package helper;

import android.app.Activity;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.SdkPromotionCombo;

/**
 * Opens the combo selector of a combo group over the screen: the cashier picks the group's
 * products, which go into the sale; the callback hears RESULT_OK once they are in, or
 * RESULT_CANCELED. The combo's price and picture stay the group's: the pass product or the
 * promotion settles the picked products.
 */
public class ComboSelector {

    private final BaseActivity activity;

    public ComboSelector(BaseActivity activity) {
        this.activity = activity;
    }

    public void start(String comboName, List<SdkPromotionCombo> combos, BigDecimal comboPrice, BigDecimal comboPriceMax,
                      String imagePath, BaseFragment.ResultCallback callback) {
        RamStatic.currentSale.sellingData.promotionCombos = combos;
        ComboSelectFragmentNew3 fragment = ComboSelectFragmentNew3.Companion.newInstance(comboName, null, null, null);
        fragment.setResultCallback(callback);
        activity.addFragment(fragment);
    }
}
