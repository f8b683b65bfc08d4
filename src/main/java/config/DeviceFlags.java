package config;

import cn.valririo.www.app.ManagerApp;

/**
 * Facts about the device the till runs on.
 */
public final class DeviceFlags {
    private DeviceFlags() {
    }

    /** Whether the device has a built-in scan head (ManagerApp.scanner). */
    public static boolean isScanEnabled() {
        return ManagerApp.scanner != null;
    }
}
