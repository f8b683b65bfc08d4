/*
 * Shows a screen that the back key cannot leave and that asks for the logged-in cashier's
 * password, with the job number filled in and locked. The unlock button stays disabled until the
 * password field has text. Both the button and the keyboard's done action go to onClick, which
 * compares the input with the cashier password held in RamStatic. On a match it calls lockApp on
 * the application, hides the keyboard and calls goBack; otherwise it shows an error toast. Views
 * are fetched through findCachedView, so each id is looked up with findViewById only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.ClickUtil
import app.config.RamStatic
import app.ui.ViewIds

class LockScreenActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        // An empty field is rejected before any comparison. The comparison itself is exact and
        // case-sensitive, so "Abc" does not match a stored "abc".
        if ((findCachedView(ViewIds.password_tv) as EditText).length() == 0 || !(findCachedView(ViewIds.password_tv) as EditText).text.toString()
                .equals(RamStatic.cashierData.loginCashier.password, ignoreCase = false)
        ) {
            showToast(R.string.cashier_password_error)
        } else {
            (application as ManagerApp).lockApp()
            ClickUtil.hideKeyboard(findCachedView(ViewIds.password_tv) as EditText)
            goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
        (findCachedView(ViewIds.title_rl) as ValririoDialogTitleBar).setTitleName(R.string.input_cashier_password)
        (findCachedView(ViewIds.title_rl) as ValririoDialogTitleBar).resetTitle()
        (findCachedView(ViewIds.job_number_tv) as EditText).setText(RamStatic.cashierData.loginCashier.jobNumber)
        (findCachedView(ViewIds.job_number_tv) as EditText).isEnabled = false
        (findCachedView(ViewIds.password_tv) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                (findCachedView(ViewIds.ok_btn) as Button).isEnabled = s != null && s.isNotEmpty()
            }
        })
        (findCachedView(ViewIds.password_tv) as EditText).imeOptions = EditorInfo.IME_ACTION_DONE
        (findCachedView(ViewIds.password_tv) as EditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Routes the done key through the same check as the button, so the button's
                    // disabled state is not consulted on this path.
                    onClick(findCachedView(ViewIds.ok_btn) as Button)
                    return true
                }
                return false
            }
        })
        (findCachedView(ViewIds.password_tv) as EditText).requestFocus()
        (findCachedView(ViewIds.ok_btn) as Button).setText(R.string.unlock)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).isEnabled = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is swallowed while the screen is locked
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(
            keyCode,
            event
        )
    }

    /**
     * Created on the first lookup; maps each view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the cached view for the id, or finds it in the content view and stores it, so it has
     * to be called after setContentView.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }

        return v
    }

}
