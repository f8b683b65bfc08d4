package discount;

/** What hears the discounts the pay screen sets; the pay screen keeps one, and nothing in this program implements it. */
public interface DiscountCallback {
}
