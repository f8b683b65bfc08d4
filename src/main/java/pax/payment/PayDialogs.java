package pax.payment;

import java.util.List;

import cn.valririo.www.hardware.payment_equipment.ReceiptPrintData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.SaleData;
import cn.valririo.www.hardware.payment_equipment.VoidData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;

/**
 * A terminal's handler on an external-pay screen: the screen attaches it, tells it the operation
 * asked (sale 16842/16845, reverse 16843, refund 16846, settlement 16847, receipt print 16848) with
 * that operation's data, and has it run; the handler ends the screen with the result.
 */
public abstract class PayDialogs {
    protected BaseExtPayActivity activity;
    protected ViewFinder viewFinder;
    protected int paymentState;
    protected SaleData saleData;
    protected RefundData refundData;
    protected VoidData voidData;
    protected ReceiptPrintData printData;

    public abstract void attach(BaseExtPayActivity activity, ViewFinder viewFinder);

    public abstract void onPaymentStateChanged(int to, SaleData sale, RefundData refund, VoidData voidInfo, ReceiptPrintData print);

    public abstract void cancelPayment(String result, boolean deviceIsReady);

    public abstract void resumeTransaction();

    /** The pay method of the operation: the sale's, else the earlier payment's that is undone. */
    protected int getPayMethodCode() {
        if (saleData != null && saleData.getPayMethod() != null && saleData.getPayMethod().getCode() != null) {
            return saleData.getPayMethod().getCode();
        }
        List<SdkThirdPartyPayment> earlier = refundData != null ? refundData.getPayments()
                : voidData != null ? voidData.getPayments() : null;
        return earlier == null || earlier.isEmpty() ? 0 : earlier.get(0).getPayCode();
    }
}
