/*
 * Builds the one-line description of a recharge rule. It starts with the recharge label, the
 * currency symbol and the required amount. The gift label follows, with gifts chosen by rule type
 * and then gift type. Coupon and pass-product names are looked up through their managers.
 */
package app.rule;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;

import app.config.CurrencyConfig;
import app.db.CouponManager;
import app.db.PassProductManager;

import app.resource.ResourceHelper;

public class ChargeRuleFormatter {

  public static String describeRule(ChargeRule item) {
    StringBuilder sbRuleDes = new StringBuilder(32);

    //充值
    sbRuleDes.append(ResourceHelper.getString(R.string.recharge_str));
    sbRuleDes.append(CurrencyConfig.symbol);
    // Charge type 0 shows the bare amount; any other type adds the shopping-card rule name in
    // brackets.
    if (item.getChargeType() == 0) {
      sbRuleDes.append(NumberUtil2.formatNumber(item.getRequireAmount()));
    } else {
      sbRuleDes.append(NumberUtil2.formatNumber(item.getRequireAmount()) + "[" + item.getChargeShoppingCardRuleName() + "]");
    }

    //赠送
    sbRuleDes.append(ResourceHelper.getString(R.string.gift_str));

    // Rule type 1 may give money, points or both, joined by "+". With a gift amount of 10 and 50
    // points it ends "symbol10+50" plus the points label. With neither positive, the text ends at
    // the gift label.
    if (item.getRuleType() != null && item.getRuleType() == 1) {
      if (item.getGiftAmount().compareTo(BigDecimal.ZERO) > 0) {
        sbRuleDes.append(CurrencyConfig.symbol + NumberUtil2.formatNumber(item.getGiftAmount()));

        if (item.getGiftPoint().compareTo(BigDecimal.ZERO) > 0) {
          sbRuleDes.append("+");
          sbRuleDes.append(NumberUtil2.formatNumber(item.getGiftPoint()) + ResourceHelper.getString(R.string.customer_gift_point));
        }
      } else if (item.getGiftPoint().compareTo(BigDecimal.ZERO) > 0) {
        sbRuleDes.append(NumberUtil2.formatNumber(item.getGiftPoint()) + ResourceHelper.getString(R.string.customer_gift_point));
      }

      return sbRuleDes.toString();
    }

    // Reached when the rule type is null or not 1; unknown gift types add nothing after the gift
    // label.
    switch (item.getGiftType()) {
      case 0:
        sbRuleDes.append(CurrencyConfig.symbol + NumberUtil2.formatNumber(item.getGiftAmount()));
        break;
      case 1:
        sbRuleDes.append(CurrencyConfig.symbol + NumberUtil2.formatNumber(item.getGiftAmount()) + "[" + item.getGiftShoppingCardRuleName() + "]");
        break;
      case 2:
        sbRuleDes.append(NumberUtil2.formatNumber(item.getGiftPoint()) + ResourceHelper.getString(R.string.customer_gift_point));
        break;
      case 3:
        sbRuleDes.append(ResourceHelper.getString(R.string.customer_gift_coupons));
        SdkPromotionCoupon coupon = CouponManager.getInstance().findCoupon(item.getGiftCouponUid());
        // If the coupon is not found, only the coupon label is shown.
        if (coupon != null) {
          sbRuleDes.append("[" + coupon.getName() + "] X " + item.getRewardTimes() + ResourceHelper.getString(R.string.unit_zhang));
        }
        break;
      case 4:
        sbRuleDes.append(ResourceHelper.getString(R.string.customer_gift_packs));
        break;
      case 5:
        long passProductUid = item.getGiftPassProductUid();
        // The pass product is shown only for a positive uid that the manager can find.
        if (passProductUid > 0) {
          PassProduct passProduct = PassProductManager.getInstance().findPassProduct(passProductUid);
          if (passProduct != null) {
            sbRuleDes.append(ResourceHelper.getString(R.string.customer_detail_pass_product) + "[" + passProduct.getDescription() + "] X " + item.getRewardTimes() + ResourceHelper.getString(R.string.unit_zhang));
          }
        }
      default:
        break;
    }

    return sbRuleDes.toString();
  }
}
