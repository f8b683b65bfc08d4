package appointment;

/** A reminder of due appointments that runs while the cashier home is open. */
public interface AppointmentReminder {
    void start();

    void stop();

    /** Stops the reminder for good, when its screen goes. */
    default void release() {
        stop();
    }
}
