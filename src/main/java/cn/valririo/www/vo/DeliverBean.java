/*
 * Delivery record with consignee details, customer and record uids, a pay method code, a type id
 * and a total amount. Only totalAmount has a setter. The other fields keep their defaults (null or
 * 0) unless something outside fills them, such as Java deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DeliverBean implements Serializable {
    private String consigneeAddress;
    private String consigneeName;
    private String consigneeTel;
    /**
     * The creation time is a string, so its format is whatever the source supplied, and it is
     * never parsed here.
     */
    private String createDatetime;
    private long customerUid;
    private String payMethodCode;
    private BigDecimal totalAmount;
    private int typeId;
    private long uid;

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getUid() {
        return uid;
    }

}
