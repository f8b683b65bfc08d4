package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.kitchen.AppSettings;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkUser;

/**
 * The launcher: signs the store account in to the cloud (auth/user/signin/), keeps the session
 * (RamStatic.loginAccount with its token, RamStatic.sdkUser, the API's account parameters and
 * token headers) and goes on to the sorter's job-number login.
 * The account is saved and signs in by itself at the next start; the settings' re-login starts
 * it with the extra relogin=true, which shows the form instead.
 */
public class WelcomeActivity extends SignInActivity {

    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_welcome, R.id.account_et);
        ValririoAccount saved = AppSettings.getSyncValririoAccount();
        ((EditText) findViewById(R.id.account_et)).setText(saved.getAccount());
        if (getIntent().getBooleanExtra("relogin", false)) {
            RamStatic.loggedIn = false;
            ApiConfig.setSession(null, null);
        } else if (!TextUtils.isEmpty(saved.getAccount()) && !TextUtils.isEmpty(saved.getPassword())) {
            // a saved account signs in again by itself
            signIn(saved.getAccount(), saved.getPassword());
        }
    }

    @Override
    void signIn(String account, String password) {
        this.password = password;
        Map<String, Object> body = new HashMap<>(4);
        body.put("account", account);
        body.put("terminalType", 200);
        body.put("clientDeviceUid", ClickUtil.getDeviceUid());
        post(account, password, R.string.start_account_empty, "auth/user/signin/", body, SdkUser.class);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        if (!signedIn(data)) {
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
