/*
 * Lets the user pick a product unit in a dialog built from a shared value-selector layout.
 * newInstance puts the unit list and the current unit into the arguments. onCreateDialog reads
 * them back, titles the layout with the unit string, lists the unit names in single-choice mode
 * and checks the first unit whose uid matches the current one. A tap dismisses the dialog and
 * passes units[position] to the listener set by setCallback; with no listener, the tap only
 * dismisses.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.leapad.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/** Picks a product's unit from the units synced to the till; the one tapped goes to the listener. */
class PopupProductUnitSelector : BaseDialogFragment() {

    interface OnUnitSelectedListener {
        fun onUnitSelected(unit: SyncProductUnit?)
    }

    private var listener: OnUnitSelectedListener? = null

    fun setCallback(listener: OnUnitSelectedListener?) {
        this.listener = listener
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base class's dialog is kept; only its content view is replaced at the end.
        val dialog = super.onCreateDialog(savedInstanceState)
        val units = requireArguments().getSerializable(ARG_UNITS) as ArrayList<SyncProductUnit>
        val current = requireArguments().getSerializable(ARG_CURRENT) as SyncProductUnit?
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_value_selector, null, false)
        view.findViewById<TextView>(R.id.value_selector_title_tv).setText(R.string.unit)
        val listView = view.findViewById<ListView>(R.id.value_selector_lv)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, units.map { it.name })
        // Gives -1 when current is null or no uid matches, and then nothing is checked. For
        // example, units with uids 3, 7, 7 and a current uid of 7 give index 1.
        val index = units.indexOfFirst { current != null && it.uid == current.uid }
        if (index >= 0) listView.setItemChecked(index, true)
        // position indexes units directly because the adapter was built from units.map, which
        // keeps the list's order.
        listView.setOnItemClickListener { _, _, position, _ ->
            dismissAllowingStateLoss()
            listener?.onUnitSelected(units[position])
        }
        dialog.setContentView(view)
        return dialog
    }

    companion object {
        private const val ARG_UNITS = "units"
        private const val ARG_CURRENT = "current"

        fun newInstance(units: ArrayList<SyncProductUnit>, current: SyncProductUnit?): PopupProductUnitSelector {
            val selector = PopupProductUnitSelector()
            selector.arguments = Bundle().apply {
                putSerializable(ARG_UNITS, units)
                putSerializable(ARG_CURRENT, current)
            }
            return selector
        }
    }
}
