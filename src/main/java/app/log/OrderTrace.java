package app.log;

import cn.valririo.www.log.AppLogger;

/** Trail of a web order through the local queue, in the operation log. */
public final class OrderTrace {
    private OrderTrace() {
    }

    public static void record(Object orderNo, Object orderId, Object ticketUid, Object source, Object state, String step) {
        AppLogger.getInstance().record("orderTrace ", step, ": orderNo=", orderNo, ", id=", orderId, ", ticketUid=", ticketUid,
                ", source=", source, ", state=", state);
    }
}
