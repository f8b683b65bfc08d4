package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class Productorder implements Serializable {
    private String orderSource;
    private int deliveryType;
    private String reservationTime;

    public String getOrderSource() {
        return orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

}
