package device;

import android.content.Context;
import android.content.Intent;

import cn.valririo.www.app.ManagerApp;
import display.CustomerDisplay;
import hardware.secondary_display.PresentationService;

/**
 * The till's customer-facing peripherals as they are by default: its second screen (the
 * presentation service) and its pole display. A peripheral set up otherwise is a subclass, which
 * the cashier home cycles (stop, init, start) when the second screen's adverts change.
 */
public class DefaultPeripheral {

    /** Brings the peripherals to a clean state: the pole display is cleared. */
    public void init() {
        CustomerDisplay.send("cls", null, null);
    }

    /** The second screen shows again. */
    public void start() {
        Context context = ManagerApp.getInstance();
        context.startService(new Intent(context, PresentationService.class));
    }

    /** The second screen stops showing. */
    public void stop() {
        Context context = ManagerApp.getInstance();
        context.stopService(new Intent(context, PresentationService.class));
    }
}
