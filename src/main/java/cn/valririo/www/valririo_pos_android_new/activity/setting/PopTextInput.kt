package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Asks for one line of text. The confirmed text goes out as a SettingEvent of the input's type,
 * with the caller's uid and the text as valueString.
 */
class PopTextInput : BaseDialogFragment() {

    private var titleRes = 0

    fun setTitle(titleRes: Int) {
        this.titleRes = titleRes
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val args = requireArguments()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_text_input, null, false)
        val titleTv = view.findViewById<TextView>(R.id.text_input_title_tv)
        if (titleRes != 0) titleTv.setText(titleRes)
        val inputEt = view.findViewById<EditText>(R.id.text_input_et)
        // The keyboard the input asks for (an android.text.InputType class); what may be typed
        // stays free.
        inputEt.setRawInputType(args.getInt(ARG_INPUT_TYPE))
        inputEt.setText(args.getString(ARG_TEXT))
        view.findViewById<TextView>(R.id.text_input_ok_tv).setOnClickListener {
            BusProvider.getInstance().post(SettingEvent().apply {
                type = args.getInt(ARG_TYPE)
                uid = args.getLong(ARG_UID)
                valueString = inputEt.text.toString().trim()
            })
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_input_cancel_tv).setOnClickListener { dismissAllowingStateLoss() }
        dialog.setContentView(view)
        return dialog
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_TEXT = "text"
        private const val ARG_UID = "uid"
        private const val ARG_INPUT_TYPE = "inputType"

        /** type names the SettingEvent of the answer, uid the thing it is for. */
        fun create(type: Int, text: String?, uid: Long, inputType: Int): PopTextInput {
            val input = PopTextInput()
            input.arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putString(ARG_TEXT, text)
                putLong(ARG_UID, uid)
                putInt(ARG_INPUT_TYPE, inputType)
            }
            return input
        }
    }
}
