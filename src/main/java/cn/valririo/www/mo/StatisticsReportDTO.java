package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A report page's statistics that it hands to the till to print (JSON): the page's date range and
 * one item a row.
 */
public class StatisticsReportDTO {
    private String beginDateTime;
    private String endDateTime;
    private List<Item> items;

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public List<Item> getItems() {
        return items;
    }

    /** One row: what it counts (the period, product or group), the quantity and the amount. */
    public static class Item {
        private String name;
        private BigDecimal quantity;
        private BigDecimal amount;

        public String getName() {
            return name;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
