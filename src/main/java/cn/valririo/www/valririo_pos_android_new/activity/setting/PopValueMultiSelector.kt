/*
 * A multi-choice dialog over a serialized list of SelectValue. newInstance packs the full list and
 * the current selection into the arguments. onCreateDialog shows each value's text in a checkable
 * ListView and pre-checks the entries whose uid matches a selected one. The confirm button hands
 * the checked subset, in list order, to the listener. The title and listener are kept in plain
 * fields, not in the arguments.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/** Picks any of a list of values; the ones checked on confirm go to an OnValuesSelectedListener. */
class PopValueMultiSelector : BaseDialogFragment() {

    interface OnValuesSelectedListener {
        fun onValuesSelected(selectValueArray: ArrayList<SelectValue>)
    }

    private var titleRes = 0
    /**
     * Kept only in this field; when it is null, confirm just closes the dialog.
     */
    private var listener: OnValuesSelectedListener? = null

    fun setTitle(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setCallback(listener: OnValuesSelectedListener?) {
        this.listener = listener
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val values = requireArguments().getSerializable(ARG_VALUES) as ArrayList<SelectValue>
        // A missing selection falls back to an empty list, so nothing starts checked.
        val selected = requireArguments().getSerializable(ARG_SELECTED) as ArrayList<SelectValue>? ?: ArrayList()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_value_multi_selector, null, false)
        val titleTv = view.findViewById<TextView>(R.id.value_selector_title_tv)
        if (titleRes != 0) titleTv.setText(titleRes) else titleTv.setText(R.string.comm_select_title)
        val listView = view.findViewById<ListView>(R.id.value_selector_lv)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // The adapter shows each value's text, and list positions equal indices in values. The
        // pre-checking and the filtering below both rely on that.
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, values.map { it.value })
        // Matching is by uid, so a selected entry only needs to share a uid with a value. For
        // example, values with uids [5,7,9] and a selection of [7] check only position 1.
        values.forEachIndexed { i, value -> listView.setItemChecked(i, selected.any { it.uid == value.uid }) }
        view.findViewById<Button>(R.id.value_selector_ok_btn).setOnClickListener {
            // The checked subset keeps the order of values. With uids [5,7,9] and positions 0 and
            // 2 checked, the listener gets the entries for 5 and 9.
            val checked = ArrayList(values.filterIndexed { i, _ -> listView.isItemChecked(i) })
            dismissAllowingStateLoss()
            // Called after dismissAllowingStateLoss. When nothing is checked, an empty list is
            // still delivered.
            listener?.onValuesSelected(checked)
        }
        dialog.setContentView(view)
        return dialog
    }

    companion object {
        private const val ARG_VALUES = "values"
        private const val ARG_SELECTED = "selected"

        /** selected: the values checked now (matched by uid). */
        fun newInstance(values: ArrayList<SelectValue>, selected: ArrayList<SelectValue>?): PopValueMultiSelector {
            val selector = PopValueMultiSelector()
            selector.arguments = Bundle().apply {
                putSerializable(ARG_VALUES, values)
                // A null selection is stored as an empty list.
                putSerializable(ARG_SELECTED, selected ?: ArrayList<SelectValue>())
            }
            return selector
        }
    }
}
