package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Decimal maths and number text for the whole program. Values are BigDecimal throughout.
 * <ul>
 * <li>Display text ({@code format}, {@code formatNumber}, {@code formatQty} …) drops trailing
 * zeros: amounts and prices keep at most 2 decimals, quantities and weights at most 3 (HALF_UP).
 * Money text ({@code formatMoney}, {@code formatAmount}, {@code toPriceString} …) always shows 2
 * decimals.</li>
 * <li>Database text ({@code formatDecimal}) is the
 * full value in plain notation, so that {@code parseDecimal} gives back the same number; null stays
 * null.</li>
 * <li>Parsing ({@code parseDecimal}) accepts text, numbers
 * and null; text that is not a number reads as zero, as it does through {@code toBigDecimal}
 * (the sorting keypad's empty text and an unasked package weight are zero there).</li>
 * </ul>
 */
public final class NumberUtil2 {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal TEN = BigDecimal.TEN;
    public static final BigDecimal SIXTEEN = new BigDecimal(16);
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final BigDecimal ONE_HUNDRED = HUNDRED;
    public static final BigDecimal THOUSAND = new BigDecimal(1000);
    /** Discounts are percentages: 100 means no discount. */
    public static final BigDecimal DEFAULT_DISCOUNT = HUNDRED;
    public static final BigDecimal FULL_DISCOUNT = HUNDRED;
    public static final BigDecimal NO_DISCOUNT = HUNDRED;
    public static final BigDecimal defaultDiscount = HUNDRED;
    public static final BigDecimal PERCENT_BASE = HUNDRED;
    public static final BigDecimal DIVISOR = HUNDRED;
    public static final BigDecimal percentFactor = HUNDRED;
    public static final BigDecimal percentScale = HUNDRED;
    public static final BigDecimal DEFAULT_VALUE = BigDecimal.ZERO;
    public static final BigDecimal DEFAULT_AMOUNT = BigDecimal.ZERO;
    /** Quantity set on a product that is sold out. */
    public static final BigDecimal SOLD_OUT_QTY = BigDecimal.ZERO;
    /** Largest quantity one sale line accepts. */
    public static final BigDecimal MAX_QTY = new BigDecimal(99999);
    public static final BigDecimal maxQty = MAX_QTY;
    /** Minor units per currency unit (cents), for payment terminals. */
    public static final BigDecimal amountScale = HUNDRED;
    // weights, in grams per unit
    public static final BigDecimal JIN_GRAMS = new BigDecimal(500);
    public static final BigDecimal LIANG_GRAMS = new BigDecimal(50);
    public static final BigDecimal POUND_GRAMS = new BigDecimal("453.59237");
    public static final BigDecimal SIMA_JIN_GRAMS = new BigDecimal("604.78982");
    public static final BigDecimal ANSHI_GRAMS = new BigDecimal("28.349523125");
    /** Weight in a PLU barcode is in grams; divided by this it is in kilograms. */
    public static final BigDecimal WEIGHT_DIVISOR = THOUSAND;
    /** Cargo weight of a delivery order per unit of quantity (kg). */
    public static final BigDecimal WEIGHT_FACTOR = BigDecimal.ONE;
    // scale barcode value units: a field divided by one of these gives the value
    public static final BigDecimal smallUnit = TEN;
    public static final BigDecimal defaultUnit = HUNDRED;
    public static final BigDecimal fallbackUnit = THOUSAND;
    // time-priced products, quantities in minutes
    public static final BigDecimal MINUTES_PER_HOUR = new BigDecimal(60);
    public static final BigDecimal MINUTES_PER_DAY = new BigDecimal(1440);
    public static final BigDecimal HOUR_FACTOR = MINUTES_PER_HOUR;
    public static final BigDecimal DAY_FACTOR = MINUTES_PER_DAY;
    // invoice tax (5 % included in the price)
    public static final BigDecimal TAX_RATE = new BigDecimal("0.05");
    public static final BigDecimal TAX_DIVISOR = new BigDecimal("1.05");
    public static final BigDecimal taxMultiplier = TAX_RATE;
    public static final BigDecimal taxDivisor = TAX_DIVISOR;

    private static final int AMOUNT_SCALE = 2;
    private static final int QTY_SCALE = 3;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong LAST_UID = new AtomicLong();

    private NumberUtil2() {
    }

    // ---- conversion

    /** Any number or numeric text as a BigDecimal; null, empty or non-numeric gives zero. */
    public static BigDecimal toBigDecimal(Object value) {
        return orZero(value);
    }

    /** Any number or numeric text as a BigDecimal; null, empty or non-numeric gives null. */
    private static BigDecimal parseOrNull(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        String s = value.toString().trim().replace(",", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal orZero(Object value) {
        BigDecimal d = parseOrNull(value);
        return d == null ? BigDecimal.ZERO : d;
    }

    public static BigDecimal parseDecimal(Object value) { return orZero(value); }

    public static BigDecimal toDecimalOrDefault(Object value, BigDecimal fallback) {
        BigDecimal d = parseOrNull(value);
        return d == null ? fallback : d;
    }

    public static BigDecimal fromDouble(double value) {
        return BigDecimal.valueOf(value);
    }

    public static boolean isNumeric(Object value) {
        return parseOrNull(value) != null;
    }

    public static boolean isZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    /** a / b at 5 decimals (HALF_UP); zero when b is zero. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return a.divide(b, 5, RoundingMode.HALF_UP);
    }

    /** Largest difference still treated as equal when comparing amounts. */
    public static BigDecimal zeroTolerance() {
        return new BigDecimal("0.01");
    }

    /** The value without trailing zeros (0 for null). */
    public static BigDecimal normalize(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : strip(value);
    }

    /** A unit price on a label: 2 decimals, HALF_UP. */
    public static BigDecimal scalePrice(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value.setScale(AMOUNT_SCALE, RoundingMode.HALF_UP);
    }

    // ---- text

    private static BigDecimal strip(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.scale() < 0 ? s.setScale(0) : s;
    }

    /** Rounded HALF_UP to at most maxScale decimals, trailing zeros dropped; fallback for null. */
    private static String text(Object value, String fallback, int maxScale) {
        BigDecimal d = parseOrNull(value);
        if (d == null) {
            return fallback;
        }
        if (d.scale() > maxScale) {
            d = d.setScale(maxScale, RoundingMode.HALF_UP);
        }
        return strip(d).toPlainString();
    }

    /** Exactly scale decimals, HALF_UP; fallback for null. */
    private static String fixed(Object value, String fallback, int scale) {
        BigDecimal d = parseOrNull(value);
        return d == null ? fallback : d.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** Full value, plain notation; null stays null. */
    private static String db(Object value) {
        BigDecimal d = parseOrNull(value);
        return d == null ? null : d.toPlainString();
    }

    public static String format(Object value) { return text(value, "0", AMOUNT_SCALE); }

    public static String format(Object value, String fallback) { return text(value, fallback, AMOUNT_SCALE); }

    public static String format(Object value, String fallback, int maxScale) { return text(value, fallback, maxScale); }

    public static String formatNumber(Object value) { return text(value, "0", QTY_SCALE); }

    public static String formatQuantity(Object value) { return text(value, "0", QTY_SCALE); }

    public static String formatQty(Object value) { return text(value, "0", QTY_SCALE); }

    public static String formatQty(Object value, String fallback, int maxScale) { return text(value, fallback, maxScale); }

    public static String formatQtyPadded(Object value, String fallback, int maxScale) { return text(value, fallback, maxScale); }

    /** With keepZeros the text always has scale decimals; otherwise trailing zeros are dropped. */
    public static String formatQuantityWithScale(Object value, String fallback, int scale, boolean keepZeros) {
        return keepZeros ? fixed(value, fallback, scale) : text(value, fallback, scale);
    }

    public static String formatWithDefault(Object value, String fallback) { return text(value, fallback, AMOUNT_SCALE); }

    public static String formatWithDefault(Object value, String fallback, int maxScale) { return text(value, fallback, maxScale); }

    public static String formatWithBase(Object value, String fallback) { return text(value, fallback, AMOUNT_SCALE); }

    public static String formatWeight(Object value) { return text(value, "0", QTY_SCALE); }

    public static String formatStock(Object value) { return text(value, "0", QTY_SCALE); }

    public static String formatPlain(Object value) { return text(value, "0", 10); }

    public static String toScaleStr(Object value) { return text(value, "0", QTY_SCALE); }

    public static String dcm2String(Object value) { return text(value, "0", QTY_SCALE); }

    public static String dcm2String(Object value, String fallback) { return text(value, fallback, QTY_SCALE); }

    public static String dcm2String(Object value, String fallback, int maxScale) { return text(value, fallback, maxScale); }

    public static String dcm2PrintString(Object value) { return text(value, "0", AMOUNT_SCALE); }

    public static String formatInt(int value) { return String.valueOf(value); }

    /** A row number, at least two digits ("01"). */
    public static String formatIndex(int value) { return String.format(java.util.Locale.ROOT, "%02d", value); }

    public static String formatMoney(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatAmount(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatPrice(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatUnitPrice(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatCurrency(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatBalance(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatWithDollar(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String formatPriceText(Object value) { return text(value, "0", AMOUNT_SCALE); }

    public static String toPriceString(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String toNewPriceString(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String toLabelAmount(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    public static String dcm2AmountString(Object value) { return fixed(value, "0.00", AMOUNT_SCALE); }

    /** A whole number of minor units ("1234" for 12.34 × 100): no decimals, no sign of scale. */
    public static String toAmountString(Object value) { return text(value, "0", 0); }

    public static String formatDecimal(Object value) { return db(value); }

    /** Digits of a number as text (hex card data read as one unsigned number). */
    public static String toNumberString(String hex) {
        return new java.math.BigInteger(hex, 16).toString();
    }

    /** Arabic-Indic digits for locales that write them; text that has none stays. */
    public static String localizeDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return sb.toString();
    }

    // ---- codes and ids

    /** A customer's dynamic payment code: 18 digits starting with "99". */
    public static boolean isCustomerDynamicCode(String code) {
        return code != null && code.length() == 18 && code.startsWith("99") && code.chars().allMatch(Character::isDigit);
    }

    /**
     * A new unique id: the current time in milliseconds times 1000 plus a counter, strictly
     * increasing within this process.
     */
    public static long generateUid() {
        long candidate = System.currentTimeMillis() * 1000 + RANDOM.nextInt(1000);
        while (true) {
            long last = LAST_UID.get();
            long next = Math.max(candidate, last + 1);
            if (LAST_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /** A uid derived from a numeric barcode (its digits), or a new uid for other barcodes. */
    public static long uidFromBarcode(String barcode) {
        try {
            long v = Long.parseLong(barcode.trim());
            return v > 0 ? v : generateUid();
        } catch (RuntimeException e) {
            return generateUid();
        }
    }

    public static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A serial number as text: yyyyMMddHHmmssSSS followed by 3 random digits. */
    public static String newSerialNo() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.ROOT).format(new java.util.Date()) + randomDigits(3);
    }

    /** A 13-digit barcode with a valid EAN-13 check digit, starting with 2 (in-store use). */
    public static String generateBarcode() {
        return withEanCheck("2" + randomDigits(11));
    }

    /** A barcode for a weighed product: prefix digit, then 5 digits of the uid or random ones. */
    public static String generateScaleBarcode(long seed) {
        String body = seed > 0 ? String.format(java.util.Locale.ROOT, "%05d", seed % 100000) : randomDigits(5);
        return "2" + body;
    }

    public static String generateGoodsNo() {
        return new java.text.SimpleDateFormat("yyMMddHHmmss", java.util.Locale.ROOT).format(new java.util.Date()) + randomDigits(2);
    }

    public static String generateShortGoodsNo() {
        return randomDigits(6);
    }

    private static String withEanCheck(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int d = twelve.charAt(i) - '0';
            sum += (i % 2 == 0) ? d : d * 3;
        }
        return twelve + ((10 - sum % 10) % 10);
    }
}
