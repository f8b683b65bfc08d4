package cn.leapad.valririo.checkout.vo;

public enum RoundingType {
    NONE,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO,
    WIPE_ZERO_YUAN,
    MEDIAN,
    MEDIAN_UP,
    MEDIAN_DOWN,
    THREE_HALF_DOWN;

    /** The number the cloud's user option stores for this type (balanceWipeMode): its place in this list. */
    public int getTypeValue() {
        return ordinal();
    }
}
