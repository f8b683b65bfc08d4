/*
 * Identifies a promotion rule by uid and owning user id, with its display name;
 * PromotionComboGroup holds one as the rule a combo runs under.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionRule implements Serializable {
    private String name;
    private long uid;
    private long userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
