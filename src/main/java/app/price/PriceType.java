package app.price;

/**
 * Which price a product list shows and a flow uses; callers pass its ordinal.
 */
public enum PriceType {
    SELL_PRICE,
    PURCHASE_PRICE,
    WHOLESALE_PRICE,
    LAST_BUY_PRICE
}
