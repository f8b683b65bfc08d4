package peripheral;

import app.kitchen.Prefs;

/** Whether the till drives its peripherals (scale, drawer, display) through DeviceManager. */
public class PeripheralConfig {
    public static boolean isEnabled() {
        return Prefs.getOr("peripheralEnabled", "0").equals("1");
    }
}
