package display;

import cn.valririo.www.log.AppLogger;

/**
 * Stand-in for the pole display that faces the customer (a serial device this build has no
 * driver for): "cls" clears it, "light" lights one of its labels (s1 price, s2 total, s3 paid,
 * s4 change) and "num" shows a number. It writes each command to the log.
 */
public class CustomerDisplay {

    public static void send(String command, String value, String lightName) {
        AppLogger.getInstance().logWithTag("customer display", command,
                value == null ? "" : value, lightName == null ? "" : lightName);
    }
}
