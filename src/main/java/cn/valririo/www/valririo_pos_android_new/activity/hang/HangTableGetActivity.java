package cn.valririo.www.valririo_pos_android_new.activity.hang;

import cn.valririo.www.mo.HangReceipt;

/** The hung sales that sit at restaurant tables, taken back as HangGetActivity takes any hung sale. */
public class HangTableGetActivity extends HangGetActivity {

    @Override
    protected boolean shows(HangReceipt receipt) {
        return receipt.getSdkRestaurantTables() != null && !receipt.getSdkRestaurantTables().isEmpty();
    }
}
