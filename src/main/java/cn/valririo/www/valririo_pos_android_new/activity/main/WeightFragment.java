/*
 * Shows the scale's weight and adds the product to the sale with either that weight or a typed
 * one. Scale events update scaleWeight and the summary line. The add button reads the field, falls
 * back to the scale weight when the field is empty, checks the value, and clears the field after
 * adding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import biz.BizHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The weighing panel of the sell screen: the weighed product with the scale's weight; the cashier
 * may type the weight instead (input mode, while the field holds text). Add puts the product into
 * the sale with that weight.
 */
public class WeightFragment extends BaseFragment {

    private SdkProduct product;
    /**
     * Zero until the first ScaleEvent that carries a weight, so an add before any reading shows
     * the no-weight toast.
     */
    private BigDecimal scaleWeight = BigDecimal.ZERO;
    private EditText weightEt;
    private TextView weightTv;

    public static WeightFragment newInstance(SdkProduct product) {
        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The product comes from the arguments bundle as a Serializable, so it is available again
        // when the view is rebuilt.
        product = (SdkProduct) requireArguments().getSerializable("product");
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(product.getName());
        weightTv = rootView.findViewById(R.id.list_summary_tv);
        weightEt = rootView.findViewById(R.id.list_search_et);
        weightEt.setHint(R.string.weight_input_hint);
        weightEt.setVisibility(View.VISIBLE);
        Button addBtn = rootView.findViewById(R.id.list_action_btn);
        addBtn.setText(R.string.weight_add);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(v -> addWeighed());
        showWeight();
        return rootView;
    }

    /** The cashier types the weight: the keys belong to the field, not to the scan buffer. */
    public boolean isInputMode() {
        // Whitespace counts as text here: a field holding "  " is input mode, and addWeighed then
        // rejects it.
        return weightEt != null && !TextUtils.isEmpty(weightEt.getText());
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        if (event == null || event.getWeight() == null) {
            return;
        }
        // Stored even when the view cannot be updated, so a later add still uses the newest
        // weight.
        scaleWeight = event.getWeight();
        if (getActivity() != null) {
            // runOnUiThread runs the update at once on the main thread and posts it otherwise, so
            // the text view is only touched on the main thread.
            getActivity().runOnUiThread(this::showWeight);
        }
    }

    private void showWeight() {
        if (weightTv != null) {
            // The weight is shown without trailing zeros, so 0.500 appears as 0.5 and the initial
            // zero as 0.
            weightTv.setText(getString(R.string.weight_scale_line, scaleWeight.stripTrailingZeros().toPlainString()));
        }
    }

    private void addWeighed() {
        BigDecimal weight;
        try {
            // Typing "0.35" gives 0.35 and an empty field uses scaleWeight; "  " (trimmed to "")
            // and "abc" both throw NumberFormatException and show the hint as a toast.
            weight = isInputMode() ? new BigDecimal(weightEt.getText().toString().trim()) : scaleWeight;
        } catch (NumberFormatException e) {
            showToast(R.string.weight_input_hint);
            return;
        }
        // Zero and negative weights are refused, whether typed or from the scale.
        if (weight.signum() <= 0) {
            showToast(R.string.weight_none);
            return;
        }
        new BizHelper((BaseActivity) requireActivity()).addProduct(new Product(product, weight), false);
        // Cleared so that the next add falls back to the scale weight.
        weightEt.setText("");
    }
}
