package service;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.otto.ClientDisplayEvent;

/**
 * Stand-in for the link to a customer display on another device (this build has no such
 * device): it writes each display event it would send to the log. Displays in this program get
 * the same event on the bus.
 */
public class ClientDisplayNotifier {

    public static void post(ClientDisplayEvent event) {
        AppLogger.getInstance().logWithTag("client display", event);
    }
}
