/*
 * Stand-in for the Landi ERP companion app (an outside app on Landi terminals, served by no
 * registry): launch hands the till over to the app the setting "erpPackage" names, where it is
 * installed; without it the hand-over is only logged.
 */
package landi;

import android.app.Activity;
import android.content.Intent;

import app.kitchen.Prefs;
import app.log.AppLog;

public class ErpHelper {
    public void launch(Activity activity) {
        String packageName = Prefs.get("erpPackage");
        Intent intent = packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            AppLog.i("ERP app not installed: " + packageName);
        }
    }
}
