package cn.valririo.www.mo;

/**
 * Extra text a ticket prints at its end (a fiscal invoice, for one), with the content of a QR code
 * printed beside it.
 */
public class TicketExtPrintInfo {
    private String printText;
    private String qrContent;

    public String getPrintText() {
        return printText;
    }

    public String getQrContent() {
        return qrContent;
    }
}
