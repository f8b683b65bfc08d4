/*
 * Read-only invoice details: buyer, issue datetime as a string, and invoice number, with getters
 * only.
 */
package cn.valririo.www.mo;

public class MiRleInvoiceData {
    private String invoiceBuyer;
    private String invoiceDatetime;
    private String invoiceNo;

    public String getInvoiceBuyer() {
        return invoiceBuyer;
    }

    public String getInvoiceDatetime() {
        return invoiceDatetime;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }
}
