package helper;

import android.app.Activity;
import android.content.Context;

import app.config.RamStatic;

/** Leaves the cashier program: every screen of the task closes and the sign-in state goes. */
public class AppExitHelper {
    public static final AppExitHelper INSTANCE = new AppExitHelper();

    public void exit(Context context) {
        RamStatic.loggedIn = false;
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}
