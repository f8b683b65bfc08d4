/*
 * Serializable reply that carries the member's pay amount as text, not as a number.
 */
package cn.valririo.www.mo.palmLife;

public class PalmLifeUploadOrderResponse implements java.io.Serializable {
    private String memberPayMoney;

    public String getMemberPayMoney() {
        return memberPayMoney;
    }
}
