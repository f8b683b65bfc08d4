package cn.valririo.www.util;

import app.config.RamStatic;
import cn.valririo.www.app.AppConfig;

/** Whether the store lets points be exchanged at the till now. */
public class PointUtil {

    private PointUtil() {
    }

    /** The store's point rule allows exchanging points and point pay is not switched off. */
    public static boolean canExchangePoint() {
        return RamStatic.customerPointRule != null && RamStatic.customerPointRule.getEnablePointExchange() == 1
                && !AppConfig.pointPayDisabled;
    }
}
