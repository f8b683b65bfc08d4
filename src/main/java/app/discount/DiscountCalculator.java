// Stand-in for the promotion engine (the whole discount engine is not rebuilt here). It keeps no
// promotion rules of the cloud; it applies what the sale itself carries: each cart line becomes a
// basket item at its own price (the price typed for a line of no list price), a line that a usable
// pass product of the sale's member covers costs nothing (CUSTOMER_PASS_PRODUCT_DISCOUNT, with the
// pass product applied), a line's own discount (a price typed on the detail panel, a marked-down
// scale label: ITEM_MANUAL_DISCOUNT) or else the member's discount (sellingData.customerDiscount,
// CUSTOMER_DISCOUNT) on the products that join it, then the whole-sale discount rate the pay screen
// typed (sellingData.discount, ENTIRE_DISCOUNT) on the lines that take discounts, each as a
// composite of the line; less the money off of each coupon the sale uses
// (sellingData.promotionCoupons, as the pay screen's coupon pick sets them). The property bag
// carries the line's values back to basketItemToProduct.
package app.discount;

import app.config.RamStatic;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.vo.AdditionalPriceItem;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountModel;
import cn.leapad.valririo.checkout.vo.DiscountModelType;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.PropertyBag;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
     * The basket of the given cart lines: its total is each line's money after its pass product,
     * its own or the member's discount and the sale's whole-sale discount rate (100 is none), less
     * the sale's coupons.
     */
    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer,
            List<CustomerPromotionCoupon> customerCoupons, boolean containsWithDisCustomerCombo) {
        needRecalculate = false;
        List<BasketItem> basketItems = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal taxFee = BigDecimal.ZERO;
        SellingManager sale = RamStatic.currentSale;
        BigDecimal rate = sale == null ? NumberUtil2.HUNDRED : sale.sellingData.discount;
        BigDecimal customerRate = sale == null || sale.sellingData.customerDiscount == null ? NumberUtil2.HUNDRED : sale.sellingData.customerDiscount;
        Map<Long, Integer> passUses = new HashMap<>();
        for (Product product : products) {
            NormalBasketItem item = toBasketItem(product, rate, customerRate, sale == null ? new ArrayList<>() : sale.getPassProducts(product.getSdkProduct()), passUses);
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

    /** passUses: the uses of each customer pass product that the sale's earlier lines took. */
    private static NormalBasketItem toBasketItem(Product product, BigDecimal rate, BigDecimal customerRate, List<PassProduct> passProducts,
            Map<Long, Integer> passUses) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal price = product.getManualInputSellPrice() != null ? product.getManualInputSellPrice() : product.getOriginalSellPrice();
        if (price == null) {
            price = sdkProduct.getOriginalSellPrice() != null ? sdkProduct.getOriginalSellPrice() : sdkProduct.getSellPrice();
        }
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        Long batchAddUid = product.getBatchAddUid();
        NormalBasketItem item = new NormalBasketItem(sdkProduct.getUid(), batchAddUid == null ? 0L : batchAddUid,
                sdkProduct.getName(), qty, price == null ? BigDecimal.ZERO : price);
        if (product.getTags() != null) {
            for (SdkProductAttribute tag : product.getTags()) {
                item.getAdditionalPriceItems().add(new AdditionalPriceItem(String.valueOf(tag.getUid()), qty,
                        NumberUtil2.parseDecimal(tag.getAttributeValue())));
            }
        }
        BigDecimal money = item.getTotalOriginalMoney(null, null, null).setScale(AppConfig.roundingScale, RoundingMode.HALF_UP);
        boolean takesDiscounts = !sdkProduct.isDisableDiscountProduct() && !sdkProduct.isVirtualFixPriceProduct();
        BigDecimal manualDiscount = product.getManualDiscount();
        PassProduct passProduct = passProducts.isEmpty() ? null : passProducts.get(0);
        int usedBefore = passProduct == null ? 0 : passUses.getOrDefault(passProduct.getCustomerPassProductUid(), 0);
        if (passProduct != null && qty.signum() > 0 && qty.stripTrailingZeros().scale() <= 0
                && usedBefore + qty.intValue() <= passProduct.getAvailableTimes()) {
            // the member's pass product covers the whole line: its uses pay for it
            passUses.put(passProduct.getCustomerPassProductUid(), usedBefore + qty.intValue());
            money = discount(item, money, BigDecimal.ZERO, DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
            SyncCustomerPassProduct customerPassProduct = new SyncCustomerPassProduct();
            customerPassProduct.setUid(passProduct.getCustomerPassProductUid());
            DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(DiscountModelType.PROMOTION_GROUP));
            group.getDiscountModel().getPromotionRuleConfiguration().setCustomerPassProduct(customerPassProduct);
            group.getDiscountComposites().addAll(item.getDiscountComposites());
            item.setAppliedCustomerPassProductGroup(group);
        } else if (manualDiscount != null && manualDiscount.compareTo(NumberUtil2.HUNDRED) != 0) {
            money = discount(item, money, manualDiscount, DiscountType.ITEM_MANUAL_DISCOUNT);
        } else if (takesDiscounts && sdkProduct.getIsCustomerDiscount() == 1 && customerRate.compareTo(NumberUtil2.HUNDRED) != 0) {
            money = discount(item, money, customerRate, DiscountType.CUSTOMER_DISCOUNT);
        }
        if (takesDiscounts && rate.compareTo(NumberUtil2.HUNDRED) != 0) {
            money = discount(item, money, rate, DiscountType.ENTIRE_DISCOUNT);
        }
        BigDecimal original = item.getTotalOriginalMoney(null, null, null);
        item.setDiscount(original.signum() == 0 ? NumberUtil2.HUNDRED
                : money.multiply(NumberUtil2.HUNDRED).divide(original, 5, RoundingMode.HALF_UP));
        item.setSellMoneyAfterDiscount(money);
        item.setSellMoneyAfterDiscountWithTax(money);
        item.setSellPriceAfterDiscount(qty.signum() == 0 ? item.getTotalOriginalPrice(null, null, null)
                : money.divide(qty, AppConfig.roundingScale, RoundingMode.HALF_UP));
        item.setManualDiscount(manualDiscount);
        item.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        item.setScaleWeighing(product.isScaleWeighing());
        fillPropertyBag(item.getPropertyBag(), product);
        return item;
    }

    /**
     * Takes the line's money to rate percent of it (rounded as the till rounds money), recorded as a
     * composite of this discount type with the money it took off; the money left.
     */
    private static BigDecimal discount(NormalBasketItem item, BigDecimal money, BigDecimal rate, DiscountType type) {
        BigDecimal left = money.multiply(rate).divide(NumberUtil2.HUNDRED, AppConfig.roundingScale, RoundingMode.HALF_UP);
        DiscountComposite composite = new DiscountComposite(null, item);
        composite.setDiscountType(type);
        composite.setDiscount(rate);
        composite.setQuantity(item.getQuantity());
        composite.setDiscountMoney(money.subtract(left));
        if (item.getQuantity().signum() != 0) {
            composite.setDiscountPrice(composite.getDiscountMoney().divide(item.getQuantity(), AppConfig.roundingScale, RoundingMode.HALF_UP));
        }
        item.addDiscountComposite(composite);
        item.getDiscountTypes().add(type);
        return left;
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
