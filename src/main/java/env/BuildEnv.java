package env;

import android.content.pm.ApplicationInfo;

import cn.valririo.www.app.ManagerApp;

/** The build's environment: a debuggable build talks to the test hosts. */
public class BuildEnv {
    public static final Boolean isTest =
            (ManagerApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
}
