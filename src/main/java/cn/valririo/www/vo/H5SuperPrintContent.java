/*
 * Print content that groups product lines by window, beside the order's header values and totals.
 * printLists holds window items, and each one is a window name with its product items. Everything
 * is read-only through getters, so the content is filled from outside, such as by deserialization.
 * It is read top down: the content, then each window, then each product.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class H5SuperPrintContent implements Serializable {
    /**
     * This list is null, not empty, when absent, and so is each window's product list.
     */
    private List<H5SuperPrintContent.WindowItem> printLists;
    private String company;
    private String markNo;
    private int deliveryType;
    /**
     * orderNum and deliveryType are ints, so an absent value reads as 0.
     */
    private int orderNum;
    private String datetime;
    private BigDecimal originalAmount;
    /**
     * allCnt is a string, and nothing here sums it from the product counts.
     */
    private String allCnt;
    private BigDecimal discountAmount;
    private String payment;
    private BigDecimal takeMoney;

    public List<H5SuperPrintContent.WindowItem> getPrintLists() {
        return printLists;
    }

    public String getCompany() {
        return company;
    }

    public String getMarkNo() {
        return markNo;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public String getPayment() {
        return payment;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public static class WindowItem implements Serializable {
        private String windowName;
        private List<H5SuperPrintContent.WindowItem.ProductItem> product;

        public String getWindowName() {
            return windowName;
        }

        public List<H5SuperPrintContent.WindowItem.ProductItem> getProduct() {
            return product;
        }

        /**
         * A reduced product line with name, specification, price, count, total, attribute and
         * combo details, without the barcode, tax and discount fields of H5PrintProductItem.
         */
        public static class ProductItem implements Serializable {
            private String comboInfo;
            private String productName;
            private String specification;
            private BigDecimal price;
            private int num;
            private BigDecimal totalAmount;
            private String attributeName;
            /**
             * comboUid is public with no getter, so it is read and set directly.
             */
            public String comboUid;

            public String getComboInfo() {
                return comboInfo;
            }

            public String getProductName() {
                return productName;
            }

            public String getSpecification() {
                return specification;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public BigDecimal getTotalAmount() {
                return totalAmount;
            }

            public String getAttributeName() {
                return attributeName;
            }

        }
    }
}
