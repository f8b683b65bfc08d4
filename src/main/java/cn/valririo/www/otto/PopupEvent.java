/*
 * Bus event holding a notice and its type code; the class declares getters but no setters.
 */
package cn.valririo.www.otto;

import cn.valririo.network.entity.PopupWindowNotify;

/**
 * A notice to pop up (type 1).
 */
public class PopupEvent {
    private int type;
    private PopupWindowNotify notify;

    public int getType() {
        return type;
    }

    public PopupWindowNotify getNotify() {
        return notify;
    }
}
