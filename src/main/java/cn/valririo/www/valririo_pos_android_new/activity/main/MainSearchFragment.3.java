package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkProduct;

import app.listener.ProductSaleListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.config2.SessionState;
import app.kitchen.AppSettings;
import app.db.ProductDao;
import app.db.ProductSnDao;
import cn.valririo.www.log.AppLogger;
import app.rfid.sync.RfidQueryWorker;
import app.sale2.SearchSaleListAdapter;
import app.discount.SellingData;
import app.discount.SellingManager;
import display.PriceDisplay;
import badge.BadgeCounter;
import app.sale2.ProductFlowAdapter;
import app.groupbuy.GroupBuyHandler;
import logger.FileLogger;
import app.rfid.reader.NullRfidReader;
import app.log.AppLog;

/**
 * 商品搜索栏Fragment，包含搜索栏、购物车信息栏以及会员侧边栏。
 */

public class MainSearchFragment extends BaseFragment {
    public static String MODE_KEY = "mode";

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;//收银界面的侧边栏，会员登录界面、会员详情界面

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.amount_tv)
    AutofitTextView amountTv;//实收
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.qty_tv)
    TextView qtyTv;//商品总数量
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.subtotal_tv)
    TextView subtotalTv;//商品小计

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_tv)
    TextView discountTv;//折扣
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.clear_btn)
    Button clearBtn;//清空
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.hang_btn)
    Button hangBtn;//挂单
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.checkout_ll)
    LinearLayout checkoutLl;

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.keyword_et)
    EditText keywordEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.ivRfidRead)
    ImageView ivRfidRead;//读卡

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.hang_dv)
    View hangDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.sale_ls)
    ListView saleLs;

    private SideCustomerLoginFragment customerLoginFragment;
    private SideCustomerFullInfoFragment sideCustomerFragment;

    private boolean customerLoginPending;

    private List<SdkProduct> sdkProducts;
    private SimpleWarningDialogFragment warningDialog;
    public List<CheckedPassProduct> checkedPassProducts;
    private List<PassProduct> passProducts;
    private RfidQueryWorker dialogHelper;

    private SearchSaleListAdapter productAdapter;

    BarMenuAdapter barMenuAdapter;

    private int lastSelectedPosition = -1;
    private SyncProductSN matchedSyncProductSN = null;
    //当前模式
    private int currentMode = 1;
    //扫码扫描内容临时变量
    private StringBuilder keywordBuilder = new StringBuilder(32);

    private int pageSize = 1;

    private long lastRequestTime;
    private boolean hasPendingSearch;

    private ProductFlowAdapter flowInAdapter;

    private int counter;

    private int defaultSelectionTop = 0;

    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getContext(), R.anim.shake);
    private String lastKeyword = "";

    /**
     * 显示更新数据
     */
    private void showSellingData() {
        long startMs = SystemClock.uptimeMillis();
        AppLogger.trace(tag, "scanTrace showSellingData start resultSize=", RamStatic.currentSale.sellingData.products.size(), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        SellingData sellingData = RamStatic.currentSale.sellingData;

        //计算原价总额
        BigDecimal orginalAmount = BigDecimal.ZERO;
        for (Product product : sellingData.products) {
            orginalAmount = orginalAmount.add(product.getOriginalAmount());
        }

        BigDecimal acutalAmount = RamStatic.currentSale.getNetAmount();

        //实收 应付
        amountTv.setText(NumberUtil2.format(acutalAmount));

        //商品总数量
        qtyTv.setText(NumberUtil2.format(sellingData.totalQuantity));
        //商品总计
        subtotalTv.setText(NumberUtil2.format(orginalAmount));
        //折扣
        BigDecimal discount = orginalAmount.subtract(sellingData.totalAmount);
        if (RamStatic.currentSale.hasAppointment && sellingData.appointment != null && sellingData.appointment.getPrepayAount() != null) {
            discount = discount.subtract(sellingData.appointment.getPrepayAount());
        }
        discountTv.setText(NumberUtil2.format(discount));

        //更新列表
        long adapterStartMs = SystemClock.uptimeMillis();
        // A new adapter is built on every refresh over the live products list of the current sale.
        productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.products);
        setSaleListAdapter(productAdapter);
        boolean pendingSelected = applyPendingSelection();
        AppLogger.trace(tag, "scanTrace showSellingData adapter costMs=", (SystemClock.uptimeMillis() - adapterStartMs), ", resultSize=", sellingData.products.size(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs));

        refreshInfoViews();

        // Reset to visible on every call because the empty-cart branch with saleMode 2 hides the
        // whole row.
        clearHangLl.setVisibility(View.VISIBLE);

        //显示或者隐藏清空、结算按钮和挂单、取单按钮
        if (sellingData.products.size() > 0) {
            checkoutLl.setEnabled(true);

            clearBtn.setVisibility(View.VISIBLE);

            // Selling changes are pushed only while the cart holds items.
            if (AppConfig.syncSellingOnChange) {
                AppSettings.onSellingChanged();
            }

            if (RamStatic.currentSale.saleMode == 1 && AppConfig.hangMode == 0) {
                hangDv.setVisibility(View.VISIBLE);
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(R.string.hang);
            } else {
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.GONE);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearBtn.setVisibility(View.GONE);
            hangDv.setVisibility(View.GONE);
            int saleMode = RamStatic.currentSale.saleMode;
            if (saleMode == 1) {
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(R.string.get_hang);
            } else if (saleMode == 2) {
                clearHangLl.setVisibility(View.GONE);
            } else {
                hangBtn.setVisibility(View.GONE);
            }
        }

        //重新选中焦点
        if (isVisible()) {
            AppLog.info("MSF keywordEtRequestFocus");
            long postStartMs = SystemClock.uptimeMillis();
            // Posted to the list's queue so focus and selection run after the new adapter set
            // above has been handled.
            saleLs.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.trace(tag, "scanTrace showSellingData focusRunnable delayMs=", (SystemClock.uptimeMillis() - postStartMs), ", waitSize=", SellingManager.pendingLines.size(), ", etBefore=", keywordEt.getText().toString());
                    // When applyPendingSelection already placed the selection, focusSaleList is
                    // skipped so its focused or default position does not override it; the keyword
                    // field gets focus either way.
                    if (!pendingSelected) {
                        focusSaleList();
                    }
                    requestKeywordFocus();
                    AppLogger.trace(tag, "scanTrace showSellingData focusRunnable afterFocus etText=", keywordEt.getText().toString(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs));
                }
            });
        }

        Product product = RamStatic.currentSale.lastChangedProduct;
        if (product != null) {
            PriceDisplay.show("s1", NumberUtil2.format(product.getSdkProduct().getSellPrice()));
        }

        updateDiscountEnabled();

        AppLogger.trace(tag, "scanTrace showSellingData end costMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size());
    }

    private void releaseRfidReader() {
        // The reader is swapped for a NullRfidReader after teardown, so later calls on
        // RamStatic.rfidReader land on that object instead of a destroyed one.
        if (RamStatic.rfidReader != null) {
            RamStatic.rfidReader.release();
            RamStatic.rfidReader.stopRead();
            RamStatic.rfidReader.destroy();
            RamStatic.rfidReader = new NullRfidReader();
        }
    }

    /**
     * 禁止软键盘弹出
     */
    private void disableSoftInput() {
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.setShowSoftInputOnFocus(false);
    }

    private void dismissRfidWarnDialog(String reason) {
        if (warningDialog != null) {
            try {
                // Dismiss failures are ignored; the field is cleared anyway so the same dialog is
                // never dismissed twice, and the log line is written only when a dialog existed.
                warningDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            warningDialog = null;
            FileLogger.getInstance().log(tag, "dismiss rfid warn dialog: " + reason);
        }
    }

    private void clearSaleState() {
        // The login panel is reset only while the side pager is visible; customerLoginFragment
        // must be set by then.
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            customerSideVp.setScrollable(false);
            customerLoginFragment.clearInput();
            customerLoginFragment.resetView();
        }
        RamStatic.currentSale.resetSellingState();
        RamStatic.currentSale.sellingData.sideCustomer = null;
        RamStatic.currentSale.sellingData.sideCustomerInfo = null;
        RamStatic.currentSale.sellingData.sideCustomerExtra = null;
    }

    /**
     * lastRequestTime holds the selling uid saved by saveSalePosition, with 0 meaning none.
     * Returns the index of the line with that uid, or -1 when absent or when sale data is missing.
     */
    private int findSavedPosition() {
        if (lastRequestTime == 0 || RamStatic.currentSale == null || RamStatic.currentSale.sellingData == null) {
            return -1;
        }
        List<Product> products = RamStatic.currentSale.sellingData.products;
        if (products == null) {
            return -1;
        }

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product != null && product.getSellingUid() == lastRequestTime) {
                return i;
            }
        }

        return -1;
    }

    private void retryRfidRead() {
        // A missing or null-object reader gets one attempt at creation through updateRfidState
        // before giving up with a toast.
        if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
            updateRfidState();
        }

        if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
            updateRfidAlpha();
            showToast(R.string.module_is_not_initialized);
            return;
        }

        // A created but unconnected reader triggers another setup pass; the user is told to retry
        // rather than reading being started.
        if (!RamStatic.rfidReader.isConnected()) {
            updateRfidState();
            updateRfidAlpha();
            showToast(R.string.rfid_reader_connecting_retry);
            return;
        }

        RamStatic.rfidReader.startRead();
        // The icon alpha follows isReading, so it is re-read at 120 ms and 500 ms after startRead
        // to pick up the reader's state.
        ivRfidRead.postDelayed(() -> updateRfidAlpha(), 120);
        ivRfidRead.postDelayed(() -> updateRfidAlpha(), 500);
    }

    /**
     * With close set, the reader is also released, but unlike releaseRfidReader it stays in
     * RamStatic and is not replaced.
     */
    private void stopRfidRead(boolean close) {
        if (RamStatic.rfidReader != null) {
            //停止读取rfid
            RamStatic.rfidReader.stopRead();
            //释放rfid
            if (close) {
                RamStatic.rfidReader.release();
            }
        }

        updateRfidAlpha();
    }

    public static MainSearchFragment newInstance(int mode) {

        Bundle args = new Bundle();
        args.putInt(MainSearchFragment.MODE_KEY, mode);

        MainSearchFragment fragment = new MainSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param rawSaleListPosition 原始的选中的sale list行数，表示第几条
     * @return 该行对应的商品，没有则返回null
     */
    private Product getProductAt(int rawSaleListPosition) {
        // Returns null for a negative or out-of-range row and when the sale, its data or its
        // product list is null.
        if (rawSaleListPosition >= 0 && RamStatic.currentSale != null && RamStatic.currentSale.sellingData != null && RamStatic.currentSale.sellingData.products != null && rawSaleListPosition < RamStatic.currentSale.sellingData.products.size()) {
            Product product = RamStatic.currentSale.sellingData.products.get(rawSaleListPosition);
            return product;
        } else {
            return null;
        }
    }

    /**
     * 更新rfid读卡器的显示Alpha
     */
    private void updateRfidAlpha() {
        // Fully opaque only while a reader exists and is reading; 0.4 otherwise, including with no
        // reader.
        float alpha = RamStatic.rfidReader != null && RamStatic.rfidReader.isReading() ? 1f : 0.4f;
        ivRfidRead.setAlpha(alpha);
    }

    private void requestStockUpdate() {
        // Input stays disabled until openStoreStock re-enables it on the stock response, tagged
        // tag + "update-stock".
        keywordEt.setEnabled(false);
        SessionState.requestStock(tag, defaultSelectionTop);
        addRequestTag(tag + "update-stock");
        AppLog.info("onHttpRespond 00 data = " + tag + "update-stock");
    }

    /**
     * 更新售卖信息到UI
     *
     * @param orginalAmount
     * @param discount
     */
    private void updateSummary(BigDecimal orginalAmount, BigDecimal discount) {

        // Shows the number of funProducts entries, not a summed quantity as showSellingData does.
        qtyTv.setText(RamStatic.currentSale.funProducts.size() + "");

        subtotalTv.setText(NumberUtil2.format(orginalAmount));
        // Without that permission, mode 4 masks the discount as "**".
        if (!RamStatic.hasAuth(1487215197754462327L) && RamStatic.currentSale.saleMode == 4) {
            discountTv.setText("**");
        } else {
            discountTv.setText(NumberUtil2.format(discount));
        }
    }

    /**
     * 非搜商品，去往登录会员界面
     */
    private void goToCustomerLogin() {

        AppLog.info("go2CustomerLogin 111");
        // Created once; the bottom height is set only at creation.
        if (sideCustomerFragment == null) {
            sideCustomerFragment = SideCustomerFullInfoFragment.newInstance();

            //主界面底部布局高度
            int bottomH = getDimen(R.dimen.main_search_bottom_ll_height);
            sideCustomerFragment.setBottomHeight(bottomH);
        }

        //显示会员界面
        customerSideVp.setCurrentItem(1, true);
        sideCustomerFragment.setLoggedIn(customerLoginFragment.isLoggedIn());

        // After 500 ms the info is refreshed when not logged in and swiping is re-enabled; the
        // pager is null-checked because the view may be gone by then.
        customerSideVp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!customerLoginFragment.isLoggedIn()) {
                    sideCustomerFragment.refreshCustomerInfo();
                }
                if (customerSideVp != null) {
                    customerSideVp.setScrollable(true);
                }
            }
        }, 500);
    }

    /**
     * 打开二维码扫码界面
     */
    private void openQrCodeScan() {
        if (AppConfig.faceDetectLockCamera) {
            showToast(R.string.face_detect_lock_camera);
        } else {
            SearchQrCodeFragment searchQrCodeFragment = SearchQrCodeFragment.newInstance(0);
            ((BaseActivity) getActivity()).addFragment(searchQrCodeFragment);
        }
    }

    /**
     * 更新rfid读卡器显示、隐藏
     */
    private void updateRfidState() {
        // Only host modes 0 and 2 manage the reader here. count is 1 when no real reader exists.
        if (AppConfig.rfidHostMode == 2 || AppConfig.rfidHostMode == 0) {
            int count = 0;
            if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
                count++;
            }
            if (AppSettings.getRfidReaderType() == 1) {
                //无线 扫码卡
                if (!TextUtils.equals(AppConfig.wirelessReaderConfig, lastKeyword) || DeviceUtil.isIntegratedDevice() && !RamStatic.rfidReader.isConnected() || count != 0) {
                    lastKeyword = AppConfig.wirelessReaderConfig;
                    createSaleController();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else if (AppSettings.getRfidReaderType() == 2) {
                //有线 扫码器
                if (!TextUtils.equals(AppConfig.wiredReaderConfig, lastKeyword) || DeviceUtil.isIntegratedDevice() && !RamStatic.rfidReader.isConnected() || count != 0) {
                    lastKeyword = AppConfig.wiredReaderConfig;
                    createSaleController();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else {
                //开关关闭
                releaseRfidReader();
                ivRfidRead.setVisibility(View.GONE);
            }
        }
    }


    private void prepareCustomerLogin() {
        customerLoginPending = true;
        RamStatic.currentSale.sellingData.sideCustomerExtra = null;
        // The logged-in member becomes the side customer, and stale extras are cleared before the
        // side panel opens.
        RamStatic.currentSale.sellingData.sideCustomer = RamStatic.currentSale.sellingData.loginMember;
        goToCustomerLogin();
    }

    /**
     * 打开商品库存
     */
    private void openStoreStock() {

        hideLoading();
        keywordEt.setEnabled(true);
        showToast(R.string.get_stock_ok);

        //记录库存更新时间
        SessionState.lastStockTime = System.currentTimeMillis();

        SearchStoreStockFragment searchStoreStockFragment = SearchStoreStockFragment.newInstance();
        ((BaseActivity) getActivity()).addFragment(searchStoreStockFragment);
    }

    //收银界面侧边栏，返回上一级界面
    public void goSideBack() {
        AppLog.debug(tag, "goSideBack");
        //当前是会员登录界面，或者客户详情界面
        if (customerSideVp.getCurrentItem() != 0) {
            customerSideVp.setCurrentItem(0, true);
            customerSideVp.setScrollable(false);
        } else {
            //清除销售数据
            clearSaleState();
        }
    }

    /**
     * 更新菜单角标
     */
    public void refreshCartBadge() {
        if(getActivity() != null){
            // Runs on the UI thread so it can be called from any thread; skipped when detached. A
            // count of 0 or less removes badge 1.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int cartCount = BadgeCounter.getCount();
                    if (cartCount > 0) {
                        barMenuAdapter.setBadge(1, String.valueOf(cartCount));
                    } else {
                        barMenuAdapter.setBadge(1, null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onBackPressed3() {
        //关闭侧边栏
        MainActivity mainActivity = (MainActivity) getActivity();
        // Back order: top popup, then the current child fragment, then the child back stack. The
        // stack is popped only above one entry so the root stays, and currentFragment is re-read
        // from content_ll afterwards.
        if (mainActivity.closeTopPopup()) {
            return true;
        }

        if (this.currentFragment != null && this.currentFragment.onBackPressed3()) {
            return true;
        } else {
            FragmentManager childFragmentManager = getChildFragmentManager();
            int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
            AppLog.info("BaseActivity backStackEntryCount = " + backStackEntryCount);
            if (backStackEntryCount > 1) {
                boolean popResult = childFragmentManager.popBackStackImmediate();
                AppLog.info("BaseActivity popResult = " + popResult);
                this.currentFragment = (BaseFragment) childFragmentManager.findFragmentById(R.id.content_ll);
                AppLog.info("BaseActivity onBackPressed222 currentFragment = " + this.currentFragment);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();

        requestKeywordFocus();
    }

    /**
     * 预处理搜索关键字
     */
    public void preSearchKeywords() {
        long startMs = SystemClock.uptimeMillis();
        String keyword = keywordEt.getText().toString();
        FileLogger.getInstance().log(tag + "preSearchKeywords:" + keyword);
        AppLogger.trace(tag, "scanTrace preSearchKeywords capture keyword=", keyword, ", len=", keyword.length(), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        // Clearing must follow the capture; the opposite order would hand an empty string to
        // handlePresearchResult.
        clearKeyword();
        AppLogger.trace(tag, "scanTrace preSearchKeywords afterClear elapsedMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        // The keyword is captured before clearKeyword empties the field and is carried into the
        // delayed call, so scans arriving in the next 30 ms start in an empty field and do not
        // merge with this keyword.
        keywordEt.postDelayed(() -> handlePresearchResult(startMs, keyword), 30L);
    }

    /**
     * 记录当前列表的滚动位置和首个可见商品
     */
    public void saveSalePosition() {

        // Saves the first visible row, its pixel offset below the top padding and its selling uid,
        // and only when the list has rows. A first child at top 40 with padding 16 gives 24;
        // scrolled partly out it is negative.
        if (saleLs != null && saleLs.getCount() > 0) {
            lastSelectedPosition = saleLs.getFirstVisiblePosition();
            //首个View
            View firstView = saleLs.getChildAt(0);
            counter = firstView == null ? 0 : firstView.getTop() - saleLs.getPaddingTop();

            Product product = getProductAt(lastSelectedPosition);
            lastRequestTime = product == null ? 0 : product.getSellingUid();
            hasPendingSearch = true;
        }
    }

    /**
     * 聚焦软键盘输入
     */
    public void focusKeywordInput() {
        // The soft keyboard stays hidden while the field takes focus, so scanner input goes
        // straight into it.
        disableSoftInput();
        keywordEt.requestFocus();
        ClickUtil.hideKeyboard(keywordEt);
    }

    /**
     * 手动获取列表焦点
     */
    public void focusSaleList() {
        if (!saleLs.isFocused()) {
            saleLs.requestFocusFromTouch();
        }
        //需要定位到具体选中的product
        int focusedPosition = -1;
        if (requireActivity() instanceof MainActivity) {
            focusedPosition = ((MainActivity) requireActivity()).focusedPosition;
        }
        // The activity's focusedPosition is one-shot: it is reset to -1 once applied, and later
        // calls fall back to the default selection.
        if (focusedPosition > -1) {
            saleLs.setSelection(focusedPosition);
            ((MainActivity) requireActivity()).focusedPosition = -1;
            return;
        }

        saleLs.setSelection(ProductSaleListener.getDefaultSelection());
    }

    /**
     * 清空客户相关信息，会员相关
     */
    public void clearCustomerState() {
        // Requests queued under these tags are cancelled before the member data is cleared.
        ManagerApp.getRequestQueue().cancelAll(tag + "searchCustomers");
        ManagerApp.getRequestQueue().cancelAll(tag + "customerAttachedInfo");
        ManagerApp.getRequestQueue().cancelAll(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
        checkedPassProducts = null;

        RamStatic.currentSale.sellingData.sideCustomer = null;
        RamStatic.currentSale.sellingData.customerAttachedInfo = null;
        RamStatic.currentSale.sellingData.customerPassProducts = null;
        RamStatic.currentSale.sellingData.customerCoupons = null;
        RamStatic.currentSale.sellingData.customerPoints = null;
        RamStatic.currentSale.sellingData.customerPointsRule = null;
        RamStatic.currentSale.sellingData.customerTags = null;
        RamStatic.currentSale.sellingData.customerCategory = null;


        if (customerLoginFragment != null) {
            customerLoginFragment.clearCustomer();
        }
    }

    /**
     * 输入框触发搜索
     */
    public void searchFromInput() {
        String keyword = keywordEt.getText().toString();
        FileLogger.getInstance().log(tag + "searchKeywords:" + keyword);
        searchByInput(SellingManager.splitRemarkLines(keyword));
    }

    /**
     * 搜索关键字
     *
     * @param keyword      关键字输入
     * @param indexOfTable 索引
     */
    public void searchKeywords(String keyword, int indexOfTable) {

        AppLog.info("searchKeywords keyword = " + keyword);
        //不处理空内容
        if (StringUtils.isBlank(keyword))
            return;

        long startMs = SystemClock.uptimeMillis();
        AppLogger.trace(tag, "scanTrace searchKeywords start keyword=", keyword, ", len=", keyword.length(), ", type=", indexOfTable, ", waitSize=", SellingManager.pendingLines.size());
        FileLogger.getInstance().log(tag + "searchKeywords = " + keyword + ",type = " + indexOfTable);

        final ProductDao productDao = ProductDao.getInstance();
        final String rawKeyword = keyword;
        // Invisible characters are stripped and a null result becomes ""; rawKeyword keeps the
        // input as received for the trace.
        keyword = StringUtils.defaultIfNull(StringUtils.removeInvisibleChars(keyword), "");
        final MainActivity mainActivity = (MainActivity) requireActivity();
        // Payment codes are tried before any product lookup; a consumed code clears the field.
        if (mainActivity.preHandlePayCode(keyword)) {
            clearKeyword();
            return;
        }

        // Locale.ROOT keeps the lower-casing locale-independent, so "HTTP" and "http" both count
        // as trace codes.
        if (ConfigUtil.isTraceCodeEnabled() && keyword.toLowerCase(Locale.ROOT).startsWith("http")) {
            handleTraceCode(keyword);
            return;
        }

        long tableStartMs = SystemClock.uptimeMillis();
        // At most 100 matches are fetched.
        sdkProducts = productDao.searchByKeywordLimit(keyword, indexOfTable, 100, RamStatic.currentSale.saleMode);
        AppLogger.trace(tag, "scanTrace searchKeywords tableSearch costMs=", (SystemClock.uptimeMillis() - tableStartMs), ", rawKeyword=", rawKeyword, ", sqliteKeyword=", keyword, ", resultSize=", sdkProducts.size(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size());
        // With no match the fallbacks run in turn: serial number, product code, payment code,
        // group-buy code, then "not found". A handled group-buy code returns without clearing the
        // field.
        if (sdkProducts.size() == 0) {
            //匹配序列号
            if (ConfigUtil.isSerialNumberEnabled()) {
                matchedSyncProductSN = ProductSnDao.getInstance().findBySn(keyword);
                if (matchedSyncProductSN != null) {
                    //found
                    final Cursor cursor = productDao.queryByCategory("" + matchedSyncProductSN.getProductUid(), 9, -999L, RamStatic.currentSale.saleMode);
                    if (cursor != null) {
                        // readAndClose closes the cursor on success; the empty case closes it
                        // here. A serial number without a product falls through to the code
                        // search.
                        if (cursor.moveToFirst()) {
                            SdkProduct sdkProduct = productDao.readAndClose(cursor, true);
                            // A serial-numbered product is always added with quantity 1.
                            Product product = new Product(sdkProduct, BigDecimal.ONE);
                            product.setEnableSn(1);
                            product.setProductSn(matchedSyncProductSN.getSn());

                            addProductToSale(product);
                            return;
                        } else {
                            cursor.close();
                        }
                    }
                }
            }

            if (!mainActivity.searchProductByCode(keyword)) {
                if (mainActivity.handlePayCode(keyword)) {
                    //清空
                    clearKeyword();
                } else {

                    //团购码搜索
                    if (GroupBuyHandler.handleGroupBuyCode(mainActivity, keyword)) {
                        return;
                    }
                    mainActivity.showNoSearchProduct(keyword);
                    //清空
                    clearKeyword();
                }
            }
        } else if (sdkProducts.size() == 1) {
            final SdkProduct sdkProduct = sdkProducts.get(0);
            addProductToSale(new Product(sdkProduct, sdkProduct.getSellMiniQty()));
        } else {
            mainActivity.showProductList(keyword, sdkProducts);
        }
    }
}
