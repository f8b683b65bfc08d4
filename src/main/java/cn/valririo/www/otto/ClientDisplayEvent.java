/*
 * Builds content for the customer display as a write-only object. Callers pick a type, through the
 * constructor or setType. They then fill the fields that type needs, such as the customer, the QR
 * code data, or the grouped products with their total amount.
 */
package cn.valririo.www.otto;

import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDQrCodeData;
import java.math.BigDecimal;
import java.util.List;

/**
 * Content for the customer display: type 0 sale list, 1 customer, 4 product, 8 QR code, 16 face pay.
 */
public class ClientDisplayEvent {
    private int type;
    private CDCustomer cdCustomer;
    private CDQrCodeData cdQrCodeData;
    private List<CDGroupProduct> cdGroupProducts;
    /**
     * Total shown alongside the grouped products. It is null until set.
     */
    private BigDecimal totalAmount;
    private String reverse1;
    private String reverse2;

    public void setType(int type) {
        this.type = type;
    }

    public void setCDCustomer(CDCustomer cdCustomer) {
        this.cdCustomer = cdCustomer;
    }

    public void setCDQrCodeData(CDQrCodeData cdQrCodeData) {
        this.cdQrCodeData = cdQrCodeData;
    }

    public void setCdGroupProducts(List<CDGroupProduct> cdGroupProducts) {
        this.cdGroupProducts = cdGroupProducts;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setReverse1(String reverse1) {
        this.reverse1 = reverse1;
    }

    public void setReverse2(String reverse2) {
        this.reverse2 = reverse2;
    }

    /**
     * Leaves type at 0, which is the sale-list kind.
     */
    public ClientDisplayEvent() {
    }

    public ClientDisplayEvent(int type) {
        this.type = type;
    }
}
