package cn.valririo.www.mo;

public class SdkProductBrand {
    private String name;
    private long uid;

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }
}
