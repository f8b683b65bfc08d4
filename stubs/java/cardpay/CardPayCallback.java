// Stand-in for the card-pay service SDK (served by no registry): how a card payment ends.
package cardpay;

public interface CardPayCallback {
    void onError(String msg);

    void onSuccess(CardPayResult data);
}
