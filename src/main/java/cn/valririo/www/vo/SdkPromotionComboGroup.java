/*
 * Describes a promotion combo: name, price, upper price, default image path and uid, linked to a
 * promotion rule. Every field except the rule has a setter. The rule has only a getter, and no
 * constructor sets it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionComboGroup implements Serializable {
    private SdkPromotionRule sdkPromotionRule;
    private String comboName;
    private BigDecimal comboPrice;
    private String defaultImagePath;
    private long uid;
    /**
     * A second price beside comboPrice; nothing here checks that it is not below comboPrice.
     */
    private BigDecimal comboPriceMax;

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }
}
