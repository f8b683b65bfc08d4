package monitor;

import app.kitchen.NetworkChecker;

/** The state of the connection to the cloud: 1 when connected, 0 when not. */
public class ConnectionState {
    public static int getState() {
        return NetworkChecker.isOnline() ? 1 : 0;
    }
}
