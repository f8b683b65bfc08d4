package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.config.RamStatic;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * The numbers a checkout gives its receipt (a new unique id, the till's next serial number) and
 * the remark the cashier asks for on the pay screen.
 */
public class IdGenerator {

    private IdGenerator() {
    }

    public static long nextId() {
        return NumberUtil2.generateUid();
    }

    /** The till's next receipt serial number. */
    public static synchronized String nextSerial() {
        return String.valueOf(++RamStatic.serialNumber);
    }

    /** Asks for the sale's remark (of this type and mode) over the pay screen; the remark typed goes on the sale. */
    public static void request(BaseFragment payView, int type, int mode) {
        PopupRemark popup = PopupRemark.newInstance(RamStatic.currentSale.sellingData.remark);
        popup.setType(type);
        popup.setMode(mode);
        popup.setCallback((PopupRemark.OnRemarkListener) remark -> RamStatic.currentSale.sellingData.remark = remark);
        payView.addFragment(popup);
    }
}
