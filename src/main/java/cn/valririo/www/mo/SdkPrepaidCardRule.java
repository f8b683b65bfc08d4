/*
 * Read-only prepaid card rule: begin and end date-times as strings and a sell price; nothing in
 * this class assigns them.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkPrepaidCardRule {
    private String beginDateTime;
    private String endDateTime;
    private BigDecimal sellPrice;

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }
}
