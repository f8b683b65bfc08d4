package cn.valririo.www.otto;

import android.content.Intent;

/**
 * Something must be reloaded: type says what (60 sorting product range, 63 sorting setting,
 * 19, 44 scale product ...); content, data and deliveryTypeId carry details.
 */
public class RefreshEvent {
    private int type;
    private String content;
    private Intent data;
    private int deliveryTypeId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public Intent getData() {
        return data;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }
}
