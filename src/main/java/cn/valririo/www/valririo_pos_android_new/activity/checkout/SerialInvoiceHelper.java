package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import app.discount.CashierDelegate;
import app.invoice.InvoiceConfig;
import app.invoice.MiRleInvoiceBuilder;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DateUtil;

/**
 * The e-invoice numbers of the till (MiRle, Taiwan): the roll of numbers the invoice service
 * handed out is kept in the settings, comma separated; each receipt takes the next one.
 */
public class SerialInvoiceHelper {

    private SerialInvoiceHelper() {
    }

    public static boolean isEnabled() {
        return MiRleInvoiceBuilder.isEnabled();
    }

    /** The next number of the roll, or null when the roll is used up. */
    public static String getInvoiceNo() {
        String roll = InvoiceConfig.getInvoiceNumbers();
        if (TextUtils.isEmpty(roll)) {
            return null;
        }
        String next = roll.split(",")[0].trim();
        return next.isEmpty() ? null : next;
    }

    /**
     * The receipt takes the next number, which leaves the roll, issued now: its date and time, its
     * period (the ROC year, then the even month that ends the two months) and a four-digit random
     * code, which the invoice proof prints.
     */
    public static synchronized void apply(Fragment payView, CashierDelegate delegate) {
        if (!isEnabled()) {
            return;
        }
        String invoiceNo = getInvoiceNo();
        if (invoiceNo == null) {
            return;
        }
        String roll = InvoiceConfig.getInvoiceNumbers();
        int comma = roll.indexOf(',');
        InvoiceConfig.setInvoiceNumbers(comma < 0 ? "" : roll.substring(comma + 1));
        TicketExt ext = delegate.getTicketExt();
        ext.setMiRleInvoiceNo(invoiceNo);
        Calendar now = Calendar.getInstance();
        ext.setTwInvoiceDatetime(DateUtil.now());
        ext.setTwInvoicePeriod(String.format(Locale.ROOT, "%03d%02d", now.get(Calendar.YEAR) - 1911, (now.get(Calendar.MONTH) / 2 + 1) * 2));
        ext.setTwInvoiceRandomNumber(String.format(Locale.ROOT, "%04d", new Random().nextInt(10000)));
    }
}
