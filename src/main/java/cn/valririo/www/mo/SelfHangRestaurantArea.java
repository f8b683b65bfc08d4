package cn.valririo.www.mo;

public class SelfHangRestaurantArea {
    private long uId;

    public long getUId() {
        return uId;
    }
}
