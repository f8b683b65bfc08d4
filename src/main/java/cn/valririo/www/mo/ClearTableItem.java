package cn.valririo.www.mo;

/**
 * One table order to clear in the cloud: the order, its table and the uid of the clearing.
 */
public class ClearTableItem {
    private final long hangOrderUid;
    private final long tableUid;
    private final long uid;

    public ClearTableItem(long hangOrderUid, long tableUid, long uid) {
        this.hangOrderUid = hangOrderUid;
        this.tableUid = tableUid;
        this.uid = uid;
    }
}
