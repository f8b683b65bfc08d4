package cn.valririo.www.otto;

/**
 * A sale changed: type 0 checked out, 1 cleared, 2-6 coupon/return changes.
 */
public class SaleEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
