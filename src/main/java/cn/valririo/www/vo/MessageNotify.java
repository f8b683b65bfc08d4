/*
 * Read-only pair of a name and a url; both stay null until filled from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageNotify implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
