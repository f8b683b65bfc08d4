/*
 * Shows a single-choice list of supplier names in a fragment popup and reports the supplier the
 * user taps. newInstance puts the supplier array and the preselected supplier into the arguments
 * as serializables. onCreateView reads them back and builds the name list in the array's order, so
 * a list position indexes the array directly. It then checks each row whose uid equals the
 * preselected supplier's. A tap calls removeSelf and then the listener, while the cancel button
 * calls only removeSelf.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkSupplier;

/**
 * Picks a supplier among the ones given, in a popup laid over the screen; the supplier passed in
 * starts checked. A tap picks one and closes.
 */
public class PopupProductSupplierSelector extends BaseFragment {

    public interface OnSupplierSelectedListener {
        void onSelected(SdkSupplier supplier);
    }

    private static final String ARG_SUPPLIERS = "suppliers";
    private static final String ARG_SELECTED = "selected";

    private OnSupplierSelectedListener listener;

    public static PopupProductSupplierSelector newInstance(SdkSupplier[] suppliers, SdkSupplier selected) {
        PopupProductSupplierSelector selector = new PopupProductSupplierSelector();
        Bundle args = new Bundle();
        // A null array is stored as an empty one, so onCreateView never loops over null and simply
        // shows an empty list.
        args.putSerializable(ARG_SUPPLIERS, suppliers == null ? new SdkSupplier[0] : suppliers);
        // selected may be null; then no row starts checked.
        args.putSerializable(ARG_SELECTED, selected);
        selector.setArguments(args);
        return selector;
    }

    /**
     * setOnSupplierSelectedListener and setCallback write the same field, so whichever is called
     * last wins.
     */
    public void setOnSupplierSelectedListener(OnSupplierSelectedListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnSupplierSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_product_supplier_selector, container, false);
        SdkSupplier[] suppliers = (SdkSupplier[]) requireArguments().getSerializable(ARG_SUPPLIERS);
        SdkSupplier selected = (SdkSupplier) requireArguments().getSerializable(ARG_SELECTED);
        List<String> names = new ArrayList<>();
        // names keeps the array's order, which is what lets the click handler use
        // suppliers[position].
        for (SdkSupplier supplier : suppliers) {
            names.add(supplier.getName());
        }
        ListView listView = rootView.findViewById(R.id.supplier_selector_lv);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < suppliers.length; i++) {
            // Matches by uid value rather than by object identity; a null selected checks nothing.
            if (selected != null && suppliers[i].getUid() == selected.getUid()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            removeSelf();
            if (listener != null) {
                listener.onSelected(suppliers[position]);
            }
        });
        // Cancel notifies no one; the listener is called only from a row tap.
        rootView.findViewById(R.id.supplier_selector_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }
}
