/*
 * Carries a request for invoice numbers as one nested Invoice object whose five public string
 * fields callers set directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberRequest implements Serializable {
    public Invoice Invoice;

    public static class Invoice implements Serializable {
        public String FUNCTIONCODE;
        public String SELLERID;
        public String POSSN;
        public String POSID;
        public String SYSTIME;
    }
}
