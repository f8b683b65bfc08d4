/*
 * Builds the text lines of a shift handover receipt from a CashierData snapshot. toPrintStrings
 * binds the target printer and a PrintUtil, then joins the shop header, the cashier and time
 * header, the body of sales, cash box, turnover and payment-method totals, a promotion table and a
 * used-coupon table. The body sums the payment lists held by CashierData per category, picking
 * entries by pay method code or enable state. Some lines appear only for certain AppConfig.appType
 * values or for nonzero amounts. The coupon table's column widths are instance fields that
 * layoutColumns recomputes from the printer's line length before any coupon row is formatted.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.CouponManager;
import app.db.UsedCouponDao;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.print.waimai.ReceiptPrinterBase;
import app.kitchen.HangReceiptManager;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 交班单打印
 */
public class HandoverReceiptPrinter extends ReceiptPrinterBase {
    /**
     * Widths used by formatRow for the used-coupon table. They start at 12 and 20, where 20 is
     * qtyColumnWidth (6) plus 14 at construction time, and layoutColumns replaces both before any
     * coupon row is built.
     */
    private int amountColumnWidth = 12;
    /**
     * pagePadding and qtyColumnWidth are reset on every toPrintStrings call from maxLineLen: 12
     * and 6 for a 32-wide line, otherwise 14 and 8.
     */
    private int pagePadding = 14;
    private int qtyColumnWidth = 6;
    private int labelColumnWidth = qtyColumnWidth + 14;
    /**
     * The flag set here is not final: setAfterCrash overwrites needOpenDrawer, so whichever of the
     * two runs last decides whether the drawer opens.
     */
    public HandoverReceiptPrinter(CashierData cashierData) {
        super(cashierData);
        // needOpenDrawer is true only when the logged-in cashier lacks the permission with this
        // id.
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }



    /**
     * Returns null when CashierData has no pass product data. The caller tests the result with
     * TextUtils.isEmpty, which covers both null and an empty string. Otherwise quantity and amount
     * are formatted and passed to the resource string in that order: quantity first, amount
     * second.
     */
    private String buildPassProductText() {
        PromotionPassProductData passProductData = cashierData.getPromotionPassProductData();
        if (passProductData != null) {
            String totalAmountStr = NumberUtil2.formatNumber(passProductData.totalAmount);
            String totalQtyStr = NumberUtil2.formatNumber(passProductData.totalQty);
            return ManagerApp.getInstance().getString(ResourceIds.handover_pass_product, totalQtyStr, totalAmountStr);
        }
        return null;

    }

    /**
     * Splits maxLineLen between the label column and the amount column of the coupon table, using
     * printed widths measured for the current printer. It must run after printer is set and before
     * formatRow.
     */
    private void layoutColumns() {
        String labelText = getResourceString(ResourceIds.coupon_name)
                + getResourceString(ResourceIds.qty)
                + getResourceString(ResourceIds.discount_money);
        // 70% of the space left after the three headings, truncated by integer division. With
        // maxLineLen 48 and headings 20 wide: (48 - 20) * 7 / 10 = 196 / 10 = 19.
        int labelWidth = (maxLineLen - StringUtils.getPrintWidth(labelText, printer)) * 7 / 10;
        String qtyLabel = getResourceString(ResourceIds.qty);
        String discountLabel = getResourceString(ResourceIds.discount_money);
        int labelColumnWidth0 = StringUtils.getPrintWidth(qtyLabel + discountLabel, printer);
        labelColumnWidth = labelWidth + labelColumnWidth0;
        // The label and amount widths always add up to maxLineLen. Continuing the example with
        // quantity plus discount headings 12 wide: labelColumnWidth = 19 + 12 = 31 and
        // amountColumnWidth = 48 - 31 = 17.
        amountColumnWidth = maxLineLen - (labelWidth + labelColumnWidth0);
    }
    /**
     * A null address gives false. Otherwise this is a case-sensitive substring test for either the
     * Chinese or the English country name.
     */
    public static boolean isMalaysiaAddress(String address) {
        return address != null && (address.contains("马来西亚") || address.contains("Malaysia"));
    }
    /**
     * Builds the receipt body in a fixed order. First come the sales counts and cash box total,
     * then the turnover summary, then per-method and per-category payment breakdowns, and last the
     * tax, prepay, prepaid card, gift package, upgrade and surcharge sections. The running cash
     * box and turnover totals are summed from CashierData payment lists before any of those
     * sections is printed.
     */
    private ArrayList<String> buildHandoverLines(CashierData cashierData) {
        ArrayList<String> lines = new ArrayList<>();
        List<CashierTicketPayment> ticketPayments = cashierData.getCashierTicketPayments();//订单中使用的总付款信息
        BigDecimal preCashAmount = BigDecimal.ZERO;
        BigDecimal tblActualAmount = cashierData.getActualAmount();

        // 销售现金
        if (CollectionUtil.isNotEmpty(ticketPayments)) {
            // Takes only the first sale payment whose pay method code is 1 and stops there. This
            // amount feeds both the cash box total and the cash sale line.
            for (CashierTicketPayment ctp : ticketPayments) {
                if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                    preCashAmount = ctp.getAmount();
                    break;
                }
            }
        }
        lines.add(printUtil.separatorLine());
        // The two counts are added as ints inside the parentheses before the string concatenation,
        // so 3 and 2 print as "5", not "32".
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.all_odd), (cashierData.getOddNum() + cashierData.getNetOddNum()) + ""));
        // 商品
        String amount = NumberUtil2.formatNumber(cashierData.getSaleAmount());
        BigDecimal backAmount = cashierData.getBackAmount();
        // When any return amount exists, a resource suffix is added to the sales amount text. The
        // return amount itself is printed on its own line just below.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            amount += getResourceString(ResourceIds.not_contain_return_amount);
        }
        // When pass product data exists, its quantity and amount text is appended to the
        // total-sales label, not to the value column.
        String passProductText = buildPassProductText();
        if (!TextUtils.isEmpty(passProductText)) {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.all_amount) + passProductText, amount));
        } else {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.all_amount), amount));
        }
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.return_money), NumberUtil2.formatNumber(backAmount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.del_receipt_cnt), "" + cashierData.getDelOddNum()));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.del_receipt_amount), NumberUtil2.formatNumber(cashierData.getDelSaleAmount())));
        // The first element of the unpaid hang receipt totals goes under the count label and the
        // second under the amount label.
        BigDecimal[] hangReceiptInfo = HangReceiptManager.getUnpaidTotals();
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.hang_receipt_not_paid_count), NumberUtil2.formatNumber(hangReceiptInfo[0])));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.hang_receipt_not_paid_amount), NumberUtil2.formatNumber(hangReceiptInfo[1])));
        //现金总销售金额
        BigDecimal totalPreCashAmount = preCashAmount.add(BigDecimal.ZERO);

        //充值方式-现金
        BigDecimal rechargeCashAmount = BigDecimal.ZERO;
        List<CashierTicketPayment> rechargePayments = cashierData.getRechargePayments();
        // Like the sale payments, only the first recharge payment with code 1 is taken. The prepay
        // loop below differs: it sums every code 1 entry.
        for (CashierTicketPayment ctp : rechargePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                rechargeCashAmount = ctp.getAmount();
                break;
            }
        }
        //预约金-现金
        BigDecimal prepayAmount = BigDecimal.ZERO;
        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        for (CashierTicketPayment ctp : prepayPayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                prepayAmount = prepayAmount.add(ctp.getAmount());
            }
        }
        //会员卡收现
        BigDecimal prepaidCardCash = BigDecimal.ZERO;
        List<CashierTicketPayment> prepaidCardPayments = cashierData.getPrepaidCardPayments();
        if (CollectionUtil.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment ctp : prepaidCardPayments) {
                if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                    prepaidCardCash = ctp.getAmount();
                    break;
                }
            }

        }

        //购买礼包-现金
        BigDecimal buyGiftPackageAmount = BigDecimal.ZERO;
        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        for (CashierTicketPayment ctp : buyGiftPackagePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                buyGiftPackageAmount = ctp.getAmount();
                break;
            }
        }

        //客户补差价-现金
        BigDecimal customerPayUpgradeAmount = BigDecimal.ZERO;
        BigDecimal customerPayUpgradeTotalAmount = BigDecimal.ZERO;
        List<CashierTicketPayment> customerUpgradePayments = cashierData.getCustomerUpgradePayments();
        // The code 1 amount here is overwritten on each match, so the last matching entry wins.
        // customerPayUpgradeTotalAmount sums every entry whatever its method.
        for (CashierTicketPayment ctp : customerUpgradePayments) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) {
                customerPayUpgradeAmount = ctp.getAmount();
            }
            customerPayUpgradeTotalAmount = customerPayUpgradeTotalAmount.add(ctp.getAmount());
        }

        // Cash box total is the sum of ten terms: code 1 amounts for sales, recharge, prepaid
        // card, gift package and upgrade (first or last match as above); the summed code 1 prepay
        // amounts; and CashierData's pass product cash, revolving, customer return and
        // income/expense amounts. A negative customer return amount therefore lowers the total.
        BigDecimal cashBoxMoney = totalPreCashAmount
                .add(rechargeCashAmount)
                .add(cashierData.getBuyPassProductCashAmount())
                .add(cashierData.getRevolvingAmount())
                .add(cashierData.getCustomerReturnAmount())
                .add(prepayAmount)
                .add(prepaidCardCash)
                .add(buyGiftPackageAmount)
                .add(customerPayUpgradeAmount)
                .add(cashierData.getIncomeExpenseAmount());

        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.cashbox_money), NumberUtil2.formatNumber(cashBoxMoney)));
        lines.add(printUtil.separatorLine());

        // Unlike the cash box terms, the turnover figures below sum every payment in a list
        // whatever its method.
        BigDecimal buyPassProductTotalAmount = BigDecimal.ZERO;
        List<CashierTicketPayment> buyPassProductPayments = cashierData.getBuyPassProductPayments();
        if (CollectionUtil.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment ctp : buyPassProductPayments) {
                buyPassProductTotalAmount = buyPassProductTotalAmount.add(ctp.getAmount());
            }
        }

        //实际营业额汇总

        //商品营业额
        BigDecimal productActualAmount = tblActualAmount;
        //通票营业额
        BigDecimal passProductActualAmount = buyPassProductTotalAmount;
        //会员充值营业额
        BigDecimal rechargeActualAmount = cashierData.getChargeAmount();

        //客户补差价 营业额
        BigDecimal customerPayUpgradeTotalAmountAcount = customerPayUpgradeTotalAmount;

        //其他营业额：购买礼包
        BigDecimal otherActualAmount = BigDecimal.ZERO;
        // The "other" turnover figure adds up all gift package, prepaid card and prepay payments.
        if (CollectionUtil.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                otherActualAmount = otherActualAmount.add(ctp.getAmount());
            }
        }
        //会员卡
        if (CollectionUtil.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment ctp : prepaidCardPayments) {
                otherActualAmount = otherActualAmount.add(ctp.getAmount());
            }

        }

        if (CollectionUtil.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment ctp : prepayPayments) {
                otherActualAmount = otherActualAmount.add(ctp.getAmount());
            }

        }

        // Total turnover is product actual amount plus pass product, recharge charge amount,
        // upgrade total and other. For example 100 + 20 + 50 + 5 + 15 = 190.
        BigDecimal actualAmount = BigDecimal.ZERO
                .add(productActualAmount)
                .add(passProductActualAmount)
                .add(rechargeActualAmount)
                .add(customerPayUpgradeTotalAmountAcount)
                .add(otherActualAmount);

        // The turnover lines use formatAmount, while most other lines use formatNumber.
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.business_actual_total), NumberUtil2.formatAmount(actualAmount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.business_actual_product), NumberUtil2.formatAmount(productActualAmount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.business_actual_pass_product), NumberUtil2.formatAmount(passProductActualAmount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.business_actual_customer_recharge), NumberUtil2.formatAmount(rechargeActualAmount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.customer_pay_upgrade), NumberUtil2.formatAmount(customerPayUpgradeTotalAmountAcount)));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.business_actual_other), NumberUtil2.formatAmount(otherActualAmount)));

        // The cash sale line is left out when appType is "ibox". A third-party payment line is
        // added only when appType is "koolpos".
        lines.add(printUtil.separatorLine());
        // 销售现金
        if (!AppConfig.appType.equals("ibox")) {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.cash_sale), NumberUtil2.formatNumber(preCashAmount)));
        }
        if (AppConfig.appType.equals("koolpos")) {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.pay_type_koolpos), NumberUtil2.formatNumber(cashierData.getThirdPartyPaymentAmount())));
        }
        //客户充值
        String title = getResourceString(ResourceIds.customer_recharge) + printer.newLine;
        // The recharge heading is a line of its own. Each recharge payment follows it, indented
        // four spaces, with every method listed including zero amounts.
        lines.add(title);
        for (CashierTicketPayment ctp : cashierData.getRechargePayments()) {
            String methodName = "    " + ctp.getSdkCustomerPayMethod().getDisplayName();
            lines.addAll(printUtil.twoColumnLines(methodName, NumberUtil2.formatNumber(ctp.getAmount())));
        }
        // The reverse recharge line appears only when the customer return amount is below zero.
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.customer_reverse_recharge), NumberUtil2.formatNumber(cashierData.getCustomerReturnAmount())));
        }
        // 赠送金额
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.gift_money), NumberUtil2.formatNumber(cashierData.getGiftAmount())));
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.resolve_money), NumberUtil2.formatNumber(cashierData.getRevolvingAmount())));
        // 通票
        StringBuilder passInfo = new StringBuilder(256);
        // Joins pass product payments as "method:amount" pairs separated by commas, such as
        // "A:10,B:5" once the trailing comma is removed. An empty list prints the label with an
        // empty value.
        for (CashierTicketPayment ctp : buyPassProductPayments) {
            String passPayMethodDisplay = ctp.getSdkCustomerPayMethod().getDisplayName();
            passInfo.append(passPayMethodDisplay);
            passInfo.append(':');
            passInfo.append(NumberUtil2.formatNumber(ctp.getAmount()));
            passInfo.append(',');
        }
        if (passInfo.length() > 0) {
            passInfo.deleteCharAt(passInfo.length() - 1);
        }
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.buy_pass_product), passInfo.toString()));
        // 收支项
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.cash_income_expense), NumberUtil2.formatNumber(cashierData.getIncomeExpenseAmount())));

        // 线上订单总额
        if (cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            // The online order and takeout lines are printed only for positive amounts. Zero or
            // negative totals leave no line.
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.web_order_earning), NumberUtil2.formatNumber(cashierData.getOnlinePayAmount())));
        }
        // 外卖到家订单额
        if (cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) > 0) {
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.takeout_order_earning), NumberUtil2.formatNumber(cashierData.getTakeOutOrderAmount())));
        }

        ArrayList<String> payLines = new ArrayList<>();
        // landiERP 下去除重复的付款记录
        boolean isLandiDutyStatistics = "landiERP".equals(AppConfig.appType);
        // For landiERP, repeated payment entries are dropped. List.contains uses
        // CashierTicketPayment.equals, and the first occurrence keeps its place in the order.
        if (isLandiDutyStatistics) {
            List<CashierTicketPayment> tempPayments = new ArrayList<>();
            for (CashierTicketPayment ticketPayment : ticketPayments) {
                if (!tempPayments.contains(ticketPayment)) {
                    tempPayments.add(ticketPayment);
                }
            }
            ticketPayments = tempPayments;
        }

        // Pay method codes from CouponManager that are always listed in the per-method section,
        // whatever their enable state.
        List<Integer> tmp_payMethodCodes = CouponManager.getInstance().getPayMethodCodes();

        // Zero-amount payments never reach any of the three branches below, so a method with
        // nothing taken prints no line in this section.
        for (CashierTicketPayment ctp : ticketPayments) {
            if (ctp.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            SdkCustomerPayMethod payMethod = ctp.getSdkCustomerPayMethod();
            int payCode = payMethod.getCode();

            int enable = payMethod.getEnable();
            // A payment is listed with its count in three cases: its enable state is not 0, 3 or
            // 5; its code is in the CouponManager list; or this is landiERP and the amount is
            // positive. Otherwise only the fixed codes in the else branch get a line, and that
            // line has no count.
            if ((enable != 0 && enable != 3 && enable != 5) || tmp_payMethodCodes.contains(payCode)
                    || (isLandiDutyStatistics && ctp.getAmount().compareTo(BigDecimal.ZERO) > 0)) {
                String methodName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String countText = "";
                int num = ctp.getCount();
                if (num > 0) {
                    countText = "(" + num + ") ";
                }
                payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber(ctp.getAmount())));
            } else if ((payCode == 39) ||
                    (payCode == 40) ||
                    (payCode == 41) ||
                    (payCode == -193) ||
                    (payCode == -1014) ||
                    (payCode == -30000) ||
                    (payCode == -1666) ||
                    (payCode == -1700) ||
                    (payCode == 68)
            ) {
                if (ctp.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                    payLines.addAll(printUtil.twoColumnLines(payMethod.getDisplayName(), NumberUtil2.formatNumber(ctp.getAmount())));
                }
            }
            // This check is separate from the two branches above. For each payment with one of
            // these codes, the whole payment list is scanned again and every scan-type entry is
            // printed. Zero-amount entries are included, and the scan repeats for every payment
            // that carries one of these codes.
            if ((payCode == -10007 ||
                    payCode == -10001 ||
                    payCode == -10002 ||
                    payCode == -10003 ||
                    payCode == -10005 ||
                    payCode == -10006 ||
                    payCode == -30002)) {
                for (CashierTicketPayment ctpInfo : ticketPayments) {
                    SdkCustomerPayMethod payMethodInfo = ctpInfo.getSdkCustomerPayMethod();
                    String methodName = "    " + ctpInfo.getSdkCustomerPayMethod().getDisplayName();
                    // The OCBC sale and OCBC scan entries are printed only under the outer codes
                    // -10005 and -10006 respectively. The other scan types are printed under any
                    // of the listed codes.
                    if (payMethodInfo.isAllinPayScan() ||
                            payMethodInfo.isUmpPayScan() ||
                            payMethodInfo.isSxfPayScan() ||
                            payMethodInfo.isLklPayScan() ||
                            (payMethodInfo.isOCBCSale() && payCode == -10005) ||
                            (payMethodInfo.isOCBCScan() && payCode == -10006) ||
                            payMethodInfo.isHuiFuPayScan() ||
                            payMethodInfo.isFuiouScan()
                    ) {
                        String countText = "";
                        int num = ctpInfo.getCount();
                        if (num > 0) {
                            countText = "(" + num + ") ";
                        }
                        payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber(ctpInfo.getAmount())));
                    }
                }
            }
        }
        // The per-method block gets a leading separator only when at least one payment line was
        // produced.
        if (!payLines.isEmpty()) {
            lines.add(printUtil.separatorLine());
            lines.addAll(payLines);
        }

        BigDecimal tmpTaxAmount = cashierData.getTaxAmount();
        BigDecimal tmpServiceAmount = cashierData.getServiceAmount();
        // The section appears when tax or service is present and nonzero. Both lines are then
        // printed even if one of them is zero.
        if ((tmpTaxAmount != null && tmpTaxAmount.compareTo(BigDecimal.ZERO) != 0) ||
                (tmpServiceAmount != null && tmpServiceAmount.compareTo(BigDecimal.ZERO) != 0)) {
            lines.add(printUtil.separatorLine());
            // Net sales is sale amount minus tax minus service, skipping a null term. For example
            // 110 - 6 - 4 = 100.
            BigDecimal netSaleAmount = cashierData.getSaleAmount();
            if (tmpTaxAmount != null) {
                netSaleAmount = netSaleAmount.subtract(tmpTaxAmount);
            }
            if (tmpServiceAmount != null) {
                netSaleAmount = netSaleAmount.subtract(tmpServiceAmount);
            }
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.handover_net_amount),
                    NumberUtil2.formatNumber(netSaleAmount)));
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.service_amount),
                    NumberUtil2.formatNumber(tmpServiceAmount)));

            SdkUser user = RamStatic.loginAccount;
            // Users whose logged-in account address matches isMalaysiaAddress get the total-tax
            // label; all others get the plain tax label.
            if (user != null && isMalaysiaAddress(user.getAddress())) {
                lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.total_tax),
                        NumberUtil2.formatNumber(tmpTaxAmount)));
            } else {
                lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.tax_amount),
                        NumberUtil2.formatNumber(tmpTaxAmount)));
            }
        }

        // payLines is cleared and reused for each category section below. This works because its
        // earlier contents were already copied into lines by addAll. Each section prints a heading
        // with the category total, then one line per payment with an "(n) " count prefix when the
        // count is positive.
        if (!prepayPayments.isEmpty()) {
            lines.add(printUtil.separatorLine());
            payLines.clear();
            BigDecimal tmpAmount = BigDecimal.ZERO;
            for (CashierTicketPayment prepayPayment : prepayPayments) {
                tmpAmount = tmpAmount.add(prepayPayment.getAmount());
                String methodName = prepayPayment.getSdkCustomerPayMethod().getDisplayName();
                String countText = "";
                int num =  prepayPayment.getCount();
                if ( num> 0) {
                    countText = "(" +  num + ") ";
                }
                payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber( prepayPayment.getAmount())));
            }
            // This heading ends with "\n", not printer.newLine.
            lines.add(getResourceString(ResourceIds.prepay_amount) + NumberUtil2.formatNumber(tmpAmount) + "\n");
            lines.addAll(payLines);
        }

        if (!prepaidCardPayments.isEmpty()) {
            lines.add(printUtil.separatorLine());
            payLines.clear();
            BigDecimal tmpAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : prepaidCardPayments) {
                tmpAmount = tmpAmount.add(ctp.getAmount());
                String methodName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String countText = "";
                int num = ctp.getCount();
                if (num > 0) {
                    countText = "(" + num + ") ";
                }
                payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber(ctp.getAmount())));
            }
            // Unlike the prepay heading, this heading and the two that follow put ":" between the
            // label and the total.
            lines.add(getResourceString(ResourceIds.pay_type_prepaidcard) + ":" + NumberUtil2.formatNumber(tmpAmount) + "\n");
            lines.addAll(payLines);
        }
        if (!buyGiftPackagePayments.isEmpty()) {
            lines.add(printUtil.separatorLine());
            payLines.clear();
            BigDecimal tmpAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : buyGiftPackagePayments) {
                tmpAmount = tmpAmount.add(ctp.getAmount());
                String methodName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String countText = "";
                int num = ctp.getCount();
                if (num > 0) {
                    countText = "(" + num + ") ";
                }
                payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber(ctp.getAmount())));
            }
            lines.add(getResourceString(ResourceIds.buy_gift_package) + ":" + NumberUtil2.formatNumber(tmpAmount) + "\n");
            lines.addAll(payLines);
        }
        if (!customerUpgradePayments.isEmpty()) {
            lines.add(printUtil.separatorLine());
            payLines.clear();
            BigDecimal tmpAmount = BigDecimal.ZERO;
            for (CashierTicketPayment ctp : customerUpgradePayments) {
                tmpAmount = tmpAmount.add(ctp.getAmount());
                String methodName = ctp.getSdkCustomerPayMethod().getDisplayName();
                String countText = "";
                int num = ctp.getCount();
                if (num > 0) {
                    countText = "(" + num + ") ";
                }
                payLines.addAll(printUtil.twoColumnLines(methodName, countText + NumberUtil2.formatNumber(ctp.getAmount())));
            }
            lines.add(getResourceString(ResourceIds.customer_pay_upgrade) + ":" + NumberUtil2.formatNumber(tmpAmount) + "\n");
            lines.addAll(payLines);
        }

        // The surcharge section is printed only for a non-null amount greater than zero.
        if (cashierData.getSurchargeAmount() != null && cashierData.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
            lines.add(printUtil.separatorLine());
            lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.surcharge_amount),
                    NumberUtil2.formatNumber(cashierData.getSurchargeAmount())));
        }
        return lines;
    }

    /**
     * 构造用户头信息
     *
     * @param user 用户
     * @return 打印数据
     */
    private ArrayList<String> buildCashierHeader(SdkCashier user) {
        // Title precedence: the history title wins over after-crash, which wins over the normal
        // handover title.
        ArrayList<String> lines = new ArrayList<>();
        if (history) {
            lines.addAll(printUtil.titleLines(getResourceString(ResourceIds.history_handover)));
        } else {
            if (afterCrash) {
                lines.addAll(printUtil.titleLines(getResourceString(ResourceIds.handover_after_crash)));
            } else {
                lines.addAll(printUtil.titleLines(getResourceString(ResourceIds.handover_data)));
            }
        }
        // The cashier is shown as name, a hyphen, then job number. The start and end lines show
        // CashierData's login and logout times exactly as those values turn into strings.
        String cashierInfo = user.getName() + "-" + user.getJobNumber();
        lines.add(getResourceString(ResourceIds.cashier_str) + cashierInfo + printer.newLine);
        lines.add(getResourceString(ResourceIds.start) + cashierData.getLoginDatetime() + printer.newLine);
        lines.add(getResourceString(ResourceIds.end) + cashierData.getLogoutDatetime() + printer.newLine);
        // The real cash line is printed only when showRealCash is set. The receipt body does not
        // check it.
        if (showRealCash) {
            lines.add(getResourceString(ResourceIds.cashier_real_cash) + NumberUtil2.formatNumber(cashierData.getRealCash()) + printer.newLine);
        }
        return lines;
    }

    private ArrayList<String> buildPromotionLines(List<PromotionSummary> promotionSummaries) {
        ArrayList<String> lines = new ArrayList<>();
        // An empty list yields no lines, separators included. Otherwise the heading row and both
        // separators are printed even if every summary is skipped.
        if (!promotionSummaries.isEmpty()) {

            lines.add(printUtil.separatorLine());
            lines.add(printUtil.fourColumnLine(getResourceString(ResourceIds.promotion_type), getResourceString(ResourceIds.qty), getResourceString(ResourceIds.all_odd), getResourceString(ResourceIds.benefit_str)));
            for (PromotionSummary summary : promotionSummaries) {
                // Summaries whose promotion name has no entry in CurrencyConfig.promotionTypeMap
                // are dropped silently. A found entry supplies the resource id for the printed
                // type name.
                Integer intRes = CurrencyConfig.promotionTypeMap.get(summary.getPromotionName());
                if (intRes != null) {
                    lines.add(printUtil.fourColumnLine(getResourceString(intRes),
                            NumberUtil2.formatNumber(summary.getItemQty()),
                            "" + summary.getReceiptCnt(),
                            NumberUtil2.formatNumber(summary.getAmount())));
                }

            }
            lines.add(printUtil.separatorLine());
        }
        return lines;
    }

    private ArrayList<String> buildCouponLines() {
        ArrayList<String> lines = new ArrayList<>(64);

        // Reads the coupons this cashier used between the login and logout times of this shift,
        // keyed by the login cashier's uid.
        List<TicketUsedCoupon> usedCoupons = UsedCouponDao.getInstance().queryByCashier(
                cashierData.getLoginCashier().getUid(), cashierData.getLoginDatetime(), cashierData.getLogoutDatetime());
        if (!usedCoupons.isEmpty()) {
            // The column layout is recomputed only when there is something to print, and before
            // the first formatRow. formatRow reads the widths this call sets. The table has no
            // leading separator, only a trailing one.
            layoutColumns();
            String name = getResourceString(ResourceIds.coupon_name);
            String qty = getResourceString(ResourceIds.qty);
            String discountMoney = getResourceString(ResourceIds.discount_money);
            lines.add(formatRow(name, qty, discountMoney));

            for (TicketUsedCoupon usedCoupon : usedCoupons) {
                String rowName = usedCoupon.getName();
                String rowQty = "" + usedCoupon.getCount();
                String rowAmount = NumberUtil2.formatAmount(usedCoupon.getTotalDiscountPrice());
                lines.add(formatRow(rowName, rowQty, rowAmount));
            }
            lines.add(printUtil.separatorLine());
        }
        return lines;
    }

    /**
     * Gives threeColumns the label and amount widths last set by layoutColumns, so every coupon
     * row uses the same alignment as the heading row.
     */
    private String formatRow(String label, String qty, String amount) {
        return printUtil.threeColumns(label, qty, amount, labelColumnWidth, amountColumnWidth);
    }

    @Override
    public void setAfterCrash(boolean afterCrash) {
        // Opening the drawer is turned off for an after-crash receipt and turned on otherwise.
        // This replaces the permission-based value set in the constructor.
        this.afterCrash = afterCrash;
        needOpenDrawer = !afterCrash;
    }

    /**
     * Reads printUtil and the instance flags. toPrintStrings assigns printUtil before calling
     * this, and the order is shop header, cashier header, then handover body.
     */
    public ArrayList<String> buildReceiptLines(CashierData cashierData) {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(AppGlobals.printFormatHelper.getHeaderLines(printUtil));
        lines.addAll(buildCashierHeader(cashierData.getLoginCashier()));
        lines.addAll(buildHandoverLines(cashierData));
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // printer and printUtil are replaced on every call and read by every builder method.
        // Because the method is synchronized, concurrent calls on one instance do not mix their
        // printers.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // Only a 32-wide line gets the narrower padding and quantity width. Every other width uses
        // 14 and 8.
        if (maxLineLen == 32) {
            pagePadding = 12;
            qtyColumnWidth = 6;
        } else {
            pagePadding = 14;
            qtyColumnWidth = 8;
        }

        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildReceiptLines(cashierData));
        lines.addAll(buildPromotionLines(cashierData.getPromotionSummaries()));
        lines.addAll(buildCouponLines());
        return lines;

    }
}
