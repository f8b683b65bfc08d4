package cn.valririo.www.otto;

import android.content.Intent;
import android.hardware.usb.UsbDevice;

/**
 * A device changed: device says which kind (0 printer, 20 USB), type what happened (3 connected,
 * 11 removed); the USB device or result intent comes along.
 */
public class DeviceEvent {
    private int device;
    private int type;
    private String deviceName;
    private int index;
    private String msg;
    private String showName;
    private Intent data;
    private UsbDevice usbDevice;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Intent getData() {
        return data;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }
}
