package app.print.waimai

import android.os.SystemClock
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import app.log.AppLog
import app.kitchen.AppSettings
import cn.valririo.www.app.AppConfig
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * The receipt printer's paper, in characters a line, and the cashier home's main bar style
 * picker that goes with the printed and shown layouts; also the scan timing trace: the cashier
 * home's key handling and product adding mark their stages from the scan key's time, and the pay
 * screen marks when it shows its amounts and when it closes.
 */
object PerfTracer {

    private const val TAG = "perf"

    /** Uptime of the scan key that started the running trace, 0 while none runs. */
    @Volatile
    private var traceStart = 0L

    /** A stage of the key's handling, in ms from the key's own time; "start" begins a trace. */
    @JvmStatic
    fun record(owner: Any, stage: String, event: KeyEvent, detail: String) {
        if (stage == "start") {
            traceStart = event.eventTime
        }
        write(owner, stage, SystemClock.uptimeMillis() - event.eventTime, detail)
    }

    /** The key's arrival at onKeyDown, in ms from the key's own time. */
    @JvmStatic
    fun trace(owner: Any, stage: String, event: KeyEvent, detail: String) {
        write(owner, stage, SystemClock.uptimeMillis() - event.eventTime, detail)
    }

    /** A stage of adding a product, in ms from start (an uptime). */
    @JvmStatic
    fun mark(owner: Any, stage: String, start: Long, detail: String) {
        write(owner, stage, SystemClock.uptimeMillis() - start, detail)
    }

    /** The pay screen shows its amounts: ms from the scan key that started the trace. */
    @JvmStatic
    fun trace(owner: Any) {
        val start = traceStart
        if (start > 0) {
            write(owner, "payShown", SystemClock.uptimeMillis() - start, "")
        }
    }

    /** The pay screen closes: the running trace ends. */
    @JvmStatic
    fun stop(owner: Any) {
        val start = traceStart
        if (start > 0) {
            traceStart = 0L
            write(owner, "stop", SystemClock.uptimeMillis() - start, "")
        }
    }

    private fun write(owner: Any, stage: String, ms: Long, detail: String) {
        AppLog.debug(TAG, owner.javaClass.simpleName, " ", stage, " ", ms, "ms ", detail)
    }

    /** Characters a line of the receipt paper: 32 on 58 mm, 64 on 110 mm and wider, else 48. */
    @JvmStatic
    fun paperWidth(): Int {
        val paper = AppSettings.getTicketTempInfo() ?: ""
        val mm = paper.filter { it.isDigit() }.toIntOrNull() ?: 80
        return when {
            mm <= 58 -> 32
            mm >= 110 -> 64
            else -> 48
        }
    }

    /** Asks for the main bar style (R.array.main_bar_styles) and keeps the one chosen. */
    @JvmStatic
    fun show(activity: FragmentActivity) {
        val styles = activity.resources.getStringArray(R.array.main_bar_styles)
        val selector = PopValueSelector.newInstance(0, styles, AppConfig.mainBarStyle)
        selector.setTitle(R.string.main_bar_style)
        selector.setOnValueSelectedListener(object : PopValueSelector.OnValueSelectedListener {
            override fun onValueSelected(position: Int, value: String) {
                AppSettings.setMainBarMenuStyle(position)
                AppConfig.mainBarStyle = position
            }

            override fun onCancel() {
            }
        })
        selector.show(activity)
    }
}
