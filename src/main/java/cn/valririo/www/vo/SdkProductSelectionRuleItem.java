package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One entry of a product-selection rule: a product (productUid) or a whole category (categoryUid)
 * that the rule selects.
 */
public class SdkProductSelectionRuleItem implements Serializable {
    private long uid;
    private long productSelectionRuleUid;
    private long productUid;
    private long categoryUid;

    public SdkProductSelectionRuleItem(long uid, long productSelectionRuleUid, long productUid, long categoryUid) {
        this.uid = uid;
        this.productSelectionRuleUid = productSelectionRuleUid;
        this.productUid = productUid;
        this.categoryUid = categoryUid;
    }

    public long getUid() {
        return uid;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }
}
