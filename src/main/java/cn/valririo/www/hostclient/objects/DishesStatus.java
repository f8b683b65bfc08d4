package cn.valririo.www.hostclient.objects;

/**
 * Whether a dish of a table order has been served; the pendingOrderItem table stores the status
 * code.
 */
public enum DishesStatus {
    Normal(0),
    ServeOfFood(1);

    private final int status;

    DishesStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** The status of a stored code; an unknown code is Normal. */
    public static DishesStatus getDishesStatus(int status) {
        for (DishesStatus dishesStatus : values()) {
            if (dishesStatus.status == status) {
                return dishesStatus;
            }
        }
        return Normal;
    }
}
