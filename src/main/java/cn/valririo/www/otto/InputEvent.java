package cn.valririo.www.otto;

/**
 * Input from a keypad, scanner or camera scan: type says the source (7 camera scan, 9 RFID),
 * resultType the request it answers, data the text read, extra a second value.
 */
public class InputEvent {
    private int type;
    private int resultType;
    private String data;
    private String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
