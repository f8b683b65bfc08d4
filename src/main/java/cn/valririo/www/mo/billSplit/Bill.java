package cn.valririo.www.mo.billSplit;

import java.util.List;
public class Bill {
    private boolean paid;
    private List<BillItem> billItems;

    public boolean isPaid() {
        return paid;
    }

    public List<BillItem> getBillItems() {
        return billItems;
    }
}
