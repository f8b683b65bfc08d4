// Stand-in for the payment terminal's app (a device app, served by no registry), started for
// result 16841. It does the terminal's part of the operation it is asked ("operation" extra, or
// a payment when "payData" comes alone): a payment is approved for the amount asked and answered
// with the third-party payment it made (payUid, payCode, sn) and the ticket payment ("pay_type");
// a refund, reverse, reprint or query needs the earlier payment's uid; a setup just succeeds.
// The answer is a PayEquipmentResult in "payResultData" (code 0 done, -1 refused).
package hardware.my_payment_equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.hardware.payment_equipment.TerminalOrderData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.vo.SdkTicketPayment;

public class ActivityPayEquipment extends Activity {
    private static int sequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent asked = getIntent();
        PayEquipmentResult result = new PayEquipmentResult();
        Intent answer = new Intent();
        PayData payData = (PayData) asked.getSerializableExtra("payData");
        TerminalOrderData earlier = earlier(asked);
        if (payData != null) {
            if (payData.getAmount() == null || payData.getAmount().signum() <= 0) {
                refuse(result, "amount must be above zero");
            } else {
                sequence++;
                SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
                Integer code = payData.getPayMethod() == null ? null : payData.getPayMethod().getCode();
                payment.setPayCode(code == null ? 0 : code);
                payment.setPayUid("T" + System.currentTimeMillis() + sequence);
                payment.setSn(payData.getSn());
                payment.setStatus(0);
                List<SdkThirdPartyPayment> payments = new ArrayList<>();
                payments.add(payment);
                result.setPayments(payments);
                SdkTicketPayment ticketPayment = new SdkTicketPayment();
                ticketPayment.setPayMethodCode(code);
                ticketPayment.setAmount(payData.getAmount());
                ticketPayment.setSn(payData.getSn());
                answer.putExtra("pay_type", ticketPayment);
            }
        } else if (earlier != null) {
            if (earlier.getPayUid() == null) {
                refuse(result, "no earlier payment on this terminal");
            } else {
                result.setPayments(earlier.getThirdPartyPayments());
            }
        } else if (asked.getIntExtra("operation", 0) != 16847) {
            refuse(result, "nothing asked");
        }
        answer.putExtra("payResultData", result);
        setResult(result.getResultCode() == 0 ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }

    private static TerminalOrderData earlier(Intent asked) {
        for (String key : new String[]{"refundData", "reverseData", "reprintData", "queryData"}) {
            TerminalOrderData data = (TerminalOrderData) asked.getSerializableExtra(key);
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    private static void refuse(PayEquipmentResult result, String message) {
        result.setResultCode(-1);
        result.setMessage(message);
    }
}
