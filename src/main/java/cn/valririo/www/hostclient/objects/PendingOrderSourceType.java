package cn.valririo.www.hostclient.objects;

/**
 * Where a table order was taken; the pendingOrder table stores its code.
 */
public enum PendingOrderSourceType {
    Pos(0),
    SelfOrder(1);

    private final int type;

    PendingOrderSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The source of a stored code; an unknown code is Pos. */
    public static PendingOrderSourceType getPendingOrderSourceType(int type) {
        for (PendingOrderSourceType s : values()) {
            if (s.type == type) {
                return s;
            }
        }
        return Pos;
    }
}
