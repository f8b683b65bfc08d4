/*
 * Pairs a key with the text printed for it on a price label.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PriceLabelPrintItem implements Serializable {
    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setText(String text) {
        this.text = text;
    }

}
