/*
 * Holds an invoice upload as one nested Invoice object made of public string fields, plus a list
 * of ProductData entries under B. Nothing here checks, fills or converts any value; callers set
 * the fields directly, and every field left unset stays null. The FUNCTIONCODE, SELLERID, POSSN,
 * POSID and SYSTIME fields have the same names as those in the number request.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class MiRleInvoiceUpload implements Serializable {
    public Invoice Invoice;

    public static class Invoice implements Serializable {
        public String A1;
        public String A2;
        public String A3;
        public String A4;
        public String A5;
        public String A6;
        public String A22;
        public String A24;
        public String A25;
        public String A26;
        public String A27;
        public String A28;
        public String A30;
        /**
         * Each ProductData entry holds string fields only; the list is stored as given and may be
         * null.
         */
        public List<MiRleInvoiceUpload.ProductData> B;
        public String C1;
        public String C2;
        public String C3;
        public String C4;
        public String C5;
        public String C6;
        public String C7;
        public String D1;
        public String D2;
        public String D3;
        public String D4;
        public String FUNCTIONCODE;
        public String SELLERID;
        public String POSSN;
        public String POSID;
        public String SYSTIME;
        public String INVOICE_CODE;
        public String INVOICE_NUMBER;
        public String INVOICE_DATE;
        public String BUYERID;
        public String CANCEL_DATE;
        public String CANCEL_TIME;
        public String CANCEL_REASON;
    }

    public static class ProductData implements Serializable {
        public String B1;
        public String B2;
        public String B3;
        public String B4;
        public String B5;
        public String B6;
        public String B7;
        public String B13;
    }
}
