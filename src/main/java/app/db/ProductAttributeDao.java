package app.db;

/**
 * What the local tables say about a product beyond its own row.
 */
public class ProductAttributeDao {
    private static ProductAttributeDao instance;

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    private ProductAttributeDao() {
    }

    /** Whether the product is sold by batch: it has an enabled batch in productBatch. */
    public boolean hasBatches(long productUid) {
        return DatabaseProvider.count("productBatch", "productUid=? AND enabled=1", new String[]{String.valueOf(productUid)}) > 0L;
    }
}
