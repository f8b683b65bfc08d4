package display;

import java.math.BigDecimal;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.NumberUtil2;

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

    /** Shows the amount paid and the change together, as the two-line display has them. */
    public static void showAmounts(BigDecimal paid, BigDecimal change) {
        send("amounts", NumberUtil2.format(paid) + " " + NumberUtil2.format(change), null);
    }
}
