package usb;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.UsbUtil;

/** The USB devices that the till has been granted and opened, by their USB path. */
public class UsbDeviceManager {
    private static final List<String> devices = new ArrayList<>();

    /** Opens a device for the given use (11: the peripheral checked at start) and records it. */
    public static synchronized void open(UsbDevice device, int use) {
        AppLogger.log("UsbDeviceManager", "open ", use, " ", UsbUtil.describe(device));
        addDevice(device);
    }

    public static synchronized void addDevice(UsbDevice device) {
        String path = UsbUtil.getUsbPath(device);
        if (!devices.contains(path)) {
            devices.add(path);
        }
    }
}
