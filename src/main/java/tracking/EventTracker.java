package tracking;

import cn.valririo.www.log.AppLogger;

/** Records the cashier's tracked events (a numbered event with its subject, or a named one) in the app log. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(long eventId, Object subject) {
        AppLogger.log("EventTracker", eventId, " ", subject);
    }

    public static void track(String event, String detail) {
        AppLogger.log("EventTracker", event, " ", detail);
    }
}
