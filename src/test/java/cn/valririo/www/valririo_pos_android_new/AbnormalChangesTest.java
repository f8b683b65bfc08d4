/*
 * A Robolectric test on CashierCase's cloud. It seeds three quantity changes in the cloud's change
 * log: two at 08:30 and 09:15 today, and one three days back. It marks order 5002's item as
 * businessType 1. It then opens the abnormal-change screen from the home and reads the rows' text
 * views. The default range shows only today's two changes, with 09:15 above 08:30. Spinner
 * position 1 removes the businessType-1 order. The seven-day option brings back the older store
 * change as a second row.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;

import cloud.AllocationArea;
import cloud.ChangeLogArea;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The customers change their orders in the cloud; the abnormal-change screen, opened from the
 * home, lists the changes of the chosen days, newest first, and narrows them by business type.
 */
@RunWith(RobolectricTestRunner.class)
public class AbnormalChangesTest extends CashierCase {

    /**
     * Reads the text of one TextView in the row at that index. getChildAt counts laid-out child
     * views, not adapter positions, so it only works while every row is on screen (two at most
     * here).
     */
    private static String cell(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theChangesOfTheChosenDaysAreListedByBusinessType() throws Exception {
        // Corner Market (AP-5002) orders as a big customer; the others are stores
        cloud.area(AllocationArea.class).allocationPlanOfItem("5002-1").addProperty("businessType", 1);
        // Each changeRequest records an item's new quantity and when it changed. The old quantity
        // the rows show (8 to 0 for 5002, 5 to 7 for 5004) is not passed here, so it comes from
        // the cloud's own order data.
        ChangeLogArea changes = cloud.area(ChangeLogArea.class);
        LocalDate today = LocalDate.now();
        changes.changeRequest("5001-1", new BigDecimal("8"), today.atTime(8, 30));
        changes.changeRequest("5002-2", BigDecimal.ZERO, today.atTime(9, 15));
        changes.changeRequest("5004-1", new BigDecimal("7"), today.minusDays(3).atTime(10, 0));
        Activity home = StartFlow.home();

        home.findViewById(R.id.abnormal_changes_ll).performClick();
        Activity screen = StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.item_rv);
        // The change from three days ago is outside the default range, so two rows are expected.
        // Row 0 is the 09:15 change because rows run newest first.
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 2, 15000));
        assertEquals("Corner Market", cell(rows, 0, R.id.customer_name_tv));
        assertEquals("AP-5002", cell(rows, 0, R.id.order_number_tv));
        assertEquals("8", cell(rows, 0, R.id.old_request_qty_tv));
        assertEquals("0", cell(rows, 0, R.id.new_request_qty_tv));
        // The log time is shown as the ISO date, a space and HH:mm, so today's 9:15 reads as
        // today's date followed by " 09:15".
        assertEquals(today + " 09:15", cell(rows, 0, R.id.log_datetime_tv));
        assertEquals("Green Grocer", cell(rows, 1, R.id.customer_name_tv));

        // store orders only
        ((Spinner) screen.findViewById(R.id.business_type_sp)).setSelection(1);
        // The 5002 order was given businessType 1 above, so filtering to store orders leaves only
        // the 5001 change.
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1, 5000));
        assertEquals("Green Grocer", cell(rows, 0, R.id.customer_name_tv));

        // the last seven days bring the store change of three days ago
        screen.findViewById(R.id.date_picker_tv).performClick();
        // Lets the date picker's popup lay out before its seven-day option is clicked.
        StartFlow.idle();
        screen.findViewById(R.id.nearly_seven_days_tv).performClick();
        // The store filter stays on, so the two rows are the two store changes: today's first,
        // then 5004 from three days ago.
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 2, 15000));
        assertEquals("AP-5004", cell(rows, 1, R.id.order_number_tv));
        assertEquals("5", cell(rows, 1, R.id.old_request_qty_tv));
        assertEquals("7", cell(rows, 1, R.id.new_request_qty_tv));
    }
}
