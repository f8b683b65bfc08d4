/*
 * Gets the user's USB permission for a device and reports the outcome through onResult. If
 * permission is already held, it reports at once. Otherwise it registers a receiver on the
 * application context and sends the system request with a broadcast PendingIntent; the receiver
 * unregisters itself on this device's reply.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import cn.valririo.www.mo.SdkUsbInfo

/**
 * Asks the user to let the app use a USB device (printer, scale, scanner) that was plugged in,
 * and reports the device with its details once allowed, or with no details when refused.
 */
object UsbPermissionHelper {

    private const val ACTION_USB_PERMISSION = "cn.valririo.www.USB_PERMISSION"

    @JvmStatic
    fun requestPermission(context: Context, device: UsbDevice, onResult: (UsbDevice?, SdkUsbInfo?) -> Unit) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        // With permission already held, onResult runs immediately on the caller's thread and no
        // receiver is registered.
        if (usbManager.hasPermission(device)) {
            onResult(device, describe(device))
            return
        }
        val appContext = context.applicationContext
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.action != ACTION_USB_PERMISSION) return
                val replied = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                // A reply for another device is ignored and the receiver stays registered. A reply
                // with no device extra is taken as this device's.
                if (replied != null && replied.deviceName != device.deviceName) return
                appContext.unregisterReceiver(this)
                // A missing extra counts as refused, and onResult then gets null info.
                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                onResult(device, if (granted) describe(device) else null)
            }
        }
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext.registerReceiver(receiver, filter)
        }
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(appContext.packageName)
        // From API 31 a PendingIntent must state its mutability; it is mutable here so the system
        // can add the device and grant extras.
        val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
        usbManager.requestPermission(device, PendingIntent.getBroadcast(appContext, 0, intent, flags))
    }

    private fun describe(device: UsbDevice): SdkUsbInfo = SdkUsbInfo().apply {
        vendorId = device.vendorId
        productId = device.productId
        deviceName = device.deviceName
        vendorName = device.manufacturerName
        productName = device.productName
        // Reading the serial number can throw SecurityException, and the info then has no serial.
        serialNumber = try {
            device.serialNumber
        } catch (e: SecurityException) {
            null
        }
    }
}
