/*
 * Holds upgrade data readable only through getters: an edition, an expiry time kept as an unparsed
 * string, a quiet value that is a boxed Integer and so may be null, a url and news text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUpgrade implements Serializable {
    private String edition;
    private String expiredDateTime;
    private Integer quiet;
    private String url;
    private String news;

    public String getEdition() {
        return edition;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }

    public String getUrl() {
        return url;
    }

    public String getNews() {
        return news;
    }

}
