package app.config2;

import java.math.BigDecimal;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;

/**
 * Reads back the scale labels this till prints itself (ScaleWeightUtil.buildScaleBarcode with
 * the rule FFWWWWWEEEEENNNNNC and the store's label prefix): prefix, product code, amount in
 * hundredths, weight in thousandths and the weight check digit, which signs the label.
 */
public class BarcodeParser {

    public static final String RULE = "FFWWWWWEEEEENNNNNC";

    public enum Status {
        SUCCESS,
        FORMAT_INVALID,
        SIGN_INVALID
    }

    public static class ParseResult {
        private final Status status;
        private String code;
        private String barcode;
        private BigDecimal amount;
        private BigDecimal qty;

        ParseResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getQty() {
            return qty;
        }
    }

    /** True for a code of the till's own label rule that carries the store's label prefix. */
    public static boolean isScaleBarcode(String barcode) {
        String prefix = AppConfig.scaleBarcodePrefix;
        return prefix != null && !prefix.isEmpty()
                && RULE.equals(AppConfig.scaleBarcodeRule)
                && barcode.length() == RULE.length()
                && barcode.startsWith(prefix);
    }

    public static ParseResult parse(String barcode) {
        if (!barcode.chars().allMatch(Character::isDigit)) {
            return new ParseResult(Status.FORMAT_INVALID);
        }
        StringBuilder signed = new StringBuilder(barcode.substring(0, 17));
        if (ScaleWeightUtil.calcWeightCheckDigit(signed) != barcode.charAt(17) - '0') {
            return new ParseResult(Status.SIGN_INVALID);
        }
        ParseResult result = new ParseResult(Status.SUCCESS);
        result.code = barcode;
        result.barcode = barcode.substring(2, 7);
        result.amount = new BigDecimal(barcode.substring(7, 12)).divide(NumberUtil2.HUNDRED, 5, BigDecimal.ROUND_HALF_UP);
        result.qty = new BigDecimal(barcode.substring(12, 17)).divide(NumberUtil2.THOUSAND, 5, BigDecimal.ROUND_HALF_UP);
        return result;
    }
}
