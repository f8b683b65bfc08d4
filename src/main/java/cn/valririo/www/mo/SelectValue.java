package cn.valririo.www.mo;

public class SelectValue {
    private long uid;
    private String value;

    public long getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }
}
