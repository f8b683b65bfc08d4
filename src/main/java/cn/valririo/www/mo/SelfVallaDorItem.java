package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SelfVallaDorItem {
    private BigDecimal currPrice;
    private String packageValue;
    private BigDecimal promotionalPrice;
    private int sort;
    private String tags;
    private long vallaDorUId;
    private String datetime;
    private long uId;

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVallaDorUId(long vallaDorUId) {
        this.vallaDorUId = vallaDorUId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }
}
