/*
 * Holds a customer for the customer display. The class has setters only, so nothing in it reads
 * these fields back.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

/**
 * The customer shown on the customer display.
 */
public class CDCustomer {
    /**
     * A primitive long, 0 unless setId is called.
     */
    private long id;
    private String name;
    /**
     * Balance and points are BigDecimal, so the amounts stay exact; both stay null until set.
     */
    private BigDecimal money;
    private BigDecimal point;
    private String number;
    private String photoPath;
    private String customerCategoryName;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }
}
