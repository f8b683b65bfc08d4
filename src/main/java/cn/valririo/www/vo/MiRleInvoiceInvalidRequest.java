/*
 * Request wrapping one Invoice, whose public upper-case string fields identify an invoice and give
 * its cancel date, time and reason.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceInvalidRequest implements Serializable {
    public Invoice Invoice;

    public static class Invoice implements Serializable {
        public String INVOICE_CODE;
        public String POSSN;
        public String POSID;
        public String INVOICE_NUMBER;
        public String INVOICE_DATE;
        public String BUYERID;
        public String SELLERID;
        /**
         * Dates and times are plain strings, so their format is set by whoever fills them.
         */
        public String CANCEL_DATE;
        public String CANCEL_TIME;
        public String CANCEL_REASON;
        public String SYSTIME;
    }
}
