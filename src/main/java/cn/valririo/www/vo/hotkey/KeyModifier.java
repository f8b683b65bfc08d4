package cn.valririo.www.vo.hotkey;

public enum KeyModifier {
    SHIFT,
    CTRL,
    ALT;

    private String code;

    public String getCode() {
        return code;
    }

}
