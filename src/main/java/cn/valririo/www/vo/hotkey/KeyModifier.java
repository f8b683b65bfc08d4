package cn.valririo.www.vo.hotkey;

/**
 * The modifier held with a hot key. Its code is added to the key code, so the same key gives a
 * distinct hot key (a distinct entry of the key-function map) with each modifier.
 */
public enum KeyModifier {
    SHIFT(1000),
    CTRL(2000),
    ALT(3000);

    private final int code;

    KeyModifier(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
