package outcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The outside member screen: the mobile and the member code of the outside app's member, filled
 * in from extra "OUT_CUSTOMER". OK hands back RESULT_OK with the member as "OUT_CUSTOMER" (null
 * when both are empty: the sale has no outside member); cancel changes nothing.
 */
public class OutCustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_customer);
        EditText mobileEt = findViewById(R.id.out_customer_mobile_et);
        EditText codeEt = findViewById(R.id.out_customer_code_et);
        OuterCustomer current = (OuterCustomer) getIntent().getSerializableExtra("OUT_CUSTOMER");
        if (current != null) {
            mobileEt.setText(current.getMobile());
            codeEt.setText(current.getCode());
        }
        findViewById(R.id.out_customer_cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.out_customer_ok_btn).setOnClickListener(v -> {
            String mobile = mobileEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra("OUT_CUSTOMER", TextUtils.isEmpty(mobile) && TextUtils.isEmpty(code) ? null
                    : new OuterCustomer(TextUtils.isEmpty(code) ? null : code, TextUtils.isEmpty(mobile) ? null : mobile));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }
}
