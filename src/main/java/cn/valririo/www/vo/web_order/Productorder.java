/*
 * A serializable web order exposing its source, delivery type and reservation time through
 * getters, while state and cargo type are written through setters. It also carries the list of
 * logistics platforms as a nested enum.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class Productorder implements Serializable {
    private String orderSource;
    private int deliveryType;
    private String reservationTime;
    private int state;
    private String cargoType;

    public String getOrderSource() {
        return orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    /**
     * Callers name it Productorder.LogisticsPlatform; ordinal() and values() follow the order
     * declared here, so inserting a constant shifts the ordinals of every later one.
     */
    public static enum LogisticsPlatform {
        DADA,
        FengNiao,
        KFW,
        ShunFeng,
        FengNiaoPaoTui,
        SELF,
        MeiTuanPeiSong,
        ShanSong,
        UUPT,
        MYT,
        FengNiaoKA;
    }
}
