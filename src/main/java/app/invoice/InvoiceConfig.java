/*
 * Static helpers read and write the MiRle e-invoice settings in PreferenceStore, each under its
 * own fixed key, so renaming a key loses the value already stored under the old one. Nothing is
 * cached: every getter reads the store again. The invoice builder and HTTP client call these
 * getters while building and sending requests, so a saved change applies from the next request on.
 */
package app.invoice;

import prefs.PreferenceStore;

public class InvoiceConfig {

    public static String getSellerId(){
        return PreferenceStore.getString("miRleSellerId");
    }

    public static String getPosSn(){
        return PreferenceStore.getString("miRlePosSn");
    }

    public static String getPosId(){
        return PreferenceStore.getString("miRlePosId");
    }

    /** The e-invoice service the invoices go to; the public one unless the setting names another. */
    public static String getServiceUrl(){
        String url = PreferenceStore.getString("miRleServiceUrl");
        return url == null || url.isEmpty() ? "http://xml.iotnet.com.tw" : url;
    }

    public static void setServiceUrl(String url){
        PreferenceStore.putString("miRleServiceUrl", url);
    }

    public static String getInvoiceNumbers(){
        return PreferenceStore.getString("miRleInvoiceNumbers");
    }

    /** The MiRle settings as one text, for the settings page. */
    public static String getSummary(){
        // If the store hands back null for an unset key, Java string concatenation prints it as
        // the text null here.
        return "Seller ID: " + getSellerId() + "\nPOS ID: " + getPosId() + "\nPOS SN: " + getPosSn()
                + "\nInvoice numbers: " + getInvoiceNumbers();
    }

    /**
     * Writes empty text to the seller ID, POS ID, POS SN and invoice-number keys; the service URL
     * setting is left as it is.
     */
    public static void clearAll(){
        setSellerId("");
        setPosId("");
        setPosSn("");
        setInvoiceNumbers("");
    }

    public static void setSellerId(String sellerId){
        PreferenceStore.putString("miRleSellerId", sellerId);
    }

    public static void setPosSn(String posSn){
        PreferenceStore.putString("miRlePosSn", posSn);
    }

    public static void setPosId(String posId){
        PreferenceStore.putString("miRlePosId", posId);
    }

    public static void setInvoiceNumbers(String invoiceNumbers){
        PreferenceStore.putString("miRleInvoiceNumbers", invoiceNumbers);
    }
}
