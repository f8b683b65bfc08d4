package handover;

import app.kitchen.Prefs;

/** Which handover screen the store uses: the new one when the "newHandover" setting is on. */
public class HandoverConfig {
    public static boolean useNewHandover() {
        return Prefs.getOr("newHandover", "0").equals("1");
    }
}
