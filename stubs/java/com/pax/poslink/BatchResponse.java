// Stand-in for the PosLink SDK (served by no registry): the terminal's answer to a batch close,
// with the count and amount (cents) of the payments it settled.
package com.pax.poslink;

public class BatchResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String SaleCount = "0";
    public String SaleAmount = "0";
    public String RefundCount = "0";
    public String RefundAmount = "0";
}
