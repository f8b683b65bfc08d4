package cn.valririo.www.hostclient.objects;

/**
 * The state of a table order; the pendingOrder table stores its code.
 */
public enum PendingOrderState {
    Unpaid(0),
    Paid(1);

    private final int state;

    PendingOrderState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** The state of a stored code; an unknown code is Unpaid. */
    public static PendingOrderState getPendingOrderState(int state) {
        for (PendingOrderState s : values()) {
            if (s.state == state) {
                return s;
            }
        }
        return Unpaid;
    }
}
