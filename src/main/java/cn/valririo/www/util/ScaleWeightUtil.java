/*
 * Converts scale weights between the gram-based units the app recognises, formats them for
 * display, and builds or parses weighing-scale barcodes for products. Unit conversions go through
 * unitToFactor, which maps a unit name to grams per unit as a decimal string. Names it does not
 * know fall back to defaultUnitFactor, which reads the display and scale unit indexes in AppConfig
 * and can return null, so callers check the factor before dividing or multiplying.
 * buildScaleBarcode assembles a seven-character code field, then five-digit amount, weight or
 * price fields, then a check digit. productFromScaleBarcode turns a parsed scale barcode back into
 * a Product with a quantity, a price and possibly a manual discount. Results depend on shared
 * settings in AppConfig and RamStatic (channel, unit indexes, region, barcode formats), so the
 * same input can convert differently when those settings change.
 */
package cn.valririo.www.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.log.AppLog;
import app.resource.ResourceIds;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电子秤重量、条码及单位换算工具。
 */
public class ScaleWeightUtil {

    /**
     * Largest gap allowed between the barcode total and price × weight before
     * productFromScaleBarcode records a manual discount.
     */
    public static final BigDecimal TOLERANCE = new BigDecimal("0.1");
    /**
     * Every name here appears as a case in unitToFactor, so each one maps to an explicit gram
     * factor rather than to the settings fallback.
     */
    public static List<String> WEIGHT_UNIT_NAMES = new ArrayList<>(
            Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs", "pound", "pounds",
                    "司馬斤", "司马斤", "安士"));

    /**
     * Fixes the amount to the given number of decimals and drops the decimal point, so the
     * decimals become part of the digit field; padOrTrimToFive then keeps exactly five digits. For
     * example, 1.234 at scale 2 with DOWN gives "1.23", then "123", then "00123".
     */
    private static void appendScaledDigits(BigDecimal amount, int scale, RoundingMode roundingMode, StringBuilder barcodeBuffer) {
        String amountString = amount.setScale(scale, roundingMode).toPlainString().replace(".", "");
        amountString = ScaleWeightUtil.padOrTrimToFive(amountString);
        barcodeBuffer.append(amountString);
    }

    // 取整后左侧补0到至少5位
    private static void appendFiveDigits(BigDecimal value, StringBuilder barcodeBuffer) {
        // Padding only lengthens the field: a value of more than five digits is appended whole,
        // which makes the barcode longer than its type string suggests. For example, 123 becomes
        // "00123", while 123456 stays "123456".
        String digits = NumberUtil2.format(value, "0", 0);
        if (digits.length() < 5) {
            for (int i = 0; i < 5 - digits.length(); i++) {
                barcodeBuffer.append('0');
            }
        }
        barcodeBuffer.append(digits);
    }

    /**
     * Shows the weight at three decimals, rounded half-up, in two spans. When the integer part is
     * below 10, a red "0" is written first so that the digits line up, for example 5.2 shows as a
     * red 0 followed by a black "5.200". At 10 and above the text is cleared first, because the
     * black span is added with append rather than set.
     */
    public static void setWeightText(BigDecimal weightBigDecimal, TextView weightTv, @ColorInt int red, @ColorInt int black) {
        weightBigDecimal = weightBigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
        if (weightBigDecimal.intValue() < 10) {
            SpannableString weightSpanString = new SpannableString("0");
            weightSpanString.setSpan(new ForegroundColorSpan(red), 0, weightSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weightTv.setText(weightSpanString);
        } else {
            weightTv.setText("");
        }
        String weightStr = weightBigDecimal.toPlainString();

        // Scale model 26 gets its text from NumberUtil2.formatPlain instead of the fixed
        // three-decimal string.
        if (AppConfig.scaleModel == 26) {
            weightStr = NumberUtil2.formatPlain(weightBigDecimal);
        }

        SpannableString weightSpanString = new SpannableString(weightStr);
        weightSpanString.setSpan(new ForegroundColorSpan(black), 0, weightSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        weightTv.append(weightSpanString);
    }

    /**
     * Converts a weight in the named unit to the configured base unit as weight × gramsPerUnit /
     * AppConfig.baseUnitGrams, kept to 6 decimals. If the factor is null or empty, the weight is
     * returned unchanged.
     */
    public static BigDecimal toBaseWeight(@Nullable String unitName, BigDecimal originalWeight) {
        String factor;
        if (!TextUtils.isEmpty(unitName)) {
            factor = unitToFactor(unitName);
        } else {
            factor = defaultUnitFactor();
        }
        if (!TextUtils.isEmpty(factor)) {
            originalWeight = originalWeight.multiply(NumberUtil2.toBigDecimal(factor)).divide(AppConfig.baseUnitGrams, 6, BigDecimal.ROUND_HALF_UP);
        }
        return originalWeight;
    }

    /**
     * Returns an error message to show, or null when the code passes or is null. Builds with a
     * custom language accept only 5-character PLU codes; all others accept only 7-character codes.
     */
    public static String checkPluCode(String pluCode) {

        if (pluCode == null) {
            return null;
        }

        if (AppConfig.hasCustomLanguage()) {
            if (pluCode.length() != 5) {
                return ManagerApp.getInstance().getResources().getString(ResourceIds.weight_plu_code_error);
            }
        } else {
            if (pluCode.length() != 7) {
                return ManagerApp.getInstance().getResources().getString(ResourceIds.plu_code_error);
            }
        }

        return null;
    }

    /**
     * Reads only the first 12 characters, and each must be a decimal digit. The sum weights
     * positions 0, 2, 4 and so on by 1 and positions 1, 3, 5 and so on by 3. For example,
     * "200012301234" gives 10 + 8 × 3 = 34, and its check digit is 10 − 4 = 6.
     */
    public static int calcEan13CheckDigit(String firstTwelveDigits) {
        int[] digits = new int[12];
        for (int i = 0; i < 12; i++) {
            digits[i] = firstTwelveDigits.charAt(i) - '0';
        }

        // 计算偶数位数字和奇数位数字的和
        int evenSum = 0;
        int oddSum = 0;

        for (int i = 0; i < 12; i++) {
            if (i % 2 == 0) {
                evenSum += digits[i];
            } else {
                oddSum += digits[i];
            }
        }

        // 计算加权和（奇数位乘以3）
        int weightedSum = evenSum + oddSum * 3;

        // 查找最接近但不小于weightedSum的10的倍数
        int checkDigit = weightedSum % 10;

        // A weighted sum that is already a multiple of 10 gives 0, not 10, so the result is always
        // a single digit.
        int checkDigits = (checkDigit == 0) ? 0 : (10 - checkDigit);

        AppLog.i("dev---->ENA13CheckNum 12位原始 = " + firstTwelveDigits);
        AppLog.i("dev---->ENA13CheckNum = " + checkDigits);
        return checkDigits;
    }

    /**
     * Left-pads with zeros or keeps only the rightmost five characters; for example, "123456"
     * becomes "23456", so high-order digits are lost.
     */
    private static String padOrTrimToFive(String amountString) {
        if (amountString.length() < 5) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 5 - amountString.length(); i++) {
                buffer.append('0');
            }
            buffer.append(amountString);
            amountString = buffer.toString();
        } else if (amountString.length() > 5) {
            amountString = amountString.substring(amountString.length() - 5);
        }

        return amountString;
    }

    /**
     * Converts a weight given in base units into the product's unit as weight ×
     * AppConfig.baseUnitGrams / gramsPerUnit, kept to 3 decimals. Rounding is half-up except on
     * the "uepay" channel, which truncates and then snaps the result to that unit's display
     * precision with roundForUnit. The snapping runs even when no factor was found.
     */
    public static BigDecimal convertWeightByUnit(@Nullable String productUnitName, BigDecimal originalWeight) {
        String factor;
        if (!TextUtils.isEmpty(productUnitName)) {
            factor = unitToFactor(productUnitName);
        } else {
            factor = defaultUnitFactor();
        }
        if (!TextUtils.isEmpty(factor)) {
            int mode = BigDecimal.ROUND_HALF_UP;
            if (AppConfig.channel.equals("uepay")) {
                mode = BigDecimal.ROUND_DOWN;
            }
            BigDecimal divisor = new BigDecimal(factor);
            originalWeight = originalWeight.multiply(AppConfig.baseUnitGrams).divide(divisor, 3, mode);
        }

        if (AppConfig.channel.equals("uepay")) {
            originalWeight = roundForUnit(productUnitName, originalWeight);
        }
        return originalWeight;
    }

    /**
     * Converts through grams: weight × fromFactor / toFactor, at 3 decimals rounded half-up. For
     * example, 2 kg to 斤 outside Taiwan is 2 × 1000 / 500 = 4.000. An empty target name returns
     * the weight untouched, and an empty source name falls back to the settings unit.
     */
    public static BigDecimal convertBetweenUnits(@Nullable String fromUnitName, String toUnitName, BigDecimal weight) {
        if (TextUtils.isEmpty(toUnitName)) {
            return weight;
        }
        String divisorString = unitToFactor(toUnitName);
        String multiplyString;
        if (!TextUtils.isEmpty(fromUnitName)) {
            multiplyString = unitToFactor(fromUnitName);
        } else {
            multiplyString = defaultUnitFactor();
        }
        if (!TextUtils.isEmpty(multiplyString)) {
            BigDecimal multiply = new BigDecimal(multiplyString);
            BigDecimal divisor = new BigDecimal(divisorString);
            weight = weight.multiply(multiply).divide(divisor, 3, BigDecimal.ROUND_HALF_UP);
        }
        return weight;
    }

    /**
     * Unlike calcEan13CheckDigit, this triples the digits at even indexes (0, 2, 4…) and works on
     * any length. buildScaleBarcode uses it for every barcode that is not exactly 12 characters
     * long.
     */
    public static int calcWeightCheckDigit(StringBuilder stringBuilder) {
        // 计算偶数位数字和奇数位数字的和
        int evenSum = 0;
        int oddSum = 0;

        for (int i = 0; i < stringBuilder.length(); i++) {
            if (i % 2 == 0) {
                evenSum += stringBuilder.charAt(i) - '0';
            } else {
                oddSum += stringBuilder.charAt(i) - '0';
            }
        }

        // 计算加权和（偶数位乘以3）
        int weightedSum = evenSum * 3 + oddSum;

        // 计算校验码
        int checkDigit = 0;

        // Sums up to 100 give (100 − sum) mod 10, larger ones give (10 − sum mod 10) mod 10: a sum
        // of 37 gives 3, a sum of 120 gives 0.
        if (weightedSum <= 100) {
            checkDigit = 100 - weightedSum;
        } else {
            checkDigit = 10 - weightedSum % 10;
        }
        checkDigit %= 10;

        return checkDigit;
    }

    /**
     * Turns a weight in kilograms (unitType 1) or any other unitType (treated as 斤) into grams,
     * then divides by the target unit's gram factor to 3 decimals. The division truncates on the
     * "uepay" channel and rounds half-up otherwise. The weight is returned unchanged if any
     * argument is null or the target name is empty.
     */
    public static BigDecimal convertByUnitType(BigDecimal weight, Integer unitType, String targetUnitName) {
        if (unitType != null && !TextUtils.isEmpty(targetUnitName) && weight != null) {

            if (unitType == 1) {
                // 公斤转克
                weight = weight.multiply(NumberUtil2.THOUSAND);
            } else {
                // 斤转克
                weight = weight.multiply(NumberUtil2.JIN_GRAMS);

            }

            String baseUnitFactorString = unitToFactor(targetUnitName);
            int mode = BigDecimal.ROUND_HALF_UP;
            if (AppConfig.channel.equals("uepay")) {
                mode = BigDecimal.ROUND_DOWN;
            }
            weight = weight.divide(new BigDecimal(baseUnitFactorString), 3, mode);
        }
        return weight;
    }

    /**
     * 根据设置中选择的单位计算新数量
     */
    public static BigDecimal applyUnitFactor(BigDecimal newQty) {
        // displayWeightUnit is offset by one from the scale unit index: 0 means "follow the
        // scale", and 1 to 6 select units 0 to 5. That is why equality is tested against
        // displayWeightUnit − 1.
        if (!AppConfig.weightUnitEnabled || AppConfig.displayWeightUnit == 0) {
            return newQty;
        }

        if (AppConfig.scaleWeightUnit == AppConfig.displayWeightUnit - 1) {
            return newQty;
        }

        // The quantity is rescaled from the scale's unit to the display unit: it is multiplied by
        // the grams per scale unit and divided by the grams per display unit, to 9 decimals. An
        // out-of-range display index keeps the THOUSAND default.
        BigDecimal unitFactor = baseUnitFactor();
        BigDecimal baseUnitBigDecimal = NumberUtil2.THOUSAND;
        switch (AppConfig.displayWeightUnit - 1) {
            case 0:
                baseUnitBigDecimal = NumberUtil2.THOUSAND;
                break;
            case 1:
                baseUnitBigDecimal = NumberUtil2.JIN_GRAMS;
                break;
            case 2:
                baseUnitBigDecimal = NumberUtil2.POUND_GRAMS;
                break;
            case 3:
                baseUnitBigDecimal = NumberUtil2.SIMA_JIN_GRAMS;
                break;
            case 4:
                baseUnitBigDecimal = NumberUtil2.LIANG_GRAMS;
                break;
            case 5:
                baseUnitBigDecimal = NumberUtil2.ANSHI_GRAMS;
                break;
        }

        newQty = newQty.multiply(unitFactor).divide(baseUnitBigDecimal, 9, BigDecimal.ROUND_HALF_UP);
        return newQty;
    }

    /**
     * 计算电子秤商品实际的重量数量
     */
    public static BigDecimal productWeight(Product scaleProduct, BigDecimal weightBigDecimal) {
        // The stored quantity is first moved into base units. Counting products then go through
        // truncateToFiveChars, which multiplies by weightBigDecimal only under the "01000" piece
        // format. Weighed products are simply scaled by the given barcode ratio.
        BigDecimal qty = toBaseWeight(scaleProduct.getProductUnitName(), scaleProduct.getQty());
        if (scaleProduct.getSdkProduct() != null && scaleProduct.getSdkProduct().isCounting()) {
            return truncateToFiveChars(qty, weightBigDecimal);
        }
        return qty.multiply(weightBigDecimal);
    }

    /**
     * The name is lower-cased before matching, so "KG" and "Lbs" also match; Chinese names are
     * unaffected. The 斤 factor depends on the Taiwan region, and the 两 factor depends on the
     * traditionalLiang flag. An unknown name takes the settings fallback, which may be null.
     */
    private static String unitToFactor(String unitName) {
        String factor;
        switch (unitName.toLowerCase()) {
            case "g":
            case "克": {
                factor = "1";
                break;
            }
            case "kg":
            case "公斤":
            case "千克": {
                factor = "1000";
                break;
            }
            case "斤": {
                if (RamStatic.isTaiwan()) {
                    factor = "600";
                } else {
                    factor = "500";
                }
                break;
            }
            case "pound":
            case "磅":
            case "lbs":
            case "pounds": {
                factor = "453.59237";
                break;
            }
            case "两":
            case "兩": {
                if (RamStatic.traditionalLiang) {
                    factor = "37.8";
                } else {
                    factor = "50";
                }
                break;
            }
            case "500g": {
                factor = "500";
                break;
            }
            case "司马斤":
            case "司馬斤": {
                factor = "604.8";
                break;
            }
            case "安士": {
                factor = "28.3";
                break;
            }
            case "50g": {
                factor = "50";
                break;
            }
            default: {
                factor = defaultUnitFactor();
                break;
            }

        }
        return factor;
    }

    /**
     * Display indexes 1 to 6 map straight to gram factors. Index 0 defers to the scale unit, which
     * supports only 0 (kg), 1 (500) and 2 (pound). Any other value yields null, and every caller
     * here treats null as "do not convert". Unlike unitToFactor, the 500 for index 2 ignores the
     * Taiwan setting.
     */
    private static String defaultUnitFactor() {
        String factor;
        // 这里要根据设置中单位进行换算
        switch (AppConfig.displayWeightUnit) {
            case 1: {
                factor = "1000";
                break;
            }
            case 2: {
                factor = "500";
                break;
            }

            case 3: {
                factor = "453.59237";
                break;
            }

            case 4: {
                factor = "604.8";
                break;
            }

            case 5: {
                factor = "37.8";
                break;
            }

            case 6: {
                factor = "28.3";
                break;
            }

            case 0: {
                switch (AppConfig.scaleWeightUnit) {
                    case 0: {
                        factor = "1000";
                        break;
                    }
                    case 1: {
                        factor = "500";
                        break;
                    }
                    case 2: {
                        factor = "453.59237";
                        break;
                    }

                    default: {
                        factor = null;
                        break;
                    }
                }
                break;
            }

            default: {
                factor = null;
                break;
            }
        }
        return factor;
    }

    /**
     * Stores a measured weight on the product. When weight units are enabled or the sale is in
     * mode 10, the weight is first converted from the scale unit into the product's base unit. The
     * unit name and uid are written even when no base unit exists, leaving null and 0. Amount is
     * sell price × converted weight, so it follows the unit change.
     */
    public static Product applyScaleWeight(Product product, BigDecimal weight) {
        String unitName = null;
        long unitUid = 0;
        if (AppConfig.weightUnitEnabled || RamStatic.currentSale.saleMode == 10) {
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtils.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                unitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();
            }
            weight = convertToDefaultUnit(unitName, weight);
        }
        product.setQty(weight);
        product.setAmount(product.getSdkProduct().getSellPrice().multiply(weight));
        product.setScaleWeighing(false);
        product.setDisableMergeAndSplit(1);

        // 设置称重商品计量单位为默认单位
        product.setProductUnitName(unitName);
        product.setProductUnitUid(unitUid);
        return product;
    }

    /**
     * Converts a value given in a source unit into the product unit: value × grams of the source
     * unit / grams per product unit. With baseUnit true, the source is AppConfig.baseWeightUnit −
     * 1, where 0 becomes −1 and leaves the value as is. Otherwise the source is the scale unit
     * index. Only source indexes 0 to 2 are converted. The "uepay" truncation and unit snapping
     * are handled as in convertWeightByUnit.
     */
    public static BigDecimal convertToUnit(String productUnitName, BigDecimal value, boolean baseUnit) {
        String factor;
        if (!TextUtils.isEmpty(productUnitName)) {
            factor = unitToFactor(productUnitName);
        } else {
            factor = defaultUnitFactor();
        }
        if (!TextUtils.isEmpty(factor)) {
            int mode = BigDecimal.ROUND_HALF_UP;
            if (AppConfig.channel.equals("uepay")) {
                mode = BigDecimal.ROUND_DOWN;
            }
            // 这里要根据设置中单位进行换算
            int unitType;
            if (baseUnit) {
                if (AppConfig.baseWeightUnit > 0) {
                    unitType = AppConfig.baseWeightUnit - 1;
                } else {
                    unitType = -1;
                }
            } else {
                unitType = AppConfig.scaleWeightUnit;
            }
            switch (unitType) {
                case 0: {
                    value = value.multiply(NumberUtil2.THOUSAND).divide(new BigDecimal(factor), 3, mode);
                    break;
                }
                case 1: {
                    value = value.multiply(NumberUtil2.JIN_GRAMS).divide(new BigDecimal(factor), 3, mode);
                    break;
                }
                case 2: {
                    value = value.multiply(NumberUtil2.POUND_GRAMS).divide(new BigDecimal(factor), 3, mode);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        if (AppConfig.channel.equals("uepay")) {
            value = roundForUnit(productUnitName, value);
        }

        return value;
    }

    /**
     * For 司马斤 and 磅, the text is the integer part, a dot, then the fractional part multiplied by
     * 16 and truncated to one or two decimals, so the digits after the first dot count sixteenths.
     * 两 is truncated to one decimal. Any other unit uses NumberUtil2.formatPlain unchanged.
     */
    public static String formatWeight(String unitName, BigDecimal weight) {
        if (StringUtils.isNotEmpty(unitName)) {
            StringBuffer weightBfr = new StringBuffer(16);
            if (unitName.equals("司马斤") || unitName.equals("司馬斤")) {
                weightBfr.append(weight.intValue())
                        .append('.')
                        .append(weight.subtract(new BigDecimal(weight.intValue())).multiply(new BigDecimal(16)).setScale(1, BigDecimal.ROUND_DOWN));
                return weightBfr.toString();
            } else if (unitName.equals("磅")) {
                weightBfr.append(weight.intValue())
                        .append('.')
                        .append(weight.subtract(new BigDecimal(weight.intValue())).multiply(new BigDecimal(16)).setScale(2, BigDecimal.ROUND_DOWN));
                return weightBfr.toString();
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                weightBfr.append(NumberUtil2.formatPlain(weight.setScale(1, BigDecimal.ROUND_DOWN)));
                return weightBfr.toString();
            }
        }
        return NumberUtil2.formatPlain(weight);
    }

    /**
     * Snaps the fraction to the precision that formatWeight can show. For 司马斤, the fraction is
     * multiplied by 16, truncated to 0.1, divided back by 16 at 4 decimals and added to the
     * integer part; for example, 1.37 becomes 5.92 sixteenths, then 5.9, then 0.3688, giving
     * 1.3688. 磅 keeps two decimals of sixteenths, and 两 is truncated to one decimal.
     */
    public static BigDecimal roundForUnit(String unitName, BigDecimal weight) {
        if (StringUtils.isNotEmpty(unitName)) {
            if (unitName.equals("司马斤") || unitName.equals("司馬斤")) {
                BigDecimal intPart = new BigDecimal(weight.intValue());
                BigDecimal decimalPart = weight.subtract(intPart);
                decimalPart = decimalPart.multiply(NumberUtil2.SIXTEEN).setScale(1, BigDecimal.ROUND_DOWN).divide(NumberUtil2.SIXTEEN, 4, BigDecimal.ROUND_HALF_UP);
                weight = intPart.add(decimalPart);
                return weight;
            } else if (unitName.equals("磅")) {
                BigDecimal intPart = new BigDecimal(weight.intValue());
                BigDecimal decimalPart = weight.subtract(intPart);
                decimalPart = decimalPart.multiply(NumberUtil2.SIXTEEN).setScale(2, BigDecimal.ROUND_DOWN).divide(NumberUtil2.SIXTEEN, 4, BigDecimal.ROUND_HALF_UP);
                weight = intPart.add(decimalPart);
                return weight;
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                weight = weight.setScale(1, BigDecimal.ROUND_DOWN);
                return weight;
            }
        }
        return weight;
    }

    /**
     * When weight units are disabled, the kilogram label is returned regardless of the indexes;
     * otherwise the display index (minus one) is used, or the scale index when the display index
     * is 0.
     */
    public static String currentUnitName() {
        if (AppConfig.weightUnitEnabled) {
            if (AppConfig.displayWeightUnit == 0) {
                return unitNameForIndex(AppConfig.scaleWeightUnit);
            } else {
                return unitNameForIndex(AppConfig.displayWeightUnit - 1);
            }
        }
        return ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_kg_new);
    }

    /**
     * A null unit and unit 1 both mean kilograms; every other value is shown as 斤.
     */
    public static String unitLabel(Integer productUnit) {
        if (productUnit == null || productUnit == 1) {
            return "kg";
        } else {
            return "斤";
        }
    }

    /**
     * An empty type, or the localised "none" entry that barcodeTypes lists first, returns the
     * product barcode as is, with no fields and no check digit. Otherwise the code is forced to
     * seven characters by left-padding with zeros or keeping the last seven. The configured prefix
     * then overwrites the first two characters.
     */
    public static String buildScaleBarcode(Product product, String scaleBarcodeType) {
        StringBuilder barcodeBuilder = new StringBuilder(18);
        String barcode = product.getSdkProduct().getBarcode();
        if (barcode == null) {
            barcode = "";
        }


        if (!StringUtils.isNotEmpty(scaleBarcodeType) || ManagerApp.getInstance().getString(ResourceIds.null_str).equals(scaleBarcodeType)) {
            barcodeBuilder.append(barcode);
        } else {
            if (barcode.length() == 7) {
                barcodeBuilder.append(barcode);
            } else if (barcode.length() < 7) {
                for (int i = 0; i < 7 - barcode.length(); i++) {
                    barcodeBuilder.append('0');
                }
                barcodeBuilder.append(barcode);
            } else {
                barcodeBuilder.append(barcode.substring(barcode.length() - 7));
            }

            if (StringUtils.isNotEmpty(AppConfig.scaleBarcodePrefix)) {
                barcodeBuilder.replace(0, 2, AppConfig.scaleBarcodePrefix);
            }

            // amountSoftRatio是收款系数
            BigDecimal amountSoftRatio = NumberUtil2.HUNDRED;
            if (AppConfig.cloudBarcodeDataFormat != null) {
                if (AppConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getAmountAccuracy() == 1) {
                    amountSoftRatio = NumberUtil2.TEN;
                }
            }

            // weightSoftRatio是称重系数
            BigDecimal weightSoftRatio = NumberUtil2.THOUSAND;
            if (AppConfig.cloudBarcodeDataFormat != null) {
                if (AppConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 1) {
                    weightSoftRatio = NumberUtil2.TEN;
                } else if (AppConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 2) {
                    weightSoftRatio = NumberUtil2.HUNDRED;
                }
                if (product.getSdkProduct().isCounting()) {
                    weightSoftRatio = NumberUtil2.THOUSAND;
                }
            }

            // The amount is rounded with the app's rounding mode before it is scaled into digits,
            // so the barcode total matches what the sale charges.
            BigDecimal ecAmount = SellingManager.roundByMode(AppConfig.amountRoundingMode, product.getOriginalAmount());

            // Each type string describes its layout: FF and WWWWW are the seven-character code,
            // EEEEE is the amount, NNNNN is the weight or count, PPPPP is the unit price, and C is
            // the check digit. The fields are appended in that order. An unknown type adds no
            // fields but still gets a check digit.
            if ("FFWWWWWEEEEEC".equals(scaleBarcodeType)) {
                appendFiveDigits(ecAmount.multiply(amountSoftRatio), barcodeBuilder);
            } else if ("FFWWWWWEEEE.EC".equals(scaleBarcodeType)) {
                appendFiveDigits(ecAmount.multiply(NumberUtil2.TEN), barcodeBuilder);
            } else if ("FFWWWWWEEEEEC.TW".equals(scaleBarcodeType)) {
                appendFiveDigits(ecAmount, barcodeBuilder);
            } else if ("FFWWWWWNNNNNC".equals(scaleBarcodeType)) {
                appendFiveDigits(productWeight(product, weightSoftRatio), barcodeBuilder);
            } else if ("FFWWWWWNNNNNEEEEEC".equals(scaleBarcodeType)) {
                appendFiveDigits(productWeight(product, weightSoftRatio), barcodeBuilder);
                appendFiveDigits(ecAmount.multiply(amountSoftRatio), barcodeBuilder);
            } else if ("FFWWWWWEEEEENNNNNC".equals(scaleBarcodeType)) {
                appendFiveDigits(ecAmount.multiply(amountSoftRatio), barcodeBuilder);
                appendFiveDigits(productWeight(product, weightSoftRatio), barcodeBuilder);
            } else if ("FFWWWWWEEEE.ENNNNNC".equals(scaleBarcodeType)) {
                appendFiveDigits(ecAmount.multiply(NumberUtil2.TEN), barcodeBuilder);
                //  这里必须是千克数量
                appendFiveDigits(productWeight(product, NumberUtil2.THOUSAND), barcodeBuilder);
            } else if ("FFWWWWWNNNNNPPPPPC".equals(scaleBarcodeType)) {
                appendFiveDigits(productWeight(product, weightSoftRatio), barcodeBuilder);
                appendFiveDigits(product.getSdkProduct().getSellPrice().multiply(NumberUtil2.HUNDRED), barcodeBuilder);
            } else if ("FFWWWWWNNN.NNEEEE.EC".equals(scaleBarcodeType)) {
                if (product.getSdkProduct().isCounting()) {
                    appendFiveDigits(truncateToFiveChars(product.getQty(), NumberUtil2.THOUSAND), barcodeBuilder);
                } else {
                    appendScaledDigits(toBaseWeight(product.getProductUnitName(), product.getQty()), 2, RoundingMode.DOWN, barcodeBuilder);
                }
                appendScaledDigits(ecAmount, 1, RoundingMode.DOWN, barcodeBuilder);
            }

            // A 12-character result is a single-field EAN-13 body; for example, code "2000123"
            // plus the amount field "01234" gives check digit 6. Two-field types are 17 characters
            // long and use the weight check digit instead.
            String checkDigitSource = barcodeBuilder.toString();
            String checkNum = checkDigitSource.length() == 12 ? String.valueOf(ScaleWeightUtil.calcEan13CheckDigit(checkDigitSource)) : String.valueOf(ScaleWeightUtil.calcWeightCheckDigit(barcodeBuilder));
            barcodeBuilder.append(checkNum);

        }

        return barcodeBuilder.toString();
    }

    /**
     * Gets the factor for one unit from the configured base weight unit into the named unit, then
     * scales the weight by it.
     */
    public static BigDecimal multiplyByUnit(String unitName, BigDecimal weight) {
        BigDecimal baseWeight = convertToUnit(unitName, BigDecimal.ONE, true);
        return weight.multiply(baseWeight);
    }

    /**
     * Both barcode values being null means the plain product barcode was scanned, so the product
     * is sold as quantity 1. For counting products, the weight field is reinterpreted as a piece
     * count: under the "01000" piece format, values above THOUSAND are divided by it; otherwise
     * the value is multiplied by THOUSAND, and the product is kept only if it stays below
     * THOUSAND. Weighed products are converted into their base unit when weight units are enabled.
     */
    public static Product productFromScaleBarcode(ScaleBarcodeSearchResult result, SdkProduct sdkProduct) {
        BigDecimal ecAmount = result.getScaleBarcodeAmount();
        BigDecimal weightQuantity = result.getScaleBarcodeQty();
        String barcodeType = result.getScaleBarcodeType();

        // 这里是重量商品直接扫描商品条码的情况
        if (ecAmount == null && weightQuantity == null) {
            return new Product(sdkProduct, BigDecimal.ONE);
        }

        BigDecimal price = sdkProduct.getSellPrice();

        Product product = null;
        if (weightQuantity != null) {
            if (sdkProduct.isCounting()) {
                if (AppConfig.pieceFormat != null && StringUtils.isNotEmpty(AppConfig.pieceFormat.getPieceFormat()) && "01000".equalsIgnoreCase(AppConfig.pieceFormat.getPieceFormat())) {
                    if (weightQuantity.compareTo(NumberUtil2.THOUSAND) > 0) {
                        weightQuantity = weightQuantity.divide(NumberUtil2.THOUSAND);
                    }
                } else {
                    BigDecimal weightQty2 = weightQuantity.multiply(NumberUtil2.THOUSAND);
                    if (weightQty2.compareTo(NumberUtil2.THOUSAND) < 0) {
                        weightQuantity = weightQty2;
                    }
                }
            } else if (AppConfig.weightUnitEnabled) {
                String productUnit = null;
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null && baseUnit.getSyncProductUnit() != null
                        && StringUtils.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                    productUnit = baseUnit.getSyncProductUnit().getName();
                }
                weightQuantity = convertWeightByUnit(productUnit, weightQuantity);
            }
        }

        // A result that carries no type is decoded with the type currently set in AppConfig.
        if (barcodeType == null) {
            barcodeType = AppConfig.scaleBarcodeType;
        }


        switch (barcodeType) {
            case "FFWWWWWNNN.NNEEEE.EC":
            case "FFWWWWWNNNNNEEEEEC":
            case "FFWWWWWEEEE.ENNNNNC":
            case "FFWWWWWEEEEENNNNNC": { // 重量+总金额
                // A price of zero or less returns null, which keeps the discount ratio below from
                // dividing by zero.
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }
                product = new Product(sdkProduct, weightQuantity); // 此时数量是取自重量码
                // When the total differs from price × weight by more than 0.1, the gap is kept as
                // a percentage discount. For example, price 10, weight 1.5 and total 13.5 give
                // 13.5 / 15 × 100 = 90.
                if (ecAmount.subtract(sdkProduct.getSellPrice().multiply(weightQuantity)).abs().compareTo(ScaleWeightUtil.TOLERANCE) > 0) {
                    product.setManualDiscount(ecAmount.divide(sdkProduct.getSellPrice().multiply(weightQuantity), 10, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(100)));
                }

                break;
            }

            case "FFWWWWWEEEE.EC":
            case "FFWWWWWEEEEEC.TW":
            case "FFWWWWWEEEEEC": { // 总金额
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                // For counting products, the total must divide by the price into a whole,
                // non-negative number of pieces, compared through intValue and doubleValue. For
                // example, 25 / 10 = 2.5 returns null, while 30 / 10 = 3.00000 passes.
                if (sdkProduct.isCounting()) {
                    BigDecimal pieces = ecAmount.divide(price, 5, BigDecimal.ROUND_HALF_UP);
                    if (pieces.intValue() != pieces.doubleValue() || pieces.compareTo(BigDecimal.ZERO) < 0) {
                        return null;
                    }
                }

                product = new Product(sdkProduct, ecAmount.divide(price, 5, BigDecimal.ROUND_HALF_UP));
                break;
            }

            case "FFWWWWWNNNNNPPPPPC": { // 商品价格+重量
                if (result.getScaleBarcodePrice() == null) {
                    return null;
                }
                // This overwrites the sell price on the SdkProduct passed in, so the caller's
                // object keeps the barcode price after this call.
                sdkProduct.setSellPrice(result.getScaleBarcodePrice());
                product = new Product(sdkProduct, weightQuantity);
                break;
            }

            case "FFWWWWWNNNNNC": { // 重量不金额
                product = new Product(sdkProduct, weightQuantity);
                break;
            }
            default: {
                break;
            }
        }

        // Products built here are marked as scale-weighed and remember the scanned code, and
        // merging and splitting are disabled so the barcode quantity stays as it is.
        product.setScaleWeighing(true);
        product.setScaleBarCode(result.getCode());
        product.setDisableMergeAndSplit(1);
        return product;
    }

    /**
     * Grams per scale unit: index 1 gives JIN_GRAMS, index 2 gives POUND_GRAMS, and index 0 or any
     * other value gives THOUSAND.
     */
    public static BigDecimal baseUnitFactor() {
        BigDecimal unitFactor;
        switch (AppConfig.scaleWeightUnit) {
            case 1: {
                unitFactor = NumberUtil2.JIN_GRAMS;
                break;
            }
            case 2: {
                unitFactor = NumberUtil2.POUND_GRAMS;
                break;
            }
            default: {
                unitFactor = NumberUtil2.THOUSAND;
                break;
            }
        }
        return unitFactor;
    }

    /**
     * The first entry is always the localised "none" label that buildScaleBarcode treats as "no
     * scale barcode". The price-barcode list is checked before the Taiwan region, so it is chosen
     * when both apply.
     */
    public static String[] barcodeTypes() {
        if (ConfigUtil.isPriceBarcodeSupported()) {
            return new String[]{
                    ManagerApp.getInstance().getString(ResourceIds.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWNNNNNPPPPPC",
                    "FFWWWWWNNN.NNEEEE.EC"
            };
        }

        if (RamStatic.isTaiwan()) {
            return new String[]{
                    ManagerApp.getInstance().getString(ResourceIds.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWEEEE.EC",  // 总金额
                    "FFWWWWWEEEEEC.TW" // 总金额(台湾)
            };
        }

        return new String[]{
                ManagerApp.getInstance().getString(ResourceIds.null_str),
                "FFWWWWWEEEEEC",
                "FFWWWWWNNNNNC",
                "FFWWWWWNNNNNEEEEEC",
                "FFWWWWWEEEEENNNNNC",
                "FFWWWWWEEEE.EC",
                "FFWWWWWEEEE.ENNNNNC"
        };
    }

    /**
     * Under the "01000" piece format, num1 × num2 is used; otherwise num2 is ignored. The decimal
     * string is cut to its first five characters, dot included, or left-padded with zeros. For
     * example, "1.2345" becomes 1.234 and "12" becomes 12. This keeps the leftmost characters,
     * unlike padOrTrimToFive, which keeps the rightmost.
     */
    public static BigDecimal truncateToFiveChars(BigDecimal num1, BigDecimal num2) {
        String weightStr;
        if (AppConfig.pieceFormat != null && StringUtils.isNotEmpty(AppConfig.pieceFormat.getPieceFormat()) && "01000".equalsIgnoreCase(AppConfig.pieceFormat.getPieceFormat())) {
            weightStr = num1.multiply(num2).toString();
        } else {
            weightStr = num1.toString();
        }
        // 如果字符串长度大于5，取前5位
        if (weightStr.length() > 5) {
            weightStr = weightStr.substring(0, 5);
        } else {
            // 如果长度小于5，在左侧补0到5位
            while (weightStr.length() < 5) {
                weightStr = "0" + weightStr;
            }
        }

        // 转换回BigDecimal
        AppLog.i("dev---->formattedNumber = " + weightStr);
        return new BigDecimal(weightStr);
    }

    /**
     * Index 0 and any unlisted index both give the kilogram label, and 1 to 5 give the other units
     * in the same order used by the display index minus one.
     */
    public static String unitNameForIndex(int unitIndex) {
        String unitName;

        switch (unitIndex) {
            case 1: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_jin_new);
                break;
            }
            case 2: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_pound_new);
                break;
            }
            case 3: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_smj_new);
                break;
            }
            case 4: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_liang_new);
                break;
            }
            case 5: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_anshi_new);
                break;
            }
            default: {
                unitName = ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_kg_new);
                break;
            }
        }
        return unitName;
    }

    /**
     * When units are disabled, the kilogram label is returned whatever the product unit is.
     * Otherwise the settings unit is preferred whenever it weighs the same as the product's unit.
     * For example, a product unit "公斤" is shown with the default label when that label also maps
     * to 1000.
     */
    public static String resolveUnitName(String productUnitName) {
        if (!AppConfig.weightUnitEnabled) {
            return ManagerApp.getInstance().getString(ResourceIds.text_scale_unit_kg_new);
        }
        String defaultUnit = ScaleWeightUtil.currentUnitName();
        if (TextUtils.isEmpty(productUnitName)) {
            return defaultUnit;
        }
        String defaultUnitFactor = unitToFactor(defaultUnit);
        String productUnitFactor = unitToFactor(productUnitName);
        return productUnitFactor.equals(defaultUnitFactor) ? defaultUnit : productUnitName;
    }

    /**
     * Uses the scale unit as the source, so a weight read from the scale is expressed in the
     * product unit.
     */
    public static BigDecimal convertToDefaultUnit(String productUnitName, BigDecimal value) {
        return convertToUnit(productUnitName, value, false);
    }

    /**
     * Wraps the barcode in "SCALE$$" markers on both sides; for example, "123" becomes
     * "SCALE$$123$$SCALE".
     */
    public static String toScaleTag(String barcode) {
        return "SCALE$$" + barcode + "$$SCALE";
    }

}
