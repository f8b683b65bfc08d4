package app.core;

/**
 * A background service that the application starts and stops (pollers, embedded servers).
 */
public interface ServerLifecycle {
    void start();

    void stop();
}
