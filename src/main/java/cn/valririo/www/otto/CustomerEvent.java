/*
 * Carries a change of the sale's customer on the bus. Only type and loginByCustomerAdd have
 * setters. The customer, its shopping cards and the auto-pay flag have only getters, so within
 * this class they stay null and false.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import java.util.List;

/**
 * The sale's customer changed (type), with the customer, its shopping cards and auto-pay choice.
 */
public class CustomerEvent {
    private int type;
    private SdkCustomer sdkCustomer;
    private List<SdkShoppingCard> sdkShoppingCards;
    private boolean autoPay;
    private boolean loginByCustomerAdd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public boolean getAutoPay() {
        return autoPay;
    }

    public void setLoginByCustomerAdd(boolean loginByCustomerAdd) {
        this.loginByCustomerAdd = loginByCustomerAdd;
    }
}
