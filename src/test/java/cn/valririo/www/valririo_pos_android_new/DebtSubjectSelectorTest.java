/*
 * Drives the debt repayment ticket selector inside a bare FragmentActivity, built for subject uid
 * 1. The selector reports back through a result callback that keeps the returned Intent only on
 * RESULT_OK. The test waits for the cloud rows to render, then checks four things in order:
 * confirming with nothing picked gives no result, one tap and then select-all raise the count to 1
 * and then 3, the total reads 215.50, and the final confirm returns all three ticket numbers.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.config.CurrencyConfig;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopDebtRepaymentSubjectDetailSelector;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A debt subject's unpaid tickets of the last 30 days come from the cloud; the picked ones
 * are summed (what is still owed) and handed back; nothing picked is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebtSubjectSelectorTest extends CashierCase {

    @Test
    public void pickedTicketsAreSummedAndHandedBack() throws Exception {
        StartFlow.home();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopDebtRepaymentSubjectDetailSelector selector = PopDebtRepaymentSubjectDetailSelector.Companion.newInstance(1L);
        // A one-slot array is used so the lambda, which may only capture effectively final locals,
        // can still store the result.
        Intent[] picked = new Intent[1];
        // Any non-OK code stores null, so picked[0] stays null both when the callback never fires
        // and when it reports a refusal.
        selector.setResultCallback((resultCode, data) -> picked[0] = resultCode == Activity.RESULT_OK ? data : null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, selector).addToBackStack(null).commit();
        StartFlow.idle();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // The rows load asynchronously, so this polls for up to 10000 ms until at least three
        // children are rendered, and fails if they never appear.
        assertTrue(StartFlow.waitUntil(() -> list.getChildCount() >= 3, 10000));

        host.findViewById(R.id.confirm_btn).performClick();
        // Confirming with no ticket selected must not hand anything back.
        assertEquals(null, picked[0]);
        list.getChildAt(0).performClick();
        StartFlow.idle();
        assertEquals("1", ((TextView) host.findViewById(R.id.selected_count_tv)).getText().toString());
        // After one row was tapped, select-all brings the count from 1 to 3, so it adds the
        // remaining rows.
        host.findViewById(R.id.select_all_fl).performClick();
        StartFlow.idle();
        assertEquals("3", ((TextView) host.findViewById(R.id.selected_count_tv)).getText().toString());
        // The sum of what the three tickets still owe, with two decimals, prefixed by the
        // configured currency symbol.
        assertEquals(CurrencyConfig.symbol + "215.50", ((TextView) host.findViewById(R.id.total_amount_tv)).getText().toString());
        StartFlow.shot(host, "d4-debt-subject-tickets");
        host.findViewById(R.id.confirm_btn).performClick();
        StartFlow.idle();
        // All picked tickets come back as one string extra; contains() checks only that each
        // number is present, not their order or format.
        String tickets = picked[0].getStringExtra("data");
        assertTrue(tickets, tickets.contains("D0001") && tickets.contains("D0002") && tickets.contains("D0003"));
    }
}
