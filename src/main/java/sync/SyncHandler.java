package sync;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The cashier home's periodic count of what waits (SyncManager.refreshCounts), once a minute
 * from start to stop. One pass runs at a time: a pass marks the handler active until it ends.
 */
public class SyncHandler {

    static final long PERIOD_SECONDS = 60L;

    private ScheduledExecutorService executor;
    private volatile Thread passThread;
    private volatile boolean active;

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "sync-counts");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::runPass, 0L, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    void runPass() {
        synchronized (this) {
            if (active) {
                return;
            }
            active = true;
        }
        passThread = Thread.currentThread();
        try {
            SyncManager.refreshCounts();
        } finally {
            passThread = null;
            active = false;
        }
    }

    /** Marks whether a pass is running; false lets the next pass run after one was cut off. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Cuts off the pass that is running now (the home went to the background); the next comes on time. */
    public void cancel(boolean mayInterrupt) {
        Thread running = passThread;
        if (mayInterrupt && running != null) {
            running.interrupt();
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
