package cn.valririo.www.hardware.payment_equipment;

/** A receipt to print on the terminal: the ticket's uid, its pay type text and card suffix. */
public class ReceiptPrintData extends TerminalOrderData {
    private String ticketUid;
    private String payTypeDesc;
    private String accountSuffix;

    public String getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(String ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getAccountSuffix() {
        return accountSuffix;
    }

    public void setAccountSuffix(String accountSuffix) {
        this.accountSuffix = accountSuffix;
    }
}
