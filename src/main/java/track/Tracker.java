/*
 * Buffers numbered events in one shared instance; send writes each to the app log in the order
 * first put, then empties the buffer, both under the instance's lock.
 */
package track;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.valririo.www.log.AppLogger;

/** Collects numbered tracking events and writes them to the app log when sent. */
public class Tracker {
    private static final Tracker instance = new Tracker();
    private final Map<Long, Object> pending = new LinkedHashMap<>();

    public static Tracker get() {
        return instance;
    }

    public synchronized void put(long eventId, Object subject) {
        // Putting an id again replaces its subject but keeps that id's first place in the order.
        pending.put(eventId, subject);
    }

    public synchronized void send() {
        for (Map.Entry<Long, Object> entry : pending.entrySet()) {
            AppLogger.log("Tracker", entry.getKey(), " ", entry.getValue());
        }
        pending.clear();
    }
}
