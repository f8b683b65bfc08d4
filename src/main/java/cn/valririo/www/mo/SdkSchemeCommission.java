/*
 * Groups commission types as nested classes; the one here, CommissionForManual, is a mutable
 * holder for a performance and commission split.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkSchemeCommission {
    /**
     * Pairs a percent with an amount, once for performance and once for commion. The four values
     * are independent: setting a percent does not recompute its amount, and setting an amount does
     * not recompute the percent. All four are BigDecimal and stay null until set, so a reader must
     * check before doing arithmetic.
     */
    public static class CommissionForManual {
        private BigDecimal performancePercent;
        private BigDecimal performanceAmount;
        private BigDecimal commionPercent;
        private BigDecimal commionAmount;

        public BigDecimal getPerformancePercent() {
            return performancePercent;
        }

        public void setPerformancePercent(BigDecimal performancePercent) {
            this.performancePercent = performancePercent;
        }

        public BigDecimal getPerformanceAmount() {
            return performanceAmount;
        }

        public void setPerformanceAmount(BigDecimal performanceAmount) {
            this.performanceAmount = performanceAmount;
        }

        public BigDecimal getCommionPercent() {
            return commionPercent;
        }

        public void setCommionPercent(BigDecimal commionPercent) {
            this.commionPercent = commionPercent;
        }

        public BigDecimal getCommionAmount() {
            return commionAmount;
        }

        public void setCommionAmount(BigDecimal commionAmount) {
            this.commionAmount = commionAmount;
        }
    }
}
