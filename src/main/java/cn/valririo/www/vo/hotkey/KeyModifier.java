package cn.valririo.www.vo.hotkey;

public enum KeyModifier {
    SHIFT,
    CTRL,
    ALT;
}
