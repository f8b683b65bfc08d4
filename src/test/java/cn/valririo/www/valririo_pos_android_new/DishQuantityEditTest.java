/*
 * Two Robolectric tests run on a 1024x600 landscape layout. The first builds a served and a normal
 * dish row and opens the quantity-edit fragment with them. It checks that only the normal row
 * starts with its kitchen return-slip box ticked, and that OK returns the rows under "argu_data".
 * The second stores one reservation (uid 41) and opens the same-time-slot selector for a table
 * listing appointments 41 and 42. It expects a name line only for the stored one, and expects the
 * tapped row's Appointment back under "data".
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.AppointmentTable;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.PopEvvoVelSameTimeSlotSelector;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelDishQuantityEditFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * Returning dishes of a table order: a served dish starts without the kitchen return slip, and
 * the edited dishes come back; a table's reservations of one time slot are listed from the till's
 * kept reservations, and the one tapped is handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DishQuantityEditTest extends CashierCase {

    /**
     * Wraps a PendingOrderItem with the given name and status in an order row; the quantity is
     * fixed at 2, so the rows differ only by name and status.
     */
    private static EvvoVelGroupOrderItem dish(String name, DishesStatus status) {
        PendingOrderItem item = new PendingOrderItem();
        item.setProductName(name);
        item.setQuantity(new BigDecimal("2"));
        item.setDishesStatus(status);
        EvvoVelGroupOrderItem row = new EvvoVelGroupOrderItem();
        row.setPendingOrderItem(item);
        return row;
    }

    @Test
    public void aServedDishStartsWithoutTheReturnSlip() throws Exception {
        FragmentActivity home = (FragmentActivity) StartFlow.home();
        ArrayList<EvvoVelGroupOrderItem> dishes = new ArrayList<>();
        dishes.add(dish("Soup", DishesStatus.ServeOfFood));
        dishes.add(dish("Rice", DishesStatus.Normal));
        PopEvvoVelDishQuantityEditFragment pop = PopEvvoVelDishQuantityEditFragment.Companion.newInstance(dishes, true);
        Intent[] result = new Intent[1];
        // Data is kept only for RESULT_OK, so result[0] stays null on any other code and the later
        // read would throw.
        pop.setFragmentCallback((code, data) -> result[0] = code == Activity.RESULT_OK ? data : null);
        // commitNow runs the transaction synchronously, so pop.getView() is already non-null on
        // the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        ListView list = pop.getView().findViewById(R.id.dish_lv);
        // No layout pass has run yet. measure with 0 specs (UNSPECIFIED) and a manual layout make
        // the ListView create its rows, so getChildAt(0) and getChildAt(1) exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals(home.getString(R.string.kitchenServed), ((TextView) list.getChildAt(0).findViewById(R.id.dishes_status)).getText());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.print_return_kitchen_receipt_cb)).isChecked());
        // Row 0 (served soup) starts unchecked, while row 1 (normal rice) starts checked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.print_return_kitchen_receipt_cb)).isChecked());

        StartFlow.shot(home, "p7-i7-dish-quantity");
        pop.getView().findViewById(R.id.ok_btn).performClick();
        // The returned list keeps the input order: index 1 is the rice, and index 0, the soup,
        // carries refundDishIsPrint false to match its unchecked box.
        List<EvvoVelGroupOrderItem> back = result[0].getParcelableArrayListExtra("argu_data");
        assertEquals("Rice", back.get(1).getPendingOrderItem().getProductName());
        assertFalse(back.get(0).getPendingOrderItem().getRefundDishIsPrint());
    }

    @Test
    public void aTablesReservationOfTheSlotIsPicked() throws Exception {
        FragmentActivity home = (FragmentActivity) StartFlow.home();
        // Only uid 41 is kept, so the table's second slot entry, 42, has no reservation to show.
        AppointmentTable.getInstance().update(JsonUtil.fromJson("{\"uid\":41,\"customerName\":\"Ann Wu\",\"customerTel\":\"555\","
                + "\"numberOfPeople\":4,\"endDateTime\":\"2026-01-02 19:30:00\"}", Appointment.class));
        // The table lists two appointments in the same time slot, 41 and 42, in that order.
        SdkRestaurantTable table = JsonUtil.fromJson("{\"uid\":11,\"name\":\"A1\",\"sameTimeSlotTableStatus\":"
                + "[{\"appointmentUid\":41},{\"appointmentUid\":42}]}", SdkRestaurantTable.class);
        PopEvvoVelSameTimeSlotSelector pop = PopEvvoVelSameTimeSlotSelector.Companion.newInstance(table);
        Intent[] picked = new Intent[1];
        pop.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onSelected(Intent data) {
                picked[0] = data;
            }
        });
        pop.show(home.getSupportFragmentManager(), "slot");
        StartFlow.idle();
        // The selector is shown as a dialog, so its views are found through getDialog() rather
        // than getView().
        RecyclerView list = pop.getDialog().findViewById(R.id.recycler_view);
        // The name line joins customer name and phone with one space; the row for 42 is empty
        // because no reservation with that uid is stored.
        assertEquals("Ann Wu 555", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        StartFlow.shot(home, pop.getDialog(), "p7-i7-same-time-slot");

        list.getChildAt(0).performClick();
        // Tapping row 0 hands back the stored Appointment as a Serializable "data" extra, which
        // still has uid 41.
        assertEquals(41L, ((Appointment) picked[0].getSerializableExtra("data")).getUid());
    }
}
