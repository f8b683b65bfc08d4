/*
 * Bus event asking listeners to reload something. Besides the type code it can carry text, an
 * Intent, a delivery type id, an appointment, a category list and a scale product, but only type
 * has both a getter and a setter.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.util.List;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.mo.Appointment;
import android.content.Intent;

/**
 * Something must be reloaded: type says what (60 sorting product range, 63 sorting setting,
 * 19, 44 scale product ...); content, data and deliveryTypeId carry details.
 */
public class RefreshEvent {
    private int type;
    private String content;
    /**
     * Android Intent, so any extra details ride in its extras; it is null unless filled from
     * outside this class.
     */
    private Intent data;
    private int deliveryTypeId;
    private Appointment appointment;
    private List<SdkCategory> sdkCategories;
    /**
     * Write-only here: setScaleProduct stores it, and this class has no getter for it.
     */
    private Product scaleProduct;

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

    public Appointment getAppointment() {
        return appointment;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public void setScaleProduct(Product scaleProduct) {
        this.scaleProduct = scaleProduct;
    }
}
