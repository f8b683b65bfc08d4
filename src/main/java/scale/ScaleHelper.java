package scale;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/** The electronic scale among the USB devices: scales reach the till as USB-serial ports. */
public final class ScaleHelper {

    /** Vendor ids of the USB-serial bridges that scales use: FTDI, Prolific, Silicon Labs, WCH. */
    private static final int[] SERIAL_BRIDGE_VENDORS = {0x0403, 0x067B, 0x10C4, 0x1A86};

    private ScaleHelper() {
    }

    /** A device with a CDC serial interface, or one of the USB-serial bridges. */
    public static boolean isScale(UsbDevice device) {
        for (int vendor : SERIAL_BRIDGE_VENDORS) {
            if (device.getVendorId() == vendor) {
                return true;
            }
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            int interfaceClass = device.getInterface(i).getInterfaceClass();
            if (interfaceClass == UsbConstants.USB_CLASS_COMM || interfaceClass == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }
}
