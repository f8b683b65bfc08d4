package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberResult implements Serializable {
    public String REPLY;
    public String MESSAGE;
    /** The block of numbers handed out, "first~last". */
    public String INVOICE_NUMBERS;
}
