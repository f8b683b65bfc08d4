package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

/**
 * A product was picked for the sale (type), at a position of the list.
 */
public class ProductSelectedEvent {
    private int type;
    private Product product;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
