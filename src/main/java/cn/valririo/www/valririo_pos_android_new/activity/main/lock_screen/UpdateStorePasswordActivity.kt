/*
 * Makes the user sign in again with the current account and a password, and keeps them on this
 * screen until that succeeds. onClick validates both form fields and requires the typed account to
 * equal RamStatic.loginAccount.account. signInWithPassword then posts a sign-in request whose body
 * is encrypted with the typed password. On success the returned token and the password are stored
 * in RamStatic, persisted through AppSettings and set as the ApiConfig session, and the activity
 * finishes with RESULT_OK. Close, cancel and the back key all end in goBack, which only shows a
 * warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.http.ApiConfig
import app.http.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.PasswordUtils
import com.andreabaccega.widget.FormEditText
import app.config.RamStatic
import app.ui.ViewIds
import org.json.JSONException
import org.json.JSONObject
import app.kitchen.AppSettings

class UpdateStorePasswordActivity : BaseActivity(), View.OnClickListener {
    private fun signInWithPassword(password: String) {
        // Loading is shown here and hidden first thing in both the success and the error listener.
        showLoading()
        val url = ApiConfig.buildUrl("auth/user/signin/")
        // Sized for the three fields that follow: account, terminal type and device id.
        val body: MutableMap<String, Any> = HashMap(3)
        body["account"] = RamStatic.loginAccount.account
        body["terminalType"] = 200
        body["clientDeviceUid"] = ClickUtil.getDeviceUid()
        // The request gets the body both as a map and as its Gson JSON encrypted with the
        // password, plus a tag built from tagPrefix and the path.
        val request = ApiRequest<Any>(
            url, body, null,
            tagPrefix + "auth/user/signin/",
            PasswordUtils.encrypt(
                JsonUtil.getGson().toJson(body), password
            )
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { data ->
            hideLoading()
            if (data.isSuccess) {
                try {
                    // The token field is itself a JSON string, so it is read as text and then
                    // parsed again into ValririoTocken.
                    val tokenStr = JSONObject(data.raw).getString("token")
                    val valririoTocken = JsonUtil.getGson().fromJson(
                        tokenStr,
                        ValririoTocken::class.java
                    )
                    // The account object is updated before it is saved, and the session is set
                    // from the same token before the activity finishes.
                    RamStatic.loginAccount.valririoTocken = valririoTocken
                    RamStatic.loginAccount.password = password
                    AppSettings.saveSyncAccount(RamStatic.loginAccount)
                    // the requests from now on carry the new token
                    ApiConfig.setSession(RamStatic.loginAccount.account, valririoTocken.accessToken)
                    AppSettings.setNeedLogin(false)
                    showToast(R.string.login_success)
                    setResult(RESULT_OK)
                    finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // A rejected sign-in shows the server's error messages and leaves the form open
                // for another try.
                showToast(
                    data.allErrorMessage
                )
            }
        }.setErrorListener {
            hideLoading()
            // A network failure shows the warning dialog instead of a toast.
            NetWarningDialogFragment.newInstance().show(this@UpdateStorePasswordActivity)
        }
    }

    override fun onClick(v: View?) {
        val virtualId = v?.id
        // Close and cancel go to goBack. Any other id, including a null view, falls into the first
        // branch, where only ok_btn does anything.
        if (virtualId == null || virtualId != R.id.close_ib && virtualId != R.id.cancel_btn) {
            if (virtualId != null && virtualId == R.id.ok_btn) {
                // The && short-circuits, so the password field is validated only when the account
                // field passes.
                if ((findCachedView(ViewIds.account_tv) as FormEditText).testValidity()
                    && (findCachedView(ViewIds.password_tv) as FormEditText).testValidity()
                ) {
                    val account = (findCachedView(ViewIds.account_tv) as FormEditText).text.toString()
                    // The comparison is exact: an account differing only in case, such as "Shop"
                    // against "shop", is rejected and no request is sent.
                    if (!RamStatic.loginAccount.account.equals(account)) {
                        showToast(R.string.enter_correct_account)
                        return
                    }
                    val password =
                        (findCachedView(ViewIds.password_tv) as FormEditText).text.toString()
                    signInWithPassword(password)
                }
                return
            }
        } else {
            goBack()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_store_password)
        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.cancel_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(
            keyCode,
            event
        )
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * The same per-id cache over findViewById as in the lock screen; it has to be used after
     * setContentView.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }

        return v
    }

    // Leaving is not allowed here; the user is told to update the store password instead
    override fun goBack() {
        // Replaces normal leaving, so close, cancel and back never close this screen; only a
        // successful sign-in calls finish.
        showToast(R.string.update_store_password_warn)
    }

    companion object {
    }

}
