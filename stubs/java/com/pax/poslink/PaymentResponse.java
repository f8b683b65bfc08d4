// Stand-in for the PosLink SDK (served by no registry): the terminal's answer to a payment.
// ResultCode "000000" is approved; ApprovedAmount is in cents.
package com.pax.poslink;

public class PaymentResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String ApprovedAmount = "";
    public String AuthCode = "";
    public String RefNum = "";
    public String CardType = "";
    public String BogusAccountNum = "";
    public String SignData = "";
    public String SigFileName = "";
    public TransInfo PaymentTransInfo = new TransInfo();
    public EmvTag PaymentEmvTag = new EmvTag();
    public AddlRsp AddlRspData = new AddlRsp();

    public static class TransInfo {
        public String GlobalUid = "";
        public String SN = "";
    }

    public static class EmvTag {
        public String Aid = "";
        public String Tc = "";
    }

    public static class AddlRsp {
        public String TransID = "";
    }
}
