package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/** The result the KPay screen hands back (extra "KPayResponse"): the paid transaction. */
public class KPayResponse implements Serializable {

    private KPayQuery kPayQuery;

    public KPayQuery getKPayQuery() {
        return kPayQuery;
    }

    public void setKPayQuery(KPayQuery kPayQuery) {
        this.kPayQuery = kPayQuery;
    }
}
