/*
 * Holds a pass product with its available and used times for printing, read through getters.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class TicketCustomerPassProductCostPrint implements Serializable {
    private PassProduct passProduct;
    /**
     * Both counts are strings, so no arithmetic is done on them here.
     */
    private String availableTimes;
    private String useTimes;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public String getAvailableTimes() {
        return availableTimes;
    }

    public String getUseTimes() {
        return useTimes;
    }

}
