/*
 * Lets the customer pay the current sale's amount after offsets online, with a wallet pay code.
 * onCreate reads the amount and the self-service pay methods from RamStatic once. It lists the
 * methods as single-choice rows in the same order as methods and wires the button to pay. pay
 * checks the choice and the code, then posts one online-pay request through the app's request
 * queue. onPaid or the error listener ends the loading state, and only a confirmed payment sets
 * RESULT_OK and closes the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

/**
 * The self-service pay page: the customer picks one of the store's self-service pay methods and
 * pays the sale's amount with the pay code of their wallet (scanned or typed); the cloud's online
 * pay takes it. Paid: RESULT_OK; left: RESULT_CANCELED.
 */
public class HysPayQrcodeActivity extends BaseActivity {

    /**
     * Index-aligned with the list rows, so a checked row's position is also its index here.
     */
    private final List<SdkCustomerPayMethod> methods = new ArrayList<>();
    private ListView list;
    private EditText codeEt;
    /**
     * Read once at open, so later changes to the sale are not seen; this exact value is both shown
     * and sent as the amount.
     */
    private BigDecimal amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        // Set first so that leaving by any route before a confirmed payment reports
        // RESULT_CANCELED; onPaid replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.hys_pay_title);
        amount = RamStatic.currentSale.getAmountAfterOffset();
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.hys_pay_amount, NumberUtil2.format(amount)));
        methods.addAll(RamStatic.getSelfServicePayments());
        List<String> names = new ArrayList<>();
        for (SdkCustomerPayMethod method : methods) {
            names.add(method.getDisplayName() != null ? method.getDisplayName() : method.getName());
        }
        list = findViewById(R.id.list_lv);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // With no pay methods nothing is checked, so getCheckedItemPosition returns -1 and pay
        // shows the no-payments toast.
        if (!methods.isEmpty()) {
            list.setItemChecked(0, true);
        }
        codeEt = findViewById(R.id.list_search_et);
        codeEt.setHint(R.string.hys_pay_code_hint);
        codeEt.setVisibility(View.VISIBLE);
        Button payBtn = findViewById(R.id.list_action_btn);
        payBtn.setText(R.string.hys_pay_button);
        payBtn.setVisibility(View.VISIBLE);
        payBtn.setOnClickListener(v -> pay());
    }

    private void pay() {
        String code = codeEt.getText().toString().trim();
        int position = list.getCheckedItemPosition();
        if (position < 0 || position >= methods.size()) {
            showToast(R.string.hys_no_payments);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.hys_pay_code_hint);
            return;
        }
        SdkCustomerPayMethod method = methods.get(position);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Each tap makes a fresh order number, so a retry after a failure is sent as a new order.
        params.put("orderNo", String.valueOf(NumberUtil2.generateUid()));
        params.put("payCode", code);
        params.put("payMethodCode", method.getCode());
        params.put("payChannel", method.getPayChannel());
        params.put("amount", amount);
        showLoading();
        ApiRequest<SdkOnlinePayResult> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/onlinePay/pay"), params,
                SdkOnlinePayResult.class, tagPrefix + "hys-pay");
        // A transport failure only ends the loading state and shows a toast; the page stays open
        // for another try.
        request.setSuccessListener(this::onPaid).setErrorListener(error -> {
            hideLoading();
            showToast(ApiRespondData.getVolleyErrorString(error));
        });
        ManagerApp.getRequestQueue().add(request);
    }

    private void onPaid(ApiRespondData<SdkOnlinePayResult> data) {
        hideLoading();
        // Only payStatus 1 counts as paid. A successful reply with another status, or with no
        // result, shows its message in a toast and the page stays open.
        if (data.isSuccess() && data.getResult() != null && data.getResult().getPayStatus() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(data.getAllErrorMessage());
        }
    }
}
