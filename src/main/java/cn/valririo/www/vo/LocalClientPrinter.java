package cn.valririo.www.vo;

import java.io.Serializable;

public class LocalClientPrinter implements Serializable {
    private String clientPrinter;
    private String ip;
    private String showOrderTypeContent;

    public String getClientPrinter() {
        return clientPrinter;
    }

    public String getIp() {
        return ip;
    }

    public String getShowOrderTypeContent() {
        return showOrderTypeContent;
    }

}
