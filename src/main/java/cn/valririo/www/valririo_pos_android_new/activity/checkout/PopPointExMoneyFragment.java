package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Exchanges the customer's points for money off the sale, in a popup laid over the pay screen:
 * the cashier types the points to use (at most the most the sale allows; "max" fills that in),
 * OK hands them on (0 drops the exchange), cancel keeps none. A forced exchange (a sale of point
 * exchange products) cannot be cancelled.
 */
public class PopPointExMoneyFragment extends BaseFragment {

    /** Hears the points the cashier chose to exchange, or that none are. */
    public interface PointExMoneyCallback {
        void onCancel();

        void onExchange(boolean isDiscountPoint, float exPointMoney);
    }

    private static final String ARG_POINTS = "points";

    private BigDecimal payAmount = BigDecimal.ZERO;
    private BigDecimal maxAmount = BigDecimal.ZERO;
    private BigDecimal extraAmount = BigDecimal.ZERO;
    private boolean forceFlag;
    private PointExMoneyCallback callback;

    /** points: the points exchanged so far (the input starts with them). */
    public static PopPointExMoneyFragment newInstance(float points) {
        PopPointExMoneyFragment fragment = new PopPointExMoneyFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_POINTS, points);
        fragment.setArguments(args);
        return fragment;
    }

    /** The money the points pay so far. */
    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount == null ? BigDecimal.ZERO : payAmount;
    }

    /** The most points the sale allows to exchange. */
    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount == null ? BigDecimal.ZERO : maxAmount;
    }

    /** The money left to pay besides the points. */
    public void setExtraAmount(BigDecimal extraAmount) {
        this.extraAmount = extraAmount == null ? BigDecimal.ZERO : extraAmount;
    }

    public void setForceFlag(boolean forceFlag) {
        this.forceFlag = forceFlag;
    }

    public void setCallback(PointExMoneyCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_point_ex_money, container, false);
        float points = requireArguments().getFloat(ARG_POINTS);
        ((TextView) rootView.findViewById(R.id.point_ex_info_tv)).setText(getString(R.string.k_pf_point_ex_info,
                NumberUtil2.format(maxAmount), NumberUtil2.format(payAmount), NumberUtil2.format(extraAmount)));
        EditText pointsEt = rootView.findViewById(R.id.point_ex_et);
        pointsEt.setText(points > 0 ? NumberUtil2.format(BigDecimal.valueOf(points)) : "");
        View cancel = rootView.findViewById(R.id.point_ex_cancel_btn);
        cancel.setVisibility(forceFlag ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            removeSelf();
            if (callback != null) {
                callback.onCancel();
            }
        });
        rootView.findViewById(R.id.point_ex_max_btn).setOnClickListener(v -> pointsEt.setText(NumberUtil2.format(maxAmount)));
        rootView.findViewById(R.id.point_ex_ok_btn).setOnClickListener(v -> {
            BigDecimal chosen = NumberUtil2.parseDecimal(pointsEt.getText().toString());
            if (chosen.signum() < 0 || chosen.compareTo(maxAmount) > 0) {
                showToast(getString(R.string.k_pf_point_ex_too_many, NumberUtil2.format(maxAmount)));
                return;
            }
            removeSelf();
            if (callback != null) {
                callback.onExchange(false, chosen.floatValue());
            }
        });
        return rootView;
    }
}
