package cn.valririo.www.vo;

import cn.valririo.www.mo.LocalUserPrinter;

/** A local user printer as the printer settings show it, with the text shown for its device type. */
public class LocalClientPrinter extends LocalUserPrinter {
    private String showOrderTypeContent;

    public String getShowOrderTypeContent() {
        return showOrderTypeContent;
    }

}
