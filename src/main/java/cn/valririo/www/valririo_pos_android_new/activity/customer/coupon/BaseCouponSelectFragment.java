package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
 * Picks the coupons the current sale uses among the customer's coupons, in a popup laid over the
 * screen; the coupons the sale already uses start checked. OK tells the listener, then puts the
 * chosen ones on the sale (and recalculates it) and posts the sale event of chosen coupons.
 */
public class BaseCouponSelectFragment extends BaseFragment {

    /** Hears that the sale's coupons were chosen. */
    public interface CouponSelectListener {
        void onCouponSelected();
    }

    private static final String ARG_TYPE = "type";
    private static final String ARG_TRADE_NO = "cardTradeNo";

    private CouponSelectListener listener;

    /** type: what the coupons are picked for (1: the pay screen); cardTradeNo: the checkout's trade number. */
    public static BaseCouponSelectFragment newInstance(int type, String cardTradeNo) {
        BaseCouponSelectFragment fragment = new BaseCouponSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TRADE_NO, cardTradeNo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    private static String describe(CustomerPromotionCoupon coupon) {
        String name = coupon.getPromotionCoupon() == null ? "" : coupon.getPromotionCoupon().getName();
        return coupon.getCustomCode() == null ? name : name + " (" + coupon.getCustomCode() + ")";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coupon_select, container, false);
        List<CustomerPromotionCoupon> coupons = RamStatic.currentSale.sellingData.customerCoupons;
        List<CustomerPromotionCoupon> all = coupons == null ? new ArrayList<>() : new ArrayList<>(coupons);
        List<CustomerPromotionCoupon> used = RamStatic.currentSale.sellingData.promotionCoupons;
        List<String> names = new ArrayList<>();
        for (CustomerPromotionCoupon coupon : all) {
            names.add(describe(coupon));
        }
        ((TextView) rootView.findViewById(R.id.coupon_select_empty_tv)).setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = rootView.findViewById(R.id.coupon_select_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < all.size(); i++) {
            listView.setItemChecked(i, used != null && used.contains(all.get(i)));
        }
        rootView.findViewById(R.id.coupon_select_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.coupon_select_ok_btn).setOnClickListener(v -> {
            List<CustomerPromotionCoupon> chosen = new ArrayList<>();
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            for (int i = 0; i < all.size(); i++) {
                if (positions.get(i)) {
                    chosen.add(all.get(i));
                }
            }
            removeSelf();
            // the screen that asked starts again from no coupons (the pay screen clears its own);
            // then the chosen ones go on the sale, and the sale event (type 2) has it take them
            if (listener != null) {
                listener.onCouponSelected();
            }
            CouponHelper.apply(chosen, () -> {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            });
        });
        return rootView;
    }
}
