/*
 * Bundles a product's barcode, name, uid, epc, user id and state.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SelfPcHostProductInfo implements Serializable {
    private String barcode;
    private String name;
    private long uid;
    private String epc;
    private int userId;
    private int state;

    /**
     * All six fields are set only here, and there are no getters or setters, so this class offers
     * no way to change or read them afterwards.
     */
    public SelfPcHostProductInfo(String barcode, String name, long uid, String epc, int userId, int state) {
        this.barcode = barcode;
        this.name = name;
        this.uid = uid;
        this.epc = epc;
        this.userId = userId;
        this.state = state;
    }

}
