/*
 * Extends a receive-allocation plan item with display unit names, a product looked up on demand,
 * and a list of verification logs. The product is fetched through ProductDao by the item's product
 * uid on the first call to getSdkProduct and cached afterwards. The log list is created empty on
 * first read, so callers can add to it without a null check.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

import app.db.ProductDao;

import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAllocationPlanItemDto extends ReceiveAllocationPlanItem {
    private String baseProductUnitName;
    private String allocationAuxiliaryProductUnitName;

    private String originalRevProductUnitName;

    // 商品
    private SdkProduct sdkProduct;

    private List<ReceiveAllocationPlanItemVerificationLog> verificationLogs;

    /**
     * If findByUid returns null the field stays null, so each later call repeats the lookup.
     */
    public SdkProduct getSdkProduct() {
        if (sdkProduct == null) {
            sdkProduct = ProductDao.getInstance().findByUid(this.getProductUid());
        }
        return sdkProduct;
    }

    /**
     * Passing null to setVerificationLogs is undone here: the next read installs a fresh empty
     * list.
     */
    public List<ReceiveAllocationPlanItemVerificationLog> getVerificationLogs() {
        if (verificationLogs == null) {
            verificationLogs = new ArrayList<>();
        }
        return verificationLogs;
    }

    public String getAllocationAuxiliaryProductUnitName() {
        return allocationAuxiliaryProductUnitName;
    }

    public String getBaseProductUnitName() {
        return baseProductUnitName;
    }

    public String getOriginalRevProductUnitName() {
        return originalRevProductUnitName;
    }

    public void setAllocationAuxiliaryProductUnitName(String allocationAuxiliaryProductUnitName) {
        this.allocationAuxiliaryProductUnitName = allocationAuxiliaryProductUnitName;
    }

    public void setBaseProductUnitName(String baseProductUnitName) {
        this.baseProductUnitName = baseProductUnitName;
    }

    public void setOriginalRevProductUnitName(String originalRevProductUnitName) {
        this.originalRevProductUnitName = originalRevProductUnitName;
    }

    public void setVerificationLogs(List<ReceiveAllocationPlanItemVerificationLog> verificationLogs) {
        this.verificationLogs = verificationLogs;
    }
}
