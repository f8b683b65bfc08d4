package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/**
 * A KPay payment's state as the terminal reports it: its transaction and reference numbers and
 * the order number it was paid for. Stored as the payment's extInfo.
 */
public class KPayQuery implements Serializable {

    private String transactionNo;
    private String refNo;
    private String outTradeNO;

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getOutTradeNO() {
        return outTradeNO;
    }

    public void setOutTradeNO(String outTradeNO) {
        this.outTradeNO = outTradeNO;
    }
}
