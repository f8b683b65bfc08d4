package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkUpgrade implements Serializable {
    private BigDecimal edition;
    private BigDecimal expiredDateTime;
    private Integer quiet;
    private String url;
    private String news;

    public BigDecimal getEdition() {
        return edition;
    }

    public BigDecimal getExpiredDateTime() {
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
