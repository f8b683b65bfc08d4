package cn.valririo.www.mo.couponPaySwitch.V2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The cloud's answer to consuming group-buy (third-party) coupon codes: the order, what they took off, one line per code consumed. */
public class ThirdPartyConsumeResponseInfo {
    private String localOrderNo;
    private BigDecimal totalDiscountAmount = BigDecimal.ZERO;
    private List<ConsumeInfo> consumeInfo = new ArrayList<>();

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public List<ConsumeInfo> getConsumeInfo() {
        return consumeInfo;
    }

    /** One consumed code, its amounts for all the copies consumed. */
    public static class ConsumeInfo {
        private String couponCode;
        private BigDecimal couponUseAmount = BigDecimal.ZERO;
        private BigDecimal bookAmount = BigDecimal.ZERO;
        private BigDecimal discountAmount = BigDecimal.ZERO;
        private BigDecimal couponCanUseAmount = BigDecimal.ZERO;

        public String getCouponCode() {
            return couponCode;
        }

        public BigDecimal getCouponUseAmount() {
            return couponUseAmount;
        }

        public BigDecimal getBookAmount() {
            return bookAmount;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }

        public BigDecimal getCouponCanUseAmount() {
            return couponCanUseAmount;
        }
    }
}
