package cn.valririo.www.otto;

/**
 * A message to show: type 1 an image that cannot be printed (data1, data2), else errorMsg.
 */
public class ToastEvent {
    private int type;
    private String data1;
    private String data2;
    private String errorMsg;

    public int getType() {
        return type;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ToastEvent(int type) {
        this.type = type;
    }

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
