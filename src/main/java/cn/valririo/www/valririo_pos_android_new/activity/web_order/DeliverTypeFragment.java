/*
 * Lists the delivery type ids given at creation by their display names in the dialog the base
 * class makes. It reports the tapped id, or a cancel, to the callback if one is set. Each label
 * comes from PosUtilKt.getLogisticsPlatformByType; the store-delivery string is used when that
 * lookup returns null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Picks how a web order is delivered, among the store's delivery types (type ids: 0 the store's
 * own, else a logistics platform by its id). The one picked goes to the callback's onConfirm as
 * the "type_id" extra.
 */
public class DeliverTypeFragment extends BaseDialogFragment {
    private static final String ARG_TYPE_IDS = "typeIds";

    public static DeliverTypeFragment newInstance(List<Integer> typeIds) {
        DeliverTypeFragment fragment = new DeliverTypeFragment();
        Bundle args = new Bundle();
        // The ids are copied into a new ArrayList because putIntegerArrayList takes that type. A
        // null list becomes empty, leaving only the cancel button.
        args.putIntegerArrayList(ARG_TYPE_IDS, typeIds == null ? new ArrayList<>() : new ArrayList<>(typeIds));
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_deliver_type, null, false);
        List<Integer> typeIds = requireArguments().getIntegerArrayList(ARG_TYPE_IDS);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        // Each element is unboxed to int, so the list must hold no null entries.
        for (int typeId : typeIds) {
            String platform = PosUtilKt.getLogisticsPlatformByType(typeId);
            // Rows are added in the order of typeIds. A null name from the lookup shows the
            // store's own delivery text instead.
            adapter.add(platform == null ? getString(R.string.deliver_type_store) : platform);
        }
        ListView listView = view.findViewById(R.id.deliver_type_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            Intent data = new Intent();
            // The row position indexes typeIds directly, since each id produced exactly one row in
            // the same order.
            data.putExtra("type_id", typeIds.get(position));
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm(data);
            }
        });
        view.findViewById(R.id.deliver_type_cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
