/*
 * Drives the sorting home screen, showing overall and per-product sorted and total quantities
 * taken from SortingHelper and the shared SortingHelper2.productProgressMap, and sends button taps
 * to order selection, printing, help and other screens. ButterKnife binds the views and the click
 * handler in onCreate. Each onResume then reloads cloud settings and calls refreshProgress, which
 * rebuilds the product list and switches which order-selection links show. The help, print and
 * exit flows follow one rule: they do nothing while the current fragment is interactive, show
 * their dialog only when the back stack is empty, and otherwise pop the top fragment. The exiting
 * flag ties the exit dialog to a later InitEvent that finishes the shutdown.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.SortingPrintJob;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.Account;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SortingSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.task.SortingTaskActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

import hardware.secondary_display.PresentationService;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import app.allocation.request.SortingNavigation;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemDao;
import app.kitchen.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import startup.StartupHandler;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

public class SortingMainActivity extends BaseActivity {
    @BindView(R.id.setting_tv)
    TextView settingTv;
    @BindView(R.id.company_tv)
    TextView companyTv;
    @BindView(R.id.sorter_tv)
    TextView sorterTv;
    @BindView(R.id.task_qty_tv)
    TextView taskQtyTv;
    @BindView(R.id.main_pg)
    ProgressBar mainPg;
    @BindView(R.id.main_progress_tv)
    TextView mainProgressTv;
    @BindView(R.id.progress_product_lv)
    ListView progressProductLv;
    @BindView(R.id.sorting_btn)
    Button sortingBtn;
    @BindView(R.id.date_select_tv)
    TextView dateSelectTv;
    @BindView(R.id.sorting_qty_tv)
    TextView sortingQtyTv;
    @BindView(R.id.get_sorting_order_tv)
    TextView getSortingOrderTv;
    @BindView(R.id.refresh_tv)
    TextView refreshTv;
    @BindView(R.id.get_sort_task_date_type_sp)
    Spinner getSortTaskDateTypeSp;
    @BindView(R.id.sorting_task_btn)
    Button sortingTaskBtn;
    @BindView(R.id.sorting_remain_btn)
    Button sortingRemainBtn;


    /**
     * Rebuilt on every refreshProgress call from the current key set of productProgressMap, not
     * updated in place.
     */
    private CommonAdapter productAdapter;

    /**
     * Set when the exit dialog starts shutdown. While it is true, onSericeInitedOK waits for an
     * InitEvent of type 6 to finish exiting, then clears it.
     */
    private boolean exiting = false;

    @OnClick({R.id.date_select_tv, R.id.get_sorting_order_tv, R.id.refresh_tv,
            R.id.sorting_btn, R.id.help_iv, R.id.sorting_product_task_print_tv,
            R.id.receive_allocation_btn, R.id.sorting_task_btn, R.id.task_flow_out_btn,
            R.id.sorting_remain_btn, R.id.setting_tv})
    public void onViewClicked(View view) {
        // Several ids share a path. date_select_tv and get_sorting_order_tv both open the selector
        // without permission, refresh_tv opens it with permission, and sorting_task_btn opens it
        // with permission and then opens SortingTaskActivity when the selector returns.
        switch (view.getId()) {
            case R.id.setting_tv:
                // The request code 12349 is matched again in onActivityResult to catch a relogin
                // result from the settings screen.
                startActivityForResult(new Intent(context, SortingSettingActivity.class), 12349);
                break;
            case R.id.date_select_tv:
                showSortingOrderSelector(false, false);
                break;
            case R.id.get_sorting_order_tv:
                showSortingOrderSelector(false, false);
                break;
            case R.id.refresh_tv:
                showSortingOrderSelector(true, false);
                break;
            case R.id.help_iv:
                showHelpDialog();
                break;
            case R.id.sorting_product_task_print_tv:
                // Printing and sorting by product both need at least one product in the progress
                // map; with an empty map the tap only shows a toast.
                if (SortingHelper2.productProgressMap.isEmpty()) {
                    showToast(R.string.no_sorting_product);
                    return;
                }
                showPrintDialog();
                break;
            case R.id.sorting_btn:
                if (SortingHelper2.productProgressMap.isEmpty()) {
                    showToast(R.string.no_sorting_product);
                    return;
                }
                startActivity(new Intent(context, SortingByProductActivity.class));
                break;
            case R.id.receive_allocation_btn:
                startActivity(new Intent(context, ReceiveAllocationActivity.class));
                break;
            case R.id.sorting_task_btn:
                showSortingOrderSelector(true, true);
                break;
            case R.id.sorting_remain_btn:
                startActivity(new Intent(context, SortingRemainLogActivity.class));
                break;
            case R.id.task_flow_out_btn:
                SortingNavigation.navigator.openTaskFlowOut(this);
                break;
        }
    }

    /**
     * Turns net commands off, which stops type-60 refresh events from reloading cloud settings in
     * refreshResult. It returns false, so the long press is not reported as consumed.
     */
    private boolean onCompanyLongClick(View view) {
        showToast("NetCmd False");
        AppSettings.setNetCmdEnabled(false);
        return false;
    }

    private void onCompanyClick(View view) {
        startActivity(new Intent(context, MainActivityV2.class));
    }

    /**
     * All three links are hidden first so that only one state remains. With no products only the
     * get-order link shows; otherwise the date range and refresh links show.
     */
    private void updateSortingViews() {
        getSortingOrderTv.setVisibility(View.GONE);
        dateSelectTv.setVisibility(View.GONE);
        refreshTv.setVisibility(View.GONE);

        if (SortingHelper2.productProgressMap.isEmpty()) {
            getSortingOrderTv.setVisibility(View.VISIBLE);
        } else {
            dateSelectTv.setVisibility(View.VISIBLE);
            refreshTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * sumAllQuantities returns the sorted amount at index 0 and the total at index 1, and the same
     * pair feeds the two labels and the main progress bar.
     */
    private void refreshProgress() {
        BigDecimal[] sums = SortingHelper.sumAllQuantities();
        BigDecimal sorted = sums[0];
        BigDecimal total = sums[1];
        sortingQtyTv.setText(sorted.toString());
        taskQtyTv.setText(total.toString());
        SortingHelper.showSortingPercent(mainPg, sorted, total, mainProgressTv);

        // The list rows are the product UIDs of the progress map, copied into a list so the
        // adapter has positions. Row order follows the map's key iteration order.
        List<Long> products = new ArrayList<>(SortingHelper2.productProgressMap.keySet());
        productAdapter = new CommonAdapter<Long>(context, products, R.layout.item_progress_product) {
            @Override
            public void convert(ViewHolder holder, Long productUid, int position) {
                // Each row merges that product's order items to get a display name, then asks for
                // that product's own sorted and total sums.
                NeedAllocationOrderItem mergeItem = SortingHelper.mergeOrderItems(productUid, null);
                holder.setText(R.id.name_tv, mergeItem.getProductName());
                holder.setText(R.id.qty_tv, mergeItem.getQuantity() + "");
                BigDecimal[] sums = SortingHelper.sumItemQuantities(mergeItem.getProductUid());
                BigDecimal sorted = sums[0];
                BigDecimal total = sums[1];
                // This replaces the plain quantity set just above, so a product with sums 3 and 10
                // shows "3 / 10".
                holder.setText(R.id.qty_tv, sorted + " / " + total);
                // Rows pass no percent text view, unlike the main bar in refreshProgress.
                SortingHelper.showSortingPercent(((ProgressBar) holder.getView(R.id.progress_pb)), sorted, total, null);
            }

        };
        progressProductLv.setAdapter(productAdapter);

        // Called last so the links match the same map that was used to build the list.
        updateSortingViews();
    }

    private void showHelpDialog() {
        // A help tap is ignored while an interactive fragment shows. When fragments are on the
        // back stack, the tap pops the top one instead of showing help, and currentFragment is
        // read again from content_ll.
        if (currentFragment != null && currentFragment.isInteractive()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            BaseDialogFragment dialog = WarningDialogFragment.newInstance(
                    getString(R.string.main_help_hint_title),
                    getString(R.string.main_help_hint));
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onExit() {

                }
            });
            dialog.show(this);
        } else {
            fm.popBackStackImmediate();
            currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
        }
    }

    private void showPrintDialog() {
        // Same guard and back-stack rule as showHelpDialog: the print prompt appears only when no
        // fragment is stacked.
        if (currentFragment != null && currentFragment.isInteractive()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            BaseDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.sorting_product_print_str));
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    // The job uses the date range text shown when the user confirms, the pending
                    // orders and the cashier name. It is queued on the shared print helper rather
                    // than printed here.
                    SortingPrintJob printJob = new SortingPrintJob(dateSelectTv.getText().toString(),
                            SortingHelper2.getPendingOrders(), AppSettings.getCashierName());
                    AppGlobals.printFormatHelper.addPrintJob(printJob);
                    showToast(getString(R.string.start_delivery_print));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onExit() {

                }
            });
            dialog.show(this);
        } else {
            fm.popBackStackImmediate();
            currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
        }
    }

    private void showSortingOrderSelector(boolean hasPermission, boolean isTask) {
        // Rapid repeat taps are dropped, so one burst of taps adds only one selector fragment.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // The spinner position chooses the date type passed to the selector; onCreate starts the
        // spinner on the saved sorting date type.
        BaseFragment selectSortingOrderFragment = SelectSortingOrderFragment.newInstanceWithType(hasPermission,
                getSortTaskDateTypeSp.getSelectedItemPosition(), false);
        addFragment(selectSortingOrderFragment);
        // Runs when the selector returns. RESULT_OK refreshes the date label and the progress
        // views, and for isTask the task screen opens whatever the result code.
        selectSortingOrderFragment.setResultCallback((resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                dateSelectTv.setText(SortingHelper.getDefaultDateRange(context));
                refreshProgress();
            }
            if (isTask) {
                startActivity(new Intent(context, SortingTaskActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen asks for a fresh login
        if (requestCode == 12349) {
            // On relogin this screen finishes and the welcome screen starts with the relogin flag
            // set.
            if (resultCode == Account.RESULT_RELOGIN) {
                finish();
                Intent loginIntent = new Intent(context, WelcomeActivity.class);
                loginIntent.putExtra("relogin", true);
                startActivity(loginIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while an interactive fragment shows. With fragments on the back stack
        // it pops one, and only an empty stack brings up the exit dialog.
        if (currentFragment != null && currentFragment.isInteractive()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            // The dialog has three outcomes: confirm logs the sorter out, cancel only dismisses
            // the dialog, and exit shuts the app down.
            WarningDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.sorter_exit_warning, " " + SortingHelper.getLoginCashierLabel()));
            dialog.setConfirmText(getString(R.string.app_exit));
            dialog.setCancelText(getString(R.string.sorter_change));
            dialog.setShowCancel(true);
            dialog.setCancelable(true);
            dialog.setShowClose(false);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    // Logging out clears the session cache, resets the saved sorting dates and
                    // sets the date type to 0. It also drops the order table and recreates the
                    // item table, so the next sorter starts with no loaded orders. The login
                    // screen receives from=1.
                    showLoading(R.string.sorter_exit_ing);
                    RamStatic.sessionCache.clear();
                    Intent intent = new Intent(context, CashierLoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    RamStatic.loggedIn = false;
                    SortingSettings.setSortingStartDate(null);
                    SortingSettings.setSortingEndDate(null);
                    SortingSettings.setSortingDateTimeType(0);
                    NeedAllocationOrderDao.getInstance().dropTable();
                    NeedAllocationOrderItemDao.getInstance().recreateTable();
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onExit() {
                    // Exit stops the secondary display service and starts shutdown. The exiting
                    // flag lets the later type-6 InitEvent finish it.
                    SortingMainActivity.this.stopService(new Intent(SortingMainActivity.this, PresentationService.class));
                    ManagerApp.startExit();
                    exiting = true;
                }
            });
            dialog.show(this);
        } else {
            fm.popBackStackImmediate();
            currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_main);
        // Binding must come before initViews and the text setters below, because the view fields
        // are null until they are bound.
        ButterKnife.bind(this);

        initViews();
        companyTv.setText(SortingHelper.getCompanyName());
        // company_tv has no ButterKnife click binding, so both its click and long-click listeners
        // are set here.
        companyTv.setOnClickListener(this::onCompanyClick);
        sorterTv.setText(SortingHelper.getLoginCashierLabel());
        dateSelectTv.setText(SortingHelper.getDefaultDateRange(context));

        getSortTaskDateTypeSp.setAdapter(SortingHelper.createSpinnerAdapter(context,
                Arrays.asList(getResources().getStringArray(R.array.get_sort_task_date_type))));
        // Restores the saved date type so the selector opens with the last choice; logging out
        // resets it to 0.
        getSortTaskDateTypeSp.setSelection(SortingSettings.getSortingDateTimeType());

        companyTv.setOnLongClickListener(this::onCompanyLongClick);
    }

    @Override
    protected void onResume() {
        // Cloud settings are reloaded before the progress views are redrawn, each time this screen
        // resumes.
        SortingHelper2.loadCloudSetting();
        refreshProgress();
        // The remaining-log button's visibility is read from settings again on each resume.
        sortingRemainBtn.setVisibility(AppSettings.isSortingRemainVisible() ? View.VISIBLE : View.GONE);
        super.onResume();
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        int type = event.getType();
        // Type 0 passes service start-up to StartupHandler whether or not an exit is in progress.
        if (type == 0) {
            StartupHandler.onServiceInited();
        }
        // Finish the exit started from the back-press dialog
        if (exiting && type == 6) {
            exiting = false;
            ManagerApp.finishExit();
        }
    }

    @Subscribe
    public void refreshResult(RefreshEvent event) {
        // Type 60 reloads settings only while net commands are enabled, while type 63 always
        // reloads them.
        if (event.getType() == 60 && AppSettings.isNetCmdEnabled()) {
            SortingHelper2.loadCloudSetting();
            AppLogger.getLogger().log("云端分拣商品范围更新");
        }
        if (event.getType() == 63) {
            SortingHelper2.loadCloudSetting();
            AppLogger.getLogger().log("云端分拣设置更新");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
