package cn.valririo.www.mo;

public class SelfHangRestaurantTable {
    private long restaurantAreaUId;

    public void setRestaurantAreaUId(long restaurantAreaUId) {
        this.restaurantAreaUId = restaurantAreaUId;
    }
}
