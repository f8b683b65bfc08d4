/*
 * A dialog that lets the user choose between two sync modes, incremental and coverage, and reports
 * the choice through callback. The two LinearLayouts act as an exclusive toggle pair: their
 * activated state is the selection, and a bold label mirrors it. Incremental is preselected.
 * Confirming coverage needs extra presses of OK, counted in confirmCount, before the dialog
 * dismisses and sends an Intent whose boolean extra "coverage" carries the result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

class PopStudyListSyncMode : BaseDialogFragment(), View.OnClickListener {

    /**
     * Counts OK presses already turned into a warning. It is never reset, so switching away and
     * back does not restart the count.
     */
    private var confirmCount: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        d.setContentView(
            inflater.inflate(
                R.layout.pop_study_list_sync_mode,
                null,
                false
            )
        )

        d.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        d.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        d.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        d.findViewById<LinearLayout>(R.id.increment_ll).setOnClickListener(this)
        d.findViewById<LinearLayout>(R.id.coverage_ll).setOnClickListener(this)
        //默认选中增量
        d.findViewById<LinearLayout>(R.id.increment_ll).isActivated = true

        return d
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Close and cancel act the same way: dismiss, then report cancellation.
            R.id.close_ib -> {
                dismiss()
                callback?.onCancel()
            }
            R.id.cancel_btn -> {
                dismiss()
                callback?.onCancel()
            }
            R.id.ok_btn -> {
                // Both toggles can be off, because tapping a selected one clears it; OK then shows
                // a toast and keeps the dialog open.
                if (!dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated
                    && !dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated
                ) {
                    showToast("请选择同步方式")
                    return
                }
                // With coverage selected, the first two OK presses only warn and raise
                // confirmCount to 1 and then 2; the third press passes and confirms.
                if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated && confirmCount < 2) {
                    confirmCount++
                    showToast("覆盖会清空本地数据，请再次确认")
                    return
                }

                dismiss()
                // The extra is true for coverage and false for incremental.
                callback?.onConfirm(Intent().apply { putExtra("coverage", dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated) })
            }
            R.id.increment_ll -> {
                // Tapping toggles this option. Turning it on clears the other option and moves the
                // bold to this label, while turning it off only unbolds this label.
                dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated =
                    !dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated
                if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated) dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated =
                    false
                if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated) dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface =
                    Typeface.DEFAULT
                if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated) dialog!!.findViewById<TextView>(R.id.increment_tv).typeface =
                    Typeface.DEFAULT_BOLD
                else dialog!!.findViewById<TextView>(R.id.increment_tv).typeface = Typeface.DEFAULT
            }
            R.id.coverage_ll -> {
                // Same as the incremental branch with the two options swapped.
                dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated =
                    !dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated
                if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated) dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated =
                    false
                if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated) dialog!!.findViewById<TextView>(R.id.increment_tv).typeface =
                    Typeface.DEFAULT
                if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated) dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface =
                    Typeface.DEFAULT_BOLD
                else dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface = Typeface.DEFAULT
            }
        }
    }
}
