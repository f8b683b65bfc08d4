// Stand-in for the overseas (PosLink) payment terminal's app (a device app, served by no
// registry): it does the terminal's part as the local terminal app's stand-in does.
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import hardware.my_payment_equipment.ActivityPayEquipment;

public class OverseasPaymentPayEquipment extends ActivityPayEquipment {
}
