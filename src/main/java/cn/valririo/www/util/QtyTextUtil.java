package cn.valririo.www.util;

import java.math.BigDecimal;

/** A sale line's quantity with its auxiliary-unit quantity: "2(1箱)". */
public final class QtyTextUtil {
    private QtyTextUtil() {
    }

    /**
     * The quantity (at most 3 decimals); when there is a non-zero auxiliary quantity its amount and
     * unit follow in brackets. With auxFirst the auxiliary part comes first.
     */
    public static String formatQtyText(BigDecimal qty, BigDecimal auxQty, String auxUnitName, boolean auxFirst) {
        String main = NumberUtil2.formatNumber(qty);
        if (auxQty == null || auxQty.signum() == 0) {
            return main;
        }
        String aux = NumberUtil2.formatNumber(auxQty) + (auxUnitName == null ? "" : auxUnitName);
        return auxFirst ? aux + "(" + main + ")" : main + "(" + aux + ")";
    }

}
