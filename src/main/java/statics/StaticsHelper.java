package statics;

import app.handover.HandoverRules;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The rules of the daily summary's statistics: which rows show, by the handover rules of the
 * store's handover template (HandoverRules), and the totals of the rows shown.
 */
public final class StaticsHelper {
    /** The daily summary's statistics are named, not typed: their handover section is found by name. */
    private static final int NO_TYPE = Integer.MIN_VALUE;

    private StaticsHelper() {
    }

    /** Finds the handover rule of a statistic and of one of its rows. */
    public interface SubItemResolver {
        HandoverData findHandover(StaticsData staticsData);

        HandoverData.SubItem findSubItem(HandoverData handoverData, SubTypeStaticsData subTypeStaticsData);
    }

    /** A resolver over the handover rules of the store's template as they stand now. */
    public static SubItemResolver createResolver() {
        final HandoverRules.RuleIndex index = HandoverRules.loadRuleIndex();
        return new SubItemResolver() {
            @Override
            public HandoverData findHandover(StaticsData staticsData) {
                return index.findSection(NO_TYPE, staticsData.getName());
            }

            @Override
            public HandoverData.SubItem findSubItem(HandoverData handoverData, SubTypeStaticsData subTypeStaticsData) {
                return index.findItem(handoverData, null, subTypeStaticsData.getName());
            }
        };
    }

    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /** A rule's visibility flag: only "0" or "false" hides. */
    public static boolean isVisible(String isVisiable) {
        return !"0".equals(isVisiable) && !"false".equalsIgnoreCase(isVisiable);
    }

    /** A row with no count and no amount. */
    public static boolean isZeroRow(SubTypeStaticsData row) {
        return HandoverRules.isZeroSale(row.getAmount(), row.getNumbers());
    }

    /** Whether the rules hide a zero row: the row's own rule, else its section's. */
    public static boolean isHiddenItem(HandoverData handoverData, HandoverData.SubItem subItem) {
        return HandoverRules.INSTANCE.isHideWhenZero(handoverData, subItem);
    }

    /** A statistic that is shown gets its sum row. */
    public static boolean isSumRowEnabled(StaticsData staticsData, HandoverData handoverData) {
        return staticsData != null && (handoverData == null || isVisible(handoverData.isVisiable));
    }

    /** The amounts of the rows added up; null when no row has one. */
    public static BigDecimal sumAmount(StaticsData staticsData, List<SubTypeStaticsData> rows) {
        BigDecimal sum = null;
        for (SubTypeStaticsData row : rows) {
            if (row.getAmount() != null) {
                sum = sum == null ? row.getAmount() : sum.add(row.getAmount());
            }
        }
        return sum;
    }

    /** The counts of the rows added up; null when no row has one. */
    public static Integer sumNumbers(StaticsData staticsData, List<SubTypeStaticsData> rows) {
        Integer sum = null;
        for (SubTypeStaticsData row : rows) {
            if (row.getNumbers() != null) {
                sum = sum == null ? row.getNumbers() : sum + row.getNumbers();
            }
        }
        return sum;
    }
}
