package cn.valririo.www.hostclient.objects;

import java.util.List;

/**
 * What a line of a pending (table) order carries beside the product, stored as JSON with the line:
 * whether it was added at the table as an open-priced product, and for such a product the product
 * itself (JSON) and the kitchen printers its ticket goes to.
 */
public class PendingOrderItemAdditionalInfo {
    private boolean openTableProduct;
    private TemporaryProductDetail temporaryProductDetail;

    public boolean getOpenTableProduct() {
        return openTableProduct;
    }

    public void setOpenTableProduct(boolean openTableProduct) {
        this.openTableProduct = openTableProduct;
    }

    public TemporaryProductDetail getTemporaryProductDetail() {
        return temporaryProductDetail;
    }

    public void setTemporaryProductDetail(TemporaryProductDetail temporaryProductDetail) {
        this.temporaryProductDetail = temporaryProductDetail;
    }

    /** A product made up at the table: the product as JSON and its printers' uids. */
    public static class TemporaryProductDetail {
        private String product;
        private List<Long> printerUids;

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public List<Long> getPrinterUids() {
            return printerUids;
        }

        public void setPrinterUids(List<Long> printerUids) {
            this.printerUids = printerUids;
        }
    }
}
