package cn.valririo.www.otto;

import android.content.Intent;
import android.hardware.usb.UsbDevice;

/**
 * A device changed: device says which kind (0 printer, 20 USB), type what happened (a printer: 3
 * or 4 failing, another type its state now, 10 plugged in; 11 removed); the USB device or result
 * intent comes along. Two events are of the same device when kind, name and index match (the home
 * keeps the last state of each device, RamStatic.deviceEvents).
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        return device == other.device && index == other.index && java.util.Objects.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(device, index, deviceName);
    }
}
