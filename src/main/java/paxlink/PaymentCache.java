/*
 * Reads and writes a terminal's CommSetting as a small key=value text file. Load starts from a
 * fresh CommSetting and overrides only the keys the file has. Save writes every field under the
 * key names that load reads.
 */
package paxlink;

import com.pax.poslink.CommSetting;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.AppLog;

/**
 * The terminal link settings kept in setting.ini ([COMMUNICATE] section, key=value). A missing or
 * unreadable file gives the default settings.
 */
public final class PaymentCache {
    private PaymentCache() {
    }

    public static CommSetting load(String path) {
        CommSetting setting = new CommSetting();
        File file = new File(path);
        // A missing path or a directory gives the defaults without a log.
        if (!file.isFile()) {
            return setting;
        }
        Map<String, String> values = new LinkedHashMap<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                // Requiring eq > 0 skips the section header and lines with no key. The key ends at
                // the first '=', so a value may itself hold '='. A repeated key keeps its last
                // value.
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            AppLog.error("setting.ini unreadable", e);
            // A read failure gives the defaults, even for keys read before it.
            return setting;
        }
        setting.setType(values.getOrDefault("CommType", setting.getType()));
        setting.setTimeOut(values.getOrDefault("TimeOut", setting.getTimeOut()));
        setting.setSerialPort(values.getOrDefault("SerialPort", setting.getSerialPort()));
        setting.setBaudRate(values.getOrDefault("BaudRate", setting.getBaudRate()));
        setting.setDestIP(values.getOrDefault("DestIP", setting.getDestIP()));
        setting.setDestPort(values.getOrDefault("DestPort", setting.getDestPort()));
        setting.setMacAddr(values.getOrDefault("MacAddr", setting.getMacAddr()));
        // Only an exact "Y" turns the proxy on. Unlike the other fields, an absent key gives
        // false, not the default.
        setting.setEnableProxy("Y".equals(values.get("EnableProxy")));
        return setting;
    }

    public static void save(String path, CommSetting setting) {
        String text = "[COMMUNICATE]\n"
                + "CommType=" + setting.getType() + "\n"
                + "TimeOut=" + setting.getTimeOut() + "\n"
                + "SerialPort=" + setting.getSerialPort() + "\n"
                + "BaudRate=" + setting.getBaudRate() + "\n"
                + "DestIP=" + setting.getDestIP() + "\n"
                + "DestPort=" + setting.getDestPort() + "\n"
                + "MacAddr=" + setting.getMacAddr() + "\n"
                + "EnableProxy=" + (setting.isEnableProxy() ? "Y" : "N") + "\n";
        try {
            // This replaces the file's whole content. A failure is only logged, and the caller is
            // not told.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.error("setting.ini not saved", e);
        }
    }
}
