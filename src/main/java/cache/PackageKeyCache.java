package cache;

import cn.valririo.www.mo.Product;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The package (combo or group batch) each cart line belongs to, by the line's batchAddUid.
 */
public class PackageKeyCache {
    public static final PackageKeyCache INSTANCE = new PackageKeyCache();

    private final Map<Long, Long> packageKeys = new HashMap<>();

    private PackageKeyCache() {
    }

    /**
     * The lines of oldLines give way to newLines: their keys are dropped, and each new line that
     * belongs to a package keeps that package's key.
     */
    public synchronized void syncKeys(List<Product> oldLines, List<Product> newLines) {
        for (Product line : oldLines) {
            if (line != null && line.getBatchAddUid() != null) {
                packageKeys.remove(line.getBatchAddUid());
            }
        }
        for (Product line : newLines) {
            if (line != null && line.getBatchAddUid() != null && line.getGroupBatchUId() != 0L) {
                packageKeys.put(line.getBatchAddUid(), line.getGroupBatchUId());
            }
        }
    }
}
