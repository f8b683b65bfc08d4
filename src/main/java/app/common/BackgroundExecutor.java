package app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared worker threads for sync and upload jobs that report through callbacks. */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
