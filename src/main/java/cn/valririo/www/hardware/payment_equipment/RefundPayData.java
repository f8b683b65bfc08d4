package cn.valririo.www.hardware.payment_equipment;

/** Asks the terminal's app to refund (part of) an earlier payment (extra "refundData"). */
public class RefundPayData extends TerminalOrderData {
    private int payCode;

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
