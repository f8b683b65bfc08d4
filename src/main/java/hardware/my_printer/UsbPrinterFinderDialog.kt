/*
 * Shows a dialog for a detected USB device, naming its manufacturer and product and asking whether
 * it is a receipt or a label printer. newInstance() puts the device in the arguments and
 * onCreate() reads it back. onCreateDialog() then builds the view, preselects a type and wires the
 * buttons to the inherited callback. onResume() sizes the window from dimension resources.
 */
package hardware.my_printer

import android.app.Dialog
import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import java.util.Locale
import app.resource.ResourceHelper

/**
 * 发现USB打印机对话框
 */
class UsbPrinterFinderDialog : BaseDialogFragment() {

    private lateinit var usbDevice: UsbDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the device under the key newInstance() writes; if the key is absent, !!
            // throws, and since onCreateDialog() reads usbDevice, the dialog needs arguments from
            // newInstance().
            usbDevice = it.getParcelable("usbDevice")!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_printer_insert_detect, null, false)
        // A null manufacturer or product name is shown as an empty string in the hint.
        dialogView.findViewById<AppCompatTextView>(R.id.printer_info_tv).text =
            getString(R.string.find_printer_hint, usbDevice.manufacturerName
                ?: "", usbDevice.productName ?: "")

        val receiptPrinterCheckBox = dialogView.findViewById<ValririoCircleCheckBox>(
            R.id.receipt_printer_cb)
        val labelPrinterCheckBox = dialogView.findViewById<ValririoCircleCheckBox>(
            R.id.label_printer_cb)

        // 小票打印机与标签打印机二选一
        receiptPrinterCheckBox.setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                receiptPrinterCheckBox.isActivated = true
                labelPrinterCheckBox.isActivated = false
                labelPrinterCheckBox.isChecked = false
            }
        }

        labelPrinterCheckBox.setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                labelPrinterCheckBox.isActivated = true
                receiptPrinterCheckBox.isActivated = false
                receiptPrinterCheckBox.isChecked = false
            }
        }

        dialogView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            callback.onCancel()
        }

        // Confirms with a null argument only when receipt is chosen; with label chosen, or
        // neither, it reports onDismiss() instead.
        dialogView.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            if (receiptPrinterCheckBox.isChecked) {
                dismissAllowingStateLoss()
                callback.onConfirm(null)
            } else {
                dismissAllowingStateLoss()
                callback.onDismiss()
            }
        }

        // Preselects label when either name contains "label" in any case, checking the
        // manufacturer first; e.g. a product name "Thermal LABEL Printer" lowercases to contain
        // it, so label is checked. Otherwise receipt is preselected.
        if (usbDevice.manufacturerName != null && usbDevice.manufacturerName!!.lowercase(Locale.getDefault()).contains("label")) {
            labelPrinterCheckBox.isActivated = true
            labelPrinterCheckBox.isChecked = true
        } else if (usbDevice.productName != null && usbDevice.productName!!.lowercase(Locale.getDefault()).contains("label")) {
            labelPrinterCheckBox.isActivated = true
            labelPrinterCheckBox.isChecked = true
        } else {
            receiptPrinterCheckBox.isActivated = true
            receiptPrinterCheckBox.isChecked = true
        }

        dialog.setContentView(dialogView)

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, setting width and height from the two dimension resources each
        // time; both !! assume the dialog and its window exist by now.
        val window = dialog!!.window!!
        window.setLayout(ResourceHelper.getDimensionPixelSize(activity, R.dimen
            .usb_printer_finder_dialog_width),
            ResourceHelper.getDimensionPixelSize(activity, R.dimen.usb_printer_finder_dialog_height)
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(usbDevice: UsbDevice): UsbPrinterFinderDialog {
            return UsbPrinterFinderDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("usbDevice", usbDevice)
                }
            }
        }
    }
}
