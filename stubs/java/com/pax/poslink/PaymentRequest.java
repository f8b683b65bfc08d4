// Stand-in for the PosLink SDK (served by no registry): a payment transaction asked of the
// terminal. TransType is one of the TRANS_* codes; Amount is in cents.
package com.pax.poslink;

public class PaymentRequest {
    public static final int TRANS_SALE = 1;
    public static final int TRANS_REFUND = 2;
    public static final int TRANS_VOID = 3;

    public String TenderType = "CREDIT";
    public int TransType;
    public String Amount = "";
    public String ECRRefNum = "";
}
