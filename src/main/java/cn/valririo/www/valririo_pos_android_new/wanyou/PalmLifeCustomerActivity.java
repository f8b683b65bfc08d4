package cn.valririo.www.valririo_pos_android_new.wanyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.config.RamStatic;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import palmlife.PalmLifeService;

/**
 * The PalmLife member of the sale (request 12307): the cashier types the member's code, the
 * PalmLife platform finds the member and takes the sale's amount as its order; RESULT_OK hands
 * back the member as "outCustomer" and the order's answer (what the member pays) as "outData".
 * An empty code hands back no member, which takes the PalmLife member off the sale; back keeps
 * the one the sale has.
 */
public class PalmLifeCustomerActivity extends BaseActivity {

    private TextView summaryTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.palm_life_customer_title);
        summaryTv = findViewById(R.id.list_summary_tv);
        summaryTv.setText(getIntent().getSerializableExtra("outCustomer") != null ? R.string.partner_customer_on_sale : R.string.partner_customer_none);
        EditText codeEt = findViewById(R.id.list_search_et);
        codeEt.setVisibility(View.VISIBLE);
        codeEt.setHint(R.string.partner_customer_code);
        Button findBtn = findViewById(R.id.list_action_btn);
        findBtn.setText(R.string.ok);
        findBtn.setVisibility(View.VISIBLE);
        findBtn.setOnClickListener(v -> {
            String code = codeEt.getText().toString().trim();
            if (code.isEmpty()) {
                finishWith(null, null);
                return;
            }
            PalmLifeService.instance.queryCustomer(code, RamStatic.currentSale.getAmountAfterOffset(), new PalmLifeService.CustomerCallback() {
                @Override
                public void onCustomer(PalmLifeCustomer customer, PalmLifeUploadOrderResponse order) {
                    finishWith(customer, order);
                }

                @Override
                public void onError(String message) {
                    summaryTv.setText(message);
                }
            });
        });
    }

    private void finishWith(PalmLifeCustomer customer, PalmLifeUploadOrderResponse order) {
        Intent data = new Intent();
        data.putExtra("outCustomer", customer);
        data.putExtra("outData", order);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
