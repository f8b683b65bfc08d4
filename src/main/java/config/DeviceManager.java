package config;

import app.config.RamStatic;

/**
 * Starts and stops the till's customer-facing peripherals (RamStatic.peripheral) when the settings
 * ask the till to drive them (PeripheralConfig); a restart makes them take up changed settings.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    private DeviceManager() {
    }

    /** Prepares the peripherals and starts them. */
    public void start() {
        RamStatic.peripheral.init();
        RamStatic.peripheral.start();
    }

    public void stop() {
        RamStatic.peripheral.stop();
    }
}
