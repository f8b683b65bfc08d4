package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The sign-in form of both login screens: a name, a password, a message line and the button. The
 * sign-in goes to the cloud and its reply, picked by its tag, tells its error on the form. Otto
 * finds no @Subscribe method of a superclass, so each screen takes the reply and asks signedIn.
 */
abstract class SignInActivity extends BaseActivity {

    private EditText nameEt;
    private EditText passwordEt;
    private TextView messageTv;
    private Button loginBtn;
    private String signInTag;

    /** Shows the layout; the form's name field has the id nameEtId. */
    void setUpForm(int layoutRes, int nameEtId) {
        setContentView(layoutRes);
        nameEt = findViewById(nameEtId);
        passwordEt = findViewById(R.id.password_et);
        messageTv = findViewById(R.id.message_tv);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> signIn(nameEt.getText().toString().trim(), passwordEt.getText().toString()));
    }

    abstract void signIn(String name, String password);

    /** Sends the sign-in with the password added to the body, or tells emptyRes when a field is empty. */
    void post(String name, String password, int emptyRes, String path, Map<String, Object> body, Class<?> resultClass) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            messageTv.setText(emptyRes);
            return;
        }
        messageTv.setText(R.string.start_signing_in);
        loginBtn.setEnabled(false);
        body.put("password", password);
        signInTag = tagPrefix + path;
        addRequestTag(signInTag);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(path), body, resultClass, signInTag));
    }

    /** True when the reply is the sign-in's and it succeeded; a failure is told on the form. */
    boolean signedIn(ApiRespondData data) {
        if (signInTag == null || !signInTag.equals(data.getTag())) {
            return false;
        }
        loginBtn.setEnabled(true);
        if (!data.isSuccess()) {
            messageTv.setText(data.getVolleyError() != null
                    ? getString(R.string.start_net_error, data.getAllErrorMessage()) : data.getAllErrorMessage());
            return false;
        }
        return true;
    }
}
