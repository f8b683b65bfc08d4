/*
 * Shows a searchable, multi-select list of delivery routes and returns the chosen ones to the
 * host. The host must call setRouteList to fill the lists; after that, the search box rebuilds
 * visibleRoutes from allRoutes in place and the adapter redraws from that same list. Item taps and
 * the all-select header both edit selectedRoutes. The selection is kept across searches. OK sends
 * the selection back as a result and closes; cancel closes without setting a result.
 */
package cn.valririo.www.valririo_pos_android_new.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.ui.ViewIds

class DialogAllocationRemainAllocateScope : BaseFragment() {

    /**
     * Built in onViewCreated over visibleRoutes itself, so every in-place change to that list
     * shows after notifyDataSetChanged.
     */
    private var adapter: CommonRecyclerViewAdapter<SyncDeliveryRoute>? = null
    /**
     * The rows currently shown. This list is cleared and refilled by the search filter rather than
     * replaced, because the adapter holds this exact instance.
     */
    private var visibleRoutes: ArrayList<SyncDeliveryRoute> = ArrayList()
    /**
     * The full route set from setRouteList; the filter always reads from here, so clearing the
     * search restores every route.
     */
    private var allRoutes: ArrayList<SyncDeliveryRoute> = ArrayList()
    /**
     * May hold routes that the current filter hides; they stay selected and are returned on OK.
     */
    private var selectedRoutes: ArrayList<SyncDeliveryRoute> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_allocation_remain_allocation_scope, null, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closes without calling setResult, so the host gets no route list.
        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }

        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            onOkClicked()
        }

        adapter = object : CommonRecyclerViewAdapter<SyncDeliveryRoute>(activity, visibleRoutes, R.layout.item_sorting_remain_allocation_route) {
            override fun convert(holder: ViewHolder, item: SyncDeliveryRoute, position: Int) {
                holder.setText(R.id.route_name_tv, item.routeName)
                // The activated state marks a row as selected; selection is tested with the list's
                // contains, so it follows the route's equals.
                holder.convertView.isActivated = selectedRoutes.contains(item)
            }
        }

        requireView().findViewById<TextView>(ViewIds.all_select_tv).setOnClickListener {
            // The selection is cleared first, so toggling off also drops routes hidden by the
            // current filter. For example, with 5 routes, 3 selected and 2 visible, tapping while
            // the header is off leaves exactly the 2 visible routes selected.
            selectedRoutes.clear()
            val allSelectTv = requireView().findViewById<TextView>(ViewIds.all_select_tv)

            // The header state is read before it is flipped below, so an inactive header means
            // "select all" and an active one means "select none".
            if (!allSelectTv.isActivated) {
                selectedRoutes.addAll(visibleRoutes)
            }

            allSelectTv.isActivated = !allSelectTv.isActivated
            adapter?.notifyDataSetChanged()
        }


        // 点击明细 item 触发事件 -- start
        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
                // getOrNull guards against a position that is outside the current filtered list;
                // such a tap changes no selection but still refreshes the header.
                val syncDeliveryRoute = visibleRoutes.getOrNull(position)
                syncDeliveryRoute?.let {
                    if (selectedRoutes.contains(it)) {
                        selectedRoutes.remove(it)
                    } else {
                        selectedRoutes.add(it)
                    }
                }
                // The header shows as all-selected when every visible route is among the selected
                // routes.
                requireView().findViewById<TextView>(ViewIds.all_select_tv).isActivated = selectedRoutes.containsAll(visibleRoutes)
                adapter?.notifyDataSetChanged()
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.item_rv).let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }

        requireView().findViewById<EditText>(ViewIds.search_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sourceRemark: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sourceRemark: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Header activation is not recomputed here, so after a search it can disagree with the
            // new visible rows until the next tap.
            override fun afterTextChanged(sourceRemark: Editable?) {
                visibleRoutes.clear()
                val searchEt = requireView().findViewById<EditText>(ViewIds.search_et)
                val text: Editable? = searchEt.text

                // An empty query shows all routes again, in their original order.
                if (TextUtils.isEmpty(text)) {
                    visibleRoutes.addAll(allRoutes)
                } else {
                    for (route: SyncDeliveryRoute in allRoutes) {
                        // Case-insensitive substring match on routeName: the query "nor" keeps a
                        // route named "North 3".
                        if (route.routeName.contains(text.toString(), true)) {
                            visibleRoutes.add(route)
                        }
                    }
                }

                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun onOkClicked() {
        // OK is refused with a toast while nothing is selected, so a result always carries at
        // least one route.
        if (selectedRoutes.isEmpty()) {
            showToast(R.string.please_select_allocation_route)
        } else {
            // The selected list travels under "selectDeliveryRouteList", and the close follows so
            // the host receives it on return.
            setResult(Activity.RESULT_OK, Intent().putExtra("selectDeliveryRouteList", selectedRoutes))
            activity?.onBackPressed()
        }
    }

    /**
     * Appends to both lists without clearing them and without notifying the adapter, so it is
     * meant to run before the view is built.
     */
    fun setRouteList(routeList: List<SyncDeliveryRoute>) {
        visibleRoutes.addAll(routeList)
        allRoutes.addAll(routeList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DialogAllocationRemainAllocateScope {
            return DialogAllocationRemainAllocateScope()
        }
    }
}
