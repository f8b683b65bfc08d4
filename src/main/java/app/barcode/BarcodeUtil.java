/*
 * Strips the weight digits from scale-printed barcodes and reads the weight back out of them.
 * normalizeBarcode keeps only the first seven characters, and only when those seven characters
 * match an enabled product that is weighed or sold by barcode scale. parseWeight picks the
 * character range to read from the configured scale barcode format.
 */
package app.barcode;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import app.db.ProductDao;
import app.kitchen.AppSettings;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class BarcodeUtil {

    /**
     * 如果是称重商品的条码，移除重量部分
     *
     * @param barcode 扫码枪扫出来的条码
     * @return 正常的条码
     */
    public static String normalizeBarcode(String barcode) {
        // Normalising happens only when scale barcode mode is set above zero. Empty barcodes are
        // returned untouched.
        if (AppSettings.getScaleBarcodeMode() > 0
                && !TextUtils.isEmpty(barcode)) {
            int len = barcode.length();
            if (len == 13
                    || len == 14
                    || len == 18
            ) {
                // The seven-character prefix is the product code that is looked up. A 13-character
                // scan therefore becomes its first seven characters, but only if the database
                // lookup confirms a matching weighing product.
                String barcodePrefix = barcode.substring(0, 7);
                SdkProduct matchProduct = ProductDao.getInstance().findOneByWhere("barcode=? AND enable=?", new String[]{barcodePrefix, "1"});
                if (matchProduct != null && (matchProduct.isWeighting() || matchProduct.isBarcodeScaleProduct())) {
                    barcode = barcodePrefix;
                }
            }
        }
        return barcode;
    }

    /**
     * 从条码中解析重量部分
     *
     * @param barcode 扫码枪扫出来的条码
     * @return 条码中包含的重量，无法解析时为1
     */
    public static BigDecimal parseWeight(String barcode) {
        BigDecimal result = BigDecimal.ONE;
        String barcodeRuleStr = AppConfig.scaleBarcodeFormat;
        // The first two formats read the weight from characters 7–11, and the third reads it from
        // characters 12–16. Any other format keeps the default.
        switch (barcodeRuleStr) {
            case "FFWWWWWNNNNNC":
            case "FFWWWWWNNNNNEEEEEC":
                if (barcode.length() > 12) {
                    String weightPluBarcode = barcode.substring(7, 12);
                    try {
                        // Five digits such as "01250" become 1250 divided by
                        // NumberUtil2.WEIGHT_DIVISOR. Non-numeric digits throw here and leave the
                        // default in place.
                        result = new BigDecimal(weightPluBarcode).divide(NumberUtil2.WEIGHT_DIVISOR);
                    } catch (Exception e) {
                    }
                }
                break;
            case "FFWWWWWEEEEENNNNNC":
                if (barcode.length() > 17) {
                    String weightPluBarcode = barcode.substring(12, 17);
                    try {
                        result = new BigDecimal(weightPluBarcode).divide(NumberUtil2.WEIGHT_DIVISOR);
                    } catch (Exception e) {
                    }
                }
                break;
        }

        return result;
    }

}
