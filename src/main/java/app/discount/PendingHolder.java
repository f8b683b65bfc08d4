package app.discount;

/**
 * The parked-order data the current sale was taken up from; cleared with the sale.
 */
public class PendingHolder {
    public static final PendingHolder INSTANCE = new PendingHolder();
    private Object data;

    public synchronized void setData(Object data) {
        this.data = data;
    }
}
