package cn.valririo.www.mo;

public class SocketVallaDorTicket {
    /** Version type of a table (restaurant) order. */
    public static final int VERSIONTYPE_TABLE = 1;
}
