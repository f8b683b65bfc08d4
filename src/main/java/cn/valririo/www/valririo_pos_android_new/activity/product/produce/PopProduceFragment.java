/*
 * Takes a produced quantity for one product and adds it to that product's stored stock. The
 * product uid travels in the arguments bundle and is read back in onCreateView into the productUid
 * field, which showStock and the button handler both use. The title shows the product's name, or
 * the bare uid when no product is found, and the summary shows the current stock. Confirming
 * parses the typed number, refuses unparsable or non-positive input with a hint toast, stores
 * stock plus quantity and removes the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.produce;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Produces a product whose stock ran short: the quantity made is typed and added to the product's
 * stock on this till.
 */
public class PopProduceFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreateView; shared by showStock and the produce handler.
     */
    private long productUid;

    public PopProduceFragment() {
    }

    /**
     * The uid goes into the arguments rather than a field, so it survives when the system
     * recreates the fragment through the empty constructor.
     */
    public PopProduceFragment(long productUid) {
        Bundle args = new Bundle();
        args.putLong("productUid", productUid);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        productUid = getArguments().getLong("productUid");
        SdkProduct product = ProductDao.getInstance().findByUid(productUid);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(
                getString(R.string.produce_title, product == null ? String.valueOf(productUid) : product.getName()));
        showStock();
        EditText qtyEt = rootView.findViewById(R.id.list_search_et);
        qtyEt.setVisibility(View.VISIBLE);
        qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        qtyEt.setHint(R.string.produce_hint);
        Button produce = rootView.findViewById(R.id.list_action_btn);
        produce.setText(R.string.produce_ok);
        produce.setVisibility(View.VISIBLE);
        produce.setOnClickListener(v -> {
            BigDecimal qty;
            try {
                // Empty text also throws NumberFormatException, so a blank field ends at the hint
                // toast.
                qty = new BigDecimal(qtyEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast(R.string.produce_hint);
                return;
            }
            // Zero and negative amounts are refused: 2.5 passes, while 0 or -1 show the hint.
            if (qty.signum() <= 0) {
                showToast(R.string.produce_hint);
                return;
            }
            // Stock is read again at click time, not taken from when the page opened. A missing
            // stock counts as zero, so producing 3 stores 3.
            BigDecimal stock = ProductDao.getInstance().getStockByUid(productUid);
            ProductDao.getInstance().updateStock(productUid, (stock == null ? BigDecimal.ZERO : stock).add(qty));
            removeSelf();
        });
        return rootView;
    }

    private void showStock() {
        // stripTrailingZeros with toPlainString shows 5.000 as 5 and 1E+2 as 100, never in
        // exponent form.
        BigDecimal stock = ProductDao.getInstance().getStockByUid(productUid);
        ((TextView) rootView.findViewById(R.id.list_summary_tv)).setText(
                getString(R.string.produce_stock, stock == null ? "0" : stock.stripTrailingZeros().toPlainString()));
    }
}
