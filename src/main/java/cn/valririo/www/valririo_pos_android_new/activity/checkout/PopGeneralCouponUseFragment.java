/*
 * Shows one coupon taken from the fragment's arguments. Use closes the popup first, then builds a
 * fresh coupon list: the sale's current coupons plus this one. That list goes to
 * CouponHelper.apply, and the sale event is posted from the callback apply is given.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import discount.CouponHelper;

/**
 * One of the store's general coupons shown at the till (name and code), in a popup laid over the
 * pay screen: "use" puts it on the sale beside the coupons it already uses, and the sale's change
 * (a type-2 sale event) goes out.
 */
public class PopGeneralCouponUseFragment extends BaseFragment {

    private static final String ARG_COUPON = "coupon";

    /**
     * The coupon rides in the arguments as a Serializable, so it is still there when the fragment
     * is re-created. onCreateView reads it with requireArguments, so instances must be built here.
     */
    public static PopGeneralCouponUseFragment newInstance(CustomerPromotionCoupon coupon) {
        PopGeneralCouponUseFragment fragment = new PopGeneralCouponUseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COUPON, coupon);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_general_coupon_use, container, false);
        CustomerPromotionCoupon coupon = (CustomerPromotionCoupon) requireArguments().getSerializable(ARG_COUPON);
        // A coupon without promotion details shows an empty name instead of failing.
        String name = coupon.getPromotionCoupon() == null ? "" : coupon.getPromotionCoupon().getName();
        ((TextView) rootView.findViewById(R.id.general_coupon_name_tv)).setText(name);
        ((TextView) rootView.findViewById(R.id.general_coupon_code_tv)).setText(coupon.getCustomCode());
        rootView.findViewById(R.id.general_coupon_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.general_coupon_use_btn).setOnClickListener(v -> {
            removeSelf();
            List<CustomerPromotionCoupon> used = RamStatic.currentSale.sellingData.promotionCoupons;
            // The list is copied, so this step leaves the sale's own list untouched. A sale with
            // no coupons yet starts from an empty list.
            List<CustomerPromotionCoupon> coupons = used == null ? new ArrayList<>() : new ArrayList<>(used);
            coupons.add(coupon);
            // The type-2 event is posted only from inside the callback passed to
            // CouponHelper.apply, not directly after the call.
            CouponHelper.apply(coupons, () -> {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            });
        });
        return rootView;
    }
}
