package handover;

import java.util.Calendar;

import app.config.RamStatic;
import app.kitchen.Prefs;
import cn.valririo.www.util.DateUtil;

/**
 * Whether the signed-in cashier must hand over now: the "forceHandoverHours" setting (0 = never)
 * bounds how long a shift may run since the cashier's sign-in.
 */
public class HandoverChecker {
    public static boolean needForceHandover() {
        int hours = Integer.parseInt(Prefs.getOr("forceHandoverHours", "0"));
        if (hours <= 0 || RamStatic.cashierData == null) {
            return false;
        }
        java.util.Date login = DateUtil.parseDateTime(RamStatic.cashierData.getLoginDatetime());
        long loginTime = login == null ? 0L : login.getTime();
        return loginTime > 0 && Calendar.getInstance().getTimeInMillis() - loginTime >= hours * 3600_000L;
    }
}
