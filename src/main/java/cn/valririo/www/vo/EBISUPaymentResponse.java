package cn.valririo.www.vo;

import java.io.Serializable;

public class EBISUPaymentResponse implements Serializable {
    private String prints;
    public String BogusAccountNum;
    public String RefNum;
    public String CardType;
    public String Aid;
    public String Tc;
    public String TransID;
    public String AuthCode;
    public String Sn;

    public String getPrints() {
        return prints;
    }

}
