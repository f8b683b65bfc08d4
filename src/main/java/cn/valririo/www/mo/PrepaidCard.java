/*
 * Holds a prepaid card's balance, number, enable and status values, rule uid and attached rule
 * object.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class PrepaidCard {
    private BigDecimal balance;
    private String cardNumber;
    /**
     * enable and status are boxed and may be null; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer enable;
    private long ruleUid;
    /**
     * Only the rule object can be set here, and nothing checks that it matches ruleUid.
     */
    private SdkPrepaidCardRule sdkPrepaidCardRule;
    private Integer status;

    public BigDecimal getBalance() {
        return balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getEnable() {
        return enable;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }

    public void setSdkPrepaidCardRule(SdkPrepaidCardRule sdkPrepaidCardRule) {
        this.sdkPrepaidCardRule = sdkPrepaidCardRule;
    }

    public Integer getStatus() {
        return status;
    }
}
