package cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import discount.CouponHelper;

/**
 * The check of a group-buy coupon code at checkout, laid over the pay screen: the typed or
 * scanned code is looked up among the store's coupons (CouponHelper.loadByCode); a coupon found
 * joins the coupons the checkout took by code and the sale's change (a type-2 sale event) goes
 * out; an unknown code is refused and may be typed again.
 */
public class ValidateTuangouCouponFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_text_input, container, false);
        ((TextView) rootView.findViewById(R.id.text_input_title_tv)).setText(R.string.tuangou_coupon_title);
        EditText codeEt = rootView.findViewById(R.id.text_input_et);
        rootView.findViewById(R.id.text_input_cancel_tv).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.text_input_ok_tv).setOnClickListener(v -> {
            String code = codeEt.getText().toString().trim();
            if (code.isEmpty()) {
                return;
            }
            CouponHelper.loadByCode(Collections.singletonList(code), found -> {
                if (found == null) {
                    showToast(R.string.tuangou_coupon_invalid);
                    codeEt.selectAll();
                    return;
                }
                removeSelf();
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            });
        });
        return rootView;
    }
}
