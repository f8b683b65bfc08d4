package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product;

import android.content.Context;

import java.util.List;

import app.db.FastProductDao;
import app.quick.QuickProductView;

/**
 * The older quick-cash panel of the search screen (shown when the new quick product page is off):
 * the quick-cash products as QuickProductView shows them; products picked elsewhere (their uids)
 * are added to the quick-cash list.
 */
public class PayDialogs extends QuickProductView {

    public PayDialogs(Context context) {
        super(context);
    }

    /** The picked products go on the quick-cash list (once each) and the panel shows them. */
    public void setSelectedIds(List<String> productUids) {
        if (productUids == null) {
            return;
        }
        for (String uid : productUids) {
            if (uid != null && uid.matches("\\d+")) {
                FastProductDao.getInstance().add(Long.parseLong(uid));
            }
        }
        refresh();
    }
}
