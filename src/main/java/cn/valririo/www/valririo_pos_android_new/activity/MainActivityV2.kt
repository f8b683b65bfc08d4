/*
 * Main screen that hosts a sorting fragment and a receive-allocation fragment in one content area,
 * with two icons whose activated state marks the current one. onCreate registers for bus events,
 * loads app configuration and store data, and fills the header labels. After the first layout pass
 * it loads the cloud sorting setting, initialises sorting data and selects sorting by clicking
 * that icon. The back key and the function-name label both open an exit confirmation. Confirming
 * it sets the exiting flag, which the InitEvent handler reads so that exit finishes only when a
 * type 6 event arrives.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.Account
import cn.valririo.www.valririo_pos_android_new.activity.setting.SortingSettingActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.config.RamStatic
import app.db.NeedAllocationOrderDao
import app.db.NeedAllocationOrderItemDao
import allocation.helper.SortingHelper
import allocation.helper.SortingHelper2
import allocation.helper.SortingSettings
import cn.valririo.www.log.AppLogger
import startup.StartupHandler
import com.squareup.otto.Subscribe

class MainActivityV2 : BaseActivity() {
    // 是否正在退出
    private var exiting = false

    // 收货和分拣Fragment
    private var receiveAllocationFragment = MainReceiveAllocationFragment()
    /**
     * Each switch passes these same two instances to replaceFragment, so they are created once per
     * activity.
     */
    private var sortingFragment = MainSortingFragment()

    /**
     * On confirm, the steps run in this order: show loading, clear the session cache, start the
     * login screen with from=1, mark the app logged out, clear both sorting dates, drop the order
     * table, recreate the item table and finish this screen.
     */
    private fun showLogoutWarning() {
        val warningDialog = WarningDialogFragment.newInstance(getString(R.string.switch_job_number_warn_hit))
        warningDialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                showLoading(R.string.sorter_exit_ing)

                RamStatic.sessionCache.clear()
                val welcomeIntent = Intent(activity, CashierLoginActivity::class.java)
                welcomeIntent.putExtra("from", 1)
                startActivity(welcomeIntent)
                RamStatic.loggedIn = false
                SortingSettings.setSortingStartDate(null)
                SortingSettings.setSortingEndDate(null)
                NeedAllocationOrderDao.getInstance().dropTable()
                NeedAllocationOrderItemDao.getInstance().recreateTable()

                finish()
            }

            override fun onDismiss() {

            }

            override fun onCancel() {

            }
        })
        warningDialog.show(this)

    }

    /**
     * Switches the content area to the function of the tapped icon. Tapping the icon that is
     * already active does nothing.
     */
    private fun switchFunction(funIv: ImageView) {
        // 已经激活状态，返回
        if (funIv.isActivated) {
            return
        }

        val fragmentManager = supportFragmentManager
        // A back stack with two or more entries blocks the switch, and a single entry is popped
        // before the fragment is replaced.
        if (fragmentManager.backStackEntryCount > 1) {
            return
        }

        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate()
        }

        val sorting_iv = findViewById<ImageView>(R.id.fun_sorting_iv)
        sorting_iv.isActivated = false
        val receiveAllocationIv = findViewById<ImageView>(R.id.fun_receive_allocation_iv)
        receiveAllocationIv.isActivated = false

        funIv.isActivated = true
        // The tapped icon is matched by comparing it with the views found by ID, so an icon that
        // is neither one only clears both highlights.
        if (funIv == findViewById<ImageView>(R.id.fun_sorting_iv)) {
            // 显示分拣
            findViewById<TextView>(R.id.fun_name_tv).text = getString(R.string.fun_sorting_str)
            replaceFragment(sortingFragment, R.id.main_content_ll)
        } else if (funIv == findViewById<ImageView>(R.id.fun_receive_allocation_iv)) {
            // 显示收货
            findViewById<TextView>(R.id.fun_name_tv).text = getString(R.string.fun_receive_allocation_str)
            replaceFragment(receiveAllocationFragment, R.id.main_content_ll)
        }

        // Runs on every switch and replaces the previous listener; before the first switch the
        // label has none, so the back key does nothing visible.
        findViewById<TextView>(R.id.fun_name_tv).setOnClickListener {
            // 退出对话框
            val warningDialog = WarningDialogFragment.newInstance(getString(R.string.exit_warn_hit))
            warningDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    showLoading(R.string.exit_app)
                    // The flag is set before startExit, so a type 6 event that follows is treated
                    // as the end of the exit.
                    exiting = true
                    ManagerApp.startExit()
                }

                override fun onDismiss() {

                }

                override fun onCancel() {

                }
            })
            warningDialog.show(this)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 12349 is the settings screen opened below; a relogin result closes this screen
        // and opens the welcome screen with relogin=true.
        if (requestCode == 12349 && resultCode == Account.RESULT_RELOGIN) {
            finish()
            val welcomeIntent = Intent(activity, WelcomeActivity::class.java)
            welcomeIntent.putExtra("relogin", true)
            startActivity(welcomeIntent)
        }

        // An OK result for request 104 refreshes the receive fragment only while it is showing.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            if (receiveAllocationFragment.isShowing()) {
                receiveAllocationFragment.refreshData()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_v2)

        // Registration is needed for the @Subscribe event handlers below to be called.
        registerBus()

        ManagerApp.appManager.onMainActivityCreated()
        ManagerApp.getInstance().reloadConfig() // the store's options the sync left since the start
        ManagerApp.getInstance().loadStoreData()
        // 初始化界面
        // 设置公司名称
        val company_tv = findViewById<TextView>(R.id.company_tv)
        company_tv.text = SortingHelper.getCompanyName()

        // 设置分拣员标签
        val sorterTv = findViewById<TextView>(R.id.sorter_tv)
        sorterTv.text = SortingHelper.getLoginCashierLabel()

        // 切换工号
        findViewById<TextView>(R.id.switch_job_number_tv).setOnClickListener {
            showLogoutWarning()
        }

        // 分拣分拣
        findViewById<ImageView>(R.id.fun_sorting_iv).setOnClickListener {
            switchFunction(findViewById(R.id.fun_sorting_iv))
        }
        // 收货分拣
        findViewById<ImageView>(R.id.fun_receive_allocation_iv).setOnClickListener {
            switchFunction(findViewById(R.id.fun_receive_allocation_iv))
        }
        // 设置功能
        findViewById<TextView>(R.id.setting_tv).setOnClickListener {
            startActivityForResult(Intent(activity, SortingSettingActivity::class.java), 12349)
        }

        // The posted block runs after onCreate returns and fires on the icon's queue, so it starts
        // in order: cloud setting, sorting data, then the default selection through
        // switchFunction.
        findViewById<ImageView>(R.id.fun_sorting_iv).post {
            // 从云端拉取分拣设置
            SortingHelper2.loadCloudSetting()
            SortingHelper2.initSortingData()
            // 默认切换到第一个功能
            findViewById<ImageView>(R.id.fun_sorting_iv).performClick()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here and never reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键弹出退出对话框
            findViewById<TextView>(R.id.fun_name_tv).performClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        // Type 0 hands off to the startup handler in every case, while type 6 matters only during
        // a confirmed exit.
        if (event.type == 0) {
            StartupHandler.onServiceInited()
        }

        if (exiting) {
            if (event.type == 6) {
                exiting = false
                ManagerApp.finishExit()
            }
        }
    }

    @Subscribe
    fun refreshResult(event: RefreshEvent) {
        // Only type 63 is handled, and it reloads the cloud sorting setting and logs the update;
        // every other type is ignored.
        when (event.type) {
            63 -> {
                // 更新分拣云端设置
                SortingHelper2.loadCloudSetting()
                AppLogger.getInstance().log("云端分拣开关设置更新")
            }
        }
    }
}
