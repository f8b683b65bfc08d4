package app.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule;

import dao.AllocationCustomGroupRuleAssignmentDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A13: AddTaskActivity offers only the enabled custom group rules assigned to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGroupRuleAssignmentTest {

    @Test
    public void offersTheCashiersEnabledRulesOnly() {
        rule(1, "Fruit", 1);
        rule(2, "Frozen", 0);
        rule(3, "Dairy", 1);
        assign(7, 1);
        assign(7, 2);
        assign(8, 3);

        List<SyncAllocationCustomGroupRule> rules = AllocationCustomGroupRuleDao.INSTANCE.findByAssignments(
                AllocationCustomGroupRuleAssignmentDao.INSTANCE.findByCashierUid(7));

        assertEquals(1, rules.size());
        assertEquals("Fruit", rules.get(0).getName());
    }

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
