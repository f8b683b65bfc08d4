/*
 * A dialog fragment that builds its content in onCreateDialog around one Calendar. The Calendar
 * starts at now and is moved to the "dateTime" argument when that parses. It then seeds a
 * DatePicker and a 24-hour TimePicker. On OK it is set from both pickers and formatted back with
 * the same pattern. The selected flag lets onDismiss tell OK from any other close, so a set
 * listener hears one of its two calls. The title and listener are plain fields read when the
 * dialog is built.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date and a time of day, "yyyy-MM-dd HH:mm"; it opens at the given one (or now when
 * that cannot be read).
 */
class ValririoDateTimePicker : BaseDialogFragment() {

    interface OnDateTimeSelectedListener {
        fun onDateTimeSelected(dateTime: String)

        fun onCancel()
    }

    private var titleRes = 0
    private var listener: OnDateTimeSelectedListener? = null
    private var selected = false

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setListener(listener: OnDateTimeSelectedListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_date_time_picker, null, false)
        if (titleRes != 0) view.findViewById<TextView>(R.id.date_time_title_tv).setText(titleRes)
        val calendar = Calendar.getInstance()
        try {
            // A null argument becomes "", which parse rejects with a ParseException, leaving the
            // calendar at now.
            FORMAT.get()!!.parse(requireArguments().getString(ARG_DATE_TIME) ?: "")?.let { calendar.time = it }
        } catch (e: ParseException) {
            // opens at now
        }
        val datePicker = view.findViewById<DatePicker>(R.id.date_time_date_dp)
        // DatePicker and Calendar both count months from 0, so no shift is needed here or on OK.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val timePicker = view.findViewById<TimePicker>(R.id.date_time_time_tp)
        timePicker.setIs24HourView(true)
        timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = calendar.get(Calendar.MINUTE)
        view.findViewById<TextView>(R.id.date_time_cancel_btn).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.date_time_ok_btn).setOnClickListener {
            // Seconds are zeroed. Milliseconds keep the calendar's earlier value, but the
            // minute-level format shows neither.
            calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
            // Set before dismissing, so that the onDismiss this leads to does not report a cancel.
            selected = true
            dismissAllowingStateLoss()
            listener?.onDateTimeSelected(FORMAT.get()!!.format(calendar.time))
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!selected) listener?.onCancel()
    }

    companion object {
        private const val ARG_DATE_TIME = "dateTime"
        /**
         * SimpleDateFormat is not thread-safe, so ThreadLocal gives each thread its own instance.
         * Locale.US keeps the formatted digits ASCII whatever the device locale.
         */
        private val FORMAT = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US) }

        fun newInstance(dateTime: String?): ValririoDateTimePicker {
            val picker = ValririoDateTimePicker()
            picker.arguments = Bundle().apply { putString(ARG_DATE_TIME, dateTime) }
            return picker
        }
    }
}
