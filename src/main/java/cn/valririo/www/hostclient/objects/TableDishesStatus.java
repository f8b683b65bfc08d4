package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;

/**
 * The dishes of one table order: how many were ordered, how many are served, and ServeOfFood
 * once all of them are.
 */
public class TableDishesStatus {
    private DishesStatus dishesStatus;
    private BigDecimal dishedTotalQty;
    private BigDecimal dishedServedQty;

    public TableDishesStatus(DishesStatus dishesStatus, BigDecimal dishedTotalQty, BigDecimal dishedServedQty) {
        this.dishesStatus = dishesStatus;
        this.dishedTotalQty = dishedTotalQty;
        this.dishedServedQty = dishedServedQty;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public void setDishedTotalQty(BigDecimal dishedTotalQty) {
        this.dishedTotalQty = dishedTotalQty;
    }

    public void setDishedServedQty(BigDecimal dishedServedQty) {
        this.dishedServedQty = dishedServedQty;
    }
}
