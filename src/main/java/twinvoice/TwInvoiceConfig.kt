package twinvoice

import prefs.PreferenceStore

/**
 * The Taiwan e-invoice settings of this store and register, kept in the preferences: the seller
 * printed on the invoice and put in its QR code (pname), its registration and business ids, the
 * store (branchNo) and machine (posNo) codes and the running sequence number of the invoice
 * proof, and the AES key of the QR code. TwInvoiceSettingFragment edits them.
 */
object TwInvoiceConfig {
    @JvmStatic
    var rid: String
        get() = PreferenceStore.getString("twInvoiceRid")
        set(value) = PreferenceStore.putString("twInvoiceRid", value)

    @JvmStatic
    var pname: String
        get() = PreferenceStore.getString("twInvoiceSellerName")
        set(value) = PreferenceStore.putString("twInvoiceSellerName", value)

    @JvmStatic
    var businessId: String
        get() = PreferenceStore.getString("twInvoiceBusinessId")
        set(value) = PreferenceStore.putString("twInvoiceBusinessId", value)

    @JvmStatic
    var branchNo: String
        get() = PreferenceStore.getString("twInvoiceStoreCode")
        set(value) = PreferenceStore.putString("twInvoiceStoreCode", value)

    @JvmStatic
    var posNo: String
        get() = PreferenceStore.getString("twInvoiceMachineCode")
        set(value) = PreferenceStore.putString("twInvoiceMachineCode", value)

    @JvmStatic
    var pid: String
        get() = PreferenceStore.getString("twInvoicePid")
        set(value) = PreferenceStore.putString("twInvoicePid", value)

    @JvmStatic
    fun getSellerName(): String = pname

    @JvmStatic
    fun getStoreCode(): String = branchNo

    @JvmStatic
    fun getMachineCode(): String = posNo

    @JvmStatic
    fun getSequenceNumber(): String = PreferenceStore.getString("twInvoiceSequenceNumber")

    @JvmStatic
    fun getAesKey(): String = PreferenceStore.getString("twInvoiceAesKey")
}
