package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.discount.CashierDelegate;
import cn.valririo.www.mo.TicketExt;
import prefs.PreferenceStore;
import twinvoice.TwInvoiceConfig;

/**
 * The Taiwan e-invoice proof the till prints for a receipt: its number is the store and machine
 * codes followed by the running sequence number (TwInvoiceConfig); a receipt takes the current
 * sequence number, which then moves on by one. No number while the register has no sequence set.
 */
public class ScanInvoiceHelper {

    private ScanInvoiceHelper() {
    }

    /** The running sequence number, or null when none is set. */
    public static String getSerialNo() {
        String sequence = TwInvoiceConfig.getSequenceNumber();
        return TextUtils.isEmpty(sequence) ? null : sequence;
    }

    /** The number of the next invoice proof, or null without a sequence number. */
    public static String getInvoiceNo() {
        String sequence = getSerialNo();
        return sequence == null ? null : TwInvoiceConfig.getStoreCode() + TwInvoiceConfig.getMachineCode() + sequence;
    }

    /** The receipt gets the next invoice proof's number and sequence; the sequence moves on. */
    public static synchronized void apply(Fragment payView, CashierDelegate delegate) {
        String sequence = getSerialNo();
        if (sequence == null || !sequence.matches("\\d+")) {
            return;
        }
        TicketExt ext = delegate.getTicketExt();
        ext.setTwInvoiceNo(getInvoiceNo());
        ext.setTwInvoiceSequenceNumber(Integer.parseInt(sequence));
        String next = String.valueOf(Long.parseLong(sequence) + 1);
        while (next.length() < sequence.length()) {
            next = "0" + next;
        }
        PreferenceStore.putString("twInvoiceSequenceNumber", next);
    }
}
