package app.print.waimai;

/**
 * Bus event with a terminal payment's raw result (the pay response text) after it completed.
 */
public class PayResultEvent {
    private final String payRes;

    public PayResultEvent(String payRes) {
        this.payRes = payRes;
    }

    public String getPayRes() {
        return payRes;
    }
}
