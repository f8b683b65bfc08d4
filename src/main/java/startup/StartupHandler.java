package startup;

import cn.valririo.www.log.AppLogger;

/**
 * Runs on the home screen when the app's background services report that they are up
 * (InitEvent type 0, posted once the printer module has initialised).
 */
public final class StartupHandler {

    private StartupHandler() {
    }

    public static void onServiceInited() {
        AppLogger.getInstance().info("services inited");
    }
}
