/*
 * A plain holder of three fields whose whole Parcelable form is its JSON text. writeToParcel
 * writes the single string JsonUtil.toJson(this). CREATOR reads that one string back through
 * JsonUtil.fromJson into a new instance. The fields themselves never go into the parcel one by
 * one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.JsonUtil;

import java.util.List;

/**
 * One row of a table's ordered dishes: a single dish (pendingOrderItem) or the items of one combo
 * group (pendingOrderItems), with the order they belong to. It travels between screens as JSON.
 */
public class EvvoVelGroupOrderItem implements Parcelable {
    private PendingOrder order;
    private PendingOrderItem pendingOrderItem;
    private List<PendingOrderItem> pendingOrderItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public PendingOrderItem getPendingOrderItem() {
        return pendingOrderItem;
    }

    public void setPendingOrderItem(PendingOrderItem pendingOrderItem) {
        this.pendingOrderItem = pendingOrderItem;
    }

    public List<PendingOrderItem> getPendingOrderItems() {
        return pendingOrderItems;
    }

    public void setPendingOrderItems(List<PendingOrderItem> pendingOrderItems) {
        this.pendingOrderItems = pendingOrderItems;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only this string, so anything JsonUtil leaves out of the JSON is lost
        // on the way. Writing and reading must stay a matched pair of one string each.
        dest.writeString(JsonUtil.toJson(this));
    }

    public static final Creator<EvvoVelGroupOrderItem> CREATOR = new Creator<EvvoVelGroupOrderItem>() {
        @Override
        public EvvoVelGroupOrderItem createFromParcel(Parcel source) {
            // Returns a new object built from the JSON, never the instance that was written.
            return JsonUtil.fromJson(source.readString(), EvvoVelGroupOrderItem.class);
        }

        @Override
        public EvvoVelGroupOrderItem[] newArray(int size) {
            return new EvvoVelGroupOrderItem[size];
        }
    };
}
