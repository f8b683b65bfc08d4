// Stand-in for the promotion engine (the whole discount engine is not rebuilt here). It lets the
// sale run: each cart line becomes a basket item at its own price with no promotion applied but
// the whole-sale discount rate the pay screen typed (sellingData.discount) on the lines that take
// discounts, less the money off of each coupon the sale uses (sellingData.promotionCoupons, as the
// pay screen's coupon pick sets them), and the property bag carries the line's values back to
// basketItemToProduct.
package app.discount;

import app.config.RamStatic;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.AdditionalPriceItem;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountModel;
import cn.leapad.valririo.checkout.vo.DiscountModelType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.PropertyBag;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DiscountCalculator {
    private static final DiscountCalculator INSTANCE = new DiscountCalculator();

    /** Set when the cart changed under a running sale, so the next call works the result out again. */
    private volatile boolean needRecalculate;

    public static DiscountCalculator getInstance() {
        return INSTANCE;
    }

    public boolean isNeedRecalculate() {
        return needRecalculate;
    }

    public void setNeedRecalculate(boolean needRecalculate) {
        this.needRecalculate = needRecalculate;
    }

    /** The basket of the given cart lines with no customer coupons. */
    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer, boolean containsWithDisCustomerCombo) {
        return calculate(products, sdkCustomer, null, containsWithDisCustomerCombo);
    }

    /**
     * The basket of the given cart lines: its total is each line's money after the sale's
     * whole-sale discount rate (100 is none), less the sale's coupons.
     */
    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer,
            List<CustomerPromotionCoupon> customerCoupons, boolean containsWithDisCustomerCombo) {
        needRecalculate = false;
        List<BasketItem> basketItems = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal taxFee = BigDecimal.ZERO;
        BigDecimal rate = RamStatic.currentSale == null ? NumberUtil2.HUNDRED : RamStatic.currentSale.sellingData.discount;
        for (Product product : products) {
            NormalBasketItem item = toBasketItem(product, rate);
            basketItems.add(item);
            total = total.add(item.getSellMoneyAfterDiscount());
            taxFee = taxFee.add(item.getTotalTaxMoney(null, null, null));
        }
        DiscountResult result = new DiscountResult();
        result.setDiscountBasketItems(basketItems);
        List<DiscountCompositeGroup> groups = new ArrayList<>();
        total = applyCoupons(total, groups);
        result.setDiscountCompositeGroups(groups);
        result.setTotalFinalOffset(new ArrayList<>());
        // the sale's pay methods, none handed in to the calculation
        DiscountContext context = new DiscountContext();
        context.setPaymethods(new ArrayList<>());
        result.setDiscountContext(context);
        result.setTotalAmountWithoutPassDiscount(total);
        result.setRounding(BigDecimal.ZERO);
        result.setTaxFee(taxFee);
        result.setServiceFee(BigDecimal.ZERO);
        result.setTipFee(BigDecimal.ZERO);
        result.setCustomerRewardPoint(BigDecimal.ZERO);
        result.setAppliedCustomerPoint(BigDecimal.ZERO);
        result.setAppliedMoneyFromCustomerPoint(BigDecimal.ZERO);
        return result;
    }

    /**
     * Each coupon the sale uses takes its money off what is left of the total (never below zero),
     * in a group whose composite names the coupon's promotion (CouponChecker counts it used).
     */
    private static BigDecimal applyCoupons(BigDecimal total, List<DiscountCompositeGroup> groups) {
        List<CustomerPromotionCoupon> used = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.promotionCoupons;
        if (used == null) {
            return total;
        }
        for (CustomerPromotionCoupon coupon : used) {
            SdkPromotionCoupon rule = coupon.getPromotionCoupon();
            if (rule == null || rule.getDiscountAmount() == null) {
                continue;
            }
            BigDecimal off = rule.getDiscountAmount().min(total);
            total = total.subtract(off);
            DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(DiscountModelType.PROMOTION_GROUP));
            DiscountComposite composite = new DiscountComposite(group, null);
            composite.setPromotionRuleUid(coupon.getPromotionCouponUid());
            composite.setDiscountMoney(off);
            group.getDiscountComposites().add(composite);
            groups.add(group);
        }
        return total;
    }

    private static NormalBasketItem toBasketItem(Product product, BigDecimal rate) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal price = product.getOriginalSellPrice();
        if (price == null) {
            price = sdkProduct.getOriginalSellPrice() != null ? sdkProduct.getOriginalSellPrice() : sdkProduct.getSellPrice();
        }
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        Long batchAddUid = product.getBatchAddUid();
        NormalBasketItem item = new NormalBasketItem(sdkProduct.getUid(), batchAddUid == null ? 0L : batchAddUid,
                sdkProduct.getName(), qty, price == null ? BigDecimal.ZERO : price);
        BigDecimal money = item.getTotalOriginalMoney(null, null, null);
        if (product.getTags() != null) {
            for (SdkProductAttribute tag : product.getTags()) {
                item.getAdditionalPriceItems().add(new AdditionalPriceItem(String.valueOf(tag.getUid()), qty,
                        NumberUtil2.parseDecimal(tag.getAttributeValue())));
            }
            money = item.getTotalOriginalMoney(null, null, null);
        }
        if (!sdkProduct.isDisableDiscountProduct() && !sdkProduct.isVirtualFixPriceProduct()) {
            money = money.multiply(rate).divide(NumberUtil2.HUNDRED, AppConfig.roundingScale, RoundingMode.HALF_UP);
            item.setDiscount(rate);
        } else {
            item.setDiscount(NumberUtil2.HUNDRED);
        }
        item.setSellMoneyAfterDiscount(money);
        item.setSellMoneyAfterDiscountWithTax(money);
        item.setSellPriceAfterDiscount(item.getTotalOriginalPrice(null, null, null).multiply(item.getDiscount())
                .divide(NumberUtil2.HUNDRED, AppConfig.roundingScale, RoundingMode.HALF_UP));
        item.setManualDiscount(product.getManualDiscount());
        item.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        item.setScaleWeighing(product.isScaleWeighing());
        fillPropertyBag(item.getPropertyBag(), product);
        return item;
    }

    /** The line's values under the keys basketItemToProduct reads back. */
    private static void fillPropertyBag(PropertyBag bag, Product product) {
        bag.putProperty("tags", product.getTags());
        bag.putProperty("product_sn", product.getProductSn());
        bag.putProperty("hang_item_uid", product.getHangItemUid() == null ? 0L : product.getHangItemUid());
        bag.putProperty("hang_ticket_uid", product.getHangReceiptUid() == null ? 0L : product.getHangReceiptUid());
        bag.putProperty("guider", product.getSdkGuiders());
        bag.putProperty("hang_item_flag", product.getFlag() == null ? 0 : product.getFlag());
        bag.putProperty("chinese_food_order_batch_id", product.getOrderBatchUid() == null ? 0L : product.getOrderBatchUid());
        bag.putProperty("productBatches", product.getProductBatches());
        bag.putProperty("traceCodes", product.getTraceCodeList());
        bag.putProperty("isPacked", product.isPacked());
        bag.putProperty("remarks", product.getRemarks());
        bag.putProperty("greetings", product.getGreetings());
        bag.putProperty("consume_reminder", product.getNextConsumptionReminder());
        bag.putProperty("consume_reminders", product.getNextConsumptionReminders());
        bag.putProperty("new_wholesale_show_price", product.getShowSellPrice());
        bag.putProperty("new_wholesale_batch_id", product.getBatchId());
        bag.putProperty("new_wholesale_mode", product.getMode());
        bag.putProperty("uid", product.getUid());
        bag.putProperty("giftUid", product.getGiftProductUid());
        bag.putProperty("giftParentUid", product.getGiftParentProductUid());
        bag.putProperty("ai_fresh_response", product.getFreshAiResponse());
        bag.putProperty("ai_match_keys", product.getAiMatchKeys());
        bag.putProperty("sellingUid", product.getSellingUid() == null ? 0L : product.getSellingUid());
        bag.putProperty("giftReason", product.getGiftReason());
        bag.putProperty("bakeKds", product.getBakeKds());
        bag.putProperty("productWeight", product.getProductWeight());
        bag.putProperty("bakePhotos", product.getPhotos());
        bag.putProperty("bakePhotoIds", product.getPhotoIds());
        bag.putProperty("scanCode", product.getScaleBarCode());
        bag.putProperty("pendingOrderItemCombinedTableInfo", product.getPendingOrderItemCombinedTableInfo());
        bag.putProperty("thirdPartyCoupon", product.getThirdPartyCoupon());
        bag.putProperty("pendingOrderItemAdditionalInfo", product.getPendingOrderItemAdditionalInfo());
        bag.putProperty("businessUid", product.getBusinessUid());
        bag.putProperty("combo_group_batch_uid_keep", product.getGroupBatchUId());
        bag.putProperty("auxiliaryQuantity", product.getAuxiliaryQuantity());
        bag.putProperty("auxiliaryProductUnitUid", product.getAuxiliaryProductUnitUid());
    }
}
