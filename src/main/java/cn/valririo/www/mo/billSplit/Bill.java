package cn.valririo.www.mo.billSplit;

public class Bill {
    private boolean paid;

    public boolean isPaid() {
        return paid;
    }
}
