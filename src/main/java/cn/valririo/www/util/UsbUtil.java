package cn.valririo.www.util;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/** USB devices the printers are found among. */
public final class UsbUtil {
    private UsbUtil() {
    }

    /** The device's path, which identifies it while it stays plugged in. */
    public static String getUsbPath(UsbDevice device) {
        return device.getDeviceName();
    }

    /** A device for the log: path, vendor and product id. */
    public static String describe(UsbDevice device) {
        return device.getDeviceName() + " vid=" + device.getVendorId() + " pid=" + device.getProductId();
    }

    /** A device with a printer interface. */
    public static boolean isSupported(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }
}
