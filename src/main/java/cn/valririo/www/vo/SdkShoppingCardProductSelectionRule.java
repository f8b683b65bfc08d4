package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkShoppingCardProductSelectionRule implements Serializable {
    private long uid;
    private int userId;
    private long shoppingCardRuleUid;
    private int isIncludeAll;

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
