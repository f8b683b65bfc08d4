package cn.valririo.www.util;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.RamStatic;
import app.kitchen.AppSettings;

/** The current moment as the remain-quantity records store it. */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return DateUtil.now();
    }

    /** Today as "yyMMdd", the date part of a box serial number. */
    public static String compactDate() {
        return new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date());
    }

    /**
     * Whether now falls in the store's peak hours (the device setting "HH:mm-HH:mm", which may
     * run past midnight); with no setting there is no peak time.
     */
    public static boolean isPeakTime(Fragment caller) {
        String[] range = AppSettings.getPeakHours().split("-");
        if (range.length != 2) {
            return false;
        }
        String now = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date());
        String start = range[0].trim();
        String end = range[1].trim();
        return start.compareTo(end) <= 0
                ? now.compareTo(start) >= 0 && now.compareTo(end) < 0
                : now.compareTo(start) >= 0 || now.compareTo(end) < 0;
    }

    /** The sale carries the service fee while the shop's rate is set or it is peak time (as checkout applies it). */
    public static void apply(Fragment caller) {
        BigDecimal rate = RamStatic.userOption.getServiceFeeRate();
        RamStatic.currentSale.serviceFeeEnabled = (rate != null && rate.signum() > 0) || isPeakTime(caller);
    }
}
