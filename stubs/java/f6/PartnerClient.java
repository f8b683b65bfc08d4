package f6;

import cn.valririo.www.log.AppLogger;

/**
 * Stand-in for the Wanyouhaima partner's client (the partner's own service, which no registry
 * serves and which cannot be reached here): it is set up and connected as the cashier home asks,
 * and keeps that state; no partner messages come in.
 */
public final class PartnerClient {

    private static final PartnerClient INSTANCE = new PartnerClient();

    private boolean initialized;
    private boolean connected;

    private PartnerClient() {
    }

    public static PartnerClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
        AppLogger.log("PartnerClient", "init");
    }

    /** Connects once set up; a second connect leaves the connection as it is. */
    public synchronized void connect() {
        if (initialized && !connected) {
            connected = true;
            AppLogger.log("PartnerClient", "connected");
        }
    }
}
