/*
 * Builds the outbound setup dialog from three spinners and returns the choices through the
 * BaseDialogFragment callback. The supplier spinner is filled from the shared RamStatic.suppliers
 * list. When that list is empty, the dialog requests it from the server and fills both the list
 * and the spinner in place. Confirming dismisses the dialog and then calls onConfirm; cancelling
 * dismisses it and calls onCancel. Either call is skipped when no callback is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.outbound;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.RamStatic;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import app.price.PriceType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkSupplier;

/**
 * Sets up an outbound sheet: its kind (0 a return to a supplier, 1 another outbound), the price its
 * lines carry (a PriceType, by ordinal) and, for a return, the supplier. onConfirm gets them as
 * the "outboundType", "priceType" and "supplier" extras.
 */
public class OutBoundTypeSelectDialog extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_out_bound_type_select, null, false);
        Spinner typeSp = view.findViewById(R.id.outbound_type_sp);
        typeSp.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.outbound_types)));
        Spinner priceSp = view.findViewById(R.id.outbound_price_sp);
        priceSp.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.outbound_price_types)));
        // Price spinner positions are read as PriceType ordinals, so the outbound_price_types
        // array must list prices in PriceType's order. This line preselects the last buying price.
        priceSp.setSelection(PriceType.LAST_BUY_PRICE.ordinal());
        List<String> supplierNames = new ArrayList<>();
        // Names are added in list order, so a spinner position is also an index into
        // RamStatic.suppliers. The confirm handler relies on this.
        for (SdkSupplier supplier : RamStatic.suppliers) {
            supplierNames.add(supplier.getName());
        }
        Spinner supplierSp = view.findViewById(R.id.outbound_supplier_sp);
        ArrayAdapter<String> supplierAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, supplierNames);
        supplierSp.setAdapter(supplierAdapter);
        // A request is sent only when the shared list is empty; a list filled earlier in the app
        // is reused without refreshing.
        if (RamStatic.suppliers.isEmpty()) {
            loadSuppliers(supplierAdapter);
        }
        view.findViewById(R.id.outbound_ok_btn).setOnClickListener(v -> {
            int type = typeSp.getSelectedItemPosition();
            Intent data = new Intent();
            data.putExtra("outboundType", type);
            data.putExtra("priceType", priceSp.getSelectedItemPosition());
            // Position 0 of the type spinner is the return to a supplier, the only kind that needs
            // one; other kinds confirm with no supplier extra.
            if (type == 0) {
                // While suppliers are still loading, or after a failed request, there is nothing
                // to pick, so the dialog shows a toast and stays open.
                if (RamStatic.suppliers.isEmpty()) {
                    showToast(R.string.outbound_supplier_needed);
                    return;
                }
                data.putExtra("supplier", RamStatic.suppliers.get(supplierSp.getSelectedItemPosition()));
            }
            // The dialog is dismissed before the callback runs, with state loss allowed so that a
            // click after onSaveInstanceState does not throw.
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm(data);
            }
        });
        view.findViewById(R.id.outbound_cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /** The store's suppliers (auth/suppliers/get/, as the home's flow-in asks them), kept in RamStatic.suppliers. */
    private void loadSuppliers(ArrayAdapter<String> supplierAdapter) {
        // The common API parameters are sent in a new HashMap copy of ApiConfig.commonParams, so
        // anything put into the request's map goes into the copy. The result is asked for as an
        // SdkSupplier array.
        HttpClient.request(ApiConfig.getUrl("auth/suppliers/get/"), ManagerApp.getInstance(), new HashMap<>(ApiConfig.commonParams),
                SdkSupplier[].class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        if (!data.isSuccess() || data.getResult() == null) {
                            return;
                        }
                        // Both fills check for emptiness first. If another screen already filled
                        // the shared list, or the adapter already has rows, this answer adds no
                        // duplicates.
                        if (RamStatic.suppliers.isEmpty()) {
                            for (SdkSupplier supplier : (SdkSupplier[]) data.getResult()) {
                                RamStatic.suppliers.add(supplier);
                            }
                        }
                        if (supplierAdapter.isEmpty()) {
                            for (SdkSupplier supplier : RamStatic.suppliers) {
                                supplierAdapter.add(supplier.getName());
                            }
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        // A failed request only shows the error text. The spinner stays empty, so
                        // confirming a return keeps asking for a supplier.
                        showToast(data.getVolleyErrorMessage());
                    }
                });
    }
}
