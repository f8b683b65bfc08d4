/*
 * A dialog that collects one value through an on-screen keyboard and hands it to a callback.
 * newInstance stores the title and an optional order item in the arguments. onCreateDialog reads
 * them back, inflates the layout, sets the title and attaches the keyboard to the value text view.
 * Cancel dismisses the dialog and calls onCancel. OK dismisses it and, when the input is not
 * empty, passes the text to onConfirm in an Intent extra named inputValue.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds

/**
 * 单条输入通用弹窗
 */
class InputCommonSingleDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Values are passed through the arguments Bundle so they are still there when the system
         * recreates the fragment.
         */
        fun newInstance(titleStr: String, needAllocationOrderItem: NeedAllocationOrderItem?): InputCommonSingleDialogFragment {
            val fragment = InputCommonSingleDialogFragment()
            val data = Bundle()
            data.putSerializable("item", needAllocationOrderItem)
            data.putString("titleStr", titleStr)
            fragment.arguments = data
            return fragment
        }
    }

    private var keyboard: KeyboardForAdapterItem? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val needAllocationOrderItem = requireArguments().getSerializable("item") as NeedAllocationOrderItem?
        val titleStr = requireArguments().getSerializable("titleStr") as String

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_input_common_single, null, false)
        val keyboardLl = view.findViewById<LinearLayout>(ViewIds.keyboard_ll)
        val valueTv = view.findViewById<TextView>(ViewIds.value_tv)
        val cancelBtn = view.findViewById<Button>(ViewIds.cancel_btn)
        val okBtn = view.findViewById<Button>(ViewIds.ok_btn)

        // 设置标题
        view.findViewById<TextView>(ViewIds.title_tv).text = titleStr

        // 初始化键盘
        keyboard = KeyboardForAdapterItem(activity)
        // The keyboard view is added only to an empty container, so a second keyboard is never
        // stacked into it. The keyboard is bound to valueTv.
        if (keyboardLl.childCount == 0) {
            keyboardLl.addView(keyboard!!.createKeyboardView(valueTv))
        }

        // 取消按钮
        cancelBtn.setOnClickListener {
            dismiss()
            callback?.onCancel()
        }

        // 确定按钮
        okBtn.setOnClickListener {
            // The dialog is dismissed first in every case. With no callback nothing else happens.
            // Empty input only shows a toast that names the title, so onConfirm never receives an
            // empty string.
            dismiss()
            if (callback == null) return@setOnClickListener

            val inputValue = valueTv.text.toString()
            if (TextUtils.isEmpty(inputValue)) {
                showToast(getString(R.string.please_input_first, titleStr))
                return@setOnClickListener
            }

            val intent = Intent()
            // Callers read the entered text as a string from the inputValue extra.
            intent.putExtra("inputValue", inputValue)
            callback?.onConfirm(intent)
        }

        dialog.setContentView(view)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
