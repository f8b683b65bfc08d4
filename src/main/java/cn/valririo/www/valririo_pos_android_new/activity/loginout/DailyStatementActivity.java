/*
 * Runs a cashier's day-end statement screen. It fetches a summary for a time range, then a
 * per-product sales summary for the same range, rolls products up into top-level categories and
 * shows nine fixed rows in a list. Requests go onto the shared request queue, and onHttpRespond
 * chains the second fetch after the first and closes the loading dialog. The response handler, the
 * row adapter and the print job all share summaryDetail and categorySaleSummaries. Committing
 * sends the loaded summary back with the logged-in cashier attached, can queue a printout, and
 * lets the user choose how the screen closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.SummaryPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.ProductSaleSummary;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.db.CategoryDao2;

import app.http.ApiConfig;
import app.http.ApiRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resource.ResourceHelper;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

/**
 * 日结
 */
public class DailyStatementActivity extends BaseActivity {
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.end_datetime_tv)
    TextView endDatetimeTv;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    /**
     * Holds the dialog opened by the latest requestSummaries or commitSummaries call. Response
     * handlers dismiss it through this field, so it must be set before a matching reply arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Last summary returned by the server. It stays null until the first successful fetch, so the
     * commit button does nothing before then.
     */
    private CashierSummaryDetail summaryDetail;
    /**
     * Per-product rows for the range of summaryDetail, and the only input to
     * buildCategorySummaries.
     */
    private List<ProductSaleSummary> productSaleSummaries;
    /**
     * Date and minute parts that showSummary splits out of the server's range. Both times fall
     * back to 00:00.
     */
    private String startDate;
    private String startTime = "00:00";
    private String endDate;
    private String endTime = "00:00";

    //后台请求的start
    private String requestStartDate;
    //后台请求的end
    private String requestEndDate;

    /**
     * Local category table, used to map each product's category to its top-level ancestor.
     */
    private CategoryDao2 categoryDao = CategoryDao2.getInstance();

    /**
     * A single list that is cleared and refilled on each product reply. The adapter and the print
     * job read this same instance, and it is also the view tag of the category block in the last
     * row.
     */
    private List<CategorySaleSummary> categorySaleSummaries = new ArrayList<>();

    /**
     * Starts the first fetch with both dates null. These locals shadow the fields of the same
     * names, so the fields stay untouched here and are set only from the server's reply.
     */
    @Override
    protected boolean loadData() {
        //初始化
        String requestStartDate = null;
        String requestEndDate = null;

        requestSummaries(requestStartDate, requestEndDate);
        return super.loadData();
    }

    /**
     * Routes taps on the six bound views. The date fields only open pickers and rewrite their own
     * text. Nothing is fetched until search, which checks the shown range before sending a
     * request.
     */
    @OnClick({R.id.back_tv, R.id.help_tv, R.id.start_datetime_tv, R.id.end_datetime_tv, R.id.search_btn, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.start_datetime_tv:
                // Taps that ClickUtil reports as too fast return early, so a double tap does not
                // open a second picker.
                if (ClickUtil.isFastClick()) return;
                // The picker starts from the field's current text, which showSummary sets from the
                // server's range after each load.
                ValririoDateTimePicker datetimePicker = ValririoDateTimePicker.Companion.newInstance(startDatetimeTv.getText().toString());
                datetimePicker.setTitleRes(R.string.start_date);
                datetimePicker.setListener(new ValririoDateTimePicker.OnDateTimeSelectedListener() {
                    @Override
                    public void onDateTimeSelected(String dateTime) {
                        // Only the label changes here. Search reads the chosen value back from
                        // this text.
                        startDatetimeTv.setText(dateTime);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                datetimePicker.show(DailyStatementActivity.this);
                break;
            case R.id.end_datetime_tv:
                if (ClickUtil.isFastClick()) return;
                datetimePicker = ValririoDateTimePicker.Companion.newInstance(endDatetimeTv.getText().toString());
                datetimePicker.setTitleRes(R.string.end_time);
                datetimePicker.setListener(new ValririoDateTimePicker.OnDateTimeSelectedListener() {

                    @Override
                    public void onDateTimeSelected(String tempDatetime) {
                        endDatetimeTv.setText(tempDatetime);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                datetimePicker.show(DailyStatementActivity.this);
                break;
            case R.id.search_btn:
                // The fields show minutes only, so ":00" adds the seconds back. The checks below
                // compare strings, so they follow time order only while both sides share the
                // fixed-width layout of DateUtil.now.
                String endDate = endDatetimeTv.getText().toString() + ":00";
                // Three checks run in order: an end later than now is rejected, then a start later
                // than now, then an end not after the start. For example, equal start and end give
                // compareTo 0 and fail the third check.
                String nowDate = DateUtil.now();
                //去查询时间不能比当前时间大
                if (nowDate.compareTo(endDate) < 0) {
                    showToast(R.string.summaries_commit_time_error_1);
                    return;
                }

                String startDate = startDatetimeTv.getText().toString() + ":00";
                if (DateUtil.now().compareTo(startDate) < 0) {
                    showToast(R.string.summaries_commit_time_error_2);
                    return;
                }

                //endDate必须比startDate 大
                if (endDate.compareTo(startDate) <= 0) {
                    showToast(R.string.summaries_commit_time_error_3);
                    return;
                }


                try {
                    // daysBetween parses both strings. On a ParseException only the stack trace is
                    // printed, and no request is sent.
                    int diffDays = DateUtil.daysBetween(startDate, endDate);
                    // The allowed span depends on this flag: up to 31 days when it is set,
                    // otherwise up to 3. A 4-day range therefore passes only with the flag on.
                    if (AppConfig.longSummaryPeriod) {
                        if (diffDays > 31) {
                            showToast(R.string.summaries_commit_time_error_4_1);
                            return;
                        }
                    } else {
                        if (diffDays > 3) {
                            showToast(R.string.summaries_commit_time_error_4);
                            return;
                        }
                    }
                    requestSummaries(startDate, endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.commit_btn:
                // Commit sends nothing until a summary has loaded.
                if (summaryDetail != null) {
                    commitSummaries(summaryDetail);
                }
                break;
            case R.id.help_tv:
                ResourceHelper.showHelp(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialy_statement);
        // Binding must come after setContentView so the annotated views can be found. The print
        // checkbox then starts ticked.
        ButterKnife.bind(this);
        initViews();
        checkbox.setChecked(true);
    }

    /**
     * Receives request results posted on the Otto bus. Only tags found in requestTags are handled;
     * each request method here registers its tag after queuing. The name appended to tagPrefix
     * tells the three replies apart.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        AppLog.i("DailyStatementActivity onHttpRespond respondTag = " + tag);

        if (requestTags.contains(tag)) {
            if (tag.contains("getSummaries")) {
                if (apiRespondData.isSuccess()) {
                    // The reply fixes the actual range. The product summary is requested for
                    // exactly that range so the category totals match the summary. The loading
                    // dialog stays open until that second reply arrives.
                    summaryDetail = (CashierSummaryDetail) apiRespondData.getResult();
                    requestStartDate = summaryDetail.getStartDate();
                    requestEndDate = summaryDetail.getEndDate();
                    requestProductSaleSummary(requestStartDate, requestEndDate);
                } else {
                    // A null Volley error means the server answered with an error message.
                    // Otherwise the network failed: that shows as a dialog while the screen is
                    // active and as a toast when it is not.
                    if (apiRespondData.getVolleyError() == null) {
                        String errorMsg = apiRespondData.getAllErrorMessage();
                        showToast(errorMsg);
                    } else if (isActive) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                    loadingDialog.dismissAllowingStateLoss();
                }
            } else if (tag.contains("getProductSaleSummary")) {
                if (apiRespondData.isSuccess()) {
                    // Arrays.asList wraps the returned array in a fixed-size list. Categories are
                    // built before showSummary because the adapter's last row reads them.
                    productSaleSummaries = Arrays.asList((ProductSaleSummary[]) apiRespondData.getResult());
                    buildCategorySummaries();
                    showSummary();
                } else if (apiRespondData.getVolleyError() == null) {
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    showToast(errorMsg);
                } else if (isActive) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }

                loadingDialog.dismissAllowingStateLoss();
            } else if (tag.contains("addSummaries")) { //提交日结到服务器
                if (apiRespondData.isSuccess()) {
                    // The print job is queued only when the checkbox is ticked. It uses the
                    // current summary and category totals.
                    if (checkbox.isChecked()) {
                        SummaryPrintJob job = new SummaryPrintJob(summaryDetail, categorySaleSummaries);
                        AppGlobals.printFormatHelper.addPrintJob(job);
                    }

                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.daily_statement_success);
                    // The two buttons finish with different result codes, RESULT_OK for the sell
                    // choice and 1 for the handover choice, so the calling screen can tell them
                    // apart.
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onClosed() {

                        }

                        @Override
                        public void onNegative() {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onPositive(Intent data) {
                            setResult(1);
                            finish();
                        }
                    });
                    // With no close button, the user must pick one of the two choices.
                    dialogFragment.setShowClose(false);
                    dialogFragment.setNegativeText(getString(R.string.summaries_sell));
                    dialogFragment.setConfirmText(getString(R.string.summaries_handover));
                    dialogFragment.show(this);
                } else if (apiRespondData.getVolleyError() == null) {
                    String allErrorMessage = apiRespondData.getAllErrorMessage();
                    showToast(allErrorMessage);
                } else {
                    // Unlike the other two replies, a network failure here always shows the
                    // dialog, whether or not the screen is active.
                    NetWarningDialogFragment.newInstance().show(this);
                }

                loadingDialog.dismissAllowingStateLoss();
            }

        }
    }

    private void requestSummaries(String startDate, String endDate) {
        // Copies the common parameters into a new map so adding the dates does not change the
        // shared one. The reply is parsed as CashierSummaryDetail, and the loading dialog is keyed
        // by the same tag as the request.
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        String url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/get/");
        String tag = tagPrefix + "getSummaries";
        ApiRequest request = new ApiRequest<>(url, params, CashierSummaryDetail.class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceHelper.getString(R.string.daily_statement_get));
        loadingDialog.show(this);
    }

    /**
     * Follows the same pattern but opens no dialog of its own: it runs while the dialog from
     * requestSummaries is still shown. Its reply is parsed as an array.
     */
    private void requestProductSaleSummary(String startDate, String endDate) {
        String url = ApiConfig.getUrl("auth/mobile/shop/product/sale/summary/get/");
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        String tag = tagPrefix + "getProductSaleSummary";

        ApiRequest request = new ApiRequest<>(url, params, ProductSaleSummary[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Sends the dates the server returned, not the on-screen text. The logged-in cashier's uid and
     * name are written into the summary object itself, so the same object later passed to the
     * print job carries them too. A cashier must be logged in.
     */
    private void commitSummaries(CashierSummaryDetail summaryDetail) {
        String url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/add/");
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", summaryDetail.getStartDate());
        params.put("endDate", summaryDetail.getEndDate());

        SdkCashier loginCashier = RamStatic.cashierData.getLoginCashier();
        summaryDetail.setCashierUid(loginCashier.getUid());
        summaryDetail.setCashierName(loginCashier.getName());
        params.put("data", summaryDetail);
        String tag = tagPrefix + "addSummaries";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);

        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceHelper.getString(R.string.daily_statement_commit));
        loadingDialog.show(this);
    }

    /**
     * Rolls product rows up by top-level category. For example, product A in category 5 (parent 2,
     * whose parent is 0) sells 3 for 10, and product B in category 2 sells 1 for 4. Both land
     * under category 2 with quantity 4 and amount 14.
     */
    private void buildCategorySummaries() {
        categorySaleSummaries.clear();
        if (CollectionUtil.isNotEmpty(productSaleSummaries)) {
            Map<Long, CategorySaleSummary> map = new HashMap<>();
            for (ProductSaleSummary productSaleSummary : productSaleSummaries) {
                long productCategoryUid = productSaleSummary.getProductCategoryUid();
                // A product whose category is missing from the local table is skipped and counted
                // nowhere.
                List<SdkCategory> categories = categoryDao.query("uid=?", new String[]{productCategoryUid + ""});
                if (CollectionUtil.isNotEmpty(categories)) {
                    SdkCategory category = categories.get(0);
                    long parentUid = category.getParentUid();
                    if (parentUid != 0) {
                        SdkCategory parentCategory = findTopLevelCategory(parentUid);
                        // If the parent chain breaks before reaching a root, the product stays
                        // under its own category.
                        category = parentCategory != null ? parentCategory : category;
                    }

                    CategorySaleSummary categorySaleSummary = map.get(category.getUid());
                    if (categorySaleSummary == null) {
                        CategorySaleSummary tempCategorySaleSummary = new CategorySaleSummary();
                        tempCategorySaleSummary.setSdkCategory(category);
                        tempCategorySaleSummary.setQuantity(productSaleSummary.getQuantity());
                        tempCategorySaleSummary.setTotalAmount(productSaleSummary.getTotalAmount());
                        map.put(category.getUid(), tempCategorySaleSummary);
                    } else {
                        BigDecimal quantity = categorySaleSummary.getQuantity().add(productSaleSummary.getQuantity());
                        BigDecimal totalAmount = categorySaleSummary.getTotalAmount().add(productSaleSummary.getTotalAmount());
                        categorySaleSummary.setQuantity(quantity);
                        categorySaleSummary.setTotalAmount(totalAmount);
                        map.put(category.getUid(), categorySaleSummary);
                    }
                }
            }

            // HashMap keeps no set order, so the category lines may appear in any order.
            categorySaleSummaries.addAll(map.values());
        }
    }

    /**
     * 递归获取顶层分类
     */
    private SdkCategory findTopLevelCategory(long categoryUid) {
        // Walks parent links one query at a time until it finds a category whose parent uid is 0.
        // It returns null if any uid on the way is absent.
        List<SdkCategory> categories = categoryDao.query("uid=?", new String[]{categoryUid + ""});
        if (CollectionUtil.isNotEmpty(categories)) {
            SdkCategory category = categories.get(0);
            long parentUid = category.getParentUid();
            if (category.getParentUid() == 0) {
                return category;
            } else {
                return findTopLevelCategory(parentUid);
            }
        } else {
            return null;
        }
    }


    private void showSummary() {
        String responseStartDate = summaryDetail.getStartDate();
        String responseEndDate = summaryDetail.getEndDate();

        // Expects each server date to be a date and a time separated by a space, with a time at
        // least five characters long. Keeping the first five characters leaves hours and minutes,
        // so a time of 08:30:00 shows as 08:30.
        String[] tempStartDate = responseStartDate.split(" ");
        String[] tempEndDate = responseEndDate.split(" ");
        startDate = tempStartDate[0];
        startTime = tempStartDate[1].substring(0, 5);
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }

        endDate = tempEndDate[0];
        endTime = tempEndDate[1].substring(0, 5);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }

        startDatetimeTv.setText(startDate + " " + startTime);
        endDatetimeTv.setText(endDate + " " + endTime);

        // A new adapter is set after each load, so every row is built from the fresh data.
        SummaryAdapter summaryAdapter = new SummaryAdapter();
        listView.setAdapter(summaryAdapter);
    }

    /**
     * Shows nine fixed rows whose content depends only on position. getItem returns null because
     * each row reads the activity's fields directly.
     */
    class SummaryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SummaryAdapter() {
            //将layout解析成view
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.adapter_daily_summary, parent, false);
            }

            // A recycled row keeps its holder in the view tag. A holder that already shows this
            // position is not bound again.
            ViewHolder holder = (ViewHolder) contentView.getTag();
            if (holder == null) {
                holder = new ViewHolder(contentView);
            }

            if (holder.position != position) {
                holder.bind(position);
            }

            contentView.setTag(holder);

            return contentView;
        }

        class ViewHolder {
            /**
             * -1 marks a holder that has not been bound yet, so the first getView for it always
             * binds.
             */
            int position = -1;
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.info_tv)
            TextView infoTv;
            @BindView(R.id.info_tv_two)
            TextView infoTvTwo;
            @BindView(R.id.ext_ll)
            LinearLayout extLl;
            @BindView(R.id.ext_dv)
            View extDv;

            ViewHolder(View contentView) {
                ButterKnife.bind(this, contentView);
            }

            /**
             * Resets the shared row layout before filling it: the extra views are hidden and any
             * dynamic block left over from another position is removed. Blocks are found by tag,
             * and the tags are the data lists themselves plus the string title, so the same
             * objects must be used when the blocks are added.
             */
            void bind(int position) {
                extLl.setVisibility(View.GONE);
                extDv.setVisibility(View.GONE);
                infoTvTwo.setVisibility(View.GONE);
                for (Object tag : new Object[]{summaryDetail.getPaymethodSummary(), summaryDetail.getGiftPackageSummaryPayments(), categorySaleSummaries, "title"}) {
                    View oldBlock = extLl.findViewWithTag(tag);
                    if (oldBlock != null) {
                        extLl.removeView(oldBlock);
                    }
                }

                switch (position) {
                    case 0:
                        nameTv.setText(R.string.summaries_amount);
                        infoTv.setText(NumberUtil2.format(summaryDetail.getTotalAmount()));
                        break;
                    case 1:
                        nameTv.setText(R.string.summaries_receipt_cnt);
                        infoTv.setText(NumberUtil2.format(summaryDetail.getTotalQuantity()));
                        break;
                    case 2:
                        nameTv.setText(R.string.summaries_profit);
                        SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
                        //查看利润的权限
                        if (cashier.hasAuth(1376879633495704861L)) {
                            infoTv.setText(NumberUtil2.format(summaryDetail.getTotalProfit()));
                        } else {
                            infoTv.setText("**");
                        }

                        break;
                    case 3:
                        nameTv.setText(R.string.summaries_pass_product);
                        infoTv.setText(NumberUtil2.format(summaryDetail.getTotalAmountPassProduct()));
                        break;
                    case 4:
                        nameTv.setText(R.string.summaries_customer_recharge);

                        // Builds one line: the recharge label and total, then the amounts per pay
                        // method in parentheses, then the gift label and total. For example,
                        // entries of 100 and 50 under two known methods give the total followed by
                        // (first:100,second:50). An entry whose code matches no customer pay
                        // method is left out.
                        List<CashierSummaryDetail.RechargeAmount> rechargeAmounts = summaryDetail.getRechargeAmountList();
                        StringBuilder builder = new StringBuilder(256);
                        builder.append(getString(R.string.recharge_money_str)).append(NumberUtil2.format(summaryDetail.getTotalRechargeMoney()));
                        if (CollectionUtil.isNotEmpty(rechargeAmounts)) {
                            builder.append('(');
                            for (CashierSummaryDetail.RechargeAmount rechargeAmount : rechargeAmounts) {
                                Integer payMethodCode = rechargeAmount.getPayMethodCode();
                                for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.customerPayMethods) {
                                    if (sdkCustomerPayMethod.getCode().equals(payMethodCode)) {
                                        builder.append(sdkCustomerPayMethod.getDisplayName());
                                        builder.append(":").append(NumberUtil2.format(rechargeAmount.getTotalAmount()));
                                        builder.append(",");
                                        break;
                                    }
                                }
                            }

                            // Drops the comma after the last listed method before the closing
                            // parenthesis.
                            if (builder.charAt(builder.length() - 1) == ',') {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            builder.append(')');
                        }

                        builder.append(getString(R.string.gift_money_str)).append(NumberUtil2.format(summaryDetail.getTotalGiftMoney()));
                        infoTv.setText(builder);
                        break;
                    case 5:
                        nameTv.setText(R.string.summaries_sales_payments);
                        // The header repeats the overall sales total. The block below lists each
                        // pay method's order count and amount.
                        infoTv.setText(CurrencyConfig.symbol + NumberUtil2.format(summaryDetail.getTotalAmount()));

                        List<CashierSummaryDetail.DailyPaymethodSummary> paymethodSummaries = summaryDetail.getPaymethodSummary();
                        if (CollectionUtil.isNotEmpty(paymethodSummaries)) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            View oldContent = extLl.findViewWithTag(summaryDetail.getPaymethodSummary());
                            if (oldContent != null) {
                                extLl.removeView(oldContent);
                            }

                            LinearLayout paymethId = new LinearLayout(extLl.getContext());
                            paymethId.setOrientation(LinearLayout.VERTICAL);
                            paymethId.setTag(summaryDetail.getPaymethodSummary());

                            for (CashierSummaryDetail.DailyPaymethodSummary dailyPaymethodSummary : summaryDetail.getPaymethodSummary()) {
                                // Inflating against extLl without attaching gives the line
                                // LinearLayout params from its layout file. The line is attached
                                // to the block afterwards.
                                View categorySumaryItem = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = categorySumaryItem.findViewById(R.id.name_tv);
                                TextView qtyTv = categorySumaryItem.findViewById(R.id.qty_tv);
                                TextView amountTv = categorySumaryItem.findViewById(R.id.amount_tv);

                                nameTv.setText(RamStatic.getPayMethodName(dailyPaymethodSummary.getPayMethodCode()));
                                qtyTv.setText(dailyPaymethodSummary.getSellQuantity() + getString(R.string.unit_orders));
                                amountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(dailyPaymethodSummary.getSellAmount()));

                                paymethId.addView(categorySumaryItem);
                            }

                            // The two customer-money lines appear only when the statistic and both
                            // of its amounts are present. Those amounts are appended as they are,
                            // without NumberUtil2 formatting.
                            if (summaryDetail.getCustomerMoneyUsedStatistic() != null
                                    && summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney() != null
                                    && summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
                                View userMoneyItem = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView userMoneyNameTv = userMoneyItem.findViewById(R.id.name_tv);
                                TextView userMoneyQtyTv = userMoneyItem.findViewById(R.id.qty_tv);
                                TextView userMoneyAmountTv = userMoneyItem.findViewById(R.id.amount_tv);
                                userMoneyNameTv.setText(getString(R.string.user_money));
                                userMoneyQtyTv.setVisibility(View.GONE);
                                userMoneyAmountTv.setText(CurrencyConfig.symbol + summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney());
                                paymethId.addView(userMoneyItem);

                                View userMoneyGiftItem = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView userGiftMoneyNameTv = userMoneyGiftItem.findViewById(R.id.name_tv);
                                TextView userGiftMoneyQtyTv = userMoneyGiftItem.findViewById(R.id.qty_tv);
                                TextView userGiftMoneyAmountTv = userMoneyGiftItem.findViewById(R.id.amount_tv);
                                userGiftMoneyNameTv.setText(getString(R.string.user_gift_money));
                                userGiftMoneyQtyTv.setVisibility(View.GONE);
                                userGiftMoneyAmountTv.setText(CurrencyConfig.symbol + summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney());
                                paymethId.addView(userMoneyGiftItem);
                            }

                            // The block is tagged with the pay method list, so the next bind can
                            // find and remove it.
                            extLl.addView(paymethId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        break;
                    case 6:
                        nameTv.setText(R.string.summaries_promotions);
                        StringBuilder summaryBuilder = new StringBuilder(256);
                        StringBuilder countBuilder = new StringBuilder(256);
                        // Each count is listed only when it is above zero, each followed by a
                        // comma that is trimmed below. With only an in-store ticket count of 3,
                        // the text is that label, a colon and 3.
                        if (summaryDetail.getInStoreTicketCount() > 0) {
                            summaryBuilder.append(getString(R.string.summaries_receipt_cnt_in_store) + ":" + summaryDetail.getInStoreTicketCount());
                            summaryBuilder.append(",");
                        }
                        if (summaryDetail.getOutStoreTicketCount() > 0) {
                            summaryBuilder.append(getString(R.string.summaries_receipt_cnt_out_store) + ":" + summaryDetail.getOutStoreTicketCount());
                            summaryBuilder.append(",");
                        }
                        if (summaryDetail.getInStorePeopleCount() > 0) {
                            summaryBuilder.append(getString(R.string.summaries_people_in_store) + ":" + summaryDetail.getInStorePeopleCount());
                            summaryBuilder.append(",");
                        }

                        if (summaryBuilder.length() > 0) {
                            summaryBuilder.deleteCharAt(summaryBuilder.length() - 1);
                        }

                        infoTv.setText(summaryBuilder.toString());

                        // The amounts go to the second text view, which becomes visible only if at
                        // least one of them is non-zero.
                        if (!NumberUtil2.isZero(summaryDetail.getInStoreSpendTotalAmount())) {
                            countBuilder.append(getString(R.string.summaries_amount_in_store) + ":" + NumberUtil2.format(summaryDetail.getInStoreSpendTotalAmount()));
                            countBuilder.append(",");
                        }

                        if (!NumberUtil2.isZero(summaryDetail.getInStoreAverageSpend())) {
                            countBuilder.append(getString(R.string.summaries_avg_in_store) + ":" + NumberUtil2.format(summaryDetail.getInStoreAverageSpend()));
                            countBuilder.append(",");
                        }

                        if (!NumberUtil2.isZero(summaryDetail.getSpendOutStoreTotalAmount())) {
                            countBuilder.append(getString(R.string.summaries_amount_out_store) + ":" + NumberUtil2.format(summaryDetail.getSpendOutStoreTotalAmount()));
                            countBuilder.append(",");
                        }

                        if (countBuilder.length() > 0) {
                            countBuilder.deleteCharAt(countBuilder.length() - 1);
                            infoTvTwo.setVisibility(View.VISIBLE);
                            infoTvTwo.setText(countBuilder.toString());
                        }
                        break;
                    case 7:
                        nameTv.setText(R.string.summaries_gift_sales_payments);
                        // The header total is summed from the listed gift package payments, so it
                        // shows zero when the list is empty or missing.
                        BigDecimal totalGiftAmount = BigDecimal.ZERO;

                        List<CashierSummaryDetail.PaymentStatistic> paymentStatistics = summaryDetail.getGiftPackageSummaryPayments();
                        if (CollectionUtil.isNotEmpty(paymentStatistics)) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            View oldContent = extLl.findViewWithTag(summaryDetail.getGiftPackageSummaryPayments());
                            if (oldContent != null) {
                                extLl.removeView(oldContent);
                            }

                            LinearLayout paymethId = new LinearLayout(extLl.getContext());
                            paymethId.setOrientation(LinearLayout.VERTICAL);
                            paymethId.setTag(summaryDetail.getGiftPackageSummaryPayments());

                            for (CashierSummaryDetail.PaymentStatistic dailyPaymethodSummary : paymentStatistics) {
                                View categorySumaryItem = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = categorySumaryItem.findViewById(R.id.name_tv);
                                TextView qtyTv = categorySumaryItem.findViewById(R.id.qty_tv);
                                TextView amountTv = categorySumaryItem.findViewById(R.id.amount_tv);

                                nameTv.setText(RamStatic.getPayMethodName(dailyPaymethodSummary.getPayMethodCode()));
                                qtyTv.setText(dailyPaymethodSummary.getSellTimesCount() + getString(R.string.unit_orders));
                                amountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(dailyPaymethodSummary.getSellAmount()));

                                paymethId.addView(categorySumaryItem);
                                totalGiftAmount = totalGiftAmount.add(dailyPaymethodSummary.getSellAmount());
                            }

                            extLl.addView(paymethId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        infoTv.setText(CurrencyConfig.symbol + NumberUtil2.format(totalGiftAmount));

                        break;
                    case 8:
                        nameTv.setText(R.string.summaries_category_sale_summary);
                        // The count is the number of top-level categories built by
                        // buildCategorySummaries.
                        infoTv.setText(getString(R.string.categor_cnt, categorySaleSummaries.size()));

                        if (CollectionUtil.isNotEmpty(categorySaleSummaries)) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            // A header row tagged title comes before the category lines. Any older
                            // header is removed first so only one remains.
                            View title = LayoutInflater.from(context).inflate(R.layout.head_category_sale_summary, extLl, false);
                            title.setTag("title");
                            View oldTitle = extLl.findViewWithTag("title");
                            if (oldTitle != null) {
                                extLl.removeView(oldTitle);
                            }
                            extLl.addView(title);

                            View oldContent = extLl.findViewWithTag(categorySaleSummaries);
                            if (oldContent != null) {
                                extLl.removeView(oldContent);
                            }

                            LinearLayout categoryLl = new LinearLayout(extLl.getContext());
                            categoryLl.setOrientation(LinearLayout.VERTICAL);
                            categoryLl.setTag(categorySaleSummaries);

                            for (CategorySaleSummary categorySaleSummary : categorySaleSummaries) {
                                View categorySumaryItem = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = categorySumaryItem.findViewById(R.id.name_tv);
                                TextView qtyTv = categorySumaryItem.findViewById(R.id.qty_tv);
                                TextView amountTv = categorySumaryItem.findViewById(R.id.amount_tv);

                                nameTv.setText(categorySaleSummary.getSdkCategory().getName());
                                qtyTv.setText(NumberUtil2.format(categorySaleSummary.getQuantity()) + getString(R.string.cnt_jian));
                                amountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(categorySaleSummary.getTotalAmount()));

                                categoryLl.addView(categorySumaryItem);
                            }

                            extLl.addView(categoryLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                }
                // Recording the position lets getView skip rebinding this holder for the same row.
                this.position = position;
            }

        }
    }
}
