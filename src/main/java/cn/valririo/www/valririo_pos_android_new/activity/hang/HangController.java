package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;

import java.util.List;

import app.config.RamStatic;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The hang side of the table-service page (page type 3): hangs the cart at the tables the cashier
 * has selected, and keeps the tables' service state in step with the sales hung at them.
 */
public class HangController {
    /** A table with no sale hung at it. */
    static final int STATE_FREE = 0;
    /** A table whose meal is being served (as the hang product handling sets it). */
    static final int STATE_SERVING = 2;
    /** A table with a hurried dish. */
    static final int STATE_HURRY = 3;

    private BaseActivity activity;

    public HangController(BaseActivity activity) {
        this.activity = activity;
        refresh();
    }

    /**
     * Hangs the cart at the selected tables under their names, empties the cart and lets the
     * tables go; with no table selected the table picker opens (request 12353).
     */
    public void commitTableHang() {
        if (RamStatic.selectedTables.isEmpty()) {
            activity.startActivityForResult(new Intent(activity, HangTableCommitActivity.class), 12353);
            return;
        }
        StringBuilder markNo = new StringBuilder();
        for (SdkRestaurantTable table : RamStatic.selectedTables) {
            markNo.append(markNo.length() == 0 ? "" : ",").append(table.getName());
        }
        HangReceiptManager.save(markNo.toString(), RamStatic.currentSale.sellingData, 0);
        RamStatic.currentSale.clearSelling(false, "HangController.commitTableHang");
        RamStatic.selectedTables.clear();
        refresh();
        activity.showToast(R.string.hang_table_committed);
    }

    /** Tables with a sale hung at them are served (a hurried one stays hurried); the rest are free. */
    public void refresh() {
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                List<Long> sameIds = RamStatic.sameIdsByTableUid.get(table.getUid());
                if (sameIds == null || sameIds.isEmpty()) {
                    table.setServiceState(STATE_FREE);
                } else if (table.getServiceState() != STATE_HURRY) {
                    table.setServiceState(STATE_SERVING);
                }
            }
        }
    }

    /** The page is laid out anew: the tables selected on it are let go. */
    public void dismiss() {
        RamStatic.selectedTables.clear();
    }

    /** The page leaves table service: nothing more is hung through this controller. */
    public void release() {
        dismiss();
        activity = null;
    }
}
