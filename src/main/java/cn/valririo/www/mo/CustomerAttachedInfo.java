/*
 * Gathers the data attached to one customer: babies, coupons, pets, tags, pass products, prepaid,
 * privilege and shopping cards, a discount-time record, consumption figures and subsidy
 * statistics. The private fields have getters only, so a mapper fills them by reflection. Any
 * field the source omits stays null, so callers check each list before iterating it.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;
import java.math.BigDecimal;
import java.util.List;

public class CustomerAttachedInfo {
    /**
     * Null, not empty, when the source sends no babies; the same holds for each list field below.
     */
    private List<CustomerBaby> customerBabies;
    private List<CustomerPromotionCoupon> customerCoupons;
    /** The member's consumption figures as the cloud sends them (kept with the sale as they come). */
    private Object consumeStatistics;
    /**
     * A single object rather than a list; null when the customer has none.
     */
    private CustomerDiscountTime customerDiscountTimeDto;
    private List<CustomerPets> customerPets;
    private List<CustomerTagMapping> customerTagMappings;
    private List<SyncCustomerPassProduct> passProducts;
    private List<PrepaidCard> prepaidCards;
    private List<CustomerPrivilegeCardDto> privilegeCards;
    private List<SdkShoppingCard> sdkShoppingCards;

    public List<CustomerBaby> getCustomerBabies() {
        return customerBabies;
    }

    public List<CustomerPromotionCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public Object getConsumeStatistics() {
        return consumeStatistics;
    }

    public CustomerDiscountTime getCustomerDiscountTimeDto() {
        return customerDiscountTimeDto;
    }

    public List<CustomerPets> getCustomerPets() {
        return customerPets;
    }

    public List<CustomerTagMapping> getCustomerTagMappings() {
        return customerTagMappings;
    }

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public List<CustomerPrivilegeCardDto> getPrivilegeCards() {
        return privilegeCards;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    /**
     * A public field with no getter, read and written directly; null when the source sends no
     * subsidy data.
     */
    public SubsidyAmountStatitis subsidyStatistics;

    /**
     * Static so a mapper can create it without an outer instance. It holds per-rule subsidy
     * entries plus one date-time string for the whole set.
     */
    public static class SubsidyAmountStatitis {
        /**
         * One entry per subsidy rule; null when absent.
         */
        public List<SubsidyAmountStatistics> subsidyAmountStatitis;
        /**
         * Kept as text and never parsed in this class.
         */
        public String subsidyDateTime;

        public static class SubsidyAmountStatistics {
            /**
             * Null when the entry carries no remaining amount.
             */
            public BigDecimal remainsSubsidyAmount;
            /** The subsidy rule the amount comes under (its uid, type and owner), as the ticket records it. */
            public long subsidyRuleUid;
            public int subsidyRuleType;
            public long subsidyRuleUserId;
        }
    }
}
