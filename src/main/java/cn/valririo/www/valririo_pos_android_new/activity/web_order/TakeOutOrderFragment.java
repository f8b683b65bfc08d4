/*
 * Reads the local orders through OrderDb.query(null, null, 0), reverses them, and shows one text
 * line per order in a list whose rows can be marked checked. reload rebuilds the orders list and
 * the adapter rows together, so position i refers to orders index i; locateOrder relies on that to
 * check and scroll to a row. Both event handlers simply reload, so order events routed to them
 * keep the list current. The back view removes the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.db.OrderDb;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The takeout orders of the store (the local web-order table), newest first; opened on one order
 * number, that order is selected. New or changed orders reload the list.
 */
public class TakeOutOrderFragment extends BaseFragment {
    private static final String ARG_ORDER_NO = "orderNo";

    /**
     * Mirrors the adapter rows one to one after each reload.
     */
    private final List<ProductOrderAndItems> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView orderLv;

    public static TakeOutOrderFragment newInstance() {
        return new TakeOutOrderFragment();
    }

    public static TakeOutOrderFragment newInstance(String orderNo) {
        TakeOutOrderFragment fragment = new TakeOutOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_NO, orderNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_take_out_order, container, false);
        rootView.findViewById(R.id.take_out_back_tv).setOnClickListener(v -> removeSelf());
        orderLv = rootView.findViewById(R.id.take_out_order_lv);
        // The activated row layout highlights a row while it is checked, which is how locateOrder
        // marks the order it finds.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        orderLv.setAdapter(adapter);
        // reload must run before locateOrder, because the lookup searches the freshly loaded
        // orders.
        reload();
        // Only the newInstance that takes an order number sets arguments, so the plain instance
        // skips the lookup.
        if (getArguments() != null) {
            locateOrder(getArguments().getString(ARG_ORDER_NO));
        }
        return rootView;
    }

    private void reload() {
        orders.clear();
        orders.addAll(OrderDb.getInstance().query(null, null, 0));
        // The list is reversed in place, so the first row is the last order the query returned.
        java.util.Collections.reverse(orders);
        // The adapter is null until onCreateView has run. A reload before then still refills
        // orders but draws nothing.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (ProductOrderAndItems order : orders) {
            // Each line shows the day sequence, number, source, formatted time (empty when
            // missing) and item count (0 when the items are null).
            adapter.add(getString(R.string.take_out_order_line, order.getDaySeq(), order.getOrderNo(), order.getOrderSource(),
                    order.getDatetime() == null ? "" : DateUtil.formatDateTime(order.getDatetime()),
                    order.getOrderItems() == null ? 0 : order.getOrderItems().size()));
        }
    }

    /** Selects the order with this number and brings it into view. */
    public void locateOrder(String orderNo) {
        // This is a linear search for the first order whose number equals orderNo; a null or
        // unknown number leaves the list as it is. When a match exists, orderLv must already be
        // set, so this is called after onCreateView.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderNo() != null && orders.get(i).getOrderNo().equals(orderNo)) {
                orderLv.setItemChecked(i, true);
                orderLv.setSelection(i);
                return;
            }
        }
    }

    /**
     * Both handlers ignore the event's content and reload the whole list from OrderDb.
     */
    public void handleTakeOutOrderEvent(TakeOutOrderEvent event) {
        reload();
    }

    public void handleWebOrderEvent(WebOrderEvent event) {
        reload();
    }
}
