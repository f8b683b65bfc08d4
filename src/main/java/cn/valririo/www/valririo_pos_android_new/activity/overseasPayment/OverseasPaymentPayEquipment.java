/*
 * Turns the intent's extras into one terminal request and passes it to PaxPaymentHandler, which is
 * attached to this activity and its views before anything else. A payData extra becomes a
 * SaleData. Otherwise the operation code picks which TerminalOrderData extra is copied into a
 * VoidData, RefundData or ReceiptPrintData. The handler then gets the operation with at most one
 * of these objects set, and the transaction is resumed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import android.os.Bundle;

import java.util.List;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.ReceiptPrintData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.SaleData;
import cn.valririo.www.hardware.payment_equipment.TerminalOrderData;
import cn.valririo.www.hardware.payment_equipment.VoidData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.EBISUPaymentResponse;
import pax.payment.PaxPaymentHandler;

/**
 * The overseas (PosLink) terminal's pay screen, started for result 16841 on a "landiPosLink" till:
 * it hands the operation asked to PaxPaymentHandler, which runs it on the terminal and ends this
 * screen with the result. A payment ("payData" alone) is a sale (16842); 16846 undoes an earlier
 * payment ("refundData"), 16843 refunds against one ("reverseData"), 16847 settles the terminal's
 * batch and 16848 prints an earlier payment's receipt ("reprintData") on the terminal.
 */
public class OverseasPaymentPayEquipment extends BaseExtPayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_payment_pay_equipment);
        PaxPaymentHandler handler = new PaxPaymentHandler();
        handler.attach(this, new ViewFinder(this));
        PayData payData = (PayData) getIntent().getSerializableExtra("payData");
        // With no operation extra, a payData extra makes the default 16842; with neither, the
        // default is 0, which leads to the cancel below.
        int operation = getIntent().getIntExtra("operation", payData != null ? 16842 : 0);
        SaleData sale = null;
        RefundData refund = null;
        VoidData voidInfo = null;
        ReceiptPrintData print = null;
        // The payData branch is checked first, so a payment extra wins over any operation code
        // sent with it.
        if (payData != null) {
            sale = new SaleData();
            sale.setAmount(payData.getAmount());
            sale.setSn(payData.getSn());
            sale.setPayMethod(payData.getPayMethod());
            sale.setRemark(payData.getRemark());
        } else if (operation == 16846) {
            voidInfo = copy((TerminalOrderData) getIntent().getSerializableExtra("refundData"), new VoidData());
        } else if (operation == 16843) {
            refund = copy((TerminalOrderData) getIntent().getSerializableExtra("reverseData"), new RefundData());
        } else if (operation == 16848) {
            print = copy((TerminalOrderData) getIntent().getSerializableExtra("reprintData"), new ReceiptPrintData());
            // Only the order's first third-party payment is read for the receipt's card details.
            List<SdkThirdPartyPayment> payments = print.getThirdPartyPayments();
            if (payments != null && !payments.isEmpty()) {
                // reserve1 holds the terminal's fields (its CardType), reserve2 the card's last digits
                String suffix = payments.get(0).getReserve2();
                String reply = payments.get(0).getReserve1();
                String cardType = reply == null ? null : JsonUtil.getGson()
                        .fromJson(reply, EBISUPaymentResponse.class).CardType;
                print.setAccountSuffix(suffix);
                // For example, card type X and suffix 1234 give "X, 1234"; with no stored reply
                // the description becomes ", 1234".
                print.setPayTypeDesc((cardType == null ? "" : cardType) + ", " + suffix);
            }
            // The terminal ticket is keyed by the order number, which is set even when the order
            // has no third-party payments.
            print.setTicketUid(print.getOrderNo());
        }
        // Settling the batch (16847) needs no order data. Any other operation that built nothing,
        // such as an unknown code, is cancelled with a message and the screen goes no further.
        if (sale == null && refund == null && voidInfo == null && print == null && operation != 16847) {
            handler.cancelPayment(getString(R.string.pax_nothing_asked), false);
            return;
        }
        // The handler receives the request data before resumeTransaction is called, so the data is
        // in place when the transaction resumes.
        handler.onPaymentStateChanged(operation, sale, refund, voidInfo, print);
        handler.resumeTransaction();
    }

    /**
     * Copies the order number, serial, amount, payment uid and third-party payment list into the
     * given object and returns it. For a null source it returns null and leaves the target unused.
     */
    private static <T extends TerminalOrderData> T copy(TerminalOrderData from, T to) {
        if (from == null) {
            return null;
        }
        to.setOrderNo(from.getOrderNo());
        to.setSn(from.getSn());
        to.setAmount(from.getAmount());
        to.setPayUid(from.getPayUid());
        to.setThirdPartyPayments(from.getThirdPartyPayments());
        return to;
    }
}
