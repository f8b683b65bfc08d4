package r2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.invoice.InvoiceConfig;
import app.invoice.InvoiceHttpClient;
import app.invoice.MiRleInvoiceBuilder;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;

/**
 * The till's link to the e-invoice service (MiRle): once set up with the seller and POS
 * settings, connecting fetches a block of invoice numbers (A01) when the till's roll is used up,
 * and keeps them as the roll that each receipt takes its number from.
 */
public final class ServiceClient {

    private static final ServiceClient INSTANCE = new ServiceClient();

    private boolean ready;

    private ServiceClient() {
    }

    public static ServiceClient getInstance() {
        return INSTANCE;
    }

    /** Ready when the seller id, POS id and POS serial number are set. */
    public synchronized void init() {
        ready = !TextUtils.isEmpty(InvoiceConfig.getSellerId()) && !TextUtils.isEmpty(InvoiceConfig.getPosId())
                && !TextUtils.isEmpty(InvoiceConfig.getPosSn());
    }

    /** Fetches a block of numbers in the background when the roll is empty. */
    public synchronized void connect() {
        if (!ready || !TextUtils.isEmpty(InvoiceConfig.getInvoiceNumbers())) {
            return;
        }
        new Thread(() -> MiRleInvoiceBuilder.requestInvoiceNumber(new InvoiceHttpClient.Callback() {
            @Override
            public void success(Object response) {
                InvoiceConfig.setInvoiceNumbers(TextUtils.join(",", expand(((MiRleInvoiceNumberResult) response).INVOICE_NUMBERS)));
            }

            @Override
            public void failed(Exception e) {
                AppLogger.log("ServiceClient", "invoice numbers: ", e.getMessage());
            }
        }), "invoice-numbers").start();
    }

    /** "AB00000001~AB00000050": every number of the block, with its letters and width. */
    static List<String> expand(String block) {
        List<String> numbers = new ArrayList<>();
        if (TextUtils.isEmpty(block)) {
            return numbers;
        }
        String[] ends = block.split("~");
        String first = ends[0].trim();
        String last = ends.length > 1 ? ends[1].trim() : first;
        int digits = first.length();
        while (digits > 0 && Character.isDigit(first.charAt(digits - 1))) {
            digits--;
        }
        String prefix = first.substring(0, digits);
        int width = first.length() - digits;
        long from = Long.parseLong(first.substring(digits));
        long to = Long.parseLong(last.substring(digits));
        for (long n = from; n <= to; n++) {
            numbers.add(prefix + String.format("%0" + width + "d", n));
        }
        return numbers;
    }
}
