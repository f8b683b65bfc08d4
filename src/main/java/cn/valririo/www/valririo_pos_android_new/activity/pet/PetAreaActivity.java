package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.config.RamStatic;
import app.db.AppointmentTable;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pet area: the reservations this till keeps (AppointmentTable), one line each. Picking one
 * makes it the current sale's reservation and closes with RESULT_FIRST_USER (the cashier home then
 * loads its customer by phone); going back closes with RESULT_CANCELED.
 */
public class PetAreaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.pet_area_title);
        List<Appointment> appointments = AppointmentTable.getInstance().queryAll();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Appointment appointment : appointments) {
            adapter.add(getString(R.string.pet_area_line, appointment.getDatetime(), appointment.getCustomerName(),
                    appointment.getCustomerTel(), appointment.getNumberOfPeople()));
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.pet_area_summary, appointments.size()));
        ListView list = findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RamStatic.currentSale.sellingData.appointment = appointments.get(position);
            setResult(RESULT_FIRST_USER);
            finish();
        });
        setResult(RESULT_CANCELED);
    }
}
