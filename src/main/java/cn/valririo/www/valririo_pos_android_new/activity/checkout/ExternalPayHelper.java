package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import app.config2.PayUtils;
import app.overseas.OverseasPaymentChecker;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.valririo_pos_android_new.activity.overseasPayment.OverseasPaymentPayEquipment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import hardware.my_payment_equipment.ActivityPayEquipment;

/**
 * The pay terminal built into the till (a Landi device): a checkout is paid on it; its
 * answer comes back to the pay screen under request code 16841.
 */
public class ExternalPayHelper {

    private ExternalPayHelper() {
    }

    /**
     * A till with the terminal (a Landi device, MainActivity.isLandiDevice) whose sale
     * is paid with a terminal method (the pay methods the checkout readied).
     */
    public static boolean isEnabled() {
        if (!MainActivity.isLandiDevice() || RamStatic.currentSale == null) {
            return false;
        }
        for (Paymethod method : RamStatic.currentSale.sellingData.paymethods) {
            if (PayUtils.isTerminalPay(method.getCode())) {
                return true;
            }
        }
        return false;
    }

    public static void startPay(Fragment payView, PayData payData, String tag) {
        AppLogger.log(tag, "pay on the terminal: ", payData.getSn(), " ", payData.getAmount());
        Class<?> screen = OverseasPaymentChecker.isOverseasPay(payData) ? OverseasPaymentPayEquipment.class : ActivityPayEquipment.class;
        Intent intent = new Intent(payView.requireContext(), screen);
        intent.putExtra("payData", payData);
        payView.startActivityForResult(intent, 16841);
    }
}
