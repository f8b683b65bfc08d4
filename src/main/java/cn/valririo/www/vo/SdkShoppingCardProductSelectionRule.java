/*
 * Describes a shopping-card product selection rule: its uid, user id, card rule uid, an
 * include-all flag and the list of selected items. Apart from items, every field has a setter
 * only, so values are written here but not read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkShoppingCardProductSelectionRule implements Serializable {
    private long uid;
    private int userId;
    private long shoppingCardRuleUid;
    /**
     * Int flag; nothing here ties it to whether items is empty.
     */
    private int isIncludeAll;
    private List<SdkProductSelectionRuleItem> items;

    /** The products and categories the rule selects (none listed when it includes all). */
    public List<SdkProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductSelectionRuleItem> items) {
        this.items = items;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

}
