package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.discount.SellingManager;
import app.http.ApiConfig;
import app.kitchen.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * The sorter's login: the job number and password of a sorter of the signed-in store, checked by
 * the cloud (auth/cashier/signin/). The sorter becomes the session's login cashier and the sorting
 * home (MainActivityV2) opens. "Switch sorter" opens it with the extra from=1.
 * The job number is remembered for the job-number auto-login setting.
 */
public class CashierLoginActivity extends SignInActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_cashier_login, R.id.job_number_et);
        // with the job-number auto-login setting the last sorter's job number is filled in, except
        // when a sorter is switching (from=1)
        if (getIntent().getIntExtra("from", 0) != 1 && AppSettings.isJobNumberAutoLogin()) {
            ((EditText) findViewById(R.id.job_number_et)).setText(AppSettings.getAutoLoginJobNumber());
        }
        if (RamStatic.sdkUser != null) {
            ((TextView) findViewById(R.id.company_tv)).setText(RamStatic.sdkUser.getCompany());
        }
    }

    @Override
    void signIn(String jobNumber, String password) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("jobNumber", jobNumber);
        post(jobNumber, password, R.string.start_job_number_empty, "auth/cashier/signin/", params, SdkCashier.class);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        if (!signedIn(data)) {
            return;
        }
        RamStatic.cashierData = new CashierData((SdkCashier) data.getResult());
        // the shift runs from here: the handover, its slip and its record read this time
        RamStatic.cashierData.setLoginDatetime(DateUtil.now());
        // the program's lock counts from the sign-in (ManagerApp.lockApp; the unlock counts again)
        ((ManagerApp) getApplication()).lockApp();
        RamStatic.currentSale = new SellingManager();
        RamStatic.loggedIn = true;
        AppSettings.setAutoLoginJobNumber(RamStatic.cashierData.getLoginCashier().getJobNumber());
        startActivity(new Intent().setClassName(this, "cn.valririo.www.valririo_pos_android_new.activity.MainActivityV2"));
        finish();
    }
}
