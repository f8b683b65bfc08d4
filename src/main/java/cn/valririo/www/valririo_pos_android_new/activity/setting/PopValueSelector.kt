/*
 * A single-choice dialog over a string array. newInstance puts the event type, the values and the
 * current index into the arguments. onCreateDialog lists the values with the current one checked.
 * A tap reports the choice twice: as a SettingEvent on the bus and to the optional listener. The
 * selected flag links select and onDismiss, so the listener hears onCancel only when the dialog
 * closes without a tap.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Picks one of a list of values. The choice goes out as a SettingEvent of the selector's type
 * with the chosen index (valueInt) and text (valueString), and to an OnValueSelectedListener.
 */
class PopValueSelector : BaseDialogFragment() {

    interface OnValueSelectedListener {
        fun onValueSelected(position: Int, value: String)

        fun onCancel()
    }

    private var titleRes = 0
    private var valueSelectedListener: OnValueSelectedListener? = null
    /**
     * Set first in select, so onDismiss skips onCancel when that dismissal reaches it.
     */
    private var selected = false

    fun setTitle(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setOnValueSelectedListener(listener: OnValueSelectedListener?) {
        valueSelectedListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val args = requireArguments()
        // A missing array gives an empty list, so no item can be tapped.
        val values = args.getStringArray(ARG_VALUES) ?: emptyArray()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_value_selector, null, false)
        val titleTv = view.findViewById<TextView>(R.id.value_selector_title_tv)
        if (titleRes != 0) titleTv.setText(titleRes) else titleTv.setText(R.string.comm_select_title)
        val listView = view.findViewById<ListView>(R.id.value_selector_lv)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, values)
        // Defaults to -1. An index outside the array, such as -1 or values.size, checks nothing
        // instead of throwing.
        val current = args.getInt(ARG_INDEX, -1)
        if (current in values.indices) listView.setItemChecked(current, true)
        // A tap selects and closes at once; the dialog has no confirm button.
        listView.setOnItemClickListener { _, _, position, _ -> select(position, values[position]) }
        dialog.setContentView(view)
        return dialog
    }

    private fun select(position: Int, value: String) {
        selected = true
        // The dialog is dismissed before the event is posted and before the listener is called.
        dismissAllowingStateLoss()
        BusProvider.getInstance().post(SettingEvent().apply {
            // valueInt carries the position and valueString the text. For example, values
            // ["A","B"] and a tap on B post valueInt 1 and valueString "B".
            type = requireArguments().getInt(ARG_TYPE)
            valueInt = position
            valueString = value
        })
        valueSelectedListener?.onValueSelected(position, value)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal that did not come through select reports onCancel.
        if (!selected) valueSelectedListener?.onCancel()
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_VALUES = "values"
        private const val ARG_INDEX = "index"

        /** type names the SettingEvent of the choice; index is the value chosen now (-1: none). */
        fun newInstance(type: Int, values: Array<String>, index: Int): PopValueSelector {
            val selector = PopValueSelector()
            selector.arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putStringArray(ARG_VALUES, values)
                putInt(ARG_INDEX, index)
            }
            return selector
        }

        /**
         * Same as newInstance.
         */
        fun create(type: Int, values: Array<String>, index: Int): PopValueSelector = newInstance(type, values, index)
    }
}
