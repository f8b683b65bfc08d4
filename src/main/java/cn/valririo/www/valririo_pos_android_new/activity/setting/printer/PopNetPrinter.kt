/*
 * Shows a dialog for entering a network printer or KDS IP address, then reports the result through
 * callback. onCreateView sets the title, fills in the IP field, toggles which setting rows are
 * visible based on isKds and printerUid, and wires the three bottom buttons to onClick. onClick
 * routes each click to cancel, printTestPage or confirmIp. cancel and confirmIp hide the keyboard,
 * dismiss the dialog and invoke callback, while printTestPage only sends a test job. callback is
 * lateinit, so it must be assigned before cancel or confirm is pressed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.config.AppGlobals
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterNetBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PrinterBottomLlBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtils

/**
 * @Description: IP输入Dialog
 */
class PopNetPrinter(
    private val type: Int,
    private val deviceType: Int,
    private val printerUid: Long,
    private val ip: String?,
    // 是否是显示KDS（后厨）
    private val isKds: Boolean
) : BaseDialogFragment(), View.OnClickListener {
    /**
     * Both bindings exist only between onCreateView and onDestroyView, and the handlers
     * dereference them with !!.
     */
    private var binding: PopPrinterNetBinding? = null
    private var bottomBinding: PrinterBottomLlBinding? = null

    // 回调
    lateinit var callback: (String, Boolean) -> Unit

    // 默认IP，获取当前设备的IP
    private var defaultIp: String = ""

    /**
     * Matches the clicked view by identity against the three bottom buttons; a click from any
     * other view does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            bottomBinding!!.cancelBtn -> {
                cancel()
            }

            bottomBinding!!.printTestBtn -> {
                printTestPage()
            }

            bottomBinding!!.confirmBtn -> {
                confirmIp()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PopPrinterNetBinding.inflate(inflater, container, false)
        // The bottom bar is bound from the printer_bottom_ll view inside the main layout, so its
        // buttons belong to the same inflated tree.
        bottomBinding =
            PrinterBottomLlBinding.bind(binding!!.root.findViewById(R.id.printer_bottom_ll))

        //标题，提示语
        if (isKds) {
            binding!!.titleBar.setTitleName(R.string.printer_kds)
            binding!!.ipLabelTv.setText(R.string.printer_kds_ip_str)
        } else {
            val labelTitleStr = if (printerUid == 3L) {
                getString(R.string.net_label_printer)
            } else {
                getString(R.string.net_printer)
            }
            binding!!.titleBar.setTitleName(labelTitleStr)
        }

        // IP输入框,最后一个小数点，无IP则使用默认
        if (ip?.isNotEmpty() == true && ClickUtil.ipv4AddressCheck(ip)) {
            binding!!.ipEt.setText(ip)
        } else {
            val currentIp: String? = ClickUtil.getCurrentIp()
            defaultIp = if (!StringUtils.isEmpty(currentIp)) {
                currentIp!!.substring(0, currentIp.lastIndexOf(".") + 1)
            } else {
                getString(R.string.default_input_ip)
            }
            binding!!.ipEt.setText(defaultIp)
        }
        // Puts the cursor at the end of the prefilled text.
        binding!!.ipEt.setSelection(binding!!.ipEt.length())


        binding!!.titleBar.findViewById<ImageView>(R.id.close_ib).apply {
            setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

        //配置项显示
        if (printerUid == 3L) {
            binding!!.topMarginTv.visibility = View.VISIBLE
            binding!!.topMarginEt.visibility = View.VISIBLE
            binding!!.leftMarginTv.visibility = View.VISIBLE
            binding!!.leftMarginEt.visibility = View.VISIBLE
            binding!!.lineHeightTv.visibility = View.VISIBLE
            binding!!.lineHeightEt.visibility = View.VISIBLE
            //隐藏跳行
            binding!!.tailLinesTv.visibility = View.GONE
            binding!!.tailLinesEt.visibility = View.GONE
        } else {
            binding!!.topMarginTv.visibility = View.GONE
            binding!!.topMarginEt.visibility = View.GONE
            binding!!.leftMarginTv.visibility = View.GONE
            binding!!.leftMarginEt.visibility = View.GONE
            binding!!.lineHeightTv.visibility = View.GONE
            binding!!.lineHeightEt.visibility = View.GONE

            binding!!.tailLinesTv.visibility = View.VISIBLE
            binding!!.tailLinesEt.visibility = View.VISIBLE

            if (isKds) {
                //显示KDS、端口号、跳行都不显示
                binding!!.portStrTv.visibility = View.GONE
                binding!!.portEt.visibility = View.GONE
                binding!!.tailLinesTv.visibility = View.GONE
                binding!!.tailLinesEt.visibility = View.GONE
            }
        }

        bottomBinding!!.cancelBtn.setOnClickListener(this)
        bottomBinding!!.printTestBtn.setOnClickListener(this)
        bottomBinding!!.confirmBtn.setOnClickListener(this)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomBinding = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sizing is done in onResume, when the dialog window exists, using fixed dimension
        // resources for both width and height.
        dialog!!.window!!.setLayout(
            getDimen(R.dimen.dialog_width_main_mode_select),
            getDimen(R.dimen.validate_tuangou_coupon_height)
        )
    }

    /**
     * 输入IP后，点击确定，需要做IP校验
     */
    private fun confirmIp() {
        val ip: String = binding!!.ipEt.text.toString()
        // The input is rejected only when it is non-empty, differs from the untouched defaultIp
        // prefix and fails ipv4AddressCheck. An empty field or the unchanged prefix is passed to
        // the callback as it is.
        if (!StringUtils.isEmpty(ip) && (ip != defaultIp) && !ClickUtil.ipv4AddressCheck(ip)) {
            showToast(R.string.input_ip_error)
        } else {
            ClickUtil.hideKeyboard(binding!!.ipEt)
            dismissAllowingStateLoss()

            // 回调方法
            callback.invoke(ip, isKds)
        }
    }

    /**
     * 关闭当前Dialog
     */
    private fun cancel() {
        ClickUtil.hideKeyboard(binding!!.ipEt)
        dismissAllowingStateLoss()

        // 回调方法
        callback.invoke("", false)
    }

    /**
     * IP合格后，打印测试页
     */
    private fun printTestPage() {
        val ip: String = binding!!.ipEt.text.toString()
        // Unlike confirmIp, a test print requires a non-empty, valid IPv4 address, so the prefix
        // default is rejected here.
        if (ip != "" && ClickUtil.ipv4AddressCheck(ip)) {
            val printerType =
                if (printerUid == 3L) 1 else 0
            AppGlobals.printFormatHelper.printTestPage(ip, printerType)
        } else {
            showToast(R.string.input_ip_error)
        }
    }
}
