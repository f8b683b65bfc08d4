/*
 * Describes one sale for a payment terminal as a plain tree of objects: the order's header fields,
 * a list of payments, and product lines that each carry their own list of attributes. The class
 * has setters only, so callers build the tree from the top down and nothing here reads the values
 * back. The nested classes are inner (non-static) classes, so each payment or line needs an
 * enclosing order, and each attribute needs an enclosing line.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.math.BigDecimal;
import java.util.List;

/**
 * The sale as a third-party payment terminal receives it (sent as JSON): store account, time,
 * totals, the payment and the product lines with their discounts and attributes.
 */
public class ThirdPayOrderInfo {
    private String ticketStoreAppIdOrAccount;
    /**
     * Kept as text, so its format is whatever the caller writes; nothing here parses or checks it.
     */
    private String dateTime;
    private BigDecimal totalAmount;
    private String externalOrderNo;
    private BigDecimal rounding;
    private String ticketType;
    private BigDecimal discount;
    /**
     * Both list setters store the caller's list reference as is, and passing null leaves the field
     * null.
     */
    private List<ThirdPayment> thirdPayments;
    private List<ThirdProductItem> thirdProductItems;

    public void setTicketStoreAppIdOrAccount(String ticketStoreAppIdOrAccount) {
        this.ticketStoreAppIdOrAccount = ticketStoreAppIdOrAccount;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setThirdPayments(List<ThirdPayment> thirdPayments) {
        this.thirdPayments = thirdPayments;
    }

    public void setThirdProductItems(List<ThirdProductItem> thirdProductItems) {
        this.thirdProductItems = thirdProductItems;
    }

    /**
     * As an inner class, an instance is made from an order, as order.new ThirdPayment(), and keeps
     * a hidden reference to that order.
     */
    public class ThirdPayment {
        private BigDecimal amount;
        private String name;

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class ThirdProductItem {
        private String name;
        private BigDecimal sellPrice;
        private BigDecimal quantity;
        private BigDecimal customerDiscount;
        private BigDecimal isCustomerDiscount;
        private BigDecimal discount;
        private BigDecimal totalAmount;
        /**
         * This is a primitive, so a line that was never set keeps 0 here, while the unset
         * BigDecimal fields stay null.
         */
        private long productUid;
        private List<ThirdProductAttribute> thirdProductAttributes;

        public void setName(String name) {
            this.name = name;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public void setCustomerDiscount(BigDecimal customerDiscount) {
            this.customerDiscount = customerDiscount;
        }

        public void setIsCustomerDiscount(BigDecimal isCustomerDiscount) {
            this.isCustomerDiscount = isCustomerDiscount;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public void setThirdProductAttributes(List<ThirdProductAttribute> thirdProductAttributes) {
            this.thirdProductAttributes = thirdProductAttributes;
        }

        /**
         * One name and value pair of a line; because it is inner to ThirdProductItem, it is made
         * from its line, as item.new ThirdProductAttribute().
         */
        public class ThirdProductAttribute {
            private String name;
            private String value;

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
