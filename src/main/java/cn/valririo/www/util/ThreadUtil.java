package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.AppLog;

/**
 * Background work with results on the main thread. A task's doInBackground runs on a worker; then,
 * on the main thread and unless it was cancelled, onSuccess and onPostExecute get the result, or
 * onError gets what it threw. Tasks given a lane run one after another in that lane.
 */
public final class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Map<Integer, ExecutorService> LANES = new HashMap<>();

    private ThreadUtil() {
    }

    /** A task that can be cancelled before its result is delivered. */
    public interface BackgroundTask<T> {
        void cancel();

        boolean isCancelled();
    }

    public interface LoadTask<T> extends BackgroundTask<T> {
    }

    public abstract static class Task<T> implements LoadTask<T> {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public void onSuccess(T result) {
        }

        public void onPostExecute(T result) {
        }

        public void onError(Throwable throwable) {
            AppLog.error("ThreadUtil task failed: ", throwable);
        }

        /** The task was cancelled: its result is dropped and this runs on the main thread instead. */
        public void onCancelled() {
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        void run() {
            if (cancelled) {
                MAIN.post(this::onCancelled);
                return;
            }
            try {
                T result = doInBackground();
                MAIN.post(() -> {
                    if (!cancelled) {
                        onSuccess(result);
                        onPostExecute(result);
                    } else {
                        onCancelled();
                    }
                });
            } catch (Throwable t) {
                MAIN.post(() -> {
                    if (!cancelled) {
                        onError(t);
                    } else {
                        onCancelled();
                    }
                });
            }
        }
    }

    public abstract static class AsyncTaskCallback<T> extends Task<T> {
    }

    public static <T> void execute(Task<T> task) {
        POOL.execute(task::run);
    }

    /** Runs the task in lane: tasks of one lane never overlap. */
    public static <T> void execute(Task<T> task, int lane) {
        laneExecutor(lane).execute(task::run);
    }

    /** A task kept under its interface type; it is a Task. */
    public static <T> void execute(BackgroundTask<T> task) {
        execute((Task<T>) task);
    }

    /** A load task kept under its interface type; it is a Task. */
    public static <T> void execute(LoadTask<T> task, int lane) {
        execute((Task<T>) task, lane);
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> void runAsync(Task<T> task) {
        execute(task);
    }

    public static void runOnBackground(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    private static synchronized ExecutorService laneExecutor(int lane) {
        ExecutorService e = LANES.get(lane);
        if (e == null) {
            e = Executors.newSingleThreadExecutor();
            LANES.put(lane, e);
        }
        return e;
    }
}
