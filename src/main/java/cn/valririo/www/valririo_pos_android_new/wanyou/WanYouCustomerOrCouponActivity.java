package cn.valririo.www.valririo_pos_android_new.wanyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The partner (WanYou) member and coupon of the sale (request 12306), as the pay screen hands them
 * in ("OUT_CUSTOMER", "OUT_COUPON", as JSON): the member's balance and the coupon's kind and value
 * are shown. OK hands them back as they are; the last row hands back neither, which takes them
 * off the sale. Members and coupons come from the partner's service (f6.PartnerClient), which brings none
 * here.
 */
public class WanYouCustomerOrCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        WanYouCustomerResponseData customer = JsonUtil.getGson().fromJson(getIntent().getStringExtra("OUT_CUSTOMER"), WanYouCustomerResponseData.class);
        WanYouCouponResponseData coupon = JsonUtil.getGson().fromJson(getIntent().getStringExtra("OUT_COUPON"), WanYouCouponResponseData.class);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.wanyou_customer_title);
        List<String> lines = new ArrayList<>();
        if (customer != null) {
            lines.add(getString(R.string.wanyou_customer_balance, customer.getBalance()));
        }
        if (coupon != null) {
            lines.add(getString(coupon.getCouponType() == 2 ? R.string.wanyou_coupon_rate : R.string.wanyou_coupon_amount, coupon.getDiscount()));
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(lines.isEmpty() ? R.string.partner_customer_none : R.string.partner_customer_on_sale);
        int clearRow = lines.size();
        lines.add(getString(R.string.partner_customer_clear));
        ListView listView = findViewById(R.id.list_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == clearRow) {
                finishWith(null, null);
            }
        });
        Button okBtn = findViewById(R.id.list_action_btn);
        okBtn.setText(R.string.ok);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(v -> finishWith(customer, coupon));
    }

    private void finishWith(WanYouCustomerResponseData customer, WanYouCouponResponseData coupon) {
        Intent data = new Intent();
        data.putExtra("OUT_CUSTOMER", customer);
        data.putExtra("OUT_COUPON", coupon);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
