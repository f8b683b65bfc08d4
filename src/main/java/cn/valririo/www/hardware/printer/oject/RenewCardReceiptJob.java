/*
 * Builds the receipt for a card renewal that moves a customer to a new customer record.
 * toPrintStrings first sets printer and a fresh PrintUtil, which both builders rely on. It then
 * joins the shared header lines, the time and cashier lines, and the recharge section. The method
 * is synchronized, so concurrent calls cannot interleave their reassignment of those fields.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppGlobals;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.resource.ResourceIds;

import java.util.ArrayList;

/**
 * 续费充值单据打印 Job
 */
public class RenewCardReceiptJob extends BasePrintJob {
    private String time;
    private SdkCustomer customer;
    /**
     * Supplies the name after the arrow and the points shown.
     */
    private SdkCustomer newCustomer;
    private SdkCashier cashier;

    // 优惠券数目
    private int couponCount;


    public RenewCardReceiptJob(SdkCashier cashier, SdkCustomer customer, SdkCustomer newCustomer, int couponCount,
            String time) {
        this.cashier = cashier;
        this.customer = customer;
        this.newCustomer = newCustomer;
        this.couponCount = couponCount;
        this.time = time;
    }

    /**
     * Requires printer and printUtil to be set by toPrintStrings; the balance comes from the old
     * customer and the points from the new one.
     */
    private ArrayList<String> buildRechargeLines() {
        ArrayList<String> strings = new ArrayList<>();

        strings.add(getResourceString(ResourceIds.customer_str) + customer.getName() + "  " +
                getResourceString(ResourceIds.renew_card_recharge_str_) + " -> " + getResourceString(ResourceIds.customer_str) + newCustomer.getName() + printer.newLine);

        strings.add(printUtil.separatorLine());

        strings.add(getResourceString(ResourceIds.renew_card_recharge_balance_str) + NumberUtil2.formatBalance(customer.getMoney()) + printer.newLine);
        strings.add(getResourceString(ResourceIds.renew_card_recharge_point_str) + NumberUtil2.formatAmount(newCustomer.getPoint()) + printer.newLine);
        strings.add(getResourceString(ResourceIds.renew_card_recharge_coupon_str) + couponCount + " " +
                getResourceString(ResourceIds.unit_zhang) + printer.newLine);

        strings.add(printUtil.separatorLine());

        return strings;
    }

    /**
     * Also depends on printer and printUtil being set; the cashier prints as name-jobNumber.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> strings = new ArrayList<>();

        strings.add(getResourceString(ResourceIds.time_str) + "：" + time + printer.newLine);
        String sb = cashier.getName() + "-" + cashier.getJobNumber();
        strings.add(getResourceString(ResourceIds.cashier_str) + sb + printer.newLine);
        strings.add(printUtil.separatorLine());

        return strings;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(AppGlobals.printFormatHelper.getHeaderLines(printUtil));
        strings.addAll(buildHeaderLines());
        strings.addAll(buildRechargeLines());

        return strings;
    }
}
