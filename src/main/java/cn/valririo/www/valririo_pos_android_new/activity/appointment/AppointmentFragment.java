/*
 * Reads every stored appointment once, when the view is created, and fills a plain string adapter
 * in that same order. Because of this, a list position indexes both the shown line and the
 * appointments list. A tap writes the chosen appointment into RamStatic.currentSale and removes
 * the page; close removes it without touching the sale. The cashier-list layout is reused, with
 * its own title, summary and action button set here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import app.config.RamStatic;
import app.db.AppointmentTable;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The reservations this till keeps (AppointmentTable), one line each: time, customer, phone and
 * people. Tapping one makes it the current sale's reservation and closes the page.
 */
public class AppointmentFragment extends BaseFragment {

    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(R.string.appointment_title);
        // This list is never reloaded while the page is open, so appointments saved later do not
        // appear until it is reopened.
        List<Appointment> appointments = AppointmentTable.getInstance().queryAll();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (Appointment appointment : appointments) {
            // One line per appointment, built from four fields by the pet_area_line format.
            adapter.add(getString(R.string.pet_area_line, appointment.getDatetime(), appointment.getCustomerName(),
                    appointment.getCustomerTel(), appointment.getNumberOfPeople()));
        }
        ((TextView) rootView.findViewById(R.id.list_summary_tv)).setText(getString(R.string.pet_area_summary, appointments.size()));
        ListView list = rootView.findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Replaces any appointment already on the sale; the position is valid for appointments
            // because the adapter was filled in the same order.
            RamStatic.currentSale.sellingData.appointment = appointments.get(position);
            removeSelf();
        });
        // The list layout's action button becomes a close button here; leaving this way keeps the
        // sale's appointment as it was.
        Button close = rootView.findViewById(R.id.list_action_btn);
        close.setText(R.string.message_center_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> removeSelf());
        return rootView;
    }
}
