package app.config2;

import java.io.Serializable;

/**
 * An online payment that went through, as the pay screen saves the receipt with it: the name of
 * the pay method it was paid with and the pay channel's order number.
 */
public class PayRequest implements Serializable {
    public String payMethodName;
    public String orderNo;
}
