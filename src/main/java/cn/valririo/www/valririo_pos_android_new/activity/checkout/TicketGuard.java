package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;

/** The sale may not be given a pay method now: it is locked or being cancelled. */
public class TicketGuard {

    private TicketGuard() {
    }

    public static boolean isBlocked(Fragment payView) {
        return RamStatic.currentSale == null || RamStatic.currentSale.locked || RamStatic.currentSale.isCanceling;
    }
}
