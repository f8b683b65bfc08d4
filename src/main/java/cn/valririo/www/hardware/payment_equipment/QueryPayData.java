package cn.valririo.www.hardware.payment_equipment;

/** Asks the terminal's app for the state of an earlier payment (extra "queryData"). */
public class QueryPayData extends TerminalOrderData {
    private java.util.List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments;

    public void setTicketPayments(java.util.List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments) {
        this.ticketPayments = ticketPayments;
    }
}
