package cn.valririo.www.valririo_pos_android_new.activity.task;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.Spinner;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A13: AddTaskActivity offers, as the custom group of the new plans, only the enabled rules
 * assigned to the signed-in sorter; a sorter with none sees no group row.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTaskActivityTest {

    @After
    public void signOut() {
        RamStatic.cashierData = null;
    }

    private static AddTaskActivity openFor(long cashierUid) {
        RamStatic.cashierData = new CashierData(new SdkCashier(cashierUid));
        return Robolectric.buildActivity(AddTaskActivity.class).setup().get();
    }

    @Test
    public void offersTheSortersEnabledGroupRulesOnly() {
        rule(1, "Fruit", 1);
        rule(2, "Frozen", 0);
        rule(3, "Dairy", 1);
        assign(7, 1);
        assign(7, 2);
        assign(8, 3);

        AddTaskActivity screen = openFor(7);
        Spinner groups = screen.findViewById(R.id.group_sp);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("Fruit", groups.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_ll).getVisibility());

        assertEquals(View.GONE, openFor(9).findViewById(R.id.group_ll).getVisibility());
    }

    /** A rule and an assignment as the sync, which this build lacks, would store them. */
    private static void rule(long uid, String name, int enable) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("enable", enable);
        DatabaseProvider.getDatabase().insert("allocationCustomGroupRule", null, values);
    }

    private static void assign(long cashierUid, long ruleUid) {
        ContentValues values = new ContentValues();
        values.put("uid", cashierUid * 100 + ruleUid);
        values.put("cashierUid", cashierUid);
        values.put("ruleUid", ruleUid);
        DatabaseProvider.getDatabase().insert("allocationCustomGroupRuleAssignment", null, values);
    }
}
