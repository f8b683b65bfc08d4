package cn.valririo.www.hostclient.objects;

/**
 * The status row of one restaurant table: its group (tables joined under one head) and its additional info (JSON).
 */
public class TableStatus {
    private long uid;
    private long tableUid;
    private long groupUid;
    private String additionalInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /** The additional info of a table status, kept as JSON. */
    public static class TableStatusAdditionalInfo {
        private boolean printPreOrderTicket;

        public boolean isPrintPreOrderTicket() {
            return printPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.printPreOrderTicket = printPreOrderTicket;
        }
    }
}
