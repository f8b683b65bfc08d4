/*
 * Fills a label template for one product by substituting placeholder tokens in each enabled text
 * of the label mode. It then exposes the mode's width, height, gap, margin and reverse flag, plus
 * the product's print count, as a LabelSource. All substitution happens in the constructor and is
 * written back into the mode's text objects through setParameter, so the getters only report
 * values. Print date and time are captured on first use and reused, so every text on one label
 * shows the same moment.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import label.LabelSource;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.List;

public class PackageLabelJob extends LabelPrintJobBase implements LabelSource {
    private final PackageLabelMode labelMode;
    private Product product;
    private String printTime;
    private String printDate;

    /**
     * product and its SdkProduct must be non-null, because both are dereferenced at once.
     */
    public PackageLabelJob(PackageLabelMode mode, Product product) {
        labelMode = mode;
        this.product = product;
        SdkProduct sdkProduct = product.getSdkProduct();

        List<PackageLabelText> texts = mode.getPackageLabelTexts();
        for (PackageLabelText t : texts) {
            if (!t.getEnable()) {
                continue;
            }

            // str carries each replacement forward and is written back after every change, so
            // later checks see the earlier results. A store name that contains another token would
            // itself be substituted.
            String str = t.getParameter();

            if (str.contains("#{店名}")) {
                String name = "";
                // A non-empty extra text on the item overrides the company name. With no user, or
                // a null or empty company, the token becomes empty.
                if (!StringUtils.isEmpty(t.getExtText())) {
                    str = str.replace("#{店名}", t.getExtText());
                } else {
                    SdkUser user = RamStatic.sdkUser;
                    if (user != null) {
                        name = user.getCompany();
                    }
                    if (name == null || name.equals("")) {
                        str = str.replace("#{店名}", "");
                    } else {
                        str = str.replace("#{店名}", name);
                    }
                }

                t.setParameter(str);
            }

            if (str.contains("#{品名}")) {
                str = str.replace("#{品名}", sdkProduct.getName() == null ? "" : sdkProduct.getName());
                t.setParameter(str);
            }

            if (str.contains("#{单价}")) {
                str = str.replace("#{单价}", CurrencyConfig.symbol + NumberUtil2.formatMoney(sdkProduct.getSellPrice()));
                t.setParameter(str);
            }

            // These amounts are computed for every enabled text, whether or not it contains an
            // amount token.
            BigDecimal amount = SellingManager.roundByMode(AppConfig.roundingMode, product.getOriginalAmount());
            String amountStr = NumberUtil2.formatMoney(amount);
            String fdAmountStr = amountStr;

            // With a special price, 总计 becomes special price times quantity, rounded and formatted
            // with formatDecimal; for example, 2.50 times 3 gives 7.50 before rounding. Without a
            // special price it keeps the rounded original amount.
            BigDecimal fdPrice = product.getSpecialPrice();
            if (fdPrice != null) {
                fdAmountStr = NumberUtil2.formatDecimal(SellingManager.roundByMode(AppConfig.roundingMode, fdPrice.multiply(product.getQty())));
            }

            // Price falls back from special price to sell price to zero, so 特价 and 特价小计 always get
            // a number.
            BigDecimal price = fdPrice != null ? fdPrice : sdkProduct.getSellPrice();
            if (price == null) {
                price = BigDecimal.ZERO;
            }

            BigDecimal fdAmount = SellingManager.roundByMode(AppConfig.roundingMode, price.multiply(product.getQty()));

            // 总额 and 总价 both receive the same rounded original amount.
            if (str.contains("#{总额}")) {
                str = str.replace("#{总额}", amountStr);
                t.setParameter(str);
            }

            if (str.contains("#{总价}")) {
                str = str.replace("#{总价}", amountStr);
                t.setParameter(str);
            }

            if (str.contains("#{总计}")) {
                str = str.replace("#{总计}", fdAmountStr);
                t.setParameter(str);
            }

            // Unlike 总计, this uses price times quantity even without a special price. With sell
            // price 4 and quantity 2 it shows 8, not the original amount.
            if (str.contains("#{特价小计}")) {
                str = str.replace("#{特价小计}", NumberUtil2.formatMoney(fdAmount));
                t.setParameter(str);
            }

            if (str.contains("#{特价}")) {
                str = str.replace("#{特价}", CurrencyConfig.symbol + NumberUtil2.formatMoney(price));
                t.setParameter(str);
            }

            if (str.contains("#{规格}")) {
                str = str.replace("#{规格}", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6());
                t.setParameter(str);
            }

            // The base unit's synced unit name wins. Otherwise counted products get the localized
            // item unit, and all others get an empty string.
            String unitName = "";
            if (sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null) {
                unitName = sdkProduct.getBaseUnit().getSyncProductUnit().getName();
            } else if (sdkProduct.isCounting()) {
                unitName = getResourceString(ResourceIds.cnt_item);
            }

            if (str.contains("#{单位}")) {
                str = str.replace("#{单位}", unitName);
                t.setParameter(str);
            }

            if (str.contains("#{多级会员价(含小计)}")) {
                str = MultiLevelPriceHelper.replaceMultiLevelPrice(this, str, product.getSdkProduct(), product.getQty());
                t.setParameter(str);
            }

            if (str.contains("#{多级会员价}")) {
                str = str.replace("#{多级会员价}", MultiLevelPriceHelper.buildMultiLevelPriceText(product, product.getQty(), unitName, false));
                t.setParameter(str);
            }

            if (str.contains("#{电子秤条码}")) {
                StringBuilder barcodeTxt = new StringBuilder(32);
                // With a configured barcode rule, the scale barcode is built from the product and
                // wrapped by toScaleTag. Otherwise the plain barcode is wrapped in SCALE$$
                // markers.
                if (StringUtils.isNotNullOrEmpty(AppConfig.scaleBarcodeRule)) {
                    String scaleCode = ScaleWeightUtil.buildScaleBarcode(product, AppConfig.scaleBarcodeRule);
                    barcodeTxt.append(ScaleWeightUtil.toScaleTag(scaleCode));
                } else {
                    barcodeTxt.append("SCALE$$").append(sdkProduct.getBarcode()).append("$$SCALE");
                }

                str = str.replace("#{电子秤条码}", barcodeTxt);
                t.setParameter(str);
            }

            if (str.contains("#{商品条码}")) {
                str = str.replace("#{商品条码}", sdkProduct.getBarcode());
                t.setParameter(str);
            }

            if (str.contains("#{生产日期}")) {
                String temp = "";
                if (!StringUtils.isEmpty(sdkProduct.getProductionDate())) {
                    temp = sdkProduct.getProductionDate();
                }

                str = str.replace("#{生产日期}", temp);
                t.setParameter(str);
            }

            if (str.contains("#{打印日期}")) {
                // The date is captured once per job, so several texts using this token print the
                // same date; printTime below works the same way.
                if (printDate == null) {
                    printDate = DateUtil.today();
                }

                str = str.replace("#{打印日期}", printDate);
                t.setParameter(str);
            }

            if (str.contains("#{打印时间}")) {
                if (printTime == null) {
                    printTime = DateUtil.now();
                }

                str = str.replace("#{打印时间}", printTime);
                t.setParameter(str);
            }

            if (str.contains("#{保质期}")) {
                String temp = "--";
                // A zero or negative shelf life prints "--" instead of a day count; a shelf life
                // of 7 prints 7天.
                if (sdkProduct.getShelfLife() > 0) {
                    temp = sdkProduct.getShelfLife() + "天";
                }

                str = str.replace("#{保质期}", temp);
                t.setParameter(str);
            }

            if (str.contains("#{自定义1}")) {
                str = str.replace("#{自定义1}", sdkProduct.getRealAttributeOrBlank(1));
                t.setParameter(str);
            }

            if (str.contains("#{自定义2}")) {
                str = str.replace("#{自定义2}", sdkProduct.getRealAttributeOrBlank(2));
                t.setParameter(str);
            }

            if (str.contains("#{自定义3}")) {
                str = str.replace("#{自定义3}", sdkProduct.getRealAttributeOrBlank(3));
                t.setParameter(str);
            }

            if (str.contains("#{自定义4}")) {
                str = str.replace("#{自定义4}", sdkProduct.getRealAttributeOrBlank(4));
                t.setParameter(str);
            }

            if (str.contains("#{重量}")) {
                str = str.replace("#{重量}", PosUtilKt.getQtyDisplay(product));
                t.setParameter(str);
            }
        }
    }

    @Override
    public boolean isCounting2() {
        // Returns false when no product is set instead of failing.
        return product != null && product.getSdkProduct().isCounting();
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // Returns null because this job produces no text lines; its content is the mode texts
        // filled by the constructor.
        return null;
    }

    @NonNull
    @Override
    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getGap() {
        return labelMode.getGap();
    }

    @Override
    public int getHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getMargin() {
        return labelMode.getMargin();
    }

    @Override
    public int getWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCount() {
        // The number of copies comes from the product, not from the label mode.
        return product.getPrintCnt();
    }

    @Override
    public boolean isReverse() {
        return labelMode.getReverse();
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        // This job never asks for empty values to be skipped.
        return false;
    }
}
