/*
 * Lists the brands the brand table returns, by name, in a multi-choice list, and pre-ticks those
 * whose uid appears in the list given to newInstance. Confirm gathers the ticked brands in list
 * order, closes the dialog, then passes them to the callback set with setCallback. The
 * preselection is kept in a plain field rather than the arguments bundle, so only newInstance sets
 * it. The callback must be set by the caller before confirm is pressed, or the choice is dropped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import db.ProductBrandDao;

/**
 * Picks the brands whose products the label picker lists: the store's brands, the ones already
 * chosen checked; confirm hands the checked ones to the callback.
 */
public class PopProductBrandSelectDialog extends BaseDialogFragment {

    public interface BrandSelectCallback {
        void onBrandsSelected(ArrayList<SdkProductBrand> selectProductBrands);
    }

    private ArrayList<SdkProductBrand> selected;
    private BrandSelectCallback brandCallback;

    /**
     * selected may be null, in which case nothing starts ticked; the field holds the caller's list
     * itself.
     */
    public static PopProductBrandSelectDialog newInstance(@Nullable ArrayList<SdkProductBrand> selected) {
        PopProductBrandSelectDialog dialog = new PopProductBrandSelectDialog();
        dialog.selected = selected;
        return dialog;
    }

    public void setCallback(BrandSelectCallback callback) {
        this.brandCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pop_product_brand_select, container, false);
        final List<SdkProductBrand> brands = ProductBrandDao.getInstance().queryBrands(null, null);
        List<String> names = new ArrayList<>(brands.size());
        for (SdkProductBrand brand : brands) {
            names.add(brand.getName());
        }
        final ListView listView = root.findViewById(R.id.brand_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Each listed brand is compared by uid against every preselected one, so the work grows
        // with brands times selections. A preselected brand that is no longer in the table ticks
        // nothing.
        for (int i = 0; i < brands.size(); i++) {
            if (selected != null) {
                for (SdkProductBrand brand : selected) {
                    if (brand.getUid() == brands.get(i).getUid()) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
        root.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // A new list is built on each confirm, so with nothing ticked the callback gets an
            // empty list, not null.
            ArrayList<SdkProductBrand> checked = new ArrayList<>();
            for (int i = 0; i < brands.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(brands.get(i));
                }
            }
            // The dialog is dismissed before the callback runs. If no callback was set, the ticked
            // brands go nowhere.
            dismissAllowingStateLoss();
            if (brandCallback != null) {
                brandCallback.onBrandsSelected(checked);
            }
        });
        return root;
    }
}
