package twinvoice;

import prefs.PreferenceStore;

/**
 * The Taiwan e-invoice settings of this store and register, kept in the preferences: the seller
 * printed on the invoice and put in its QR code, the store and machine codes and the running
 * sequence number of the invoice proof, and the AES key of the QR code.
 */
public class TwInvoiceConfig {

    public static String getSellerName() {
        return PreferenceStore.getString("twInvoiceSellerName");
    }

    public static String getStoreCode() {
        return PreferenceStore.getString("twInvoiceStoreCode");
    }

    public static String getMachineCode() {
        return PreferenceStore.getString("twInvoiceMachineCode");
    }

    public static String getSequenceNumber() {
        return PreferenceStore.getString("twInvoiceSequenceNumber");
    }

    public static String getAesKey() {
        return PreferenceStore.getString("twInvoiceAesKey");
    }
}
