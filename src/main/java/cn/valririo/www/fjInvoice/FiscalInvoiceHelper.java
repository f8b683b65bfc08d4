package cn.valririo.www.fjInvoice;

import app.kitchen.Prefs;

/**
 * Fiscal invoices (a tax office's invoice text with its QR code at the end of the receipt). Off
 * unless the store turns it on; no fiscal service is reached from here.
 */
public final class FiscalInvoiceHelper {
    private static final String KEY = "fiscalInvoiceEnabled";

    private FiscalInvoiceHelper() {
    }

    public static boolean isEnabled() {
        return "1".equals(Prefs.getOr(KEY, "0"));
    }
}
