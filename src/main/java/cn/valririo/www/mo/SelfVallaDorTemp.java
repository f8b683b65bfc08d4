package cn.valririo.www.mo;

public class SelfVallaDorTemp {
    private long uid;
    private int status;
    private String orderNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
