package app.kitchen;

import cn.valririo.www.util.ClickUtil;

/** Address of the kitchen display server that kitchen tickets go to; empty until one is set up. */
public class KitchenConfig {
    public static String host = "";
    public static int port;

    /** A network printer or server address: a dotted IPv4 address. */
    public static boolean isValid(String target) {
        return ClickUtil.ipv4AddressCheck(target);
    }
}
