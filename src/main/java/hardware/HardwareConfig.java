package hardware;

/**
 * What this device's hardware allows: scanning a code with the camera is on unless the device
 * has none.
 */
public final class HardwareConfig {
    /** True on a device whose camera cannot scan codes. */
    public static boolean scanDisabled;

    private HardwareConfig() {
    }
}
