package app.sale2;

/**
 * What a sale list tells its screen when the cashier deletes a line.
 */
public interface SaleItemActionListener {
    void onItemDel(int position);
}
