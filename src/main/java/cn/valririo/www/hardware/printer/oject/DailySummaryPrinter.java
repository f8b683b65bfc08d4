/*
 * Turns a daily summary into printer lines by filling a custom ticket template, loaded with type
 * 13. toPrintStrings first fills the header placeholders from the summary, RamStatic and the
 * device. It then expands checkList blocks and the top-level #item blocks against the summary's
 * named StaticsData groups. For each block, the shared SubItemResolver supplies the matching
 * HandoverData settings, and collectSubItems filters the rows and may append a 合计 row.
 * renderSubItems then prints one copy of the block's line template per row. The inherited fields
 * printer, printUtil, template and isAdvancedMode are reassigned on every call, and template is
 * overwritten with the filled text.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.HandoverData;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;
import cn.valririo.www.vo.daily_summary.StaticsData;
import cn.valririo.www.vo.daily_summary.SubTypeStaticsData;
import statics.StaticsHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日结单打印。
 */
public class DailySummaryPrinter extends BaseOrderPrinter {

    /**
     * Supplies every header value and the StaticsData list that the block passes render.
     */
    private SdkDailySummary summary;
    private boolean showDetail;

    public DailySummaryPrinter(SdkDailySummary summary, boolean showDetail) {
        this.summary = summary;
        this.showDetail = showDetail;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printerDevice) {
        // The device and a new PrintUtil are stored before loadTemplate, which hands this instance
        // to TicketTemplateUtil.
        this.printer = printerDevice;
        printUtil = new PrintUtil(printerDevice);

        loadTemplate();
        // This must follow loadTemplate, which sets isAdvancedMode to true only when a custom
        // template was found.
        printUtil.setAdvancedMode(isAdvancedMode);

        // If there is no template, nothing is printed and the caller gets an empty list.
        if (template == null) {
            return new ArrayList<>();
        }

        String startDate = summary.getStartDate();
        String endDate = summary.getEndDate();
        String businessDate = "";
        // The business date is the first ten characters of the start string, for example the
        // yyyy-MM-dd part of "yyyy-MM-dd HH:mm:ss". A start string that is shorter or empty leaves
        // the date empty.
        if (!StringUtils.isEmpty(startDate) && startDate.length() >= 10) {
            businessDate = startDate.substring(0, 10);
        }

        String summaryNumber = summary.getNumber();
        if (StringUtils.isEmpty(summaryNumber)) {
            summaryNumber = "";
        }

        // A missing summary time falls back to the print moment.
        String dailySummaryTime = summary.getDailySummaryTime();
        if (StringUtils.isEmpty(dailySummaryTime)) {
            dailySummaryTime = DateUtil.now();
        }

        String cashierName = summary.getCashierName();
        String cashierNo = summary.getCashierNo();
        // Only the missing one of name and job number is taken from the logged-in cashier, and
        // only when RamStatic holds one. Anything still empty becomes "", because String.replace
        // throws on a null replacement.
        if ((StringUtils.isEmpty(cashierName) || StringUtils.isEmpty(cashierNo))
                && RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            if (StringUtils.isEmpty(cashierName)) {
                cashierName = RamStatic.cashierData.getLoginCashier().getName();
            }
            if (StringUtils.isEmpty(cashierNo)) {
                cashierNo = RamStatic.cashierData.getLoginCashier().getJobNumber();
            }
        }
        if (StringUtils.isEmpty(cashierName)) {
            cashierName = "";
        }
        if (StringUtils.isEmpty(cashierNo)) {
            cashierNo = "";
        }

        // Each placeholder is replaced at every occurrence. A null end in the time range shows as
        // empty, so a summary with only a start prints "start ~ ".
        template = template.replace("#{店名}", RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany())
                .replace("#{营业日}", businessDate)
                .replace("#{时间范围}", (startDate == null ? "" : startDate) + " ~ " + (endDate == null ? "" : endDate))
                .replace("#{日结单号}", summaryNumber)
                .replace("#{日结时间}", dailySummaryTime)
                .replace("#{设备名}", ClickUtil.getDeviceModel())
                .replace("#{打印时间}", DateUtil.now())
                .replace("#{收银员姓名}", cashierName)
                .replace("#{收银员工号}", cashierNo);

        StaticsHelper.SubItemResolver subItemResolver = StaticsHelper.createResolver();
        // checkList blocks go first. Nested #item sections named like their checkList are consumed
        // there, so the next pass only meets #item blocks outside any checkList.
        template = renderCheckLists(template, summary.getStaticsData(), subItemResolver);
        template = renderItemBlocks(template, summary.getStaticsData(), subItemResolver);

        // Three or more line breaks in a row, with whitespace-only lines between them, collapse to
        // one blank line. For example, "\n\n\n\n" left behind by removed blocks becomes
        // "\r\n\r\n".
        template = template.replaceAll("(\\r?\\n[ \\t]*){3,}", "\r\n\r\n");
        // 清理分割线后多余的空行。
        template = template.replaceAll("(?m)(^-{8,}[ \\t]*\\r?\\n)(?:[ \\t]*\\r?\\n)+", "$1");

        List<String> strings = new ArrayList<>();
        // Both CRLF and LF split lines. Trailing empty strings are dropped by split, and every
        // kept line gets the device's own newLine.
        String[] lines = template.split("\\r?\\n");
        for (String line : lines) {
            strings.add(line + printerDevice.newLine);
        }
        return strings;
    }

    /**
     * 收集可显示的子统计项，需要时在末尾追加合计行。
     */
    private List<SubTypeStaticsData> collectSubItems(StaticsData staticsData, HandoverData handoverData, StaticsHelper.SubItemResolver resolver) {
        List<SubTypeStaticsData> result = new ArrayList<>();

        // A null group yields no sub-types.
        List<SubTypeStaticsData> subTypes = staticsData == null
                ? null : staticsData.getSubTypeStatisticData();

        // handoverData 含配置项时，只显示已配置的项。
        boolean anyHidden = handoverData != null
                && handoverData.items != null
                && !handoverData.items.isEmpty();

        List<SubTypeStaticsData> nonNullSubTypes = StaticsHelper.nonNullList(subTypes);

        for (SubTypeStaticsData subTypeStaticsData : nonNullSubTypes) {
            if (subTypeStaticsData == null) {
                continue;
            }

            // When the handover settings configure any items, a row without a matching config is
            // dropped. A matched row is dropped if its isVisiable flag is off.
            HandoverData.SubItem subItem = resolver.findSubItem(handoverData, subTypeStaticsData);
            if (anyHidden && subItem == null) {
                continue;
            }
            if (subItem != null && !StaticsHelper.isVisible(subItem.isVisiable)) {
                continue;
            }

            // 零值项按隐藏设置处理。
            if (StaticsHelper.isZeroRow(subTypeStaticsData) && StaticsHelper.isHiddenItem(handoverData, subItem)) {
                continue;
            }

            result.add(subTypeStaticsData);
        }

        // 汇总行：按设置显示，合计全为 0 时按隐藏设置处理。
        boolean showSummary = StaticsHelper.isSumRowEnabled(staticsData, handoverData);

        // Totals are taken over the rows kept above, not over the unfiltered list.
        BigDecimal summaryAmount = StaticsHelper.sumAmount(staticsData, result);
        Integer summaryNumbers = StaticsHelper.sumNumbers(staticsData, result);

        // A total counts as zero when the count is null or 0 and the amount is null or zero.
        boolean isZeroSummary = (summaryNumbers == null || summaryNumbers == 0)
                && (summaryAmount == null || NumberUtil2.isZero(summaryAmount));
        // The 合计 row is added only if it is enabled, at least one total exists, and it is not both
        // all-zero and hidden. For example, an enabled sum with count 0 and amount 0.00 plus a
        // hiding setting adds no row. setSumRow marks it for later passes.
        if (showSummary && (summaryAmount != null || summaryNumbers != null)
                && !(isZeroSummary && StaticsHelper.isHiddenItem(handoverData, null))) {
            SubTypeStaticsData sumItem = new SubTypeStaticsData();
            sumItem.setName("合计");
            sumItem.setNumbers(summaryNumbers);
            sumItem.setAmount(summaryAmount);
            sumItem.setSumRow(true);
            result.add(sumItem);
        }

        return result;
    }

    /**
     * Returns the first non-null group whose name equals the given name exactly. It returns null
     * for a null list, an empty name or no match.
     */
    private StaticsData findStaticsData(List<StaticsData> staticsDataList, String name) {
        if (staticsDataList == null || StringUtils.isEmpty(name)) {
            return null;
        }

        for (StaticsData staticsData : staticsDataList) {
            if (staticsData != null && name.equals(staticsData.getName())) {
                return staticsData;
            }
        }

        return null;
    }

    /**
     * Cuts the name at "-filterTag<" and trims it, so "X -filterTag<zeroHide>" gives "X". Null or
     * empty input gives "".
     */
    private String stripFilterTag(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }

        int filterTagIndex = value.indexOf("-filterTag<");
        if (filterTagIndex >= 0) {
            return value.substring(0, filterTagIndex).trim();
        }

        return value.trim();
    }

    private void loadTemplate() {
        // An empty or missing custom template leaves the inherited template and mode as they were.
        // A found one has its non-breaking spaces removed.
        String templateJson = TicketTemplateUtil.loadCustomTemplate(this, 13, null);
        if (templateJson == null || templateJson.isEmpty()) {
            return;
        }

        template = templateJson;
        template = PosUtilKt.removeNbsp(template);
        isAdvancedMode = true;
    }

    private String renderItemBlock(String itemBody, String itemName, StaticsData staticsData,
                                   HandoverData handoverData, StaticsHelper.SubItemResolver subItemResolver) {
        List<SubTypeStaticsData> subItemList = collectSubItems(staticsData, handoverData, subItemResolver);
        // With no rows to show, the whole checkList block disappears, including any header text
        // inside it.
        if (subItemList.isEmpty()) {
            return "";
        }

        BigDecimal sumAmount = StaticsHelper.sumAmount(staticsData, subItemList);
        Integer sumNumbers = StaticsHelper.sumNumbers(staticsData, subItemList);
        // A count gets the 单 suffix, so 12 becomes "12单". A null total prints as empty.
        String sumNumbersStr = sumNumbers == null ? "" : sumNumbers + "单";
        String sumAmountStr = sumAmount == null ? "" : NumberUtil2.formatAmount(sumAmount);

        // The 合计 and 汇总 placeholders share the same two values, and #{合计} alone means the amount.
        String result = itemBody
                .replace("#{合计数量}", sumNumbersStr)
                .replace("#{合计金额}", sumAmountStr)
                .replace("#{汇总数量}", sumNumbersStr)
                .replace("#{汇总金额}", sumAmountStr)
                .replace("#{合计}", sumAmountStr);

        // Finds "#item-" plus the quoted group name, options up to the line break, and then the
        // row template lazily up to the next "#item". Every match reuses the same row list,
        // including any appended 合计 row.
        Pattern subItemPattern = Pattern.compile("#item-" + Pattern.quote(itemName) + "(.*?)[\\r\\n]+([\\s\\S]*?)[ \\t]*#item");
        Matcher subItemMatcher = subItemPattern.matcher(result);
        StringBuffer sb = new StringBuffer();
        while (subItemMatcher.find()) {
            String options = subItemMatcher.group(1);
            String repl = renderSubItems(subItemMatcher.group(2), options, subItemList);
            // quoteReplacement keeps "$" and "\" in names or amounts literal instead of treating
            // them as group references.
            subItemMatcher.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        subItemMatcher.appendTail(sb);
        return sb.toString();
    }

    private String renderItemBlocks(String template, List<StaticsData> staticsDataList, StaticsHelper.SubItemResolver subItemResolver) {
        // The block must start at a line start with "#item-name", and its body runs lazily to the
        // first line that starts with "#item". The name line may carry a filter tag.
        Pattern pattern = Pattern.compile("(?m)^#item-(.+?)[ \\t]*\\r?\\n([\\s\\S]*?)^[ \\t]*#item[ \\t]*");
        Matcher matcher = pattern.matcher(template);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String rawItemName = matcher.group(1) == null ? "" : matcher.group(1).trim();
            String itemName = stripFilterTag(rawItemName);
            // The options are whatever follows the stripped name. For example, raw
            // "X-filterTag<zeroHide>" gives the name "X" and the options "-filterTag<zeroHide>".
            String options = rawItemName.substring(Math.min(itemName.length(), rawItemName.length()));
            StaticsData staticsData = findStaticsData(staticsDataList, itemName);
            // Unknown groups and groups whose handover is hidden render as nothing.
            String replacement = "";
            if (staticsData != null) {
                HandoverData handoverData = subItemResolver.findHandover(staticsData);
                if (handoverData == null || StaticsHelper.isVisible(handoverData.isVisiable)) {
                    List<SubTypeStaticsData> subItemList = collectSubItems(staticsData, handoverData, subItemResolver);
                    replacement = renderSubItems(matcher.group(2), options, subItemList);
                }
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    private String renderCheckLists(String template, List<StaticsData> staticsDataList, StaticsHelper.SubItemResolver subItemResolver) {
        // A block runs from "#{:start}-checkList<name>" to "#{:end}". One trailing line break is
        // also consumed, so a removed block leaves no blank line.
        Pattern pattern = Pattern.compile("#\\{:start\\}-checkList<(.+?)>([\\s\\S]*?)#\\{:end\\}[ \\t]*(?:\\r?\\n)?");
        Matcher matcher = pattern.matcher(template);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String staticsName = matcher.group(1);
            String itemBlock = matcher.group(2);
            StaticsData staticsData = null;
            if (staticsDataList != null) {
                for (StaticsData data : staticsDataList) {
                    // The match is by exact name, and the first group found wins.
                    if (staticsName.equals(data.getName())) {
                        staticsData = data;
                        break;
                    }
                }
            }
            if (staticsData != null) {
                HandoverData handoverData = subItemResolver.findHandover(staticsData);
                if (handoverData == null || StaticsHelper.isVisible(handoverData.isVisiable)) {
                    String repl = renderItemBlock(itemBlock, staticsName, staticsData, handoverData, subItemResolver);
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(repl));
                } else {
                    // A hidden group removes the block entirely.
                    matcher.appendReplacement(sb, "");
                }
            } else {
                matcher.appendReplacement(sb, "");
            }
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    private String renderSubItems(String lineTemplate, String options, List<SubTypeStaticsData> subItemList) {
        if (subItemList == null || subItemList.isEmpty()) {
            return "";
        }

        // Trailing line breaks are trimmed so that rows are joined by exactly one separator.
        String lineBody = trimTrailingNewlines(lineTemplate);
        List<String> rows = new ArrayList<>();
        for (SubTypeStaticsData subTypeStaticsData : subItemList) {
            // 选项含 zeroHide 时隐藏零值项。
            if (options != null && options.contains("zeroHide") && StaticsHelper.isZeroRow(subTypeStaticsData)) {
                continue;
            }

            String name = subTypeStaticsData.getName() == null ? "" : subTypeStaticsData.getName();
            // Null fields print as empty. For example, 3 orders for an amount of 45.5 fill #{数量}
            // with "3单" and #{金额} with the formatted amount.
            String numbers = subTypeStaticsData.getNumbers() == null ? "" : subTypeStaticsData.getNumbers() + "单";
            String amount = subTypeStaticsData.getAmount() == null ? "" : NumberUtil2.formatAmount(subTypeStaticsData.getAmount());
            String row = lineBody.replace("#{项目}", name)
                    .replace("#{数量}", numbers)
                    .replace("#{金额}", amount);
            rows.add(row);
        }

        // If every row was skipped, the block renders as nothing.
        if (rows.isEmpty()) {
            return "";
        }
        // Rows follow the template's line endings: CRLF if the line template contains one
        // anywhere, otherwise LF.
        String separator = lineTemplate != null && lineTemplate.contains("\r\n") ? "\r\n" : "\n";
        return String.join(separator, rows);
    }

    private String trimTrailingNewlines(String value) {
        if (value == null) {
            return "";
        }
        // The \z anchor removes only the run of breaks at the very end, so "row\r\n\n" becomes
        // "row".
        return value.replaceFirst("(\\r?\\n)+\\z", "");
    }

}
