package cn.valririo.www.mo;

public class StockFlowsInItem {
    private long productUid;

    public long getProductUid() {
        return productUid;
    }
}
