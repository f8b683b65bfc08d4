package cn.valririo.www.hardware.payment_equipment;

/** Asks the terminal's app to void an earlier payment (extra "reverseData"), with the reason. */
public class ReversePayData extends TerminalOrderData {
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
