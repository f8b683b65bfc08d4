package sync;

import app.message.MessageCounter;
import cache.PosCache;

/**
 * The counts of what waits for the cashier, which the cashier home's sounds and the message
 * center read from MessageCounter.
 */
public final class SyncManager {

    private SyncManager() {
    }

    /**
     * Takes the web orders that came in (PosCache) into the waiting counts; the flow syncs and
     * self-service orders keep the counts last set.
     */
    public static void refreshCounts() {
        MessageCounter.setWaitingCounts(PosCache.getWebOrderCount(), MessageCounter.getMsgFlowSyncCount(),
                MessageCounter.getmMsgSelfServiceOrderCount());
    }
}
