/*
 * Shows a receipt printer's details in a dialog where the user can edit its IP, send a test print
 * and choose a local or cloud connection. newInstance stores the printer and an optional callback
 * before the view is created. onCreateView inflates the layout, and initView fills in the fields,
 * installs the checkbox listeners and routes the close, test, cancel and confirm buttons to
 * onClick. The two checkboxes are kept mutually exclusive through connectionType, with
 * suppressListeners guarding changes made in code. Confirming passes only the IP text to the
 * callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.AppGlobals
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopReceiptPrinterDetailBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.LocalClientPrinter

/**
 * 收款打印机详情页面
 */
class PopReceiptPrinterDetail : BaseDialogFragment(), View.OnClickListener {

    // 连接方式枚举
    private enum class ConnectionType {
        LOCAL, // 本地打印机
        CLOUD  // 云打印机
    }

    /**
     * Set to true while updateCheckBoxes changes the boxes in code, so the listeners ignore any
     * events those changes raise.
     */
    private var suppressListeners = false

    companion object {
        /**
         * The fields are assigned directly, so printer must be set through this method before
         * initView reads it.
         */
        fun newInstance(
            printer: LocalClientPrinter,
            callback: ((String) -> Unit)? = null
        ): PopReceiptPrinterDetail {
            val fragment = PopReceiptPrinterDetail()
            fragment.printer = printer
            fragment.callback = callback
            return fragment
        }
    }

    private lateinit var printer: LocalClientPrinter

    private var callback: ((String) -> Unit)? = null

    private var binding: PopReceiptPrinterDetailBinding? = null

    // 默认IP，获取当前设备的IP
    private var defaultIp: String? = null

    // 上次测试打印时间
    private var lastTestPrintTime: Long = 0

    /**
     * Stays null until a checkbox is touched; updateCheckBoxes treats null like CLOUD, so the
     * cloud box starts checked.
     */
    private var connectionType: ConnectionType? = null

    /**
     * 关闭弹窗
     */
    private fun closeDialog() {
        ClickUtil.hideKeyboard(binding!!.ipEt)
        ClickUtil.hideKeyboard(binding!!.portEt)
        dismissAllowingStateLoss()
    }

    private fun setCheckListeners() {
        binding!!.localPrinterCb.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListeners) return@setOnCheckedChangeListener
            // Checking a box selects its type. Unchecking it while the other box is also unchecked
            // keeps the same type, so updateCheckBoxes re-checks it rather than leaving both boxes
            // off.
            if (isChecked) {
                connectionType = ConnectionType.LOCAL
            } else if (!binding!!.cloudPrinterCb.getIsChecked()) {
                connectionType = ConnectionType.LOCAL
            }
            // Redraws both boxes from connectionType after each handled change.
            updateCheckBoxes()
        }
        binding!!.cloudPrinterCb.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListeners) return@setOnCheckedChangeListener
            if (isChecked) {
                connectionType = ConnectionType.CLOUD
            } else if (!binding!!.localPrinterCb.getIsChecked()) {
                connectionType = ConnectionType.CLOUD
            }
            updateCheckBoxes()
        }
    }


    // 初始化控件
    private fun initView() {
        val currentIp: String? = ClickUtil.getCurrentIp()
        // The subtitle shows the device IP, or -- when none is available.
        binding!!.titleBar.setSubName(
            if (currentIp.isNullOrEmpty()) getString(
                R.string.local_ip_plain,
                "--"
            ) else getString(R.string.local_ip_plain, currentIp)
        )

        defaultIp = if (!StringUtils.isEmpty(currentIp) && ClickUtil.ipv4AddressCheck(currentIp)) {
            currentIp!!.substring(0, currentIp.lastIndexOf(".") + 1)
        } else {
            getString(R.string.default_input_ip)
        }

        val ip: String? = printer.ip
        if (ip?.isNotEmpty() == true && ClickUtil.ipv4AddressCheck(ip)) {
            binding!!.ipEt.setText(ip)
        } else {
            binding!!.ipEt.setText(defaultIp)
        }
        binding!!.ipEt.setSelection(binding!!.ipEt.length())

        // The port field is always filled with the same fixed value; the printer's data is not
        // read for it.
        binding!!.portEt.setText("7890")
        binding!!.portEt.setSelection(binding!!.portEt.length())

        binding!!.deviceTypeValueTv.text = printer.showOrderTypeContent

        setCheckListeners()
        updateCheckBoxes()


        binding!!.titleBar.getCloseView().setOnClickListener(this)
        binding!!.printTestBtn.setOnClickListener(this)
        binding!!.cancelBtn.setOnClickListener(this)
        binding!!.confirmBtn.setOnClickListener(this)

    }


    /**
     * 确认IP设置
     */
    private fun confirmIp() {
        val ip: String = binding!!.ipEt.text.toString()
        // The input is rejected only when it is non-empty, differs from defaultIp and fails
        // ipv4AddressCheck. An empty field or the untouched prefix is still passed on.
        if (!StringUtils.isEmpty(ip) && (ip != defaultIp) && !ClickUtil.ipv4AddressCheck(ip)) {
            showToast(R.string.input_ip_error)
        } else {
            closeDialog()

            // 回调方法
            callback?.invoke(ip)
        }
    }

    /**
     * IP合格后，打印测试页
     */
    private fun printTestPage() {
        val ip: String = binding!!.ipEt.text.toString()
        if (ip.isNotEmpty() && ClickUtil.ipv4AddressCheck(ip)) {
            // 频繁点击检测
            val currentTime = System.currentTimeMillis()
            // Test prints are limited to one per 3000 ms. A click at 10000 prints, one at 12000
            // shows print_test_warning, and one at 13500 prints again. lastTestPrintTime starts at
            // 0, so the first click goes through.
            if (currentTime - lastTestPrintTime > 3000) {
                lastTestPrintTime = currentTime
                // This dialog always sends printer type 0.
                AppGlobals.printFormatHelper.printTestPage(ip, 0)
            } else {
                showToast(R.string.print_test_warning)
            }
        } else {
            showToast(R.string.input_ip_error)
        }
    }

    /**
     * 更新复选框显示状态
     */
    private fun updateCheckBoxes() {
        // The flag is raised around both setIsChecked calls and lowered afterwards, so the
        // listeners return early during them.
        suppressListeners = true
        val isLocal = connectionType == ConnectionType.LOCAL
        binding!!.localPrinterCb.setIsChecked(isLocal)
        binding!!.cloudPrinterCb.setIsChecked(!isLocal)
        suppressListeners = false
    }

    override fun onClick(v: View?) {
        when (v) {
            // The close button and the cancel button are handled the same way, and neither invokes
            // the callback.
            binding!!.titleBar.getCloseView(),
            binding!!.cancelBtn -> {
                closeDialog()
            }

            binding!!.printTestBtn -> {
                printTestPage()
            }

            binding!!.confirmBtn -> {
                confirmIp()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = PopReceiptPrinterDetailBinding.inflate(inflater, container, false)
        initView()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding once the view is destroyed; the handlers dereference it with !!.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a dimension resource; -2 is WRAP_CONTENT, so the height follows the
        // content.
        dialog?.window?.setLayout(getDimen(R.dimen.dialog_width_main_mode_select), -2)
    }
}
