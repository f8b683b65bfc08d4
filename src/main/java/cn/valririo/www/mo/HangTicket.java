/*
 * Pairs a mark number and an int version type with a SocketVallaDor order; only getters exist, so
 * nothing here sets them.
 */
package cn.valririo.www.mo;

public class HangTicket {
    private String markNO;
    private SocketVallaDor sdkSocketOrder;
    private int versionType;

    public String getMarkNO() {
        return markNO;
    }

    public SocketVallaDor getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public int getVersionType() {
        return versionType;
    }
}
