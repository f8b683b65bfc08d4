/*
 * Shows a dialog listing the appointment statuses of one restaurant table and reports the user's
 * choice through callback. newInstance stores the table in the arguments, and onCreateDialog reads
 * it back before filling the title, the buttons and the list. Each list row loads its appointment
 * from the repository when the status lacks one. Tapping a row that has an appointment dismisses
 * the dialog and passes that appointment as the Intent extra "data" to onSelected. The footer,
 * clear and confirm buttons dismiss the dialog and then call onCancel, onClear or
 * onSelected(null); onResume sets the window width each time the dialog resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.CurrencyConfig
import app.db.AppointmentTable as AppointmentRepository
import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterAppointmentTableStatusBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopEvvovelSameTimeSlotSelectorBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AppointmentTableHelper
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateParser
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import app.resource.ResourceHelper

class PopEvvoVelSameTimeSlotSelector : BaseDialogFragment() {

    private lateinit var table: SdkRestaurantTable
    private lateinit var binding: PopEvvovelSameTimeSlotSelectorBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = PopEvvovelSameTimeSlotSelectorBinding.inflate(layoutInflater, null, false)
        // The table must be read before setupViews and setupRecyclerView, since both use it;
        // without arguments from newInstance, requireArguments throws.
        table = requireArguments().getSerializable("args_table") as SdkRestaurantTable

        setupViews()
        setupRecyclerView()
        dialog.setContentView(binding.root)
        return dialog
    }

    private fun setupViews() {
        // The title is the name plus "-" and splitName when one exists, so name "A1" with
        // splitName "2" shows "A1-2", and with no splitName shows "A1".
        val titleBuilder = StringBuilder(table.name)
        table.splitName?.let {
            titleBuilder.append("-")
            titleBuilder.append(it)
        }
        binding.tableNameTv.text = titleBuilder.toString()
        // Each button dismisses before notifying; dismissAllowingStateLoss does not throw if the
        // fragment state was already saved.
        binding.footer.root.setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onCancel()
        }
        binding.clearBtn.setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onClear()
        }
        binding.confirmBtn.setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onSelected(null)
        }
    }

    private fun setupRecyclerView() {
        val allStatuses = ArrayList<AppointmentTableStatus>()
        // The statuses come from AppointmentTableHelper, which combines the same-time-slot
        // statuses with the table's own appointment statuses; they go into a new list that the
        // adapter uses.
        allStatuses.addAll(
            AppointmentTableHelper.resolveTableStatuses(
                table.sameTimeSlotTableStatus,
                table.appointmentTableStatus
            )
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                0,
                getDimen(R.dimen.dp_12),
                0
            )
        )
        val adapter = AppointmentTableStatusAdapter(allStatuses, binding.recyclerView)
        // The adapter shows a footer whose kind is picked by the value passed to setFooterType.
        adapter.setShowFooter(true)
        adapter.setFooterType(3)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The window layout is applied here, once the dialog window exists: the width comes from a
        // dimension resource and the height wraps the content. The !! operators throw if the
        // dialog or its window is null.
        dialog!!.window!!.setLayout(getDimen(R.dimen.label_print_pop_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    inner class AppointmentTableStatusAdapter(
        dataList: List<AppointmentTableStatus>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<AppointmentTableStatus>(
        dataList,
        recyclerView
    ) {

        /**
         * Every data row uses view type 1, so createHolder ignores viewType and always inflates
         * the same layout.
         */
        override fun getViewType(itemPostion: Int): Int {
            return 1
        }

        /**
         * Only Holder instances are bound here; any other holder type is skipped.
         */
        override fun bindHolder(targetHolder: RecyclerView.ViewHolder, realPosition: Int) {
            if (targetHolder is Holder) {
                targetHolder.bind(realPosition)
            }
        }

        override fun createHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holderView = layoutInflater.inflate(R.layout.adapter_appointment_table_status, viewGroup, false)
            return Holder(holderView)
        }

        inner class Holder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

            fun bind(position: Int) {
                val viewBinding = AdapterAppointmentTableStatusBinding.bind(rootView)
                val status = mDataList[position]
                // Load the appointment lazily when the status does not carry it yet
                if (status.appointment == null) {
                    // The lookup runs while the row binds. The first match is stored on the
                    // status, so later binds of the same row skip the query. With no match the
                    // status stays null and the row is blanked.
                    val findAppointments = AppointmentRepository.getInstance().findAppointments(status.appointmentUid)
                    if (CollectionUtil.hasItems(findAppointments)) {
                        status.appointment = findAppointments[0]
                    }
                }
                val appointment: Appointment? = status.appointment
                if (appointment != null) {
                    viewBinding.nameTv.text = appointment.customerName + " " + appointment.customerTel
                    // The shown time is the appointment's end time: the date as yyyy/MM/dd, then a
                    // relative day label if there is one, then HH:mm. An end time of tomorrow at
                    // 18:30 shows the date, the "tomorrow" string and "18:30".
                    val millis = DateParser.parse(appointment.endDateTime)
                    val s = StringBuilder()
                        .append(DateParser.formatMillis(millis, "yyyy/MM/dd"))
                        .let {
                            formatDayLabel(millis).let { label ->
                                if (!TextUtils.isEmpty(label)) {
                                    it.append(" ").append(label)
                                }
                            }
                            it
                        }
                        .append(" ")
                        .append(DateParser.formatMillis(millis, "HH:mm"))
                    viewBinding.timeTv.text = s.toString()
                    viewBinding.peopleTv.text = "${appointment.numberOfPeople}人"
                    // A null prepayAount shows the "未收定金" text; otherwise the text is the currency
                    // symbol followed by the amount formatted by NumberUtil2.
                    viewBinding.moneyTv.text = appointment.prepayAount?.let {
                        CurrencyConfig.symbol + NumberUtil2.format(it)
                    } ?: "未收定金"
                } else {
                    // Holders are reused, so every field is cleared here; otherwise text from an
                    // earlier row would remain.
                    viewBinding.nameTv.text = ""
                    viewBinding.timeTv.text = ""
                    viewBinding.peopleTv.text = ""
                    viewBinding.moneyTv.text = ""
                }
                // The listener is set again on each bind and captures this row's appointment;
                // tapping a row without an appointment does nothing.
                viewBinding.container.setOnClickListener {
                    if (appointment != null) {
                        val data = Intent()
                        data.putExtra("data", appointment)
                        dismissAllowingStateLoss()
                        callback?.onSelected(data)
                    }
                }
            }

            /**
             * The checks run from today through the day after tomorrow, and the first one that
             * matches wins. Any other day returns "", which the caller skips, so no extra space is
             * added.
             */
            private fun formatDayLabel(millis: Long): String {
                return if (DateParser.isToday(millis)) {
                    ResourceHelper.getString(R.string.today)
                } else if (DateParser.isYesterday(millis)) {
                    ResourceHelper.getString(R.string.yesterday)
                } else if (DateParser.isDayBeforeYesterday(millis)) {
                    ResourceHelper.getString(R.string.the_day_before_yesterday)
                } else if (DateParser.isTomorrow(millis)) {
                    ResourceHelper.getString(R.string.tomorrow)
                } else if (DateParser.isDayAfterTomorrow(millis)) {
                    ResourceHelper.getString(R.string.the_day_after_tomorrow)
                } else ""
            }
        }
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * Use this factory rather than the constructor, because it stores the table under
         * "args_table", the key onCreateDialog reads back.
         */
        fun newInstance(table: SdkRestaurantTable): PopEvvoVelSameTimeSlotSelector {
            val dialog = PopEvvoVelSameTimeSlotSelector()
            val args = Bundle()
            args.putSerializable("args_table", table)
            dialog.arguments = args
            return dialog
        }
    }
}
