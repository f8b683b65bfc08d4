package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A terminal pay method's configuration from the cloud (/device/pollConfig): the store's pay
 * code it serves, the terminal's client type (such as "LD_AxPOS_A8S#CARD") and its options as
 * JSON (such as {"CURRENCY":"HKD"}).
 */
public class ThirdPartyDrivePayConfig implements Serializable {
    private int customerPayCode;
    private String clienttype;
    private String payConfig;

    public int getCustomerPayCode() {
        return customerPayCode;
    }

    public String getClienttype() {
        return clienttype;
    }

    public String getPayConfig() {
        return payConfig;
    }
}
