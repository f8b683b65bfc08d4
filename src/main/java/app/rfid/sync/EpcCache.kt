/*
 * Keeps an in-memory list of EPC strings that PcHostUploader fills as it uploads, shared through
 * one lazily built instance. isCached looks entries up with an upper-cased key, and removeEpcs
 * deletes them with a case-insensitive match.
 */
package app.rfid.sync

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import app.kitchen.AppSettings
import cn.valririo.www.util.CollectionUtil
import java.util.ArrayList
import java.util.Locale

/**
 * 缓存EPC
 */
class EpcCache private constructor() {

    private val cachedEpcs = ArrayList<String>()

    private fun containsEpcIgnoreCase(epc: String, epcList: List<String>): Boolean {
        if (epcList.isEmpty() || TextUtils.isEmpty(epc)) {
            return false
        }
        for (item in epcList) {
            if (TextUtils.equals(epc.lowercase(Locale.getDefault()), item.lowercase(Locale.getDefault()))) {
                return true
            }
        }
        return false
    }

    /**
     * Nothing is stored while UHF is enabled or the self-sale ignore-upload setting is on. Because
     * the list is a plain ArrayList, repeated EPCs are kept as duplicates.
     */
    fun addEpcs(list: ArrayList<String>) {
        if (CollectionUtil.isNotEmpty(list) &&
            !AppConfig.uhfEnabled && !AppSettings.isSelfSaleIdentificationIgnoreUpload()
        ) {
            cachedEpcs.addAll(list)
        }
    }

    /**
     * An exact contains on the upper-cased EPC, so only entries stored in upper case can match.
     * Empty input returns false.
     */
    fun isCached(epc: String): Boolean = if (TextUtils.isEmpty(epc)) false else cachedEpcs.contains(epc.uppercase())

    fun removeEpcs(delEpcList: List<String>) {
        if (CollectionUtil.isEmpty(delEpcList)) {
            return
        }
        val newChildSkuIds = ArrayList<String>()
        val it = cachedEpcs.iterator()
        while (it.hasNext()) {
            val next = it.next()
            // Any entry equal to a delete-list EPC, ignoring case, is dropped, duplicates
            // included. For example, cache [A1, a1, B2] minus [a1] leaves [B2].
            if (!containsEpcIgnoreCase(next, delEpcList)) {
                newChildSkuIds.add(next)
            }
        }
        cachedEpcs.clear()
        if (CollectionUtil.isNotEmpty(newChildSkuIds)) {
            cachedEpcs.addAll(newChildSkuIds)
        }
    }

    companion object HOLDER {
        @get:JvmName("lazyInstance") private val instance: EpcCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EpcCache() }

        fun getInstance(): EpcCache = instance
    }
}
