/*
 * Fills a label template for one product by replacing placeholders in a fixed order: shop name,
 * scale barcode, subtotals, spec, quantity, sell price, unit, special and member prices,
 * multi-level member prices, device name and trace QR code. It then normalizes and formats the
 * text, applies the product template and product info, and runs applyPrintRules. The result is the
 * finished line followed by "finish". template, product and sdkProduct are dereferenced without
 * checks, so they must be set before toPrintStrings runs.
 */
package cn.valririo.www.hardware.printer.oject;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import app.http.ApiConfig;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签模版打印Job
 */
public class SmartLabelTemplateJob extends LabelPrintJobBase {
    private Product product;
    private SdkProduct sdkProduct;
    private String template;
    private String shopName;

    @Override
    public List<String> toPrintStrings(PrinterDevice device) {

        List<String> result = new LinkedList<>();
        String printStr = template;
        Log.i("SmartLabelTemplateJob", "printStr -> " + printStr);
        // Presence checks test the original template, while replacements accumulate in printStr.
        if (template.contains("#{店名}")) {
            SdkUser su = RamStatic.loginAccount;
            String companyName = su == null ? "" : su.getCompany();
            printStr = printStr.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : companyName);
        }

        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")
                || template.contains("#{条码}")) {
            // One scale barcode serves all four barcode placeholders.
            String barcode = ScaleWeightUtil.buildScaleBarcode(product, AppConfig.scaleBarcodeType);
            barcode = ScaleWeightUtil.toScaleTag(barcode);
            printStr = printStr
                    .replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode)
                    .replace("#{条码}", barcode);
        }

        String orignalSubTotal = NumberUtil2.formatAmount(SellingManager.roundByMode(AppConfig.roundingMode,
                product.getOriginalAmount()));
        BigDecimal specialPrice = product.getSpecialPrice();
        BigDecimal qty = product.getQty();
        // For weighed products with weight-unit mode on, qty is converted from the base unit to
        // the configured unit, and all later subtotals and quantity placeholders use the converted
        // value.
        if (sdkProduct.isWeighting() && AppConfig.weightUnitMode > 0) {
            qty = ScaleWeightUtil.convertBetweenUnits(sdkProduct.getBaseUnitName(), AppConfig.weightUnitName, qty);
        }
        // The special subtotal is the special price times qty, rounded; for example, 8.00 × 1.5
        // gives 12.00. Without a special price, the original subtotal is used.
        String specialSubTotal = specialPrice != null ? NumberUtil2.formatAmount(SellingManager.roundByMode(AppConfig.roundingMode, specialPrice.multiply(qty))) : orignalSubTotal;

        // Three total placeholders take the original subtotal, and only the one below uses the
        // special subtotal.
        if (template.contains("#{总额}")) {
            printStr = printStr.replace("#{总额}", NumberUtil2.toLabelAmount(orignalSubTotal));
        }
        if (template.contains("#{总价}")) {
            printStr = printStr.replace("#{总价}", NumberUtil2.toLabelAmount(orignalSubTotal));
        }
        if (template.contains("#{总计}")) {
            printStr = printStr.replace("#{总计}", NumberUtil2.toLabelAmount(specialSubTotal));
        }
        if (template.contains("#{总售价}")) {
            printStr = printStr.replace("#{总售价}", NumberUtil2.toLabelAmount(orignalSubTotal));
        }

        // 规格
        if (template.contains("#{规格}")) {
            if (product != null) {
                String standard = product.getSdkProduct().getAttribute6() == null ? "" : product
                        .getSdkProduct().getAttribute6();
                printStr = printStr.replace("#{规格}", standard);
            }
        }

        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            printStr = printStr
                    .replace("#{重量}", NumberUtil2.formatQuantity(qty))
                    .replace("#{数量}", NumberUtil2.formatQuantity(qty));
        }

        String price = NumberUtil2.formatAmount(sdkProduct.getSellPrice());

        if (sdkProduct.isWeighting()) {
            // For weighed products, the sell price is scaled to the base unit and then formatted
            // with scalePrice instead of formatAmount.
            price = NumberUtil2.scalePrice(ScaleWeightUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }

        printStr = printStr
                .replace("#{售价}", NumberUtil2.toLabelAmount(price))
                .replace("#{单价}", NumberUtil2.toLabelAmount(price));


        String unit;
        if (sdkProduct.isWeighting()) {
            // In weight-unit mode the configured unit is shown, so the unit matches the converted
            // quantity.
            unit = AppConfig.weightUnitMode > 0 ? AppConfig.weightUnitName : sdkProduct.getBaseUnitName();
        } else {
            unit = sdkProduct.getBaseUnitName();
        }
        if (unit == null) {
            unit = "";
        }
        if (template.contains("#{单位}")) {
            printStr = printStr.replace("#{单位}", unit);
        }

        if (template.contains("#{特价小计}")) {
            printStr = printStr.replace("#{特价小计}", NumberUtil2.toLabelAmount
                    (specialSubTotal));
        }
        if (template.contains("#{特价}")) {
            if (specialPrice == null) {
                // Without a special price, the price after discount, scaled to the base unit, is
                // used; only this placeholder gets the currency symbol.
                specialPrice = ScaleWeightUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), product.getPriceAfterDiscount());
            }
            String price2 = NumberUtil2.formatAmount(specialPrice);
            printStr = printStr.replace("#{特价}", CurrencyConfig.symbol + NumberUtil2.toLabelAmount(price2));
        }

        BigDecimal memberPrice = product.getSdkProduct().getCustomerPrice();

        // Weighed products take the customer price scaled to the base unit, and a null member
        // price leaves the subtotal empty.
        memberPrice = sdkProduct.isWeighting() ? ScaleWeightUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice()) : memberPrice;
        String subTotal = memberPrice != null ? NumberUtil2.formatAmount(SellingManager.roundByMode(AppConfig.roundingMode,
                memberPrice.multiply(qty))) : "";

        if (template.contains("#{会员价小计}")) {
            printStr = printStr.replace("#{会员价小计}", NumberUtil2.toLabelAmount
                    (subTotal));
        }

        if (template.contains("#{会员总价}")) {
            printStr = printStr.replace("#{会员总价}", NumberUtil2.toLabelAmount(subTotal));
        }
        if (template.contains("#{会员价}")) {
            printStr = printStr.replace("#{会员价}", NumberUtil2.toLabelAmount
                    (NumberUtil2.formatAmount(SellingManager.roundByMode(AppConfig.roundingMode, memberPrice))));
        }
        if (template.contains("#{多级会员价(含小计)}")) {
            // Receives the possibly converted qty, so subtotals use the displayed unit.
            printStr = MultiLevelPriceHelper.replaceMultiLevelPrice(this, printStr, sdkProduct, qty);
        }
        if (template.contains("#{多级会员价}")) {
            printStr = printStr.replace("#{多级会员价}",
                    MultiLevelPriceHelper.buildMultiLevelPriceText(product, qty, unit, false));
        }

        // 设备名称
        if (template.contains("#{设备名称}")) {
            String deviceName = AppSettings.getDeviceName();
            // An empty device-name setting falls back to Build.DEVICE.
            printStr = printStr.replace("#{设备名称}", TextUtils.isEmpty(deviceName) ? Build.DEVICE : deviceName);
        }
        if (template.contains("#{溯源二维码}") || template.contains("#{溯源码二维码}")) {
            String userId = RamStatic.sdkUser != null ? RamStatic.sdkUser.getUserId() + "" : "";
            String url = ApiConfig.traceUrl;
            // The trace URL template gets the user id and the product barcode substituted, with ""
            // for the user id when no user is set.
            String traceCode = url.replace("#{userId}", userId).replace("#{barcode}", sdkProduct.getBarcode());
            printStr = printStr.replace("#{溯源二维码}", traceCode).replace("#{溯源码二维码}", traceCode);
        }

        // Normalization and formatting run only after every placeholder has been replaced.
        printStr = formatTemplate(TicketTemplateUtil.normalizeTemplate(printStr));
        printStr = TicketTemplateUtil.applyProductTemplate(this, product, printStr);
        printStr = TicketTemplateUtil.applyProductInfo(this, product.getSdkProduct(), printStr);

        String imjson = applyPrintRules(printStr, product);


        // The whole label is a single string, followed by the "finish" marker.
        result.add(finishLine(imjson));

        result.add("finish");


        return result;
    }
}
