package discount;

/** The outcome of a payment the checkout waits for: success, or the error text. */
public interface PayResultListener {

    void error(String msg);

    void success();
}
