package j0;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.db.TicketStore;
import app.manager.OperateDtoUploader;
import cn.valririo.www.mo.Ticket;

/**
 * The till's background upload of its receipts: every minute, the receipts still to send
 * (sentState 1 or 6, tried fewer than 10 times; 20 at a time) go to the cloud, as the handover's
 * upload sends them.
 */
public final class UploadHelper {

    static final int BATCH = 20;

    private static ScheduledExecutorService executor;

    private UploadHelper() {
    }

    /** Starts the upload once; a second start leaves the running one. */
    public static synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "receipt-upload");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(() -> {
            try {
                uploadPending();
            } catch (RuntimeException e) {
                // keep the schedule running; the next run tries again
            }
        }, 0L, 60L, TimeUnit.SECONDS);
    }

    static void uploadPending() {
        List<Ticket> tickets = TicketStore.getInstance()
                .queryTickets("uploadCount<10 AND (sentState=? OR sentState=?)", new String[]{"1", "6"});
        if (!tickets.isEmpty()) {
            OperateDtoUploader.uploadTickets(tickets.subList(0, Math.min(BATCH, tickets.size())));
        }
    }
}
