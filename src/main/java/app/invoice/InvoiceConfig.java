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

    public static String getInvoiceNumbers(){
        return PreferenceStore.getString("miRleInvoiceNumbers");
    }

    /** The MiRle settings as one text, for the settings page. */
    public static String getSummary(){
        return "Seller ID: " + getSellerId() + "\nPOS ID: " + getPosId() + "\nPOS SN: " + getPosSn()
                + "\nInvoice numbers: " + getInvoiceNumbers();
    }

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
