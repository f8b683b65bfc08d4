package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/** The result the KPay screen hands back (extra "KPayResponse"): the paid transaction. */
public class KPayResponse implements Serializable {

    private KPayQuery kPayQuery;
    /** On a cancelled payment: the local pre-order is to be cleared. */
    private boolean clearLocalPreOrder;

    public KPayQuery getKPayQuery() {
        return kPayQuery;
    }

    public void setKPayQuery(KPayQuery kPayQuery) {
        this.kPayQuery = kPayQuery;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public void setClearLocalPreOrder(boolean clearLocalPreOrder) {
        this.clearLocalPreOrder = clearLocalPreOrder;
    }
}
