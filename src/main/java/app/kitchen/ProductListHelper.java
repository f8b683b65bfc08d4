package app.kitchen;

import app.db.DatabaseProvider;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * Keeps each product's sold, refunded and reversed quantities (table productSellInfo), from which
 * the quantity that can still be returned follows.
 */
public class ProductListHelper {

    /**
     * A reversed ticket gives its quantities back: a reversed sale counts them as reversed, a
     * reversed refund takes them off the refunded quantity.
     */
    public static void updateReturnableQty(List<SdkTicketItem> sdkTicketItems, boolean refund) {
        for (SdkTicketItem item : sdkTicketItems) {
            if (item.getSdkProduct() == null || item.getQuantity() == null) {
                continue;
            }
            String productUid = String.valueOf(item.getSdkProduct().getUid());
            String qty = item.getQuantity().abs().toPlainString();
            DatabaseProvider.getDatabase().execSQL("INSERT OR IGNORE INTO productSellInfo (productUid) VALUES (?)",
                    new Object[]{productUid});
            if (refund) {
                DatabaseProvider.getDatabase().execSQL("UPDATE productSellInfo SET refundQty=refundQty-? WHERE productUid=?",
                        new Object[]{qty, productUid});
            } else {
                DatabaseProvider.getDatabase().execSQL("UPDATE productSellInfo SET reverseQty=reverseQty+? WHERE productUid=?",
                        new Object[]{qty, productUid});
            }
        }
    }
}
