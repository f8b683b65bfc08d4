/*
 * Payment response holding print lines behind a getter, plus public string fields that are read
 * directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class EBISUPaymentResponse implements Serializable {
    /**
     * prints stays null until filled, because nothing here supplies an empty list.
     */
    private List<String> prints;
    public String BogusAccountNum;
    public String RefNum;
    public String CardType;
    public String Aid;
    public String Tc;
    public String TransID;
    public String AuthCode;
    public String Sn;

    public List<String> getPrints() {
        return prints;
    }

}
