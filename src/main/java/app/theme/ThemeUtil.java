package app.theme;

import android.content.res.Configuration;

import cn.valririo.www.app.ManagerApp;

/** Theme checks of the running program. */
public class ThemeUtil {

    /** The device runs in night mode, so the dark theme is the default one. */
    public static boolean isDarkDefault() {
        int night = ManagerApp.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
