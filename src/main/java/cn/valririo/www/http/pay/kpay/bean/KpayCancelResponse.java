package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/** The terminal's answer to cancelling a KPay payment, handed to KpayCancelCallback.onSuccess. */
public class KpayCancelResponse implements Serializable {
}
