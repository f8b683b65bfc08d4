package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkProduct;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rfid.PrintHandlerOne;
import rfid.PrintHandlerTwo;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.rfid.reader.NullRfidReader;

import app.log.AppLog;

import service.OperationLogger;

import picker.ProductPicker;

import app.kitchen.AppSettings;

import scan.ScanFlags;

import scanner.BarcodeScanner;

import app.rfid.sync.RfidQueryWorker;
import cn.valririo.www.data.ProductManager;
import cn.valririo.www.log.AppLogger;
import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import search.ProductItemAdapter;
import app.sale2.SearchProductAdapter;
import app.sale2.SearchSaleProductAdapter;

import app.discount.SellingManager;

/**
 * Main product search page. It owns the keyword box and its space filter, routes scanned barcodes
 * into SellingManager.waitKeywordQueue, and sets up the RFID reader chosen in the settings.
 */
public class MainSearchFragment extends BaseFragment {
    public static String MODE_KEY = "mode";
    private SearchSaleProductAdapter listAdapter;
    private ProductFlowAdapter flowInAdapter;
    private LabelPrintAdapter labelPrintAdapter;
    private int dataType;
    private RfidQueryWorker dialogHelper;
    private SimpleWarningDialogFragment warningDialog;
    BarMenuAdapter barMenuAdapter;
    private FooterAdapter resultAdapter;
    private BaseAdapter listAdapter2;
    private ProductPicker productPicker;
    private QuickProductHelper quickProductHelper;
    private AlphaAnimation fadeAnimation;
    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.bottom_discount_dv)
    View bottomDiscountDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.bottom_discount_ll)
    LinearLayout bottomDiscountLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.cart_rl)
    LinearLayout cartRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.clear_btn)
    Button clearBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.clear_ib)
    ImageButton clearIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.correct_stock_btn)
    Button correctStockBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_iv)
    ImageView couponIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_ll)
    LinearLayout couponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_tv)
    TextView couponTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_detail_ll)
    LinearLayout customerDetailLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_dv)
    View customerDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_iv)
    ImageView customerIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_rl)
    RelativeLayout customerRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discard_history_tv)
    TextView discard_history_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_tv)
    TextView discountTv;
    private SideCustomerLoginFragment customerLoginFragment;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.exchange_btn)
    Button exchangeBtn;
    private SideCustomerFullInfoFragment sideCustomerFragment;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_ctg_tv)
    TextView flow_in_ctg_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_expired_tv)
    TextView flow_in_expired_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_gift_qty_tv)
    TextView flow_in_gift_qty_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_goods_number_tv)
    TextView flow_in_goods_number_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_header_ll)
    LinearLayout flow_in_header_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_last_price_tv)
    TextView flow_in_last_price_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_mfd_tv)
    TextView flow_in_mfd_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_shelf_life_tv)
    TextView flow_in_shelf_life_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_subtotal_tv)
    TextView flow_in_subtotal_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_supplier_tv)
    TextView flow_in_supplier_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.flow_in_unit_tv)
    TextView flow_in_unit_tv;
    private int currentPage;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.general_header_ll)
    LinearLayout general_header_ll;
    private boolean customerLoginPending;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.hang_btn)
    Button hangBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.hang_dv)
    View hangDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.help_tv)
    TextView helpTv;
    private List<Fragment> fragmentList;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_10_tv)
    TextView info10Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_11_tv)
    TextView info11Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_1_tv)
    TextView info1Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_2_tv)
    TextView info2Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_3_tv)
    TextView info3Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_4_tv)
    TextView info4Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_5_tv)
    TextView info5Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_6_tv)
    TextView info6Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_7_tv)
    TextView info7Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_8_tv)
    TextView info8Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_9_tv)
    TextView info9Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.info_qty_tv)
    TextView infoQtyTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.ivRfidRead)
    ImageView ivRfidRead;
    private PopupWindow popupWindow;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.keyword_et)
    EditText keywordEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.keyword_ll)
    LinearLayout keyword_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.label_print_ll)
    RelativeLayout labelPrintLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.label_print_tv)
    AutofitTextView labelPrintTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.login_tv)
    TextView loginTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.logo_dv)
    View logoDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.logo_iv)
    ImageView logo_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.main_bar_ll)
    LinearLayout mainBarLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.main_search_bottom_ll)
    LinearLayout mainSearchBottomLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.menu_rv)
    RecyclerView menu_rv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.mode_ll)
    LinearLayout modeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.mode_no_code_ib)
    ImageButton modeNoCodeIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.mode_tv)
    TextView modeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.mode_no_barcode_ib)
    ImageButton mode_no_barcode_ib;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.mode_no_barcode_line)
    View mode_no_barcode_line;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.name_tv)
    TextView nameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.net_state_ib)
    ImageButton netStateIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.next_step_tv)
    TextView nextStepTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_label_iv)
    ImageView print_label_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pro_left_iv)
    ImageView proLeftIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pro_ll)
    LinearLayout proLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pro_right_iv)
    ImageView proRightIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pro_tv)
    TextView proTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.promotion_recommend_tv)
    public TextView promotionRecommendTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.qty_tv)
    TextView qtyTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.quick_cash_dv)
    View quick_cash_dv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.quick_cash_fl)
    FrameLayout quick_cash_fl;
    private boolean hasPendingSearch;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.sale_ls)
    ListView saleLs;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.scan_mode_ib)
    ImageButton scanModeIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.scan_mode_rl)
    RelativeLayout scan_mode_rl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.scan_mode_tv)
    TextView scan_mode_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.search_ib)
    ImageButton searchIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.setting_tv)
    TextView setting_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.symbol_tv)
    TextView symbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.time_filter_ll)
    LinearLayout timeFilterLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.time_filter_unselect_tv)
    TextView timeFilterUnselectTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.title_rl)
    LinearLayout titleRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.trace_code_tv)
    TextView trace_code_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.tv_jian)
    TextView tvJian;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.tv_kuan)
    TextView tvKuan;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.tv_zone)
    TextView tvZone;
    private int counter;
    private long lastRequestTime;
    private List<SdkProduct> sdkProducts;
    private ProductItemAdapter productAdapter;
    private SearchProductAdapter cacheHelper;
    /**
     * Starts at -1, before any position has been stored.
     */
    private int lastSelectedPosition = -1;
    private SyncProductSN matchedSyncProductSN = null;
    private int currentMode = 1;

    /**
     * Swallows a single space typed into an empty keyword box and hands it to the activity's
     * onEmptySpaceInput instead. The check only matches when the inserted text is exactly one
     * space and the box is empty. A space typed after other text, or pasted along with other
     * characters, passes through unchanged.
     */
    private InputFilter spaceFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // 输入框为空时输入的空格不写入，交给界面处理
            if (source.toString().equals(" ") && keywordEt.length() == 0) {
                ((MainActivity) requireActivity()).onEmptySpaceInput();
                // Returning an empty string drops the space, so the box stays empty. Every other
                // input is returned as is and accepted.
                source = "";
            }
            return source;
        }
    };
    public boolean isWideScreen = false;
    private long lastClickTime = -1;
    private AtomicInteger packPendingCount = new AtomicInteger(0);
    private AtomicInteger pendingSearchCount = new AtomicInteger(0);
    private StringBuilder textBuffer = new StringBuilder(32);
    private int pageSize = 1;
    private int defaultSelectionTop = 0;
    ProductManager dataManager = ProductManager.getInstance();
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), cn.valririo.www.valririo_pos_android_new.sorting.R.anim.shake);
    private int lastMode = -1;
    private boolean hasLoaded = false;
    private String lastKeyword = "";
    /**
     * error() ignores failed reads, so only onBarcode drives the search.
     */
    private BarcodeScanner.BarcodeListener barcodeListener = new BarcodeScanner.BarcodeListener() {

        @Override
        public void error(String barcode) {

        }

        @Override
        public void onBarcode(String barcode) {
            // Empty barcodes are ignored, and so are barcodes that arrive while the fragment is
            // not active.
            if (!TextUtils.isEmpty(barcode) && isActive()) {
                BaseFragment currentFragment = ((MainActivity) getActivity()).currentFragment;
                // The barcode is queued only while this search page is the activity's current
                // fragment. On any other page, scanning is stopped instead of queuing input for a
                // page that isn't showing.
                if (currentFragment instanceof MainSearchFragment) {
                    // Each accepted barcode is logged before it is queued, so the operation log
                    // records it even if the later search fails.
                    OperationLogger.getInstance().log("主界面碰一下获取付款码：" + barcode);

                    // 将条码添加到等待处理的队列中
                    SellingManager.waitKeywordQueue.offer(barcode);
                    ((MainActivity) getActivity()).scheduleKeywordSearch();
                } else {
                    // Scanning is stopped on the first barcode that arrives on another page, not
                    // when that page opens.
                    BarcodeScanner.stopScan();
                }
            }
        }
    };

    /**
     * Returns false when the host is not a BaseActivity, which also covers a detached fragment
     * whose activity is null. Otherwise it reports whether the current fragment is the pay screen.
     */
    private boolean isPayFragmentShown() {
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }
        BaseFragment currentFragment = ((BaseActivity) getActivity()).currentFragment;
        return currentFragment instanceof PayFragment;
    }

    /**
     * Clears the keyword box, moves the caret to the start and gives the box focus without leaving
     * the soft keyboard up. The keyboard is hidden in a posted runnable, so it runs after the
     * focus calls above have been handled.
     */
    private void requestKeywordFocus() {
        disableSoftInput();
        // 设置输入框文本并请求焦点
        keywordEt.setText("");
        keywordEt.requestFocus();
        keywordEt.setSelection(0);
        keywordEt.requestFocus();
        ClickUtil.focusEditText(keywordEt);
        keywordEt.post(() -> hideKeyboard());
        AppLog.log("keywordEtRequestFocus");
    }

    /**
     * Shows the scan-mode button only when scanning is not disabled and count is positive. Zero or
     * a negative count hides it. Nothing is touched while the fragment is inactive.
     */
    private void updateScanModeVisibility(int count) {
        if (!isActive()) return;

        if (ScanFlags.disabled || count <= 0) {
            scanModeIb.setVisibility(View.GONE); // 如果两种条件任一满足，则隐藏扫描模式按钮
        } else {
            scanModeIb.setVisibility(View.VISIBLE); // 否则显示扫描模式按钮
        }
    }

    /**
     * Decides what to do with text captured by a delayed pre-search. delayMs is only meaningful if
     * executionTimestamp was also taken from SystemClock.uptimeMillis(). For example, a stamp of
     * 10000 read at 10150 logs delayMs=150.
     */
    private void handlePresearchResult(long executionTimestamp, String scannedText) {
        // 计算延迟执行的耗时
        long delayMs = SystemClock.uptimeMillis() - executionTimestamp;

        // 从键盘输入框中获取文本
        String etText = keywordEt.getText().toString();

        // 记录有关扫描和搜索过程的调试信息
        AppLogger.log(tag, "scanTrace preSearchKeywords delayedRun delayMs=", delayMs,
                ", captured=", scannedText,
                ", capturedLen=", scannedText.length(),
                ", waitSize=", SellingManager.waitKeywordQueue.size(),
                ", waitPeek=", SellingManager.waitKeywordQueue.peek(),
                ", etText=", etText);

        // 如果键盘输入框为空，则启动搜索或将捕获的文本添加到等待队列中
        if (etText.trim().isEmpty()) {
            // With a blank box and nothing queued, the captured text is searched at once. The
            // trim() check means a box holding only spaces still counts as blank.
            if (SellingManager.waitKeywordQueue.size() == 0) {
                AppLogger.log(tag, "scanTrace preSearchKeywords directSearch captured=", scannedText);
                searchByInput(scannedText); // 直接搜索捕获的文本
            } else {
                AppLogger.log(tag, "scanTrace preSearchKeywords enqueueCapturedThenHandleNext captured=", scannedText,
                        ", waitSizeBefore=", SellingManager.waitKeywordQueue.size(),
                        ", waitPeek=", SellingManager.waitKeywordQueue.peek());
                // When barcodes are already waiting, the captured text goes to the tail so the
                // earlier ones are handled first. Only then is the next queued barcode triggered.
                SellingManager.waitKeywordQueue.offer(scannedText); // 将捕获的文本添加到等待队列
                ((MainActivity) getActivity()).handleNextBarcode(); // 调用主要活动的下一个条形码处理器
            }
        } else {
            // While the box holds typed text, the captured text is only queued. Nothing here
            // triggers the queue, so it waits until something else drains it.
            AppLogger.log(tag, "scanTrace preSearchKeywords enqueueCapturedBecauseEtNotEmpty captured=", scannedText,
                    ", etText=", etText,
                    ", waitSizeBefore=", SellingManager.waitKeywordQueue.size());
            SellingManager.waitKeywordQueue.offer(scannedText); // 将捕获的文本添加到等待队列（输入框非空）
        }
    }

    /**
     * customerLoginFragment is only called when the side-customer option is on, so it must be set
     * whenever that option is enabled.
     */
    private void onFragmentInvisible() {
        if (AppConfig.sideCustomerEnabled) {
            customerLoginFragment.onParentInvisible();
        }
        // The RFID read is stopped and its warning dialog dismissed whenever the page becomes
        // invisible. This keeps a reader from running behind another screen.
        stopRfidRead(false);
        dismissRfidWarnDialog(tag + " onInvisible");
    }


    /**
     * Builds the RFID reader chosen by the box type setting. Type 1 gives PrintHandlerOne, type 2
     * gives PrintHandlerTwo, and any other value gives NullRfidReader. Because of this,
     * RamStatic.rfidReader is never null afterwards and start() can be called without a check.
     */
    private void createSaleController() {
        // The previous reader is released before the new one is assigned, so two readers are not
        // left running at once.
        releaseRfidReader();
        if (AppSettings.getSelfSaleIdentificationBoxType() == 1) {
            RamStatic.rfidReader = new PrintHandlerOne(); // 创建 PrintHandlerOne 实例
        } else if (AppSettings.getSelfSaleIdentificationBoxType() == 2) {
            RamStatic.rfidReader = new PrintHandlerTwo(); // 创建 PrintHandlerTwo 实例
        } else {
            RamStatic.rfidReader = new NullRfidReader(); // 创建 NullRfidReader 实例作为默认值
        }
        // start() runs for every branch, including NullRfidReader.
        RamStatic.rfidReader.start();
    }
}
