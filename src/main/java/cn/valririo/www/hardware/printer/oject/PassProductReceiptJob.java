/*
 * Builds the printable lines of a receipt for buying or refunding a pass product. toPrintStrings
 * first stores the printer and a PrintUtil for it, then appends the shared header, this job's
 * header (title, cashier, guiders, number and time), the product block (item line, customer,
 * payment) and the shared footer. The constructor records the order data and sets needOpenDrawer
 * by comparing the pay type with the cash label. The builders read the refund flag and the guider
 * list, so setRefund and setGuiders must be called before toPrintStrings.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PassProductReceiptJob extends BasePrintJob {
    private CashierData cashierData;
    private SdkCustomer customer;
    private PassProduct passProduct;
    private String payType;
    private SdkCashier cashier;
    /**
     * When true, the job prints the refund title, the configured times and price as negative
     * figures, and the refund payment lines.
     */
    private boolean refund = false;
    /**
     * A null or empty list prints a placeholder pair in place of guider names.
     */
    private List<SdkGuider> guiders;

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.addAll(AppGlobals.printFormatHelper.getHeaderLines(printUtil));
        printStrings.addAll(buildHeaderLines());
        printStrings.addAll(buildProductLines());
        printStrings.addAll(AppGlobals.printFormatHelper.getFooterLines(printUtil, true));
        return printStrings;
    }

    private ArrayList<String> buildProductLines() {
        ArrayList<String> lines = new ArrayList<>();
        int productNamePoint;
        int priceInt;
        // Column layout depends on the inherited line width: 32 gives a 15-wide name and an 8-wide
        // price, 42 gives 22 and 13, 48 gives 25 and 16. Any other width uses the 32 layout and
        // prints no column heading line.
        if (maxLineLen == 32) {
            lines.add(getResourceString(ResourceIds.print_buy_pass_product_info_32) + printer.newLine);
            productNamePoint = 15;
            priceInt = 8;
        } else if (maxLineLen == 42) {
            lines.add(getResourceString(ResourceIds.print_buy_pass_product_info_42) + printer.newLine);
            productNamePoint = 22;
            priceInt = 13;
        } else if (maxLineLen == 48) {
            lines.add(getResourceString(ResourceIds.print_buy_pass_product_info_48) + printer.newLine);
            productNamePoint = 25;
            priceInt = 16;
        } else {
            productNamePoint = 15;
            priceInt = 8;
        }

        // A purchase prints the actual totals; a refund replaces them with the product's
        // configured times and price.
        int nameStrLen = StringUtils.getPrintWidth(passProduct.getDescription(), printer);
        int times = passProduct.getActualTotalTimes();
        BigDecimal price = passProduct.getActualTotalPrice();
        if (refund) {
            times = passProduct.getTimes();
            price = passProduct.getPrice();
        }
        String timesStr = times + "";
        int timesStrLen = timesStr.length();
        StringBuffer productLine = new StringBuffer();
        // There are three layouts. In the first, the name fits its column. In the second, it
        // borrows the unused part of the 6-wide times field. In the third, the name goes on its
        // own line. Example at width 32 with times "10": names up to 15 wide use the first layout,
        // 16 to 19 the second (15+6-2) if times are limited, and all other names the third.
        if (nameStrLen <= productNamePoint) {
            productLine.append(StringUtils.fitWidth(productNamePoint, passProduct.getDescription(), printer)).append(' ');

            Integer timeLimitable = passProduct.getTimeLimitable();
            // A null or 1 time-limit flag means the pass counts uses, so the count is shown; any
            // other value prints the no-limit label in an 8-wide field.
            if (timeLimitable == null || timeLimitable == 1) {
                productLine.append(StringUtils.alignRight(6, (refund ? "-" : "") + timesStr, printer));
            } else {
                productLine.append(StringUtils.alignRight(8, getResourceString(ResourceIds.not_limit_times), printer));
            }
            productLine.append(StringUtils.alignRight(priceInt, NumberUtil2.format(refund ? price.negate() : price), printer));
        } else if (nameStrLen <= productNamePoint + 6 - timesStrLen
                && (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1)) {
            // The name field widens by the unused part of the 6-wide times field. Example at width
            // 32 with times "10": the name takes 15+6-2 = 19 columns, then a space and the count.
            productLine.append(StringUtils.fitWidth(productNamePoint + 6 - timesStrLen, passProduct.getDescription(), printer)).append(' ');
            productLine.append(StringUtils.alignRight(timesStrLen, (refund ? "-" : "") + timesStr, printer));
            productLine.append(StringUtils.alignRight(priceInt, NumberUtil2.format(refund ? price.negate() : price), printer));
        } else {
            // The description is printed unfitted on its own line. The count or no-limit label is
            // then right-aligned across the name and times columns on the next line.
            lines.add(passProduct.getDescription() + printer.newLine);
            Integer timeLimitable = passProduct.getTimeLimitable();
            if (timeLimitable == null || timeLimitable == 1) {
                productLine.append(StringUtils.alignRight(productNamePoint + 6, (refund ? "-" : "") + timesStr, printer));
            } else {
                productLine.append(StringUtils.alignRight(productNamePoint + 9, getResourceString(ResourceIds.not_limit_times), printer));
            }
            productLine.append(StringUtils.alignRight(priceInt, NumberUtil2.format(refund ? price.negate() : price), printer));
        }
        String productLineStr = productLine.toString();
        lines.add(productLineStr + printer.newLine);
        lines.add(printUtil.separatorLine());

        // Name and card number share a two-column line; the phone number follows on its own line.
        lines.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.print_use_pass_product_customer_name) + customer.getName(),
                getResourceString(ResourceIds.print_use_pass_product_customer_card) + customer.getNumber()));
        lines.add(getResourceString(ResourceIds.print_use_pass_product_customer_tel) + customer.getTel() + printer.newLine);
        lines.add(printUtil.separatorLine());

        if (refund) {
            lines.add(getResourceString(ResourceIds.refund_pay_method) + this.payType + printer.newLine);
            // The refund amount line prints the configured price without negation, unlike the
            // negative price on the item line.
            lines.add(getResourceString(ResourceIds.refund_pay_amount) + NumberUtil2.format(this.passProduct.getPrice()) + printer.newLine);
        } else {
            lines.add(getResourceString(ResourceIds.pay_type_str) + this.payType + printer.newLine);
        }
        lines.add(printUtil.separatorLine());
        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        if (!refund) {
            lines.addAll(printUtil.titleLines(getResourceString(ResourceIds.buy_pass_product)));
        } else {
            lines.addAll(printUtil.titleLines(getResourceString(ResourceIds.refund_pass_product)));
        }

        // The cashier is the logged-in cashier captured by the constructor, shown as
        // name-jobNumber.
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(ResourceIds.cashier_str) + cashierStr + printer.newLine);

        //获取导购员
        StringBuilder guidersSb = new StringBuilder(32);
        if (CollectionUtil.isNullOrEmpty(guiders)) {
            guidersSb.append(getResourceString(ResourceIds.null_str) + "/" + getResourceString(ResourceIds.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                guidersSb.append(guider.getName() + "/" + guider.getJobNumber());
                guidersSb.append(", ");
            }
            // Drops the ", " left after the last guider, so "A/1, B/2, " becomes "A/1, B/2".
            guidersSb.delete(guidersSb.length() - 2, guidersSb.length());
        }

        lines.add(getResourceString(ResourceIds.guider) + ": " + guidersSb + printer.newLine);

        // Both the number line and the time line are taken from the clock when the receipt is
        // built, not from the purchase record.
        String printTimeStr = DateUtil.formatNow();
        lines.add(getResourceString(ResourceIds.num_str) + printTimeStr + printer.newLine);

        String timeStr = DateUtil.now();
        lines.add(getResourceString(ResourceIds.time_str) + ": " + timeStr + printer.newLine);

        lines.add(printUtil.separatorLine());

        return lines;
    }

    /**
     * cashierData must have a logged-in cashier and payType must be non-null, since both are
     * dereferenced here. The cash drawer opens only when payType equals the cash label exactly.
     */
    public PassProductReceiptJob(CashierData cashierData, SdkCustomer customer, PassProduct passProduct,
                                 String payType) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payType = payType;
        cashier = cashierData.getLoginCashier().deepCopy();
        needOpenDrawer = getPayType().equals(getResourceString(ResourceIds.pay_type_cash));
    }

    public String getPayType() {
        return payType;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    @Override
    public int getPrintTimes() {
        // The copy count comes from the app configuration, so it is the same for every receipt job
        // that returns it.
        return AppConfig.receiptPrintTimes;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }
}
