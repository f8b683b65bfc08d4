/*
 * Drives the cashier's main search screen. It turns keyword, barcode, RFID and member-uid input
 * into product lookups, puts the products it finds into the sale held in RamStatic.currentSale,
 * and shows that sale's lines, totals and buttons. Typed or scanned text goes through
 * preSearchKeywords, handlePresearchResult and SellingManager.waitKeywordQueue into
 * searchKeywords, which adds a single match through addProductToSale or hands several matches to
 * MainActivity. Recalculated sales come back as CaculateEvent to refrushResult, which rewrites
 * salingPlus and calls showSellingData. switchMode swaps list adapters and header labels for each
 * saleMode and refuses to switch while the sale has lines. onHttpRespond handles only replies
 * whose tag this fragment registered through addRequestTag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Handler;
import android.os.Looper;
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
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkProduct;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rfid.PrintHandlerOne;
import rfid.PrintHandlerTwo;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.rfid.reader.NullRfidReader;

import app.log.AppLog;



import app.kitchen.AppSettings;

import hardware.HardwareConfig;

import scanner.BarcodeScanner;

import app.rfid.sync.RfidQueryWorker;
import app.db.ProductManager;
import cn.valririo.www.log.AppLogger;
import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import app.sale2.SearchProductAdapter;
import app.sale2.SearchSaleProductAdapter;

import app.discount.SellingManager;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import java.math.BigDecimal;
import java.util.ArrayList;
import app.stock.CaseProductChecker;
import app.config.CurrencyConfig;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import app.sale2.ScaleBarcodeHandler;
import app.kitchen.CartOperations;
import app.resource.ResourceHelper;
import app.config2.SessionState;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import androidx.fragment.app.FragmentManager;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ConfigUtil;
import config.DeviceFlags;
import app.listener.ProductSaleListener;
import java.util.Locale;
import app.db.ProductSnDao;
import app.sale2.SearchSaleListAdapter;
import app.discount.SellingData;
import display.CustomerDisplay;
import menu.MenuBadge;
import app.groupbuy.GroupBuyHandler;
import android.app.Activity;
import android.graphics.Point;
import cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickCashSearchFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.PayDialogs;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.view.AppFragmentPageAdapter;
import cn.valririo.www.vo.SdkGuider;
import app.helper.SaleHelper;
import app.kitchen.HangReceiptManager;
import app.quick.QuickProductListener;
import app.quick.QuickProductView;
import app.recommend.RecommendManager;
import butterknife.OnClick;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintAccordingTimeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintNumActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.CheckModelSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowInSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SalesModelHeaderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.hardware.printer.oject.BusinessUtils;
import business.SessionManager;
import checkout.SaleResetHelper;
import app.config.AppGlobals;
import app.event.EventRegistry;
import common.Navigator;
import stock.CaseStockService;
import android.view.KeyEvent;
import android.widget.AdapterView;
import androidx.viewpager.widget.ViewPager;
import butterknife.ButterKnife;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutCache;
import com.squareup.otto.Subscribe;
import app.config2.CustomerApi;
import service.ClientDisplayNotifier;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import app.cloud.CloudApi;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import app.kitchen.HangReceiptDao;
import app.rfid.sync.ProductRfidKt;
import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import cn.valririo.www.hardware.printer.oject.CouponPrint;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import app.db.SdkCouponManager;
import android.util.LongSparseArray;
import cn.valririo.www.valririo_pos_android_new.activity.history.discard.DiscardHistoryActivity;
import cn.valririo.www.util.SettingsUtil;
import session.SessionFlags;
import db.StockSyncManager;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import app.db.PaymentManager;
import sale.SaleCounter;

public class MainSearchFragment extends BaseFragment {
    /**
     * Bundle key for the start mode. newInstance(int) writes it, and onCreateView reads it into
     * currentMode, keeping 1 when the key is absent.
     */
    public static String MODE_KEY = "mode";
    /**
     * List adapter over funProducts that modes 4, 5 and 7 share. switchMode creates it the first
     * time one of those modes is entered and reuses it after that.
     */
    private SearchSaleProductAdapter listAdapter;
    private ProductFlowAdapter flowInAdapter;
    private LabelPrintAdapter labelPrintAdapter;
    /**
     * Holds keywordEt's input type as read in onCreateView. That read happens after the box was
     * set to TYPE_NULL there.
     */
    private int dataType;
    /**
     * RFID lookup worker for mode 2. switchMode(2) creates and starts a new one, and leaving any
     * mode calls setStopped(true) on the current one. onInputEvent queues to it the EPCs whose
     * binding status is still unknown while the sale is in mode 2.
     */
    private RfidQueryWorker dialogHelper;
    /**
     * The RFID warning dialog now on screen, or null. The dialog's own callbacks and
     * dismissRfidWarnDialog set it back to null once it goes away.
     */
    private SimpleWarningDialogFragment warningDialog;
    BarMenuAdapter barMenuAdapter;
    /**
     * Footer placed after the bar menu in one ConcatAdapter. Its single item is the discount
     * entry, which updateDiscountEnabled shows or hides.
     */
    private FooterAdapter resultAdapter;
    /**
     * The adapter currently installed on saleLs, recorded by setSaleListAdapter.
     */
    private BaseAdapter listAdapter2;
    /**
     * Quick-product panel used when AppSettings.useNewQuickProduct() is on. Each
     * initQuickProductView call builds either this panel or quickProductHelper, not both.
     */
    private QuickProductView productPicker;

    /**
     * Quick-product panel for the older setting. onActivityResult passes the ids picked for
     * request 6669 to it.
     */
    private PayDialogs quickProductHelper;
    /**
     * Blink animation for the network icon, built on first need and then reused. onDeviceEvent
     * sets its duration again on each use because the two warning states blink at different
     * speeds.
     */
    private AlphaAnimation fadeAnimation;
    /**
     * Pass products parsed from the last customerAttachedInfo reply. The
     * VALIDATE_CUSTOMER_PASS_PRODUCT reply walks this same list.
     */
    private List<PassProduct> passProducts;
    /**
     * Pass products paired with whether they can be used. It is null when the customer has none
     * and an empty list while remote validation is pending. It is filled at once when there are no
     * uids to validate, or by the validation reply, and is then copied into
     * sellingData.checkedPassProducts.
     */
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
    /**
     * Page last selected in customerSideVp. Page 0 is the login page and page 1 the full member
     * page, because fragmentList is built in that order.
     */
    private int currentPage;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.general_header_ll)
    LinearLayout general_header_ll;
    /**
     * Whether a member lookup should end by opening the full member page. prepareCustomerLogin and
     * the history_ticket reply set it, and a new member-uid event clears it. The customer replies
     * check it before calling goToCustomerLogin.
     */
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
    /**
     * Set by saveSalePosition and consumed once by applyPendingSelection, so only the next list
     * rebuild restores a saved scroll position.
     */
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
    /**
     * Pixel offset of the first visible row's top, measured below the list padding.
     * saveSalePosition saves it and setSelectionFromTop uses it, so the list returns to the same
     * scroll and not just the same row.
     */
    private int counter;
    /**
     * Selling uid of the line shown in the first visible row when the position was saved. A value
     * of 0 means there was no such line; findSavedPosition then returns -1, so the plain saved
     * position is used instead.
     */
    private long lastRequestTime;
    /**
     * Result of the last table search in searchKeywords, which asks for at most 100 rows.
     */
    private List<SdkProduct> sdkProducts;

    /**
     * List adapter over salingPlus for modes 1, 2 and 6. showSellingData builds a new one on every
     * redraw, and refreshInfoViews needs it to be non-null before it lays out the header columns.
     */
    private SearchSaleListAdapter productAdapter;
    /**
     * Adapter over funProducts for mode 3. switchMode and refreshSaleAdapter create it;
     * refreshByType and clearCustomer notify it in place.
     */
    private SearchProductAdapter cacheHelper;
    /**
     * First visible position at the time of the save. applyPendingSelection falls back to it when
     * the saved line's selling uid is no longer in the sale.
     */
    private int lastSelectedPosition = -1;
    /**
     * Last serial-number record matched by searchKeywords or onInputEvent. Its product uid selects
     * the product to add, and its serial number goes onto that product.
     */
    private SyncProductSN matchedSyncProductSN = null;
    /**
     * Mode the fragment was opened with, 1 by default. onCreateView switches to it when it is not
     * 1, and the mode button pops this page when returning to mode 1 from a page that was opened
     * in another mode.
     */
    private int currentMode = 1;

    private InputFilter spaceFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // 输入框为空时输入的空格不写入，交给界面处理
            if (source.toString().equals(" ") && keywordEt.length() == 0) {
                ((MainActivity) requireActivity()).tryCheckout();
                source = "";
            }
            return source;
        }
    };
    /**
     * Set in updateSideCustomerLayout. With the side member layout off, it is true when the screen
     * is more than 1.59 times as wide as it is high: 1920x1080 gives 1.78 and counts as wide,
     * 1024x768 gives 1.33 and does not. With the side layout on it is false.
     */
    public boolean isWideScreen = false;
    private BaseFragment currentFragment;
    /**
     * Handler on the main looper. The mode-1 stock save runs on a worker thread and posts its
     * follow-up here, and RFID hits post their searches here so they run after the event handler
     * has returned.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * In mode 3 this holds the product count from ProductDao.countAll(false). It is shown as the
     * total in the "counted/total" text of amountTv.
     */
    private long lastClickTime = -1;
    /**
     * Number of pack requests of the current stock correction still waiting for a reply. Each
     * packProduct reply decrements it, and loading ends when both this and pendingSearchCount
     * reach 0.
     */
    private AtomicInteger packPendingCount = new AtomicInteger(0);
    /**
     * Number of unpack requests of the current stock correction still waiting for a reply, counted
     * down by the unpackProduct replies. It starts at 0, so a correction with only pack items
     * finishes when the pack replies are in.
     */
    private AtomicInteger pendingSearchCount = new AtomicInteger(0);
    /**
     * Last device status read from MainActivity.getDeviceStatus(). It starts at 1, the status that
     * hides the network icon, so a first event reporting 1 changes nothing.
     */
    private int pageSize = 1;
    /**
     * Paging cursor for stock downloads. A value of 0 starts from the beginning; after a full page
     * of 1000 rows it takes the id of that page's last record, so the next request continues from
     * there.
     */
    private int defaultSelectionTop = 0;
    /**
     * Collects the downloaded stock pages. reset() runs before a new download starts, and clear()
     * runs once the last page is in.
     */
    ProductManager dataManager = ProductManager.getInstance();
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), cn.valririo.www.valririo_pos_android_new.sorting.R.anim.shake);
    /**
     * Mode passed to the previous reloadCategoryProduct call. The start value -1 counts as "not 0
     * or 1", so the first call with mode 0 or 1 shows the sale menu items.
     */
    private int lastMode = -1;
    /**
     * Set by updateZoneLabel in modes 9 and 5 when the cashier holds the permission checked there.
     * updateAmountTotals then prices those modes at buy price instead of sell price. No code in
     * this class sets it back to false.
     */
    private boolean hasLoaded = false;
    /**
     * Reader configuration string last applied by updateRfidState. When the configured string
     * differs from it, updateRfidState rebuilds the reader.
     */
    private String lastKeyword = "";
    /**
     * Receives scanner reads. A read is taken only while this fragment is active and is the
     * activity's current page: it is queued on SellingManager.waitKeywordQueue, and MainActivity
     * schedules the search. When another page is current the scanner is stopped instead. The same
     * listener is also handed to RecommendManager and SaleHelper.
     */
    private BarcodeScanner.BarcodeListener barcodeListener = new BarcodeScanner.BarcodeListener() {

        @Override
        public void error(String barcode) {

        }

        @Override
        public void onBarcode(String barcode) {
            if (!TextUtils.isEmpty(barcode) && isActive()) {
                BaseFragment currentFragment = ((MainActivity) getActivity()).currentFragment;
                if (currentFragment instanceof MainSearchFragment) {
                    AppLogger.getInstance().log("主界面碰一下获取付款码：" + barcode);

                    // 将条码添加到等待处理的队列中
                    SellingManager.waitKeywordQueue.offer(barcode);
                    ((MainActivity) getActivity()).delayKeywordSearch();
                } else {
                    BarcodeScanner.stopScan();
                }
            }
        }
    };
    private int scanCount = 0;
    //扫码扫描内容临时变量
    private StringBuilder keywordBuilder = new StringBuilder(32);
    private boolean searchFlag;
    private SearchProductAdapter checkProductAdapter;

    private boolean isAdjustToolbarCallbacks;

    SessionManager sessionManager = SessionManager.getInstance();

    private int lastPosition;
    private int pageIndex = 0;

    private String traceCode = "";
    private int pageNo = 1;

    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). checkStockRefresh downloads stock
     * again when the last refresh is older than this.
     */
    private static final long RELOAD_PRODUCT_TIME = 5 * 60 * 1000;

    /**
     * True only when the host is a BaseActivity whose current page is the pay screen. A detached
     * fragment has no activity, fails the instanceof test and gets false.
     */
    private boolean isPayFragmentShown() {
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }
        BaseFragment currentFragment = ((BaseActivity) getActivity()).currentFragment;
        return currentFragment instanceof PayFragment;
    }

    /** This search page is the activity's current page (no pay screen or other page on top). */
    private boolean isMainSellShown() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).currentFragment == this;
    }

    /**
     * Puts the caret into an empty keyword box without showing the soft keyboard. Soft input is
     * disabled before focus is requested, so taking focus cannot open the keyboard. The hide call
     * is posted so that it runs after the focus change has been handled. Any text still in the box
     * is discarded.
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
     * Shows the scan-mode button only when HardwareConfig does not disable scanning and the count
     * passed by ClickUtil's scan-mode listener is above 0. Calls that arrive while the fragment is
     * not active are ignored.
     */
    private void updateScanModeVisibility(int count) {
        if (!isActive()) return;

        if (HardwareConfig.scanDisabled || count <= 0) {
            scanModeIb.setVisibility(View.GONE); // 如果两种条件任一满足，则隐藏扫描模式按钮
        } else {
            scanModeIb.setVisibility(View.VISIBLE); // 否则显示扫描模式按钮
        }
    }

    /**
     * Runs 30 ms after preSearchKeywords emptied the box, with the text captured at that time. If
     * the box is still empty and nothing is queued, the text is searched now. If other reads are
     * queued, it goes to the tail of the queue and MainActivity takes the next read, so reads are
     * handled in arrival order. If new text arrived in the box during the 30 ms, the captured text
     * is only queued and the box keeps its new input.
     */
    private void handlePresearchResult(long executionTimestamp, String scannedText) {
        // 计算延迟执行的耗时
        long delayMs = SystemClock.uptimeMillis() - executionTimestamp;

        // 从键盘输入框中获取文本
        String etText = keywordEt.getText().toString();

        // 记录有关扫描和搜索过程的调试信息
        AppLogger.log(tagPrefix, "scanTrace preSearchKeywords delayedRun delayMs=", delayMs,
                ", captured=", scannedText,
                ", capturedLen=", scannedText.length(),
                ", waitSize=", SellingManager.waitKeywordQueue.size(),
                ", waitPeek=", SellingManager.waitKeywordQueue.peek(),
                ", etText=", etText);

        // 如果键盘输入框为空，则启动搜索或将捕获的文本添加到等待队列中
        if (etText.trim().isEmpty()) {
            if (SellingManager.waitKeywordQueue.size() == 0) {
                AppLogger.log(tagPrefix, "scanTrace preSearchKeywords directSearch captured=", scannedText);
                searchByInput(scannedText); // 直接搜索捕获的文本
            } else {
                AppLogger.log(tagPrefix, "scanTrace preSearchKeywords enqueueCapturedThenHandleNext captured=", scannedText,
                        ", waitSizeBefore=", SellingManager.waitKeywordQueue.size(),
                        ", waitPeek=", SellingManager.waitKeywordQueue.peek());
                SellingManager.waitKeywordQueue.offer(scannedText); // 将捕获的文本添加到等待队列
                ((MainActivity) getActivity()).handleNextBarcode(); // 调用主要活动的下一个条形码处理器
            }
        } else {
            AppLogger.log(tagPrefix, "scanTrace preSearchKeywords enqueueCapturedBecauseEtNotEmpty captured=", scannedText,
                    ", etText=", etText,
                    ", waitSizeBefore=", SellingManager.waitKeywordQueue.size());
            SellingManager.waitKeywordQueue.offer(scannedText); // 将捕获的文本添加到等待队列（输入框非空）
        }
    }

    /**
     * Stops RFID reading without releasing the reader and closes any RFID warning, so nothing
     * reads or warns while the page is hidden or paused. onPause and onHiddenChanged call it.
     */
    private void onFragmentInvisible() {
        if (AppConfig.sideCustomerEnabled) {
            customerLoginFragment.onParentInvisible();
        }
        stopRfidRead(false);
        dismissRfidWarnDialog(tagPrefix + " onInvisible");
    }

    /**
     * Replaces the shared RamStatic.rfidReader. The old reader is shut down first, then box type 1
     * or 2 picks a handler class and any other value gets a NullRfidReader.
     */
    private void createSaleController() {
        releaseRfidReader();
        if (AppSettings.getSelfSaleIdentificationBoxType() == 1) {
            RamStatic.rfidReader = new PrintHandlerOne(); // 创建 PrintHandlerOne 实例
        } else if (AppSettings.getSelfSaleIdentificationBoxType() == 2) {
            RamStatic.rfidReader = new PrintHandlerTwo(); // 创建 PrintHandlerTwo 实例
        } else {
            RamStatic.rfidReader = new NullRfidReader(); // 创建 NullRfidReader 实例作为默认值
        }
        // start is called on each new reader, including a NullRfidReader.
        RamStatic.rfidReader.start();
    }
    /** The scan-mode button shows the mode in force: stock check keeps its own setting. */
    private void updateScanModeViews() {
        // Mode 3 reads specialScanMode and every other mode reads scanMode. A value of 1 shows
        // auto add; any other value shows manual input.
        int scanMode = RamStatic.currentSale.saleMode == 3 ? AppConfig.specialScanMode : AppConfig.scanMode;
        if (scanMode == 1) {
            scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
            scan_mode_tv.setText(R.string.scan_mode_auto_add);
        } else {
            scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
            scan_mode_tv.setText(R.string.scan_mode_manual);
        }
    }

    /**
     * Builds the scan-mode popup under anchor. A pick is saved both to the settings and to the
     * matching AppConfig field: specialScanMode in mode 3, scanMode otherwise. The button icon and
     * text are updated and the popup closes. When the popup opens, the row for the mode in force
     * is marked activated.
     */
    private void showScanModePopup(View anchor) {
        if (anchor == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.pop_scan_mode, null);

        LinearLayout autoAddLl = (LinearLayout) view.findViewById(ViewIds.auto_add_ll);
        LinearLayout manualInputLl = (LinearLayout) view.findViewById(ViewIds.manual_ll);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ViewIds.auto_add_ll) {
                    if (RamStatic.currentSale.saleMode == 3) {
                        AppSettings.saveSpecialScanMode(1);
                        AppConfig.specialScanMode = 1;
                    } else {
                        AppSettings.saveScanMode(1);
                        AppConfig.scanMode = 1;
                    }
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else if (id == ViewIds.manual_ll) {
                    if (RamStatic.currentSale.saleMode == 3) {
                        AppSettings.saveSpecialScanMode(0);
                        AppConfig.specialScanMode = 0;
                    } else {
                        AppSettings.saveScanMode(0);
                        AppConfig.scanMode = 0;
                    }
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        };

        autoAddLl.setOnClickListener(clickListener);
        manualInputLl.setOnClickListener(clickListener);

        if (RamStatic.currentSale.saleMode == 3) {
            if (AppConfig.specialScanMode == 1) {
                autoAddLl.setActivated(true);
                manualInputLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualInputLl.setActivated(true);
            }
        } else {
            if (AppConfig.scanMode == 1) {
                autoAddLl.setActivated(true);
                manualInputLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualInputLl.setActivated(true);
            }
        }

        // Kept in popupWindow so the click listener above can dismiss it. The transparent
        // background together with setOutsideTouchable lets a tap outside the popup close it.
        popupWindow = new CustomPopupWindow(view,
                getDimen(R.dimen.pop_scan_mode_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Finishes a stock download in mode 3 or 8. It records the time in SessionState.stockTime,
     * rebuilds that mode's adapter over funProducts so the new stock shows, and re-enables the
     * keyword box that requestStockUpdate disabled. In mode 3 the category is reset to -999 unless
     * keepCategory is set.
     */
    public void refreshSaleAdapter() {

    hideLoading();
        showToast(R.string.get_stock_ok);
        SessionState.stockTime = System.currentTimeMillis();

        switch (RamStatic.currentSale.saleMode) {
            case 3:{

                cacheHelper =new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts) ;
                setSaleListAdapter(cacheHelper);

                if (!RamStatic.currentSale.keepCategory) {
                    ((MainActivity) getActivity()).selectCategory(-999L);
                }

            }
            break;
            case 8:{
                labelPrintAdapter = new LabelPrintAdapter(getActivity(),RamStatic.currentSale.funProducts);
                setSaleListAdapter(labelPrintAdapter);

            }
            break;
        }

        keywordEt.setEnabled(true);
    }
    /**
     * Drops the sale's coupon code, coupon list and used coupons, and resets the coupon badge. The
     * type-1 customer event calls it so that no coupon stays on a sale without a customer.
     */
    private void clearCoupon() {
        RamStatic.currentSale.sellingData.couponCode = null;
        RamStatic.currentSale.sellingData.couponList = null;
        RamStatic.currentSale.sellingData.usedCoupons = null;
        couponTv.setText("0");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);
    }
    /**
     * Makes a hidden item take no width: a visible view gets WRAP_CONTENT, and a GONE or INVISIBLE
     * view gets width 0. The layout params are set again only when the width actually changes, and
     * a view without params is left alone.
     */
    private void adjustWidthByVisibility(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) return;

        int target = v.getVisibility() == View.VISIBLE
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : 0;

        if (lp.width != target) {
            lp.width = target;
            v.setLayoutParams(lp);
        }
    }
    /**
     * Restores the scroll saved by saveSalePosition, once. The pending flag is cleared first, and
     * MainActivity's focusedPosition is reset so that focusSaleList cannot override the restore.
     * The line found by selling uid takes precedence, then the saved position, and the result is
     * clamped into the list: a saved 7 with 5 rows gives 4, and -1 gives 0. Returns true only when
     * it set the selection.
     */
    private boolean applyPendingSelection() {
        if (!hasPendingSearch) {
            return false;
        }

        hasPendingSearch = false;
        if (isAdded() && requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).focusedPosition = -1;
        }
        if (saleLs == null || saleLs.getCount() <= 0) {
            return false;
        }
        int pos = findSavedPosition();
        if (pos == -1) {
            pos = lastSelectedPosition;
        }
        pos = Math.max(0, Math.min(pos, saleLs.getCount() - 1));
        saleLs.setSelectionFromTop(pos, counter);
        return true;
    }
    /**
     * Looks the scanned trace code up in the product table. On a hit the product is added at
     * quantity 1 with this code as its only trace code, and the method returns true. On a miss it
     * shows a "scan barcode" toast and returns false.
     */
    private boolean handleTraceCode(String code) {
        SdkProduct sdkProduct = ProductDao.getInstance().findByTraceCode(code);
        if (sdkProduct != null) {
            AppLogger.getInstance().log(tagPrefix + "溯源码查询到 = " + sdkProduct.getName());
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            List<String> traceCodeList = new ArrayList<>();
            traceCodeList.add(code);
            product.setTraceCodeList(traceCodeList);
            addProductToSale(product);
            return true;

        } else {
            showToast(R.string.scan_barcode_please);
            return false;
        }
    }
    /**
     * Shows the customer's name, balance and points, then sets the sale discount. A formatted
     * balance longer than 6 characters, such as 1234.56, is shown bare after the currency symbol;
     * a shorter one uses the labelled string. While the sale is being restored only the sale
     * display is redrawn, and the stored discount is kept.
     */
    public void setCustomer(SdkCustomer customer) {
        customerNameTv.setText(ResourceHelper.getString(R.string.name) + ": " + customer.getName());
        if (NumberUtil2.format(customer.getMoney()).length() > 6) {
            customerBalanceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(customer.getMoney()));

        } else {
            customerBalanceTv.setText(ResourceHelper.getString(R.string.main_customer_balance, CurrencyConfig.symbol + NumberUtil2.format(customer.getMoney())));

        }
        customerPointTv.setText(ResourceHelper.getString(R.string.main_customer_point, NumberUtil2.format(customer.getPoint())));
        customerUsePointTv.setText("使用积分: 0");
        if (RamStatic.currentSale.restoring) {
            showSellingData();
            return;
        }

        // The discount comes from the sale's own sdkCustomer, not from the argument. A customer
        // whose category is null or has uid 0 uses its own discount, otherwise the category's
        // discount applies; with no customer the default discount is used.
        RamStatic.currentSale.sellingData.customerDiscountSet = true;

        if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
            SdkCustomerCategory category = RamStatic.currentSale.sellingData.sdkCustomer.getSdkCustomerCategory();
            if (category == null || category.getUid() == 0) {
                RamStatic.currentSale.sellingData.customerDiscount = RamStatic.currentSale.sellingData.sdkCustomer.getDiscount();
            } else {
                RamStatic.currentSale.sellingData.customerDiscount = category.getDiscount();
            }
        } else {
            RamStatic.currentSale.sellingData.customerDiscount = NumberUtil2.defaultDiscount;
        }

        ((MainActivity) getActivity()).refreshCustomerViews(false);

        // Both flags are raised before recalculate so that the calculation applies the new
        // customer discount. The client display is then told to refresh.
        RamStatic.currentSale.discountChanged = true;
        RamStatic.currentSale.customerChanged = true;
        RamStatic.currentSale.recalculate();
        SellingManager.notifyClientDisplay();

    }

    /**
     * Resets the header columns before switchMode applies a mode's own labels. The barcode column
     * and columns 1 to 5 are shown; columns 6 to 11 and the settings link are hidden.
     */
    private void showBarcodeInfoViews() {
        setting_tv.setVisibility(View.GONE);
        barcodeTv.setVisibility(View.VISIBLE);
        info1Tv.setVisibility(View.VISIBLE);
        info2Tv.setVisibility(View.VISIBLE);
        info3Tv.setVisibility(View.VISIBLE);

        info5Tv.setVisibility(View.VISIBLE);
        info4Tv.setVisibility(View.VISIBLE);
        info6Tv.setVisibility(View.GONE);
        info7Tv.setVisibility(View.GONE);
        info8Tv.setVisibility(View.GONE);
        info9Tv.setVisibility(View.GONE);
        info10Tv.setVisibility(View.GONE);
        info11Tv.setVisibility(View.GONE);

    }
    /**
     * In modes 9 and 5 the zone label shows the flow-in amount title when the cashier has the
     * permission checked here, and the flow-sell amount title otherwise. The permission also sets
     * hasLoaded, which makes updateAmountTotals use buy prices.
     */
    private void updateZoneLabel() {
        if (RamStatic.currentSale.saleMode == 9 ||
                RamStatic.currentSale.saleMode == 5) {
            if (RamStatic.hasAuth(1376879633495704861L)) {
                tvZone.setText(R.string.flow_in_amount);
                hasLoaded = true;
            } else {
                tvZone.setText(R.string.flow_sell_amount);
            }
        }
    }
    /**
     * Shows each optional flow-in column according to its AppConfig flag. It runs when mode 9 is
     * entered and after the flow-in settings page saves.
     */
    private void updateFlowInVisibility() {
        if (AppConfig.showFlowInGiftQty) {
            flow_in_gift_qty_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_gift_qty_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInGoodsNumber) {
            flow_in_goods_number_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_goods_number_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInSupplier) {
            flow_in_supplier_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_supplier_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInCategory) {
            flow_in_ctg_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_ctg_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInSubtotal) {
            flow_in_subtotal_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_subtotal_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInUnit) {
            flow_in_unit_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_unit_tv.setVisibility(View.GONE);
        }

        if (AppConfig.showFlowInMfd) {
            flow_in_mfd_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_mfd_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInExpired) {
            flow_in_expired_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_expired_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInShelfLife) {
            flow_in_shelf_life_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_shelf_life_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInLastPrice) {
            flow_in_last_price_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_last_price_tv.setVisibility(View.GONE);
        }

    }
    /**
     * Fills the customer texts with plain values, or blanks all of them when the customer is null.
     * A missing equivalent shopping-card amount is set to zero on the customer object itself, so
     * later readers of that object get 0 rather than null.
     */
    private void showCustomerDetails(SdkCustomer customer) {
        if (customer != null) {
            AppLog.i("customer.EquivalentShoppingCardMone = " + customer.getEquivalentShoppingCardMoney());
            if (customer.getEquivalentShoppingCardMoney() == null) {
                customer.setEquivalentShoppingCardMoney(BigDecimal.ZERO);
            }

            customerNameTv.setText(customer.getName());
            customerBalanceTv.setText(NumberUtil2.format(customer.getMoney()));
            customerPointTv.setText(NumberUtil2.format(customer.getPoint()));
            customerUsePointTv.setText("");
        } else {
            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
        }
    }
    /**
     * Refuses a stopped product: in sell mode with checkStopSelling on, a product whose newlyState
     * is 3 gets a toast and an error signal. Otherwise, when stock covers the product's sell
     * minimum quantity, the product is added with the scan beep.
     */
    private void addProductToSale(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        if (!SellingManager.isSellMode() || !AppConfig.checkStopSelling || sdkProduct.getNewlyState() != 3) {
            if (RamStatic.currentSale.checkSdkProductStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                ((MainActivity) getActivity()).addScanBeepKey(product);
                ((MainActivity) getActivity()).prepareAddProduct(product, true);
            } else {

                // When stock is short, the product is refused only if negative stock is forbidden
                // and this product is stock limited. Otherwise a weighed product goes to the scale
                // handler, and any other product goes through CaseProductChecker, which may add it
                // by way of a case item.
                boolean checkStock = AppConfig.forbidNegativeStock
                        && ProductAttributeDao.getInstance().isStockLimited(sdkProduct.getUid());
                if (!checkStock) {
                    if (sdkProduct.isWeighting()) {
                        ScaleBarcodeHandler weightingHelper = new ScaleBarcodeHandler(ProductSaleListener.create((MainActivity) getActivity()));
                        // Weighed items start from a quantity of one; a new line (-1), added the normal way (0).
                        weightingHelper.handleWeightProduct(new Product(sdkProduct, BigDecimal.ONE));
                    } else {
                        CaseProductChecker caseChecker = new CaseProductChecker((BaseActivity) getActivity(), new CaseProductChecker.OnCaseProductListener() {
                            @Override
                            public void onProductReady(Product ob) {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).addScanBeepKey(ob);
                                    ((MainActivity) getActivity()).prepareAddProduct(ob, true);
                                }
                            }
                        });
                        if (!caseChecker.check(product, sdkProduct.getSellMiniQty())) {
                            showToast(R.string.stock_not_enough);
                        }
                    }
                } else {
                    showToast(R.string.stock_not_enough);
                }
            }
        } else {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
            SellingManager.notifyError();
        }
    }

    /**
     * The no-code and no-barcode buttons and the line between them show only in modes 1, 2 and 6.
     */
    private void updateNoCodeMode(int saleMode) {
        boolean noCode =  saleMode == 1 || saleMode == 2 || saleMode == 6;

        if (noCode) {
            modeNoCodeIb.setVisibility(View.VISIBLE);
            mode_no_barcode_line.setVisibility(View.VISIBLE);
            mode_no_barcode_ib.setVisibility(View.VISIBLE);
        } else {
            modeNoCodeIb.setVisibility(View.GONE);
            mode_no_barcode_line.setVisibility(View.GONE);
            mode_no_barcode_ib.setVisibility(View.GONE);
        }
    }
    /**
     * Sums quantity and amount over funProducts for the flow and request modes. In modes 9 and 5
     * with hasLoaded set, the amount is buy price × quantity; in mode 5 with flowPrices present it
     * is exchange quantity × the product's flow price × quantity instead. Mode 4 uses buy price ×
     * quantity, and every other case uses sell price × base-unit quantity. For example, buy price
     * 2.50 at quantity 4 gives 10.00. An empty list shows zero for both totals.
     */
    private void updateAmountTotals() {
        BigDecimal totalQty;

        if (RamStatic.currentSale.funProducts.size() > 0) {
            totalQty = BigDecimal.ZERO;
            BigDecimal amountCount = BigDecimal.ZERO;
            for (Product product : RamStatic.currentSale.funProducts) {
                BigDecimal amount;
                totalQty = totalQty.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                if (RamStatic.currentSale.saleMode == 9) {
                    if (hasLoaded) {
                        amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                    } else {
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.currentSale.saleMode == 5) {
                    if(hasLoaded){
                        if(RamStatic.flowPrices != null){
                            BigDecimal itemPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                            amount = product.getExchangeQuantity().multiply(itemPrice).multiply(product.getQty());
                        }else{
                            amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                        }
                    }else {
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.currentSale.saleMode == 4) {
                    amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                } else {
                    amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                }

                amountCount = amountCount.add(amount);
            }

            updateSummary(totalQty, amountCount);
        } else {
            totalQty = BigDecimal.ZERO;
            updateSummary(totalQty, totalQty);
        }
    }
    /**
     * Lets the retail list adapter decide which header columns show, then reveals the settings
     * link. It does nothing until productAdapter exists.
     */
    private void refreshInfoViews() {
        if (productAdapter != null) {
            productAdapter.setHeaderVisibility(null, barcodeTv, info1Tv, info2Tv, info3Tv, info5Tv, info4Tv,
                    info6Tv, info7Tv, info8Tv, info9Tv, info10Tv, info11Tv, trace_code_tv);
            setting_tv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Puts the bar menu followed by the one-item footer into menu_rv. barMenuAdapter must already
     * exist; onCreateView ensures this by calling onViewBound first.
     */
    private void setupMenuAdapter() {

        resultAdapter = new FooterAdapter();

        ConcatAdapter listConcatAdapter = new ConcatAdapter(barMenuAdapter, resultAdapter);
        menu_rv.setAdapter(listConcatAdapter);

        updateDiscountEnabled();
    }
    /**
     * Warns that a read RFID tag is not bound to a usable product. The value passed in is looked
     * up as a product uid: when it names a product, the message gives its name and barcode, in the
     * return wording when in mode 2 with exchange mode not 1. Nothing is shown while the pay
     * screen is on top. Confirming clears the cart and the customer, unless the pay screen has
     * appeared in the meantime.
     */
    private void showRfidEpcWarning(long epc) {
        if (isPayFragmentShown()) {
            AppLogger.getInstance().log(tagPrefix, "skip rfid warn dialog, PayFragment on top");
            dismissRfidWarnDialog(tagPrefix + " showErrorRfidEpcWarningDialog");
            return;
        }

        SdkProduct boundProduct = ProductDao.getInstance().findByUid(epc);
        String warningMsg = getString(R.string.epc_binding_not_recognized_simple, String.valueOf(epc));
        if (boundProduct != null) {
            if (RamStatic.currentSale.saleMode == 2 && RamStatic.currentSale.sellingData.exchangeMode != 1) {
                warningMsg = getString(R.string.epc_binding_not_recognized_return, boundProduct.getName(), boundProduct.getBarcode());
            } else {
                warningMsg = getString(R.string.epc_binding_not_recognized, boundProduct.getName(), boundProduct.getBarcode());
            }
        }
        SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.newInstance(warningMsg);
        warningDialog = warningDialogFragment;
        warningDialogFragment.setShowCancel(false);
        warningDialogFragment.setSingleButton(true);
        warningDialogFragment.show(MainSearchFragment.this);
        // The callback is attached after show. Each of its paths clears warningDialog, so
        // dismissRfidWarnDialog does not act on a dialog that has already closed.
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                if (isPayFragmentShown()) {
                    AppLogger.getInstance().log(tagPrefix, "rfid warn dialog positive ignored, PayFragment on top");
                    dismissRfidWarnDialog(tagPrefix + " rfid warn dialog positive");
                    return;
                }
                warningDialog = null;
                CartOperations.clearCart();
                clearCustomer(tagPrefix + " rfid warn dialog");
            }

            @Override
            public void onCancel() {
                warningDialog = null;
            }

            @Override
            public void onDismiss() {
                warningDialog = null;
            }
        });
    }

    /**
     * 显示更新数据
     */
    /** A return of hung orders: the orders none of whose lines is left in the sale are no longer part of it. */
    private void refreshHangReceipt() {
        List<HangReceipt> receipts = RamStatic.currentSale.hangReceipts;
        if (receipts == null) {
            return;
        }
        // Walks the receipts with an iterator so they can be removed during the loop. Each receipt
        // costs one pass over the sale lines, and a receipt is kept as soon as one line carries
        // its uid.
        Iterator<HangReceipt> iterator = receipts.iterator();
        while (iterator.hasNext()) {
            long receiptUid = iterator.next().getUid();
            boolean hasLine = false;
            for (Product product : RamStatic.currentSale.sellingData.salingPlus) {
                // getHangReceiptUid returns a boxed value, so it is null-checked first; the ==
                // then compares the unboxed number with the long uid.
                if (product.getHangReceiptUid() != null && product.getHangReceiptUid() == receiptUid) {
                    hasLine = true;
                    break;
                }
            }
            if (!hasLine) {
                iterator.remove();
            }
        }
    }

    /**
     * Redraws the retail sale from sellingData: totals, a freshly built list adapter, the restored
     * scroll, the button set and focus. The timing trace calls only write to the log.
     */
    private void showSellingData() {
        long startMs = SystemClock.uptimeMillis();
        AppLogger.trace(tagPrefix, "scanTrace showSellingData start resultSize=", RamStatic.currentSale.sellingData.salingPlus.size(), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        SellingData sellingData = RamStatic.currentSale.sellingData;

        //计算原价总额
        BigDecimal orginalAmount = BigDecimal.ZERO;
        // The original total is the sum of each line's original amount. The amount due comes from
        // getAmountAfterOffset and is shown separately.
        for (Product product : sellingData.salingPlus) {
            orginalAmount = orginalAmount.add(product.getOriginalAmount());
        }

        BigDecimal acutalAmount = RamStatic.currentSale.getAmountAfterOffset();

        //实收 应付
        amountTv.setText(NumberUtil2.format(acutalAmount));

        //商品总数量
        qtyTv.setText(NumberUtil2.format(sellingData.qtySum));
        //商品总计
        subtotalTv.setText(NumberUtil2.format(orginalAmount));
        //折扣
        BigDecimal discount = orginalAmount.subtract(sellingData.amount);
        // The discount is the original total minus the sale amount, less any appointment
        // prepayment. For example, 100.00 original, 85.00 amount and 10.00 prepaid show 5.00.
        if (RamStatic.currentSale.hasAppointment && sellingData.appointment != null && sellingData.appointment.getPrepayAount() != null) {
            discount = discount.subtract(sellingData.appointment.getPrepayAount());
        }
        discountTv.setText(NumberUtil2.format(discount));

        //更新列表
        long adapterStartMs = SystemClock.uptimeMillis();
        // A new adapter is built on each call, so it wraps the current salingPlus. The saved
        // scroll is restored straight after, before the posted focus handling could move the list.
        productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.salingPlus);
        setSaleListAdapter(productAdapter);
        boolean pendingSelected = applyPendingSelection();
        AppLogger.trace(tagPrefix, "scanTrace showSellingData adapter costMs=", (SystemClock.uptimeMillis() - adapterStartMs), ", resultSize=", sellingData.salingPlus.size(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs));

        refreshInfoViews();

        // The clear/hang bar is shown first; the empty-sale branch below hides it again in mode 2.
        clearHangLl.setVisibility(View.VISIBLE);

        //显示或者隐藏清空、结算按钮和挂单、取单按钮
        if (sellingData.salingPlus.size() > 0) {
            checkoutLl.setEnabled(true);

            clearBtn.setVisibility(View.VISIBLE);

            // With syncSellingOnChange set, each redraw of a sale with lines also refreshes the
            // client display.
            if (AppConfig.syncSellingOnChange) {
                SellingManager.notifyClientDisplay();
            }

            // With lines, the hang button shows "hang" only in mode 1 with hang mode 0. With no
            // lines, mode 1 shows "get hang", mode 2 hides the whole clear/hang bar, and other
            // modes hide the button.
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
            // Posted to the list so that focus is set after the list lays out the new adapter. The
            // default row selection is skipped when a saved scroll was just restored, so the
            // restore is not overridden.
            saleLs.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.trace(tagPrefix, "scanTrace showSellingData focusRunnable delayMs=", (SystemClock.uptimeMillis() - postStartMs), ", waitSize=", SellingManager.pendingLines.size(), ", etBefore=", keywordEt.getText().toString());
                    if (!pendingSelected) {
                        focusSaleList();
                    }
                    requestKeywordFocus();
                    AppLogger.trace(tagPrefix, "scanTrace showSellingData focusRunnable afterFocus etText=", keywordEt.getText().toString(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs));
                }
            });
        }

        // The customer display shows the sell price of the last changed line.
        Product product = RamStatic.currentSale.lastChangedProduct;
        if (product != null) {
            CustomerDisplay.send("num", NumberUtil2.format(product.getSdkProduct().getSellPrice()), "s1");
        }

        updateDiscountEnabled();

        AppLogger.trace(tagPrefix, "scanTrace showSellingData end costMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size());
    }

    /**
     * Shuts the shared reader down by releasing it, stopping reading and destroying it, then
     * leaves a NullRfidReader in its place rather than null. If the reader is null, nothing
     * happens.
     */
    private void releaseRfidReader() {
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

    /**
     * Closes the RFID warning with dismissAllowingStateLoss, which does not fail when called after
     * the state has been saved, for example from onPause. An exception from closing the dialog is
     * ignored, and the reference is cleared either way. The reason string is only logged.
     */
    private void dismissRfidWarnDialog(String reason) {
        if (warningDialog != null) {
            try {
                warningDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            warningDialog = null;
            AppLogger.getInstance().log(tagPrefix, "dismiss rfid warn dialog: " + reason);
        }
    }

    /**
     * Resets the side member panel's input when the panel is shown, then clears the sale's
     * customer and its three side-customer fields.
     */
    private void clearSaleState() {
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            customerSideVp.setScrollable(false);
            customerLoginFragment.clearInput();
            customerLoginFragment.resetView();
        }
        RamStatic.currentSale.clearCustomer();
        RamStatic.currentSale.sellingData.sideCustomer = null;
        RamStatic.currentSale.sellingData.sideCustomerInfo = null;
        RamStatic.currentSale.sellingData.sideCustomerExtra = null;
    }

    /**
     * Returns the index of the line whose selling uid equals lastRequestTime. It returns -1 when
     * nothing was saved, when there is no sale data, or when that line is gone.
     */
    private int findSavedPosition() {
        if (lastRequestTime == 0 || RamStatic.currentSale == null || RamStatic.currentSale.sellingData == null) {
            return -1;
        }
        List<Product> products = RamStatic.currentSale.sellingData.salingPlus;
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

    /**
     * Starts RFID reading on demand. Without a real reader it first tries to build one through
     * updateRfidState. If there is still no reader, or the reader is not connected yet, the icon
     * is refreshed and a toast asks the cashier to wait or retry. After reading starts, the icon
     * is refreshed at 120 ms and again at 500 ms, so a reading state reported a little later still
     * shows.
     */
    private void retryRfidRead() {
        if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
            updateRfidState();
        }

        if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
            updateRfidAlpha();
            showToast(R.string.module_is_not_initialized);
            return;
        }

        if (!RamStatic.rfidReader.isConnected()) {
            updateRfidState();
            updateRfidAlpha();
            showToast(R.string.rfid_reader_connecting_retry);
            return;
        }

        RamStatic.rfidReader.startRead();
        ivRfidRead.postDelayed(() -> updateRfidAlpha(), 120);
        ivRfidRead.postDelayed(() -> updateRfidAlpha(), 500);
    }

    /**
     * Stops reading on the shared reader and, when close is true, also releases it. The icon is
     * refreshed in both cases.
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

    /**
     * Creates the fragment with its start mode stored in the arguments; onCreateView switches to
     * that mode.
     */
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
        // Checks the sale, its selling data, its list and the index range in turn, so a stale
        // position, such as one saved before the sale was cleared, gives null instead of throwing.
        if (rawSaleListPosition >= 0 && RamStatic.currentSale != null && RamStatic.currentSale.sellingData != null && RamStatic.currentSale.sellingData.salingPlus != null && rawSaleListPosition < RamStatic.currentSale.sellingData.salingPlus.size()) {
            Product product = RamStatic.currentSale.sellingData.salingPlus.get(rawSaleListPosition);
            return product;
        } else {
            return null;
        }
    }

    /**
     * 更新rfid读卡器的显示Alpha
     */
    /** While a read tag is looked up the RFID icon shows busy (opaque); afterwards it shows the reader's state again. */
    private void setRfidProcessing(boolean processing) {
        if (processing) {
            ivRfidRead.setAlpha(1f);
        } else {
            updateRfidAlpha();
        }
    }

    private void logIgnoredEvent(String what) {
        AppLogger.getInstance().log(what, " ignored");
    }

    /**
     * Full opacity when a reader exists and is reading, 0.4 otherwise. The RFID button's click
     * handler treats full opacity as "reading".
     */
    private void updateRfidAlpha() {
        float alpha = RamStatic.rfidReader != null && RamStatic.rfidReader.isReading() ? 1f : 0.4f;
        ivRfidRead.setAlpha(alpha);
    }

    /**
     * Requests the next stock page, starting after defaultSelectionTop, and registers the
     * update-stock tag so that onHttpRespond accepts the reply. The keyword box stays disabled
     * until refreshSaleAdapter or openStoreStock enables it again.
     */
    private void requestStockUpdate() {
        keywordEt.setEnabled(false);
        SessionState.requestStock(tagPrefix, defaultSelectionTop);
        addRequestTag(tagPrefix + "update-stock");
        AppLog.info("onHttpRespond 00 data = " + tagPrefix + "update-stock");
    }

    /**
     * 更新售卖信息到UI
     *
     * @param orginalAmount
     * @param discount
     */
    private void updateSummary(BigDecimal orginalAmount, BigDecimal discount) {

        // Writes the flow-mode totals: qtyTv gets the number of lines, subtotalTv the first
        // argument and discountTv the second. updateAmountTotals passes total quantity and total
        // amount, so those values land in the subtotal and discount views. In mode 4, a cashier
        // without the permission checked here sees ** instead of the amount.
        qtyTv.setText(RamStatic.currentSale.funProducts.size() + "");

        subtotalTv.setText(NumberUtil2.format(orginalAmount));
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

        // Shows the full member page. The page is created on first use with the bottom bar height,
        // the pager moves to page 1, and the page is told whether a member is logged in. After 500
        // ms, once the page change has run, a page with no member logged in refreshes its customer
        // data and swiping is allowed again. The null check covers a view destroyed in between.
        AppLog.info("go2CustomerLogin 111");
        if (sideCustomerFragment == null) {
            sideCustomerFragment = SideCustomerFullInfoFragment.newInstance();

            //主界面底部布局高度
            int bottomH = getDimen(R.dimen.main_search_bottom_ll_height);
            sideCustomerFragment.setBottomHeight(bottomH);
        }

        //显示会员界面
        customerSideVp.setCurrentItem(1, true);
        sideCustomerFragment.setLoggedIn(customerLoginFragment.isLoggedIn());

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
        // Opens the QR scanning page, unless face detection holds the camera, in which case a
        // toast is shown instead.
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
        // Keeps the RFID reader in step with the settings in host modes 0 and 2. For reader type 1
        // or 2, the reader is rebuilt when the configuration string differs from the one last
        // applied, when scanning is on and the reader is disconnected, or when there is no real
        // reader (count 1). Because && binds tighter than ||, the disconnect test counts only with
        // scanning enabled. Any other reader type releases the reader and hides the icon.
        if (AppConfig.rfidHostMode == 2 || AppConfig.rfidHostMode == 0) {
            int count = 0;
            if (RamStatic.rfidReader == null || RamStatic.rfidReader instanceof NullRfidReader) {
                count++;
            }
            if (AppSettings.getRfidReaderType() == 1) {
                //无线 扫码卡
                if (!TextUtils.equals(AppConfig.wirelessReaderConfig, lastKeyword) || DeviceFlags.isScanEnabled() && !RamStatic.rfidReader.isConnected() || count != 0) {
                    lastKeyword = AppConfig.wirelessReaderConfig;
                    createSaleController();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else if (AppSettings.getRfidReaderType() == 2) {
                //有线 扫码器
                if (!TextUtils.equals(AppConfig.wiredReaderConfig, lastKeyword) || DeviceFlags.isScanEnabled() && !RamStatic.rfidReader.isConnected() || count != 0) {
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

    /**
     * Marks that the member lookup should end on the full member page, clears the extra side data
     * and shows the logged-in member as the side customer, then opens the page.
     */
    private void prepareCustomerLogin() {
        customerLoginPending = true;
        RamStatic.currentSale.sellingData.sideCustomerExtra = null;
        RamStatic.currentSale.sellingData.sideCustomer = RamStatic.currentSale.sellingData.loginMember;
        goToCustomerLogin();
    }

    /**
     * 打开商品库存
     */
    private void openStoreStock() {

        // Ends a mode-1 stock download: it re-enables the keyword box, records
        // SessionState.lastStockTime and opens the store stock page.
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
        // Back step of the side member panel. From any page other than 0 it returns to page 0 and
        // locks swiping; on page 0 it clears the sale's customer.
        AppLog.debug(tagPrefix, "goSideBack");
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
        // Runs on the UI thread. Menu item 1 shows the stock alert count as its badge, or no badge
        // when the count is 0. Nothing happens while the fragment is detached.
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int cartCount = MenuBadge.getStockAlertCount();
                    if (cartCount > 0) {
                        barMenuAdapter.setBadge(1, String.valueOf(cartCount));
                    } else {
                        barMenuAdapter.setBadge(1, null);
                    }
                }
            });
        }
    }

    /**
     * Handles back in this order: the activity's top popup closes first, then the child page on
     * top may consume back, then the child back stack pops if it has more than one entry, and
     * currentFragment becomes whatever page is now in content_ll. Returns false when none of these
     * applies, so the activity handles back itself.
     */
    @Override
    public boolean onBackPressed3() {
        //关闭侧边栏
        MainActivity mainActivity = (MainActivity) getActivity();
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

    /**
     * Each resume of this page puts the caret back into an empty keyword box.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        requestKeywordFocus();
    }

    /**
     * 预处理搜索关键字
     */
    public void preSearchKeywords() {
        // Captures the box text and empties the box straight away, so the next scan starts in an
        // empty field. The captured text goes to handlePresearchResult 30 ms later together with
        // the capture time, so that method can see whether new input arrived in the meantime.
        long startMs = SystemClock.uptimeMillis();
        String keyword = keywordEt.getText().toString();
        AppLogger.getInstance().log(tagPrefix + "preSearchKeywords:" + keyword);
        AppLogger.trace(tagPrefix, "scanTrace preSearchKeywords capture keyword=", keyword, ", len=", keyword.length(), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        clearKeyword();
        AppLogger.trace(tagPrefix, "scanTrace preSearchKeywords afterClear elapsedMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size(), ", etText=", keywordEt.getText().toString());
        keywordEt.postDelayed(() -> handlePresearchResult(startMs, keyword), 30L);
    }

    /**
     * 记录当前列表的滚动位置和首个可见商品
     */
    public void saveSalePosition() {

        // Remembers the first visible row, its pixel offset and its line's selling uid, and flags
        // a pending restore for the next showSellingData. An empty list saves nothing.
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
        // Focuses the keyword box with the soft keyboard disabled and hidden. Unlike
        // requestKeywordFocus, it keeps the text already in the box.
        disableSoftInput();
        keywordEt.requestFocus();
        ClickUtil.hideKeyboard(keywordEt);
    }

    /**
     * 手动获取列表焦点
     */
    public void focusSaleList() {
        // Focuses the sale list and selects a row. A position left in MainActivity.focusedPosition
        // is used once and then reset to -1; otherwise the row from
        // ProductSaleListener.getDefaultSelection() is selected.
        if (!saleLs.isFocused()) {
            saleLs.requestFocusFromTouch();
        }
        //需要定位到具体选中的product
        int focusedPosition = -1;
        if (requireActivity() instanceof MainActivity) {
            focusedPosition = ((MainActivity) requireActivity()).focusedPosition;
        }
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
        // Cancels the three pending customer requests, drops the checked pass products and each
        // customer asset on the sale, and clears the side login page when it exists. The sale's
        // sdkCustomer itself is left unchanged.
        ManagerApp.getRequestQueue().cancelAll(tagPrefix + "searchCustomers");
        ManagerApp.getRequestQueue().cancelAll(tagPrefix + "customerAttachedInfo");
        ManagerApp.getRequestQueue().cancelAll(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
        checkedPassProducts = null;

        RamStatic.currentSale.sellingData.sideCustomer = null;
        RamStatic.currentSale.sellingData.customerAssets = null;
        RamStatic.currentSale.sellingData.customerPassProducts = null;
        RamStatic.currentSale.sellingData.customerCoupons = null;
        RamStatic.currentSale.sellingData.customerPoints = null;
        RamStatic.currentSale.sellingData.customerPointsRule = null;
        RamStatic.currentSale.sellingData.customerTags = null;
        RamStatic.currentSale.sellingData.customerLevel = null;

        if (customerLoginFragment != null) {
            customerLoginFragment.clearCustomer();
        }
    }

    /**
     * 输入框触发搜索
     */
    public void searchKeywords() {
        // Searches the box text after splitRemarkLines, in the search table given by
        // RamStatic.getSearchType().
        String keyword = keywordEt.getText().toString();
        AppLogger.getInstance().log(tagPrefix + "searchKeywords:" + keyword);
        searchByInput(SellingManager.splitRemarkLines(keyword));
    }

    /**
     * 搜索关键字
     *
     * @param keyword      关键字输入
     * @param indexOfTable 索引
     */
    public void searchKeywords(String keyword, int indexOfTable) {

        // Resolves one keyword. Blank input is ignored, and invisible characters are stripped. Pay
        // codes are handled first, so a pay code is not searched as a product; with trace codes
        // enabled, text starting with http is treated as a trace code. Otherwise up to 100
        // products are searched in table indexOfTable: a single hit is added, and several hits go
        // to the activity's pick list. With no hit, the serial number, product code, pay code and
        // group-buy code are tried in that order before the not-found screen.
        AppLog.info("searchKeywords keyword = " + keyword);
        //不处理空内容
        if (StringUtils.isBlank(keyword))
            return;

        long startMs = SystemClock.uptimeMillis();
        AppLogger.trace(tagPrefix, "scanTrace searchKeywords start keyword=", keyword, ", len=", keyword.length(), ", type=", indexOfTable, ", waitSize=", SellingManager.pendingLines.size());
        AppLogger.getInstance().log(tagPrefix + "searchKeywords = " + keyword + ",type = " + indexOfTable);

        final ProductDao productDao = ProductDao.getInstance();
        final String rawKeyword = keyword;
        keyword = StringUtils.defaultIfNull(StringUtils.removeInvisibleChars(keyword), "");
        final MainActivity mainActivity = (MainActivity) requireActivity();
        if (mainActivity.preHandlePayCode(keyword)) {
            clearKeyword();
            return;
        }

        // Locale.ROOT keeps the lowercase conversion independent of the device language, so both
        // HTTP and http match.
        if (ConfigUtil.isTraceCodeEnabled() && keyword.toLowerCase(Locale.ROOT).startsWith("http")) {
            handleTraceCode(keyword);
            return;
        }

        long tableStartMs = SystemClock.uptimeMillis();
        sdkProducts = productDao.searchByKeywordLimit(keyword, indexOfTable, 100, RamStatic.currentSale.saleMode);
        AppLogger.trace(tagPrefix, "scanTrace searchKeywords tableSearch costMs=", (SystemClock.uptimeMillis() - tableStartMs), ", rawKeyword=", rawKeyword, ", sqliteKeyword=", keyword, ", resultSize=", sdkProducts.size(), ", totalCostMs=", (SystemClock.uptimeMillis() - startMs), ", waitSize=", SellingManager.pendingLines.size());
        if (sdkProducts.size() == 0) {
            //匹配序列号
            if (ConfigUtil.isSerialNumberEnabled()) {
                matchedSyncProductSN = ProductSnDao.getInstance().findBySn(keyword);
                if (matchedSyncProductSN != null) {
                    //found
                    final Cursor cursor = productDao.queryByCategory("" + matchedSyncProductSN.getProductUid(), 9, -999L, RamStatic.currentSale.saleMode);
                    // readSdkProductAndClose closes the cursor after reading the row. An empty
                    // cursor is closed here, and the search goes on to the code lookups.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            SdkProduct sdkProduct = productDao.readSdkProductAndClose(cursor, true);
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

            // A true result from searchProductByCode means the activity handled the keyword. False
            // falls through to pay codes, then group-buy codes, then the not-found screen.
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
            // A single hit is added at the product's sell minimum quantity rather than at 1.
            addProductToSale(new Product(sdkProduct, sdkProduct.getSellMiniQty()));
        } else {
            mainActivity.showProductList(keyword, sdkProducts);
        }
    }

    /**
     * 显示会员信息
     *
     * @param sdkCustomer 对应的会员
     */
    public void showCustomerInfo2(SdkCustomer sdkCustomer) {
        // Shows name, balance and points with their labels and hides the login prompt. Unlike
        // setCustomer, it labels the balance however long it is.
        loginTv.setVisibility(View.GONE);
        customerNameTv.setText(ResourceHelper.getString(R.string.name) + ": " + sdkCustomer.getName());
        customerBalanceTv.setText(ResourceHelper.getString(R.string.main_customer_balance, CurrencyConfig.symbol + NumberUtil2.format(sdkCustomer.getMoney())));
        customerPointTv.setText(ResourceHelper.getString(R.string.main_customer_point, NumberUtil2.format(sdkCustomer.getPoint())));
        customerUsePointTv.setText("使用积分: 0");
    }

    /**
     * Installs an adapter on the sale list and records it in listAdapter2.
     */
    public void setSaleListAdapter(BaseAdapter adapter) {
        if (listAdapter2 != null) {
            listAdapter2 = null;
        }
        saleLs.setAdapter(adapter);

        listAdapter2 = adapter;
    }

    /**
     * Refreshes the list after a change in a non-retail mode. Focus returns to the keyword box,
     * and the clear/hang bar shows only when funProducts has lines. The mode's adapter is
     * notified, the totals are updated, and the list scrolls to its last row. It ends by asking
     * MainActivity to take the next queued barcode.
     */
    public void refreshByType(int mode) {
        requestKeywordFocus();

        clearBtn.setText(R.string.clear);
        hangDv.setVisibility(View.GONE);
        hangBtn.setVisibility(View.GONE);
        if (RamStatic.currentSale.funProducts.size() > 0) {
            clearHangLl.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            checkoutLl.setEnabled(true);
        } else {
            clearHangLl.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
            checkoutLl.setEnabled(false);
        }

        // Each mode has its own adapter: 3 uses cacheHelper, 4, 5 and 7 share listAdapter,
        // 9 uses flowInAdapter and 8 uses labelPrintAdapter.
        if (mode == 3) {
            cacheHelper.notifyDataSetChanged();
            updateSummary();
        } else if (mode == 7) {
            listAdapter.notifyDataSetChanged();

            amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunProductQty()));
        } else if (mode == 5 || mode == 4 || mode == 9) {
            if (mode == 9) {
                flowInAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
            amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunProductQty()));
            updateAmountTotals();
        } else if (mode == 8) {
            clearBtn.setVisibility(View.GONE);
            labelPrintAdapter.notifyDataSetChanged();

        }

        saleLs.setSelection(saleLs.getCount() - 1);

        ((MainActivity) getActivity()).handleNextBarcode();
    }

    /**
     * Adjusts the menu for a new mode. Entering mode 0 or 1 from any other mode shows menu items 1
     * and 202 and the coupon strip. Entering any other mode hides them unless the previous mode
     * was 3 or 4: going from 1 to 5 hides them, going from 3 to 5 leaves them. The checkout button
     * is disabled, the quick panel closed, and the side layout re-evaluated.
     */
    public void reloadCategoryProduct(int mode) {
        AppLog.i("reloadCategoryProduct currentFragment = " + currentFragment);

        checkoutLl.setEnabled(false);

        // mode 当前模式，lastMode 上个模式
        if (mode == 0 || mode == 1) {

            if (lastMode != 0 && lastMode != 1) {
                barMenuAdapter.showMenuItem(1);
                if (!AppConfig.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                barMenuAdapter.showMenuItem(202);
            }

            if (mode == 0) {
                checkoutActionTv.setText(R.string.pay);
            } else {
                checkoutActionTv.setText(R.string.enter_checkout);
            }

        } else {

            if (lastMode != 4 && lastMode != 3) {
                barMenuAdapter.hideMenuItem(1);
                if (!AppConfig.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.GONE);
                }
                barMenuAdapter.hideMenuItem(202);
                checkoutActionTv.setText(R.string.enter_checkout);
            }
        }

        lastMode = mode;

        // 关闭快捷商品结算
        hideQuickCashPanel();
        // 切换会员信息模式
        updateSideCustomerLayout();
    }

    /**
     * Takes focus away from the keyword box without letting the soft keyboard open.
     */
    public void clearKeywordFocus() {
        disableSoftInput();
        keywordEt.clearFocus();
    }

    /**
     * Resets the screen after a sale ends or is dropped. The customer texts and coupon badge
     * clear, the side panel reappears when the layout calls for it, clearSelling empties the sale
     * and the recommendations refresh. In fast sale mode the sale is redrawn and modes 6 and 13
     * return to 1; other modes refresh their own adapters and totals. Finally the side panel steps
     * back, and the RFID reader is reset and released.
     */
    public void clearCustomer(String tag) {
        customerNameTv.setText("");
        customerBalanceTv.setText("");
        customerPointTv.setText("");
        customerUsePointTv.setText("");

        couponTv.setText("");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);

        loginTv.setVisibility(View.VISIBLE);
        if (AppConfig.sideCustomerLayout && ConfigUtil.isSideCustomerEnabled() && RamStatic.currentSale.showSideCustomer && customerSideVp.getVisibility() == View.GONE) {
            customerSideVp.setVisibility(View.VISIBLE);
        }

        promotionRecommendTv.setVisibility(View.INVISIBLE);

        RamStatic.currentSale.clearSelling(true, tag);
        RecommendManager.refresh(null, RamStatic.currentSale.recommendProducts, barcodeListener);

        int mode = RamStatic.currentSale.saleMode;

        if (SellingManager.isFastSaleMode()) {
            showSellingData();

            // After a sale in mode 6 or 13 the screen returns to mode 1.
            if (mode == 6 || mode == 13) {
                switchMode(1);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearHangLl.setVisibility(View.GONE);

            if (mode == 3) {
                cacheHelper.notifyDataSetChanged();
                updateSummary();

            } else if (mode == 7) {
                listAdapter.notifyDataSetChanged();

                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            } else if (mode == 5 || mode == 4) {
                listAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateAmountTotals();
            } else if (mode == 9) {
                flowInAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateAmountTotals();

                print_label_iv.setActivated(false);
                labelPrintTv.setText(R.string.label_print_name);
            } else if (mode == 1) {
                // the sale's list and totals show the emptied sale
                showSellingData();
            }
        }

        if (clearBtn.getVisibility() == View.VISIBLE) {
            clearBtn.setVisibility(View.GONE);
        }

        if (customerSideVp.getVisibility() == View.VISIBLE) {
            goSideBack();
        }

        if (RamStatic.rfidReader != null) {
            RamStatic.rfidReader.reset();
        }

        stopRfidRead(true);

        updateDiscountEnabled();
    }

    /**
     * 初始化快捷商品View操作商品一些回调
     */
    void initQuickProductView() {
        // Builds the quick-product panel into quick_cash_fl. Selecting several products either
        // opens the new quick cash page, whose result refreshes the panel, or adds them through
        // SaleHelper. A single click adds one product at its sell minimum quantity, without the
        // scan beep.
        QuickProductListener listener = new QuickProductListener() {
            @Override
            public void onProductsSelected(List<? extends SdkProduct> selectedProducts) {
                if (ClickUtil.isFastClick("quickProductInterface")) {
                    return;
                }

                if (AppSettings.useNewQuickProduct()) {
                    BaseFragment fragment = QuickCashSearchFragmentNew.Companion.newInstance();

                    ((MainActivity) getActivity()).addFragment(fragment);
                    fragment.setResultCallback((resultCode, data) -> {

                        onQuickResult(resultCode, data);
                    });
                } else {
                    SaleHelper.addQuickProducts(MainSearchFragment.this, selectedProducts);
                }
            }

            @Override
            public void onProductClick(SdkProduct product) {
                Product p = new Product(product, product.getSellMiniQty());
                ((MainActivity) getActivity()).prepareAddProduct(p, false);
            }

            private void onQuickResult(int resultCode, Intent data) {
                productPicker.refresh();
            }

            @Override
            public int getViewType() {
                return 2;
            }

            @Override
            public int getBackgroundColor() {
                return ResourceHelper.getColor(R.color.transparent);
            }

            @Override
            public void close() {
                hideQuickCashPanel();
            }
        };

        if (AppSettings.useNewQuickProduct()) {
            productPicker = new QuickProductView(getActivity());

            productPicker.setQuickProductInterface(listener);
            // All views are removed before adding, so a rebuild leaves exactly one panel in the
            // frame.
            quick_cash_fl.removeAllViews();
            quick_cash_fl.addView(productPicker, -1, -1);
            productPicker.init();
        } else {
            quickProductHelper = new PayDialogs(getActivity());

            quickProductHelper.setQuickProductInterface(listener);
            quick_cash_fl.removeAllViews();
            quick_cash_fl.addView(quickProductHelper, -1, -1);
            quickProductHelper.init();
        }
    }

    /**
     * Empties both the scan text buffer and the box.
     */
    public void clearKeyword() {
        if (keywordBuilder.length() > 0) {
            keywordBuilder.delete(0, keywordBuilder.length());
        }

        keywordEt.setText("");
    }

    /**
     * Shown in mark print modes 0 and 1 when the mark number is already in use. The result choice
     * moves the sale onto the existing mark: each line receives the current guider, and the
     * sale-level guider is dropped. Print mode 0 then saves the sale as a hang receipt and clears
     * the screen, and mode 1 hangs it as it is. The confirm choice instead goes back and commits
     * the order with sameTableNo set on MainActivity.
     */
    public void showMarkNoRepeatDialog(String markNo, String sameTableNo) {
        if (AppConfig.markNoPrintMode == 0 || AppConfig.markNoPrintMode == 1) {
            BaseDialogFragment markNoSameDialogFragment = MarkNoSameDialogFragment.newInstance(getString(R.string.markno_repeat, markNo));
            markNoSameDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    SellingData sellingData = RamStatic.currentSale.sellingData;
                    sellingData.markNo = sameTableNo;
                    // The guider is appended to each line's own list, which is created when a line
                    // has none, so every line carries the guider after the sale-level field is
                    // cleared.
                    if (sellingData.guider != null) {
                        for (Product product : sellingData.salingPlus) {
                            List<SdkGuider> guiders = product.getSdkGuiders();
                            if (guiders == null) {
                                guiders = new ArrayList<>();
                                product.setSdkGuiders(guiders);
                            }
                            guiders.add(RamStatic.currentSale.sellingData.guider);
                        }
                        RamStatic.currentSale.sellingData.guider = null;
                    }

                    if (AppConfig.markNoPrintMode == 0) {
                        SellingManager sellingManager = RamStatic.currentSale;
                        HangReceiptManager.saveHang(sellingManager.hangReceipt, sellingManager.sellingData, true);
                        CartOperations.clearCart();
                        clearCustomer(tagPrefix + " showSameTableNo");
                    } else {
                        HangReceiptManager.hangCurrent();
                    }
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onConfirm() {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    onBackPressed3();
                    MainActivity.sameTableNo = sameTableNo;
                    ((MainActivity) getActivity()).commitCartOrder();
                }
            });
            markNoSameDialogFragment.show(MainSearchFragment.this);
        }
    }

    /**
     * 隐藏快捷商品
     */
    void hideQuickCashPanel() {
        // Closes the quick-product panel and gives the keyword and cart areas their normal widths
        // back. It does nothing when the panel is already hidden, and the keyword width is only
        // restored when a screen scale is set.
        if (quick_cash_dv.getVisibility() == View.VISIBLE) {
            quick_cash_dv.setVisibility(View.GONE);
            quick_cash_fl.setVisibility(View.GONE);
            quick_cash_fl.removeAllViews();

            if (ManagerApp.screenScale != -1.0F) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) keyword_ll.getLayoutParams();
                llp.width = getDimen(R.dimen.main_search_keyword_ll_width);
                keyword_ll.setLayoutParams(llp);
            }

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cartRl.getLayoutParams();
            llp.width = getDimen(R.dimen.main_search_cart_ll_width);
            cartRl.setLayoutParams(llp);
        }
    }

    /**
     * 根据屏幕尺寸切换侧边会员布局
     */
    public void updateSideCustomerLayout() {
        // Chooses between the side member panel and the inline customer strip from the screen
        // size. In the side layout the strip hides, checkout narrows, and the pager gets its login
        // and full-info pages; this happens only when the pager is not already visible. Otherwise
        // the pager and its pages are dropped, the strip returns and checkout gets its full width
        // back; isWideScreen is computed before the visibility check.
        Point p = ClickUtil.getScreenSize(getActivity());
        AppConfig.sideCustomerLayout = AppConfig.isSideCustomerLayout(p);

        if (AppConfig.sideCustomerLayout) {
            isWideScreen = false;

            if (customerSideVp.getVisibility() == View.VISIBLE) {
                return;
            }

            customerCouponLl.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = checkoutLl.getLayoutParams();
            lp.width = getDimen(R.dimen.search_mode_checkout_width_mini);
            checkoutLl.setLayoutParams(lp);

            if (customerLoginFragment == null) {
                customerLoginFragment = SideCustomerLoginFragment.newInstance();
            }

            if (sideCustomerFragment == null) {
                sideCustomerFragment = SideCustomerFullInfoFragment.newInstance();
                sideCustomerFragment.setBottomHeight(getDimen(R.dimen.main_search_bottom_ll_height));
            }
            fragmentList = new ArrayList<>(2);
            fragmentList.add(customerLoginFragment);
            fragmentList.add(sideCustomerFragment);
            customerSideVp.setAdapter(new AppFragmentPageAdapter(getChildFragmentManager(), fragmentList));
            customerSideVp.setScrollable(false);
            customerSideVp.setVisibility(View.VISIBLE);
        } else {
            if (customerLoginFragment != null) {
                customerLoginFragment.reset();
            }

            isWideScreen = p.x * 1.0f / p.y > 1.59f;

            if (customerSideVp.getVisibility() == View.GONE) {
                return;
            }

            customerSideVp.setAdapter(null);
            fragmentList.clear();
            fragmentList = null;
            customerSideVp.setVisibility(View.GONE);

            customerCouponLl.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = checkoutLl.getLayoutParams();
            lp.width = getDimen(R.dimen.search_mode_checkout_width);
            checkoutLl.setLayoutParams(lp);
        }
    }

    /**
     * The coupon menu item (13) shows only in mode 1 with the coupon menu enabled.
     */
    public void refreshBarMenu() {
        if (AppConfig.couponMenuEnabled && RamStatic.currentSale.saleMode == 1) {
            barMenuAdapter.showMenuItem(13);
        } else {
            barMenuAdapter.hideMenuItem(13);
        }
    }

    /**
     * 查询会员关键字
     */
    public int handleSideCustomerKey(char key) {
        // Passes a typed key to the side login page while the pager is shown on page 0 and returns
        // the page's result; otherwise it returns 0.
        if (customerSideVp.getVisibility() == View.VISIBLE && customerSideVp.getCurrentItem() == 0) {
            return customerLoginFragment.inputKey(key);
        }

        return 0;
    }

    /**
     * Handles the results of pages this fragment started, by request code. For 12350, result 9870
     * opens the flow request mode picker and result 9871 enters mode 5 with the pending flow
     * products. A cancelled 12358 reopens QR scanning, and 12355 reports a member payment. 1130
     * sets the label time filter, 4399 the label print count, and 6669 the quick-product picks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12350) {
            if (resultCode == 9870) {
                BaseDialogFragment selectFlowRequestModeDialog = new PopFlowRequestModeSelectDialog();
                selectFlowRequestModeDialog.show(this);
                selectFlowRequestModeDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        // Choosing a result requests an OAuth token; its reply, under the
                        // registered tag, opens the template web page.
                        showLoading();
                        String tag = tagPrefix + "template-flow-request-oauth-token";
                        CloudApi.requestToken(tag);
                        addRequestTag(tag);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                        // Confirming the picker enters mode 5 directly.
                        switchMode(5);
                    }
                });
            } else if (resultCode == 9871) {
                // switchMode runs before the flow products are added, because it refuses to change
                // mode while funProducts has lines. The products then move over, and flowProducts
                // is emptied so that they are not added twice.
                switchMode(5);
                RamStatic.currentSale.funProducts.addAll(RamStatic.currentSale.sellingData.flowProducts);
                RamStatic.currentSale.sellingData.flowProducts.clear();
                refreshByType(5);

                amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunProductQty()));
                if (RamStatic.currentSale.funProducts.size() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        if (requestCode == 12358) {
            if (resultCode == Activity.RESULT_CANCELED) {
                openQrCodeScan();
            }

            return;
        }

        if (requestCode == 12355) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.customer_pay_success);
                clearCustomer(tagPrefix + " HysPayQrcodeActivity.REQUEST");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(R.string.pay_fail);
            }

            return;
        }

        if (requestCode == 1130) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.i("searchFragment....PopupLabelPrintAccordingTimeActivity");
                String datetime = data.getStringExtra("date");
                String unSelect = getString(R.string.label_print_choose_time);

                // Getting the "choose time" text back means no time was picked, so the filter
                // shows as unset. Any other text is a picked time, and the list switches to an
                // adapter over funPLUs.
                if (unSelect.equalsIgnoreCase(datetime)) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                } else {
                    timeFilterGbLl.setActivated(true);
                    timeFilterUnselectTv.setVisibility(View.GONE);
                    timeFilterSelectedTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setText(datetime + "\n" + getString(R.string.label_print_add_print_list));

                    labelPrintAdapter = new LabelPrintAdapter(getActivity(), RamStatic.currentSale.funPLUs);
                    setSaleListAdapter(labelPrintAdapter);
                }
            }

            return;
        }

        if (requestCode == 4399) {
            if (resultCode == Activity.RESULT_OK) {
                int num = data.getIntExtra("num", -1);
                print_label_iv.setActivated(true);

                // A value of -1 means no number came back, and the flow-in count text is shown
                // instead.
                if (num != -1) {
                    labelPrintTv.setText(getString(R.string.label_print_num_show, num));
                } else {
                    labelPrintTv.setText(getString(R.string.label_print_flow_in_num));
                }
            }

            return;
        }

        if (requestCode == 6669) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedIdentifiers = data.getExtras().getStringArrayList("selectedIds");
                quickProductHelper.setSelectedIds(selectedIdentifiers);
            }
        }
    }

    /**
     * A click is ignored when it follows another too quickly or while a scan key is down, so a tap
     * made during a scan does nothing.
     */
    @OnClick({R.id.customer_rl, R.id.coupon_ll, R.id.clear_ib, R.id.hang_btn, R.id.clear_btn,
            R.id.mode_tv, R.id.setting_tv, R.id.exchange_btn, R.id.checkout_ll,
            R.id.next_step_tv, R.id.net_state_ib, R.id.label_print_ll, R.id.promotion_recommend_tv,
            R.id.time_filter_ll, R.id.mode_no_barcode_ib, R.id.mode_no_code_ib, R.id.search_ib,
            R.id.scan_mode_rl, R.id.help_tv, R.id.scan_mode_ib,
            R.id.correct_stock_btn, R.id.ivRfidRead})
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            AppLogger.getInstance().info(tagPrefix + "onClick isFastDoubleClick" + ClickGuard.describeView(view));
            return;
        }

        if (ClickGuard.isKeyDown("isScanKeyDown")) {
            AppLogger.getInstance().info(tagPrefix + "onClick isScanKeyDown" + ClickGuard.describeView(view));
            return;
        }
        switch (view.getId()) {
            case R.id.next_step_tv:
                ((MainActivity) getActivity()).tryCheckout();
                break;
            case R.id.checkout_ll:
                // In trace mode, a line returned by findTraceProduct blocks checkout; otherwise a
                // line returned by findSerialProduct does. In both cases the warning names the
                // product.
                if (AppConfig.traceMode && ConfigUtil.isTraceCodeEnabled()) {
                    Product product = SellingManager.findTraceProduct();
                    if (product == null) {
                        ((MainActivity) getActivity()).tryCheckout();
                    } else {
                        String msg = getString(R.string.product_trace_code_qty_error, product.getSdkProduct().getName());
                        WarningDialogFragment.newInstance(msg).show(this);
                        return;
                    }
                } else {
                    // 结账要判断序列号商品
                    Product serialProduct = SellingManager.findSerialProduct();
                    if (serialProduct == null) {
                        ((MainActivity) getActivity()).tryCheckout();
                    } else {
                        String name = serialProduct.getSdkProduct().getName();
                        String msg = getString(R.string.product_sn_qty_error, name);
                        WarningDialogFragment.newInstance(msg).show(this);
                    }
                }
                break;
            case R.id.help_tv: // 帮助
                ResourceHelper.showHelp((BaseActivity) getActivity());
                break;
            case R.id.correct_stock_btn: // 校正库存
                // Stock correction packs and unpacks case products. It needs at least one of the
                // two features enabled and at least one item to process. Each pack item then sends
                // a pack of the absolute value of its stock, and each unpack item an unpack
                // request, with each batch under its own tag. Loading stays on until every reply
                // has come back.
                boolean isPackEnabled = BusinessUtils.getInstance().isPackEnabled();
                boolean isUnpackEnabled = BusinessUtils.getInstance().isUnpackEnabled();
                if (!isPackEnabled && !isUnpackEnabled) {
                    showWarning(R.string.correct_stock_error);
                    return;
                }

                List<SdkCaseProductItemForRetail> packItems = BusinessUtils.getInstance().getPackItems();
                List<SdkCaseProductItemForRetail> unpackItems = BusinessUtils.getInstance().getUnpackItems();
                if (packItems.isEmpty() && unpackItems.isEmpty()) {
                    showWarning(R.string.stock_not_enough);
                    return;
                }

                showLoading(getString(R.string.correcting_stock));
                if (!packItems.isEmpty()) {
                    // The counter is replaced before the requests are sent, so replies count down
                    // from the new batch size. For example, 2 pack items and 1 unpack item need
                    // three replies, counted down from 2 and 1, before loading ends.
                    packPendingCount = new AtomicInteger(packItems.size());
                    String packTag = tagPrefix + "packProduct";
                    addRequestTag(packTag);
                    for (SdkCaseProductItemForRetail packItem : packItems) {
                        CaseStockService.packProduct(
                                packItem.getCaseProductUid(),
                                packItem.getProductStock().abs(),
                                packTag
                        );
                    }
                }

                if (!unpackItems.isEmpty()) {
                    pendingSearchCount = new AtomicInteger(unpackItems.size());
                    String unpackTag = tagPrefix + "unpackProduct";
                    addRequestTag(unpackTag);
                    for (SdkCaseProductItemForRetail unpackItem : unpackItems) {
                        SdkCaseProductRequest req = new SdkCaseProductRequest();
                        // Each unpack request gets a fresh uid and asks for no minimum remaining
                        // stock of the item.
                        req.setUnPackUid(NumberUtil2.generateUid());
                        req.setCaseItemProductUid(unpackItem.getCaseItemProductUid());
                        req.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
                        req.setOperateType("ADJUST_BEFORE_STOCKTAKING");
                        CaseStockService.unpackProduct(req, unpackTag);
                    }
                }
                break;
            case R.id.promotion_recommend_tv:// 推广
                EventRegistry.showPromotionRecommend(this);
                break;
            case R.id.coupon_ll: // 优惠券
                SellingManager sellingManager = RamStatic.currentSale;
                // Coupons cannot be changed on an appointment sale, nor in mode 2 while support
                // mode is on.
                if (sellingManager.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }
                if ((sellingManager.saleMode == 2) && ConfigUtil.isSupportMode()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }
                ((MainActivity) requireActivity()).openCouponDialog(null);
                break;
            case R.id.mode_no_barcode_ib: {
                String cs = ManagerApp.getInstance().getString(R.string.no_barcode_quick);
                new TipPopup(getActivity(), (MainActivity) getActivity()).showTip(mode_no_barcode_ib, cs);
            }
            break;
            case R.id.search_ib:// 点击搜索
                // Searches the box text when it is not blank, then hides the keyboard.
                String obj = keywordEt.getText().toString();
                if (!StringUtils.isBlank(obj)) {
                    AppLogger.getInstance().info(tagPrefix + "search_ib:" + obj);
                    searchByInput(obj);
                }
                ClickGuard.hideKeyboard(keywordEt);
                break;
            case R.id.scan_mode_rl://切换扫描模式
                showScanModePopup(scan_mode_rl);
                break;

            case R.id.mode_no_code_ib: {
                String cs = ManagerApp.getInstance().getString(R.string.no_code_product);
                new TipPopup(getActivity(), (MainActivity) getActivity()).showTip(modeNoCodeIb, cs);
            }
            break;
            case R.id.mode_tv: // 切换模式
                // Leaving label print first clears its selection and time filter, so only a sale
                // with lines can block the switch. With lines, mode 3 outside zero check clears
                // them and stays in mode 3, and other modes show a warning. Without lines the
                // screen switches to mode 1, and a page opened in another mode pops itself.
                if (RamStatic.currentSale.saleMode == 8) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                    RamStatic.currentSale.funProducts.clear();
                    RamStatic.secondaryProducts.clear();
                }

                if (RamStatic.currentSale.sellingData.salingPlus.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {
                    SellingManager sellingManager2 = RamStatic.currentSale;
                    if (sellingManager2.saleMode == 3 && !sellingManager2.isZeroCheck) {
                        ((MainActivity) getActivity()).clearSellProducts();
                        updateSummary();
                        return;
                    }
                    showWarning(R.string.finish_progress_first);
                    return;
                }

                switchMode(1);
                if (currentMode != 1) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.label_print_ll:// 标签打印
                // Label printing needs a selected product and a configured label printer. The
                // count page reports back under request 4399.
                if (RamStatic.currentSale.funProducts.size() <= 0) {
                    showWarning(R.string.label_print_selected_product);
                    return;
                }
                if (!AppGlobals.printFormatHelper.hasDevice(ProductLabelPrinter.class, 0L)) {
                    showWarning(R.string.set_label_printer_first);
                    return;
                }
                //进行打印界面的打开和显示的操作
                startActivityForResult(
                        new Intent(getActivity(), PopupLabelPrintNumActivity.class),
                        4399
                );
                break;
            case R.id.setting_tv: // 设置
                // Opens the settings page of the current mode. Modes 1, 2 and 6 get the list
                // header settings, which rebuild the list when saved. Mode 9 gets the flow-in
                // settings, which reset the columns and the adapter. Mode 3 gets the check
                // settings, but only while it has no lines. Other modes open nothing.
                SellingManager sellingManager1 = RamStatic.currentSale;
                int mode = sellingManager1.saleMode;
                if (mode == 1 || mode == 2) {
                    SettingFragment fragment = new SalesModelHeaderFragment();
                    fragment.setCallback(new SettingFragment.SettingCallback() {
                        @Override
                        public void onSettingSaved() {
                            if (getActivity() != null) {
                                productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(),
                                        RamStatic.currentSale.sellingData.salingPlus);
                                setSaleListAdapter(productAdapter);
                                refreshInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).addFragment(fragment);
                } else if (mode != 3) {
                    if (mode == 6) {
                        SettingFragment fragment2 = new SalesModelHeaderFragment();
                        fragment2.setCallback(new SettingFragment.SettingCallback() {
                            @Override
                            public void onSettingSaved() {
                                if (getActivity() != null) {
                                    productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(),
                                            RamStatic.currentSale.sellingData.salingPlus);
                                    setSaleListAdapter(productAdapter);
                                    refreshInfoViews();
                                }
                            }
                        });
                        ((BaseActivity) getActivity()).addFragment(fragment2);
                    } else if (mode == 9) {
                        SettingFragment fragment = new FlowInSettingFragment();
                        fragment.setCallback(new SettingFragment.SettingCallback() {
                            @Override
                            public void onSettingSaved() {
                                updateFlowInVisibility();
                                flowInAdapter = new ProductFlowAdapter(getActivity(), RamStatic.currentSale.funProducts);
                                setSaleListAdapter(flowInAdapter);
                            }
                        });
                        ((BaseActivity) getActivity()).addFragment(fragment);
                    }
                } else if (CollectionUtil.isNotEmpty(sellingManager1.funProducts)) {
                    showWarning(R.string.finish_progress_first);
                } else {
                    CheckModelSettingFragment fragment3 = new CheckModelSettingFragment();
                    ((BaseActivity) getActivity()).addFragment(fragment3);
                }
                break;
            case R.id.time_filter_ll:
                startActivityForResult(new Intent(getActivity(), PopupLabelPrintAccordingTimeActivity.class), 1130);
                break;
            case R.id.scan_mode_ib:
                openQrCodeScan();
                break;
            case R.id.clear_btn: // 清空
                // Clearing asks for confirmation first. In mode 1, a cashier without the
                // permission checked here must also pass an authorisation dialog. Both paths clear
                // the cart, the customer and the activity's sale state. RFID reading stops as soon
                // as the warning opens.
                if (RamStatic.currentSale.sellingData.salingPlus.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {
                    BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.warning, R.string.clear_product_warning);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onPositiveClick(Intent intent) {
                            if (RamStatic.currentSale.saleMode == 1
                                    && !RamStatic.hasAuth(1533391464052506157L)) {
                                AuthDialogFragment authDialogFragment
                                        = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier cashier) {
                                        CartOperations.clearCart(); // 清空购物车
                                        clearCustomer(tagPrefix + " clear_btn doPositiveClick 1");
                                        SaleResetHelper.onSaleCleared((MainActivity) requireActivity());
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                authDialogFragment.show(MainSearchFragment.this);
                            } else {
                                CartOperations.clearCart(); // 清空购物车
                                clearCustomer(tagPrefix + " clear_btn doPositiveClick 2");
                                SaleResetHelper.onSaleCleared((MainActivity) requireActivity());
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    dialog.show(this);
                    stopRfidRead(false);
                }
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                break;
            case R.id.net_state_ib:
                // 查看连接状态
                ConnectStateFragment fragment = ConnectStateFragment.newInstance();
                ((BaseActivity) getActivity()).addFragment(fragment);
                break;
            // Toggles between exchange and refund inside mode 2. XOR with true flips the flag, and
            // the title and button colour and text follow the new value.
            case R.id.exchange_btn:
                // 切换换货与退货
                RamStatic.currentSale.isRestoredRecord ^= true;
                if (RamStatic.currentSale.isRestoredRecord) {
                    modeTv.setText(R.string.title_product_exchange);
                    exchangeBtn.setBackgroundResource(R.drawable.green_clickable);
                    exchangeBtn.setText(R.string.add_exchange_product);
                } else {
                    modeTv.setText(R.string.title_product_refund);
                    exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
                    exchangeBtn.setText(R.string.add_refund_product);
                }
                break;
            case R.id.hang_btn: // 挂单
                // With lines in salingPlus, the button commits the sale as a hang order unless a
                // refund of hung orders is under way, a recalculation is pending, or the sale is
                // an appointment. With lines only in funProducts it does nothing. With no lines it
                // acts only in mode 1: hang modes 0 and 1 open the list of hung orders, hang mode
                // 3 closes the hang dialog, and other hang modes do nothing.
                if (RamStatic.currentSale.sellingData.salingPlus.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {

                    if (RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
                        if (RamStatic.currentSale.isRefunding) {
                            showWarning(R.string.hang_repeat_warn);
                            return;
                        }

                        if (SellingManager.delayRecalculating) {
                            return;
                        }

                        if (RamStatic.currentSale.hasAppointment) {
                            showWarning(R.string.bill_can_not_hold);
                            return;
                        }

                        ((MainActivity) getActivity()).commitCartOrder();
                    }
                    return;
                }
                if (RamStatic.currentSale.saleMode != 1) {
                    return;
                }
                if (SellingManager.delayRecalculating) {
                    return;
                }

                if (RamStatic.currentSale.hasAppointment) {
                    showWarning(R.string.bill_can_not_hold);
                    return;
                }

                int hangMode = AppConfig.hangMode;
                if (hangMode == 0 || hangMode == 1) {
                    ((MainActivity) getActivity()).openHangGet();
                    return;
                } else {
                    if (hangMode == 3) {
                        ((MainActivity) getActivity()).closeHangDialog();
                        return;
                    }
                    return;
                }
            case R.id.customer_rl: {
                // Appointment sales cannot change customer. Otherwise a customer on the sale opens
                // the customer detail page, and no customer opens the customer search.
                SellingManager sm = RamStatic.currentSale;
                if (sm.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }
                if (sm.sellingData.sdkCustomer != null) {
                    //进行会员详情的打开操作
                    Navigator.showCustomerDetail((BaseActivity) getActivity(), RamStatic.currentSale.sellingData.sdkCustomer, 0, true);
                } else {
                    //打开会员选择
                    Navigator.openCustomerSearch((BaseActivity) getActivity());
                }
            }
            break;
            case R.id.ivRfidRead:
                // Works as a toggle: a running reader, or an icon at full opacity, stops reading;
                // otherwise retryRfidRead starts it.
                if (RamStatic.rfidReader != null && RamStatic.rfidReader.isRunning()
                        || ivRfidRead.getAlpha() >= 1.0f) {
                    stopRfidRead(false);
                } else {
                    retryRfidRead();
                }
                break;
        }
    }

    /** The views are bound: the bar menu holds the main bar's menus of the settings, each run by the cashier home. */
    private void onViewBound() {
        barMenuAdapter = new BarMenuAdapter(AppSettings.getMainBarMenus(AppSettings.getMainBarMenuStyle()),
                menu -> ((MainActivity) getActivity()).handleMenuAction(menu));
    }

    /**
     * Builds the view. Binding comes first because the code below uses bound views, and
     * onViewBound must create barMenuAdapter before setupMenuAdapter puts it into the
     * ConcatAdapter. Listeners are wired, the category and scan-mode views initialised, and the
     * switch to the start mode happens last, after the default mode-1 views are set up.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_new2, container, false);
        ButterKnife.bind(this, rootView);
        onViewBound();

        // A fragment made with the no-argument newInstance has no arguments and keeps mode 1.
        if (getArguments() != null) {
            currentMode = getArguments().getInt(MODE_KEY, currentMode);
        }

        symbolTv.setText(CurrencyConfig.symbol);

        // Registers for bus events; the @Subscribe methods below receive them from here on.
        EventRegistry.register(this);

        setupMenuAdapter();

        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.info("MainSearchFragment saleLs onItemClick position = " + position);
                if (ClickUtil.isFastClick()) {
                    //防止连续点击
                    return;
                }

                if (RamStatic.currentSale.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }

                int saleMode = RamStatic.currentSale.saleMode;

                // In retail sales a tap flags a rebuild and recalculation and hands the tapped
                // line back to MainActivity; a line from a package keeps its package name, group
                // position and group index. In other modes the tap opens the mode's input for that
                // funProducts row, and a position past the end of funProducts is ignored.
                if (SellingManager.isRetailSale()) {
                    //零售
                    Product product = RamStatic.currentSale.sellingData.salingPlus.get(position);
                    RamStatic.currentSale.isRebuildPending = true;
                    RamStatic.currentSale.needsRecalc = true;
                    if (product.getTicketItemPackage() != null) {
                        ((MainActivity) getActivity()).addProductWithTag(product, product.getGroupPosition(), product.getTicketItemPackage().getName(), product.getGroupIndex(), 0);
                    } else {
                        ((MainActivity) getActivity()).addProductToSale(product, product.getGroupIndex());
                    }
                } else {
                    //其它业务
                    if (position >= RamStatic.currentSale.funProducts.size()) {
                        return;
                    }

                    if (saleMode == 3) {
                        ((MainActivity) getActivity()).showCheckInput(RamStatic.currentSale.funProducts.get(position), position);
                    }

                    if (saleMode == 7) {
                        ((MainActivity) getActivity()).showCheckInput(RamStatic.currentSale.funProducts.get(position), position);
                    }

                    if (saleMode == 5 || saleMode == 4 || saleMode == 9) {
                        ((MainActivity) getActivity()).go2FlowInput(RamStatic.currentSale.funProducts.get(position), position);
                    }
                }
            }
        });

        saleLs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    AppLogger.trace(tagPrefix, "scanTrace saleLs.onKey enter keyCode=", keyCode,
                            ", action=", (event == null ? -1 : event.getAction()),
                            ", deviceId=", (event == null ? -1 : event.getDeviceId()),
                            ", source=0x", (event == null ? "" : Integer.toHexString(event.getSource())),
                            ", scanCode=", (event == null ? -1 : event.getScanCode()),
                            ", unicode=", (event == null ? -1 : event.getUnicodeChar()),
                            ", eventTime=", (event == null ? -1L : event.getEventTime()),
                            ", keywordFocused=", keywordEt.isFocused(),
                            ", saleLsFocused=", saleLs.isFocused(),
                            ", etText=", keywordEt.getText().toString(),
                            ", waitSize=", SellingManager.pendingLines.size());
                }
                // Space pressed on the list acts like the checkout button. The event is consumed,
                // so the list does not handle it.
                if (keyCode == KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(checkoutLl);

                    return true;
                }

                return false;
            }
        });
        saleLs.setItemsCanFocus(true);

        keywordEt.setFilters(new InputFilter[]{spaceFilter});

        // TYPE_NULL together with disableSoftInput() keeps the soft keyboard from opening. Text
        // therefore reaches keywordEt only through hardware key events and spaceFilter.
        keywordEt.setInputType(InputType.TYPE_NULL);
        disableSoftInput();

        keywordEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    AppLogger.trace(tagPrefix, "scanTrace keywordEt.onKey enter keyCode=", keyCode,
                            ", action=", (event == null ? -1 : event.getAction()),
                            ", deviceId=", (event == null ? -1 : event.getDeviceId()),
                            ", source=0x", (event == null ? "" : Integer.toHexString(event.getSource())),
                            ", scanCode=", (event == null ? -1 : event.getScanCode()),
                            ", unicode=", (event == null ? -1 : event.getUnicodeChar()),
                            ", eventTime=", (event == null ? -1L : event.getEventTime()),
                            ", isLoading=", isLoading(),
                            ", keywordFocused=", keywordEt.isFocused(),
                            ", saleLsFocused=", saleLs.isFocused(),
                            ", etText=", keywordEt.getText().toString(),
                            ", waitSize=", SellingManager.pendingLines.size());
                }
                // Key-up events, and all keys while loading, are consumed, so each key acts once,
                // on key-down, and nothing acts during a load.
                if (isLoading() || event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }

                MainActivity activity = (MainActivity) requireActivity();
                switch (keyCode) {
                    // Space goes straight to the activity's key handling and is consumed, so it is
                    // not typed into the box.
                    case KeyEvent.KEYCODE_SPACE:
                        AppLogger.getInstance().log(tagPrefix, "按压键盘空格");
                        getActivity().onKeyDown(keyCode, event);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Enter is consumed without action here, so it puts no newline into the box.
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        return true;
                    // Keypad + and − change the focused line's quantity, but only once the
                    // activity's scan interval has elapsed; before that the key is swallowed.
                    case KeyEvent.KEYCODE_NUMPAD_ADD:
                        if (!activity.isScanIntervalElapsed()) {
                            return true;
                        }
                        AppLogger.getInstance().log(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                        activity.addFocusedProduct();
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                        if (!activity.isScanIntervalElapsed()) {
                            return true;
                        }
                        AppLogger.getInstance().log(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                        activity.decreaseFocusedQty();
                        return true;
                    // Up and down move the list selection by one row, posted so the change runs
                    // after the current key event. The edges are left alone: up at row 0, or down
                    // at the last row, does nothing.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        AppLogger.getInstance().log(tagPrefix, "按压键盘上箭头");
                        final int selectedUp = saleLs.getSelectedItemPosition();
                        if (selectedUp > 0) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(selectedUp - 1);
                                }
                            });
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        AppLogger.getInstance().log(tagPrefix, "按压键盘下箭头");
                        final int selectedDown = saleLs.getSelectedItemPosition();
                        if (selectedDown < saleLs.getCount() - 1) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(selectedDown + 1);
                                }
                            });
                        }
                        return true;
                }

                return false;// 让keywordEt处理
            }
        });

        // The scan-mode button follows the count reported by ClickUtil's listener.
        ClickUtil.setScanModeListener(pos -> updateScanModeVisibility(pos));

        customerSideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.info("onPageSelected position = " + position);
                // Returning to page 0 means leaving the member page. The side customer is cleared,
                // and if a customer was on the sale the prices are recalculated and the current
                // customer discount applied again.
                if (position == 0) {
                    boolean hasCustomer = RamStatic.currentSale.sellingData.sdkCustomer != null;
                    clearSaleState();
                    if (hasCustomer) {
                        RamStatic.currentSale.isRebuildPending = true;
                        RamStatic.currentSale.needsRecalc = true;
                        RamStatic.currentSale.recalculate();
                        RamStatic.currentSale.applyCurrentCustomerDiscount();
                    }
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the menu items for the default tab before the rest of the views are prepared.
        reloadCategoryProduct(AppConfig.defaultTab);

        RamStatic.currentSale.refreshCategory(true);
        dataType = keywordEt.getInputType();

        scan_mode_iv.setActivated(true);
        // Applies the saved auto-scan setting to both the settings and the button: 1 means auto
        // add, and any other value means manual input and is stored as 0.
        if (AppConfig.scanModeAuto == 1) {
            AppSettings.setScanMode(1);
            AppConfig.scanModeAuto = 1;
            scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
            scan_mode_tv.setText(R.string.scan_mode_auto_add);
        } else {
            AppSettings.setScanMode(0);
            AppConfig.scanModeAuto = 0;
            scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
            scan_mode_tv.setText(R.string.scan_mode_manual);
        }
        refreshBarMenu();
        // The retail adapter is created here without being installed, so refreshInfoViews can lay
        // out the header; showSellingData or switchMode installs an adapter on the list later.
        productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.salingPlus);

        refreshInfoViews();

        refreshCartBadge();

        // Only start modes other than 1 are switched to here.
        if (currentMode != 1) {
            switchMode(currentMode);
        }

        return rootView;
    }

    /**
     * Updates the network icon when the device status changes. The activity may handle the event
     * itself. Otherwise status 1 hides the icon, 5 blinks the inner-wifi icon once a second, and 3
     * blinks the error icon every half second, all with the shared fadeAnimation. Other status
     * values are recorded but leave the icon as it is. The UI work runs on the UI thread and is
     * skipped once the activity is finishing or this page is being removed.
     */
    @Subscribe
    public void onDeviceEvent(final DeviceEvent event) {
        AppLog.info("onDeviceEvent = " + event.getDevice() + ", type = " + event.getType());
        if (getView() == null) {
            return;
        }

        if (((MainActivity) getActivity()).handleDeviceEvent(event)) {
            return;
        }

        int currentNetState = MainActivity.getDeviceStatus();

        if (pageSize == currentNetState) {
            return;
        }
        AppLogger.getInstance().log(event, pageSize);
        pageSize = currentNetState;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                    if (pageSize == 1) {
                        netStateIb.clearAnimation();
                        netStateIb.setVisibility(View.INVISIBLE);
                    } else if (pageSize == 5) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_inner_white);

                        if (fadeAnimation == null) {
                            // An AlphaAnimation from 1 to 0, reversed and repeated without end,
                            // makes the icon blink; fill-after keeps the last frame when the
                            // animation stops.
                            fadeAnimation = new AlphaAnimation(1, 0);
                            fadeAnimation.setDuration(1000);
                            fadeAnimation.setFillAfter(true);
                            // 闪动
                            fadeAnimation.setRepeatMode(Animation.REVERSE);
                            fadeAnimation.setRepeatCount(Animation.INFINITE);
                        } else {
                            fadeAnimation.setDuration(1000);
                        }
                        netStateIb.startAnimation(fadeAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    } else if (pageSize == 3) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_error_white);

                        if (fadeAnimation == null) {
                            fadeAnimation = new AlphaAnimation(1, 0);
                            fadeAnimation.setDuration(500);
                            fadeAnimation.setFillAfter(true);
                            // 闪动
                            fadeAnimation.setRepeatMode(Animation.REVERSE);
                            fadeAnimation.setRepeatCount(Animation.INFINITE);
                        } else {
                            fadeAnimation.setDuration(500);
                        }
                        netStateIb.startAnimation(fadeAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Reacts to customer changes on the sale. Type 0 shows a newly set customer: with the side
     * panel on it goes to the member page, otherwise the inline strip, coupon badge and discount
     * are updated. Type 1 clears the customer and recalculates without customer discount or
     * coupons. Type 7 swaps in a fresh copy of the same customer. When the method does not return
     * early, it ends by sending the client display the customer, or null for types 1 and 9.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        final int type = event.getType();
        AppLogger.getInstance().log("MainSearchFragment onCustomerEvent type = " + type);
        if (type == 0) {
            if (AppConfig.customerSideEnabled) {
                if (ConfigUtil.isSideCustomerHiddenOnAppointment() && RamStatic.currentSale.hasAppointment) {
                    customerSideVp.setVisibility(View.GONE);
                } else {
                    //完整顾客界面
                    if (customerSideVp.getCurrentItem() == 1) {
                        // On page 1 the lookup restarts only when the sale's customer differs from
                        // the pending one, as decided by equals; the page is refreshed either way.
                        if (!RamStatic.currentSale.sellingData.sdkCustomer.equals(RamStatic.currentSale.sellingData.pendingCustomer)) {
                            prepareCustomerLogin();
                        }
                        sideCustomerFragment.refreshView();
                    } else {
                        prepareCustomerLogin();
                    }
                    return;
                }
            }

            // The coupon badge shows the count taken from the subsidy statistics and is hidden at
            // 0.
            SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
            int subsidyAmountStatus = CustomerApi.getCouponCount(RamStatic.currentSale.sellingData.subsidyAmountStatistics);
            if (subsidyAmountStatus > 0) {
                couponTv.setText(subsidyAmountStatus + "");
                couponTv.setVisibility(View.VISIBLE);
            } else {
                couponTv.setText(subsidyAmountStatus + "");
                couponTv.setVisibility(View.GONE);
            }

            loginTv.setVisibility(View.GONE);

            setCustomer(customer);
        } else if (type == 1) {
            if (AppConfig.customerSideEnabled) {
                if (customerSideVp.getCurrentItem() == 1) {
                    sideCustomerFragment.refreshView();
                }
                return;
            }

            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
            couponTv.setText("");
            couponTv.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);

            if (RamStatic.currentSale.hasAppointment) {
                showSellingData();
                return;
            }

            // Without an appointment, removing the customer forces a full rebuild and
            // recalculation, drops the coupons and the checkout cache, and applies the current
            // customer discount again.
            RamStatic.currentSale.isRebuildPending = true;
            RamStatic.currentSale.needsRecalc = true;
            RamStatic.currentSale.recalculate();
            clearCoupon();
            CheckoutCache.clear();
            RamStatic.currentSale.applyCurrentCustomerDiscount();
        } else if (type == 7) {
            SdkCustomer customer = event.getSdkCustomer();
            SdkCustomer saleCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
            if (saleCustomer == null) {
                //当前没有已登录顾客
            } else {
                // The event's copy replaces the sale's customer only when the two are equal, and
                // the display is refreshed either way. The pending side customer is swapped the
                // same way, and the member page gets the new copy when it is showing.
                if (saleCustomer.equals(customer)) {
                    RamStatic.currentSale.sellingData.sdkCustomer = customer;
                }
                setCustomer(RamStatic.currentSale.sellingData.sdkCustomer);
            }

            SdkCustomer pendingCustomer = RamStatic.currentSale.sellingData.pendingCustomer;
            if (pendingCustomer != null && pendingCustomer.equals(customer)) {
                RamStatic.currentSale.sellingData.pendingCustomer = customer;
                if (customerSideVp.getCurrentItem() == 1) {
                    sideCustomerFragment.updateCustomer(customer);
                }
            }
        }

        // Types 0 and 7 send the customer's uid, name, money, points, number, photo and category
        // name; types 1 and 9 send null; any other type sends the event without a customer.
        ClientDisplayEvent event1 = new ClientDisplayEvent(1);
        if (type == 1 || type == 9) {
            event1.setCDCustomer(null);
        } else if (type == 0 || type == 7) {
            SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;

            if (customer != null) {
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(customer.getUid());
                cdCustomer.setName(customer.getName());
                cdCustomer.setMoney(customer.getMoney());
                cdCustomer.setPoint(customer.getPoint());
                cdCustomer.setNumber(customer.getNumber());

                cdCustomer.setPhotoPath(customer.getPhotoPath());
                if (customer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                }

                event1.setCDCustomer(cdCustomer);
            }
        }

        // The same event goes both to the app bus and to ClientDisplayNotifier.
        BusProvider.getInstance().post(event1);
        ClientDisplayNotifier.post(event1);
    }

    /**
     * When the view goes away, the side customer flag is turned off and the RFID reader is shut
     * down.
     */
    @Override
    public void onDestroyView() {
        AppConfig.customerSideEnabled = false;
        releaseRfidReader();
        super.onDestroyView();
    }

    /**
     * Showing the page again refocuses the keyword box; hiding it stops RFID and closes its
     * warning.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppLog.info("onHiddenChanged requestFocus");
            requestKeywordFocus();
        } else {
            onFragmentInvisible();
        }
    }

    /**
     * Handles replies to this fragment's requests and ignores those whose tag was not registered
     * through addRequestTag. Pack and unpack replies are counted whether they succeed or not.
     * Successful replies are routed by tag: stock pages, products by uid, customer, attached info,
     * ticket history, pass validation, token and promotion times. Failures clear loading and undo
     * the state the request was made for.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData response) {
        String tag = response.getTag();
        AppLog.info("onHttpRespond tag = " + tag);

        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.equals(tagPrefix + "packProduct")) {
            packPendingCount.decrementAndGet();
            if (packPendingCount.get() == 0 && pendingSearchCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (tag.equals(tagPrefix + "unpackProduct")) {
            pendingSearchCount.decrementAndGet();
            if (packPendingCount.get() == 0 && pendingSearchCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (response.isSuccess()) {
            // Stock pages arrive 1000 rows at a time. A full page asks for the next one, starting
            // after its last id; a page ending at id 52817, for example, sets defaultSelectionTop
            // to 52817. A shorter page ends the download. If SessionState still has products
            // pending, the queryProductsByUids reply is awaited; otherwise the list is refreshed.
            if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 3) {

                ProductStock[] productStocks = (ProductStock[]) response.getResult();
                AppLog.info("productStocks.size = " + productStocks.length);

                dataManager.save(productStocks);
                // a full page of 1000 means more stock remains to be fetched
                if (productStocks.length == 1000) {
                    defaultSelectionTop = (int) productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    dataManager.clear();
                    if (SessionState.isPending(tagPrefix)) {
                        addRequestTag(tagPrefix + "queryProductsByUids");
                    } else {
                        SessionState.reset();
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 8) {
                ProductStock[] productStocks = (ProductStock[]) response.getResult();
                AppLog.info("productStocks.size = " + productStocks.length);
                dataManager.save(productStocks);
                if (productStocks.length == 1000) {
                    defaultSelectionTop = (int) productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    dataManager.clear();
                    if (SessionState.isPending(tagPrefix)) {
                        addRequestTag(tagPrefix + "queryProductsByUids");
                    } else {
                        SessionState.reset();
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 1) {
                // Mode 1 saves the stock on a worker thread and posts the paging decision back to
                // the main thread through uiHandler, where views may be touched. At the end of a
                // mode-1 download the store stock page opens instead of the list being refreshed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) response.getResult();
                        AppLog.info("productStocks.size = " + productStocks.length);
                        dataManager.save(productStocks);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (productStocks.length == 1000) {
                                    defaultSelectionTop = (int) productStocks[productStocks.length - 1].getId();
                                    requestStockUpdate();
                                } else {
                                    dataManager.clear();
                                    if (SessionState.isPending(tagPrefix)) {
                                        addRequestTag(tagPrefix + "queryProductsByUids");
                                    } else {
                                        SessionState.reset();
                                        openStoreStock();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            } else if (tag.endsWith("queryProductsByUids")) {
                // Inserts the fetched products. Only when nothing is pending any more does the
                // download end, with the store stock page in mode 1 or a list refresh in other
                // modes.
                SdkProduct[] sdkProducts = (SdkProduct[]) response.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);

                if (!SessionState.isPending(tagPrefix)) {
                    SessionState.reset();
                    if (RamStatic.currentSale.saleMode == 1) {
                        openStoreStock();
                    } else {
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                // A disabled customer is refused, and so is one whose expiry date string sorts
                // before DateUtil.now(); either case clears the customer state. The comparison is
                // lexical, so both strings must share one sortable format. A valid customer
                // becomes the sale's customer, and the member page opens if the tags are already
                // in and a lookup asked for it.
                hideLoading();

                SdkCustomer customer = (SdkCustomer) response.getResult();
                if (customer != null) {
                    if (customer.getEnable() == 0) {
                        showToast(R.string.customer_disable);
                        clearCustomerState();
                        return;
                    }

                    String expiryDate = customer.getExpiryDate();
                    if (!StringUtils.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.now()) < 0) {
                        showToast(R.string.customer_expired);
                        clearCustomerState();
                        return;
                    }

                    SellingData sellingData = RamStatic.currentSale.sellingData;
                    sellingData.sdkCustomer = customer;
                    if (sellingData.customerTags != null && customerLoginPending) {
                        goToCustomerLogin();
                    }
                }
            } else if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                hideLoading();

                // Stores the customer's extras. The pass product item table is always dropped, and
                // the pass product table is cleared only when new passes arrive, before they are
                // inserted. With a customer on the sale, passes with uids are validated remotely;
                // when no uids exist, each pass is marked usable at once.
                CustomerAttachedInfo attachedInfo = (CustomerAttachedInfo) response.getResult();

                //处理有效期商品
                List<SyncCustomerPassProduct> syncCustomerPassProducts = attachedInfo.getPassProducts();
                CustomerPassProductItemDao.getInstance().dropTable();

                if (CollectionUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] passProductArr = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    CustomerPassProductDao.getInstance().clear();
                    for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                        SyncCustomerPassProduct s = syncCustomerPassProducts.get(i);
                        passProductArr[i] = s;
                        CustomerPassProductDao.getInstance().insert(s);

                        List<SyncCustomerPassProductItem> syncCustomerPassProductItems = s.getCustomerPassProductItems();
                        if (CollectionUtil.isNotEmpty(syncCustomerPassProductItems)) {
                            CustomerPassProductItemDao.getInstance().insertAll(syncCustomerPassProductItems);
                        }
                    }
                    RamStatic.clearCustomerCache();
                    passProducts = CustomerApi.toPassProducts(passProductArr);
                    CustomerApi.saveCustomerPassProducts(passProducts);
                    if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                        checkedPassProducts = new ArrayList<>(passProducts.size());
                        ArrayList<Long> customerPassProductUids = CustomerApi.collectPassProductUids(passProducts);
                        if (CollectionUtil.isNotEmpty(customerPassProductUids)) {
                            CustomerApi.queryPassProductValidity(tagPrefix, RamStatic.currentSale.sellingData.sdkCustomer.getUid(), customerPassProductUids);
                            addRequestTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                        } else {
                            for (PassProduct passProduct : passProducts) {
                                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                                checkedPassProduct.setPassProduct(passProduct);
                                checkedPassProduct.setCanUse(1);
                                checkedPassProducts.add(checkedPassProduct);
                            }
                            RamStatic.currentSale.sellingData.checkedPassProducts = checkedPassProducts;
                        }

                    }

                } else {
                    // With no passes the list is null, which tells the member page not to wait for
                    // validation.
                    checkedPassProducts = null;
                }

                //电子购物卡
                List shoppingCards = attachedInfo.getSdkShoppingCards();
                AppLog.info("sdkShoppingCards.szie = " + shoppingCards);
                if (CollectionUtil.isNotEmpty(shoppingCards)) {
                    CustomerApi.saveShoppingCards(shoppingCards);
                } else {
                    shoppingCards = null;
                }

                List<CustomerPromotionCoupon> coupons = attachedInfo.getCustomerCoupons();
                PosUtilKt.applyCouponSourceTypes(coupons);
                List<CustomerPets> pets = attachedInfo.getCustomerPets();
                List<CustomerBaby> babies = attachedInfo.getCustomerBabies();
                List<CustomerPrivilegeCardDto> privilegeCards = attachedInfo.getPrivilegeCards();
                SellingData sellingData = RamStatic.currentSale.sellingData;
                sellingData.checkedPassProducts = checkedPassProducts;
                if (shoppingCards != null) {
                    sellingData.shoppingCards = shoppingCards;
                }
                // Shopping cards, coupons, pets and babies replace the sale's values only when
                // present. Privilege cards are replaced even when null, and are applied when the
                // list is non-empty.
                if (coupons != null) {
                    sellingData.customerCoupons = coupons;
                }
                if (pets != null) {
                    sellingData.pets = pets;
                }
                if (babies != null) {
                    sellingData.babies = babies;
                }
                sellingData.customerPrivilegeCard = privilegeCards;
                if (CollectionUtil.isNotEmpty(privilegeCards)) {
                    CheckoutHelper.applyPrivilegeCards(privilegeCards);
                }

                List<CustomerTagMapping> customerTagMappings = attachedInfo.getCustomerTagMappings();
                // Missing tags become an empty list, so customerTags is non-null after this reply.
                // The searchCustomers and history_ticket handlers take a non-null value as the
                // sign that attached info has arrived.
                if (customerTagMappings == null) {
                    customerTagMappings = new ArrayList<>(0);
                } else {
                    CustomerTagUtil.normalizeTags(customerTagMappings);
                }
                RamStatic.currentSale.sellingData.customerTags = customerTagMappings;
                RamStatic.currentSale.sellingData.consumeStatistics = attachedInfo.getConsumeStatistics();

                // 是否在折扣时段
                CustomerDiscountTime customerDiscountTimeDto = attachedInfo.getCustomerDiscountTimeDto();
                // The discount period applies only when it belongs to the customer's own category;
                // otherwise it is cleared.
                if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                    if (customerDiscountTimeDto != null && customerDiscountTimeDto.getCustomerCategoryUid() == RamStatic.currentSale.sellingData.sdkCustomer.getCustomerCategoryUid()) {
                        RamStatic.currentSale.sellingData.customerDiscountTime = attachedInfo.getCustomerDiscountTimeDto();
                    } else {
                        RamStatic.currentSale.sellingData.customerDiscountTime = null;
                    }
                }

                if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                    // The member page opens now unless validation is pending. checkedPassProducts
                    // is left empty while validation runs, and in that case the validation reply
                    // opens the page instead.
                    if (customerLoginPending) {
                        if (checkedPassProducts == null || checkedPassProducts.size() > 0) {
                            goToCustomerLogin();
                        }
                    }
                }

            } else if (tag.endsWith("history_ticket")) {
                // Stores the customer's recent tickets and marks that the member page should open.
                // It opens now if the customer and the tags are already in.
                hideLoading();

                customerLoginPending = true;
                RamStatic.currentSale.sellingData.sdkTicketAdd = (SdkTicketAdd) response.getResult();
                if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                    if (RamStatic.currentSale.sellingData.customerTags != null) {
                        goToCustomerLogin();
                    }
                }

            } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                // Decides whether each pass can be used. Usage limit type 0 means usable. Any
                // other type takes canUse and the counting data from the validation entry with the
                // same customer pass uid; a pass with no matching entry keeps the default values
                // of a new CheckedPassProduct. The results are appended to the list created by the
                // attached-info reply.
                ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) response.getResult();

                for (PassProduct passProduct : passProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);

                    if (passProduct.getUsageLimitType().intValue() == 0) {//不限制使用次数
                        checkedPassProduct.setCanUse(1);
                    } else {
                        for (ValidateCustomerPassProduct validateCustomerPassProduct : validateCustomerPassProducts) {
                            if (validateCustomerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validateCustomerPassProduct.getCanUse());
                                checkedPassProduct.setCountStartTime(validateCustomerPassProduct.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validateCustomerPassProduct.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    }

                    checkedPassProducts.add(checkedPassProduct);
                }

                RamStatic.currentSale.sellingData.checkedPassProducts = checkedPassProducts;
                if (RamStatic.currentSale.sellingData.sdkCustomer != null && customerLoginPending) {
                    goToCustomerLogin();
                }
            } else if (tag.equals(tagPrefix + "template-flow-request-oauth-token")) {
                // Opens the flow request template page in a web view, using an OAuth URL built
                // from the token.
                hideLoading();

                String oauthToken = (String) response.getResult();
                String webViewUrl = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/StockFlow/SelectProductRequestTemplate");
                AppLog.debug("lucky", "===oauthUrl==", webViewUrl);
                ((BaseActivity) getActivity()).addFragment(CommWebFragment.newInstance(webViewUrl,
                        getString(R.string.template_flow_request_hint)));
            } else if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                RamStatic.currentSale.sellingData.usePromotionTimes = (UsePromotionRuleDiscountTime[]) response.getResult();
            }
        } else {
            // On failure, a failed stock page drops back to mode 1 and clears the sale, failed
            // customer calls clear the customer state, and a failed product fetch resets
            // SessionState.
            hideLoading();
            if (tag.equals(tagPrefix + "update-stock")) {
                switchMode(1);
                clearCustomer(tag);

            }

            if (tag.equals(tagPrefix + "searchCustomers") || tag.equals(tagPrefix + "customerAttachedInfo") || tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                clearCustomerState();
            } else if (tag.endsWith("queryProductsByUids")) {
                SessionState.reset();
                hideLoading();
            }
        }
    }

    /**
     * 接收搜输入
     */
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Handles input events only while the page is visible, resumed and no sync is pending.
        // Type 7 is scanned text: result type 1 looks up a hang mark number, and result types 0
        // and 9 search for a product. Type 8 is a customer uid to load, and type 9 is an RFID tag
        // read.
        AppLog.info("MainSearchFragment event = " + inputEvent);
        if (!getUserVisibleHint() || !isResumed() || RamStatic.currentSale.isPendingSync) {
            return;
        }

        int eventType = inputEvent.getType();
        int operationType = inputEvent.getResultType();
        String originData = inputEvent.getData();

        AppLogger.getInstance().log(tagPrefix + "onInputEvent " + inputEvent.toString());

        if (eventType == 7) {
            if (operationType != 0 && operationType != 9) {
                // 挂单号
                if (operationType == 1) {
                    // All hung orders under this mark are merged into one, which becomes the
                    // sale's only hang receipt before the activity loads it.
                    HangReceipt hangReceipt = new HangReceipt();
                    hangReceipt.setMarkNO(originData);
                    List<HangReceipt> hangReceipts = HangReceiptDao.query(hangReceipt);
                    if (hangReceipts != null && hangReceipts.size() != 0) {
                        HangReceipt mergedReceipt = HangReceiptDao.merge(hangReceipts);
                        RamStatic.currentSale.hangReceipts = new ArrayList<>();
                        RamStatic.currentSale.hangReceipts.add(mergedReceipt);
                        ((MainActivity) getActivity()).handleHangReceipts();
                        setCustomer(RamStatic.currentSale.sellingData.sdkCustomer);
                    } else {
                        showToast(getString(R.string.hang_num) + originData
                                + getString(R.string.hang_order_not_exist));
                    }
                }
            } else {
                // 扫描条码搜索
                final MainActivity mainActivity = (MainActivity) getActivity();
                // With URL scanning on, text starting with http is treated as a trace code. After
                // a hit, the QR page is closed if it is on top.
                if (ConfigUtil.isUrlScanEnabled() && originData.toLowerCase(Locale.ROOT).startsWith("http")) {
                    boolean isSuccess = handleTraceCode(originData);
                    if (isSuccess) {
                        BaseFragment currentFragment = mainActivity.currentFragment;
                        if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                            getActivity().onBackPressed();
                        }
                    }
                    return;
                }

                final String barcode = SellingManager.splitRemarkLines(originData);

                int searchMode = RamStatic.getSearchMode(1);

                // Looks the barcode up with the current search mode. The branches below follow
                // searchKeywords, but stock checks and where the product goes depend on the sale
                // mode.
                List<SdkProduct> sdkProducts = RamStatic.currentSale.findProductsByBarcode(barcode, searchMode);
                AppLog.info("BarcodeCallback sdkProducts = " + sdkProducts.size());
                if (sdkProducts.size() == 0) {
                    // A serial-number match is tried only when remote search is configured. The
                    // assignment inside the condition keeps the match in matchedSyncProductSN.
                    if (ConfigUtil.isSearchByRemote()
                            && (matchedSyncProductSN = ProductSnDao.getInstance().findBySn(barcode)) != null) {
                        Cursor cursor = ProductDao.getInstance().queryByCategory("" + matchedSyncProductSN.getProductUid(), 9, -999L, RamStatic.currentSale.saleMode);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                SdkProduct sdkProduct = ProductDao.getInstance().readSdkProductAndClose(cursor, true);
                                Product product = new Product(sdkProduct, BigDecimal.ONE);
                                product.setEnableSn(1);
                                product.setProductSn(matchedSyncProductSN.getSn());
                                addProductToSale(product);
                                return;
                            }
                            cursor.close();
                        }
                    }

                    if (mainActivity.preHandlePayCode(barcode)) {
                        clearKeyword();
                        BaseFragment currentFragment = mainActivity.currentFragment;
                        if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                            getActivity().onBackPressed();
                        }
                        return;
                    }

                    if (!mainActivity.searchProductByCode(barcode)) {
                        if (mainActivity.handlePayCode(barcode)) {
                            BaseFragment currentFragment = mainActivity.currentFragment;
                            if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                                getActivity().onBackPressed();
                            }

                            clearKeyword();
                        } else {
                            // 展示没有找到商品的 界面
                            mainActivity.showNoSearchProduct(barcode);
                        }
                    }
                } else if (sdkProducts.size() == 1) {
                    SdkProduct sdkProduct = sdkProducts.get(0);
                    Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());

                    SellingManager sellingManager = RamStatic.currentSale;
                    int mode = sellingManager.saleMode;
                    // Modes 1 and 2 add the product at once when stock allows. Otherwise
                    // CaseProductChecker may add a case item instead, and a toast reports when it
                    // cannot.
                    if (mode == 1 || mode == 2) {
                        if (!sellingManager.checkProductStock(product)) {
                            CaseProductChecker caseProductChecker = new CaseProductChecker((BaseActivity) getActivity(), new CaseProductChecker.OnCaseProductListener() {
                                @Override
                                public void onProductSelected(Product selected) {
                                    ((MainActivity) getActivity()).addScanBeepKey(selected);
                                    ((MainActivity) getActivity()).prepareAddProduct(selected, true);
                                }
                            });
                            boolean check = caseProductChecker.check(product, sdkProduct.getSellMiniQty());
                            if (!check) {
                                showToast(R.string.stock_not_enough);
                            }
                        } else {
                            ((MainActivity) getActivity()).addScanBeepKey(product);
                            ((MainActivity) getActivity()).prepareAddProduct(product, true);
                        }
                    } else if (mode == 8) {
                        // Mode 8 first goes back from the page on top, then adds the product with
                        // no quantity set at position -1.
                        getActivity().onBackPressed();
                        product.setQty(null);
                        ((MainActivity) getActivity()).addProductToSale(product, -1);
                    } else if (mode == 9 || mode == 4 || mode == 5) {
                        ((MainActivity) getActivity()).prepareAddProduct(product, true);
                    } else if (mode == 3 && !sellingManager.isZeroCheck) {
                        // In mode 3 outside zero check, add mode 1 adds the product straight to
                        // funProducts. Add mode 0 opens the count input on the existing row, or on
                        // the product itself with index -1 when it is new.
                        int addMode = AppConfig.addMode;
                        if (addMode == 1) {
                            RamStatic.currentSale.addFunProduct(product);
                            refreshByType(mode);
                        } else if (addMode == 0) {
                            int index = RamStatic.currentSale.funProducts.indexOf(product);
                            Product existing = index > -1 ? RamStatic.currentSale.funProducts.get(index) : product;
                            ((MainActivity) getActivity()).showCheckInput(existing, index);
                        }
                    } else {
                        // Any other mode adds the product to funProducts and refreshes the list.
                        sellingManager.addFunProduct(product);
                        refreshByType(mode);
                    }
                } else if (sdkProducts.size() > 1) {
                    ((MainActivity) getActivity()).showProductList(barcode, sdkProducts);
                }
            }
        } else if (inputEvent.getType() == 8) {
            AppLog.info("TYPE_CUSTOMER_UID");

            // A customer uid is taken only while the side panel is shown and its login page is
            // not, and only when the sale has no customer yet. It starts four lookups: full info,
            // attached info, the last 30 days of tickets, and promotion times when needed. Each
            // tag is registered so the replies are accepted.
            if (customerSideVp.getVisibility() != View.VISIBLE || customerLoginFragment.isLoginShowing()) {
                return;
            }

            SellingData sellingData = RamStatic.currentSale.sellingData;
            if (sellingData.sdkCustomer != null) {
                return;
            }

            sellingData.sdkCustomer = null;
            sellingData.consumeStatistics = null;
            sellingData.sdkTicketAdd = null;

            customerLoginPending = false;

            String customerTag = tagPrefix + "searchCustomers";
            // Long.parseLong throws NumberFormatException when the data is not a number.
            long customerUid = Long.parseLong(inputEvent.getData());
            CustomerApi.queryCustomerFullInfo("" + customerUid, customerTag);

            addRequestTag(customerTag);
            CustomerApi.loadCustomerInfo(tagPrefix, customerUid, true);

            addRequestTag(tagPrefix + "customerAttachedInfo");

            CustomerApi.queryCustomerHistory(customerUid, DateUtil.getDateTimeByDayOffset(-30), DateUtil.now(), tagPrefix);//获取客户近30天消费情况
            addRequestTag(tagPrefix + "history_ticket");

            if (CustomerApi.isPromotionTimesNeeded(tagPrefix + "queryUsePromotionTimes", customerUid)) {
                addRequestTag(tagPrefix + "queryUsePromotionTimes");
            } else {
                // When promotion times are not needed, an empty array is stored, so no times from
                // an earlier customer remain.
                RamStatic.currentSale.sellingData.usePromotionTimes = new UsePromotionRuleDiscountTime[0];
            }
        } else if (inputEvent.getType() == 9) {
            // RFID reads are ignored while the pay screen is on top. With RFID binding enabled,
            // the tag's binding decides: a product uid above 0 searches that product, 0 shows the
            // "not bound" warning, and a negative uid is queued to the lookup worker in mode 2.
            // With binding disabled, the tag text goes through the ordinary code search.
            if (isPayFragmentShown()) {
                AppLogger.getInstance().log(tagPrefix, "rfid event ignored, PayFragment on top");
                logIgnoredEvent(tagPrefix + " onInputEvent TYPE_RFID");
                return;
            }
            if (AppConfig.rfidEnabled) {
                SyncUhfRfidProductBinding binding = ProductRfidKt.findBindingByEpc(inputEvent);
                long productUid = binding.getProductUid();
                if (productUid > 0) {
                    SellingManager sellingManager = RamStatic.currentSale;
                    // Some card statuses void the binding: status 1 in mode 2 while refunding
                    // rather than exchanging, and status 100 in every other case. A voided binding
                    // is treated as unbound.
                    if (sellingManager.saleMode == 2 && !sellingManager.isRestoredRecord) {
                        if (binding.getRfidCardStatus() == 1) {
                            productUid = 0;
                        }
                    } else {
                        if (binding.getRfidCardStatus() == 100) {
                            productUid = 0;
                        }

                    }
                }
                if (productUid > 0) {
                    // 有找到绑定
                    ClickUtil.startGuard();
                    ClickUtil.markBusy();

                    // The click guard is marked busy and the search is posted to the main thread,
                    // so this event handler returns before the search runs.
                    uiHandler.post(() -> searchByRfid(binding));
                } else if (productUid == 0) {
                    // 查询过，但是断定未绑定
                    ClickUtil.markIdle();
                    setRfidProcessing(false);
                    showRfidEpcWarning(binding.getProductUid());
                } else {
                    // 查询状态未知
                    if (RamStatic.currentSale.saleMode == 2) {
                        dialogHelper.enqueueEpc(inputEvent.getExtra());
                    }
                }
            } else {
                // 将 Rfid 压进常规搜索流程
                if (!TextUtils.isEmpty(originData)) {
                    ClickUtil.startGuard();
                    ClickUtil.markBusy();
                    uiHandler.post(() -> searchByCode(originData));
                }
            }

        }
    }

    /**
     * Only a page that is visible and not hidden stops RFID here; a hidden page already did so in
     * onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentInvisible();
        }
    }

    /**
     * In label print (mode 8), a type-0 print event for a job already queued replaces that entry,
     * since indexOf uses equals, and a new job is appended. The label list then redraws on the UI
     * thread.
     */
    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (RamStatic.currentSale.saleMode == 8 && event.getType() == 0) {
            // replace an already queued event for the same job, else queue it
            int index = RamStatic.printEvents.indexOf(event);
            if (index > -1) {
                RamStatic.printEvents.set(index, event);
            } else {
                RamStatic.printEvents.add(event);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (labelPrintAdapter != null) {
                        labelPrintAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A check, flow-in or discard operation (types 1, 2 and 4) that ends with result 1 clears the
     * sale and returns to mode 1. Other types or results are ignored.
     */
    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        int ev_type = event.getType();
        int ev_result = event.getResult();

        if (ev_type == 1 && ev_result == 1) {
            clearCustomer(tagPrefix + " onProductOperation ProductOperationEvent.TYPE_CHECK");
            switchMode(1);
        }
        if (ev_type == 2 && ev_result == 1) {
            clearCustomer(tagPrefix + " onProductOperation ProductOperationEvent.TYPE_FLOW_IN");
            switchMode(1);
        }
        if (ev_type == 4 && ev_result == 1) {
            clearCustomer(tagPrefix + " onProductOperation ProductOperationEvent.TYPE_DISCARD");
            switchMode(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so these run after the list's pending layout; updateRfidState below runs first.
        saleLs.post(new Runnable() {
            @Override
            public void run() {
                refreshCartBadge();
                focusSaleList();
                requestKeywordFocus();
            }
        });
        updateRfidState();
    }

    /**
     * Sale events: types 1 and 0 clear the sale, and type 4 refreshes the current mode's totals.
     * Types 2 and 3 mark coupons as selected or not and recalculate with the return lines split
     * off. Type 6 stores and prints the pending coupon. Type 5 clears the sale, returns to mode 1
     * and, in app mode 5, goes back.
     */
    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        switch (event.getType()) {
            case 1:
                clearCustomer(tagPrefix + " SaleEvent.TYPE_CLEAR");
                break;
            case 4:
                if (RamStatic.currentSale.saleMode == 3) {
                    updateSummary();
                } else if (RamStatic.currentSale.saleMode == 7) {
                    amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunProductQty()));
                } else if (RamStatic.currentSale.saleMode == 5 || RamStatic.currentSale.saleMode == 4 || RamStatic.currentSale.saleMode == 9) {
                    amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunProductQty()));
                    updateAmountTotals();
                }
                break;
            case 2:
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.customerCoupons)) {
                    couponIv.setSelected(true);
                    RamStatic.currentSale.sellingData.selectedCoupon = null;
                    RamStatic.currentSale.sellingData.selectedCustomer = null;
                } else {
                    couponIv.setSelected(false);
                }
                RamStatic.currentSale.isRebuildPending = true;
                RamStatic.currentSale.needsRecalc = true;
                RamStatic.currentSale.splitReturnProducts();
                RamStatic.currentSale.recalculate();
                break;
            case 3:
                couponIv.setSelected(false);
                RamStatic.currentSale.isRebuildPending = true;
                RamStatic.currentSale.needsRecalc = true;
                RamStatic.currentSale.splitReturnProducts();
                RamStatic.currentSale.recalculate();
                break;
            case 0:
                clearCustomer(tagPrefix + " SaleEvent.TYPE_CHECKOUT");
                break;
            case 6:
                // Nothing happens without a pending coupon. The coupon is saved as unsent (send
                // state 0) and printed, then the pending coupon is cleared so it is not issued
                // twice.
                if (RamStatic.pendingCoupon.coupon == null) {
                    return;
                }

                SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                sdkCreateCoupon.setCode(RamStatic.pendingCoupon.coupon.getCode());
                sdkCreateCoupon.setTicketUid(RamStatic.pendingCoupon.ticketUid);
                sdkCreateCoupon.setCustomerUid(RamStatic.pendingCoupon.customerUid);
                sdkCreateCoupon.setPromotionCouponUid(RamStatic.pendingCoupon.coupon.getPromotionCoupon().getUid());
                sdkCreateCoupon.setSendState(0);
                SdkCouponManager.getInstance().addCoupon(sdkCreateCoupon);

                AppGlobals.printFormatHelper.addPrintJob(new CouponPrint(RamStatic.pendingCoupon.coupon));
                RamStatic.clearPendingCoupon();
                break;
            case 5:
                clearCustomer(tagPrefix + " SaleEvent.TYPE_RETURN_SALE");
                switchMode(1);
                if (AppConfig.appMode == 5) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a finished calculation to the sale; mode 3 ignores it. The result becomes salingPlus
     * and resultPlus, self-service refunds merge in their sale or return lines, the hang and
     * refund flags are updated, and the list is redrawn. If MainActivity then takes another
     * waiting barcode, this call ends there; otherwise the client display refreshes, the pass
     * product prompt is offered, and a pending payment follows.
     */
    @Subscribe
    public void refrushResult(CaculateEvent event) {
        long startMs = SystemClock.uptimeMillis();
        List<Product> result = event.getResultPlus();
        AppLogger.log(tagPrefix, "scanTrace refrushResult start resultSize=",
                result == null ? -1 : result.size(),
                ", waitSize=", SellingManager.pendingLines.size(),
                ", isCalculating=", SellingManager.delayRecalculating,
                ", isLoading=", isLoading());

        if (RamStatic.currentSale.saleMode == 3) {
            return;
        }

        boolean selfRefundMode = RamStatic.currentSale.isSelfServiceOrder();

        if (result != null) {
            // Without a pending rebuild the result lines are negated in place, e.g. qty 2, amount
            // 10.00 become -2, -10.00. With one, the result is the sale side's: its own discount
            // result is kept before the return lines are recalculated.
            if (selfRefundMode) {
                if (!RamStatic.currentSale.isRebuildPending) {
                    for (Product product : result) {
                        product.setQty(product.getQty().negate());
                        product.setAmount(product.getAmount().negate());
                    }
                } else {
                    RamStatic.currentSale.sellingData.exchangeDiscountResult = RamStatic.currentSale.sellingData.discountResult;
                }
            }
            // Recommendations are refreshed unless the pay screen is on top.
            if (!(((MainActivity) getActivity()).currentFragment instanceof PayFragment)) {
                SaleHelper.refreshProducts(result, RamStatic.currentSale.sellingData.amount, barcodeListener);
            }

            RamStatic.currentSale.sellingData.salingPlus.clear();
            RamStatic.currentSale.sellingData.salingPlus.addAll(result);

            RamStatic.currentSale.sellingData.resultPlus.clear();
            RamStatic.currentSale.sellingData.resultPlus.addAll(result);
            if (selfRefundMode) {
                // With a rebuild pending, the stored return lines follow the result; otherwise the
                // stored sale lines go in front of it. Each line's group index is then set to its
                // position in salingPlus.
                if (RamStatic.currentSale.isRebuildPending) {
                    RamStatic.currentSale.sellingData.salingPlus.addAll(RamStatic.currentSale.sellingData.returnProducts);
                    RamStatic.currentSale.sellingData.resultPlus.addAll(RamStatic.currentSale.sellingData.returnProducts);
                } else {
                    RamStatic.currentSale.sellingData.salingPlus.addAll(0, RamStatic.currentSale.sellingData.saleProducts);
                    RamStatic.currentSale.sellingData.resultPlus.addAll(0, RamStatic.currentSale.sellingData.saleProducts);
                }
                for (int index = 0; index < RamStatic.currentSale.sellingData.salingPlus.size(); index++) {
                    RamStatic.currentSale.sellingData.salingPlus.get(index).setGroupIndex(index);
                }
                // First pass of a self-service refund. The sale totals are saved, the return lines
                // are split off, and a new calculation starts; this call ends there, and the next
                // CaculateEvent finishes the job. If no lines are left after the split, the result
                // is put back and the return side emptied.
                if (RamStatic.currentSale.needsRecalc) {
                    RamStatic.currentSale.needsRecalc = false;
                    RamStatic.currentSale.isRebuildPending = false;
                    RamStatic.currentSale.sellingData.saleAmount = RamStatic.currentSale.sellingData.amount.add(BigDecimal.ZERO);
                    RamStatic.currentSale.sellingData.saleQty = RamStatic.currentSale.sellingData.qtySum.add(BigDecimal.ZERO);
                    RamStatic.currentSale.splitReturnProducts();
                    if (RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
                        RamStatic.currentSale.recalculate();
                        return;
                    }
                    RamStatic.currentSale.sellingData.salingPlus.addAll(result);
                    RamStatic.currentSale.sellingData.returnProducts.clear();
                    RamStatic.currentSale.sellingData.returnAmount = BigDecimal.ZERO;
                } else {
                    // Second pass. Each result line becomes a negated copy in returnProducts, and
                    // returnAmount takes the returned amount. qtySum adds the saved sale quantity,
                    // and amount becomes sale amount minus returned amount: a 100.00 sale with
                    // 30.00 returned leaves 70.00.
                    RamStatic.currentSale.sellingData.returnProducts.clear();
                    for (Product product : result) {
                        Product refund = product.deepCopy();
                        refund.setQty(product.getQty().negate());
                        refund.setAmount(product.getAmount().negate());
                        RamStatic.currentSale.sellingData.returnProducts.add(refund);
                    }
                    RamStatic.currentSale.sellingData.returnAmount = RamStatic.currentSale.sellingData.amount.add(BigDecimal.ZERO);
                    RamStatic.currentSale.sellingData.qtySum = RamStatic.currentSale.sellingData.qtySum.add(RamStatic.currentSale.sellingData.saleQty);
                    RamStatic.currentSale.sellingData.amount = RamStatic.currentSale.sellingData.amount.negate().add(RamStatic.currentSale.sellingData.saleAmount);
                }
            }
            // A hang receipt sale with no lines left is no longer treated as one.
            if (RamStatic.currentSale.isHangReceipt && CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
                RamStatic.currentSale.isHangReceipt = false;
            }

            // While hung orders are being refunded, orders with no lines left drop out. Once no
            // lines remain at all, the refund ends and the sale is cleared.
            if (RamStatic.currentSale.isRefunding) {
                refreshHangReceipt();

                if (CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
                    RamStatic.currentSale.isRefunding = false;
                    RamStatic.currentSale.hangReceipts = null;
                    clearCustomer(tagPrefix + " refrushResult isHangReceipt");
                }
            }
            long showStartMs = SystemClock.uptimeMillis();
            showSellingData();
            ((MainActivity) getActivity()).playAiMatchBeep();
            AppLogger.log(tagPrefix, "scanTrace refrushResult showSellingData costMs=",
                    SystemClock.uptimeMillis() - showStartMs,
                    ", elapsedMs=", SystemClock.uptimeMillis() - startMs,
                    ", waitSize=", SellingManager.pendingLines.size());
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            BusProvider.getInstance().post(refreshEvent);
            if (isMainSellShown()) {
                AppLogger.log("MainSellFragment refrushResult barcodeWaitingList = ", SellingManager.pendingLines.size());
                AppLogger.log(tagPrefix, "scanTrace refrushResult beforeHandleNext elapsedMs=",
                        SystemClock.uptimeMillis() - startMs,
                        ", waitSize=", SellingManager.pendingLines.size(),
                        ", waitPeek=", SellingManager.pendingLines.peek());
                if (((MainActivity) getActivity()).handleNextBarcode()) {
                    return;
                }
            }
        }
        EventRegistry.unregister(this);
        SellingManager.notifyClientDisplay();
        // The pass product prompt is skipped for self-service refunds. A customer change flagged
        // on MainActivity is cleared and then leads on to payment.
        if (!selfRefundMode) {
            ((MainActivity) getActivity()).showPassProductUseDialog();
        }
        if (((MainActivity) getActivity()).customerChanged) {
            ((MainActivity) getActivity()).customerChanged = false;
            ((MainActivity) getActivity()).go2Pay();
        }
    }

    /**
     * Changes the screen to another sale mode. It stops when the mode is already current, or with
     * a toast when the sale has lines. Leaving a mode undoes that mode's state: the customer event
     * from mode 13, the RFID worker, the sale title, the product map of modes 4 and 5, the flow-in
     * header of mode 9 and the discount bar of mode 3. The header is then reset, the new mode's
     * block sets labels, buttons and adapter, and the common retail or non-retail tail follows.
     */
    public void switchMode(int mode) {
        AppLog.info("switchMode currentMode = " +  RamStatic.currentSale.saleMode);
        AppLog.info("switchMode mode = " + mode);

        if (RamStatic.currentSale.saleMode == mode) {
            return;
        }

        ((MainActivity) getActivity()).clearScannerBuffer();
        // The scanner buffer is cleared before this line check, so half-read input is dropped even
        // when the switch is refused.
        if ((RamStatic.currentSale.sellingData.salingPlus.size() > 0 || RamStatic.currentSale.funProducts.size() > 0)) {
            showToast(R.string.finish_progress_first);
            return;
        }
        if (RamStatic.currentSale.saleMode == 13 && mode != 13) {
            ((MainActivity) getActivity()).postCustomerEvent();
        }
        if (dialogHelper != null) {
            dialogHelper.setStopped(true);
        }

        if (RamStatic.currentSale.saleMode == 1 && titleRl.getVisibility() == View.VISIBLE) {
            titleRl.setVisibility(View.GONE);
            modeLl.setVisibility(View.VISIBLE);
        }

        if (RamStatic.currentSale.saleMode == 4 || RamStatic.currentSale.saleMode == 5) {
            RamStatic.productByUid = null;
        }
        if (RamStatic.currentSale.saleMode == 9) {
            flow_in_header_ll.setVisibility(View.GONE);
            general_header_ll.setVisibility(View.VISIBLE);
            RamStatic.flowInRecords = null;
            RamStatic.flowInSummary = null;
        }

        if (RamStatic.currentSale.saleMode == 3 && !RamStatic.currentSale.isZeroCheck) {
            bottomDiscountDv.setVisibility(View.VISIBLE);
            bottomDiscountLl.setVisibility(View.VISIBLE);
        }

        showBarcodeInfoViews();

        if (mode == 3) {
            AppLog.info("MODE_CHECK");
            // The total product count is kept here for the "counted/total" display.
            lastClickTime = ProductDao.getInstance().countAll(false);

            if (RamStatic.currentSale.isZeroCheck) {
                modeTv.setText(R.string.menu_product_check_zero);
                cartRl.setVisibility(View.GONE);
            } else {
                modeTv.setText(R.string.menu_product_check);
                scan_mode_rl.setVisibility(View.VISIBLE);
                if (AppConfig.stockCorrectMode == 0) {
                    correctStockBtn.setVisibility(View.VISIBLE);
                }
                setting_tv.setVisibility(View.VISIBLE);

                if (AppConfig.specialScanMode == 1) {
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                }else {
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                cartRl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.no_check_qty);
                tvJian.setText(R.string.checked_qty);
                tvZone.setText(R.string.diff_qty);
            }
            info1Tv.setText("");
            info2Tv.setText(R.string.stock_original);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.stock_change);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText("0/" + lastClickTime);

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 3;

            StockSyncManager.getInstance().flush();
            // Reload product data when the last refresh is older than five minutes
            if (System.currentTimeMillis() - SessionState.lastRefreshMillis > 300000L) {
                // Product data older than five minutes (300000 ms) triggers a fresh stock download
                // from the start, and the adapter is installed right away. With fresher data the
                // cashier is instead offered to continue the last check, except in zero check.
                SessionState.reset();
                SessionState.markRefreshed();
                dataManager.reset();
                defaultSelectionTop = 0;
                requestStockUpdate();
                setSaleListAdapter(cacheHelper = new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts));
            } else {
                setSaleListAdapter(cacheHelper = new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts));
                if (!RamStatic.currentSale.isZeroCheck) {
                    ((MainActivity) getActivity()).promptContinueLastCheck(-999L);
                }
            }
        }

        if (mode == 5) {
            modeTv.setText(R.string.menu_product_request);
            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 5;
            // Each entry into this mode gets a new external order number.
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();

            if (RamStatic.productByUid == null) {
                RamStatic.productByUid = new LongSparseArray<>(256);
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            updateZoneLabel();
            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }

        if (mode == 4) {
            modeTv.setText(R.string.menu_product_flow_out);
            info1Tv.setText(R.string.flow_out_price);
            info2Tv.setText(R.string.stock);
            info3Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            if (SettingsUtil.isInfo6Shown()) {
                info6Tv.setVisibility(View.VISIBLE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 4;
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();
            AppConfig.loadLabelTemplates();

            // The uid-to-product map for this mode exists only when SessionFlags is enabled.
            if (SessionFlags.isEnabled()) {
                RamStatic.productByUid = new LongSparseArray<>(256);
            } else {
                RamStatic.productByUid = null;
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            tvZone.setText(R.string.pin_print_all_amount);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);

            scan_mode_rl.setVisibility(View.VISIBLE);

            updateScanModeViews();
            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }

        if (mode == 9) {
            modeTv.setText(R.string.menu_product_flow_in);
            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 9;
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            updateZoneLabel();
            checkoutLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);

            scan_mode_rl.setVisibility(View.VISIBLE);
            clearHangLl.setVisibility(View.GONE);
            setting_tv.setVisibility(View.VISIBLE);

            flow_in_header_ll.setVisibility(View.VISIBLE);
            general_header_ll.setVisibility(View.GONE);

            updateScanModeViews();

            // Items waiting for flow in are moved into funProducts and removed from the waiting
            // list.
            if (RamStatic.pendingSaleItems.size() > 0) {
                RamStatic.currentSale.funProducts.addAll(RamStatic.pendingSaleItems);
                RamStatic.pendingSaleItems.clear();
            }
            updateFlowInVisibility();

            if (flowInAdapter == null) {
                flowInAdapter = new ProductFlowAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(flowInAdapter);
        }

        if (mode == 8) {
            modeTv.setText(R.string.menu_label_print);
            info1Tv.setText("");
            info1Tv.setText("");
            info2Tv.setText("");
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText("");
            barcodeTv.setVisibility(View.GONE);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            timeFilterLl.setVisibility(View.VISIBLE);
            cartRl.setVisibility(View.GONE);
            mainSearchBottomLl.setVisibility(View.GONE);

            RamStatic.currentSale.saleMode = 8;

            // Stale data (older than 300000 ms) starts a fresh stock download, as in mode 3.
            if (System.currentTimeMillis() - SessionState.lastRefreshMillis > 300000L) {
                SessionState.reset();
                SessionState.markRefreshed();
                dataManager.reset();
                defaultSelectionTop = 0;
                requestStockUpdate();
            }

            if (labelPrintAdapter == null) {
                labelPrintAdapter = new LabelPrintAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(labelPrintAdapter);
        }

        discard_history_tv.setVisibility(View.GONE);
        if (mode == 7) {
            modeTv.setText(R.string.menu_discard);
            info1Tv.setText("");
            info2Tv.setText(R.string.discard_reason);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            discard_history_tv.setVisibility(View.VISIBLE);
            // The click listener is set each time mode 7 is entered and replaces the previous one.
            discard_history_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), DiscardHistoryActivity.class));
                }
            });
            info7Tv.setVisibility(AppConfig.showInfo7 ? View.VISIBLE : View.GONE);

            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText("");

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            timeFilterLl.setVisibility(View.GONE);
            cartRl.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 7;

            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }

        if (mode == 1) {
            // The sale layout is rebuilt only when the title bar is hidden, which is the case
            // after a mode that showed the mode bar instead.
            if (titleRl.getVisibility() == View.GONE) {
                modeLl.setVisibility(View.GONE);
                titleRl.setVisibility(View.VISIBLE);
                barcodeTv.setVisibility(View.VISIBLE);
                checkoutLl.setVisibility(View.VISIBLE);
                clearHangLl.setVisibility(View.VISIBLE);
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.VISIBLE);
                checkoutLl.setEnabled(false);
                if (!AppConfig.sideCustomerEnabled) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                timeFilterLl.setVisibility(View.GONE);
                cartRl.setVisibility(View.VISIBLE);
                mainSearchBottomLl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.main_cnt);
                tvJian.setText(R.string.amount);
                tvZone.setText(R.string.benefit_str);

                nextStepTv.setVisibility(View.GONE);
                labelPrintLl.setVisibility(View.GONE);
                scan_mode_rl.setVisibility(View.GONE);
                correctStockBtn.setVisibility(View.GONE);

                info1Tv.setText(R.string.price);
                info2Tv.setText(R.string.discount);
                info3Tv.setText(R.string.current_price);
                info4Tv.setText(R.string.subtotal);
                info4Tv.setVisibility(View.VISIBLE);
                infoQtyTv.setText(R.string.qty);
                info5Tv.setText(R.string.stock);
                exchangeBtn.setVisibility(View.GONE);
            }

            // The wholesale checkout text needs both the wholesale feature and the wholesale
            // setting to be on.
            if (AppConfig.wholesaleEnabled && AppSettings.isWholesaleMode()) {
                checkoutActionTv.setText(R.string.wholesale);
            } else {
                checkoutActionTv.setText(R.string.pay);
            }

            AppLogger.getInstance().log("页面恢复(MainSearchFragment)：mode=", mode, ", currentMode=", RamStatic.currentSale.saleMode, ", isWholeSaleMode=", AppSettings.isWholesaleMode(), ", showWholesalePrice=", RamStatic.showWholesalePrice(), ", checkoutAction=", AppConfig.wholesaleEnabled && AppSettings.isWholesaleMode() ? "wholesale" : "pay");

            // Mode 1 sets the ticket and order types to 0; mode 2 below sets both to -1 and zeroes
            // the return amount.
            RamStatic.currentSale.sellingData.ticketType = 0;
            RamStatic.currentSale.sellingData.orderType = 0;
        }

        if (mode == 2) {
            AppLog.info("退货");
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.title_product_refund);
            checkoutActionTv.setText(RamStatic.showWholesalePrice() ? R.string.wholesale_product_refund : R.string.menu_product_back);
            RamStatic.currentSale.saleMode = 2;
            RamStatic.currentSale.isRestoredRecord = false;
            if (SettingsUtil.isExchangeAllowed()) {
                exchangeBtn.setVisibility(View.VISIBLE);
            } else {
                exchangeBtn.setVisibility(View.INVISIBLE);
            }

            exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
            exchangeBtn.setText(ResourceHelper.getString(R.string.add_refund_product));
            RamStatic.currentSale.sellingData.ticketType = -1;
            RamStatic.currentSale.sellingData.orderType = -1;
            RamStatic.currentSale.sellingData.returnAmount = BigDecimal.ZERO;

            // A fresh worker is created on each entry into mode 2; the previous one was stopped
            // when that mode was left.
            dialogHelper = new RfidQueryWorker();
            dialogHelper.start();
        }

        if (mode == 6) {
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.menu_hang_add);
            checkoutActionTv.setText(R.string.hang_add);

            RamStatic.currentSale.saleMode = 6;
        }

        // Modes other than 1, 2 and 6 carry no member. A logged-in member is dropped and the
        // client display is told through a type-9 event, and the side panel steps back.
        if (mode != 1 && mode != 2 && mode != 6) {
            if (RamStatic.currentSale.sellingData.loginMember != null) {
                RamStatic.currentSale.sellingData.loginMember = null;
                CustomerEvent event = new CustomerEvent();
                event.setType(9);

                onCustomerEvent(event);
            }

            if (AppConfig.sideCustomerEnabled) {
                goSideBack();
                customerLoginFragment.onLeaveSaleMode();
            }

            if (mode == 4) {
                info3Tv.setVisibility(View.VISIBLE);
            } else {
                info3Tv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Modes 1, 2 and 6 use the retail list over salingPlus, which is built once and
            // installed again here.
            if (productAdapter == null) {
                productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.salingPlus);
            }

            setSaleListAdapter(productAdapter);
            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.VISIBLE);
                customerDv.setVisibility(View.VISIBLE);
            }
            cartRl.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setText("0.00");
            if (AppConfig.sideCustomerEnabled) {
                customerLoginFragment.onEnterSaleMode();
            }
            info3Tv.setVisibility(View.VISIBLE);

            refreshInfoViews();
        }

        hideQuickCashPanel();
        updateNoCodeMode(mode);

        // This final assignment also sets the modes that have no block of their own above.
        RamStatic.currentSale.saleMode = mode;
        updateDiscountEnabled();

        requestKeywordFocus();
    }

    /**
     * Applies a product picked or edited elsewhere. A null product clears the current product and
     * the remark lines. In retail sales the product goes to MainActivity. In other modes the
     * product's row is found by the given position, or by matching product, discount reason and
     * batch. Type 0 then opens its input, -1 removes it, 1 updates or inserts it, 3 adds it, and 6
     * passes it to MainActivity. Every type except 0 ends with refreshByType.
     */
    @Subscribe
    public void setProductSelectEvent(ProductSelectedEvent productSelect) {
        int saleMode = RamStatic.currentSale.saleMode;
        int type = productSelect.getType();
        int position = productSelect.getPosition();
        Product product = productSelect.getProduct();

        if (product == null) {
            RamStatic.currentSale.currentProduct = null;
            SellingManager.clearRemarkLines();
            return;
        }

        if (!isActive) {
            return;
        }

        if (SellingManager.isRetailSale()) {
            ((MainActivity) getActivity()).prepareAddProduct(product, false);
        } else {
            int productPosition = -1;
            //找到商品位置
            if (position == -1) {
                for (int i = 0; i < RamStatic.currentSale.funProducts.size(); i++) {
                    Product findProduct = RamStatic.currentSale.funProducts.get(i);
                    // A row matches only when product, discard reason and batch are all equal, so
                    // the same product from another batch gets its own row.
                    if (findProduct.isSameProduct(product) && findProduct.isDiscardReasonEquals(product) && findProduct.isBatchEquals(product)) {
                        productPosition = i;
                        break;
                    }
                }
            } else {
                productPosition = position;
            }

            if (type == 0) {
                if (productPosition > -1) {
                    product = RamStatic.currentSale.funProducts.get(productPosition);
                }

                if (saleMode == 3) {
                    if (productPosition == -1) {
                        // A new row in mode 3 starts at the product's stock when the cashier has
                        // the permission checked here, and at 0 otherwise.
                        if (RamStatic.hasAuth(1369619075620456481L)) {
                            product.setQty(product.getSdkProduct().getStock());
                        } else {
                            product.setQty(BigDecimal.ZERO);
                        }
                    }

                    ((MainActivity) getActivity()).showCheckInput(product, productPosition);
                } else if (saleMode == 7) {
                    ((MainActivity) getActivity()).showCheckInput(product, productPosition);
                } else if (saleMode == 5 || saleMode == 4 || saleMode == 9) {
                    ((MainActivity) getActivity()).prepareAddProduct(product, true);
                } else if (saleMode == 8) {
                    product.setQty(null);
                    ((MainActivity) getActivity()).addProductToSale(product, position);
                }

                requestKeywordFocus();
                return;
                //删除
            } else if (type == -1) {
                // A product that was not found (index -1) leaves the list unchanged.
                if (productPosition > -1) {
                    RamStatic.currentSale.funProducts.remove(productPosition);
                }
                //更新
            } else if (type == 1) {
                if (productPosition == -1) {
                    // In mode 3 new rows go to the top, and in other modes to the end. With
                    // place-order enabled in mode 3 outside zero check, an updated row is also
                    // inserted at the top, and the existing row stays where it was.
                    if (saleMode == 3) {
                        RamStatic.currentSale.funProducts.add(0, product);
                    } else {
                        RamStatic.currentSale.funProducts.add(product);
                    }
                } else {
                    if (AppSettings.isPlaceOrderEnabled() && saleMode == 3) {
                        if (!RamStatic.currentSale.isZeroCheck) {
                            RamStatic.currentSale.funProducts.add(0, product);
                        } else {
                            RamStatic.currentSale.funProducts.set(productPosition, product);
                        }
                    } else {
                        RamStatic.currentSale.funProducts.set(productPosition, product);
                    }
                }
                //添加
            } else if (type == 3) {
                Product funProduct = productSelect.getProduct();
                SdkProduct sdkProduct = funProduct.getSdkProduct();

                // Without a pending quantity, the product is added as a PLU, or through
                // MainActivity when it has attribute packages. With a pending quantity it is added
                // by amount.
                if (RamStatic.currentSale.pendingQuantity == null) {
                    if (RamStatic.currentSale.hasAttributePackages(sdkProduct)) {
                        ((MainActivity) getActivity()).addProductToSale(funProduct, -1);
                    } else {
                        RamStatic.currentSale.addPlu(funProduct);
                    }
                } else {
                    RamStatic.currentSale.addProductByAmount(sdkProduct);
                }
            } else if (type == 6) {
                ((MainActivity) getActivity()).prepareAddProduct(product, false);
            }

            refreshByType(saleMode);
        }
    }

    /**
     * Selected row of the sale list, or -1 when the list is missing or empty.
     */
    public int getSelectedPosition() {
        int selectedPosition = -1;
        if (saleLs != null && saleLs.getCount() > 0) {
            selectedPosition = saleLs.getSelectedItemPosition();
        }
        return selectedPosition;
    }

    /**
     * Mode 3 totals: amountTv shows the counted item count over lastClickTime. Outside zero check,
     * qtyTv shows the total from PaymentManager, subtotalTv the sum of counted quantities and
     * discountTv the difference between them; a total of 120 with 95 counted shows 25. An empty
     * list shows 0 in all four views.
     */
    public void updateSummary() {
        int quantity = SaleCounter.countItems(RamStatic.currentSale.funProducts);
        amountTv.setText(quantity + "/" + lastClickTime);

        if (!RamStatic.currentSale.isZeroCheck) {
            if (!CollectionUtil.isEmpty(RamStatic.currentSale.funProducts)) {
                BigDecimal stockTotal = PaymentManager.getInstance().getTotal();
                qtyTv.setText(NumberUtil2.format(stockTotal));

                BigDecimal stock = BigDecimal.ZERO;
                for (Product pd : RamStatic.currentSale.funProducts) {
                    stock = stock.add(pd.getQty());
                }
                subtotalTv.setText(NumberUtil2.format(stock));

                stockTotal = stockTotal.subtract(stock);
                discountTv.setText(NumberUtil2.format(stockTotal));
            } else {
                amountTv.setText("0");
                qtyTv.setText("0");
                subtotalTv.setText("0");
                discountTv.setText("0");
            }
        }
    }

    /**
     * Downloads stock again when the last refresh is older than RELOAD_PRODUCT_TIME, after
     * resetting the session, the stock collector and the paging cursor. Otherwise the store stock
     * page opens at once.
     */
    public void checkStockRefresh() {
        if (System.currentTimeMillis() - SessionState.lastRefreshTime > RELOAD_PRODUCT_TIME) {
            SessionState.reset();
            SessionState.resetRefreshTime();
            dataManager.reset();
            defaultSelectionTop = 0;
            requestStockUpdate();
        } else {
            SearchStoreStockFragment fragment = SearchStoreStockFragment.newInstance();
            ((BaseActivity) getActivity()).addFragment(fragment);
        }
    }

    /**
     * 更新 footer 禁用状态
     */
    public void updateDiscountEnabled() {
        // The discount footer shows only in mode 1 while products are selected.
        boolean enabled = RamStatic.currentSale.saleMode == 1 && CollectionUtil.isNotEmpty(RamStatic.currentSale.selectedProducts);
        //折扣
        if (resultAdapter != null) {
            resultAdapter.setPromotionVisible(enabled);
        }
    }

    private void hideKeyboard() {
        ClickUtil.hideKeyboard(keywordEt);
    }

    /**
     * An RFID binding is searched by its product uid, in table 9.
     */
    private void searchByRfid(SyncUhfRfidProductBinding binding) {
        String keyword = String.valueOf(binding.getProductUid());
        searchKeywords(keyword, 9);
    }

    /**
     * RFID text read without binding is searched in table 4.
     */
    private void searchByCode(String code) {
        searchKeywords(code, 4);
    }

    public static MainSearchFragment newInstance() {
        MainSearchFragment fragment = new MainSearchFragment();
        return fragment;
    }

    public void searchByInput(String keyword) {
        searchKeywords(keyword, RamStatic.getSearchType());
    }

    public void refreshCurrentMode() {
        refreshByType(RamStatic.currentSale.saleMode);
    }

    /** The sale is bound to an order already hung under this mark (hang mode 0): the sale shows the mark and remark. */
    public void applyHangMark(String markNo, String remark) {
        RamStatic.currentSale.sellingData.markNo = markNo;
        RamStatic.currentSale.sellingData.remark = remark;
        showSellingData();
    }

    /** The sale was hung, or its lines were added to a hung order: the screen starts the next sale. */
    public void onHangResult(String tag) {
        clearCustomer(tag);
        showSellingData();
        refreshCartBadge();
    }

    /** A product picked on the search page (search add mode 1) joined the selection: the list shows it. */
    public void onProductAdded(int mode) {
        AppLogger.getInstance().log(tagPrefix, "onProductAdded mode=", mode);
        showSellingData();
    }

    /** The settings were changed: the views that show them (side member panel, list columns, bar menu, currency) follow. */
    public void resetView() {
        updateSideCustomerLayout();
        refreshInfoViews();
        refreshBarMenu();
        updateCurrencySymbol();
    }

    public void updateCurrencySymbol() {
        symbolTv.setText(CurrencyConfig.symbol);
    }

    /**
     * One-item footer holding the discount rules entry. setPromotionVisible notifies the adapter
     * only when the value actually changes.
     */
    private class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.PromotionViewHolder> {
        private boolean promotionVisible = false;

        private void setPromotionVisible(boolean visible) {
            if (promotionVisible == visible) {
                return;
            }

            promotionVisible = visible;
            notifyItemChanged(0);
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            // The click listener is cleared first, so a hidden item keeps no click action from an
            // earlier bind. When the item is visible, a click opens the discount rules picker.
            holder.itemView.setOnClickListener(null);
            if (promotionVisible) {
                //调折
                holder.itemView.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DiscountRulesSelectFragment().show(MainSearchFragment.this);
                    }
                });
            } else {
                //不调折
                holder.selectButton.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
            }

            // The width follows the visibility, so a hidden footer takes no room in menu_rv.
            adjustWidthByVisibility(holder.itemView);
        }

        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_menu_promotion, parent, false);
            return new PromotionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count is always exactly one; the item is hidden through its visibility, not by
            // changing the count.
            return 1;
        }

        class PromotionViewHolder extends RecyclerView.ViewHolder {
            ImageButton selectButton;

            PromotionViewHolder(View itemView) {
                super(itemView);

                selectButton = itemView.findViewById(R.id.promotion_select_ib);
            }
        }
    }
}
