package db;

import app.kitchen.Prefs;

/**
 * Whether the till asks the cloud for a member's remaining subsidies before a sale is paid: the
 * device's setting "subsidyEnabled", on unless set to "0", read afresh each time as the other
 * device settings.
 */
public class SubsidyConfig {
    private static final SubsidyConfig INSTANCE = new SubsidyConfig();

    public static SubsidyConfig getInstance() {
        return INSTANCE;
    }

    private SubsidyConfig() {
    }

    public boolean isEnabled() {
        return !Prefs.getOr("subsidyEnabled", "1").equals("0");
    }
}
