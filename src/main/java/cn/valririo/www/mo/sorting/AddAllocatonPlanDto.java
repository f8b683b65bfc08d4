/*
 * Collects the fields of a new task and its product lines for sending. The class has setters only,
 * so code fills it but never reads it back. Every field is a wrapper or list type, so anything not
 * set stays null. Times are kept as Strings exactly as given, with no parsing or format check.
 */
package cn.valririo.www.mo.sorting;

import java.math.BigDecimal;
import java.util.List;

/**
 * A task (allocation plan) added on this client (pos/v1/allocation/addAddAllocatonPlans).
 */
public class AddAllocatonPlanDto {
    private Long uid;
    private String orderNo;
    /**
     * This is an Integer, while NeedAllocationOrder keeps targetStoreId as a primitive long.
     * Converting between them needs a null check and must not exceed the int range.
     */
    private Integer targetStoreId;
    private String contactName;
    private String contactNumber;
    private String contactTel;
    private Long createCashierUid;
    /**
     * One BigDecimal for the whole task; nothing here ties it to the quantities of the items.
     */
    private BigDecimal requestProductQuantity;
    private String specifyPlanCreateDateTime;
    private String specifiedArriveTime;
    private String specifiedDeliveryTime;
    private Long originalAllocationPlanUid;
    private Long customGroupRuleUserId;
    private Long customGroupRuleUid;
    private List<AllocationPlanItem> items;

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTargetStoreId(Integer targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public void setRequestProductQuantity(BigDecimal requestProductQuantity) {
        this.requestProductQuantity = requestProductQuantity;
    }

    public void setSpecifyPlanCreateDateTime(String specifyPlanCreateDateTime) {
        this.specifyPlanCreateDateTime = specifyPlanCreateDateTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public void setOriginalAllocationPlanUid(Long originalAllocationPlanUid) {
        this.originalAllocationPlanUid = originalAllocationPlanUid;
    }

    public void setCustomGroupRuleUserId(Long customGroupRuleUserId) {
        this.customGroupRuleUserId = customGroupRuleUserId;
    }

    public void setCustomGroupRuleUid(Long customGroupRuleUid) {
        this.customGroupRuleUid = customGroupRuleUid;
    }

    /**
     * The list is stored by reference, not copied, so lines added to it after this call also
     * belong to the task.
     */
    public void setItems(List<AllocationPlanItem> items) {
        this.items = items;
    }
}
