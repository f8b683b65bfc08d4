// Stand-in for the Tyro card terminal SDK (a payment terminal paired with the till, served by no
// registry): none is paired here, so starting it only notes the store's terminal settings.
package payment.adyen;

import app.kitchen.AppSettings;
import cn.valririo.www.log.AppLogger;

public final class TyroHelper {

    private TyroHelper() {
    }

    /** Starts the terminal link of the "tyro" app type: no terminal answers, the settings are logged. */
    public static void init() {
        AppLogger.getInstance().info("TyroHelper.init: no Tyro terminal paired, simulator=",
                AppSettings.isTyroSimulatorConfiguration(), " customerCopy=", AppSettings.isTyroPrintCustomerCopy());
    }
}
