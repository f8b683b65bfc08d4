/*
 * Builds request objects for the payment terminal screens and starts them for a result: sale,
 * query, refund, reprint, reverse and terminal setup. Query, refund and reverse look up
 * third-party payment records for the sn with status 0, while reprint looks up records in any
 * status. Each copies the first record's payUid and reserve fields into its request. Every launch
 * except query and setup picks between the overseas terminal screen and the standard one through
 * OverseasPaymentChecker. Every launch uses request code 16841.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.valririo.www.app.AppConfig;
import app.db.PaymentRepository;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.QueryPayData;
import cn.valririo.www.hardware.payment_equipment.RefundPayData;
import cn.valririo.www.hardware.payment_equipment.ReprintPayData;
import cn.valririo.www.hardware.payment_equipment.ReversePayData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.activity.overseasPayment.OverseasPaymentPayEquipment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import hardware.my_payment_equipment.ActivityPayEquipment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceHelper;
import app.overseas.OverseasPaymentChecker;
import app.log.AppLog;

public class PayEquipmentLauncher {

    public static void startQueryPayment(
            Activity activity, String sn, long orderId,
            BigDecimal amount, List<SdkTicketPayment> ticketPayments) {
        // Only status-0 records for this sn count. If there are none, nothing is launched, and the
        // caller gets neither a result nor a message.
        List<SdkThirdPartyPayment> payments =
                PaymentRepository.getInstance().query(
                        "sn=? AND status=?", new String[]{sn, "0"});
        if (payments.size() > 0) {
            QueryPayData qpd = new QueryPayData();
            qpd.setAmount(amount);
            // The first record serves as the primary payment for payUid and the reserve fields,
            // while the full list travels with the request.
            qpd.setPayUid(payments.get(0).getPayUid());
            AppLog.logTagged("chl", "pauUId === " + payments.get(0).getPayUid());
            qpd.setUserId(ClickUtil.getCurrentUserId());
            qpd.setOrderNo(orderId + "");
            qpd.setThirdPartyPayments(payments);
            qpd.setReserve1(payments.get(0).getReserve1());
            qpd.setReserve2(payments.get(0).getReserve2());
            qpd.setTicketPayments(ticketPayments);
            Intent intent = new Intent(activity, ActivityPayEquipment.class);
            intent.putExtra("queryData", qpd);
            // Each operation here sends its own operation value: query 16844, refund 16846,
            // reprint 16848, reverse 16843 and setup 16847. A sale sends none.
            intent.putExtra("operation", 16844);
            activity.startActivityForResult(intent, 16841);
        }
    }

    public static void startRefund(
            Activity activity, String sn, long orderId,
            BigDecimal amount, int payCode) {
        AppLog.info("startRefund");
        List<SdkThirdPartyPayment> payments =
                PaymentRepository.getInstance().query(
                        "sn=? AND status=?", new String[]{sn, "0"});
        AppLog.info("thirdPartyPayments = " + payments);
        // When no status-0 record exists, the activity is cast to BaseActivity to show a warning
        // toast, so the caller must be a BaseActivity or the cast throws.
        if (payments.size() > 0) {
            SdkThirdPartyPayment refundPayment = payments.get(0);
            RefundPayData refundPayData = new RefundPayData();
            refundPayData.setOrderNo(orderId + "");
            refundPayData.setSn(sn);
            refundPayData.setAmount(amount);
            refundPayData.setPayUid(refundPayment.getPayUid());
            refundPayData.setUserId(ClickUtil.getCurrentUserId());
            // The caller's payCode is written onto the first record before that record's code is
            // read into the request, so the request and the record inside the list carry the same
            // code. Reading it first would send the record's stored code instead.
            refundPayment.setPayCode(payCode);
            refundPayData.setThirdPartyPayments(payments);
            refundPayData.setReserve1(refundPayment.getReserve1());
            refundPayData.setReserve2(refundPayment.getReserve2());
            refundPayData.setPayCode(refundPayment.getPayCode());
            Intent intent;
            if (OverseasPaymentChecker.isOverseasRefund(refundPayData)) {
                intent = new Intent(activity, OverseasPaymentPayEquipment.class);
            } else {
                intent = new Intent(activity, ActivityPayEquipment.class);
            }
            intent.putExtra("refundData", refundPayData);
            // The payCode goes out twice, inside the request and again as the separate refundType
            // extra.
            intent.putExtra("refundType", payCode);
            intent.putExtra("operation", 16846);
            activity.startActivityForResult(intent, 16841);
        } else {
            ((BaseActivity) activity).showToast(
                    ResourceHelper.getString(R.string.online_refund_again_warn));
        }
    }

    public static void startReprint(
            Activity activity, String sn, long orderId,
            BigDecimal amount, int payCode) {
        // Unlike the other lookups, this query has no status filter, so records in any state for
        // the sn can be reprinted.
        List<SdkThirdPartyPayment> payments =
                PaymentRepository.getInstance().query(
                        "sn=?", new String[]{sn});
        AppLog.logTagged("chl", "thirdPartyPayments = " + payments.size());
        if (payments.size() > 0) {
            ReprintPayData reprintData = new ReprintPayData();
            reprintData.setOrderNo(orderId + "");
            reprintData.setPayUid(payments.get(0).getPayUid());
            reprintData.setAmount(amount);
            reprintData.setUserId(ClickUtil.getCurrentUserId());
            // Stamps the caller's payCode onto the first record inside the list handed to the
            // terminal screen. The same code also goes out as the reprintType extra.
            payments.get(0).setPayCode(payCode);
            reprintData.setThirdPartyPayments(payments);
            reprintData.setReserve1(payments.get(0).getReserve1());
            reprintData.setReserve2(payments.get(0).getReserve2());
            Intent intent;
            if (OverseasPaymentChecker.isOverseasReprint(reprintData)) {
                intent = new Intent(activity, OverseasPaymentPayEquipment.class);
            } else {
                intent = new Intent(activity, ActivityPayEquipment.class);
            }
            intent.putExtra("reprintData", reprintData);
            intent.putExtra("reprintType", payCode);
            intent.putExtra("operation", 16848);
            activity.startActivityForResult(intent, 16841);
        }
    }

    public static void startReverse(
            Activity activity, String sn, long orderId,
            BigDecimal amount, int payCode, String reason) {
        AppLog.info("startReverse");
        List<SdkThirdPartyPayment> payments =
                PaymentRepository.getInstance().query(
                        "sn=? AND status=?", new String[]{sn, "0"});
        AppLog.info("thirdPartyPayments = " + payments);
        if (payments.size() > 0) {
            ReversePayData reversePayData = new ReversePayData();
            reversePayData.setOrderNo(orderId + "");
            reversePayData.setSn(sn);
            reversePayData.setAmount(amount);
            reversePayData.setPayUid(payments.get(0).getPayUid());
            reversePayData.setUserId(ClickUtil.getCurrentUserId());
            // As with refund, the first record takes the caller's payCode. The reason string is
            // set only on this request type.
            payments.get(0).setPayCode(payCode);
            reversePayData.setThirdPartyPayments(payments);
            reversePayData.setReserve1(payments.get(0).getReserve1());
            reversePayData.setReserve2(payments.get(0).getReserve2());
            reversePayData.setReason(reason);
            Intent intent;
            if (OverseasPaymentChecker.isOverseasReverse(reversePayData)) {
                intent = new Intent(activity, OverseasPaymentPayEquipment.class);
            } else {
                intent = new Intent(activity, ActivityPayEquipment.class);
            }
            intent.putExtra("reverseData", reversePayData);
            intent.putExtra("reverseType", payCode);
            intent.putExtra("operation", 16843);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * Reverses an order that has no stored record. The request gets a single placeholder payment
     * carrying only the payCode, with no sn, payUid or reserve fields, and no reverseType extra is
     * sent.
     */
    public static void startReverseWithoutRecord(
            Activity activity, long orderId, BigDecimal amount, int payCode) {
        ReversePayData reversePayData = new ReversePayData();
        reversePayData.setOrderNo(orderId + "");
        reversePayData.setAmount(amount);
        reversePayData.setUserId(ClickUtil.getCurrentUserId());
        List<SdkThirdPartyPayment> payments = new ArrayList<>();
        SdkThirdPartyPayment thirdPartyPayment = new SdkThirdPartyPayment();
        thirdPartyPayment.setPayCode(payCode);
        payments.add(thirdPartyPayment);
        reversePayData.setThirdPartyPayments(payments);
        Intent intent;
        if (OverseasPaymentChecker.isOverseasReverse(reversePayData)) {
            intent = new Intent(activity, OverseasPaymentPayEquipment.class);
        } else {
            intent = new Intent(activity, ActivityPayEquipment.class);
        }
        intent.putExtra("reverseData", reversePayData);
        intent.putExtra("operation", 16843);
        activity.startActivityForResult(intent, 16841);
    }

    public static void startPayEquipmentSetup(Activity activity) {
        Intent intent;
        // The setup screen is chosen by an exact, case-sensitive match on the app type, not by the
        // overseas checker that the other launches use.
        if (AppConfig.appType.equals("landiPosLink")) {
            intent = new Intent(activity, OverseasPaymentPayEquipment.class);
        } else {
            intent = new Intent(activity, ActivityPayEquipment.class);
        }
        intent.putExtra("operation", 16847);
        activity.startActivityForResult(intent, 16841);
    }

    public static void startPayment(Activity activity, String sn, BigDecimal amount, SdkCustomerPayMethod payMethod, String payName, String remark) {
        PayData payData = new PayData();
        payData.setAmount(amount);
        AppLog.info("payData.amount = " + payData.getAmount());
        payData.setSn(sn);
        // A null payName falls back to a fixed default label, while an empty string is kept as
        // given.
        payData.setPayName(payName != null ? payName : "星帆移动收银");
        payData.setPayMethod(payMethod);
        payData.setRemark(remark);
        Intent intent;
        // Unlike the other launches, a sale sends only payData and no operation extra.
        if (OverseasPaymentChecker.isOverseasPay(payData)) {
            intent = new Intent(activity, OverseasPaymentPayEquipment.class);
        } else {
            intent = new Intent(activity, ActivityPayEquipment.class);
        }
        intent.putExtra("payData", payData);
        activity.startActivityForResult(intent, 16841);
    }

    /**
     * Same as startPayment, but it also sets a secondary pay method and an extra amount. The
     * screen is started from the fragment, so the result is delivered to the fragment, and the
     * activity only supplies the Intent context.
     */
    public static void startPaymentForFragment(Activity activity, Fragment fragment, String sn, BigDecimal amount, SdkCustomerPayMethod payMethod, SdkCustomerPayMethod extraPayMethod, BigDecimal extraAmount, String payName, String remark) {
        PayData payData = new PayData();
        payData.setAmount(amount);
        AppLog.info("payData.amount = " + payData.getAmount());
        payData.setSn(sn);
        payData.setPayName(payName != null ? payName : "星帆移动收银");
        payData.setPayMethod(payMethod);
        payData.setSecondaryPayMethod(extraPayMethod);
        payData.setExtraAmount(extraAmount);
        payData.setRemark(remark);
        Intent intent;
        if (OverseasPaymentChecker.isOverseasPay(payData)) {
            intent = new Intent(activity, OverseasPaymentPayEquipment.class);
        } else {
            intent = new Intent(activity, ActivityPayEquipment.class);
        }
        intent.putExtra("payData", payData);
        fragment.startActivityForResult(intent, 16841);
    }
}
