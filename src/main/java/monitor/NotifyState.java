package monitor;

/** Whether a new notification waits in the message center since it was last opened. */
public class NotifyState {
    private static volatile boolean hasNew;

    public static void setHasNew(boolean value) {
        hasNew = value;
    }
}
