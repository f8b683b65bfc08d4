package app.print.waimai

import androidx.fragment.app.FragmentActivity
import app.kitchen.AppSettings
import cn.valririo.www.app.AppConfig
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * The receipt printer's paper, in characters a line, and the cashier home's main bar style
 * picker that goes with the printed and shown layouts.
 */
object PerfTracer {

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
