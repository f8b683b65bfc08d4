/*
 * Shows a menu of cloud reports and, when an entry is tapped, checks the operator's permission,
 * asks the cloud for an OAuth token and opens ReportDetailActivity on a URL built from that token.
 * Each click handler pairs a permission id with a title and a report path. Allowed taps go through
 * openReportFrom to openReport, and denied taps only show a toast. openReport shows a loading
 * indicator that both of its listeners hide, and hands the title and URL to the detail screen as
 * the "title" and "url" extras.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.config.RamStatic
import app.cloud.CloudApi
import com.android.volley.Response
import com.android.volley.VolleyError
import java.net.URLEncoder

class ReportActivity : BaseActivity() {

    private lateinit var binding: ActivityReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView and before bindClickListeners, which
        // reads its views.
        binding = ActivityReportBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The back label lives inside the title bar layout, so it is looked up by id rather than
        // through the binding.
        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener {
            closeActivity(this)
        }

        // Every report entry follows this pattern: the long value is the permission id given to
        // RamStatic.hasAuth. Only a true result opens the report; otherwise a toast asks the user
        // to have an administrator grant the report in the cloud.
        binding.realTimeBusinessSummary.setOnClickListener {
            if (RamStatic.hasAuth(1765851439923874387L)) {
                openReportFrom(this, "实时营业概览", "/ClientFrame/Report/RealTimeBusinessSummary")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }
        binding.businessPeriodSaleStatistics.setOnClickListener {
            if (RamStatic.hasAuth(1765851585923887397L)) {
                openReportFrom(this, "餐时段营业统计", "/ClientFrame/Report/BusinessPeriodSaleStatistics")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }
        binding.productSaleStatistics.setOnClickListener {
            if (RamStatic.hasAuth(1765851604924239783L)) {
                openReportFrom(this, "菜品销售统计", "/ClientFrame/Report/ZhengCanProductSale")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }

        binding.promotionGroupStatistics.setOnClickListener {
            if (RamStatic.hasAuth(1765851608922387233L)) {
                openReportFrom(this, "套餐销售统计", "/ClientFrame/Report/PromotionGroupStatistics")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }

        // This path and the next sit outside /ClientFrame/Report/, but they still go through the
        // same token and URL flow in openReport.
        binding.estimateProductStockLog.setOnClickListener {
            if (RamStatic.hasAuth(1765851613923874329L)) {
                openReportFrom(this, "沽清操作明细", "/ReportV2/EstimateProductStockLog")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }

        binding.privilegeCardUsageLog.setOnClickListener {
            if (RamStatic.hasAuth(1765851618923328743L)) {
                openReportFrom(this, "权益卡使用明细", "/CustomerPrivilegeCard/CustomerPrivilegeCardUsageLog")
            } else {
                showToast("您无此报表权限，请联系管理员在云端为您进行授权")
            }
        }
    }

    /**
     * Registers listeners on a request for the "oauth-token" endpoint under cloudBaseUrl. On
     * success, response.result is taken as the token string.
     */
    private fun openReport(title: String, path: String) {
        showLoading()
        val gotoCloudTokenFind = CloudApi.newRequest(cloudBaseUrl + "oauth-token")
        gotoCloudTokenFind.setSuccessListener(object : Response.Listener<ApiRespondData<*>> {
            override fun onResponse(response: ApiRespondData<*>) {
                // Loading is hidden first in both listeners, so the indicator is cleared on every
                // outcome.
                hideLoading()
                if (response.isSuccess) {
                    // Precondition: result must be a String here, or the cast throws.
                    val token = response.result as String
                    // Only the path is URL-encoded, e.g. "/ReportV2/EstimateProductStockLog"
                    // becomes "%2FReportV2%2FEstimateProductStockLog". The two flags appended
                    // after it stay as raw "&name=value" pairs.
                    val url = CloudApi.buildOauthUrl(token, URLEncoder.encode(path) + "&isGoToCloud=false&forClientFrame=true")
                    val intent = Intent(this@ReportActivity, ReportDetailActivity::class.java)
                    // The "title" and "url" keys must match what ReportDetailActivity reads in
                    // onCreate and setupToolbar.
                    intent.putExtra("title", title)
                    intent.putExtra("url", url)
                    startActivity(intent)
                } else {
                    showToast(R.string.fail_loaded)
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                hideLoading()
                showToast(R.string.fail_loaded)
            }
        })
    }

    companion object {
        private fun closeActivity(activity: ReportActivity) {
            activity.goBack()
        }

        /**
         * A private companion function may call the private openReport because both belong to the
         * same class.
         */
        private fun openReportFrom(activity: ReportActivity, title: String, path: String) {
            activity.openReport(title, path)
        }
    }
}
