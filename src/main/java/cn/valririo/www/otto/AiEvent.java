package cn.valririo.www.otto;

/**
 * AI recognition state: type 4 images synced, 104 recognition mode changed (valueInt 1 on).
 */
public class AiEvent {
    private int type;
    private int valueInt;

    public int getType() {
        return type;
    }

    public int getValueInt() {
        return valueInt;
    }

    public AiEvent(int type) {
        this.type = type;
    }
}
