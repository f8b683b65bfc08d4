/*
 * Decides which table statuses an appointment covers, given a same-time-slot list and a single
 * status. Every method here puts the list first: a non-empty list wins, and the single status
 * counts only when the list is null or empty.
 */
package cn.valririo.www.util

import cn.valririo.www.vo.AppointmentTableStatus

/**
 * 预约台位解析工具类。
 */
object AppointmentTableHelper {

    /**
     * 解析出当前预约涉及的所有台位。
     */
    @JvmStatic
    fun resolveTableStatuses(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): List<AppointmentTableStatus> = when {
        // The list is returned as given. This branch depends on hasSameTimeSlotStatuses being
        // false for a null list, so the !! is only reached with a non-empty list.
        hasSameTimeSlotStatuses(sameTimeSlotTableStatus) -> sameTimeSlotTableStatus!!
        // This branch is reached only when the list is absent or empty. For example, an empty list
        // with one status gives a one-element list, and with both missing the result is
        // emptyList().
        appointmentTableStatus != null -> listOf(appointmentTableStatus)
        else -> emptyList()
    }

    /**
     * 是否有台位信息。
     */
    @JvmStatic
    fun hasTableStatuses(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): Boolean = hasSameTimeSlotStatuses(sameTimeSlotTableStatus) || appointmentTableStatus != null

    /**
     * 同时段台位列表非空时返回 true。
     */
    @JvmStatic
    fun hasSameTimeSlotStatuses(sameTimeSlotTableStatus: List<AppointmentTableStatus>?): Boolean =
        CollectionUtil.isNotEmpty(sameTimeSlotTableStatus)

    /**
     * 单个台位判定：有单台数据且无同时段多台预留。
     */
    @JvmStatic
    fun isSingleTable(
        appointmentTableStatus: AppointmentTableStatus?,
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?
    ): Boolean =
        appointmentTableStatus != null && !hasSameTimeSlotStatuses(sameTimeSlotTableStatus)
}
