/*
 * Builds the text lines of a receipt for selling prepaid cards. toPrintStrings stores the printer
 * and a fresh PrintUtil in inherited fields, then appends the shared header, this class's title
 * block (buildHeaderLines), the card list with totals (buildCardLines), and the shared footer, in
 * that order. Both build methods read printer and printUtil, so they only work after
 * toPrintStrings has set them. The cashier and customer are captured when the object is built, and
 * the guider only if setGuider is called before printing.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppGlobals;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepaidCardPrinter extends BasePrintJob {
    private SdkGuider guider;
    private CashierData cashierData;
    private List<PrepaidCard> prepaidCards;
    private String payType;
    private SdkCashier cashier;
    private SdkCustomer customer;

    public PrepaidCardPrinter(CashierData cashierData, List<PrepaidCard> prepaidCards, String payType) {
        this.cashierData = cashierData;
        this.prepaidCards = prepaidCards;
        this.payType = payType;

        // The cashier is deep-copied and the customer is read from the current sale at
        // construction time, so the receipt keeps the values of that moment.
        this.cashier = cashierData.getLoginCashier().deepCopy();
        this.customer = RamStatic.currentSale.sellingData.sdkCustomer;
    }

    /**
     * The printer and printUtil fields are set first because the build methods below use them for
     * line breaks and layout.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;

        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();

        strings.addAll(AppGlobals.printFormatHelper.getHeaderLines(printUtil));

        //标题
        strings.addAll(buildHeaderLines());

        //体
        strings.addAll(buildCardLines());

        //底
        strings.addAll(AppGlobals.printFormatHelper.getFooterLines(printUtil, true));

        return strings;
    }


    private ArrayList<String> buildCardLines() {
        ArrayList<String> strings = new ArrayList<>();

        // A customer whose uid is 0 is treated as no customer, and no customer line is printed.
        if (customer != null && customer.getUid() != 0) {
            strings.add(getResourceString(R.string.customer_str) + customer.getName() + printer.newLine);
        }

        strings.add(getResourceString(R.string.prepaidcard_this_time) + printer.newLine);

        // The total adds up each card rule's sell price, not the card balance shown as face value.
        // For example, two cards with balance 100 sold at 90 each give a total of 180.
        BigDecimal amount = BigDecimal.ZERO;
        for (PrepaidCard card : prepaidCards) {
            amount = amount.add(card.getSdkPrepaidCardRule().getSellPrice());
            strings.add("No." + card.getCardNumber() + "(" + getResourceString(R.string.face_value) + CurrencyConfig.symbol + card.getBalance() + ")" + printer.newLine);

            //有效期
            String startValidDateTime = card.getSdkPrepaidCardRule().getBeginDateTime();
            String endValidDateTime = card.getSdkPrepaidCardRule().getEndDateTime();
            String startDate;
            String endDate;
            String validPeriod;
            // Only a date-time longer than ten characters is cut to its first ten characters. A
            // null value, or one of ten characters or fewer, prints the same-day text instead.
            if (startValidDateTime != null && startValidDateTime.length() > 10) {
                startDate = startValidDateTime.substring(0, 10);
                validPeriod = startDate;
            } else {
                validPeriod = "" + getResourceString(R.string.same_day);
            }
            // The end date is appended to the start text. Without a usable end date, the effective
            // text is appended instead.
            if (endValidDateTime != null && endValidDateTime.length() > 10) {
                endDate = endValidDateTime.substring(0, 10);
                validPeriod += getResourceString(R.string.prepaid_card_to) + endDate;
            } else {
                validPeriod += getResourceString(R.string.effective);
            }

            // Each card gets a two-column row with the validity period on the left and its
            // currency-prefixed sell price on the right.
            strings.addAll(printUtil.twoColumnLines(validPeriod, CurrencyConfig.symbol + NumberUtil2.formatNumber(card.getSdkPrepaidCardRule().getSellPrice())));
        }

        strings.add(printUtil.separatorLine());

        //汇总
        strings.add(getResourceString(R.string.amount) + ":" + NumberUtil2.formatNumber(amount) + printer.newLine);

        //支付方式
        strings.add(getResourceString(R.string.pay_type_str) + payType + printer.newLine);

        strings.add(printUtil.separatorLine());

        return strings;
    }

    /**
     * Public but depends on printUtil and printer, which only toPrintStrings sets.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> strings = new ArrayList<>();

        String title = getResourceString(R.string.buy_prepaidcard);
        strings.addAll(printUtil.titleLines(title));

        //收银员
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        strings.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newLine);

        //导购员
        int resId = R.string.null_str;
        StringBuilder guiderInfo = new StringBuilder(12);
        // Without a guider, the null-string resource is printed for both the name and the job
        // number, separated by "/".
        if (guider == null) {
            guiderInfo.append(getResourceString(resId) + "/" + getResourceString(resId));
        } else {
            guiderInfo.append(guider.getName() + "/" + guider.getJobNumber());
        }
        strings.add(getResourceString(R.string.guider) + ": " + guiderInfo + printer.newLine);

        //用时间
        strings.add(getResourceString(R.string.time_str) + ": " + DateUtil.now() + printer.newLine);

        strings.add(printUtil.separatorLine());

        return strings;
    }

    /**
     * Must be called before toPrintStrings for the guider to appear on the receipt.
     */
    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }
}
