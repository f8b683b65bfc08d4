/*
 * Models a sale-list column as an int code plus a shown flag, and the nested enum maps each column
 * type to a code from 1 to 13. getDefaultSalesModelHeader builds one header for each enum constant
 * except 序列号 and 批次. Equality and hashing use the code alone, so a set of headers keeps one entry
 * per column.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the sale list and whether it is shown.
 */
public class SalesModelHeader {
    private int headerItemCode;
    private boolean select;

    public int getHeaderItemCode() {
        return headerItemCode;
    }

    public boolean isSelect() {
        return select;
    }

    public enum HeaderItemType {
        条码(1), 货号(2), 单价(3), 现价(4), 折扣(5), 小计(6), 库存(7), 溯源码(8), 序列号(9), 批次(10), 自定义1(11), 自定义2(12), 自定义3(13);

        private final int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public SalesModelHeader(int headerItemCode, boolean select) {
        this.headerItemCode = headerItemCode;
        this.select = select;
    }

    /** The columns every sale list has; serial number and batch are added when enabled. */
    public static List<SalesModelHeader> getDefaultSalesModelHeader() {
        List<SalesModelHeader> headers = new ArrayList<>();
        for (HeaderItemType type : HeaderItemType.values()) {
            if (type != HeaderItemType.序列号 && type != HeaderItemType.批次) {
                // Columns with codes up to 小计 (6) start shown and later ones start hidden: 条码 (1)
                // gets true and 库存 (7) gets false. The list therefore holds 11 headers, 6 of them
                // selected.
                headers.add(new SalesModelHeader(type.getCode(), type.getCode() <= HeaderItemType.小计.getCode()));
            }
        }
        return headers;
    }

    /** One entry per column. */
    @Override
    public boolean equals(Object o) {
        // Only headerItemCode is compared and select is ignored, so a shown header and a hidden
        // header for the same column are equal.
        return o instanceof SalesModelHeader && ((SalesModelHeader) o).headerItemCode == headerItemCode;
    }

    @Override
    public int hashCode() {
        // Returns the code itself, which agrees with equals because equal headers share a code.
        return headerItemCode;
    }
}
