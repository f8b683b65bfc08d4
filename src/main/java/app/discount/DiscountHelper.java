package app.discount;

/**
 * Where checkout code finds the discount calculator and the pay-method discount figures.
 */
public final class DiscountHelper {
    private DiscountHelper() {
    }

    /**
     * The calculator that prices a basket for the given sale type. This build has one promotion
     * engine, which serves every type.
     */
    public static DiscountCalculator getCalculator(int saleType) {
        return DiscountCalculator.getInstance();
    }
}
