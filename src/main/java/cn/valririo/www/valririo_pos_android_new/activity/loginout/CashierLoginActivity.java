package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.discount.SellingManager;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.kitchen.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * The sorter's login: the job number and password of a sorter of the signed-in store, checked by
 * the cloud (auth/cashier/signin/). The sorter becomes the session's login cashier and the sorting
 * home (MainActivityV2) opens. "Switch sorter" opens it with the extra from=1.
 * The job number is remembered for the job-number auto-login setting.
 */
public class CashierLoginActivity extends BaseActivity {

    private EditText jobNumberEt;
    private EditText passwordEt;
    private TextView messageTv;
    private Button loginBtn;
    private String signInTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_login);
        jobNumberEt = findViewById(R.id.job_number_et);
        passwordEt = findViewById(R.id.password_et);
        messageTv = findViewById(R.id.message_tv);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> signIn());
        // with the job-number auto-login setting the last sorter's job number is filled in, except
        // when a sorter is switching (from=1)
        if (getIntent().getIntExtra("from", 0) != 1 && AppSettings.isJobNumberAutoLogin()) {
            jobNumberEt.setText(AppSettings.getAutoLoginJobNumber());
        }
        if (RamStatic.sdkUser != null) {
            ((TextView) findViewById(R.id.company_tv)).setText(RamStatic.sdkUser.getCompany());
        }
    }

    private void signIn() {
        String jobNumber = jobNumberEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(jobNumber) || TextUtils.isEmpty(password)) {
            messageTv.setText(R.string.start_job_number_empty);
            return;
        }
        messageTv.setText(R.string.start_signing_in);
        loginBtn.setEnabled(false);
        Map<String, Object> params = new HashMap<>(ApiConfig.BASE_PARAMS);
        params.put("jobNumber", jobNumber);
        params.put("password", password);
        signInTag = tagPrefix + "auth/cashier/signin/";
        addRequestTag(signInTag);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("auth/cashier/signin/"), params, SdkCashier.class, signInTag));
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        if (signInTag == null || !signInTag.equals(data.getTag())) {
            return;
        }
        loginBtn.setEnabled(true);
        if (!data.isSuccess()) {
            messageTv.setText(data.getVolleyError() != null
                    ? getString(R.string.start_net_error, data.getAllErrorMessage()) : data.getAllErrorMessage());
            return;
        }
        RamStatic.cashierData = new CashierData((SdkCashier) data.getResult());
        RamStatic.currentSale = new SellingManager();
        RamStatic.loggedIn = true;
        AppSettings.setAutoLoginJobNumber(RamStatic.cashierData.getLoginCashier().getJobNumber());
        startActivity(new Intent().setClassName(this, "cn.valririo.www.valririo_pos_android_new.activity.MainActivityV2"));
        finish();
    }
}
