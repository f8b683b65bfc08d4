/*
 * Plain holder for one sale line on the customer display, with no logic. Every value is stored
 * exactly as the caller passes it, so subtotal is never derived from price, discountedSellPrice
 * and quantity. Object fields start null, the booleans start false, and id starts at 0.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A sale line as the customer display shows it.
 */
public class CDProduct {
    private String name;
    private BigDecimal price;
    /**
     * Kept beside price so both the list price and the discounted price can be shown; nothing here
     * checks that the discounted price is the lower one.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal quantity;
    /**
     * Not computed here; a caller that changes quantity or price must set this as well.
     */
    private BigDecimal subtotal;
    /**
     * The accessors are named getIsDiscount and setIsDiscount, so JavaBeans-style tools see the
     * property as "isDiscount" rather than "discount".
     */
    private boolean isDiscount;
    /**
     * The setter keeps the caller's map by reference, so later changes to that map show through
     * this object.
     */
    private Map<String, BigDecimal> originalTags;
    private String flavor;
    private String unitName;
    /**
     * Both flags start false; nothing here stops both from being set at once.
     */
    private boolean weighting;
    private boolean counting;
    /**
     * A primitive long, 0 unless setId is called.
     */
    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public boolean getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public Map<String, BigDecimal> getOriginalTags() {
        return originalTags;
    }

    public void setOriginalTags(Map<String, BigDecimal> originalTags) {
        this.originalTags = originalTags;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public boolean isCounting() {
        return counting;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
