package cn.valririo.www.vo

import java.io.Serializable

/**
 * One data-report row of the dataTrack table (DataTrackDao).
 */
data class SdkDataTrack(
    val reportKey: Long,
    val value: String?,
    val userId: Int,
    val visitorUid: String?,
    val traceId: String?,
    val deviceUid: String?,
    val deviceType: Int,
    val version: String?,
    val channel: String?,
    val customerUid: Long,
    val valueType: String?,
    val uploadCount: Int
) : Serializable
