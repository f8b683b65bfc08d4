package cn.valririo.www.mo

/**
 * A Bluetooth printer or scale paired to a printer entry (targetUid); isVersion3 marks the newer
 * protocol.
 */
data class BleDeviceExt(
    val name: String?,
    val macAddress: String?,
    val deviceType: Int,
    val targetUid: Long,
    val isVersion3: Boolean
)
