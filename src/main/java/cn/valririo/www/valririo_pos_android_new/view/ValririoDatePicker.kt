/*
 * A dialog fragment that builds its content in onCreateDialog from the "date" argument stored by
 * newInstance. It keeps a lunar-date label in step with the DatePicker and ends with either a
 * chosen date or a cancel. The title, description and callback are plain fields read when the
 * dialog is built, so they must be set before it is shown. The selected flag tells onDismiss
 * whether OK closed the dialog, so a set callback hears exactly one of its two calls per showing.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import calendar.LunarDate
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.util.Calendar

/**
 * Picks a day; the lunar date of the day picked is shown under it, and both go back to the
 * DateCallback as a LunarDate. It opens at the given date ("yyyy-M-d", a time after it is
 * ignored), or today when that cannot be read.
 */
class ValririoDatePicker : BaseDialogFragment() {

    /**
     * onDateSelected follows OK. onCancel follows any other way the dialog goes away.
     */
    interface DateCallback {
        fun onDateSelected(date: LunarDate)

        fun onCancel()
    }

    /**
     * 0 means unset: the layout's own title stays, and the description line stays hidden.
     */
    private var titleRes = 0
    private var descRes = 0
    private var dateCallback: DateCallback? = null
    /**
     * Set just before the OK button dismisses, so that onDismiss can tell OK from the cancel
     * button or any other dismissal.
     */
    private var selected = false

    fun setTitle(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    /** A line under the title telling what the date is for. */
    fun setDesc(descRes: Int) {
        this.descRes = descRes
    }

    fun setDateCallback(callback: DateCallback?) {
        dateCallback = callback
    }

    fun setCallback(callback: DateCallback?) {
        dateCallback = callback
    }

    /** What the date is for, as the caller counts them. */
    fun getMode(): Int = requireArguments().getInt(ARG_MODE)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_date_picker, null, false)
        if (titleRes != 0) view.findViewById<TextView>(R.id.date_picker_title_tv).setText(titleRes)
        val descTv = view.findViewById<TextView>(R.id.date_picker_desc_tv)
        if (descRes != 0) {
            descTv.setText(descRes)
            descTv.visibility = View.VISIBLE
        }
        val lunarTv: TextView = view.findViewById<TextView>(R.id.date_picker_lunar_tv)!!
        // start holds the year, the month as 1 to 12, and the day. DatePicker counts months from
        // 0, so init gets the month lowered by one. The change listener and OK raise it again,
        // because LunarDate takes the 1-based month.
        val start = parse(requireArguments().getString(ARG_DATE))
        val picker = view.findViewById<DatePicker>(R.id.date_picker_dp)
        picker.init(start[0], start[1] - 1, start[2]) { _, y, m, d -> showLunar(lunarTv, LunarDate(y, m + 1, d)) }
        // The listener handed to init covers later changes, so the lunar text for the opening date
        // is set here.
        showLunar(lunarTv, LunarDate(start[0], start[1], start[2]))
        view.findViewById<TextView>(R.id.date_picker_cancel_btn).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.date_picker_ok_btn).setOnClickListener {
            // selected must be true before dismissing, since the dismissal leads to onDismiss,
            // which would otherwise report a cancel.
            selected = true
            dismissAllowingStateLoss()
            dateCallback?.onDateSelected(LunarDate(picker.year, picker.month + 1, picker.dayOfMonth))
        }
        dialog.setContentView(view)
        return dialog
    }

    private fun showLunar(view: TextView, date: LunarDate) {
        // The three values of lunarDate fill the comm_lunar_date format in order 0, 1, 2.
        val lunar = date.lunarDate
        view.text = getString(R.string.comm_lunar_date, lunar[0], lunar[1], lunar[2])
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The cancel button and every dismissal other than OK end here.
        if (!selected) dateCallback?.onCancel()
    }

    companion object {
        private const val ARG_DATE = "date"
        private const val ARG_MODE = "mode"

        /** {year, month (1-12), day} of "yyyy-M-d[ ...]", today when it cannot be read. */
        fun parse(text: String?): IntArray {
            // Text after the first space, such as a time, is dropped, and the rest is split on
            // '-'. Parts that are not whole numbers are then dropped by mapNotNull, so "x-3-7"
            // leaves two numbers and falls through to today.
            val parts = text?.trim()?.substringBefore(' ')?.split('-')
            val numbers = parts?.mapNotNull { it.toIntOrNull() }
            // Accepts exactly three numbers, with the month in 1..12 and the day in 1..31. Null or
            // blank text, or anything else, falls through to today.
            if (numbers != null && numbers.size == 3 && numbers[1] in 1..12 && numbers[2] in 1..31) {
                return numbers.toIntArray()
            }
            val today = Calendar.getInstance()
            // Calendar.MONTH counts from 0, hence +1 to match the 1-based month returned above.
            return intArrayOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        }

        @JvmOverloads
        fun newInstance(date: String?, mode: Int = 0): ValririoDatePicker {
            val picker = ValririoDatePicker()
            // Date and mode travel in the arguments bundle, which onCreateDialog and getMode read
            // back through requireArguments.
            picker.arguments = Bundle().apply {
                putString(ARG_DATE, date)
                putInt(ARG_MODE, mode)
            }
            return picker
        }

        fun create(date: String?, mode: Int): ValririoDatePicker = newInstance(date, mode)
    }
}
