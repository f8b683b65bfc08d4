/*
 * The base of a chain of sale checks: a handler either ends with a result or forwards the product
 * through next.checkSale.
 */
package vallelix;

import cn.valririo.www.mo.Product;

public abstract class SaleHandler {
    protected SaleHandler next;

    public void setNext(SaleHandler next) {
        this.next = next;
    }

    public abstract boolean checkSale(Product product);
    public abstract boolean handleSale(Product product);
}
