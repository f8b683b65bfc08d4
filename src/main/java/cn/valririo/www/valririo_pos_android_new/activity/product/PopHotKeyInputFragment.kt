/*
 * Shows a dialog for typing a numeric hot key for one product, and passes the entered number to
 * the dialog's callback. The product travels in the fragment arguments: newInstance stores it, and
 * onCreateDialog reads it back to fill in the name, the PLU code and any existing hot key.
 * onCreateDialog also connects the OK, cancel and close controls. onResume sets the window width
 * each time the dialog comes back into view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import app.ui.ViewIds

class PopHotKeyInputFragment : BaseDialogFragment() {

    private var product: Product? = null

    companion object Factory {
        /**
         * Serializes the product under the "product" key. onCreateDialog reads that key with
         * non-null assertions, so build the fragment through this factory and not through the bare
         * constructor.
         */
        fun newInstance(product: Product): PopHotKeyInputFragment {
            val popHotKeyInputFragment = PopHotKeyInputFragment()
            val b = Bundle()
            b.putSerializable("product", product)

            popHotKeyInputFragment.arguments = b
            return popHotKeyInputFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input_hotkey, null)
        product = arguments!!.getSerializable("product") as Product?
        var sdkProduct = product!!.sdkProduct

        view.findViewById<TextView>(ViewIds.product_name_tv).text = sdkProduct.name
        view.findViewById<TextView>(ViewIds.plu_code_tv).text = product!!.pluCode
        // Only a positive hot key is prefilled, and the cursor is placed after its digits. Zero or
        // a negative value leaves the field empty.
        if (product!!.hotKey > 0) {
            view.findViewById<EditText>(ViewIds.hot_key_et).setText(
                product!!.hotKey.toString()
            )
            view.findViewById<EditText>(ViewIds.hot_key_et)
                .setSelection(view.findViewById<EditText>(ViewIds.hot_key_et).length())
        }

        view.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            try {
                // toInt throws on empty text, non-digits or values outside Int range, for example
                // "12a". The catch then shows a toast and leaves the dialog open. Input "15"
                // dismisses the dialog and sends 15 under the extra "hotKey".
                val hotkey = (view.findViewById<EditText>(ViewIds.hot_key_et)).text.toString().toInt()
                dismissAllowingStateLoss()
                ClickUtil.hideKeyboard(view.findViewById<EditText>(ViewIds.hot_key_et))

                val intent = Intent()
                intent.putExtra("hotKey", hotkey)
                callback?.onConfirm(intent)
            } catch (e: Exception) {
                showToast("请输入数字！")
                e.printStackTrace()
            }
        }

        // Cancel and close both dismiss the dialog and hide the keyboard, but they report to
        // different callback methods, onCancel and onClose.
        view.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            dismissAllowingStateLoss()
            ClickUtil.hideKeyboard(view.findViewById<EditText>(ViewIds.hot_key_et))
            callback?.onCancel()
        }

        view.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            ClickUtil.hideKeyboard(view.findViewById<EditText>(ViewIds.hot_key_et))
            callback?.onClose()
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        // Sets the width from a dimension resource and lets the height wrap the content.
        window.setLayout(getDimen(R.dimen.icon_warning_dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private var viewCache: HashMap<Any, Any>? = null

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
