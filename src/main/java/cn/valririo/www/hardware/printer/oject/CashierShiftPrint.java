/*
 * Builds the text lines of a cashier shift-handover receipt from a snapshot of one cashier's data.
 * toPrintStrings creates the PrintUtil for the given printer, then appends the company and
 * operator rows, the payment summary and the per-category sales, in that order. All three builders
 * format through the shared printUtil field, so that field must be set before any of them runs.
 * The constructor also sets needOpenDrawer from one permission of the logged-in cashier.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import app.config.RamStatic;
import app.log.AppLog;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;
import statistics.CategorySaleReport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierShiftPrint extends BasePrintJob {
    /**
     * Snapshot returned by deepCopy in the constructor; every builder reads from it rather than
     * from the caller's object.
     */
    private CashierData cashierData;

    public CashierShiftPrint(CashierData cashierData) {
        this.cashierData = cashierData.deepCopy();
        // 权限编号：收银员无此权限时打开钱箱
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }


    private ArrayList<String> buildCategorySaleLines() {
        ArrayList<String> strings = new ArrayList<>();

        // Sales are queried per category for the logged-in cashier, starting from the snapshot's
        // login time, and the cashier passed in is another deepCopy.
        List<CategorySaleStatistics> categorySaleStatistics = CategorySaleReport.queryByCashier(cashierData.getLoginDatetime(), cashierData.getLoginCashier().deepCopy());

        //防空
        if (CollectionUtil.isNotEmpty(categorySaleStatistics)) {
            // Each category becomes one block: a separator, then name, order count, item quantity
            // and sale amount, then one row per payment method recorded for that category. An
            // empty result adds no lines at all.
            for (CategorySaleStatistics categorySaleStatistic : categorySaleStatistics) {
                //分割线
                strings.add(printUtil.separatorLine());

                String categoryName = PosUtilKt.wrapRtlIfEnabled(categorySaleStatistic.getSdkCategory().getName());

                strings.addAll(printUtil.twoColumnLines("大类", categoryName));
                strings.addAll(printUtil.twoColumnLines("交易笔数", categorySaleStatistic.getSaleCount() + ""));
                strings.addAll(printUtil.twoColumnLines("商品数量", NumberUtil2.formatDecimal(categorySaleStatistic.getSaleProductQty())));
                strings.addAll(printUtil.twoColumnLines("销售金额", NumberUtil2.formatDecimal(categorySaleStatistic.getSaleAmount())));

                for (SdkTicketPayment sdkTicketPayment : categorySaleStatistic.getSdkTicketPayments()) {
                    strings.addAll(printUtil.twoColumnLines(sdkTicketPayment.getPayMethod(), NumberUtil2.formatDecimal(sdkTicketPayment.getAmount())));
                }
            }
        }

        return strings;
    }

    public ArrayList<String> buildCashierLines() {
        ArrayList<String> strings = new ArrayList<>();

        // Company comes from the global user; when no user is set the row still prints, with an
        // empty value.
        SdkUser sdkUser = RamStatic.sdkUser;
        String company = "";
        if (sdkUser != null) {
            company = sdkUser.getCompany();
        }
        strings.addAll(printUtil.twoColumnLines("列车名称", company));
        strings.addAll(printUtil.twoColumnLines("操作员", cashierData.getLoginCashier().getName()));

        return strings;
    }

    public ArrayList<String> buildPaymentLines() {
        ArrayList<String> strings = new ArrayList<>();

        //分割线
        strings.add(printUtil.separatorLine());

        String saleAmount = NumberUtil2.formatDecimal(cashierData.getSaleAmount());
        BigDecimal backAmount = cashierData.getBackAmount();
        // compareTo is used rather than equals, so a refund of 0.00 counts as zero; a refund of
        // 5.00 makes the total read as the formatted sale amount plus the not-contain-return
        // suffix, while 0.00 leaves it bare.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            saleAmount += getResourceString(ResourceIds.not_contain_return_amount);
        }
        strings.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.all_amount), saleAmount));
        strings.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.return_money), NumberUtil2.formatDecimal(backAmount)));

        // Both maps are keyed by display name and filled under the same condition, so they hold
        // the same keys. A later payment with the same display name overwrites an earlier one, and
        // HashMap gives no fixed row order.
        Map<String, BigDecimal> paymentAmountMap = new HashMap<>();
        Map<String, Integer> paymentCountMap = new HashMap<>();

        for (CashierTicketPayment cashierTicketPayment : cashierData.getCashierTicketPayments()) {
            int paymentCode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
            String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();

            int count = cashierTicketPayment.getCount();
            BigDecimal payAmount = cashierTicketPayment.getAmount();

            //这几种支付方式总是计入，其余只计入金额非零且编码不为-10001的
            if (paymentCode == 1 || paymentCode == 56 || paymentCode == 55 || paymentCode == 57 || paymentCode == 59
                    || (payAmount.compareTo(BigDecimal.ZERO) != 0 && paymentCode != -10001)) {
                // Codes 1, 55, 56, 57 and 59 are kept even at zero; any other code with amount 0
                // is dropped, and with 12.50 it is kept unless the code is -10001.
                paymentAmountMap.put(paymentName, payAmount);
                paymentCountMap.put(paymentName, count);
            }
        }

        for (Map.Entry<String, BigDecimal> paymentAmountEntry : paymentAmountMap.entrySet()) {
            strings.addAll(printUtil.twoColumnLines(paymentAmountEntry.getKey(), NumberUtil2.formatDecimal(paymentAmountEntry.getValue())));
        }

        //收银张数
        strings.add(printUtil.separatorLine());
        int oddNum = cashierData.getOddNum();
        int netOddNum = cashierData.getNetOddNum();
        // The total order count adds oddNum and netOddNum, so 20 and 5 print 25; refund orders get
        // their own row and are not subtracted.
        strings.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.all_odd), (oddNum + netOddNum) + ""));
        strings.addAll(printUtil.twoColumnLines("退款单数", cashierData.getBackOddNum() + ""));

        //打印每种支付方式张数
        for (Map.Entry<String, Integer> paymentCountEntry : paymentCountMap.entrySet()) {
            // Counts are listed per payment name in this second section, after the order totals,
            // not next to their amounts.
            strings.addAll(printUtil.twoColumnLines(paymentCountEntry.getKey(), paymentCountEntry.getValue() + ""));
        }

        return strings;
    }


    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // printUtil has to be created here, before the builders run, because each of them formats
        // through it.
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> strings = new ArrayList<>();

        //打印列车信息
        strings.addAll(buildCashierLines());

        // 打印结算信息
        strings.addAll(buildPaymentLines());

        // 打印大类信息
        strings.addAll(buildCategorySaleLines());


        AppLog.log("chl", "printStrings size " + strings.size());

        return strings;
    }
}
