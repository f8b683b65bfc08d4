/*
 * Gathers hung receipts from the shared RamStatic maps, for one table or for all tables, and
 * passes them through HangReceiptManager.normalizeReceipts. It also merges duplicate products and
 * reads hung receipts from the repository. Table lookups go from table uid to a list of sameIds,
 * then from each sameId to its receipts.
 */
package app.vallador;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.config.RamStatic;

import app.db.HangReceiptRepository;

import app.kitchen.CartOperations;

import app.kitchen.HangReceiptManager;

import app.log.AppLog;

public class HangReceiptHelper {

    /**
     * Merges by Product equality. The first occurrence keeps its position and absorbs the qty and
     * amount of later equal products, and that input object is changed in place. For example, A
     * with qty 1 and amount 5 followed by A with qty 2 and amount 10 gives one A with qty 3 and
     * amount 15.
     */
    public static List<Product> mergeProducts(List<Product> products) {
        List<Product> mergedProduct = new LinkedList<>();
        for (Product product : products) {
            int index = mergedProduct.indexOf(product);
            if (index > -1) {
                Product temp = mergedProduct.get(index);
                temp.setQty(temp.getQty().add(product.getQty()));
                temp.setAmount(temp.getAmount().add(product.getAmount()));
            } else {
                mergedProduct.add(product);
            }
        }

        return mergedProduct;
    }

    public static List<HangReceipt> getReceiptsByTable(SdkRestaurantTable sdkRestaurantTable) {
        List<HangReceipt> allReceipts;
        List<Long> usedSameIds = new LinkedList<>();
        if (sdkRestaurantTable != null) {
            List<Long> sameIds = RamStatic.sameIdsByTableUid.get(sdkRestaurantTable.getUid());
            if (CollectionUtil.isNotEmpty(sameIds)) {
                List<HangReceipt> rawReceipts = new ArrayList<>();
                for (Long sameId : sameIds) {
                    AppLog.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> receipts = RamStatic.sameIdMap.get(sameId);
                    if (CollectionUtil.isNotEmpty(receipts)) {
                        rawReceipts.addAll(receipts);
                    }
                }

                AppLog.info("hangReceipts = " + rawReceipts);
                allReceipts = HangReceiptManager.normalizeReceipts(rawReceipts);

            } else {
                // A table with no sameIds returns an empty list without normalizing.
                allReceipts = new ArrayList<>();
            }
        } else {
            List<HangReceipt> rawReceipts;
            if (CollectionUtil.isNotEmpty(RamStatic.sameIdKeys)) {
                rawReceipts = new ArrayList<>();
                for (Long tableId : RamStatic.sameIdsByTableUid.keySet()) {
                    List<Long> sameIds = RamStatic.sameIdsByTableUid.get(tableId);
                    // Skips a table whose sameIds were all collected already, so tables sharing
                    // one set, such as [7, 8] and [8, 7], add those receipts only once.
                    if (!usedSameIds.containsAll(sameIds)) {
                        for (Long sameId : sameIds) {
                            List<HangReceipt> receipts = RamStatic.sameIdMap.get(sameId);
                            if (CollectionUtil.isNotEmpty(receipts)) {
                                rawReceipts.addAll(receipts);
                            } else {
                                CartOperations.warn("桌号" + tableId + "找不到对应挂单");
                            }
                        }
                        usedSameIds.addAll(sameIds);
                    }
                }
            } else {
                // Without same-id keys, every hung receipt is used.
                rawReceipts = RamStatic.hangReceipts;
            }
            allReceipts = HangReceiptManager.normalizeReceipts(rawReceipts);
        }

        return allReceipts;
    }

    public static boolean hasMultipleSameId(long tableId) {
        List<Long> sameIds = RamStatic.sameIdsByTableUid.get(tableId);
        // False when the table has no entry or only one sameId.
        return CollectionUtil.isNotEmpty(sameIds) && sameIds.size() > 1;
    }

    public static List<HangReceipt> queryHangReceipts() {
        // Only repository rows with type 1 are returned.
        return HangReceiptRepository.getInstance().query("type=?", new String[]{"1"});
    }
}
