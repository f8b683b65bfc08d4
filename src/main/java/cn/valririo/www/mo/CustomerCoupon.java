package cn.valririo.www.mo;

/**
 * A customer's coupon; sourceType 6001 to 6500 are treated as type 3.
 */
public class CustomerCoupon {
    private int sourceType;
    private int type;

    public int getSourceType() {
        return sourceType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
