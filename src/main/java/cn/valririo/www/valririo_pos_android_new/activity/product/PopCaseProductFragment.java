/*
 * Builds one text line per row CaseProductItemDao returns, looking up the names of the case
 * product and its loose product through ProductDao. The lines are shown in the shared list layout
 * with a count. The layout's action button becomes a close button that calls removeSelf.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.db.CaseProductItemDao;
import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

/**
 * The case products of the store (caseproductitem): each case with the loose product and the
 * quantity one case holds, as the till keeps them.
 */
public class PopCaseProductFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(R.string.case_product_title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (SdkCaseProductItemForRetail item : CaseProductItemDao.getInstance().queryWhere(null, null)) {
            // A missing quantity shows as 0, and trailing zeros are dropped, so 12.000 shows as
            // 12.
            BigDecimal qty = item.getCaseItemProductQuantity();
            adapter.add(getString(R.string.case_product_line, nameOf(item.getCaseProductUid()),
                    qty == null ? "0" : qty.stripTrailingZeros().toPlainString(), nameOf(item.getCaseItemProductUid())));
        }
        ((TextView) rootView.findViewById(R.id.list_summary_tv)).setText(getString(R.string.case_product_summary, adapter.getCount()));
        ((ListView) rootView.findViewById(R.id.list_lv)).setAdapter(adapter);
        Button close = rootView.findViewById(R.id.list_action_btn);
        close.setText(R.string.message_center_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> removeSelf());
        return rootView;
    }

    /**
     * Looks up the uid on every call with no cache, so n rows make 2n lookups. A uid with no
     * stored product shows as the number itself, for example 1001.
     */
    private static String nameOf(long productUid) {
        SdkProduct product = ProductDao.getInstance().findByUid(productUid);
        return product == null ? String.valueOf(productUid) : product.getName();
    }
}
