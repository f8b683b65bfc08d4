package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.config.RamStatic
import app.db.AppointmentTable
import cn.valririo.www.mo.Appointment
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * The bake appointment being made in appointment mode (sale mode 13): the customer's name and
 * phone, the pick-up time and remarks for the products of the cart. Save keeps it in the local
 * appointments, to be picked up at this store (RESULT_OK), and empties the cart; "add products"
 * goes back to the sale in appointment mode (result 2). What is typed is kept as a draft while the
 * cashier goes back to the sale.
 */
class BakeAppointmentDetailFragment : BaseFragment() {

    companion object {
        private var current: BakeAppointmentDetailFragment? = null
        private var draft: Appointment? = null

        /** The detail page on screen, or null. */
        fun getCurrent(): BaseFragment? = current

        /** The page for the given appointment, or for the draft (a new one) when null. */
        fun newInstance(appointment: Appointment?): BaseFragment {
            if (appointment != null) {
                draft = appointment
            }
            return BakeAppointmentDetailFragment()
        }

        /** The sale's customer changed: the draft's customer goes, the sale's customer fills it again. */
        fun clearAppointment() {
            draft?.customerName = null
            draft?.customerTel = null
            current?.showDraft()
        }

        /** The sale was finished or given up: the draft is dropped. */
        fun reset() {
            draft = null
            current?.showDraft()
        }
    }

    private lateinit var nameEt: EditText
    private lateinit var telEt: EditText
    private lateinit var timeEt: EditText
    private lateinit var remarkEt: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_bake_appointment_detail, container, false)
        nameEt = rootView.findViewById(R.id.appointment_name_et)
        telEt = rootView.findViewById(R.id.appointment_tel_et)
        timeEt = rootView.findViewById(R.id.appointment_time_et)
        remarkEt = rootView.findViewById(R.id.appointment_remark_et)
        val sale = RamStatic.currentSale
        rootView.findViewById<TextView>(R.id.appointment_summary_tv).text = getString(R.string.appointment_summary,
                sale.sellingData.salingPlus.size, NumberUtil2.format(sale.getAmountAfterOffset()))
        rootView.findViewById<View>(R.id.appointment_continue_btn).setOnClickListener {
            keepDraft()
            finishWithResult(2, null)
        }
        rootView.findViewById<View>(R.id.appointment_save_btn).setOnClickListener { save() }
        current = this
        showDraft()
        return rootView
    }

    override fun onDestroyView() {
        if (current === this) {
            current = null
        }
        super.onDestroyView()
    }

    private fun showDraft() {
        val appointment = draft
        val customer = RamStatic.currentSale.sellingData.sdkCustomer
        nameEt.setText(appointment?.customerName ?: customer?.name ?: "")
        telEt.setText(appointment?.customerTel ?: customer?.tel ?: "")
        timeEt.setText(appointment?.datetime ?: DateUtil.now())
        remarkEt.setText(appointment?.remarks ?: "")
    }

    private fun keepDraft(): Appointment {
        val appointment = draft ?: Appointment().also {
            it.uid = NumberUtil2.generateUid()
            it.tableState = 0
        }
        appointment.customerName = nameEt.text.toString().trim()
        appointment.customerTel = telEt.text.toString().trim()
        appointment.datetime = timeEt.text.toString().trim()
        appointment.remarks = remarkEt.text.toString().trim()
        draft = appointment
        return appointment
    }

    private fun save() {
        val sale = RamStatic.currentSale
        if (sale.sellingData.salingPlus.isEmpty()) {
            showToast(R.string.appointment_empty)
            return
        }
        val appointment = keepDraft()
        appointment.pickupStoreId = RamStatic.loginAccount.id
        appointment.products = sale.sellingData.salingPlus.map { Appointment.Item(it.sdkProduct.uid) }
        AppointmentTable.getInstance().update(appointment)
        draft = null
        sale.clearSelling(true, "BakeAppointmentDetailFragment.save")
        showToast(R.string.appointment_saved)
        setResult(Activity.RESULT_OK, null)
    }
}
