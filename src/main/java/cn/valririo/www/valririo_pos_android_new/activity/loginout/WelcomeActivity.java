package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.kitchen.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkUser;

/**
 * The launcher: signs the store account in to the cloud (auth/user/signin/), keeps the session
 * (RamStatic.loginAccount with its token, RamStatic.sdkUser, the API's account parameters and
 * token headers) and goes on to the sorter's job-number login.
 * The account is saved and signs in by itself at the next start; the settings' re-login starts
 * it with the extra relogin=true, which shows the form instead.
 */
public class WelcomeActivity extends BaseActivity {

    private EditText accountEt;
    private EditText passwordEt;
    private TextView messageTv;
    private Button loginBtn;
    private String signInTag;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        accountEt = findViewById(R.id.account_et);
        passwordEt = findViewById(R.id.password_et);
        messageTv = findViewById(R.id.message_tv);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> signIn(accountEt.getText().toString().trim(), passwordEt.getText().toString()));
        ValririoAccount saved = AppSettings.getSyncValririoAccount();
        accountEt.setText(saved.getAccount());
        if (getIntent().getBooleanExtra("relogin", false)) {
            RamStatic.loggedIn = false;
            ApiConfig.setSession(null, null);
        } else if (!TextUtils.isEmpty(saved.getAccount()) && !TextUtils.isEmpty(saved.getPassword())) {
            // a saved account signs in again by itself
            signIn(saved.getAccount(), saved.getPassword());
        }
    }

    private void signIn(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            messageTv.setText(R.string.start_account_empty);
            return;
        }
        messageTv.setText(R.string.start_signing_in);
        loginBtn.setEnabled(false);
        this.password = password;
        Map<String, Object> body = new HashMap<>(4);
        body.put("account", account);
        body.put("password", password);
        body.put("terminalType", 200);
        body.put("clientDeviceUid", ClickUtil.getDeviceUid());
        signInTag = tagPrefix + "auth/user/signin/";
        addRequestTag(signInTag);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("auth/user/signin/"), body, SdkUser.class, signInTag));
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
        // the result is the store's user record, which is also the account's (account, userId)
        JsonObject reply = JsonParser.parseString(data.getRaw()).getAsJsonObject();
        ValririoAccount account = JsonUtil.getGson().fromJson(reply.get("result"), ValririoAccount.class);
        ValririoTocken token = JsonUtil.getGson().fromJson(reply.get("token"), ValririoTocken.class);
        account.setPassword(password);
        account.setValririoTocken(token);
        RamStatic.loginAccount = account;
        RamStatic.accountToken = token.getAccessToken();
        RamStatic.sdkUser = (SdkUser) data.getResult();
        AppSettings.saveSyncAccount(account);
        ApiConfig.setSession(account.getAccount(), token.getAccessToken());

        startActivity(new Intent(this, CashierLoginActivity.class));
        finish();
    }
}
