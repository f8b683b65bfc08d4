/*
 * Bus event for web orders. The constructor takes a type and an order list and stamps the creation
 * time. Refund requests and the eshop refund flag have getters only, while localSend and the
 * creation time can be changed after construction.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

/**
 * Web (online shop) orders or refund requests arrived.
 */
public class WebOrderEvent {
    private int type;
    private long creatTime;
    /**
     * The constructor keeps the caller's list by reference and does not copy it.
     */
    private List<ProductOrderAndItems> productOrderAndItems;
    /**
     * There is no setter or constructor argument for this list or for eshopOrderRefundWeb, so here
     * they stay null and false.
     */
    private List<SyncProductOrderRefundRequest> productOrderRefundRequests;
    private boolean eshopOrderRefundWeb;
    private boolean localSend;

    public WebOrderEvent(int type, List<ProductOrderAndItems> productOrderAndItems) {
        this.type = type;
        this.productOrderAndItems = productOrderAndItems;
        // Wall-clock milliseconds since the epoch at construction; setCreatTime can replace the
        // value later.
        this.creatTime = System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public List<SyncProductOrderRefundRequest> getProductOrderRefundRequests() {
        return productOrderRefundRequests;
    }

    public boolean isEshopOrderRefundWeb() {
        return eshopOrderRefundWeb;
    }

    public boolean isLocalSend() {
        return localSend;
    }

    public void setLocalSend(boolean localSend) {
        this.localSend = localSend;
    }
}
