/*
 * Checks that the sorting home adopts the cloud's allocation parameters. It starts the home and
 * checks that pick function begins off. It then writes one allocationParameter row straight into
 * the local database and posts a RefreshEvent of type 63 on the bus. The assertions follow the
 * post with no idling, so the home is expected to reread the row within the post call itself.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import allocation.helper.SortingSettings;
import app.db.DatabaseProvider;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

/** The home takes the cloud's allocation parameters (first synced row) as its sorting settings when told they changed. */
@RunWith(RobolectricTestRunner.class)
public class SortingCloudSettingTest extends CashierCase {

    @Test
    public void changedCloudParametersBecomeTheSortingSettings() throws Exception {
        StartFlow.home();
        assertFalse(SortingSettings.isOpenPickFun());

        ContentValues row = new ContentValues();
        row.put("uid", 1L);
        row.put("pickFunc", 1);
        row.put("confirmAuxiliaryUnitQty", 1);
        row.put("productSortType", 2);
        row.put("allocationDeliveryMethod", 1);
        row.put("lackRationAutoBuildAllocationPlan", 0);
        DatabaseProvider.getDatabase().insert("allocationParameter", null, row);
        RefreshEvent changed = new RefreshEvent();
        changed.setType(63);
        BusProvider.getInstance().post(changed);

        // Each assert pins one column of the row: pickFunc 1 opens pick function,
        // confirmAuxiliaryUnitQty 1 turns on saving with the assist quantity, productSortType 2
        // and allocationDeliveryMethod 1 pass through as numbers, and
        // lackRationAutoBuildAllocationPlan 0 leaves stock-out showing off.
        assertTrue(SortingSettings.isOpenPickFun());
        assertTrue(SortingSettings.isSortingSaveIfInputAssistQty());
        assertEquals(2, SortingSettings.getProductSortType());
        assertEquals(1, SortingSettings.getAllocationFlowOutMode());
        assertFalse(SortingSettings.isShowStockOut());
    }
}
