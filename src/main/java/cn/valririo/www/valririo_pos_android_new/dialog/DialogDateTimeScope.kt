/*
 * Offers three time-scope choices and reports the picked one to the callback as an integer code.
 * The day, am and pm buttons each send a fixed code through sendScopeResult, which then dismisses.
 * The close button dismisses without reporting anything.
 */
package cn.valririo.www.valririo_pos_android_new.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds

class DialogDateTimeScope : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.dialog_date_time_scope, null, false)

        rootView.findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            // No callback call here, so the host cannot tell a close apart from the dialog simply
            // going away.
            dismissAllowingStateLoss()
        }

        rootView.findViewById<Button>(ViewIds.scope_day_btn).setOnClickListener {
            // Codes are fixed per button: scope_day_btn sends 0, scope_am_btn 1, scope_pm_btn 2.
            sendScopeResult(0)
        }

        rootView.findViewById<Button>(ViewIds.scope_am_btn).setOnClickListener {
            sendScopeResult(1)
        }

        rootView.findViewById<Button>(ViewIds.scope_pm_btn).setOnClickListener {
            sendScopeResult(2)
        }

        dialog.setContentView(rootView)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The callback receives the code under "scopeType" before the dismiss. Without a callback the
     * dialog still closes and the choice is lost.
     */
    private fun sendScopeResult(scopeType: Int) {
        callback?.onResult(Intent().apply {
            putExtra("scopeType", scopeType)
        })
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DialogDateTimeScope {
            return DialogDateTimeScope()
        }
    }
}
