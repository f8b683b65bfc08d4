package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.db.AppointmentTable
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The bake appointments: the reservations this till keeps that are picked up at a store, one line
 * each. Its button starts a new appointment (RESULT_OK: the cashier home sells in appointment
 * mode); [reload] reads them again and takes down [pickupFlag], raised when one for this store arrives.
 */
class BakeAppointmentFragment : BaseFragment() {

    companion object {
        @JvmField
        val pickupFlag = AtomicBoolean(false)

        fun newInstance(): BakeAppointmentFragment = BakeAppointmentFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false)
        rootView.findViewById<TextView>(R.id.list_title_tv).setText(R.string.bake_appointment_title)
        val newButton = rootView.findViewById<Button>(R.id.list_action_btn)
        newButton.setText(R.string.bake_appointment_new)
        newButton.visibility = View.VISIBLE
        newButton.setOnClickListener { finishWithResult(Activity.RESULT_OK, null) }
        reload()
        return rootView
    }

    fun reload() {
        pickupFlag.set(false)
        val view = rootView ?: return
        val appointments = AppointmentTable.getInstance().queryAll().filter { it.pickupStoreId != null }
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        for (appointment in appointments) {
            adapter.add(getString(R.string.pet_area_line, appointment.datetime, appointment.customerName,
                    appointment.customerTel, appointment.numberOfPeople))
        }
        view.findViewById<TextView>(R.id.list_summary_tv).text = getString(R.string.pet_area_summary, appointments.size)
        view.findViewById<ListView>(R.id.list_lv).adapter = adapter
    }
}
