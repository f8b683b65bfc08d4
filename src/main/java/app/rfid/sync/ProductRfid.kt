/*
 * Maps between products and RFID EPCs. With UHF enabled it uses the local UHF binding table scoped
 * to the logged-in user; otherwise it uses the reader's barcode mapping. Lookups by EPC compare
 * the lowercased tag with LOWER(rfidCardEpc), and they only act on input events of type 9, the
 * type RfidQueryWorker posts after saving bindings. removeProductRfid clears a deleted product's
 * EPCs from the reader.
 */
package app.rfid.sync

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import app.db.RfidBindingDao
import app.db.UhfRfidBindingDao
import app.rfid.reader.NullRfidReader
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.CollectionUtil
import java.util.ArrayList

/** 根据商品获取 RFID epc。 */
fun getProductEpcs(product: Product): ArrayList<String> {
    val result = ArrayList<String>()
    if (AppConfig.uhfEnabled) {
        // The bound EPCs go through the reader's queryEpcs, and only what it returns is kept. An
        // empty result gives an empty list.
        val epcs = getEpcsByProduct(product)
        val queryEpcResult = RamStatic.rfidReader.queryEpcs(epcs)
        if (CollectionUtil.isNotEmpty(queryEpcResult)) {
            result.addAll(queryEpcResult)
        }
    } else {
        val rfidIds = RamStatic.rfidReader.barcodeToEpcList(product.sdkProduct.barcode)
        if (CollectionUtil.isNotEmpty(rfidIds)) {
            result.addAll(rfidIds)
        }
    }
    return result
}

fun getEpcsByProduct(product: Product): List<String> = getEpcsByProductUid(product.sdkProduct.uid)

/**
 * Returns the bound product uid when the first matching binding has status 1, and 0 when a binding
 * exists with another status. It returns -1 when UHF is off, the event is not type 9, its extra is
 * empty or no binding matches.
 */
fun getProductUidByEpc(event: InputEvent): Long {
    if (AppConfig.uhfEnabled) {
        if (event.type == 9 && !TextUtils.isEmpty(event.extra)) {
            val selectionArgs = arrayOf<String>(
                event.extra.lowercase(),
                RamStatic.loginAccount.userId.toString()
            )
            val bindings = UhfRfidBindingDao.instance.query("LOWER(rfidCardEpc)=? AND userId=? LIMIT 1", selectionArgs)
            if (CollectionUtil.isNotEmpty(bindings)) {
                if (bindings[0].rfidCardStatus == 1) {
                    return bindings[0].productUid
                }
                return 0L
            }
        }
    }
    return -1L
}

/** 通过 RFID 找到对应商品 binding。 */
fun findBindingByEpc(event: InputEvent): SyncUhfRfidProductBinding {
    if (AppConfig.uhfEnabled) {
        if (event.type == 9 && !TextUtils.isEmpty(event.extra)) {
            val selectionArgs = arrayOf<String>(
                event.extra.lowercase(),
                RamStatic.loginAccount.userId.toString()
            )
            val bindings = UhfRfidBindingDao.instance.query("LOWER(rfidCardEpc)=? AND userId=? LIMIT 1", selectionArgs)
            if (CollectionUtil.isNotEmpty(bindings)) {
                return bindings[0]
            }
        }
    }
    // The fallback is a new binding with productUid -1, so callers always get a binding and tell
    // the cases apart by its uid.
    return SyncUhfRfidProductBinding().apply { productUid = -1L }
}

fun getEpcsByProductUid(productUid: Long): List<String> {
    val rfids = ArrayList<String>()
    // Returns every EPC bound to the uid for the current user, or an empty list when UHF is off.
    if (AppConfig.uhfEnabled) {
        val bindings = UhfRfidBindingDao.instance.query(
            "productUid=? AND userId=?",
            arrayOf(java.lang.Long.toString(productUid), RamStatic.loginAccount.userId.toString())
        )
        if (CollectionUtil.isNotEmpty(bindings)) {
            for (binding in bindings) {
                rfids.add(binding.rfidCardEpc)
            }
        }
    }
    return rfids
}

/**
 * 重置RFID读取器.
 */
fun resetReader() {
    RamStatic.rfidReader?.reset()
}

fun removeProductRfid(product: Product, isDelete: Boolean) {
    val rfidReader = RamStatic.rfidReader
    // Nothing happens without a real reader or when isDelete is false. Removal goes by barcode
    // first, then UHF-bound EPCs, then, for rfidType 6, the rfidCardId values from RfidBindingDao.
    if (rfidReader != null && rfidReader !is NullRfidReader) {
        if (isDelete) {
            rfidReader.removeByBarcode(product.sdkProduct.barcode)
            if (AppConfig.uhfEnabled) {
                val epcs = getEpcsByProduct(product)
                RamStatic.rfidReader.removeEpcs(epcs)
            }
            if (AppConfig.rfidType == 6) {
                val bindings = RfidBindingDao.instance.query("productUid=?", arrayOf(product.sdkProduct.uid.toString()))
                if (CollectionUtil.isNotEmpty(bindings)) {
                    val epcs = ArrayList<String>()
                    for (b in bindings) {
                        epcs.add(b.rfidCardId)
                    }
                    RamStatic.rfidReader.removeEpcs(epcs)
                }
            }
        }
    }
}
