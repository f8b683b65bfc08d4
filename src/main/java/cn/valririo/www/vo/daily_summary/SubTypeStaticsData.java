/*
 * Holds one statistics row: a name, a count, an amount and a flag marking a sum row.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubTypeStaticsData implements Serializable {
    private String name;
    /**
     * A boxed Integer, so an unset count reads as null, and summing rows into an int needs a null
     * check.
     */
    private Integer numbers;
    private BigDecimal amount;
    private boolean sumRow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumbers() {
        return numbers;
    }

    public void setNumbers(Integer numbers) {
        this.numbers = numbers;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setSumRow(boolean sumRow) {
        this.sumRow = sumRow;
    }

}
