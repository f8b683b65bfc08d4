/*
 * Polls the order database on a java.util.Timer thread for appointment orders that match the
 * configured reminding time. Each order found is saved, handed to the web order scanner and, on
 * the UI thread, announced with a popup if the sell or search screen is in front. start replaces
 * any earlier timer and begins polling after 10 seconds, then every 60 seconds, while stop cancels
 * it. The popup is only touched inside runOnUiThread.
 */
package appointment

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.TipPopup
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.app.AppConfig
import app.db.OrderDb
import app.resource.ResourceHelper
import app.weborder.WebOrderScanner
import java.util.Timer
import java.util.TimerTask

/**
 * 预约提醒定时器实现
 * 定时查询预约单, 有则更新并弹窗提醒
 */
class AppointmentReminderTimer(
    private val activity: MainActivity
) : AppointmentReminder {

    private var timer: Timer? = null
    private var tipPopup: TipPopup? = null

    /**
     * 启动定时检查 - 每分钟检查一次
     */
    override fun start() {
        // Cancelling first keeps repeated start calls from leaving two timers polling at once.
        timer?.cancel()

        if (AppConfig.appointmentRemindingTime > 0) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // The setting can drop to 0 after start, so each tick rechecks it and the task
                    // cancels its own timer.
                    if (AppConfig.appointmentRemindingTime == 0) {
                        timer?.cancel()
                        return
                    }
                    // Catching here keeps an exception from ending the Timer thread, so later
                    // ticks still run.
                    try {
                        val orderList = queryAppointmentOrders()
                        if (orderList.isNotEmpty()) {
                            // 有预约单时, 标记并弹窗提醒
                            for (item in orderList) {
                                OrderDb.getInstance().updateOrder(item)
                                WebOrderScanner.getInstance().enqueueOrder(item)
                            }
                            // Popup work must happen on the main thread, not the timer thread.
                            activity.runOnUiThread {
                                // This compares exact classes, so a subclass of either fragment
                                // gets no popup.
                                if (activity.currentFragment != null &&
                                    (activity.currentFragment?.javaClass == MainSellFragment::class.java ||
                                            activity.currentFragment?.javaClass == MainSearchFragment::class.java)
                                ) {
                                    // The popup is created once and reused on later ticks.
                                    if (tipPopup == null) {
                                        tipPopup = TipPopup(activity, activity)
                                    }
                                    tipPopup?.show(
                                        activity.window.decorView,
                                        ResourceHelper.getString(R.string.new_appointment_arrived)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 10000L, 60000L) // 延迟10秒后每分钟检查
        }
    }

    override fun stop() {
        timer?.cancel()
    }

    /**
     * 查询到期的预约单
     */
    private fun queryAppointmentOrders(): List<ProductOrderAndItems> {
        return OrderDb.getInstance().queryOrdersByRemindTime(AppConfig.appointmentRemindingTime)
    }
}
