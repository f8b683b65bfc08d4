package cn.valririo.www.hostclient.objects;

/**
 * What a restaurant table is in: booked up (seated) or ordered.
 */
public enum TableInStatus {
    BookedUp(1),
    Ordered(2);

    private final int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
