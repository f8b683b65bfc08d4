/*
 * Shows the cargo types given at creation as a list of their names, with a default checkbox and a
 * cancel button, inside the dialog the base class builds. newInstance stores the list in the
 * fragment's arguments, and onCreateDialog reads it back to fill the rows. A tapped row or cancel
 * first dismisses the dialog, then reports to the callback if one is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.DeliverGoodsType;

/**
 * Picks the cargo type of a delivery among the ones the logistics platform offers. The one picked
 * goes to the callback's onConfirm as "type_id", with "checkDefault" when it is to be kept as the
 * platform's default.
 */
public class DeliverGoodsTypeFragment extends BaseDialogFragment {
    private static final String ARG_CARGO_TYPES = "cargoTypes";

    public static DeliverGoodsTypeFragment newInstance(ArrayList<DeliverGoodsType.CargoTypesBean> cargoTypes) {
        DeliverGoodsTypeFragment fragment = new DeliverGoodsTypeFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty one, so the loop in onCreateDialog needs no null
        // check. The dialog then shows no rows and only cancel can close it.
        args.putSerializable(ARG_CARGO_TYPES, cargoTypes == null ? new ArrayList<>() : cargoTypes);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The view is inflated with no parent because setContentView attaches it to the dialog
        // further down.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_deliver_goods_type, null, false);
        ArrayList<DeliverGoodsType.CargoTypesBean> cargoTypes =
                (ArrayList<DeliverGoodsType.CargoTypesBean>) requireArguments().getSerializable(ARG_CARGO_TYPES);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        // Names are added in list order, so row position i is cargoTypes index i. For example,
        // tapping the third row sends the id of the third cargo type.
        for (DeliverGoodsType.CargoTypesBean cargoType : cargoTypes) {
            adapter.add(cargoType.getName());
        }
        CheckBox defaultCb = view.findViewById(R.id.deliver_goods_type_default_cb);
        ListView listView = view.findViewById(R.id.deliver_goods_type_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            Intent data = new Intent();
            data.putExtra("type_id", cargoTypes.get(position).getId());
            // The checkbox is read at the moment of the tap, so whatever state it has then goes
            // out with the chosen id.
            data.putExtra("checkDefault", defaultCb.isChecked());
            // dismissAllowingStateLoss still dismisses when the host's state is already saved. The
            // callback runs after the dismiss call.
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm(data);
            }
        });
        view.findViewById(R.id.deliver_goods_type_cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
