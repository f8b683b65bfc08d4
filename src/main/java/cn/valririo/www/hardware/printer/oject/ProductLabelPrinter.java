/*
 * Builds one product label from the template in AppConfig.productLabelTemplate, read once in the
 * constructor. Callers may set a store name and call loadOrderItem before toPrintStrings to supply
 * allocation-order data. toPrintStrings fills placeholders in stages on a working copy: store
 * name, scale barcode, totals and prices, spec, weight with unit, member prices, then the
 * order-item fields. It then runs the shared TicketTemplateUtil passes and print rules and returns
 * the label followed by a "finish" entry. Most placeholder checks test the unmodified template
 * field, not the partly filled copy.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品标签打印，尺寸按 AppConfig.productLabelTemplate 判断
 */
public class ProductLabelPrinter extends LabelPrintJobBase {

    /**
     * Stays as loaded. toPrintStrings and fillPlaceholders work on a copy, so their contains
     * checks always see the original placeholders.
     */
    private String template;
    /**
     * When non-empty, it takes the place of the logged-in company name for #{店名}.
     */
    private String storeName;
    private Product product;

    // 由 loadOrderItem 传入的动态数据
    private BigDecimal assistQuantity;      // 辅助单位数量（原订货数量）
    private BigDecimal splitAssistQuantity; // 辅助分拣数量
    private String assistUnit;              // 辅助单位（原订货单位）
    private String allocationNumber;        // 编号
    private BigDecimal packageWeight;       // 包装重量
    private BigDecimal packingQuantity;     // 分拣件数
    private String expectedArrivalDate;     // 期望到货日期
    private String routeName;               // 线路名称
    private String orderUnit;               // 订货单位
    private BigDecimal orderPrice;          // 订货价
    /**
     * Unit price multiplied by the ordered quantity, so 3.50 × 4 gives 14.00.
     */
    private BigDecimal orderTotal;          // 订货总价

    /**
     * The label size and the template are read from AppConfig.productLabelTemplate once, here, so later
     * config changes don't affect this instance. printType becomes 1 only when the template still
     * has text after non-breaking spaces are removed.
     */
    public ProductLabelPrinter(Product product) {
        this.product = product;
        int[] size = LabelTemplateUtil.parseSize(AppConfig.productLabelTemplate);
        labelWidth = size[0];
        labelHeight = size[1];

        this.template = AppConfig.productLabelTemplate.getTemplateJson();
        this.template = PosUtilKt.removeNbsp(this.template);
        if (!StringUtils.isEmpty(this.template)) {
            printType = 1;
        }
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * 载入单条需配货订单项的打印数据。
     *   item : 当前订单项
     *   routeName : 线路名称
     *   expectedArrivalDate : 期望到货日期
     */
    public void loadOrderItem(NeedAllocationOrderItem item, String routeName, String expectedArrivalDate) {
        // Each call overwrites every order field, so one instance can be reloaded for the next
        // item. The values stay in place until then.
        this.assistQuantity = item.getOriginalRequestQuantity();
        this.splitAssistQuantity = item.getSortingAssistQty();
        this.assistUnit = item.getOriginalRequestProductUnitName();

        this.allocationNumber = item.getAllocationNumber();

        this.packageWeight = item.getPackageWeight();
        this.packingQuantity = item.getPackingQuantity();

        this.expectedArrivalDate = expectedArrivalDate;
        this.routeName = routeName;

        this.orderUnit = item.getProductUnitName();
        this.orderPrice = item.getProductUnitPrice();
        this.orderTotal = item.getProductUnitPrice().multiply(item.getQuantity());
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printerDevice) {
        List<String> strings = new LinkedList<>();

        String s = template;
        // An explicit store name wins. Otherwise the logged-in company is used, or "" when there
        // is no user.
        if (template.contains("#{店名}")) {
            String storeNameReal = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
            if (!TextUtils.isEmpty(this.storeName)) {
                storeNameReal = this.storeName;
            }
            s = s.replace("#{店名}", storeNameReal);
        }

        if (template.contains("#{预包装条形码}")
                || template.contains("#{称重条形码}")
                || template.contains("#{电子秤条码}")) {
            // 条形码
            String barcode = ScaleWeightUtil.buildScaleBarcode(product, AppConfig.scaleCodeFormat);
            barcode = ScaleWeightUtil.toScaleTag(barcode);
            s = s.replace("#{预包装条形码}", barcode);
            s = s.replace("#{称重条形码}", barcode);
            s = s.replace("#{电子秤条码}", barcode);
        }

        SdkProduct sp = product.getSdkProduct();

        // These flags are read from the working copy, after the earlier replacements.
        boolean needTotal = s.contains("#{总额}") || s.contains("#{总价}") || s.contains("#{总售价}");
        boolean needPrice = s.contains("#{单价}");
        boolean needSpecialTotal = s.contains("#{特价小计}") || s.contains("#{特价}");

        if (needTotal) {
            // The original amount is rounded with the configured mode before formatting and fills
            // all three total aliases.
            String originalAmountStr = NumberUtil2.formatAmount(SellingManager.roundByMode(AppConfig.roundingMode, product.getOriginalAmount()));
            s = s.replace("#{总额}", originalAmountStr)
                    .replace("#{总价}", originalAmountStr)
                    .replace("#{总售价}", originalAmountStr);
        }

        if (needPrice || needSpecialTotal) {
            // The sell price is computed once and shared by the unit price and the special-price
            // fallback.
            BigDecimal price = resolveSellPrice(sp);
            if (needPrice) {
                s = s.replace("#{单价}", CurrencyConfig.symbol + NumberUtil2.formatAmount(price));
            }
            if (needSpecialTotal) {
                // Without a special price the sell price is used. The subtotal is special price ×
                // quantity, rounded, so 12.00 × 0.5 gives 6.00 before rounding.
                BigDecimal specialPrice = product.getSpecialPrice();
                if (specialPrice == null) {
                    specialPrice = price;
                }

                BigDecimal quantity = resolveQuantity(sp);
                s = s.replace("#{特价小计}", NumberUtil2.formatAmount(
                        SellingManager.roundByMode(AppConfig.roundingMode, specialPrice.multiply(quantity))));

                // The special price carries the currency symbol, but its subtotal does not.
                s = s.replace("#{特价}", CurrencyConfig.symbol + NumberUtil2.formatAmount(specialPrice));
            }
        }

        if (template.contains("#{规格}") && product != null) {
            s = s.replace("#{规格}", sp.getAttribute6() == null ? "" : sp.getAttribute6());
        }

        String productUnitName = "";
        if (product != null) {
            // The unit name comes from the base unit's synced unit. Without one, counting products
            // use the cnt_item resource string, and any other product gets no unit.
            SdkProductUnit spu = sp.getBaseUnit();
            if (spu != null && spu.getSyncProductUnit() != null) {
                productUnitName = spu.getSyncProductUnit().getName();
            } else {
                if (sp.isCounting()) {
                    productUnitName = getResourceString(ResourceIds.cnt_item);
                }
            }
        }
        if (template.contains("#{重量}")) {
            // The weight is the quantity display with the unit name appended.
            s = s.replace("#{重量}", PosUtilKt.getQtyDisplay(product) + productUnitName);
        }

        if (s.contains("#{多级会员价(含小计)}")) {
            // The variant with subtotal is handed to MultiLevelPriceHelper together with this job,
            // the SDK product and the quantity.
            s = MultiLevelPriceHelper.replaceMultiLevelPrice(
                    this,
                    s,
                    product == null ? null : product.getSdkProduct(),
                    product == null ? null : product.getQty()
            );
        }
        if (s.contains("#{多级会员价}")) {
            s = s.replace("#{多级会员价}", MultiLevelPriceHelper.buildMultiLevelPriceText(
                    product,
                    product == null ? null : product.getQty(),
                    productUnitName,
                    false));
        }

        // 动态数据占位符替换
        s = fillPlaceholders(s);
        // Normalizing and formatting run only after every placeholder has been filled.
        s = TicketTemplateUtil.normalizeTemplate(s);

        s = formatTemplate(s);

        // Product-template data is applied first, then product info, then print rules, and
        // finishLine closes the label as one entry.
        strings.add(finishLine(applyPrintRules(TicketTemplateUtil.applyProductInfo(this, product.getSdkProduct(), TicketTemplateUtil.applyProductTemplate(this, product, s)), product)));

        // A literal "finish" is added as a separate second entry after the label text.
        strings.add("finish");

        return strings;
    }

    private BigDecimal resolveSellPrice(SdkProduct sdkProduct) {
        // A null product or null sell price yields zero. For weighed products the price is passed
        // through multiplyByUnit with the base unit name.
        if (sdkProduct == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        if (sellPrice == null) {
            sellPrice = BigDecimal.ZERO;
        }
        if (sdkProduct.isWeighting()) {
            sellPrice = ScaleWeightUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sellPrice);
        }
        return sellPrice;
    }

    private BigDecimal resolveQuantity(SdkProduct sdkProduct) {
        // Missing quantity counts as zero. For weighed products it is converted from the base unit
        // to the configured weight unit, but only when weightUnitIndex is above 0.
        BigDecimal quantity = (product != null && product.getQty() != null) ? product.getQty() : BigDecimal.ZERO;
        if (sdkProduct != null && sdkProduct.isWeighting() && AppConfig.weightUnitIndex > 0) {
            quantity = ScaleWeightUtil.convertBetweenUnits(sdkProduct.getBaseUnitName(), AppConfig.weightUnitName, quantity);
        }
        return quantity;
    }

    /**
     * 替换配货订单项相关的占位符，仅替换 template 中包含的占位符。
     */
    private String fillPlaceholders(String s) {
        // ── 订货数据 ──────────────────────────────────────────────────────────
        if (template.contains("#{辅助单位}")) {
            // Empty or null order values print as empty strings.
            s = s.replace("#{辅助单位}", TextUtils.isEmpty(assistUnit) ? "" : assistUnit);
        }
        if (template.contains("#{辅助单位数量}")) {
            s = s.replace("#{辅助单位数量}",
                    assistQuantity == null ? "" : NumberUtil2.formatNumber(assistQuantity));
        }
        if (template.contains("#{辅助分拣数量}")) {
            s = s.replace("#{辅助分拣数量}",
                    splitAssistQuantity == null ? "" : NumberUtil2.formatNumber(splitAssistQuantity));
        }
        // ── 编号/箱号 ────────────────────────────────────────────────────────
        if (template.contains("#{编号}")) {
            // #{编号} and #{箱号} both print the allocation number.
            s = s.replace("#{编号}", allocationNumber == null ? "" : allocationNumber);
        }
        if (template.contains("#{箱号}")) {
            s = s.replace("#{箱号}", allocationNumber == null ? "" : allocationNumber);
        }
        // ── 员工信息 ──────────────────────────────────────────────────────────
        if (template.contains("#{员工工号}")) {
            s = s.replace("#{员工工号}", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        if (template.contains("#{员工名称}")) {
            s = s.replace("#{员工名称}", RamStatic.cashierData.getLoginCashier().getName());
        }
        // ── 包装/分拣 ────────────────────────────────────────────────────────
        if (template.contains("#{包装重量}")) {
            s = s.replace("#{包装重量}", packageWeight == null ? "" : NumberUtil2.formatNumber(packageWeight));
        }
        if (template.contains("#{分拣件数}")) {
            s = s.replace("#{分拣件数}", packingQuantity == null ? "" : NumberUtil2.formatNumber(packingQuantity));
        }
        // This prints the same value as #{辅助分拣数量}, and #{分拣辅助单位} prints the same value as #{辅助单位}.
        if (template.contains("#{分拣辅助数量}")) {
            s = s.replace("#{分拣辅助数量}",
                    splitAssistQuantity == null ? "" : NumberUtil2.formatNumber(splitAssistQuantity));
        }
        if (template.contains("#{分拣辅助单位}")) {
            s = s.replace("#{分拣辅助单位}", TextUtils.isEmpty(assistUnit) ? "" : assistUnit);
        }
        // ── 线路/到货日期 ────────────────────────────────────────────────────
        if (template.contains("#{期望到货日期}")) {
            s = s.replace("#{期望到货日期}", TextUtils.isEmpty(expectedArrivalDate) ? "" : expectedArrivalDate);
        }
        if (template.contains("#{线路名称}")) {
            s = s.replace("#{线路名称}", TextUtils.isEmpty(routeName) ? "" : routeName);
        }
        // ── 订货金额 ─────────────────────────────────────────────────────────
        if (template.contains("#{订货单位}")) {
            s = s.replace("#{订货单位}", TextUtils.isEmpty(orderUnit) ? "" : orderUnit);
        }
        if (template.contains("#{订货价}")) {
            // Order price and total are formatted with formatNumber, like the quantities, rather
            // than formatAmount.
            s = s.replace("#{订货价}", NumberUtil2.formatNumber(orderPrice));
        }
        if (template.contains("#{订货总价}")) {
            s = s.replace("#{订货总价}", NumberUtil2.formatNumber(orderTotal));
        }
        return s;
    }
}
