package paxlink;

import android.content.Context;

import com.pax.poslink.CommSetting;

/**
 * Fits a link setting to its type: a network link (TCP) goes straight to the terminal (no proxy)
 * and carries no serial settings; a Bluetooth link with no terminal address takes the given name.
 */
public final class CommSettingHelper {
    private CommSettingHelper() {
    }

    public static void configure(Context context, CommSetting setting, String unknownName) {
        setting.setEnableProxy(false);
        if ("TCP".equalsIgnoreCase(setting.getType())) {
            setting.setSerialPort("");
            setting.setBaudRate("");
        } else if ("BLUETOOTH".equalsIgnoreCase(setting.getType()) && setting.getMacAddr().isEmpty()) {
            setting.setMacAddr(unknownName);
        }
    }
}
