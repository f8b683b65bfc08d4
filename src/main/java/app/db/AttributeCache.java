package app.db;

/**
 * The product attributes a sale has looked up, kept with the sale (SellingManager.attributeCache).
 */
public class AttributeCache {
}
