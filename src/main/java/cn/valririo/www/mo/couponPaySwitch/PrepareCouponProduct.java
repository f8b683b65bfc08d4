/*
 * Every field is final and set once by the constructor, so an instance never changes after it is
 * built.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

/**
 * A sale line sent with a coupon check, with its combo details when it belongs to a combo.
 */
public class PrepareCouponProduct {
    private final long productUid;
    private final String barcode;
    private final String name;
    private final BigDecimal qty;
    private final BigDecimal priceAfterDiscount;
    private final String thirdPartySkuCode;
    /**
     * Boxed Long, so a line outside a combo can pass null here; the combo fields after it are
     * references and may also be null for such a line.
     */
    private final Long promotionComboGroupUId;
    private final String groupBatchUId;
    private final BigDecimal comboQty;
    private final String comboName;
    private final BigDecimal comboPrice;

    /**
     * Arguments are stored exactly as given, with no null or range checks. Several neighbouring
     * parameters share a type (qty and priceAfterDiscount, comboQty and comboPrice, and the
     * strings), so passing them in the wrong order still compiles and is not caught.
     */
    public PrepareCouponProduct(long productUid, String barcode, String name, BigDecimal qty, BigDecimal priceAfterDiscount,
                                String thirdPartySkuCode, Long promotionComboGroupUId, String groupBatchUId,
                                BigDecimal comboQty, String comboName, BigDecimal comboPrice) {
        this.productUid = productUid;
        this.barcode = barcode;
        this.name = name;
        this.qty = qty;
        this.priceAfterDiscount = priceAfterDiscount;
        this.thirdPartySkuCode = thirdPartySkuCode;
        this.promotionComboGroupUId = promotionComboGroupUId;
        this.groupBatchUId = groupBatchUId;
        this.comboQty = comboQty;
        this.comboName = comboName;
        this.comboPrice = comboPrice;
    }
}
