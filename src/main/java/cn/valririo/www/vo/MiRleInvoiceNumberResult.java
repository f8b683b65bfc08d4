package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberResult implements Serializable {
    public String REPLY;
    public String MESSAGE;
}
