package cn.valririo.www.mo;

/**
 * An entry of a multiple-choice list: the text shown and the uid chosen.
 */
public class SelectValue {
    private String value;
    private long uid;

    public String getValue() {
        return value;
    }

    public long getUid() {
        return uid;
    }

    public SelectValue(String value, long uid) {
        this.value = value;
        this.uid = uid;
    }
}
