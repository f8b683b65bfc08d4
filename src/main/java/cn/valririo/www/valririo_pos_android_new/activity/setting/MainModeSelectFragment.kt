/*
 * Shows a dialog with a two-row single-choice list: row 0 is menu mode and row 1 is scan mode. The
 * row matching AppConfig.menuMode starts ticked. Tapping a row sets a flag, closes the dialog and
 * reports whether position 0 was picked. onDismiss reads the flag, so only a close without a tap
 * reports onCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.app.AppConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Picks the cashier home's main mode: the menu (products by category) or scanning. The choice
 * goes to the Listener; leaving without one is its onCancel.
 */
class MainModeSelectFragment : BaseDialogFragment() {

    interface Listener {
        fun onModeSelected(isMenuMode: Boolean)

        fun onCancel()
    }

    private var listener: Listener? = null
    /**
     * Set before dismissal, so onDismiss, which runs on every close, can tell a pick from a
     * cancel.
     */
    private var selected = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val values = arrayOf(getString(R.string.main_mode_menu), getString(R.string.main_mode_scan))
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_value_selector, null, false)
        view.findViewById<TextView>(R.id.value_selector_title_tv).setText(R.string.main_mode)
        val listView = view.findViewById<ListView>(R.id.value_selector_lv)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, values)
        // Row 0 when menu mode is on, otherwise row 1.
        listView.setItemChecked(if (AppConfig.menuMode) 0 else 1, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            selected = true
            // Dismissal comes before the listener call. selected is already true, so onDismiss
            // skips onCancel.
            dismissAllowingStateLoss()
            listener?.onModeSelected(position == 0)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reached by a back press or an outside tap. With no listener set, nothing is told.
        if (!selected) listener?.onCancel()
    }

    companion object {
        /** firstRun: asked when the program first starts rather than from the settings. */
        @JvmStatic
        fun newInstance(firstRun: Boolean): MainModeSelectFragment {
            val fragment = MainModeSelectFragment()
            fragment.arguments = Bundle().apply { putBoolean("firstRun", firstRun) }
            return fragment
        }
    }
}
