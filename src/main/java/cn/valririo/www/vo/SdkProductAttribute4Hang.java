/*
 * Read-only holder of an attribute's id, name and price. The price is kept as a String, and the
 * class never assigns any of its fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttribute4Hang implements Serializable {
    private long id;
    private String name;
    private String price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

}
