/*
 * Hosts a cloud report page in a Tencent X5 WebView and lets that page print some reports and
 * close the screen through two JavaScript bridges. onCreate reads the "url" extra and leaves at
 * once when it is missing or empty; otherwise it sets up the title bar and the WebView. After each
 * page load, a script defines ValriRioStore.Report print functions that forward to the JSToAndroid
 * bridge. JsPrintBridge parses the JSON, queues a print task on AppGlobals.printFormatHelper and
 * calls the page's named callback with true or false. Every close path, whether from the back
 * label or a commUtil call, ends in exitPage, which tears the WebView down before going back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import app.config.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ProductSaleStatisticsDTO
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RegisiterEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportDetailBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.view.loadUrlAppendGoToCloud
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.log.AppLog
import app.print.waimai.BusinessPeriodPrintTask
import app.print.waimai.ProductSalePrintTask
import app.print.waimai.PromotionGroupPrintTask

class ReportDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityReportDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportDetailBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // The elvis turns a missing extra into "", so one isEmpty check covers both null and
        // empty.
        val url = intent.getStringExtra("url") ?: ""
        if (TextUtils.isEmpty(url)) {
            exitPage()
            // Returning here skips setupToolbar and loadWebPage, so nothing is loaded into a
            // WebView that exitPage is destroying.
            return
        }

        setupToolbar()
        loadWebPage(url)
    }

    private fun setupToolbar() {
        // The title comes from the extra set by ReportActivity and may be null if a caller omits
        // it.
        binding.titleBar.setPageName(intent.getStringExtra("title"))
        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener {
            closeActivity(this)
        }
    }

    /**
     * Settings, clients and bridges are all configured before the URL is loaded, so the first page
     * already gets the injected script and both bridge objects.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage(url: String) {
        removeUnsafeInterfaces(binding.webview)

        binding.webview.settings.apply {
            defaultZoom = WebSettings.ZoomDensity.MEDIUM // 缩放比列，MEDIUM,CLOSE,FAR
            setSupportZoom(true) // 是否可以缩放
            builtInZoomControls = true // 显示缩放按钮
            displayZoomControls = true
            // Wide viewport plus overview mode lay the page out at its own viewport width and then
            // zoom out to fit the screen.
            useWideViewPort = true
            loadWithOverviewMode = true // 自适应屏幕

            domStorageEnabled = true
            // JavaScript is required both for the script injected in onPageFinished and for the
            // page to reach commUtil and JSToAndroid.
            javaScriptEnabled = true

            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }

        // A 1% initial scale is the smallest request, so the page opens as far zoomed out as the
        // view allows, in line with the overview settings above.
        binding.webview.setInitialScale(1)
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is filled and hidden; any lower value shows it again, so a new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    binding.pbMain.progress = 100
                    binding.pbMain.visibility = View.GONE
                } else {
                    binding.pbMain.progress = newProgress
                    binding.pbMain.visibility = View.VISIBLE
                }
            }
        }
        
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every page load. The "||" guards keep any existing ValriRioStore
                // objects, so running it again does not wipe other members. Each function sends
                // the model as a JSON string and the callback by its name (cb.name), or as-is when
                // cb is already a string. The callback must therefore be reachable by that name
                // from the page's global scope.
                binding.webview.evaluateJavascript(
                        "(function(){" +
                                "  window.ValriRioStore = window.ValriRioStore || {};" +
                                "  window.ValriRioStore.Report = window.ValriRioStore.Report || {};" +

                                "  window.ValriRioStore.Report.BusinessPeriodSaleStatisticsPrint = " +
                                "      function(model, cb) {" +
                                "          window.JSToAndroid.printBusinessPeriodSaleStatistics(JSON.stringify(model), cb.name || cb);" +
                                "      };" +

                                "  window.ValriRioStore.Report.ProductSaleStatisticsPrint = " +
                                "      function(model, cb) {" +
                                "          window.JSToAndroid.printProductSaleStatistics(JSON.stringify(model), cb.name || cb);" +
                                "      };" +

                                "  window.ValriRioStore.Report.PromotionGroupStatisticsReportPrint = " +
                                "      function(model, cb) {" +
                                "          window.JSToAndroid.printPromotionGroupStatisticsReport(JSON.stringify(model), cb.name || cb);" +
                                "      };" +
                                "})();",
                        null
                )

            }
        }

        // These names are the page-side globals: the injected script calls window.JSToAndroid, so
        // that name must stay in step with the script above.
        binding.webview.addJavascriptInterface(CommUtilBridge(), "commUtil")
        binding.webview.addJavascriptInterface(JsPrintBridge(), "JSToAndroid")

        // The load is posted to the main thread, where WebView calls must run.
        ThreadUtil.runOnMainThread(Runnable { loadUrlAppendGoToCloud(binding.webview, url) })
    }

    /**
     * Posted to the main thread so bridge methods, which the WebView may call off the main thread,
     * can use it too. Stopping and detaching the client first keeps onPageFinished from injecting
     * into a view that is being destroyed. onBackPressed then leaves the screen.
     */
    private fun exitPage() {
        ThreadUtil.runOnMainThread(Runnable {
            binding.webview.stopLoading()
            binding.webview.setWebViewClient(null)
            binding.webview.destroy()
            onBackPressed()
        })
    }

    /**
     * Methods the page calls as window.commUtil.*. Each one ends by closing the screen.
     */
    inner class CommUtilBridge {
        @JavascriptInterface
        fun sendUserInfo(resultStr: String) {
            AppLog.logInfo("chl", "regist resultStr received")
            // The success toast is shown before parsing, so it appears even when resultStr is
            // empty or yields no account.
            ManagerApp.getInstance().showToast(R.string.register_success)

            // An empty string or a null parse result skips the event, but the screen still closes.
            if (!TextUtils.isEmpty(resultStr)) {
                val valriRioAccount = JsonUtil.getGson().fromJson(resultStr, ValririoAccount::class.java)
                if (valriRioAccount != null) {
                    val registerEvent = RegisiterEvent()
                    registerEvent.account = valriRioAccount.account
                    registerEvent.password = valriRioAccount.password
                    // This event carries both the account and the password from the page's JSON.
                    BusProvider.getInstance().post(registerEvent)
                }
            }
            closeActivity(this@ReportDetailActivity)
        }

        @JavascriptInterface
        fun serviceRenewalSuccess() {
            closeActivity(this@ReportDetailActivity)
        }

        @JavascriptInterface
        fun close() {
            closeActivity(this@ReportDetailActivity)
        }

        @JavascriptInterface
        fun registSuccess(account: String) {
            AppLog.logInfo("chl", "regist account = $account")
            // The whole block runs on the main thread, and this event carries only the account,
            // with no password.
            ThreadUtil.runOnMainThread(Runnable {
                showToast(R.string.register_success)
                val registerEvent = RegisiterEvent()
                registerEvent.account = account
                BusProvider.getInstance().post(registerEvent)
                closeActivity(this@ReportDetailActivity)
            })
        }

        @JavascriptInterface
        fun closeWindow(resultStr: String) {
            // resultStr is ignored; this call only closes the screen.
            closeActivity(this@ReportDetailActivity)
        }
    }

    /**
     * Backs the three functions the injected script defines. Each parses its JSON into a DTO,
     * queues the matching print task and reports back to the page.
     */
    inner class JsPrintBridge {

        @JavascriptInterface
        fun printBusinessPeriodSaleStatistics(jsonModel: String, jsCallbackName: String) {
            AppLog.logDebug("!!!", "收到打印数据：$jsonModel")
            // Parsing, queuing and the callback run on the main thread because evaluateJavascript
            // must be called there.
            ThreadUtil.runOnMainThread(Runnable {
                val dto = JsonUtil.fromJson(jsonModel, BusinessPeriodSaleStatisticsDTO::class.java)
                // true only means the task was handed to addPrintJob, not that printing finished;
                // a null DTO gives false and queues nothing.
                val printSuccess: Boolean
                if (dto != null) {
                    val task = BusinessPeriodPrintTask(dto)
                    AppGlobals.printFormatHelper.addPrintJob(task)
                    printSuccess = true
                } else {
                    printSuccess = false
                }
                // The callback name is spliced in as-is: "onPrinted" with a queued job runs
                // "onPrinted(true)". The name must therefore resolve from the page's global scope.
                binding.webview.evaluateJavascript("$jsCallbackName($printSuccess)", null)
            })
        }

        @JavascriptInterface
        fun printProductSaleStatistics(jsonModel: String, jsCallbackName: String) {
            AppLog.logDebug("!!!", "收到打印数据：$jsonModel")
            ThreadUtil.runOnMainThread(Runnable {
                val dto = JsonUtil.fromJson(jsonModel, ProductSaleStatisticsDTO::class.java)
                val printSuccess: Boolean
                if (dto != null) {
                    val task = ProductSalePrintTask(dto)
                    AppGlobals.printFormatHelper.addPrintJob(task)
                    printSuccess = true
                } else {
                    printSuccess = false
                }
                binding.webview.evaluateJavascript("$jsCallbackName($printSuccess)", null)
            })
        }

        @JavascriptInterface
        fun printPromotionGroupStatisticsReport(jsonModel: String, jsCallbackName: String) {
            AppLog.logDebug("!!!", "收到打印数据：$jsonModel")
            ThreadUtil.runOnMainThread(Runnable {
                val dto = JsonUtil.fromJson(jsonModel, PromotionGroupStatisticsReportDTO::class.java)
                val printSuccess: Boolean
                if (dto != null) {
                    val task = PromotionGroupPrintTask(dto)
                    AppGlobals.printFormatHelper.addPrintJob(task)
                    printSuccess = true
                } else {
                    printSuccess = false
                }
                binding.webview.evaluateJavascript("$jsCallbackName($printSuccess)", null)
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView's history; only on the first page does it fall
            // through to the default handling, which leaves the screen.
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * All closing from the bridges and the title bar funnels through here, so the WebView is
         * always torn down by exitPage.
         */
        private fun closeActivity(activity: ReportDetailActivity) {
            activity.exitPage()
        }
    }
}
