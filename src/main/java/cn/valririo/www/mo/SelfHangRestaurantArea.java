package cn.valririo.www.mo;

/**
 * The area of a self-service (table) order, sent as JSON.
 */
public class SelfHangRestaurantArea {
    private long uId;
    private String name;

    public long getUId() {
        return uId;
    }

    public SelfHangRestaurantArea(long uId, String name) {
        this.uId = uId;
        this.name = name;
    }
}
