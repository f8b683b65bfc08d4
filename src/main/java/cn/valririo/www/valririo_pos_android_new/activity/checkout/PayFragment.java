package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import config.Caller;
import app.discount.CashierDelegate;
import app.discount.DiscountCalculator;
import discount.DiscountCallback;
import app.payment.PayItem;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkCashier;
import app.http.ApiCallback;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import coupon.CouponCounter;
import app.db.DatabaseProvider;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import prepaid.PrepaidCardPayHelper;
import app.config2.CustomerApi;
import app.config2.OrderExtUtil;
import app.config2.PayUtils;
import sale.PayContext;
import sale.PayMethodResolver;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.common.BackgroundExecutor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.widget.CompoundButton;
import app.http.ErrorCallback;
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.wxfacepay.WxApiHelper;
import db.PrepaidCardRuleDb;
import discount.CouponHelper;
import app.discount.SurchargeDiscountCalculator;
import app.config2.SaleRecord;
import prepay.PrepayCouponHelper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewParent;
import cn.leapad.valririo.sync.entity.SyncEmployee;
import cn.valririo.www.util.StringUtils;
import app.db.CouponManager;
import db.EmployeeDao;
import db.ShowCodeRuleManager;
import app.resource.ResourceHelper;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.hardware.printer.oject.CardStringUtil;
import cn.valririo.www.hardware.printer.oject.LabelPrintJobBase;
import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PointExUtil;
import cn.valririo.www.util.SettingsUtil;
import cn.valririo.www.vo.SdkTicket;
import java.util.Map;
import app.config.CurrencyConfig;
import app.config2.PayRequest;
import app.config.CustomerPayDisplay;
import db.PaymethodMergeHelper;
import app.db.UserConfigDao;
import app.discount.DiscountHelper;
import app.kitchen.CartOperations;
import display.CustomerDisplay;
import print.TicketPrinter;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Gravity;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.util.OrderUtil;
import db.TicketTagTable;
import common.Navigator;
import app.payment.DiscountAmounts;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.otto.PrepayEvent;
import dao.PendingOrderCouponCostDao;
import app.db.InvoiceUserSettingDao;
import trade.OrderNumberHelper;
import x5.PayTracker;
import tracking.EventTracker;
import trade.PayResult;
import kotlin.jvm.functions.Function4;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.vo.SubsidyAmount;
import bidding.BiddingCalculator;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;
import app.db.ProductOrderPackageTable;
import app.db.StringPair;
import discount.PayResultListener;
import app.kitchen.HangReceiptManager;
import remark.RemarkBuilder;
import app.rfid.sync.PcHostUploader;
import app.rfid.sync.ProductRfidKt;
import terminal.TerminalInfo;
import java.util.HashMap;
import android.view.LayoutInflater;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.PasswordUtils;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import java.util.Iterator;
import app.quanerio.callback.KPayHelper;
import app.payment.RoundingHelper;
import app.db.PromotionRuleDao;
import android.view.KeyEvent;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.CouponAmountHelper;
import cn.valririo.www.util.DeviceHelper;
import cn.valririo.www.util.TextUtil;
import palmlife.PalmLifeService;
import point.PointPayManager;
import cn.valririo.www.util.ClickGuard;
import sale.SaleRecordHelper;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import cn.valririo.www.util.CodeUtil;
import onlinepay.OnlinePayManager;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import java.io.Serializable;
import java.math.RoundingMode;
import app.config.AppGlobals;
import app.print.waimai.PayResultEvent;
import app.print.waimai.PerfTracer;
import app.widget.PayPanel;
import cardpay.CardPayResult;
import butterknife.OnClick;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.PalmLifeCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.util.PointUtil;
import cn.valririo.www.util.PosUtilKt;
import coupon.CouponSelectHelper;
import app.log.Logger;
import outcustomer.OutCustomerHelper;
import androidx.fragment.app.FragmentTransaction;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import point.PointPayHelper;
import sale.SaleQuery;
import app.db.TipSettings;
import app.db.TicketExtDao;
import androidx.fragment.app.Fragment;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkQrCodeData;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import app.http.ApiRequest;
import com.squareup.otto.Subscribe;
import service.ClientDisplayNotifier;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import androidx.annotation.NonNull;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import app.kitchen.VallaDorSync;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberFormatter;
import cn.valririo.www.util.SoundPlayer;
import ai.imagesync.AppPaths;
import app.discount.TicketCodes;
import app.kitchen.NetworkChecker;
import sale.GuiderPicker;
import sale.SaleStateHelper;
import voice.VoiceMessage;

/**
 * Fragment state for paying: amounts held as BigDecimal, view references injected by ButterKnife,
 * and the flags and lists the payment flow reads.
 *
 * Payment screen for the current sale. It holds amounts, selected pay methods, coupons, cards and
 * exchange handling, and reads and writes the shared sale in RamStatic.
 *
 * Pay screen for the sale held in RamStatic.currentSale. initData copies its amounts into the
 * fields below, and several steps write back into that sale (pendingUid, prepaidCardAmount,
 * needPointExchange, promotionCoupons).
 *
 * Checkout payment screen. It holds the amounts for the current sale and applies the results of
 * the payment and customer screens it launches to checkoutData and to RamStatic.cashierData.
 *
 * Checkout payment screen. It drives coupon redemption, online QR payment and its status wait,
 * payment cancel, recharge and refund, all through tagged HTTP responses and bus events.
 *
 * Pay screen for a sale. It turns keyboard and loading events into amounts on payItems. payItems
 * holds the first line at index 0 and, for combined pay, a second line at index 1.
 *
 * Checkout payment screen. The bus handlers keep due amount, rounding, prepay and pay-method
 * selection in step with sale events and promotion reruns.
 */
public class PayFragment extends BaseFragment implements MainSellFragment.Checkout {
    /**
     * Static, so one value is shared by every PayFragment in the process and outlives any single
     * fragment instance being destroyed and recreated; it reads 0 until first written.
     */
    private static long lastActionTime;
    /**
     * BigDecimal fields here start as null, not zero, so arithmetic or compareTo on one before it
     * is assigned throws NullPointerException. Compare amounts with compareTo rather than equals:
     * new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ,
     * while compareTo returns 0.
     */
    BigDecimal couponAmount;
    /**
     * Boxed Boolean, null until set; using it directly in a condition unboxes it and throws
     * NullPointerException until then.
     */
    Boolean combinePayFlag;
    PopupWindow popupWindow;
    BigDecimal minAmount = BigDecimal.ZERO;
    boolean couponInProgress;
    FacePayCallBack facePayCallBack;
    public BigDecimal discountAmount = BigDecimal.ZERO;
    private String couponSn;
    private boolean forceOperate;
    private String changePriceRemarks;
    /**
     * Boxed Integer, null until set, as are lowestDiscount and lastPayCode; unboxing any of them
     * into an int before assignment throws NullPointerException.
     */
    private Integer selectedIndex;
    protected List<CustomerPromotionCoupon> coupons;
    boolean hasPendingPay;
    List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>(20);
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    public BigDecimal cashAmount;
    protected BigDecimal prepaidAmount = BigDecimal.ZERO;
    protected boolean amountLocked;
    /**
     * A primitive long, so it reads 0 until set and cannot express an absent value the way a null
     * object field can.
     */
    protected long deliveryTypeId;
    private List<Product> productList;
    Integer lowestDiscount;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    BigDecimal exchangeAmount = BigDecimal.ZERO;
    BigDecimal changeAmount = BigDecimal.ZERO;
    protected List<SdkGuider> guiders;
    BigDecimal balanceAmount = BigDecimal.ZERO;
    //预付卡
    protected List<PrepaidCardCost> prepaidCardCosts;
    private String couponCode;
    BigDecimal pendingAmount;
    private BigDecimal pendingAmount2 = BigDecimal.ZERO;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    protected SdkTicketPayment couponPayment;
    private boolean isAutoPrint;
    protected PersonDebtSubject debtSubject;
    private boolean isAutoPrint2;
    @BindView(R.id.after_amount_cursor)
    ImageView afterAmountCursor;
    @BindView(R.id.after_amount_ll)
    LinearLayout afterAmountLl;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.change_ll)
    LinearLayout changeLl;
    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    /**
     * Public so code outside this class can reach the bound layout, as with payMethod1Et,
     * payMethod2Et and realTakeEt; it is still null until ButterKnife binding has run for this
     * fragment.
     */
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(R.id.combine_pay_tv)
    TextView combinePayTv;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    private BigDecimal maxPoint = BigDecimal.ZERO;
    @BindView(R.id.debt_repayment_cursor)
    ImageView debtRepaymentCursor;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(R.id.debt_repayment_ll)
    LinearLayout debtRepaymentLl;
    @BindView(R.id.debt_repayment_symbol_tv)
    TextView debtRepaymentSymbolTv;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_dv)
    View discountDv;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    List<Long> selectedIds;
    private TextView amountTv;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.free_order_dv)
    View free_order_dv;
    @BindView(R.id.free_order_ll)
    LinearLayout free_order_ll;
    @BindView(R.id.free_order_tv)
    TextView free_order_tv;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    /**
     * Declared without an initializer, so it is null until assigned; once set, its get and
     * incrementAndGet calls read and update atomically across threads.
     */
    AtomicInteger requestCounter;
    private ImageView amountIv;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    protected CashierDelegate cashierDelegate;
    @BindView(R.id.help_tv)
    TextView helpTv;
    protected String customerLabel;
    protected String localOrderNo;
    protected String externalOrderNo;
    @BindView(R.id.keyboard_ll)
    LinearLayout keyboardLl;
    private BigDecimal couponAmount2 = BigDecimal.ZERO;
    CheckoutHelper checkoutHelper;
    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;
    @BindView(R.id.number_cursor)
    ImageView numberCursor;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    @BindView(R.id.number_tv)
    TextView numberTv;
    private String customerLabelPrinted;
    LinearLayout popupContentLl;
    public boolean isFreeOrder;
    @BindView(R.id.original_amount_ll)
    LinearLayout originalAmountLl;
    @BindView(R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    private String lastInputCode;
    @Nullable
    PopupWindow surchargePopupWindow;
    String authCode;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.pay_method_1_name_tv)
    TextView payMethod1NameTv;
    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.pay_method_2_name_tv)
    TextView payMethod2NameTv;
    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.payment1_info_ll)
    LinearLayout payment1InfoLl;
    @BindView(R.id.payment1_surcharge_ll)
    LinearLayout payment1SurchargeLl;
    @BindView(R.id.payment1_surcharge_tip)
    TextView payment1SurchargeTip;
    @BindView(R.id.payment1_surcharge_tv)
    TextView payment1SurchargeTv;
    @BindView(R.id.payment1_take_tv)
    TextView payment1TakeTv;
    @BindView(R.id.payment2_info_ll)
    LinearLayout payment2InfoLl;
    @BindView(R.id.payment2_surcharge_ll)
    LinearLayout payment2SurchargeLl;
    @BindView(R.id.payment2_surcharge_tip)
    TextView payment2SurchargeTip;
    @BindView(R.id.payment2_surcharge_tv)
    TextView payment2SurchargeTv;
    @BindView(R.id.payment2_take_tv)
    TextView payment2TakeTv;
    @BindView(R.id.payment_info_ll)
    LinearLayout paymentInfoLl;
    @BindView(R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;
    @BindView(R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;
    @BindView(R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(R.id.payment_take_tv)
    TextView paymentTakeTv;

    /**
     * 会员消费积分控件
     */
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.print_cb)
    CheckBox printCb;
    @BindView(R.id.print_ll)
    LinearLayout printLl;
    @BindView(R.id.print_tv)
    TextView printTv;
    @BindView(R.id.privilege_card_clear_ib)
    ImageButton privilegeCardClearIb;
    @BindView(R.id.privilege_card_cnt_tv)
    TextView privilegeCardCntTv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(R.id.privilege_card_operate_ll)
    LinearLayout privilegeCardOperateLl;
    @BindView(R.id.privilege_card_use_tv)
    TextView privilegeCardUseTv;
    private String payMethodCode;
    String faceTicket;
    String cardTradeNo;
    String extraCode;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    @BindView(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(R.id.recharge_btn)
    TextView rechargeBtn;
    @BindView(R.id.recharge_gift_tv)
    TextView rechargeGiftTv;
    @BindView(R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    boolean isCashRounding;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.split_btn)
    Button splitBtn;
    @BindView(R.id.start_number_tv)
    TextView startNumberTv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    CheckoutKeyboardFragment keyboardFragment;
    protected PalmLifeCustomer palmLifeCustomer;
    @BindView(R.id.tip_btn)
    Button tipBtn;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    protected SurchargeDiscountCalculator discountCalculator = new SurchargeDiscountCalculator();
    protected SdkCustomer customer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    DiscountCallback discountCallback;
    LoadingDialog loadingDialog;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    private Caller caller;
    protected WarningDialogFragment warningDialog;
    boolean isFacePaying;
    BigDecimal canModifyAmount;
    BigDecimal cannotModifyAmount;
    BigDecimal lowestPrice;
    protected BigDecimal extraAmount = BigDecimal.ZERO;
    BigDecimal maxPrepaidAmount;
    /**
     * Public and without an initializer, so it is null until assigned; callers outside this class
     * must check before iterating it.
     */
    public ArrayList<PayItem> payItems = new ArrayList<>(2);
    // 原始金额
    BigDecimal originalAmount;
    /** The amount as the pay screen opened (initData), before the discounts typed on it. */
    BigDecimal firstOriginalAmount = BigDecimal.ZERO;
    /** The amount after the discount typed on the pay screen, where the sale keeps it (wipeZero). */
    BigDecimal currentAfterAmount = BigDecimal.ZERO;
    /** The reason the cashier gave for a free order (AppConfig.needFreeDiscountReason); it goes on the receipt's remark. */
    String freeDiscountReason;
    // 补贴金额
    BigDecimal subsidyAmount = BigDecimal.ZERO;
    BigDecimal pendingAmount3;
    BigDecimal surchargeAmount;
    private List<SdkRestaurantTable> restaurantTables = new ArrayList<>();
    protected SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    /**
     * A float cannot hold most decimal fractions exactly: new BigDecimal(0.1f) is
     * 0.100000001490116119384765625. new BigDecimal(Float.toString(rate)) keeps 0.1, while
     * BigDecimal.valueOf(rate) widens to double first and gives 0.10000000149011612, so pick the
     * conversion with care when mixing this rate into BigDecimal amounts.
     */
    private float discountRate = 0.0F;
    private BigDecimal ticketTotal;
    private BigDecimal discountAmount2;
    protected boolean cashierPrinted;
    protected boolean isCustomerAttached;
    boolean couponRetryable;
    boolean allowPointPay;
    boolean allowCustomerDiscount;
    boolean isCashCart;
    private boolean hasSaved;
    boolean autoSplitFlag;
    private boolean isForceSaveTicket;
    protected boolean autoSubmit;
    protected boolean isCheckoutLocked;
    BigDecimal tipAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    BigDecimal roundingAmount;
    RoundingType roundingType = RamStatic.cloudRoundingType(RamStatic.userOption);
    boolean isDiscountEnabled;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int payMethodIndex = 0;
    private boolean isAutoPrint3;
    protected SdkTicketPayment mainPayment;
    protected boolean cardAmountMatched;
    protected boolean isCashGetOrPay;
    protected boolean amountChanged;
    boolean cancelRequested = RamStatic.hasAuth(1356752344715408820L);
    boolean isPrepaidEnabled;
    /**
     * The field is final with no initializer, so every constructor must assign it exactly once or
     * the class does not compile; the list reference then stays fixed for the life of the
     * instance, though its contents can still change.
     */
    protected final List<CardPayFragment.CardPayItem> cardPayItems = new ArrayList<>();
    //预付款金额
    protected BigDecimal prepayAmount;
    protected Integer lastPayCode;
    boolean cashRoundingApplied;
    protected boolean payLocked;
    private Integer tuangouCouponCode;
    protected boolean refund;
    private BigDecimal roundingFee;
    private boolean isDebtPay;
    private BigDecimal pointAmount;
    public boolean isNeedReward;
    private String inputCode;
    SellingManager checkoutState;
    SellingData checkoutData;

    public BigDecimal totalAmount = BigDecimal.ZERO;
    BigDecimal receivableAmount = BigDecimal.ZERO;
    BigDecimal inputAmount = BigDecimal.ZERO;
    BigDecimal discountValue = NumberUtil2.DEFAULT_VALUE;
    BigDecimal shoppingCardAmount = BigDecimal.ZERO;
    protected boolean payStarted;
    protected boolean ticketSaved;
    boolean couponUsed;
    boolean autoCash = !AppConfig.disableAutoCash;
    boolean autoPrint = !AppConfig.disableAutoPrint;
    boolean cardPaid;
    private boolean customerChanged;
    private boolean roundingApplied;
    BigDecimal cardAmount = BigDecimal.ZERO;
    protected SdkTicketPayment cashPayment;
    BigDecimal dueAmount = BigDecimal.ZERO;
    int pageIndex;
    boolean onlinePaying;
    protected boolean prepayMode;
    protected boolean fromVallaDor;
    protected boolean fromReservation;
    private boolean scanPaying;
    boolean pointUsed;
    protected BigDecimal cardPayAmount = BigDecimal.ZERO;
    protected boolean isDeposit;
    protected BigDecimal giftAmount = BigDecimal.ZERO;
    private BigDecimal creditLimit = NumberUtil2.DEFAULT_VALUE;
    private boolean discountChanged;
    private int retryCount;
    protected long customerUid;
    Handler uiHandler = new Handler();
    final String fragmentTag = "delVallaDorTemp";
    protected BigDecimal shoppingCardPayAmount = BigDecimal.ZERO;
    ArrayList<ShoppingCardCost> cardCosts = new ArrayList<>();
    boolean isSubmitting;

    /** The payment is being submitted (the sell screen counts as busy). */
    @Override
    public boolean isProcessing() {
        return isSubmitting;
    }
    private int defaultPayIndex = -1;
    private String currentTradeNo;
    BigDecimal defaultPrice = AppSettings.getMixPaymentPercentageDefinition();
    private boolean customerLoaded;
    private boolean checkedState = AppConfig.defaultCheckedState;
    private boolean isCombineChecked = true;
    private boolean isTakeOutPay = false;
    ValidateTuangouCouponFragment tuangouCouponFragment;
    ValidateTuangouCouponFragment tuangouCouponFragmentV2;
    private MutiCodeToCustomer multiCodeCustomer;
    private boolean isCustomerLoading;
    boolean busy = false;
    /** A loading event that came while the screen was not active; onFragmentResume posts it. */
    private LoadingEvent pendingLoadingEvent;
    /** Whether the sale held sale items when the screen was created. */
    private boolean hasSaleItems;
    /** The first pay line's amount was set by the combined-pay switch. */
    private boolean firstPayAmountSet;
    /** The ButterKnife binding of onCreateView, released in onDestroyView. */
    private Unbinder unbinder;
    protected String customerCode;
    protected List<Product> pendingProducts;
    SdkCashier cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    protected CustomerPrivilegeCard privilegeCard;
    private long lastPayTime;
    private boolean hasClickedOk;
    private boolean isAdyenOpen;
    String adyenReference;
    protected boolean itemClicked;
    protected PayContext payContext = new PayContext();
    protected int activePayRow = -1;
    protected boolean isDataLoaded;
    protected boolean isRoundingDone;
    /**
     * 当前输入框：3 支付方式1，4 支付方式2，5 数量，7 预付金额，8 还款
     */
    public int discountType = 3;
    private boolean firstInputFlag = true;
    private List<View> extraViews = new ArrayList<>(2);
    boolean isExchangeSplit;
    private SdkTicketPayment exchangePayment;
    private BigDecimal cachedTotalAmount = BigDecimal.ZERO;
    private BigDecimal cachedPayableAmount = BigDecimal.ZERO;
    boolean hasSpecialRule;
    private boolean isRefundSplit;
    boolean payFinished;
    protected boolean couponCleared;
    int payMode = 3;
    int payIndex = -1;
    int subPayIndex = -1;
    boolean isFromCoupon;
    protected boolean cashInput;
    private boolean autoPayPending;
    CustomPopupWindow loadingPopup = null;
    /**
     * Coupon state is reset before coupon pay is rebuilt, so the update starts from a cleared
     * state.
     */
    public BaseCouponSelectFragment.CouponSelectListener couponSelectListener = new BaseCouponSelectFragment.CouponSelectListener() {
        @Override
        public void onCouponSelected() {
            resetCouponSelection();
            CouponPayHelper.updateCouponPay(PayFragment.this, false);
        }
    };
    private Integer pendingCouponCode = -1;
    protected String thirdPartUserId;

    private BigDecimal couponFee;

    boolean foreground;

    private boolean serviceFeeApplied;

    protected BigDecimal receivedAmount;

    private boolean linkedChecked;

    private boolean syncServiceFee;

    int selectedPayCount;

    private boolean rerunPending;

    boolean couponChanged;

    private BigDecimal lastPayAmount;

    private boolean payDialogShown;

    private Integer pendingPayCode;
    boolean amountChanged2;

    private static long creationBlocked;
    private boolean cashierLocked;
    private boolean isCouponMode;
    protected String checkoutTag;

    int discountSubMode;

    private PayRequest payHandler;
    private BigDecimal subsidyAmount3;
    BigDecimal extraSetting;

    private BigDecimal couponPayTotal;

    boolean hasPassed;
    protected String maxPointPriceStr;
    private String orderMarkNo;
    String orderRemark;
    boolean payConfirmed;
    protected boolean skipInvoiceSetting;
    private boolean placeOrderPrint;
    private int callbackAction;
    int lastDiscountType;
    /** How the discount typed last was given: 1 a changed price, 2 money off (afterDiscountSet). */
    int lastUpdateType = PaymentCache.getDefaultUpdateType();
    /** The kind of the discount change being shown (afterDiscountSet's updateType). */
    int currentUpdateType;
    /** The pay state a typed discount put aside (PayDiscountHelper keeps it in RamStatic.lastPayState). */
    int lastPayState;
    int orderDiscountMode;
    int itemDiscountMode;
    private boolean discountApplied;
    private boolean tipApplied;
    /**
     * Set only by restorePendingOrderDiscount: 0 when a pending order's discount was restored, 1
     * when its whole-order price was restored, null otherwise.
     */
    private Integer pendingDiscountType;
    protected BigDecimal payableAmount;
    private BigDecimal couponAmount3;
    private BigDecimal shippingFeeAmount;
    StringPair payHelper;
    private String sourceRemark;
    private String deliveryAddress;
    String cachedCode;
    boolean combinePaid;
    boolean facePayMode;
    private BigDecimal adjustAmount;
    protected boolean isBookingMode;
    private int payScene;
    protected SdkTicketPayment lastPayment;
    boolean cashierLoading;
    protected boolean cashRecharged;
    protected BigDecimal changeAmount2;
    private BigDecimal extraChargeAmount;
    private String lastScanCode;
    protected String customerCodeInput;
    private BigDecimal lastRoundingFee = BigDecimal.ZERO;

    /**
     * Request codes for startActivityForResult. They must stay distinct so the two results can be
     * told apart.
     */
    protected static final int REQUEST_PAY = 6030;
    protected static final int REQUEST_KPAY = 6037;

    public BigDecimal payAmount;
    protected boolean isNewOnlinePay;
    String onlinePayCode;
    private float displayScale;
    private boolean initialized;
    SdkCustomerPayMethod previousPayMethod;
    private boolean payButtonLocked;
    int layoutWidth;
    int layoutHeight;
    int layoutOffset;
    private boolean waitingResult;
    private Integer selectedPosition;
    protected boolean customerNeedShowOperate;
    protected boolean bookingMode;
    private boolean isExtraAmount;
    protected BigDecimal couponDenomination;
    BigDecimal oneSplitOtherWipeAmount;
    private boolean backLocked;
    private boolean forceCheckoutFlag;
    protected boolean prepaidEnabled;
    private boolean isFinishPay;
    private boolean isNoTip;
    private BigDecimal cachedAmount;
    private boolean isSplitPayActive;
    private ImageView currentCursorIv;
    private String bizTag;
    private BigDecimal prepaidSubsidyMoney;
    PayPanel payPanel;
    boolean outerCustomerSelected;
    boolean allowDiscount;
    protected BigDecimal changeDisplayAmount;
    BigDecimal waitPaymentAmount;
    boolean goReturn;
    protected boolean cancelled;
    private int count;
    private boolean firstKeyTrigger;
    LinearLayout couponPayLl;
    private BigDecimal sellAmount;
    private boolean couponSelected;
    private List<SdkCustomerPayMethod> customPayMethods;
    private TextView extraInfoTv;
    AtomicInteger pendingDeleteCount;
    boolean awardAvailable;
    private BigDecimal maxPointTemp;
    protected boolean hasCardPay;
    private BigDecimal reservedAmount;
    private Integer lastPayMethodCode;
    private boolean isEcAutopay;
    BigDecimal remainAmount;
    LinearLayout amountLl;
    private String payRemark;
    protected boolean needBackAfterCheckout;
    boolean customerInputForward;//回调标志，判断播报金额的来源;0默认值
    private boolean isPointPay;
    boolean hasCustomerScanned;


    /**
     * Unused coupons are removed from coupons before the usable count is taken, so the
     * count and the warning refer to the same list.
     */
    private void refreshPayState() {
        List<UnusedCouponItem> list = checkoutState.couponChecker.findUnusedCoupons();

        String s = checkoutState.couponChecker.buildUnusedWarning(list);
        checkoutState.couponChecker.removeUnusedCoupons(coupons, list);

        CouponCounter.countUsable(coupons, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                updateCouponCount(integer);
                // With no usable coupons the list is dropped, the coupon amount row is hidden and
                // the plain coupon row is shown.
                if (integer <= 0) {
                    updateCouponUI();
                    couponInProgress = false;
                    coupons = null;
                    discountCouponLl.setVisibility(View.VISIBLE);
                    couponAmountOperateLl.setVisibility(View.GONE);
                }
                return null;
            }
        });

        // A single pay method taken from the discount result locks the pay buttons only when there
        // is no exchange amount.
        if (exchangeAmount.compareTo(BigDecimal.ZERO) == 0) {
            SdkCustomerPayMethod tempSdkCustomerPayMethod = PayMethodResolver.findSinglePayMethod(checkoutData.discountResult);
            if (tempSdkCustomerPayMethod != null) {
                singlePayTv.setText(tempSdkCustomerPayMethod.getDisplayName());
                lockPayMethods();
            } else {
                restoreCheckoutButtons();
            }
        } else {
            restoreCheckoutButtons();
        }

        // The sale event is posted only when coupons were applied.
        if (CollectionUtil.hasElements(checkoutData.customerCoupons)) {
            showCouponAmountViews();

            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(8);
            BusProvider.getInstance().post(saleEvent);
        }

        // The warning is shown last and only when some coupon went unused.
        if (!TextUtils.isEmpty(s)) {
            WarningDialogFragment wf = WarningDialogFragment.newInstance(s);
            wf.setSingleButton(true);
            wf.show(PayFragment.this);
        }
    }

    /**
     * changePriceRemarks is assigned only inside the loop, so with a null or empty product list it
     * keeps its earlier value.
     */
    private void applyChangePriceRemarks(String remarks) {
        if (checkoutData.salingPlus != null) {
            for (Product product : checkoutData.salingPlus) {
                changePriceRemarks = remarks;
                product.setChangePriceRemarks(remarks);
            }
        }
    }

    /**
     * Loads the customer's privilege cards, then recalculates and clears busy. A response that is
     * not successful only hides loading.
     */
    private void loadCustomerPrivilegeCards(long customerUid) {
        showLoading();
        CustomerApi.queryPrivilegeCards(requireContext(), customerUid, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiResponse) {
                hideLoading();

                refreshPaymentState();
                busy = false;
            }

            @Override
            public void success(ApiRespondData apiResponse) {
                hideLoading();
                if (apiResponse.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfoGet = (CustomerAttachedInfo) apiResponse.getResult();
                    RamStatic.currentSale.sellingData.customerPrivilegeCard = customerAttachedInfoGet.getPrivilegeCards();
                    List<CustomerPrivilegeCardDto> customerPrivilegeCardList = RamStatic.currentSale.sellingData.customerPrivilegeCard;
                    //如果会员拥有的预定卡中只有一张，并且这张长能用，那么自动帮他选中
                    if (CollectionUtil.isNotEmpty(customerPrivilegeCardList)) {
                        if (customerPrivilegeCardList.size() == 1 && PrivilegeCardHelper.isUsable(customerPrivilegeCardList.get(0))) {
                            PrivilegeCardHelper.selectCards(customerPrivilegeCardList);
                        }
                    }
                    PrivilegeCardHelper.refreshView(PayFragment.this);
                    // privilegeCard takes the first selected card and keeps its previous value
                    // when none is selected.
                    if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.selectedPrivilegeCards)) {
                        privilegeCard = RamStatic.currentSale.sellingData.selectedPrivilegeCards.get(0);
                    }

                    refreshPaymentState();
                    busy = false;

                }
            }
        });
    }

    /**
     * busy is cleared only after the pay state has been reset.
     */
    private void handlePayError(String msg) {
        hideLoading();
        AppLogger.getInstance().log(msg);
        resetWaitingState();
        busy = false;
    }

    /**
     * Skips the request when no shopping card rule rows exist locally.
     */
    private void loadShoppingCards() {
        boolean hasCards = DatabaseProvider.count("shoppingcardrule", null, null) > 0;
        if (!hasCards) {
            return;
        }

        showLoading();

        CustomerApi.queryShoppingCards(getContext(), checkoutState.sellingData.sdkCustomer.getUid(), new ApiCallback() {
            @Override
            public void error(ApiRespondData apiResponse) {
                // Both callbacks are posted to rootView so loading and view updates run on the UI
                // thread.
                rootView.post(() -> onQueryFailed());
            }

            @Override
            public void success(ApiRespondData apiResponse) {
                rootView.post(() -> onCardsLoaded(apiResponse));
            }

            private void onCardsLoaded(ApiRespondData apiResponse) {
                hideLoading();
                if (apiResponse.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfoGet = (CustomerAttachedInfo) apiResponse.getResult();
                    RamStatic.currentSale.sellingData.shoppingCards = customerAttachedInfoGet.getSdkShoppingCards();
                    ShoppingCardHelper.refreshView(PayFragment.this);
                } else {
                    showToast(apiResponse.getAllErrorMessage());
                }
            }

            private void onQueryFailed() {
                hideLoading();
            }
        });
    }

    /**
     * In the exchange path the remark gets the exchange-receipt prefix and the charged side is
     * chosen. With only sale items the sale is charged, and with only return items it is refunded.
     * With both, a payment with method code -119 covers the smaller side.
     */
    void prepareExchangeItems(List<SdkTicketPayment> payments) {
        List<Product> currentProducts = checkoutData.salingPlus;
        if (hasSpecialRule) {
            if (RamStatic.currentSale.sellingData.remark == null) {
                RamStatic.currentSale.sellingData.remark = getString(R.string.exchange_receipt);
            } else {
                RamStatic.currentSale.sellingData.remark = getString(R.string.exchange_receipt) + ", " + RamStatic.currentSale.sellingData.remark;
            }

            // Emptiness is checked on the global sale's lists while the products used come from
            // checkoutData, so both must describe the same sale.
            if (RamStatic.currentSale.sellingData.returnProducts.size() == 0) {
                refund = false;
                currentProducts = checkoutData.saleProducts;
            } else {
                if (RamStatic.currentSale.sellingData.saleProducts.size() == 0) {
                    refund = true;
                    currentProducts = checkoutData.returnProducts;
                } else {
                    isExchangeSplit = true;
                    exchangePayment = new SdkTicketPayment();
                    // The exchange payment takes the smaller of the two cached amounts. Total 80
                    // and payable 50 give a 50 payment and a refund on the return products. Total
                    // 30 and payable 50 give a 30 payment and a charge on the sale products.
                    if (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) {
                        exchangePayment.setAmount(cachedPayableAmount);
                        currentProducts = checkoutData.returnProducts;
                        refund = true;
                    } else {
                        exchangePayment.setAmount(cachedTotalAmount);
                        currentProducts = checkoutData.saleProducts;
                        // The swap makes the exchange discount result the current one for the sale
                        // side. Nothing here swaps it back, so running this path twice restores
                        // the original pair.
                        DiscountResult tmp = checkoutData.discountResult;
                        checkoutData.discountResult = checkoutData.exchangeDiscountResult;
                        checkoutData.exchangeDiscountResult = tmp;
                        refund = false;
                    }
                    exchangePayment.setPayMethod("退换货");
                    exchangePayment.setName("退换货");
                    exchangePayment.setPayMethodCode(-119);
                    payments.add(exchangePayment);
                }
            }
        }


        // productList is rebuilt on every call from the chosen product list.
        productList = new ArrayList<>(currentProducts.size());
        for (Product product : currentProducts) {
            // The promotion pass product uid is set only for auto-submit sales with a customer.
            if (autoSubmit && checkoutData.sdkCustomer != null) {
                product.setPromotionPassProductUid(OrderExtUtil.getPromotionPassProductUid(product.getSdkProduct().getUid()));
            }

            productList.add(product);
            AppLog.i("product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
        }
    }

    private void startOnlinePay() {
        AppLogger.getInstance().log(tagPrefix, "发起在线支付，支付方式=", currentPayMethod);
        // Without a selected pay method nothing happens.
        if (currentPayMethod != null) {
            // For a refund the scanned online payment is cancelled with authCode and dueAmount
            // instead of charging.
            if (refund) {
                cancelOnlineScanPay();
                return;
            }

            // Pre-saving the order is skipped for coupon payments, deposits and mixed
            // return-and-sale exchanges. Those go straight to payOnline.
            boolean needPreSave = true;
            for (PayItem payItem : payItems) {
                if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                    needPreSave = false;
                    AppLogger.getInstance().log("isCouponPay，不预保存单据");
                    break;
                }
            }
            if (prepayMode) {
                needPreSave = false;
                AppLogger.getInstance().log("收定金，不预保存单据");
            }

            if (hasSpecialRule) {
                if (!checkoutData.returnProducts.isEmpty() && !checkoutData.saleProducts.isEmpty()) {
                    needPreSave = false;
                }
            }

            if (needPreSave) {
                showLoading();

                if (SellingManager.delayRecalculating) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 最多等待5秒，直到重新计算结束
                            long maxWaitTime = System.currentTimeMillis() + 5000;
                            // The loop polls every 10 ms off the UI thread. On timeout it falls
                            // through and the save still runs even if recalculation has not
                            // finished.
                            while (System.currentTimeMillis() < maxWaitTime) {
                                if (!SellingManager.delayRecalculating) {
                                    break;
                                }
                                SystemClock.sleep(10);
                            }
                            // The save is posted back to the UI thread and skipped when the
                            // fragment is no longer active.
                            if (isActive()) {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveOrderThenPayOnline();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    saveOrderThenPayOnline();
                }

                return;
            }

            startOnlinePayAfterSave(AppConfig.onlinePayDirect);
        }
    }

    private static void postCustomerRefresh() {
        CustomerEvent ce = new CustomerEvent();
        ce.setType(0);
        BusProvider.getInstance().post(ce);
    }

    /**
     * The request tag is orderTag plus a fixed suffix and is registered with addRequestTag after
     * the cancel is sent.
     */
    private void cancelOnlineScanPay() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + authCode);
        String orderCalculationTag = tagPrefix + "onlinePayScanCancel";
        showPayLoading(30, orderCalculationTag);
        PayUtils.cancelOnlinePay(currentPayMethod.getCode(), authCode, dueAmount, orderCalculationTag);
        addRequestTag(orderCalculationTag);
    }

    /**
     * Clears coupons and the payment cache, turns off combined and multi-select payment, zeroes
     * the extra amount and refreshes the subsidy, privilege card and pay method views.
     */
    private void clearPayState() {
        resetCouponSelection();
        // With a customer only the shopping card view is refreshed. Without one, the discount,
        // point cap and credit limit fall back to their defaults.
        if (checkoutData.sdkCustomer != null) {
            ShoppingCardHelper.refreshView(this);
        } else {
            discountAmount = maxPoint = BigDecimal.ZERO;
            discountRate = 0;
            creditLimit = NumberUtil2.DEFAULT_VALUE;
        }

        PaymentCache.reset(this);
        couponCleared = true;
        PaymentCache.setNeedRefresh(true);

        // performClick is used rather than setChecked so the checkbox's click handling runs as for
        // a user tap.
        if (combinePayCb.isChecked()) {
            combinePayCb.performClick();
        }
        payMethodAdapter.setMultiSelect(false);
        checkoutData.extraFee = BigDecimal.ZERO;
        loadSubsidy(false, false);
        PrivilegeCardHelper.refreshView(this);

        // The pay method refresh is posted to run after the current UI work and is skipped when
        // the view is gone.
        if (rootView != null) {
            rootView.post(() -> refreshPayMethod());
        }
    }

    /**
     * When the Adyen result is not handled, or the fragment was destroyed meanwhile, the reward
     * flag is cleared. In the destroyed case the buttons are also re-enabled.
     */
    private void onAdyenReturn() {

        if (isActive()) {
            if (!FragmentNavigator.handleAdyenResult(PayFragment.this)) {
                isNeedReward = false;
            }
        } else {
            AppLogger.getInstance().log("Adyen支付界面回到收银界面，收银界面被销毁");
            enableButtons();
            isNeedReward = false;
        }

    }

    /**
     * The first branch runs while isDataLoaded is false and card costs exist. It clears the
     * shopping card costs and balance, moves the pay item with method code 19 to another method,
     * unchecks combined pay and recalculates with cash rounding. Otherwise the prepaid card picker
     * opens.
     */
    private void handlePrepaidCardPay() {
        if (!isDataLoaded && CollectionUtil.isNotEmpty(cardCosts)) {
            isRoundingDone = false;
            isDataLoaded = true;

            cardCosts.clear();
            checkoutData.shoppingCardItems.clear();
            balanceAmount = BigDecimal.ZERO;

            for (int i = 0; i < payItems.size(); i++) {
                PayItem item = payItems.get(i);
                if (item.getPayMethod().getCode() == 19) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = null;
                    int anotherIndex = -1;
                    // Only the first two customer pay methods are considered. With methods [19, X]
                    // the item moves to X at index 1. With only [19] it stays where it is.
                    if (customerPayMethods.size() > 0) {
                        sdkCustomerPayMethod = customerPayMethods.get(0);
                        if (sdkCustomerPayMethod.getCode() != 19) {
                            anotherIndex = 0;
                        } else if (customerPayMethods.size() > 1) {
                            sdkCustomerPayMethod = customerPayMethods.get(1);
                            anotherIndex = 1;
                        } else {
                            sdkCustomerPayMethod = null;
                        }
                    }

                    if (sdkCustomerPayMethod != null) {
                        int oldIndex = item.getIndex();
                        // The item is removed and re-added because its index changes, and both old
                        // and new rows are refreshed. Only the first code-19 item is moved.
                        payItems.remove(item);
                        payMethodAdapter.notifyItemChanged(oldIndex);
                        item.setPayMethod(sdkCustomerPayMethod);
                        item.setIndex(anotherIndex);
                        payItems.add(item);
                        payMethodAdapter.notifyItemChanged(anotherIndex);
                        break;
                    }
                }
            }

            if (combinePayCb.isChecked()) {
                combinePayCb.performClick();
            }
            isCashRounding = true;
            refreshPaymentState();
        } else {
            PrepaidCardPayFragment.PrepaidCardSelectListener listener = new PrepaidCardPayFragment.PrepaidCardSelectListener() {
                @Override
                public void onCardsSelected(List<PrepaidCardCost> prepaidCardCosts) {
                    // The total is rebuilt from zero on each selection, so reopening the picker
                    // does not add to the earlier sum. A null or empty selection leaves it at zero
                    // and clears the selected mark.
                    prepaidAmount = BigDecimal.ZERO;
                    PayFragment.this.prepaidCardCosts = prepaidCardCosts;
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        payMethodAdapter.setPrepaidCardSelected(true);
                        for (PrepaidCardCost prepaidCardCost : PayFragment.this.prepaidCardCosts) {
                            prepaidAmount = prepaidAmount.add(prepaidCardCost.getAmount());
                        }
                    } else {
                        payMethodAdapter.setPrepaidCardSelected(false);
                    }

                    payMethodAdapter.notifyItemChanged(activePayRow);
                    PrepaidCardHelper.refreshView(PayFragment.this);
                    // During auto submit the amounts are not recalculated here.
                    if (!autoSubmit) {
                        isCashRounding = true;
                        isFromCoupon = false;
                        refreshPaymentState();
                    }
                }
            };

            // The picker receives the due amount as computed before it opens.
            BigDecimal tmpAmount = calculateDueAmount();
            PrepaidCardPayHelper.showPrepaidCardPay((BaseActivity) getActivity(), listener, tmpAmount, null, prepayMode);
        }
    }

    private void postTakeOutPay() {
        TakeOutPayEvent ce = new TakeOutPayEvent();
        BusProvider.getInstance().post(ce);
    }

    /**
     * Does nothing once the fragment is no longer active, since every step touches bound views. A
     * pending rerun wins over the normal refresh: that pass runs only the type-19 rerun and skips
     * pay data, coupon handling and the subsidy load.
     */
    /**
     * A typed discount rate changed the sale's amount: the sale is worked out again with it (its
     * result comes back as the type-19 refresh), the pay lines follow at that refresh (as a wipe or
     * a free order does), and the customer display shows the new amount.
     */
    void onDiscountRateChanged() {
        isCashRounding = true;
        checkoutState.recalculate();
        PayNotifier.notifyChanged(this);
    }

    void refreshPaymentState() {
        if (!isActive()) {
            return;
        }
        original_amount_tv.setText(NumberUtil2.formatAmount(originalAmount));
        // Focus is pulled to the root so key input reaches this screen.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        if (AppConfig.outCustomerCount > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }
        // The second customer icon is shown only for these app types.
        if (AppConfig.appType.equals("Wanyouhaima") || AppConfig.appType.equals("palmLife")
                || AppConfig.appType.equals("palmLifeSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }
        forceOperate = true;

        if (rerunPending) {
            // Cleared before the rerun is started, so one pending flag leads to one rerun.
            rerunPending = false;
            RefreshEvent event = new RefreshEvent();
            event.setType(19);
            onRerunPromotion(event);
        } else {
            refreshPayState2();

            setPayData();

            // Coupons in prepay mode are handled with a callback that recomputes pay data, so
            // setPayData can run twice on one refresh.
            if (prepayMode && CollectionUtil.isNotEmpty(coupons)) {
                PrepayCouponHelper.handleCoupons(coupons, () -> {
                    setPayData();
                    return Unit.INSTANCE;
                });
            }

            if (BytesEncoder.isEnabledFor(this) && !showCustomerCheckDialog()) {
                PaymentCache.setCheckoutFlag(false);
            }

            loadSubsidy(false, true);
        }

        // Runs in both branches, after the pay data is set.
        PayDialogs.refresh(this);

        showDebtRepayment();
    }

    /**
     * 恢复结账按钮
     */
    private void restoreCheckoutButtons() {
        // Acts only after a pay dialog disabled the controls; the flag is then reset, so a repeat
        // call changes nothing. payItems must hold at least one line for the label.
        if (payDialogShown) {
            payMethodRv.setEnabled(true);

            payMethodAdapter.setItemsEnabled(true);

            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            payDialogShown = false;
        }
    }

    /**
     * Applies the shop's service fee when a rate is set or it is peak time.
     */
    private void applyServiceFee() {
        // Nothing changes unless the rate is above zero or it is peak time. The order is view
        // refresh, optional recalculation of the current sale, state reset, then the calculation
        // for current or delivery orders. Both the rate and deliveryType must be non-null.
        AppLog.info("dev", "serviceFeeRate >>> " + RamStatic.userOption.getServiceFeeRate());
        boolean peakTime = DateTimeUtil.isPeakTime(this);
        if (RamStatic.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0 || peakTime) {
            serviceFeeApplied = true;
            refreshPaymentState();
            if (syncServiceFee) {
                SellingManager currentSale = RamStatic.currentSale;
                currentSale.serviceFeeEnabled = true;
                // The sale is flagged before recalculate() is called.
                currentSale.forceRecalc = true;
                currentSale.recalculate();
            }
            refreshPayState2();
            if (deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                checkoutState.calculateForCurrent();
            } else {
                checkoutState.calculateForDelivery();
            }
        }
    }

    private void dismissPopup() {
        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null or negative amount becomes 0, and anything above the payable amount is capped. For
     * example, with 100 payable, 130 becomes 100 and -5 becomes 0. Only the first line whose code
     * matches is set; with no match, no line changes.
     */
    private void distributeAmount(Integer payMethodCode, BigDecimal amount) {
        if (payMethodCode == null || CollectionUtil.isEmpty(payItems)) {
            return;
        }

        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal payableAmount = getPayableAmount();

        if (amount.compareTo(payableAmount) > 0) {
            amount = payableAmount;
        }

        int activeIndex = -1;
        for (int i = 0; i < payItems.size(); i++) {
            PayItem payItem = payItems.get(i);
            if (payItem == null || payItem.getPayMethod() == null) {
                continue;
            }
            Integer code = payItem.getPayMethod().getCode();
            if (code != null && code.equals(payMethodCode)) {
                activeIndex = i;
                setPayLineAmount(payItem, amount);
                break;
            }
        }

        if (activeIndex < 0) {
            return;
        }

        // in a combined payment the other line takes what is left
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            int otherIndex = (activeIndex == 0) ? 1 : 0;
            PayItem otherPay = payItems.get(otherIndex);
            if (otherPay == null) {
                return;
            }
            SdkCustomerPayMethod sdkCustomerPayMethod = otherPay.getPayMethod();
            // A coupon line on the other side is set to zero rather than given the rest.
            if (sdkCustomerPayMethod != null && sdkCustomerPayMethod.isCouponPay()) {
                setPayLineAmount(otherPay, BigDecimal.ZERO);
                return;
            }

            // For example, 100 payable with 40 on the active line leaves 60. The clamp holds
            // because amount is already capped.
            BigDecimal remaining = payableAmount.subtract(amount);
            if (remaining.compareTo(BigDecimal.ZERO) < 0) {
                remaining = BigDecimal.ZERO;
            }
            setPayLineAmount(otherPay, remaining);
        }
    }

    /**
     * Returns the given list itself when it is empty or no filter applies, otherwise a new list.
     * Debt payment is removed for refunds, prepay mode and appointments. Null entries are dropped
     * only on the filtering path.
     */
    private List<SdkCustomerPayMethod> filterPayMethods(List<SdkCustomerPayMethod> methods) {
        if (CollectionUtil.isEmpty(methods)) {
            return methods;
        }

        SellingManager config = getCurrentSale();

        boolean restrictDebt = refund || prepayMode
                || (config != null && config.hasAppointment);

        if (!hasPendingCheckout() && !restrictDebt) {
            return methods;
        }

        List<SdkCustomerPayMethod> filtered = new ArrayList<>(methods.size());
        for (SdkCustomerPayMethod method : methods) {
            if (method == null) {
                continue;
            }
            if (restrictDebt && method.isDebtPay()) {
                continue;
            }
            int code = method.getCode();
            boolean isVoidSale = config != null && config.isCanceling;
            boolean isFlagged = config != null && config.hasSpecialFlag;
            if (isVoidSale || isFlagged) {
                // these pay methods and coupon payments are hidden in both modes, -701 only when flagged
                if (code == 2
                        || code == 19
                        || code == 48
                        || code == -700
                        || (isFlagged && code == -701)
                        || method.isCouponPay()) {
                    continue;
                }
            }
            filtered.add(method);
        }
        return filtered;
    }


    /**
     * 更新预付款卡的数量
     */
    private void updatePrepaidCount(List list) {
        if (!isActive()) {
            return;
        }
        if (checkoutData != null && checkoutData.sdkCustomer != null && checkoutData.sdkCustomer.getUid() == customerUid) {
            int selectIndex = 0;
            if (list != null && !list.isEmpty()) {
                int prepaidSize = 0;
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    if (obj == null) {
                        continue;
                    }
                    PrepaidCard card = (PrepaidCard) obj;
                    if ((card.getStatus() == null || card.getStatus() == 0) && card.getEnable() == 1 && card.getBalance() != null
                            && card.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                        String uids = "" + card.getRuleUid();
                        // The card's rule is looked up by rule uid, and the first match is
                        // attached. A card whose rule is not found still counts.
                        ArrayList<SdkPrepaidCardRule> prepaidCardRules = PrepaidCardRuleDb.getInstance().query("uid=?", new String[]{uids});
                        if (prepaidCardRules != null && !prepaidCardRules.isEmpty()) {
                            card.setSdkPrepaidCardRule(prepaidCardRules.get(0));
                            String beginDt = card.getSdkPrepaidCardRule().getBeginDateTime();
                            String endDt = card.getSdkPrepaidCardRule().getEndDateTime();
                            // A card counts only when now is strictly before the end and the begin
                            // is strictly before now; an empty bound does not limit it.
                            String nowDt = DateUtil.now();
                            // cards outside the rule's date range are not counted
                            if ((!TextUtils.isEmpty(endDt) && !DateUtil.isBefore(nowDt, endDt))
                                    || (!TextUtils.isEmpty(beginDt) && !DateUtil.isBefore(beginDt, nowDt))) {
                                continue;
                            }
                        }
                        ++prepaidSize;
                    }
                }
                // The count itself is used as the index, and it is 0 when no card qualifies. For
                // example, three usable cards give index 3.
                selectIndex = Math.max(0, prepaidSize);
            }
            int finalSelectIndex = selectIndex;
            View root = rootView;
            if (root != null) {
                // When the root view exists, the pick is posted to run later on the UI thread;
                // otherwise the index is set at once.
                root.post(() -> onPayMethodPicked(finalSelectIndex));
            } else {
                setSelectedIndex(selectIndex);
            }
        }
    }

    /**
     * 显示Loading
     */
    private void showLoading(String tag, String msg) {
        // The event is posted only while a loading dialog exists.
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(3);
            event.setMsg(msg);
            postLoadingEvent(event);
        }
    }

    /**
     * Gives the other line of a combined payment what the coupon line leaves of the total.
     */
    private void balanceCouponPay() {
        int couponIndex = 0;
        while (true) {
            if (couponIndex >= payItems.size()) {
                couponIndex = -1;
                break;
            }
            PayItem payItem = payItems.get(couponIndex);
            if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                break;
            }
            couponIndex++;
        }
        if (couponIndex >= 0 && payItems.size() > 1) {
            int otherIndex = 1 - couponIndex;
            BigDecimal couponAmount = payItems.get(couponIndex).getAmount();
            BigDecimal paid = couponAmount == null ? BigDecimal.ZERO : couponAmount;
            BigDecimal remaining = totalAmount.subtract(paid);
            BigDecimal otherAmount = remaining.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : remaining;
            setPayLineAmount(payItems.get(otherIndex), otherAmount);
        }
    }

    /**
     * Coupons are saved first, and finishPay always runs last. The type-2 sale event is posted
     * when there is no tag, or when a tag is given and resetDispatch is true.
     */
    Unit onPaySuccess(List payments, boolean resetDispatch, String tag) {
        CouponHelper.saveSelectedCoupons(checkoutData.salingPlus, payments);
        if (tag != null && !tag.isEmpty()) {
            applyPayCode(tag);
            if (resetDispatch) {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            }
        } else {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);
        }
        postPaySuccess();
        return Unit.INSTANCE;
    }

    private void applyOnlineResult(SdkOnlinePayResult onlinePayResult) {
        // A null result leaves the previous order numbers and coupon fee in place.
        if (onlinePayResult != null) {
            couponFee = onlinePayResult.getCouponFee();
            localOrderNo = onlinePayResult.getLocalOrderNo();
            externalOrderNo = onlinePayResult.getExternalOrderNo();
            thirdPartUserId = onlinePayResult.getThirdPartUserId();
            if (cashierDelegate != null && currentPayMethod != null) {
                cashierDelegate.setOnlineResult(onlinePayResult, currentPayMethod.getCode());
            }
        }
    }

    void onPayResult(boolean finished, List payments, ErrorCallback callback, String markNo) {
        submitCheckout(finished,
                payments, markNo, callback);
        AppLog.info("dev", "markNO == " + markNo);
    }

    private BigDecimal getPayableAmount() {
        // exchangeAmount must be non-null even in prepay mode, because add runs before the mode
        // check.
        BigDecimal amount = exchangeAmount.add(BigDecimal.ZERO);
        // Only prepay mode with sale mode 13 uses the prepay amount.
        return prepayMode && RamStatic.currentSale.saleMode == 13 ? prepayAmount : amount;
    }

    /**
     * 选择使用卡金额支付一个方式
     */
    private void selectCardPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod, List<CardPayFragment.CardPayItem> payItems) {
        clearCardPayItems();
        cardAmountMatched = false;
        lastPayCode = sdkCustomerPayMethod.getCode();
        if (CollectionUtil.isNotEmpty(payItems)) {
            for (int i = 0; i < payItems.size(); i++) {
                CardPayFragment.CardPayItem payItem = payItems.get(i);
                if (payItem == null || payItem.amount == null || payItem.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                cardPayItems.add(payItem.copy());
                cardPayAmount = cardPayAmount.add(payItem.amount);
                if (payItem.getCode() != null) {
                    lastPayCode = payItem.getCode();
                }
            }
        }
        distributeAmount(lastPayCode, cardPayAmount);
        discountType = 6;
        singlePayTv.setText(sdkCustomerPayMethod.getDisplayName());
        if (payMethodAdapter != null && activePayRow >= 0) {
            payMethodAdapter.notifyItemChanged(activePayRow);
        }


        if (!autoSubmit) {
            isCashRounding = true;
            refreshPaymentState();
        } else {
            setPayData();
            updatePayUI("s2");
        }
    }


    /**
     * 设置附加费提示金额和找零
     */
    private void refreshSurcharge() {
        // The panel is hidden and the composites are cleared before any early return, so no stale
        // surcharge stays on screen.
        paymentInfoLl.setVisibility(View.GONE);
        discountCalculator.clearComposites();
        if (payItems.size() < 1) {
            return;
        }

        PayItem currencyPayItem = null;
        boolean hasSurcharge = false;

        // Any line with a non-zero surcharge shows the panel, but the amounts come from the first
        // surcharge-method line.
        for (PayItem payItem : payItems) {
            if (payItem.getPayMethod().getSurcharge() != null &&
                    payItem.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) != 0) {

                hasSurcharge = true;
            }

            if (currencyPayItem == null && SurchargeDiscountCalculator.Companion.isSurchargeCode(payItem.getPayMethod().getCode())) {
                currencyPayItem = payItem;
            }
        }

        if (!hasSurcharge) {
            return;
        }

        paymentInfoLl.setVisibility(View.VISIBLE);

        paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);


        if (currencyPayItem != null) {
            // Calculation is skipped when discountType is 7 or BytesEncoder is enabled. The pay
            // state is then reset, and the line's own amount is used instead of the amount due.
            boolean doCalculate = discountType != 7;
            if (BytesEncoder.isEnabledFor(this)) {
                doCalculate = false;
            }

            if (!doCalculate) {
                refreshPayState2();
            }

            BigDecimal cost = doCalculate ? checkoutData.amount : currencyPayItem.getAmount();
            if (cost != null && cost.compareTo(BigDecimal.ZERO) > 0) {
                discountCalculator.calculateSurcharges(doCalculate);
                BigDecimal prepay = RamStatic.currentSale.sellingData.paymentDiscountResult.get(currencyPayItem.getPayMethod()
                        .getCode().longValue());

                // The method's prepaid amount is taken off. For example, a cost of 120 with 20
                // prepaid shows 100.
                final BigDecimal exact = cost.subtract(prepay != null ? prepay : BigDecimal.ZERO);
                final String text = NumberUtil2.formatNumber(exact);
                afterAmountTv.setText(text);
                paymentTakeTv.setText(text);
                // The rate always comes from the first pay line.
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            } else {
                afterAmountTv.setText("0");
                prepayAmountTv.setText("");
                paymentTakeTv.setText("0");
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            }

        } else {
            showDiscountRate(
                    paymentSurchargeTv,
                    paymentSurchargeTip,
                    getPayMethod(0).getSurcharge()
            );
            if (BytesEncoder.isEnabledFor(this)) {
                paymentInfoLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lines that are null, or have no method or no amount, are skipped; with no coupon line the
     * result is zero.
     */
    private BigDecimal sumCouponPay() {
        BigDecimal total = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(payItems)) {
            for (PayItem payItem : payItems) {
                if (payItem == null || payItem.getPayMethod() == null || !payItem.getPayMethod().isCouponPay() || payItem.getAmount() == null) {
                    continue;
                }
                total = total.add(payItem.getAmount());
            }
        }
        return total;
    }

    /**
     * The store's coupon of this code joins the sale's coupons (once), so that the sale event that
     * follows applies it. A code no stored coupon has changes nothing.
     */
    private void applyPayCode(String code) {
        List<SdkPromotionCoupon> found = CouponManager.getInstance().query("customCode=?", new String[]{code});
        if (found.isEmpty()) {
            return;
        }
        if (checkoutData.promotionCoupons == null) {
            checkoutData.promotionCoupons = new ArrayList<>();
        }
        for (CustomerPromotionCoupon coupon : checkoutData.promotionCoupons) {
            if (code.equals(coupon.getCustomCode())) {
                return;
            }
        }
        checkoutData.promotionCoupons.add(new CustomerPromotionCoupon.Builder(code, found.get(0)).create());
    }

    private Unit onCouponCodeSelected(String code) {
        if (!TextUtils.isEmpty(code)) {
            applyPayCode(code);
        }
        SaleEvent event = new SaleEvent();
        event.setType(2);
        onSaleEvent(event);
        return null;
    }

    private void showCustomerScreen() {
        if (ConfigUtil.isConfigured()) {
            SaleRecordHelper.setPayments(checkoutData.pendingOrderUid, null);
        }
    }

    /**
     * 券的使用
     */
    private void useCouponCode(SyncPosShowCustomCodeRule selectedCouponRule, SdkPromotionCoupon coupon, View anchorView) {
        if (selectedCouponRule.getUseType() == 1) {
            List<String> useCustomCode = new ArrayList<>();
            useCustomCode.add(coupon.getCustomCode());
            CouponHelper.loadByCode(useCustomCode, code -> onCouponCodeSelected(code));
        } else {
            PopGeneralCouponUseFragment generalCouponUseFragment = PopGeneralCouponUseFragment.newInstance(
                    new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create()
            );
            ((BaseActivity) getActivity()).addFragment(generalCouponUseFragment);
        }
    }

    /**
     * 修改已使用券的数量
     */
    final void updateCouponCount(int usedNow) {
        // Adds the helper's count of used coupons; a total of zero blanks the field.
        int used = usedNow + CouponHelper.countUsedCoupons();
        if (used == 0) {
            couponEt.setText("");
            return;
        }
        couponEt.setText(getString(R.string.coupon_use_num, used));
    }

    /**
     * 完成微信刷脸支付
     */
    private void finishWxFacePay(boolean ok) {
        if (currentPayMethod == null || !currentPayMethod.isWxFacePay()) {
            return;
        }

        if (ok) {
            WxApiHelper.updateWxpayfacePaySuccess();
        } else {
            WxApiHelper.updateWxpayfacePayError();
        }

        // The waiter is notified whether the face payment succeeded or failed.
        OnlinePayWaiter.notifyWaiter(this, 13, false);
    }

    /**
     * An override amount wins. Otherwise the result is originalAmount × ratio ÷ percentScale at
     * roundingScale with rounding mode 4 (half-up). A missing ratio defaults to percentScale,
     * which leaves the base unchanged. Negative results become zero.
     */
    private BigDecimal getRoundedAmount() {
        BigDecimal ratioAmount;
        if (checkoutData.customAmount != null) {
            ratioAmount = checkoutData.customAmount;
        } else {
            BigDecimal base = originalAmount != null ? originalAmount.add(BigDecimal.ZERO) : BigDecimal.ZERO;
            BigDecimal ratio = checkoutData.discount != null ? checkoutData.discount : NumberUtil2.percentScale;
            ratioAmount = base.multiply(ratio).divide(NumberUtil2.percentScale, AppConfig.roundingScale, RoundingMode.HALF_UP);
        }
        return ratioAmount.max(BigDecimal.ZERO);
    }

    /**
     * Back cannot close the dialog. Tapping outside can close it until Continue is pressed, and
     * after that it cannot. The left button ends face pay as failed.
     */
    private void showCancelWarning() {
        warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
        warningDialog.setBackCancelable(false);
        warningDialog.setCancelText(getString(R.string.online_pay_cancel));
        warningDialog.setConfirmText(getString(R.string.online_pay_continue));
        warningDialog.setCallback(new WarningDialogFragment.Callback() {
            @Override
            public void onLeft() {
                finishWxFacePay(false);
            }

            @Override
            public void onRight() {
                if (warningDialog != null) {
                    warningDialog.setTouchOutsideCancel(false);
                }
            }
        });
        warningDialog.setTouchOutsideCancel(true);
        warningDialog.show(this);
    }

    /**
     * Returns null while creationBlocked is non-zero, so callers must check the result.
     */
    public static PayFragment newInstance() {
        if (creationBlocked != 0L) {
            logDuplicatePayPage();
            return null;
        }
        return new PayFragment();
    }

    /**
     * Unchecking also unchecks the given box, while checking leaves the box as it is.
     */
    private void onLinkedCheckChanged(CheckBox box, CompoundButton button, boolean checked) {
        this.linkedChecked = checked;
        if (!checked) {
            box.setChecked(false);
        }
    }

    private void setSymbols(String s1) {
        afterAmountSymbolTv.setText(s1);
        realTakeSymbolTv.setText(s1);
        changeSymbolTv.setText(s1);
        payMethod1SymbolTv.setText(s1);
        payMethod2SymbolTv.setText(s1);
        debtRepaymentSymbolTv.setText(s1);
    }

    public static PayFragment newTakeoutInstance(String webOrderNo, String sourceRemark, SdkTicketDeliveryType webDeliveryType, String webReservationTime, BigDecimal shippingFee, String webInStoreTime, String daySeq) {
        // Any non-zero value blocks every factory in this class, and callers then get null instead
        // of a fragment.
        if (creationBlocked != 0) {
            logDuplicatePayPage();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromTakeout", true);
        args.putString("webOrderNo", webOrderNo);
        args.putString("sourceRemark", sourceRemark);
        args.putSerializable("webDeliveryType", webDeliveryType);
        args.putString("webReservationTime", webReservationTime);
        args.putSerializable("shippingFee", shippingFee);
        args.putSerializable("webInStoreTime", webInStoreTime);
        args.putString("daySeq", daySeq);
        pay.setArguments(args);
        return pay;
    }

    /**
     * An empty method name does nothing, and no amount is applied. amountChanged2 selects the path
     * that passes currentPayMethod.
     */
    private void submitPayment(String methodName, String paymentCode) {
        if (StringUtils.isNotEmpty(methodName)) {
            if (amountChanged2) {
                PayUtils.payWithMethod(methodName, currentPayMethod, paymentCode);
            } else {
                PayUtils.payDirect(methodName, paymentCode);
            }
            addRequestTag(paymentCode);
        }
    }

    public static PayFragment newDepositInstance(boolean receiveTheDeposit) {
        if (creationBlocked != 0) {
            logDuplicatePayPage();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        pay.setArguments(args);
        return pay;
    }

    /**
     * The rounding variants differ only in the enabled flag and the rounding type. The shared
     * state is written before wipeZero and afterDiscountSet are called, and the popup is closed
     * last.
     */
    private void applyRoundingYuan(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.isPlaceOrder = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static PayFragment newAppointmentInstance(boolean receiveTheDeposit, boolean needFullPay, BigDecimal prepayAmount, long appointmentUid) {
        if (creationBlocked != 0) {
            logDuplicatePayPage();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        args.putSerializable("prepayAmount", prepayAmount);
        args.putLong("appointmentUid", appointmentUid);
        args.putBoolean("needFullPay", needFullPay);
        pay.setArguments(args);
        return pay;
    }

    private void applyRoundingNone(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.isPlaceOrder = false;
        RamStatic.roundingType = RoundingType.NONE;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Skipped for refunds, prepay, returns and auto-submit. Without a customer the subsidy is
     * reset to zero, unless silenceMode is set.
     */
    private void loadSubsidy(boolean showError, boolean silenceMode) {
        if (refund || prepayMode || checkoutState.isRefunding || autoSubmit) {
            return;
        }

        if (checkoutData.sdkCustomer == null) {
            if (!silenceMode) {
                subsidyStatistics = null;
                subsidyAmount = BigDecimal.ZERO;
                isCashRounding = true;
                refreshPayState();
            }
            return;
        }

        // Offline, any previously loaded statistics and amount stay as they were.
        if (!NetworkChecker.isOnline()) {
            return;
        }

        // A request is made only when nothing is cached or showError forces a reload.
        // autoPayPending stays true until the result arrives.
        if (subsidyStatistics == null || showError) {
            autoPayPending = true;
            showLoadingPopup(getString(R.string.calculating_subsidies), getActivity().getWindow().getDecorView());
            CustomerApi.loadSubsidyStatistics(checkoutData.sdkCustomer.getUid(), new CustomerApi.SubsidyCallback() {
                @Override
                public void onSubsidyLoaded(final CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
                    // The callback is posted to the handler so that fields and views are changed
                    // on the handler's thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result clears the cached statistics, so the next call reloads
                            // them. subsidyAmount keeps its previous value in that case.
                            if ((subsidyStatistics = statistics) != null) {
                                calcSubsidyAmount();
                            }
                            autoPayPending = false;
                            isCouponMode = true;
                            isCashRounding = true;
                            dismissPopup();
                            refreshPayState();
                        }
                    });
                }
            });
        }
    }

    public static PayFragment newCustomPayInstance(boolean receiveTheDeposit, boolean hidePromotionEntrance, ArrayList<SdkCustomerPayMethod> customPayMethods, String backTvName, boolean needFullPay) {
        if (creationBlocked != 0) {
            logDuplicatePayPage();
            return null;
        }
        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        args.putBoolean("hidePromotionEntrance", hidePromotionEntrance);
        args.putSerializable("customPayMethods", customPayMethods);
        args.putString("backTvName", backTvName);
        args.putBoolean("needFullPay", needFullPay);
        pay.setArguments(args);
        return pay;
    }

    /**
     * Rounding stays switched off here, but the type is taken back from the configured setting.
     */
    private void applyRoundingDefault(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.isPlaceOrder = false;
        RamStatic.roundingType = RamStatic.cloudRoundingType(RamStatic.userOption);
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shown only while canceling with at least one debt repayment ticket. The field is filled with
     * discountAmount.
     */
    private void showDebtRepayment() {
        if (checkoutState.isCanceling && debtSubject != null && CollectionUtil.hasElements(debtSubject.getDebtRepaymentTickets())) {
            moveDebtRepaymentAboveDiscount();
            debtRepaymentLl.setVisibility(View.VISIBLE);
            discountDv.setVisibility(View.VISIBLE);
            totalAmountV.setText("挂账总额");
            debtRepaymentEt.setText(NumberUtil2.formatAmount(discountAmount));
        }
    }

    public static PayFragment newDianDanInstance() {
        if (creationBlocked != 0) {
            logDuplicatePayPage();
            return null;
        }

        PayFragment pay = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromDianDanAndShouYin", true);

        pay.setArguments(args);
        return pay;
    }

    private void applyRoundingWipeFen(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.isPlaceOrder = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null typeface with a style selects the platform default family in that style.
     */
    private void updateDeliveryTypeface() {
        int style = AppConfig.useBoldText ? Typeface.BOLD : Typeface.NORMAL;
        deliveryCurrentTv.setTypeface(null, style);
        deliveryTakeTv.setTypeface(null, style);
        deliverySendTv.setTypeface(null, style);
    }

    /**
     * Returns the guider of the first employee whose cashier uid matches. Entries with a null
     * cashier or guider uid are skipped, and -1 means no match.
     */
    private long findGuiderUid(List<SyncEmployee> employees, long cashierUid) {
        for (SyncEmployee emp : employees) {
            if (emp.getCashierUid() != null && emp.getCashierUid() == cashierUid && emp.getGuiderUid() != null) {
                return emp.getGuiderUid();
            }
        }
        return -1;
    }

    private void applyRoundingJiao(CustomPopupWindow popupWindow, View dv) {
        RamStatic.currentSale.isPlaceOrder = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO;
        PayDiscountHelper.wipeZero(this);
        PayDiscountHelper.afterDiscountSet(this, 3);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the first rule is used. It must have the show flag set to 1 and a non-empty uid list.
     * The coupon bar stays hidden while canceling or when the compact check holds.
     */
    private void showGeneralCoupons() {
        List<SyncPosShowCustomCodeRule> rules = ShowCodeRuleManager.INSTANCE.getRules(null, null);
        SyncPosShowCustomCodeRule codeRule = null;
        boolean showCoupons = CollectionUtil.isNotEmpty(rules);
        if (showCoupons) {
            codeRule = rules.get(0);
            showCoupons = codeRule.getShowCodeForPos() == 1
                    && !TextUtils.isEmpty(codeRule.getPromotionCouponUserIdUids())
                    && !checkoutState.isCanceling
                    && !BytesEncoder.isCompact(this);
        }
        if (showCoupons) {
            generalCouponLl.setVisibility(View.VISIBLE);
            // Uids are split on commas as they are, without trimming.
            String[] uids = codeRule.getPromotionCouponUserIdUids().split(",");
            List<SdkPromotionCoupon> coupons = CouponManager.getInstance().getCouponsByUids(uids);

            // Widths are read from the live views, so this must run after layout. Before the
            // layout pass getWidth returns 0.
            boolean isBarSpace = recommendedRechargeLl.getVisibility() == View.VISIBLE;

            int cellWidth = payLl.getWidth();
            int spacing = ResourceHelper.dpToPx(getContext(), 8.0F);

            // Four buttons with three gaps across payLl. A width of 400 px with 16 px gaps gives
            // (400 - 48) / 4 = 88 px, and integer division drops any remainder.
            int btnWidth = (cellWidth - 3 * spacing) / 4;
            if (isBarSpace) {
                cellWidth = generalCouponLl.getWidth();
                spacing = ResourceHelper.dpToPx(getContext(), 4.0F);
                int count = coupons.size();
                // In the recharge-bar layout, more than two coupons share the width evenly. One or
                // two coupons each take half. The count > 2 test also keeps a zero count out of
                // the division.
                if (count > 2) {
                    btnWidth = (cellWidth - (count - 1) * spacing) / count;
                } else {
                    btnWidth = (cellWidth - spacing) / 2;
                }
            }


            for (int i = 0; i < coupons.size(); i++) {
                SdkPromotionCoupon item = coupons.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_comment_coupon_full, generalCouponLl, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Only the last button has no right margin, so n buttons and n - 1 gaps add up to
                // the computed width.
                if (i < coupons.size() - 1) {
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.rightMargin = 0;
                }
                layoutParams.width = btnWidth;
                itemView.setLayoutParams(layoutParams);

                ((TextView) itemView.findViewById(R.id.name_tv)).setText(item.getName());
                // codeRule is reassigned above, so the lambda needs this unchanging copy.
                SyncPosShowCustomCodeRule rule = codeRule;
                itemView.setOnClickListener(view -> useCouponCode(rule, item, view));
                generalCouponLl.addView(itemView);
            }
        } else {
            generalCouponLl.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from discountAmount plus prepaidAmount, but a non-null net amount from checkoutState
     * replaces that total entirely. Both fields must be non-null here, since add throws on null.
     * Non-returns use the absolute net, so a net of -30 with subsidy 5 gives 25. A return keeps
     * the sign, so -30 minus 5 gives -35, which is then floored to 0.
     */
    private BigDecimal calculateRemainingAmount() {
        BigDecimal amount = discountAmount.add(prepaidAmount);
        if (checkoutState != null) {
            BigDecimal net = checkoutState.getAmountAfterOffset();
            if (net != null) {
                amount = (checkoutState.isRefunding ? net : net.abs()).subtract(subsidyAmount);
            }
        }
        // The result is never negative, whichever branch produced it.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }
        return amount;
    }

    /**
     * Names are joined with commas and the trailing comma is cut off. An empty or null list shows
     * the null_str text.
     */
    private void showGuiderNames() {
        String displayText = "";
        if (CollectionUtil.isNotEmpty(guiders)) {
            for (SdkGuider guider : guiders) {
                displayText += guider.getName() + ",";
            }
        }
        if (displayText.length() > 0) {
            guiderTv.setText(displayText.substring(0, displayText.length() - 1));
        } else {
            guiderTv.setText(getString(R.string.null_str));
        }
    }

    /**
     * Falls back to manual selection when guiders are disabled, the list is empty, or no guider
     * matches the logged-in cashier.
     */
    private void loadGuiderForCashier() {
        SdkGuider matchedGuider = null;
        if (ConfigUtil.isGuiderEnabled() && CollectionUtil.isNotEmpty(RamStatic.sdkGuiders)) {
            long loginUid = RamStatic.cashierData.getLoginCashier().getUid();
            List<SyncEmployee> employees = EmployeeDao.getInstance().query("enable=?", new String[]{"1"});
            long guiderUid = findGuiderUid(employees, loginUid);

            for (SdkGuider guider : RamStatic.sdkGuiders) {
                if (guiderUid == guider.getUid()) {
                    matchedGuider = guider;
                    break;
                }
            }
        }

        if (matchedGuider != null) {
            guiders = new ArrayList<>();
            guiders.add(matchedGuider);
            showGuiderNames();
        } else {
            selectGuider();
        }
    }

    private void showOrderNumber() {
        String displayText = SellingManager.getMarkNo();
        numberTv.setText(displayText);
    }

    /**
     * Every line must have a non-null amount, since add throws on null.
     */
    private BigDecimal sumPayLines() {
        BigDecimal total = BigDecimal.ZERO;
        for (PayItem item : payItems) {
            total = total.add(item.getAmount());
        }
        return total;
    }

    private void lockPayMethods() {
        cashierLocked = true;
        payMethodRv.setEnabled(false);
        payMethodAdapter.setLocked(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        combinePayCb.setEnabled(false);
        combinePayCb.setClickable(false);
    }

    /**
     * A null line is ignored, and a null amount is stored as zero.
     */
    private void setPayLineAmount(PayItem item, BigDecimal amount) {
        if (item == null) {
            return;
        }
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        BigDecimal prevAmount = item.getAmount() == null ? BigDecimal.ZERO : item.getAmount();
        item.setAmount(amount);

        SdkCustomerPayMethod method = item.getPayMethod();
        if (method != null && method.isCardPay()) {
            // compareTo ignores scale, so 10 and 10.00 keep cardAmountMatched. Any real change
            // clears it, and the customer display is refreshed for card lines either way.
            if (prevAmount.compareTo(amount) != 0) {
                cardAmountMatched = false;
            }
            CustomerPayDisplay.showAmount(this, amount);
        }
    }

    /**
     * In prepay mode the amount comes from the typed field and is also written back into
     * prepayAmount. The coupon deduction is skipped there.
     */
    BigDecimal calculateDueAmount() {
        BigDecimal dueAmount = discountAmount;
        if (prepayMode && ConfigUtil.isPrepayEnabled()) {
            dueAmount = NumberUtil2.parseDecimal(prepayAmountTv.getText().toString());
            prepayAmount = dueAmount;
            return dueAmount;
        }

        BigDecimal couponDeduction = sumCouponPay();
        // Coupons larger than the due amount floor it at zero: 50 due with 60 in coupons gives 0.
        if (couponDeduction.compareTo(BigDecimal.ZERO) > 0) {
            dueAmount = dueAmount.subtract(couponDeduction);
            if (dueAmount.compareTo(BigDecimal.ZERO) < 0) {
                dueAmount = BigDecimal.ZERO;
            }
        }
        return dueAmount;
    }

    /**
     * Zero or positive rates are shown as a surcharge as they are. A negative rate is shown as 100
     * plus the rate, so -15 shows 85%.
     */
    private void showDiscountRate(TextView amountTv, TextView labelTv, BigDecimal rate) {
        if (rate.compareTo(BigDecimal.ZERO) >= 0) {
            labelTv.setText(R.string.surcharge_amount);
            amountTv.setText(NumberUtil2.formatAmount(rate) + "%");
        } else {
            labelTv.setText(R.string.discount);
            BigDecimal inverseRate = NumberUtil2.ONE_HUNDRED.add(rate);
            amountTv.setText(NumberUtil2.formatAmount(inverseRate) + "%");
        }
    }

    /**
     * Starts from the payable amount. If a card-pay line has the same code, the first such line's
     * amount is used instead, with a null amount read as zero. A null method code never matches
     * any line.
     */
    private BigDecimal calculateMethodAmount(SdkCustomerPayMethod method) {
        BigDecimal amount = getPayableAmount();
        Integer methodCode = method.getCode();

        for (PayItem item : payItems) {
            if (item == null || item.getPayMethod() == null) {
                continue;
            }
            SdkCustomerPayMethod itemMethod = item.getPayMethod();
            Integer itemMethodCode = itemMethod.getCode();
            if (itemMethod.isCardPay() && itemMethodCode != null && itemMethodCode.equals(methodCode)) {
                amount = item.getAmount() == null ? BigDecimal.ZERO : item.getAmount();
                break;
            }
        }

        // Change is only taken off in single-pay mode, or when there is at most one line. Payable
        // 100 with 20 shown as change gives 80. Combined payment with several lines keeps the full
        // line amount.
        if (!combinePayCb.isChecked() || payItems.size() <= 1) {
            BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
            amount = amount.subtract(change);
        }

        // Floored at zero, so change larger than the amount yields 0.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            amount = BigDecimal.ZERO;
        }

        return amount;
    }

    /**
     * Runs only when both rows share one LinearLayout. The anchor falls back from discountDv to
     * discountLl and then to discountCouponLl. The row is only ever moved up, and inserting it at
     * the anchor's index pushes the anchor down by one.
     */
    private void moveDebtRepaymentAboveDiscount() {
        ViewParent debtParent = debtRepaymentLl.getParent();
        ViewParent discountParent = discountCouponLl.getParent();
        if (!(debtParent instanceof LinearLayout) || debtParent != discountParent) {
            return;
        }
        LinearLayout container = (LinearLayout) debtParent;
        int dvIndex = container.indexOfChild(discountDv);
        if (dvIndex < 0) {
            dvIndex = container.indexOfChild(discountLl);
        }
        if (dvIndex < 0) {
            dvIndex = container.indexOfChild(discountCouponLl);
        }
        int debtIndex = container.indexOfChild(debtRepaymentLl);
        if (dvIndex >= 0 && debtIndex > dvIndex) {
            container.removeView(debtRepaymentLl);
            container.addView(debtRepaymentLl, dvIndex);
        }
    }

    /**
     * Negative positions are clamped to 0. The index is stored even before the adapter exists.
     */
    private void setSelectedIndex(int position) {
        pageIndex = Math.max(0, position);
        if (payMethodAdapter == null) {
            return;
        }

        payMethodAdapter.setSelectedIndex(pageIndex);

        // refresh only the pay method with code 48 when present, else the whole list
        int gridIndex = -1;
        if (CollectionUtil.isNotEmpty(customerPayMethods)) {
            for (int i = 0; i < customerPayMethods.size(); i++) {
                SdkCustomerPayMethod method = customerPayMethods.get(i);
                if (method != null && method.getCode().intValue() == 48) {
                    gridIndex = i;
                    break;
                }
            }
        }

        if (gridIndex >= 0) {
            payMethodAdapter.notifyItemChanged(gridIndex);
        } else {
            payMethodAdapter.notifyDataSetChanged();
        }
    }

    private void loadSelfCashierConfig(){
        // Only the first config row of type 1098 is used. A non-numeric value leaves the current
        // selfCashierMode unchanged.
        List<SyncUserConfig> configs = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"1098"});
        if (CollectionUtil.isNotEmpty(configs)) {
            SyncUserConfig config = configs.get(0);
            if (CardStringUtil.isNumeric(config.getConfigValue())) {
                AppConfig.selfCashierMode = Integer.parseInt(config.getConfigValue());
            }
        }
        AppLogger.getLogger().debug("isSelfCashiering = " + AppConfig.selfCashierMode);
    }

    private void updateCustomerDisplay(BigDecimal wishAmount, BigDecimal cashAmount, BigDecimal restAmount, String lightTag) {
        // The display is cleared first. lightTag chooses which amount is sent last and lit; any
        // tag other than s4 or s3 falls through to the rest amount on s2.
        CustomerDisplay.send("cls", null, null);
        // A missing system property defaults to "lcd", so posin devices without it still count as
        // LCD. On those devices the two other amounts are sent before the lit one.
        boolean useLcd = AppConfig.appType.startsWith("posin") && ClickUtil.getSystemProperty("ro.customerdisplay.type", "lcd").equals("lcd");
        if ("s4".equals(lightTag)) {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s3");
                CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
                CustomerDisplay.send("light", null, "s2");
                CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
            }
            CustomerDisplay.send("light", null, "s4");
            CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
        } else if ("s3".equals(lightTag)) {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s4");
                CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
                CustomerDisplay.send("light", null, "s2");
                CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
            }
            CustomerDisplay.send("light", null, "s3");
            CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
        } else {
            if (useLcd) {
                CustomerDisplay.send("light", null, "s4");
                CustomerDisplay.send("num", NumberUtil2.format(wishAmount), null);
                CustomerDisplay.send("light", null, "s3");
                CustomerDisplay.send("num", NumberUtil2.format(cashAmount), null);
            }
            CustomerDisplay.send("light", null, "s2");
            CustomerDisplay.send("num", NumberUtil2.format(restAmount), null);
        }
        CustomerDisplay.showAmounts(cashAmount, wishAmount);
    }

    private synchronized void closeCheckout(boolean isCancel) {
        // The delegate is nulled after the ticket code is built, so a second call skips this
        // block. The face-pay finish and tracer stop run on every call.
        if (cashierDelegate != null) {
            if (isCancel) {
                cashierDelegate.cancel();
            }
            buildTicketCode();
            cashierDelegate = null;
        }
        finishWxFacePay(false);
        PerfTracer.stop(this);
    }


    void buildPayMethods() {
        checkoutData.paymethods.clear();
        if (checkoutData.secondaryPayMethods != null) {
            checkoutData.secondaryPayMethods.clear();
        }

        Map<Integer, BigDecimal> amountMap = DiscountHelper.buildAmountMap(checkoutData.paymentDiscountResult);

        // 支付方式记录
        if (!isSubmitting) {
            for (PayItem payItem : payItems) {
                SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                // Code -10004 has no single entry. When a merge setting exists it becomes two
                // entries, one per configured code, and both carry the item's full amount. Without
                // a setting, nothing is recorded for this item.
                if (payMethod.getCode().intValue() == -10004) {
                    SyncPaymethodMergeSetting setting = PaymethodMergeHelper.getInstance().getSetting();
                    if (setting != null) {
                        Paymethod wxPayMethod = new Paymethod();
                        wxPayMethod.setCode(setting.getWxpayMethodCode());
                        wxPayMethod.setAmount(payItem.getAmount());
                        DiscountHelper.applyDiscount(wxPayMethod, amountMap);
                        checkoutData.paymethods.add(wxPayMethod);
                        Paymethod aliPayMethod = new Paymethod();
                        aliPayMethod.setCode(setting.getAlipayPayMethodCode());
                        aliPayMethod.setAmount(payItem.getAmount());
                        DiscountHelper.applyDiscount(aliPayMethod, amountMap);
                        checkoutData.paymethods.add(aliPayMethod);
                    }
                } else {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getAmount());
                    DiscountHelper.applyDiscount(paymethod, amountMap);
                    checkoutData.paymethods.add(paymethod);
                }

                // Custom pay codes are recorded twice: once in payMethods above and again in
                // secondaryPayMethods. The secondary list is created only when first needed.
                if (!AppConfig.customPayCodes.isEmpty() && AppConfig.customPayCodes.contains(String.valueOf(payMethod.getCode()))) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getAmount());
                    DiscountHelper.applyDiscount(paymethod, amountMap);
                    if (checkoutData.secondaryPayMethods == null) {
                        checkoutData.secondaryPayMethods = new ArrayList<>(2);
                    }
                    checkoutData.secondaryPayMethods.add(paymethod);
                }
            }

            // 预约付款方式
            if (RamStatic.currentSale.hasAppointment && SettingsUtil.isPrepayEnabled() && BytesEncoder.canShowPrepay(this)) {
                SdkTicketPayment prepayPayment = checkoutData.prepayPayment;
                if (prepayPayment != null && prepayPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    Paymethod prepayMethod = new Paymethod();
                    prepayMethod.setCode(checkoutData.prepayPayment.getPayMethodCode());
                    prepayMethod.setAmount(checkoutData.prepayPayment.getAmount());
                    DiscountHelper.applyDiscount(prepayMethod, amountMap);
                    // 放第一
                    checkoutData.paymethods.add(0, prepayMethod);
                }
            }
        }
    }

    private static void logDuplicatePayPage() {
        ManagerApp.getInstance().logInfo("已经打开一个收银页面");
        // creationBlocked is static, so the logged time belongs to whichever page instance set it
        // last.
        CartOperations.reportTrace("同时打开了两个付款界面，时间=" + creationBlocked);
    }

    private void splitPay() {
        // Fast repeated taps are ignored before any state is changed.
        if (ClickUtil.isFastClick("goSplitPay")) {
            return;
        }

        // Splitting is refused while a coupon is in use, before any split preparation or
        // submission happens.
        if (DiscountHelper.findCoupon(checkoutData.customerCoupons) != null) {
            showWarning(R.string.bill_split_not_support_contain_couponincome);
            return;
        }

        buildPayMethods();

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        prepareExchangeItems(payments);

        // The completion remark is appended only if it is not already present, so repeated split
        // attempts don't duplicate it.
        if (TextUtils.isEmpty(RamStatic.currentSale.sellingData.remark)) {
            RamStatic.currentSale.sellingData.remark = getString(R.string.bill_split_complete);
        } else if (!RamStatic.currentSale.sellingData.remark.contains(getString(R.string.bill_split_complete))) {
            RamStatic.currentSale.sellingData.remark += getString(R.string.bill_split_complete);
        }

        submitCheckout(true, payments, null, new ErrorCallback() {
            @Override
            public void success() {
                hideLoading();
                String ticketNo = cashierDelegate.getTicketNo();
                // The split page receives a copy of the pay method list, so changes there don't
                // alter customerPayMethods.
                BaseFragment sf = BillSplitFragment.Companion.newInstance(new ArrayList<>(customerPayMethods), ticketNo, tipBtn.getVisibility() == View.VISIBLE);
                sf.setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        AppLogger.getLogger().info("BillSplitFragment resultCode = " + resultCode);
                        if (resultCode == Activity.RESULT_OK) {
                            List<SdkTicketPayment> tickets = (List<SdkTicketPayment>) data.getSerializableExtra("payments");
                            BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuity");
                            BigDecimal rounding = (BigDecimal) data.getSerializableExtra("rounding");

                            if (CollectionUtil.isNotEmpty(tickets)) {
                                cashierDelegate.setPaymentList(tickets);
                                cashierDelegate.getSaleRecord().setSdkTicketpayments(tickets);
                                SdkTicket sdkTicket = cashierDelegate.getSaleRecord().getSdkTicket();
                                // Payments with codes -5012 or -506 raise the total and lower the
                                // profit by their amount. The surcharge amount is overwritten by
                                // each match, so the last matching payment wins.
                                for (SdkTicketPayment payment : tickets) {
                                    if (payment.getPayMethodCode().intValue() == -5012
                                            || payment.getPayMethodCode().intValue() == -506) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(payment.getAmount()));
                                        sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(payment.getAmount()));
                                        cashierDelegate.getSaleRecord().setSurchargeAmount(payment.getAmount());
                                    }
                                }

                                if (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().compareTo(BigDecimal.ZERO) != 0) {
                                    sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().add(sdkTicket.getGratuity()));
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(sdkTicket.getGratuity()));
                                }
                                // Any gratuity already on the ticket is backed out before the new
                                // one is applied, so repeated splits never add it twice. Example:
                                // total 100 with old gratuity 5 is first taken back to 95, then a
                                // new gratuity of 8 makes it 103.
                                sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(gratuity));
                                sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(gratuity));
                                cashierDelegate.setGratuity(gratuity);

                                // A zero or missing rounding leaves the ticket's earlier rounding
                                // untouched. Otherwise the old rounding is added back before the
                                // new one is subtracted. Example: base 100.03 with old rounding
                                // 0.03 shows 100.00; a new rounding of -0.02 restores 100.03, then
                                // gives 100.05.
                                if (rounding != null && BigDecimal.ZERO.compareTo(rounding) != 0) {
                                    cashierDelegate.setRoundingAmount(rounding);
                                    if (sdkTicket.getRounding() != null) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicket.getRounding()));
                                    }
                                    sdkTicket.setRounding(rounding);
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(rounding));
                                }
                            }

                            FragmentUtil.restore(PayFragment.this);
                        } else {
                            // On cancel, the completion remark is stripped again, the ticket uid
                            // is reset and checkout is closed as cancelled. This keeps a later
                            // attempt from reusing the split state.
                            SellingData currentSale = RamStatic.currentSale.sellingData;
                            if (currentSale.remark != null) {
                                currentSale.remark = currentSale.remark.replace(getString(R.string.bill_split_complete), "");
                            }
                            initTicketUid();
                            closeCheckout(true);
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(sf);

            }

            @Override
            public void error(String msg) {
                showToast(msg);
                hideLoading();

            }
        });


    }

    /**
     * 设置附加费和预约金额
     */
    void refreshSurchargeView() {
        String text = "";
        // Old text is cleared first, because the prepaid and subsidy lines below append to
        // whatever text is present.
        surchargeAmountTv.setText(text);

        // A positive minAmount is shown as a surcharge and a negative one under the discount
        // label. Zero hides the view.
        if (minAmount.compareTo(BigDecimal.ZERO) > 0) {
            text = getString(R.string.pay_surcharge_amount, NumberUtil2.format(minAmount));
            surchargeAmountTv.setText(text);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else if (minAmount.compareTo(BigDecimal.ZERO) < 0) {
            text = "(" + getString(R.string.discount) + ": " + NumberUtil2.format(minAmount) + ")";
            surchargeAmountTv.setText(text);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else {
            surchargeAmountTv.setVisibility(View.GONE);
        }

        // The prepay line replaces the text only when no surcharge or discount was shown. This
        // check must stay after the minAmount block, since it reads the visibility set there.
        if (checkoutState.hasAppointment && checkoutData.prepayPayment != null && surchargeAmountTv.getVisibility() == View.GONE) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(getString(R.string.pay_prepay_amount, CurrencyConfig.symbol + NumberUtil2.format(checkoutData.prepayPayment.getAmount())));
        }

        if (prepaidAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
        }

        if (subsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + getString(R.string.customer_subsidy_amount, CurrencyConfig.symbol + NumberUtil2.format(subsidyAmount)));
        }
    }

    private void handleOnlinePayResult(ApiRespondData onlinePayResultApiResponse, String pos, int fromType) {
        SdkOnlinePayResult sdkOnlinePayResult = (SdkOnlinePayResult) onlinePayResultApiResponse.getResult();
        String json = JsonUtil.getGson().toJson(sdkOnlinePayResult);
        AppLogger.getLogger().info(TAG, "<<新>>支付返回结果：", json, ", handleType=", fromType);
        switch (sdkOnlinePayResult.getPayStatus()) {
            case 2:
                // 待支付查询
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_error));
                } else if (fromType == 2) {
                    // A pending result from a type 2 query schedules another query after the
                    // configured delay. Polling therefore continues until the status leaves 2.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitPayment(localOrderNo, pos);
                        }
                    }, AppConfig.onlinePayQueryDelay);
                }
                break;
            case 3:
                // 支付成功
                if (fromType == 1) {
                    showLoading(pos, ResourceHelper.getString(R.string.pay_success_already));
                } else if (fromType == 2) {
                    // Only a type 2 success records the external order number and third-party user
                    // id. A type 1 success just shows the loading message.
                    externalOrderNo = sdkOnlinePayResult.getExternalOrderNo();
                    checkoutTag = sdkOnlinePayResult.getThirdPartUserId();
                    payHandler = new PayRequest();
                    payHandler.payMethodName = PrintTemplateBase.getCurrentPayMethod().getName();
                    payHandler.orderNo = sdkOnlinePayResult.getExternalOrderNo();

                    PrintTemplateBase.resetState();
                }
                break;
            case 4:
                // 已作废
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_has_closed));
                } else if (fromType == 2) {
                    // For type 2, every non-success terminal state, including unknown statuses,
                    // sets the print pay status to 6. Other fromType values do nothing in any
                    // branch.
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            case 5:
                // 作废成功
                if (fromType == 1) {
                    // The success event is posted only while a loading dialog exists. Otherwise
                    // the void success goes unreported.
                    if (loadingDialog != null) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(pos);
                        event.setStatus(1);
                        event.setMsg(getString(R.string.void_payment_successful));
                        BusProvider.getInstance().post(event);
                    }
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            case 6:
                // 已退款
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_has_refunded));
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
            default:
                if (fromType == 1) {
                    finishLoading(pos, getString(R.string.online_pay_status_cancelled_fail));
                } else if (fromType == 2) {
                    PrintTemplateBase.setPayStatus(6);
                }
                break;
        }
    }

    private void checkPointExMoney() {
        // Without a point rule, or with an exchange type other than 3, the dialog opens directly
        // and never as a free order.
        if (RamStatic.customerPointRule == null || RamStatic.customerPointRule.getPointExchangeType() != 3) {
            showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, false, pointExMoneyCallback);
            return;
        }

        boolean hasPointExProduct = PointExUtil.hasPointExProduct(checkoutData.resultPlus);
        isFreeOrder = hasPointExProduct;
        // With exchange type 3 and a point-exchange product in the list, a warning comes first.
        // The dialog opens only from onResult; neutral and dismiss close without it.
        if (hasPointExProduct) {
            WarningDialogFragment warningFragment = WarningDialogFragment.newInstance(R.string.point_ex_money_warn);
            warningFragment.setSubtitle(getString(R.string.customer_point_exchange_product_discount));
            warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onNeutral() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, isFreeOrder, pointExMoneyCallback);
                }
            });
            warningFragment.show(PayFragment.this);
            return;
        }

        showPointExMoneyDialog(discountRate, discountAmount, maxPoint, discountAmount2, hasPointExProduct, pointExMoneyCallback);
    }

    void updateTotalAmountView() {
        // In prepay mode the total label is left as it is.
        if (!prepayMode) {
            if (BigDecimal.ZERO.compareTo(extraAmount) < 0) {
                String fullText = getString(R.string.amount_and_tip, CurrencyConfig.symbol + NumberUtil2.format(extraAmount));
                // The colour split is fixed at 9 characters and not derived from the formatted
                // string. A shorter string makes setSpan throw.
                int prefixLength = 9;
                SpannableString spannableString = new SpannableString(fullText);
                spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.gray02)), 0, prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.privilege_card_active_color)), prefixLength, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmountV.setText(spannableString);
            } else {
                totalAmountV.setText(getString(R.string.takeout_order_receivable_amount));
            }
        }
    }

    private boolean isProductListEmpty() {
        // This is true only when the cart has products but productList is null or empty. An empty
        // cart always gives false.
        if (CollectionUtil.isNotEmpty(checkoutData.salingPlus)) {
            return checkoutData.resultPlus == null || checkoutData.resultPlus.size() == 0;
        } else {
            return false;
        }
    }

    private void printPreTicket() {
        // At least one table must be selected, or get(0) throws. The first table's status drives
        // the status print and the prepay print.
        SdkRestaurantTable sdkRestaurantTable = checkoutData.tableInfo.get(0);
        // The change amount must be set before init, which reads from checkoutData.
        checkoutData.changeAmount = extraAmount;
        TicketPrinter ticketPrinter = new TicketPrinter();
        SellingData sellingData = checkoutData;
        ticketPrinter.init(sellingData, discountAmount, guiders);
        // The success toast is shown before any printing starts.
        showToast(getString(R.string.pre_ticket_print_success));
        ticketPrinter.printTableStatus(TAG, sdkRestaurantTable.getTableStatus(), sellingData);
        if (checkoutData.tableInfo.size() > 1) {
            List<Integer> tableStatuses = new ArrayList<>();
            for (SdkRestaurantTable table : checkoutData.tableInfo) {
                tableStatuses.add(table.getTableStatus());
            }
            ticketPrinter.printTables(TAG, checkoutData.tableInfo, tableStatuses);
        } else {
            ticketPrinter.printSingleTable(TAG, sdkRestaurantTable.getTableStatus());
        }
        // The prepay slip is printed only for a single table and a selectedIndex of 0, 1 or 2.
        // Index 0 passes couponAmount as the gratuity; 1 and 2 pass the remaining amount instead.
        if (checkoutData.tableInfo.size() == 1 && selectedIndex != null && (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2)) {
            BigDecimal gratuityAmount = null;
            BigDecimal remainAmount = null;
            if (selectedIndex == 0) {
                gratuityAmount = couponAmount;
            } else {
                remainAmount = checkoutData.amount;
            }
            ticketPrinter.printPrepay(TAG, sellingData, gratuityAmount, null, remainAmount, discountAmount, guiders, checkoutData.tableInfo.get(0).getTableStatus());
        }
    }

    /**
     * The row is hidden when delivery is restricted and the sale disables it. Otherwise it shows
     * only when delivery is enabled and autoSubmit is off.
     */
    private void updateDeliveryVisibility() {
        if (ConfigUtil.isDeliveryRestricted() && RamStatic.currentSale.deliveryDisabled) {
            deliveryLl.setVisibility(View.GONE);
        } else {
            deliveryLl.setVisibility(AppConfig.deliveryEnabled && !autoSubmit ? View.VISIBLE : View.GONE);
        }
        updateDeliveryTypeface();

        deliveryCurrentTv.setVisibility(AppConfig.deliveryCurrentEnabled ? View.VISIBLE : View.GONE);
        deliveryTakeTv.setVisibility(AppConfig.deliveryTakeEnabled ? View.VISIBLE : View.GONE);
        deliverySendTv.setVisibility(AppConfig.deliverySendEnabled ? View.VISIBLE : View.GONE);

        // This selects the first enabled option in the order current, take, send by running its
        // click handler. It runs even when the row is hidden. If no option is enabled, nothing is
        // selected.
        if (AppConfig.deliveryEnabled) {
            if (AppConfig.deliveryCurrentEnabled) {
                deliveryCurrentTv.performClick();
            } else if (AppConfig.deliveryTakeEnabled) {
                deliveryTakeTv.performClick();
            } else if (AppConfig.deliverySendEnabled) {
                deliverySendTv.performClick();
            }
        }
    }

    /**
     * Only the first table is checked. It counts as occupied when it is non-null and has a status.
     */
    private boolean hasOccupiedTable() {
        SellingData data = checkoutData;
        return data != null && CollectionUtil.isNotEmpty(checkoutData.tableInfo)
                && checkoutData.tableInfo.get(0) != null
                && checkoutData.tableInfo.get(0).getTableStatus() != 0;
    }

    /**
     * The cashier goes on with the sale though the customer's balance falls short (the balance
     * warning's "continue"): the checkout and its auto pay go on as when no warning is needed.
     */
    private void onCustomerPassed() {
        PaymentCache.setCheckoutFlag(false);
        PaymentCache.setAutoPayFlag(false);
    }

    private boolean showCustomerCheckDialog() {
        return PaymentCache.checkCustomer(this, null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onNegative() {
                // While a payment is pending, onCustomerPassed is not called from here.
                if (PaymentCache.isPending()) {
                    PaymentCache.setPending(true);
                } else {
                    onCustomerPassed();
                }
            }

            @Override
            public void onPositive(Intent intent) {
                if (intent == null) {
                    Navigator.showCustomerDetail((BaseActivity) getActivity(),
                            checkoutData.sdkCustomer, 0, true);
                } else if (combinePayCb != null && !combinePayCb.isChecked()) {
                    combinePayCb.performClick();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns false for a null or empty list. Null items and items without a pay method are
     * skipped.
     */
    private boolean hasCardPayItem() {
        if (CollectionUtil.isEmpty(payItems)) {
            return false;
        }
        for (PayItem item : payItems) {
            if (item != null && item.getPayMethod() != null && item.getPayMethod().isCardPay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The subsidy is the smaller of discountAmount and the first statistic's remaining subsidy.
     * For example, 30 to pay against 50 remaining gives 30, and 80 against 50 gives 50. Without
     * statistics, the previous subsidyAmount is returned unchanged and isCashRounding is left
     * alone.
     */
    private BigDecimal calcSubsidyAmount() {
        CustomerAttachedInfo.SubsidyAmountStatitis statitis = subsidyStatistics;
        if (statitis != null) {
            BigDecimal remainsSubsidyAmount = statitis.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (discountAmount.compareTo(remainsSubsidyAmount) >= 0) {
                subsidyAmount = remainsSubsidyAmount;
            } else {
                subsidyAmount = discountAmount;
            }
            isCashRounding = true;
        }
        return subsidyAmount;
    }

    private void resetCouponViews() {
        discountCouponLl.setVisibility(View.VISIBLE);
        couponAmountOperateLl.setVisibility(View.GONE);
        couponBtn.setVisibility(View.GONE);
        couponEt.setText("");
        useCouponTv.setVisibility(View.GONE);
        generalCouponLl.setVisibility(View.GONE);
        // The discount switch is shown again only in kitchen mode.
        if (AppConfig.isKitchenMode()) {
            discountSwitchBtn.setVisibility(View.VISIBLE);
        }
    }

    private void loadCustomerCoupons() {
        // Does nothing once the fragment is no longer active.
        if (!isActive()) {
            return;
        }
        if (AppConfig.queryCustomerOnPay && checkoutData != null && checkoutData.sdkCustomer != null) {
            SdkCustomer customer = checkoutData.sdkCustomer;
            // customerUid records which customer's data was requested. 0 means no customer query
            // was made.
            customerUid = customer.getUid();
            CustomerApi.loadCustomerData(customer,
                    this::updatePrepaidCount);
        } else {
            customerUid = 0;
            setSelectedIndex(0);
        }
    }

    private void initData() {
        checkoutState = RamStatic.currentSale;
        // The amounts are copied after copyNegativeProducts runs, so they reflect the sale after
        // that call.
        hasSpecialRule = ConfigUtil.isRefundAmountCheck() && RamStatic.currentSale.saleMode == 2;
        if (hasSpecialRule) {
            RamStatic.currentSale.copyNegativeProducts();
            cachedTotalAmount = checkoutState.sellingData.returnAmount.add(BigDecimal.ZERO);
            cachedPayableAmount = checkoutState.sellingData.saleAmount.add(BigDecimal.ZERO);
        }
        // Under the special rule, the sale is a refund when its total exceeds its payable amount.
        // Otherwise the sale mode decides. This is read from checkoutState because checkoutData is
        // not assigned yet.
        refund = hasSpecialRule ? cachedTotalAmount.compareTo(cachedPayableAmount) > 0
                : checkoutState.saleMode == 2;

        checkoutData = checkoutState.sellingData;
        // A new uid is generated every time initData runs.
        checkoutState.pendingTicketUid = NumberUtil2.generateUid();

        DiscountAmounts amounts = PayDiscountHelper.calculateAmountAboutDiscount(checkoutData);
        cardAmount = amounts.getCanDiscountAmount();
        cashAmount = amounts.getCannotDiscountAmount();
        canModifyAmount = amounts.getCanDiscountAmountWithAdditional();
        cannotModifyAmount = amounts.getCannotDiscountAmountWithAdditional();

        // Otherwise the absolute net amount is used, so a negative net still gives a positive
        // amount to collect. For example, a net of -25.00 gives 25.00.
        if (BytesEncoder.useDataAmount(this) || checkoutState.isCanceling) {
            originalAmount = checkoutData.amount;
        } else {
            originalAmount = checkoutState.getAmountAfterOffset().abs().add(BigDecimal.ZERO);
        }
        firstOriginalAmount = originalAmount;
        if (checkoutState.isCanceling) {
            // When cancelling, the whole amount is counted as card and none as cash. max keeps a
            // negative amount from producing a negative card amount.
            cardAmount = originalAmount.max(BigDecimal.ZERO);
            cashAmount = BigDecimal.ZERO;
        }

        // All three start equal to originalAmount. Later steps change discountAmount, which is the
        // amount still to pay.
        pendingAmount = originalAmount.add(BigDecimal.ZERO);
        discountAmount = originalAmount.add(BigDecimal.ZERO);
        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
        couponAmount = NumberUtil2.DEFAULT_AMOUNT;

        couponPayTotal = checkoutState.getThirdDiscountAmount();

        if (ConfigUtil.isSpecialProductMode()) {
            couponAmount2 = BigDecimal.ZERO;
            subsidyAmount3 = BigDecimal.ZERO;
            // two reserved product uids carry these amounts in the sale
            for (Product product : RamStatic.currentSale.sellingData.salingPlus) {
                if (product.getSdkProduct().getUid()
                        == 999912388869479999L) {
                    couponAmount2 = product.getAmount();
                } else if (product.getSdkProduct().getUid()
                        == 88881238886947888L) {
                    subsidyAmount3 = product.getAmount();
                }
            }
        }

        // The first pay item covers the whole amount, or only prepayAmount in prepay mode.
        // prepayAmount must be non-null in that mode.
        BigDecimal firstPayAmount = discountAmount.add(BigDecimal.ZERO);
        if (prepayMode) {
            firstPayAmount = prepayAmount.add(BigDecimal.ZERO);
        }

        // This appends to payItems rather than replacing it, and the log below reads get(0).
        // payItems must therefore be non-null and empty before initData runs.
        payItems.add(new PayItem(SdkCustomerPayMethod.NULL(), firstPayAmount, -1));

        SdkCustomer customer = checkoutData.sdkCustomer;

        // Without a customer, maxPoint and discountAmount2 keep whatever they held before this
        // call.
        if (customer != null) {
            loadCustomerDiscount(customer);
            BigDecimal[] decimals = CustomerApi.calculatePointExchange(checkoutData.sdkCustomer.getPoint());
            maxPoint = decimals[0];
            discountAmount2 = decimals[1];
        }

        PayViewInitializer.init(this);

        setSymbols(CurrencyConfig.symbol);
        updateStartNumberView();

        if (AppConfig.isKitchenMode()) {
            // INVISIBLE rather than GONE, so these controls keep their layout space when hidden.
            combinePayLl.setVisibility(shouldShowCombinePay() ? View.VISIBLE : View.INVISIBLE);
            couponBtn.setVisibility(View.VISIBLE);
            discountSwitchBtn.setVisibility(View.VISIBLE);
            helpTv.setVisibility(View.VISIBLE);
        } else {
            combinePayLl.setVisibility(View.INVISIBLE);
            couponBtn.setVisibility(View.INVISIBLE);
            discountSwitchBtn.setVisibility(View.INVISIBLE);
            helpTv.setVisibility(View.INVISIBLE);
        }

        // coupons is a separate list, so adding to or removing from it leaves
        // checkoutData.promotionCoupons unchanged. It is null when the sale has no coupons.
        coupons = CollectionUtil.isNotEmpty(checkoutData.promotionCoupons)
                ? new ArrayList<>(checkoutData.promotionCoupons) : null;

        updateCouponUI();

        DeliveryDiscountHelper.init(this);

        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.selectedPrivilegeCards)) {
            // Only the first privilege card is used.
            privilegeCard = RamStatic.currentSale.sellingData.selectedPrivilegeCards.get(0);
        }
        // restaurantTables must be non-null. It holds clones so that edits here do not reach the
        // sale's tables. If cloning fails, the original object is shared instead.
        restaurantTables.clear();
        List<SdkRestaurantTable> tables = checkoutData.tableInfo;
        if (tables != null) {
            for (SdkRestaurantTable t : tables) {
                try {
                    restaurantTables.add((SdkRestaurantTable) t.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    restaurantTables.add(t);
                }
            }
        }
        AppLog.i("initData firstPay = " + payItems.get(0).getAmount());
        AppLog.i("initData maxPoint = " + maxPoint);
        // This check reads the hint text as it stands before the setText calls below.
        if (realTakeHintTv.length() > 16) {
            realTakeHintTv.setVisibility(View.GONE);
            singlePayTv.setTextColor(ResourceHelper.getColor(R.color.checkout_hint));
        } else {
            realTakeHintTv.setVisibility(View.VISIBLE);
            singlePayTv.setTextColor(ResourceHelper.getColor(R.color.themeRed));
        }
        if (!refund) {
            realTakeHintTv.setText(getString(R.string.pay_real_take));
        } else {
            realTakeHintTv.setText(getString(R.string.pay_real_take_refund));
        }
        // There must be a logged-in cashier, because these limits come from it.
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        ticketTags = TicketTagTable.getInstance()
                .query("enable=?", new String[]{"1"});
        extraSetting = AppSettings.getMaxAmountError();
        changeAmount = AppSettings.getMinDiscount();

        // These resets keep coupon, point and promotion flags from one checkout from carrying into
        // the next.
        PaymentCache.reset();

        CouponApplyState.setApplied(false);

        PointPayState.setUsed(false);


        PromotionPayState.setUsed(false);
        PromotionPayState.clear();

        CustomerPointRule rule = RamStatic.customerPointRule;
        // For point exchange type 3, the sale needs point exchange unless the order is free.
        if (rule != null && rule.getPointExchangeType() == 3) {

            isFreeOrder = OrderUtil.isFreeOrder(checkoutData.salingPlus);

            if (!isFreeOrder) {
                checkoutData.exchangeMode = 1;
            }
        }
        PayDialogs.setShowing(false);

        initBalanceWipeMode();
        refreshPayState();
        PaymentCache.reset();
        if (checkoutState.sellingData.sdkCustomer != null && BytesEncoder.needLoadShoppingCards(this)) {
            loadShoppingCards();
        }

        debtSubject = RamStatic.currentSale.sellingData.personDebtSubject;

        FragmentNavigator.getStack().clear();
    }

    /**
     * A customer category's discount takes precedence over the customer's own discount.
     */
    private void loadCustomerDiscount(SdkCustomer customer) {
        if (customer.getSdkCustomerCategory() != null) {
            creditLimit = customer.getSdkCustomerCategory().getDiscount();
        } else {
            creditLimit = customer.getDiscount();
        }
    }

    private void resetCouponSelection() {
        AppLogger.getInstance().log("PayFragment 重置优惠券：" + ClickUtil.getTimeStamp());
        couponInProgress = false;
        cashierPrinted = false;
        CouponApplyState.setApplied(false);
        // couponCleared marks that coupons were cleared here.
        couponCleared = true;
        couponEt.setText("");
        // Both the local copy and the sale's coupon list are cleared, because they are separate
        // lists.
        coupons = new ArrayList<>();
        checkoutData.promotionCoupons = null;
        checkoutData.couponDiscountAmount = BigDecimal.ZERO;
        SaleEvent event = new SaleEvent();
        event.setType(3);
        BusProvider.getInstance().post(event);
        refreshPaymentState();
    }

    private void initBalanceWipeMode() {
        SyncUserOption userOption = RamStatic.userOption;
        // The server wipe mode applies only when it is positive and no local wipe mode is set. An
        // unmatched mode value leaves roundingType as it was, but that value is still published to
        // RamStatic.roundingType.
        if (userOption != null && userOption.getBalanceWipeMode() > 0
                && AppConfig.localWipeMode <= 0) {
            int balanceWipeMode = userOption.getBalanceWipeMode();
            if (balanceWipeMode == RoundingType.MEDIAN_DOWN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_DOWN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_UP.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_UP;
            } else if (userOption.getBalanceWipeMode() == RoundingType.THREE_HALF_DOWN.getTypeValue()) {
                roundingType = RoundingType.THREE_HALF_DOWN;
            }

            RamStatic.roundingType = roundingType;
        }
    }

    private void showCouponAmountViews() {
        // With no coupons, the coupon views are left as they are.
        if (CollectionUtil.isNotEmpty(coupons)) {
            discountCouponLl.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            refreshCouponCount();
        }
    }

    /**
     * A checkout of this sale is pending when the sale is being voided or carries the special
     * flag: those sales pay with a limited set of methods (see filterPayMethods).
     */
    private boolean hasPendingCheckout() {
        SellingManager sale = getCurrentSale();
        return sale != null && (sale.isCanceling || sale.hasSpecialFlag);
    }

    /**
     * Combined pay is never offered while a checkout is pending. In prepay mode it is offered only
     * for sale mode 13, and not when there is no checkout state.
     */
    private boolean shouldShowCombinePay() {
        SellingManager checkoutState = getCurrentSale();
        boolean hasPending = hasPendingCheckout();
        if (hasPending) {
            return false;
        }
        if (prepayMode) {
            return checkoutState != null && checkoutState.saleMode == 13;
        }
        return true;
    }

    private void showNoLongerPromptDialog() {
        HangWarningDialogFragment fragment = HangWarningDialogFragment.newInstance(R.string.customer_setting_desc);
        fragment.setNegativeText(getString(R.string.no_longer_prompt));
        fragment.setMiddleText(getString(R.string.use_other_pay));
        fragment.setConfirmText(getString(R.string.set_now));
        // Cancel, "no longer prompt" and the middle button all fall back to the pay method at
        // index 1 when at least two methods exist. Only the negative button also turns the hint
        // off for good. The positive button opens settings without switching methods.
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                if (customerPayMethods.size() > 1) {
                    selectPayMethodAt(1);
                }
            }

            @Override
            public void onNegative() {
                AppSettings.setCustomerSettingHint(false);
                if (customerPayMethods.size() > 1) {
                    selectPayMethodAt(1);
                }
            }

            @Override
            public void onPositive(Intent intent) {
                Navigator.openCustomerSearch((BaseActivity) getActivity());
            }
        });
        fragment.setMiddleListener(new HangWarningDialogFragment.OnMiddleClickListener() {
            @Override
            public void onClick() {
                if (customerPayMethods.size() > 1) {
                    selectPayMethodAt(1);
                }
            }
        });
        fragment.show(this);
    }

    private void showMoreOperationPopup() {
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        View root = getLayoutInflater().inflate(R.layout.layout_more_operation, null);

        CheckBox printReceiptCb = root.findViewById(R.id.print_receipt_cb);
        TextView printReceiptTv = root.findViewById(R.id.print_receipt_tv);
        CheckBox printInvoiceBarcodeCb = root.findViewById(R.id.print_invoice_barcode_cb);

        // The initial checked states are set before the listeners are attached, so these
        // setChecked calls do not run the handlers.
        printReceiptCb.setChecked(checkedState);
        printReceiptCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                onLinkedCheckChanged(printInvoiceBarcodeCb, buttonView, isChecked));

        printInvoiceBarcodeCb.setChecked(isCombineChecked);
        printInvoiceBarcodeCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCombineChecked(buttonView, isChecked));

        if (ConfigUtil.isSpecialProductMode() && !AppConfig.printReceiptMerged) {
            printReceiptTv.setText(getString(R.string.print_cashier_receipt));
        }
        // The width is 260dp converted to pixels. At density 2 this is 520px, so an anchor 100px
        // wide gives xOff = -420 and the popup extends to the left.
        int width = ResourceHelper.dpToPx(260);
        popupWindow.setContentView(root);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        // align the popup's right edge with the anchor's
        int xOff = moreOperationTv.getWidth() - width;
        popupWindow.showAsDropDown(moreOperationTv, xOff, 0);
    }

    /**
     * Caps the prepaid card costs at what is left after coupon payments. It returns true only when
     * it changed them. Example: toPayTotal 100 and couponPay 30 leave 70. Costs of 50 and 40
     * (total 90) become 50 and 20, and the second card's balance goes up by 20. prepaidAmount
     * becomes 70 and discountAmount becomes 100 - 70 = 30. prepaidAmount must be non-null here.
     */
    private boolean applyPrepaidCardCosts() {
        if (prepayMode || CollectionUtil.isEmpty(prepaidCardCosts)
                || prepaidAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        BigDecimal couponPay = sumCouponPay();
        if (couponPay.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        BigDecimal toPayTotal = calculateRemainingAmount();
        BigDecimal remaining = toPayTotal.subtract(couponPay);
        // If coupon payments already exceed the total, nothing is left for the cards.
        if (remaining.compareTo(BigDecimal.ZERO) < 0) {
            remaining = BigDecimal.ZERO;
        }

        // If the prepaid total already fits, nothing is changed.
        if (prepaidAmount.compareTo(remaining) <= 0) {
            return false;
        }

        // shrink the prepaid card costs so together they cover no more than what is left to pay
        BigDecimal totalPrepaidCost = BigDecimal.ZERO;
        List<PrepaidCardCost> validPrepaidCardCosts = new ArrayList<>();
        for (PrepaidCardCost cost : prepaidCardCosts) {
            if (cost == null || cost.getAmount() == null) {
                continue;
            }
            // Cost objects are changed in place. A cost cut to zero is dropped from the list, and
            // its full amount goes back to its balance. Null entries are dropped as well.
            BigDecimal original = cost.getAmount();
            BigDecimal newCost = remaining.compareTo(BigDecimal.ZERO) <= 0
                    ? BigDecimal.ZERO
                    : (original.compareTo(remaining) > 0 ? remaining : original);
            if (newCost.compareTo(original) != 0) {
                cost.setAmount(newCost);
                if (cost.getBalance() != null) {
                    cost.setBalance(
                            cost.getBalance().add(original.subtract(newCost)));
                }
            }
            if (newCost.compareTo(BigDecimal.ZERO) > 0) {
                validPrepaidCardCosts.add(cost);
                totalPrepaidCost = totalPrepaidCost.add(newCost);
                remaining = remaining.subtract(newCost);
            }
        }

        prepaidCardCosts.clear();
        prepaidCardCosts.addAll(validPrepaidCardCosts);
        prepaidAmount = totalPrepaidCost;
        toPayTotal = toPayTotal.subtract(prepaidAmount);

        discountAmount = toPayTotal;
        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
        // The new prepaid total is written to both checkoutData and the sale's sellingData.
        checkoutData.prepaidCardAmount = prepaidAmount;
        RamStatic.currentSale.sellingData.prepaidCardAmount =
                checkoutData.prepaidCardAmount;

        payMethodAdapter.setPrepaidCardPaid(prepaidAmount.compareTo(BigDecimal.ZERO) > 0);
        payMethodAdapter.notifyDataSetChanged();
        updateTotalAmountView();
        updateTotalAmountView();
        return true;
    }

    private boolean isSellingLocked() {
        SellingManager manager = getCurrentSale();
        return manager != null && (manager.payLocked || manager.discountLocked);
    }

    /**
     * Restores the discount, whole-order price and tip of a pending order, but only when the sale
     * holds exactly one pending order and it is not Paid.
     */
    private void restorePendingOrderDiscount() {
        if (checkoutData == null) {
            return;
        }
        List<PendingOrder> pendingOrders = checkoutData.pendingOrders;
        if (pendingOrders == null || pendingOrders.size() != 1) {
            return;
        }
        boolean discountRestored = false;
        PendingOrder order = checkoutData.pendingOrders.get(0);
        if (order.getState() != null && order.getState().equals(PendingOrderState.Paid)) {
            return;
        }
        // Base for the restored discount is the sum of original product amounts, e.g. 12.50 + 7.50
        // = 20.00. With no products it stays zero.
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : checkoutData.salingPlus) {
            amount = amount.add(product.getOriginalAmount());
        }
        // A real discount wins over a whole-order price, and each branch clears the other field so
        // the two never apply together.
        if (order.getDiscount() != null && !order.getDiscount().equals(NumberUtil2.NO_DISCOUNT)) {
            checkoutData.discount = order.getDiscount();
            checkoutData.customAmount = null;
            couponAmount = order.getDiscount();
            originalAmount = amount;
            pendingDiscountType = 0;
            discountRestored = true;
        } else if (order.getEntirePrice() != null) {
            SellingData data = checkoutData;
            data.discount = NumberUtil2.NO_DISCOUNT;
            data.customAmount = order.getEntirePrice();
            couponAmount = checkoutData.discount;
            originalAmount = amount;
            pendingDiscountType = 1;
            discountRestored = true;
        }
        boolean needRefresh;
        // Only a positive tip is restored. tipPercent is zeroed alongside, so only the restored
        // fee stands.
        if (order.getTipFee() != null && order.getTipFee().compareTo(BigDecimal.ZERO) > 0) {
            checkoutData.tipFee = order.getTipFee();
            checkoutData.tipPercent = BigDecimal.ZERO;
            needRefresh = true;
        } else {
            needRefresh = discountRestored;
        }
        // With stored coupon costs, the refresh moves into onCouponsLoaded, which gets
        // needRefresh. refreshAmounts runs here only when there are no coupons.
        List couponCosts = new PendingOrderCouponCostDao().queryByOrder(order);
        if (!couponCosts.isEmpty()) {
            List couponCodes = new ArrayList<>();
            for (PendingOrderCouponCost cost : (List<PendingOrderCouponCost>) couponCosts) {
                // Each stored cost keeps its coupon as JSON, and only its code is sent to the
                // query.
                couponCodes.add(JsonUtil.getGson()
                        .fromJson(cost.getPromotionCouponStr(), SdkPromotionCoupon.class)
                        .getCustomCode());
            }
            showLoading();
            CouponHelper.queryCoupons(couponCodes, result -> onCouponsLoaded(couponCosts, needRefresh, result));
        } else if (needRefresh) {
            refreshPaymentState();
        }
    }

    /**
     * The parked order's coupons, found again among the store's coupons, become the sale's
     * coupons (each under its code); the amounts then refresh, as they do without coupons when
     * the restore changed them.
     */
    private void onCouponsLoaded(List couponCosts, boolean needRefresh, List<SdkPromotionCoupon> found) {
        hideLoading();
        if (CollectionUtil.isNotEmpty(found)) {
            List<CustomerPromotionCoupon> restored = new ArrayList<>();
            for (SdkPromotionCoupon coupon : found) {
                restored.add(new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create());
            }
            checkoutData.promotionCoupons = restored;
            coupons = new ArrayList<>(restored);
            needRefresh = true;
        }
        if (needRefresh) {
            refreshPaymentState();
        }
    }

    /**
     * While the view is inactive the event is held instead of posted. A later event replaces an
     * earlier one not yet posted.
     */
    private void postLoadingEvent(LoadingEvent event) {
        if (isActive()) {
            BusProvider.getInstance().post(event);
        } else {
            this.pendingLoadingEvent = event;
        }
    }

    /**
     * The code is kept in callbackAction before anything else. Codes -501, -502 and -503 go
     * straight to the fail dialog with nothing logged. Every other code is logged and gets the
     * cancel dialog.
     */
    private void onOnlinePayFailed(int code) {
        this.callbackAction = code;
        int payCode = currentPayMethod.getCode().intValue();
        if (payCode != -501 && currentPayMethod.getCode().intValue() != -502 && currentPayMethod.getCode().intValue() != -503) {
            if (onlinePaying) {
                // A failure during an online payment is reported against the local order number
                // when one exists, otherwise against the current sale's pay channel.
                if (localOrderNo != null) {
                    PayTracker.onPayResult("fail", TAG, localOrderNo, currentPayMethod.getCode());
                } else {
                    PayTracker.onPayResult("fail", TAG, RamStatic.currentSale.payMethodInfo.getPayChannel(), currentPayMethod.getCode());
                }
            } else {
                PayTracker.onPayResult("cancel", TAG, RamStatic.currentSale.payMethodInfo.getPayChannel(), null);
            }
            ClickUtil.trace(TAG + "onlinePayCancel");
            showCancelDialog();
            return;
        }
        PayDialogs.showPayFailDialog(this);
    }

    /**
     * True only in table mode when the sale's appointment has table state 20.
     */
    private boolean isTableOccupied() {
        if (ConfigUtil.isTableMode() && checkoutData != null) {
            Appointment appointment = checkoutData.appointment;
            if (appointment != null) {
                Integer tableState = appointment.getTableState();
                if (tableState != null && tableState.intValue() == 20) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Saves the ticket after an active scan. ticketSaved is set and controls are locked before the
     * amounts are written.
     */
    private void onActiveScanFinished(PayRequest result) {
        AppLogger.getLogger().log(TAG, " \u4e3b\u626b\u5b8c\u6210\u4fdd\u5b58\u5355\u636e\uff01\uff01");
        ticketSaved = true;
        lockControls();
        String orderNo = result.orderNo;
        BigDecimal total = BigDecimal.ZERO;
        for (PayItem item : payItems) {
            total = total.add(item.getAmount());
        }
        // Paid total is the sum of pay items. Passed as payable, total and discount, e.g. items 60
        // + 40 with discount 10 give 90, 100, 10.
        updateCustomerDisplay(total.subtract(discountAmount), total, discountAmount, "s4");
        List<SdkTicketPayment> ticketPayments = buildPaymentList(null);
        // In prepay mode the ticket is not finished here. The payments go out in a PrepayEvent and
        // the screen closes.
        if (prepayMode) {
            PrepayEvent prepayEvent = new PrepayEvent();
            prepayEvent.setType(0);
            prepayEvent.setSdkTicketPayments(ticketPayments);
            SdkCustomer saleCustomer = checkoutData.sdkCustomer;
            // A sale without a customer is sent with uid 0.
            prepayEvent.setCustomerUid(saleCustomer == null ? 0L : saleCustomer.getUid());
            prepayEvent.setTicketUsedCoupons(new CashierDelegate().getUsedCoupons());
            // The event gets its own list, so later changes to the sale's product list do not
            // change it.
            prepayEvent.setProducts(new ArrayList<>());
            prepayEvent.getProducts().addAll(RamStatic.currentSale.sellingData.salingPlus);
            prepayEvent.setExternalOrderNo(externalOrderNo);
            prepayEvent.setLocalOrderNo(localOrderNo);
            prepayEvent.setPrepaidCardCosts(prepaidCardCosts);
            BusProvider.getInstance().post(prepayEvent);
            getActivity().onBackPressed();
            return;
        }
        // Finishing is posted to the handler and checks isActive when it runs, since the fragment
        // may be gone by then. In that case it is only logged.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PayFragment.this.isActive()) {
                    TicketFinisher.finish(PayFragment.this);
                } else {
                    AppLogger.getLogger().log("saveFinishTicket\uff0c\u6536\u94f6\u754c\u9762\u88ab\u9500\u6bc1");
                }
            }
        });
    }

    /**
     * Nothing changes in prepay mode. Views are only shown here, never hidden again, so repeated
     * calls cannot undo a visible pre-ticket button.
     */
    private void updatePrintViews() {
        if (prepayMode) {
            return;
        }
        boolean showMoreOperation;
        // skipInvoiceSetting forces place-order printing and the plain print row.
        if (skipInvoiceSetting) {
            placeOrderPrint = true;
            showMoreOperation = false;
        } else {
            ArrayList<SyncInvoiceUserSetting> settings = InvoiceUserSettingDao.getInstance().queryList(null, null);
            if (CollectionUtil.isNotEmpty(settings)) {
                // Only the first invoice setting counts. With invoices enabled, print type 1 swaps
                // the print row for the more-operation entry, and type null or 0 turns on
                // place-order printing. With no settings, placeOrderPrint keeps its previous
                // value.
                SyncInvoiceUserSetting setting = settings.get(0);
                Integer invoiceEnable = setting.getInvoiceEnable();
                Integer placeOrderPrintType = setting.getPlaceOrderPrintType();
                boolean invoiceEnabled = invoiceEnable != null && invoiceEnable.intValue() == 1;
                showMoreOperation = invoiceEnabled && placeOrderPrintType != null && placeOrderPrintType.intValue() == 1;
                placeOrderPrint = invoiceEnabled && (placeOrderPrintType == null || placeOrderPrintType.intValue() == 0);
            } else {
                showMoreOperation = false;
            }
        }
        if (!showMoreOperation) {
            printLl.setVisibility(View.VISIBLE);
            moreOperationTv.setVisibility(View.GONE);
        } else {
            printLl.setVisibility(View.GONE);
            moreOperationTv.setVisibility(View.VISIBLE);
        }
        if (ConfigUtil.isPreTicketEnabled() && !AppConfig.hidePreTicketPrint && hasOccupiedTable()) {
            preTicketPrintTv.setVisibility(View.VISIBLE);
            printTv.setText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.print_cashier_receipt));
        }
    }

    /**
     * The pending order's number was checked: a number another open order carries stops the save
     * with a message; otherwise the order is saved under the number.
     */
    private void onOrderInfoChecked(boolean checked, List<SdkTicketPayment> ticketPayments, ErrorCallback listener, String markNo) {
        if (markNo == null) {
            String asked = TextUtils.isEmpty(orderMarkNo) ? numberTv.getText().toString() : orderMarkNo;
            if (listener != null) {
                listener.error(getString(R.string.markno_repeat, asked));
            }
            return;
        }
        doSavePendingOrder(checked, ticketPayments, markNo, listener);
    }

    /**
     * Keeps the sale as a pending (hung) order with what is paid on it so far: the payments stay
     * recorded under the sale, its lines are hung under the number (the number shown when none was
     * given), and the listener hears that it is kept.
     */
    private void doSavePendingOrder(boolean checked, List<SdkTicketPayment> ticketPayments, String markNo, ErrorCallback listener) {
        String number = TextUtils.isEmpty(markNo) ? numberTv.getText().toString() : markNo;
        SaleRecordHelper.setPayments(checkoutState.externalOrderNo, ticketPayments);
        HangReceiptManager.save(number, checkoutData, 0);
        if (listener != null) {
            listener.success();
        }
    }

    private void savePendingOrder(boolean checked, List<SdkTicketPayment> ticketPayments, ErrorCallback listener) {
        // An unchecked save with a cashier delegate skips the order-info check and passes an empty
        // string. Otherwise the number, remark and mark number are checked first, and the save
        // continues in onOrderInfoChecked.
        if (!checked && cashierDelegate != null) {
            doSavePendingOrder(checked, ticketPayments, "", listener);
        } else {
            OrderNumberHelper.checkOrder(numberTv.getText().toString(), orderRemark, orderMarkNo,
                    CollectionUtil.isNotEmpty(restaurantTables),
                    result -> onOrderInfoChecked(checked, ticketPayments, listener, result));
        }
    }

    private void showDiscountDialog(int type) {
        String discountInput;
        // Prefill comes from couponAmount when either discount mode is 1 or 2, else from the sale
        // discount. A hidden discount row or an empty value falls back to "0" or "100", depending
        // on whether zero discount is allowed.
        if (discountLl.getVisibility() == View.VISIBLE) {
            if (orderDiscountMode == 1 || orderDiscountMode == 2
                    || itemDiscountMode == 1 || itemDiscountMode == 2) {
                discountInput = couponAmount.toPlainString();
            } else {
                discountInput = checkoutData.discount.toPlainString();
            }
        } else {
            discountInput = null;
        }

        if (StringUtils.isEmpty(discountInput)) {
            if (ClickUtil.useInverseDiscount()) {
                discountInput = "0";
            } else {
                discountInput = "100";
            }
        }

        // Keeps the type in force before the dialog opens.
        lastDiscountType = discountType;
        BigDecimal entirePrice = checkoutData.customAmount;
        // Type 3 opens the editor as type 2.
        if (type == 3) {
            type = 2;
        }
        // The editor works on original plus extra amount, e.g. 80 + 5 = 85.
        PopCheckoutDiscountInput checkoutDiscountEditor = new PopCheckoutDiscountInput(type, originalAmount.add(extraAmount), NumberUtil2.toBigDecimal(discountInput), entirePrice != null ? entirePrice : null, cardAmount, cashAmount, canModifyAmount, cannotModifyAmount);
        checkoutDiscountEditor.setCallBack(new Function4<Integer, Integer, String, String, Boolean>() {
            @Override
            public Boolean invoke(Integer flag, Integer code, @Nullable String operator, @Nullable String discounttext) {
                selectedIndex = code;

                // On flag 1, codes 0, 1 and 2 return the helper's result and call
                // afterDiscountSet. Codes 3 and 4 always return true.
                if (flag.intValue() == 1) {
                    if (code.intValue() == 3) {
                        PayDiscountHelper.wipeZero(PayFragment.this);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                    } else if (code.intValue() == 0) {
                        boolean success = PayDiscountHelper.afterDiscountInput(PayFragment.this, code, operator, discounttext, true);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                        return success;
                    } else if (code.intValue() == 1 || code.intValue() == 2) {
                        boolean success = PayDiscountHelper.afterAmountInput(PayFragment.this, code, operator, discounttext, true);
                        PayDiscountHelper.afterDiscountSet(PayFragment.this, code);
                        return success;
                    } else if (code.intValue() == 4) {
                        PayDiscountHelper.freeDiscount(PayFragment.this, code);
                    }
                } else {
                    // On any other flag, rounding returns to the default and the input is applied
                    // with false. The helper result is ignored and afterDiscountSet is not called.
                    roundingType = RamStatic.cloudRoundingType(RamStatic.userOption);

                    if (code.intValue() == 0) {
                        PayDiscountHelper.afterDiscountInput(PayFragment.this, code, operator, discounttext, false);
                    } else if (code.intValue() == 1 || code.intValue() == 2) {
                        PayDiscountHelper.afterAmountInput(PayFragment.this, code, operator, discounttext, false);
                    }
                }

                return Boolean.TRUE;
            }
        });

        ((BaseActivity) requireActivity()).addFragment(checkoutDiscountEditor);
    }

    /**
     * Acts only when the sale has a customer whose balance is below prepayAmount. The shortfall
     * shown is prepay minus balance, e.g. 150 − 100 = 50.
     */
    private void checkCustomerBalance() {
        SdkCustomer saleCustomer = checkoutData.sdkCustomer;
        if (saleCustomer != null) {
            BigDecimal userBalance = saleCustomer.getMoney();
            if (userBalance.compareTo(prepayAmount) < 0) {
                BigDecimal rechargeMoney = prepayAmount.subtract(userBalance);
                AppLog.info("rechargeAmount = " + rechargeMoney);
                String balanceNotEnough = ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.customer_balance_need_recharge,
                        CurrencyConfig.symbol + NumberUtil2.formatMoney(rechargeMoney));
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(balanceNotEnough);
                dialogFragment.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.other_payment));
                dialogFragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.customer_detail_recharge));
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // Prefers the first method with code 1. Failing that, it takes the
                        // neighbour of a code-2 method (the next one at index 0, else the previous
                        // one). A later code-2 match overrides an earlier one. With a single
                        // method, or no match, the selection stays unchanged.
                        int otherPay = -1;
                        int selected = -1;

                        int i;
                        for (i = 0; i < customerPayMethods.size(); i++) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = customerPayMethods.get(i);
                            if (sdkCustomerPayMethod.getCode().intValue() == 1) {
                                selected = i;
                                break;
                            }

                            if (sdkCustomerPayMethod.getCode().intValue() == 2) {
                                if (customerPayMethods.size() > 1) {
                                    if (i == 0) {
                                        otherPay = i + 1;
                                    } else {
                                        otherPay = i - 1;
                                    }
                                }
                            }
                        }

                        if (selected > -1) {
                            selectPayMethodAt(selected);
                        } else if (otherPay > -1) {
                            selectPayMethodAt(otherPay);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onResult(Intent data) {
                        Navigator.showCustomerDetail((BaseActivity) getActivity(), checkoutData.sdkCustomer, 0, true);
                    }
                });
                dialogFragment.show(this);
            }
        }
    }

    /**
     * No member answers the code: the cashier is told so, as a search that finds none does.
     */
    private void onCustomerNotFound() {
        showToast(R.string.search_no_customers);
    }

    /**
     * Clears the loading flag first and busy last, whether or not a customer was found.
     */
    private Unit onCustomerSelected(MutiCodeToCustomer query, SdkCustomer customer) {
        isCustomerLoading = false;

        if (customer != null) {
            // The customer is stored both here and on the current sale before the state refresh
            // and recalculation.
            this.customer = customer;
            RamStatic.currentSale.sellingData.sdkCustomer = customer;
            handleCustomerLoaded();
            customerLoaded = true;
            checkoutState.recalculate();
        } else {
            // The query is kept so the not-found handling can use it.
            multiCodeCustomer = query;
            onCustomerNotFound();
            hideLoading();
            refreshPayState2();
        }

        busy = false;
        return null;
    }

    /**
     * Builds a new CashierDelegate only when payWaiting is true or none exists yet. Otherwise the
     * existing delegate is reused and only extraInfo and the payments are refreshed. Setting
     * cashierDelegate to null, as the online-pay error path does, forces the next call to rebuild
     * it.
     */
    private void submitCheckout(boolean payWaiting, final List<SdkTicketPayment> tickPayments, String extraInfo, final ErrorCallback listener) {
        if (payWaiting || cashierDelegate == null) {
            discountCalculator.distributeComposites(productList);
            discountCalculator.syncAppointmentDiscountDetails();
            BigDecimal actualAmount = discountCalculator.computeAmountDue();

            // A null amount due keeps the previous discountAmount. The same null is tested again
            // below to decide whether the subsidy is added.
            if (actualAmount != null) {
                discountAmount = actualAmount;
            }
            BigDecimal tendered = NumberUtil2.parseDecimal(changeTv.getText().toString());
            BigDecimal finalAmount;
            // When change is due, the amount actually taken is the tendered text minus the change,
            // e.g. 100 - 12.5 = 87.5. With zero or negative change the tendered value is used as
            // is.
            if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
                finalAmount = tendered.subtract(changeAmount2);
            } else {
                finalAmount = tendered;
            }

            BigDecimal ticketAmount = discountAmount;
            // With the special rule, the larger of the two cached amounts is used, e.g. total 50
            // and payable 48 give 50. Equal values take the payable amount.
            if (hasSpecialRule) {
                if (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) {
                    ticketAmount = cachedTotalAmount;
                } else {
                    ticketAmount = cachedPayableAmount;
                }
            }
            // This runs after the special-rule choice and overrides it. When no amount due was
            // computed and a subsidy exists, the ticket amount becomes discountAmount plus
            // subsidy, e.g. 80 + 20 = 100.
            if (actualAmount == null && subsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
                ticketAmount = discountAmount.add(subsidyAmount);
            }

            List<Product> allProducts = new ArrayList<>();
            Map<Long, List<String>> epcMaps = new HashMap<>();
            // EPC matching uses the primary and secondary products of the current sale under the
            // special rule. setProducts below still receives productList in both cases.
            if (hasSpecialRule) {
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.saleProducts)) {
                    allProducts.addAll(RamStatic.currentSale.sellingData.saleProducts);
                }
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.returnProducts)) {
                    allProducts.addAll(RamStatic.currentSale.sellingData.returnProducts);
                }
            } else {
                allProducts.addAll(productList);
            }
            if (AppSettings.isEpcLogEnabled()) {
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6\u8bc6\u522bEPC:", JsonUtil.getGson().toJson(RamStatic.rfidReader.getReadEpcs()));
            }
            // 按商品映射本次识别到的 EPC
            StringBuilder mapEpcSb = new StringBuilder();
            // EPC mapping only happens when RFID is enabled. Products with no currently read EPC
            // are left out of the map. Entries are keyed by product uid, so a later product with
            // the same uid replaces the earlier entry.
            if (CollectionUtil.isNotEmpty(allProducts)) {
                for (Product product : allProducts) {
                    if (AppConfig.rfidEnabled) {
                        List<String> epcs = ProductRfidKt.getEpcsByProduct(product);
                        if (AppSettings.isEpcLogEnabled()) {
                            mapEpcSb.append(product.getSdkProduct().getName());
                            mapEpcSb.append(product.getSdkProduct().getUid());
                            mapEpcSb.append("\u672c\u5730\u6620\u5c04EPC");
                            mapEpcSb.append(JsonUtil.getGson().toJson(epcs));
                            mapEpcSb.append('\n');
                        }
                        List<String> currentEpcs = RamStatic.rfidReader.matchEpcs(epcs);
                        if (CollectionUtil.isNotEmpty(currentEpcs)) {
                            epcMaps.put(product.getSdkProduct().getUid(), currentEpcs);
                        }
                    }
                }
            }
            if (AppSettings.isEpcLogEnabled()) {
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6\u5546\u54c1\u6620\u5c04:", mapEpcSb);
                AppLogger.getInstance().logValue("\u672c\u6b21\u6536\u94f6EPC\u6620\u5c04\u7ed3\u679c:", JsonUtil.getGson().toJson(epcMaps));
            }

            cashierDelegate = new CashierDelegate(
                    RamStatic.currentSale.externalOrderNo,
                    this.originalAmount,
                    this.cardAmount,
                    ticketAmount,
                    finalAmount,
                    tickPayments
            );

            cashierDelegate.setCashier(cashier);

            cashierDelegate.setCardTradeNo(cardTradeNo);
            cashierDelegate.setRefund(refund);

            cashierDelegate.setSessionId(RamStatic.cashierData.uid);
            cashierDelegate.setAutoSubmit(autoSubmit);
            cashierDelegate.setQuickMode(false);
            cashierDelegate.setProducts(productList);
            cashierDelegate.setEpcMap(epcMaps);

            cashierDelegate.setThirdPartyPayments(thirdPartyPayments);
            cashierDelegate.setCouponCode(couponCode);
            cashierDelegate.setPayMethodCode(payMethodCode);
            if (CollectionUtil.isNotEmpty(checkoutState.sellingData.appointments)) {
                cashierDelegate.setReservationDatetime(checkoutState.sellingData.appointments.get(0).getDatetime());
            } else {
                cashierDelegate.setReservationDatetime(lastInputCode);
            }

            if (CollectionUtil.isNotEmpty(tickPayments) && (tickPayments.size() == 1 && (PayUtils.isTerminalPay(tickPayments.get(0).getPayMethodCode()) || PayUtils.isCardPay(tickPayments.get(0).getPayMethodCode()))
                    || PayUtils.isPreAuthPay(tickPayments.get(0).getPayMethodCode()))) {
                cashierDelegate.setTerminalAmount(tickPayments.get(0).getAmount());
            }

            if (checkoutData.sdkCustomer != null) {
                SdkCustomer customer = null;
                // The delegate gets a copy of the customer, not the shared object. If cloning
                // fails, the error is only printed and no customer is set on the delegate.
                try {
                    customer = (SdkCustomer) checkoutData.sdkCustomer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (customer != null) {
                    BigDecimal lastBalance = checkoutData.sdkCustomer.getMoney().add(BigDecimal.ZERO);
                    BigDecimal lastPoint = checkoutData.sdkCustomer.getPoint().add(BigDecimal.ZERO);
                    cashierDelegate.setCustomer(customer, BigDecimal.ZERO, lastBalance, BigDecimal.ZERO, lastPoint);
                }
            }


            cashierDelegate.setRestaurantTables(restaurantTables);
            cashierDelegate.setGuiders(guiders);
            cashierDelegate.setDeliveryType(deliveryType);

            // The pass-table checkbox is also saved as the global setting whenever it differs, so
            // later checkouts start from this choice.
            boolean passTable = this.checkedState;

            // 与全局设置不一致时同步保存
            if (AppConfig.passTable != passTable) {
                AppSettings.setPassTable(passTable);
                AppConfig.passTable = passTable;
            }

            cashierDelegate.setPassTable(passTable);
            cashierDelegate.setCombineChecked(isCombineChecked);
            cashierDelegate.setTableMode(checkoutState.isCateringMode());
            cashierDelegate.setOrderInfo(checkoutState.orderInfo);
            cashierDelegate.setPackInfo(checkoutState.packInfo);

            String remark2;
            // The source remark comes first, separated by two spaces from the sale remark. If the
            // sale remark is null, only the source remark is kept.
            if (!TextUtils.isEmpty(sourceRemark)) {
                remark2 = sourceRemark + (RamStatic.currentSale.sellingData.remark == null ? "" : "  " + RamStatic.currentSale.sellingData.remark);
            } else {
                remark2 = RamStatic.currentSale.sellingData.remark;
            }

            // 备注追加外部会员的手机号或编码
            if (checkoutData.outerCustomer != null) {

                String scaAppCustomerTag = null;
                OuterCustomer scaAppCustomer = checkoutData.outerCustomer;

                if (AppConfig.outerCustomerTagMode == 1) {
                    scaAppCustomerTag = scaAppCustomer.getMobile();
                } else if (AppConfig.outerCustomerTagMode == 2) {
                    scaAppCustomerTag = scaAppCustomer.getCode();
                }

                if (remark2 != null) {
                    remark2 = remark2 + "[" + scaAppCustomerTag + "]";
                } else {
                    remark2 = "[" + scaAppCustomerTag + "]";
                }
            }

            // From here this string is the remark sent with the ticket. The invoice number and the
            // reference are appended to it, comma-separated.
            String ticketRemark = RemarkBuilder.build(remark2, payItems);

            // 存在发票号时追加到备注
            if ((!TextUtils.isEmpty(ScanInvoiceHelper.getInvoiceNo()) &&
                    !TextUtils.isEmpty(ScanInvoiceHelper.getSerialNo()))
                    ||
                    (!TextUtils.isEmpty(SerialInvoiceHelper.getInvoiceNo())
                            &&
                            SerialInvoiceHelper.isEnabled())) {
                String scaninvoiceNo;
                if (!TextUtils.isEmpty(ScanInvoiceHelper.getInvoiceNo())) {
                    scaninvoiceNo = ScanInvoiceHelper.getInvoiceNo();
                } else {
                    scaninvoiceNo = SerialInvoiceHelper.getInvoiceNo();
                }

                if (TextUtils.isEmpty(ticketRemark)) {
                    ticketRemark = getString(R.string.invoice_no, scaninvoiceNo);
                } else {
                    ticketRemark = ticketRemark + "," + getString(R.string.invoice_no, scaninvoiceNo);
                }
            }

            if (!TextUtils.isEmpty(adyenReference)) {
                if (TextUtils.isEmpty(ticketRemark)) {
                    ticketRemark = adyenReference;
                } else {
                    ticketRemark = ticketRemark + "," + adyenReference;
                }
            }
            cashierDelegate.setRemark(ticketRemark);
            cashierDelegate.setOrderTag(checkoutState.orderTag);
            if (checkoutData.discountResult != null) {
                cashierDelegate.setTaxFee(checkoutData.discountResult.getTaxFee());
                cashierDelegate.setServiceFee(checkoutData.discountResult.getServiceFee());
                // Rounding is left off for an exchange split, because the order is split again
                // after calculation.
                if (!isExchangeSplit) {
                    cashierDelegate.setRounding(checkoutData.discountResult.getRounding());
                }
            }
            cashierDelegate.setCouponAmount(couponAmount2);
            cashierDelegate.setExtraCouponAmount(couponAmount3);
            // A new unique id and serial are generated on every rebuild, so a reused delegate
            // keeps the ones from its first build.
            cashierDelegate.setUniqueId(IdGenerator.nextId());
            cashierDelegate.setPrepayAmount(prepayAmount);
            cashierDelegate.setPayScene(payScene);

            cashierDelegate.setAutoPrint(isAutoPrint);
            cashierDelegate.setPrepaidCardCosts(prepaidCardCosts);
            cashierDelegate.setChangeAmount(changeAmount2);
            cashierDelegate.setShippingFee(shippingFeeAmount);

            cashierDelegate.setExtraAmount(extraAmount);

            // An empty local order number leaves the delegate's own value untouched.
            if (!TextUtils.isEmpty(localOrderNo)) {
                cashierDelegate.setLocalOrderNo(localOrderNo);
            }
            cashierDelegate.setExternalOrderNo(externalOrderNo);

            cashierDelegate.setShoppingCardCosts(cardCosts);

            cashierDelegate.setSerialNo(IdGenerator.nextSerial());
            TicketOptionsHelper.apply(this, cashierDelegate);
            TicketExtrasHelper.apply(this, cashierDelegate);

            DatabaseHolder.prepare(this);
            cashierDelegate.setPayHelper(payHelper);


            if (RamStatic.invoiceEnabled) {
                SerialInvoiceHelper.apply(this, cashierDelegate);
                ScanInvoiceHelper.apply(this, cashierDelegate);
            }
            // Bidding mode runs after autoSubmit, so its computed amount replaces the paid amount
            // copied from checkoutData.
            if (autoSubmit) {
                cashierDelegate.setPaidAmount(checkoutData.paidAmount);
            }

            if (checkoutState.biddingMode) {
                BigDecimal biddingAmount = BiddingCalculator.calculate(RamStatic.currentSale.sellingData.sdkCustomer, productList);
                cashierDelegate.setPaidAmount(biddingAmount);
            }
            if (notNeedRewardPointCb.isChecked()) {
                cashierDelegate.setNoRewardPoint(1);
            }

            cashierDelegate.setCoupons(CouponDataHolder.coupons);
            cashierDelegate.setThirdPartyCoupons(ThirdPartyCouponHolder.preparedCoupons);

            // Only the first subsidy statistics entry is used. The list must be non-empty whenever
            // subsidyStatistics is set, or get(0) throws.
            if (subsidyStatistics != null) {
                CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics statistics = subsidyStatistics.subsidyAmountStatitis.get(0);
                SubsidyAmount subsidyRecord = new SubsidyAmount();
                subsidyRecord.setTicketUid(RamStatic.currentSale.externalOrderNo);
                subsidyRecord.setSubsidyRuleUid(statistics.subsidyRuleUid);
                subsidyRecord.setSubsidyRuleType(statistics.subsidyRuleType);
                subsidyRecord.setSubsidyRuleUserId(statistics.subsidyRuleUserId);
                subsidyRecord.setSubsidyAmount(subsidyAmount);
                subsidyRecord.setSubsidyDateTime(subsidyStatistics.subsidyDateTime);

                List<SubsidyAmount> subsidyAmounts = new ArrayList<>(1);
                subsidyAmounts.add(subsidyRecord);
                cashierDelegate.setSubsidyAmounts(subsidyAmounts);
            }

            cashierDelegate.setMultiCodeCustomer(multiCodeCustomer);

            // The coupon code is used as the order number for the package lookups, both as a
            // single record and as a list.
            if (!TextUtils.isEmpty(couponCode)) {
                cashierDelegate.setOrderPackage(ProductOrderPackageTable.INSTANCE.calculatePackageFee(couponCode));
                cashierDelegate.setOrderPackages(ProductOrderPackageTable.INSTANCE.queryPackages("orderNo=?", new String[]{couponCode}));
            }

            cashierDelegate.setDeliveryAddress(deliveryAddress);

            cashierDelegate.setAttachedData(checkoutData.extraData);
            if (CollectionUtil.isNotEmpty(checkoutData.pendingOrders)) {
                List<Long> longs = new ArrayList<>();
                for (PendingOrder order : checkoutData.pendingOrders) {
                    longs.add(order.getUid());
                }
                cashierDelegate.setPendingOrderUids(longs);
            }

            // The order is flagged as a guest order whenever no customer is attached, regardless
            // of whether a customer was copied above.
            cashierDelegate.setGuestOrder(!isCustomerAttached);
            cashierDelegate.setTerminalId(TerminalInfo.getTerminalId());
            cashierDelegate.setMerchantNo(TerminalInfo.getMerchantNo());
            cashierDelegate.setOperatorNo(TerminalInfo.getOperatorNo());
        }

        if (!TextUtils.isEmpty(extraInfo)) {
            cashierDelegate.setExtraInfo(extraInfo);
        }


        // A waiting payment is submitted directly. Otherwise the delegate is calculated and the
        // customer screen is refreshed before a payment route is chosen.
        if (payWaiting) {
            cashierDelegate.setPayments(tickPayments);
            cashierDelegate.submit(listener);
        } else {
            cashierDelegate.setPayments(tickPayments);
            cashierDelegate.calculate();

            showCustomerScreen();


            final String appFlavor = ManagerApp.appFlavor;
            // When the interceptor takes over, no route below runs. The auth code is still cleared
            // and the EPC upload still happens.
            if (!PayInterceptor.intercept(this)) {
                // For one specific company code with a partner config, payment is handed to the
                // partner helper and then follows the same completion steps as the default route.
                if (AppConfig.companyCode.equals("Wanyouhaima") && AppConfig.partnerConfig != null) {
                    PartnerPayHelper.pay(this, cashierDelegate, productList, this.originalAmount, tickPayments, PaymentCache.getAuthCode(), PaymentCache.getPayType());

                    if (isExchangeSplit) {
                        isExchangeSplit = false;
                        saveSecondTicket(cashierDelegate);
                    }
                    HangReceiptManager.clear();
                    // If the fragment is not active, the event is stored with callback code 1
                    // instead of being posted.
                    if (isActive) {
                        postPrepayEvent();
                    } else {
                        pendingLoadingEvent = new LoadingEvent();
                        pendingLoadingEvent.setTag(TAG + "waitPay");
                        pendingLoadingEvent.setCallBackCode(1);
                    }
                } else if (cashierDelegate.isOnlinePay() || facePayMode) {
                    // The loading dialog is shown from the main handler. Online pay takes priority
                    // over face pay when both apply.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog = LoadingDialog.newInstance(TAG + "waitPay", getString(R.string.paying));
                            loadingDialog.show(PayFragment.this);
                            PayResultListener listener1 = new PayResultListener() {
                                @Override
                                public void error(String msg) {
                                    // Dropping the delegate makes the next submitCheckout build a
                                    // fresh one instead of reusing this failed attempt.
                                    cashierDelegate = null;
                                    postWaitPayFailed();
                                }

                                @Override
                                public void success() {
                                    postPaySuccess();
                                }
                            };
                            if (cashierDelegate.isOnlinePay()) {
                                cashierDelegate.payOnline(listener1);
                            } else {
                                // Face pay also notifies the customer display with event type 16
                                // and the card trade number. The second field is set only when a
                                // face ticket exists.
                                cashierDelegate.payByFace(listener1, 1, "abcpFacePay");
                                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                                clientDisplayEvent.setType(16);
                                clientDisplayEvent.setReverse1(cardTradeNo);
                                if (faceTicket != null) {
                                    clientDisplayEvent.setReverse2("AlipayFace");
                                }
                                BusProvider.getInstance().post(clientDisplayEvent);
                            }
                        }
                    });

                } else if (ExternalPayHelper.isEnabled()) {
                    ExternalPayHelper.startPay(this, cashierDelegate.getPayData(), TAG);
                } else if (!cashierDelegate.save()) {
                    // not stored (short of the amount due): the cashier is told, the pay screen stays;
                    // the next OK builds a fresh delegate from the amount typed then
                    String reason = cashierDelegate.getShortfall();
                    cashierDelegate = null;
                    uiHandler.post(() -> showWarning(reason != null ? reason : getString(R.string.pay_fail)));
                    postPayFailed(reason);
                } else {  {
                    // paid at the till (cash, the store's own methods): its receipt is saved (and printed)

                    // The exchange flag is cleared before splitting, so a split runs at most once
                    // per flag.
                    if (isExchangeSplit) {
                        isExchangeSplit = false;
                        saveSecondTicket(cashierDelegate);
                    }
                    HangReceiptManager.clear();
                    if (isActive) {
                        postPrepayEvent();
                    } else {
                        pendingLoadingEvent = new LoadingEvent();
                        pendingLoadingEvent.setTag(TAG + "waitPay");
                        pendingLoadingEvent.setCallBackCode(1);
                    }
                }
                }
            }
            // The auth code is cleared after every non-waiting attempt so it cannot be reused on
            // the next payment.
            authCode = null;
            // The delegate can be null here after a failed online payment.
            if (RamStatic.rfidReader != null && cashierDelegate != null && CollectionUtil.isNotEmpty(cashierDelegate.getEpcs())) {
                PcHostUploader.Companion.getInstance().upload(cashierDelegate.getEpcs());
            }

        }

    }

    /**
     * A cashier without the authority must authorize first. The authorizing cashier's lowest
     * discount and lowest price then replace the current limits. Cancelling leaves the discount
     * dialog closed.
     */
    private void authorizeAndPay(final int index) {
        boolean hasAuth = RamStatic.hasAuth(1356752337446494220L);
        if (hasAuth) {
            showDiscountDialog(index);
        } else {
            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1356752337446494220L);
            authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier2) {
                    if (cashier2 != null) {
                        lowestDiscount = cashier2.getLowestDiscount();
                        lowestPrice = cashier2.getLowestPrice();
                    }
                    showDiscountDialog(index);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialog.show(this);
        }
    }

    private void initPayViews() {

        refreshPayState();
        refreshPayMethod();
    }

    /**
     * Returns Kotlin Unit as null so it can serve as a Kotlin callback. A null customer only
     * reports the empty result.
     */
    private Unit handleCustomerQuery(MutiCodeToCustomer customer, String inputCode) {
        if (customer == null) {
            postPayResult("散客的支付码 查询会员信息为空");
        } else {
            AppLogger.getInstance().log("散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            // Traveler customers stop the loading dialog and open a selection pop-up. Every other
            // customer is queried by uid.
            if (AppConfig.travelerEnabled && customer.isTravel()) {
                hideLoading();
                isCustomerLoading = true;
                PayFragment fragment = this;
                PopTravelerToCustomerFragment fragment1 = PopTravelerToCustomerFragment.Companion.newInstance(customer, sdkCustomer -> fragment.onCustomerSelected(customer, sdkCustomer));
                ((BaseActivity) getActivity()).addFragment(fragment1);
            } else {
                queryCustomer("" + customer.getUid());
            }
        }
        return null;
    }

    /**
     * The order is saved before online payment starts. If the save fails, the error is shown and
     * online pay never starts.
     */
    private void saveOrderThenPayOnline() {
        AppLogger.getInstance().logWithTag(TAG, "saveOrderBeforeOnlinePay");
        validateAndSubmit(new ErrorCallback() {
            @Override
            public void error(String msg) {
                hideLoading();
                showToast(msg);
                AppLogger.getInstance().logWithTag(TAG, "saveOrderBeforeOnlinePay error: " + msg);
            }

            @Override
            public void success() {
                hideLoading();
                startOnlinePayAfterSave(AppConfig.autoOnlinePay);
            }
        });
    }

    /**
     * The start number is hidden in table mode once the sale has items, or when no start number is
     * configured.
     */
    private void updateStartNumberView() {
        if (RamStatic.currentSale.isCateringMode() && CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
            startNumberTv.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(AppConfig.startNumber)) {
                startNumberTv.setVisibility(View.GONE);
            } else {
                startNumberTv.setText(AppConfig.startNumber + "");
                startNumberTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one line per coupon-discounted basket item whose quantity exceeds its rule's max
     * discountable quantity. For example, max 2 with quantity 5 adds a line naming the coupon, the
     * product, 2 and 5. No dialog shows when no line is built.
     */
    private void showMaxQtyWarning() {
        if (this.checkoutData.discountResult != null && this.coupons != null) {
            StringBuilder sb = new StringBuilder(512);
            List<BasketItem> discountBasketItems = this.checkoutData.discountResult.getDiscountBasketItems();
            for (CustomerPromotionCoupon useCustomerCoupon : this.coupons) {
                if (CollectionUtil.isNotEmpty((List) discountBasketItems)) {
                    for (BasketItem basketItem : discountBasketItems) {
                        List<DiscountComposite> discountComposites = basketItem.groupDiscountComposites();
                        if (CollectionUtil.isNotEmpty(discountComposites)) {
                            for (DiscountComposite DiscountComposite : discountComposites) {
                                Long promotionCouponUid = DiscountComposite.getPromotionCouponUid();
                                if (promotionCouponUid != null && promotionCouponUid.longValue() == useCustomerCoupon.getPromotionCouponUid()) {
                                    // Only the first rule found by uid is used, and an item whose
                                    // rule is not found is skipped.
                                    ArrayList rules = PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + DiscountComposite.getPromotionRuleUid()});
                                    if (!rules.isEmpty()) {
                                        BigDecimal maxDiscountableQuantity = ((SdkPromotionRule) rules.get(0)).getMaxDiscountableQuantity();
                                        // A null or non-positive max means no limit. A max equal
                                        // to the quantity gives no warning.
                                        if (maxDiscountableQuantity == null || maxDiscountableQuantity.signum() <= 0 || maxDiscountableQuantity.compareTo(basketItem.getQuantity()) <= 0) {
                                        } else {
                                            if (sb.length() > 0) {
                                                sb.append("\n");
                                            }
                                            sb.append(getString(R.string.coupon_max_product_qty_warning, new Object[]{useCustomerCoupon.getPromotionCoupon().getName(), basketItem.getName(), NumberUtil2.formatNumber(maxDiscountableQuantity), NumberUtil2.formatNumber(basketItem.getQuantity())}));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (sb.length() > 0) {
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(sb.toString());
                dialog.setSingleButton(true);
                dialog.show(this);
            }
        }
    }

    void handlePayClick() {
        // Code -502 goes to special pay. getCode() is unboxed, so currentPayMethod and its code
        // must be non-null.
        if (currentPayMethod.getCode().intValue() == -502) {
            PayDialogs.startSpecialPay(this);
        } else {
            startPayAfterCheck();
        }
        // The button unlocks once either path has started, not when payment completes.
        payButtonLocked = false;
    }

    /**
     * Submits only when the list is non-empty, a method is selected, no payment carries code
     * -10004, and the selected method's code appears in the list. Each failure reports one error
     * through callback and submits nothing.
     */
    private void validateAndSubmit(ErrorCallback callback){
        List<SdkTicketPayment> paymentList = buildPaymentList(couponPayment);
        if (CollectionUtil.isEmpty(paymentList) || currentPayMethod == null) {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
            return;
        }
        for (SdkTicketPayment sdkTicketPayment : paymentList) {
            if (sdkTicketPayment.getPayMethodCode() != null && sdkTicketPayment.getPayMethodCode().intValue() == -10004) {
                callback.error("支付方式不能是：" + sdkTicketPayment.getName() + ",code = " + sdkTicketPayment.getPayMethodCode());
                return;
            }
        }
        boolean found = false;
        Iterator it = paymentList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SdkTicketPayment sdkTicketPayment2 = (SdkTicketPayment) it.next();
            // A selected method with a null code never matches, so it ends in the empty-method
            // error.
            if (currentPayMethod.getCode() != null && currentPayMethod.getCode().equals(sdkTicketPayment2.getPayMethodCode())) {
                found = true;
                break;
            }
        }
        if (found) {
            // Exchange items are prepared from the same list before it is submitted.
            prepareExchangeItems(paymentList);
            submitCheckout(true, paymentList, null, callback);
        } else {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
        }
    }

    private void showLoadingPopup(String message, View anchor) {
        dismissPopup();
        if (this.loadingPopup == null) {
            View loadingView = View.inflate(getActivity(), R.layout.pop_loading, null);
            ((TextView) loadingView.findViewById(R.id.load_str)).setText(message);
            // The loading popup covers the whole window.
            this.loadingPopup = new CustomPopupWindow(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            View contentView = this.loadingPopup.getContentView();
            // Detaches the reused content view from its old parent so the popup can show it again.
            // Android throws if a view that already has a parent is added elsewhere.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }
            ((TextView) contentView.findViewById(R.id.load_str)).setText(message);
        }
        this.loadingPopup.setBackgroundDrawable(new ColorDrawable());
        this.loadingPopup.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    private void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
        showGuiderNames();
    }

    /**
     * Saves an extra ticket built from secondDiscountResult, whose only payment is
     * exchangePayment. It overwrites checkoutData.discountResult and payAmount, and the ticket gets
     * no print, coupon, points, discount, remark or customer.
     */
    private void saveSecondTicket(CashierDelegate context){
        AppLog.i("xxx-->保存第二单ticket");
        checkoutData.discountResult = checkoutData.exchangeDiscountResult;
        context.setTaxFee(checkoutData.discountResult.getTaxFee());
        context.setServiceFee(checkoutData.discountResult.getServiceFee());
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(exchangePayment);
        context.setPayments(payments);
        if (isNewOnlinePay) {
            context.setSellingItems(checkoutData.saleProducts);
        } else {
            context.setSellingItems(checkoutData.returnProducts);
        }
        // This reads the flag before it flips below. With isNewOnlinePay true the ticket gets
        // secondTicketItems and cachedPayableAmount, otherwise firstTicketItems and
        // cachedTotalAmount.
        payAmount = isNewOnlinePay ? cachedPayableAmount : cachedTotalAmount;
        context.setTotalAmount(payAmount);
        // The compound assignment flips isNewOnlinePay and passes the flipped value, so a sale
        // that was new online pay saves this ticket with the second-ticket flag false, and the
        // reverse. The field stays flipped after this call.
        context.setSecondTicket(isNewOnlinePay ^= true);
        // Must run before the next line reads the ticket uid from RamStatic.
        initTicketUid();
        context.setTicketUid(RamStatic.currentSale.externalOrderNo);
        context.setNeedPrint(false);
        context.setUseCoupon(false);
        context.setUsePoints(false);
        context.setDiscountAmount(BigDecimal.ZERO);
        context.setSerialNumber(IdGenerator.nextId());
        context.setRemark(null);
        context.setCustomer(null);
        context.save();
    }

    private void showWipeZeroPopup(View anchorView) {
        // With a zero card amount only a message is shown and no popup opens.
        if (this.cardAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price);
            return;
        }
        DiscountResult discountResult = RamStatic.currentSale.sellingData.discountResult;
        DiscountContext discountContext = discountResult.getDiscountContext();
        // The automatic option is hidden unless automatic rounding applies to this sale
        boolean hideAuto = !RamStatic.isCloudRoundingEnabled() || !RoundingHelper.INSTANCE.canRound(discountContext) || RamStatic.roundingType == RoundingType.NONE || this.hasSpecialRule;
        // With the automatic option hidden and no manual mode configured, no row could show, so an
        // error is shown instead.
        if (hideAuto && (RamStatic.userOptionExt == null || RamStatic.userOptionExt.getManualBalanceWipeMode() == null)) {
            showToast(R.string.wipe_zero_error);
            return;
        }
        // The default mode, with its flags unset, is used only when userOptionExt is null.
        SdkManualBalanceWipeMode sdkManualBalanceWipeMode = RamStatic.userOptionExt != null ? JsonUtil.getGson().fromJson(RamStatic.userOptionExt.getManualBalanceWipeMode(), SdkManualBalanceWipeMode.class) : new SdkManualBalanceWipeMode();
        boolean manualWipe = sdkManualBalanceWipeMode.getManualWipe() == 1;
        boolean wipeFen = sdkManualBalanceWipeMode.getBalanceWipeZeroFen() == 1;
        boolean wipeJiao = sdkManualBalanceWipeMode.getBalanceWipeZeroJiao() == 1;
        boolean wipeYuan = sdkManualBalanceWipeMode.getBalanceWipeZeroYuan() == 1;
        // Each of fen, jiao and yuan shows when manual wiping is on or when its own flag is 1.
        boolean hideFen = !manualWipe && !wipeFen;
        boolean hideJiao = !manualWipe && !wipeJiao;
        boolean hideYuan = !manualWipe && !wipeYuan;
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow();
        View roundingContainer = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);
        final LinearLayout llCancel = (LinearLayout) roundingContainer.findViewById(R.id.cancel_ll);
        final LinearLayout llAuto = (LinearLayout) roundingContainer.findViewById(R.id.auto_ll);
        final TextView autoAmountTv = (TextView) roundingContainer.findViewById(R.id.auto_tv);
        final TextView fenAmountTv = (TextView) roundingContainer.findViewById(R.id.fen_tv);
        final LinearLayout llTypeFen = (LinearLayout) roundingContainer.findViewById(R.id.fen_ll);
        final TextView jiaoAmountTv = (TextView) roundingContainer.findViewById(R.id.jiao_tv);
        final LinearLayout llTypeJiao = (LinearLayout) roundingContainer.findViewById(R.id.jiao_ll);
        final TextView yuanAmountTv = (TextView) roundingContainer.findViewById(R.id.yuan_tv);
        final LinearLayout llTypeYuan = (LinearLayout) roundingContainer.findViewById(R.id.yuan_ll);
        final View divider = roundingContainer.findViewById(R.id.cancel_dv);
        final View autoDivider = roundingContainer.findViewById(R.id.auto_dv);
        final View fenDivider = roundingContainer.findViewById(R.id.fen_dv);
        final View jiaoDivider = roundingContainer.findViewById(R.id.jiao_dv);
        if (hideAuto) {
            // Hidden rows take no space. The yuan row has no divider of its own.
            llAuto.setVisibility(View.GONE);
            autoDivider.setVisibility(View.GONE);
        }
        if (hideFen) {
            llTypeFen.setVisibility(View.GONE);
            fenDivider.setVisibility(View.GONE);
        }
        if (hideJiao) {
            llTypeJiao.setVisibility(View.GONE);
            jiaoDivider.setVisibility(View.GONE);
        }
        if (hideYuan) {
            llTypeYuan.setVisibility(View.GONE);
        }
        // The automatic row uses the configured rounding setting, and the others use fixed types.
        // All four amounts are computed even for hidden rows.
        autoAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RamStatic.cloudRoundingType(RamStatic.userOption))));
        fenAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN)));
        jiaoAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO)));
        yuanAmountTv.setText(RoundingHelper.INSTANCE.format(RoundingHelper.INSTANCE.calculate(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN)));
        llCancel.setOnClickListener(v -> this.applyRoundingNone(customPopupWindow, v));
        llAuto.setOnClickListener(v -> this.applyRoundingDefault(customPopupWindow, v));
        llTypeFen.setOnClickListener(v -> this.applyRoundingWipeFen(customPopupWindow, v));
        llTypeJiao.setOnClickListener(v -> this.applyRoundingJiao(customPopupWindow, v));
        llTypeYuan.setOnClickListener(v -> this.applyRoundingYuan(customPopupWindow, v));
        customPopupWindow.setContentView(roundingContainer);
        // -2 is wrap content. The popup closes on an outside touch and drops 4 dp below the
        // anchor.
        customPopupWindow.setWidth(-2);
        customPopupWindow.setHeight(-2);
        customPopupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        customPopupWindow.setOutsideTouchable(true);
        customPopupWindow.setElevation(10.0f);
        customPopupWindow.showAsDropDown(anchorView, 0, ResourceHelper.dpToPx(4));
    }

    /**
     * Payment starts only after a running promotion pass ends or the wait times out.
     */
    void startPayAfterCheck(){
        if (SellingManager.delayRecalculating) {
            showLoading();
            AppLogger.getInstance().addLog(TAG, "跑促销中，等待促销跑完再发起支付");
            BackgroundExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Polls every 10 ms for at most 10 s. After the limit, payment starts even if
                    // promotion is still running.
                    long maxWaitTime = 10000;
                    long limit = System.currentTimeMillis() + maxWaitTime;
                    while (System.currentTimeMillis() < limit && SellingManager.delayRecalculating) {
                        SystemClock.sleep(10);
                    }
                    // The fragment may be gone after the wait. Only an active one starts payment,
                    // and it does so on the main thread through handler.
                    if (PayFragment.this.isActive()) {
                        PayFragment.this.uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                PayFragment.this.startOnlinePay();
                            }
                        });
                    }
                }
            });
        } else {
            startOnlinePay();
        }
    }

    void clearCardPayItems() {
        // The list is final, so it is emptied in place. It is the same list handed to
        // CardPayFragment in openCardPay.
        cardPayItems.clear();
        cardPayAmount = BigDecimal.ZERO;
        lastPayCode = null;
        cardAmountMatched = false;
    }

    /**
     * Chooses the payment screen: custom pay, KPayActivity for KPay codes, otherwise PayActivity
     * with the ticket uid, due amount and product list.
     */
    public void startOnlinePayAfterSave(boolean newOnlinePay) {
        AppLogger.getInstance().addLog(TAG, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);

        // Code -501 goes to custom pay before any request is built. getCode() is unboxed here, so
        // a null code throws.
        if (currentPayMethod.getCode() == -501) {
            PayDialogs.startCustomPay(this, currentPayMethod);
            return;
        }

        Intent intent;
        if (KPayHelper.INSTANCE.isKPayCode(currentPayMethod.getCode())) {
            KPayRequest kPayRequest = new KPayRequest(currentPayMethod, dueAmount, String.valueOf(RamStatic.currentSale.externalOrderNo));
            kPayRequest.setOnlinePayCode(onlinePayCode);

            intent = new Intent(getContext(), KPayActivity.class);
            intent.putExtra("KPayRequest", kPayRequest);

            startActivityForResult(intent, REQUEST_KPAY);
        } else {
            intent = new Intent(getContext(), PayActivity.class);
            List<AliPayProductItem> productList = PayUtils.toAliPayItems(checkoutData.salingPlus);
            String operator = null;
            // Operator stays null when no cashier is logged in.
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                operator = RamStatic.cashierData.getLoginCashier().getJobNumber();
            }
            PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, currentPayMethod, String.valueOf(RamStatic.currentSale.externalOrderNo), dueAmount, productList, operator);
            paymentPayRequest.setBillInfo(PayUtils.getBillInfo());
            paymentPayRequest.setNewOnlinePay(newOnlinePay);

            if (currentPayMethod.isDebtPay()) {  //挂账
                // Debt pay always uses new online pay and never allows force checkout, whatever
                // newOnlinePay says. debtSubject must be set for it.
                paymentPayRequest.setNewOnlinePay(Boolean.TRUE);
                paymentPayRequest.setAllowForceCheckout(false);
                // The password is sent, encrypted, only when one is set.
                if (!TextUtils.isEmpty(debtSubject.getPsw())) {
                    OnlinePayExtParams extParams = new OnlinePayExtParams();
                    extParams.setDebtPassword(PasswordUtils.encrypt(debtSubject.getPsw()));
                    paymentPayRequest.setExtParams(extParams);
                }
            }

            // In code pay mode with online pay code -701, the built request is dropped and
            // startPayFlow runs instead of PayActivity.
            if (checkoutState.codePayMode && TextUtils.equals(onlinePayCode, String.valueOf(-701))) {
                ThreadUtil.runOnMainThread(() -> startPayFlow());
            } else {
                intent.putExtra("paymentPayRequest", paymentPayRequest);

                startActivityForResult(intent, REQUEST_PAY);
            }
        }
    }

    protected void recordCustomerRecharge(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal value){
        // One tag links the recharge request with the dialogs shown for it.
        String loadingTag = TAG + "customerRecharge";
        PayUtils.customerRecharge(guiders, payMethod, customer, value, 2, loadingTag);
        showOnlinePayDialog(loadingTag);
        loadingDialog = LoadingDialog.newInstance(loadingTag, ResourceHelper.getString(R.string.customer_change_save));
        loadingDialog.show(this);
    }

    void openCardPay(SdkCustomerPayMethod payMethod, boolean fromKeyboard){
        BigDecimal methodAmount = calculateMethodAmount(payMethod);
        CustomerPayDisplay.showAmount(this, methodAmount);

        // From the keyboard the card pay screen opens even for a zero amount. Otherwise a zero
        // amount only shows a message.
        if (fromKeyboard || methodAmount.signum() != 0) {
            // The chosen items come back to selectCardPayMethod together with this method.
            CardPayFragment.OnCardPayListener cardListener = list -> this.selectCardPayMethod(payMethod, list);

            // A method with a null code is passed as 0.
            CardPayFragment cardPayFragment = CardPayFragment.newInstance(methodAmount, payMethod.getCode() == null ? 0 : payMethod.getCode(), null);
            cardPayFragment.setTitle(payMethod.getShowName());
            cardPayFragment.setCardPayItems(cardPayItems);
            cardPayFragment.setOnCardPayListener(cardListener);

            ((BaseActivity) getActivity()).addFragment(cardPayFragment);
        } else {
            showToast(R.string.amount_cannot_be_zero);
        }
    }

    @Override
    public boolean onBackPressed3() {
        // Returning true keeps the page open. Every early exit below blocks leaving, and only the
        // paths that finish the page return false.
        if (!isAvailable()) {
            return true;
        }

        if (!busy && !backLocked) {
            AppLogger.getInstance().log(TAG, " 收银页面触发返回onBackPressed!!!");
            if (isPayFragmentLoading()) {
                showToast(R.string.return_not_allowed_during_loading);
                AppLogger.getInstance().log(TAG, getString(R.string.return_not_allowed_during_loading));
                return true;
            }
        } else {
            AppLogger.getInstance().log(TAG, " 收银页面禁止返回");
            return true;
        }

        // A takeout order that auto-submits cannot be left until the checkout is locked.
        if (autoSubmit && !isCheckoutLocked) {
            showToast(R.string.takeout_order_checkout_back_tip);
            return true;
        }

        PalmLifeCustomer palmCustomer = palmLifeCustomer;
        // The palm-life customer is sent status 0 before any of the cleanup paths run.
        if (palmCustomer != null) {
            PalmLifeService.instance.sendStatus(palmCustomer, 0, null);
        }

        // When a benefit was used and the table is not occupied, the page closes right away. The
        // pending sale and the paying flag are then left untouched.
        if (!isCheckoutLocked && checkoutState.hasPrepay && !isTableOccupied()) {
            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(1);
            BusProvider.getInstance().post(saleEvent);
            finishWithResult(Activity.RESULT_CANCELED, null);
            return false;
        }

        RamStatic.pendingSaleItems.clear();
        SellingManager cs = RamStatic.currentSale;
        cs.isPaying = false;
        cs.sellingData.extraItems.clear();

        if (checkoutData == null) {
            return true;
        }

        // Once locked, the checkout is treated as done. Caches are cleared and the card trade
        // number is returned with RESULT_OK.
        if (isCheckoutLocked) {
            JsonUtil.clear();

            CheckoutCache.reset();
            PaymentCache.clearCache(this);

            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(5);
            BusProvider.getInstance().post(saleEvent);

            Intent intent = new Intent();
            intent.putExtra("data", cardTradeNo);
            finishWithResult(Activity.RESULT_OK, intent);
        } else {
            CheckoutCache.clear();
            if (couponInProgress) {
                resetCouponSelection();
            }

            PayNotifier.reset();

            // The extra amount survives backing out only when keepPrepay is set.
            if (!checkoutState.keepPrepay) {
                checkoutData.extraFee = NumberUtil2.ZERO;
            }

            // Point deduction is reset for exchange type 1 always, and for type 3 only when the
            // check on the products finds none.
            if ((RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 1)
                    || (RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 3 && !PointExUtil.hasPointExProduct(checkoutData.salingPlus))) {
                checkoutData.usedPoint = BigDecimal.ZERO;
                checkoutData.usedPointMoney = BigDecimal.ZERO;
            }

            checkoutData.discountAmount = BigDecimal.ZERO;

            coupons = new ArrayList<>();
            checkoutData.thirdCoupon = null;
            checkoutData.thirdCouponResult = null;
            deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            checkoutData.deliveryInfo = null;
            checkoutData.bookingInfo = null;
            checkoutData.manualDiscount = false;
            customerLoaded = true;
            // A loaded customer gets the credit limit back as the extra amount.
            if (checkoutData.sdkCustomer != null) {
                setExtraAmount(creditLimit);
                setCustomerFlag(true);
            }

            checkoutData.roundingAmount = checkoutData.roundingDiff = BigDecimal.ZERO;
            if (checkoutState.isAmountFixed() || checkoutData.thirdCoupon != null) {
                PayStateHelper.restore(this);
            }
            DateTimeUtil.apply(this);
            // Checkout is re-run before leaving when the feature is off or auto checkout is on.
            if (!ConfigUtil.isFeatureEnabled() || AppSettings.autoCheckout) {
                startCheckout();
            }

            finishWithResult(Activity.RESULT_CANCELED, null);
        }
        return false;
    }

    @Override
    public void onFragmentResume() {
        AppLog.i("payFragment onFragmentResume");
        super.onFragmentResume();
        // A loading event held while the screen was not active goes out now.
        if (pendingLoadingEvent != null) {
            LoadingEvent event = pendingLoadingEvent;
            pendingLoadingEvent = null;
            postLoadingEvent(event);
        }
        if (!RamStatic.currentSale.isActive()) {
            return;
        }
        // The dirty flag is cleared before the state is reset, so a later resume does not reset it
        // again.
        if (PaymentCache.isDirty()) {
            PaymentCache.setDirty(false);
            clearPayState();
        }
        DeviceHelper.onPageResume();
    }

    public void startCheckout() {
        if (CustomerCoupon.isDisabled(this)) {
            refreshSurcharge();
            return;
        }

        // While a forced checkout is already running, a second forced call is ignored.
        if (forceCheckoutFlag && SellingManager.delayRecalculating) {
            return;
        }

        resetAfterCheckout();
        if (forceCheckoutFlag) {
            SellingManager currentSale = RamStatic.currentSale;
            currentSale.forceRefresh = true;
            currentSale.forceRecalc = true;
            currentSale.recalculate();
        }
        // The prepaid amount is written into the current sale before views refresh and the
        // checkout starts, so both see it.
        RamStatic.currentSale.sellingData.prepaidCardAmount = prepaidAmount;

        refreshPaymentState();

        SdkTicketDeliveryType type = deliveryType;
        // A missing delivery type is treated the same as the current (in-store) type.
        if (type == null
                || type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            checkoutState.calculateForCurrent();
        } else {
            checkoutState.calculateForDelivery();
        }
    }

    public void sendKeyboardInput(String data) {
        InputEvent keyboardEvent = new InputEvent();
        keyboardEvent.setType(4);
        keyboardEvent.setData(data);
        onKeyboardEvent(keyboardEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i("PayFragment onKeyDown = " + keyCode);

        // Because && binds tighter than ||, autoSplitFlag alone is enough to enter this block,
        // whatever the loading and view state.
        if (!isPayFragmentLoading()
                && isAvailable()
                && hasSaved
                && isAvailable()
                && !CollectionUtil.isEmpty(payItems)
                || autoSplitFlag) {
            if (keyboardFragment != null && keyboardFragment.isVisible()) {
                // While the keyboard has an active input, every key is swallowed here, except
                // number keys during cash entry.
                if (keyboardFragment.isInputActive()
                        && (!cashInput || !TextUtil.isNumberKey(keyCode))) {
                    return true;
                }

                if (keyboardFragment.handleKeyCode(keyCode)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    return true;
                }
            }

            // Keys other than BACK and ENTER go to the default handling; those two either close
            // the popup or act as the back button.
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ENTER) {
                return super.onKeyDown(keyCode, event);
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                onClick(backTv);
            }

            return true;
        }

        // When the page is not ready, every key is consumed and nothing happens.
        return true;
    }

    /**
     * 结束加载并发送加载事件
     */
    protected void finishLoading(String loadingTag, String msg) {
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(loadingTag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(msg);

            // Busy is cleared only for the cancelled-fail and error messages; every other result
            // keeps the checkout busy. The second comparison runs even when msg is null, and
            // equals then returns false.
            if (msg != null
                    && ResourceHelper.getString(R.string.online_pay_status_cancelled_fail).equals(msg)
                    || ResourceHelper.getString(R.string.online_pay_status_error).equals(msg)) {
                busy = false;
            } else {
                busy = true;
            }
            postLoadingEvent(loadingEvent);
        }
    }

    /**
     * 恢复界面按钮
     */
    protected void enableButtons() {
        // Every control touched below is a bound view, so nothing runs before the view is ready.
        if (!isAvailable()) {
            return;
        }

        restoreCheckoutButtons();
        keyboardFragment.reset();
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }

    /**
     * 显示加载进度
     */
    protected void showLoading(String loadingTag, int resId) {
        // Without a loading dialog no event is posted and the face-pay step is not called.
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(loadingTag);
            loadingEvent.setStatus(1);
            loadingEvent.setMsg(ResourceHelper.getString(resId));
            postLoadingEvent(loadingEvent);
            finishWxFacePay(true);
        }
    }

    /**
     * 创建支付流水记录
     */
    protected List<SdkTicketPayment> buildPaymentList(SdkTicketPayment cashPayment) {
        // Change is read back from the on-screen text rather than recomputed, so it reflects
        // whatever updatePayUI last displayed.
        BigDecimal bigDecimal = NumberUtil2.parseDecimal(changeTv.getText().toString());
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(2);
        // The benefit payment goes first in the list, ahead of every payment built from payItems.
        if (checkoutState.hasPrepay) {
            SdkTicketPayment benefitTpy = checkoutState.sellingData.prepayPayment;
            if (benefitTpy != null) {
                ticketPayments.add(benefitTpy);
            }
        }
        for (int i = 0; i < payItems.size(); i++) {
            PayItem item = payItems.get(i);
            if (item == null) {
                continue;
            }

            SdkCustomerPayMethod payMethod = item.getPayMethod();
            Integer payMethodCode = payMethod.getCode();
            // Items carrying the placeholder codes -10004 or 99 take defaultPayMethod. The field
            // is cleared right after, so only the first such item is swapped; later ones keep the
            // placeholder.
            if (payMethodCode == -10004 || payMethodCode == 99) {
                if (defaultPayMethod != null) {
                    item.setPayMethod(defaultPayMethod);
                    payMethod = defaultPayMethod;
                    defaultPayMethod = null;
                }
            }

            // A cash-type method with a prepared cash payment reuses that object as is and skips
            // the amount adjustments below.
            if (cashPayment != null && payMethod.getCode().equals(RamStatic.currentSale.payMethodInfo.getCode())) {
                ticketPayments.add(cashPayment);
            } else {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod(payMethod.getApiName());
                AppLogger.getInstance().log(TAG, "单据选中的支付方式=", payment.getPayMethod());
                payment.setName(payMethod.getName());
                payment.setPayMethodCode(payMethod.getCode());
                BigDecimal payAmount = item.getAmount();
                // In prepaid mode a zero-amount item produces no ticket payment at all.
                if (payMethodAdapter.isPrepaid()
                        && payAmount.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                } else {
                    // For method code 1 the recorded amount is tendered minus change. Example: 100
                    // tendered with 14.50 change shown records 85.50.
                    if (payMethodCode == 1) {
                        payAmount = payAmount.subtract(bigDecimal);
                    } else if (payMethodCode == 19) {
                        //储值卡支付
                        BigDecimal totalCardCost = BigDecimal.ZERO;
                        // Sums the amounts already split across the selected stored-value cards,
                        // so they can be compared with what this pay item says is paid.
                        for (ShoppingCardCost memberPayCardCost : cardCosts) {
                            totalCardCost = totalCardCost.add(memberPayCardCost.getAmount());
                        }

                        //计算出储值卡实际消费差值
                        if (totalCardCost.compareTo(payAmount) != 0) {
                            // With several cards, the surplus (card total minus pay amount) is
                            // taken off card by card in list order until it is used up. Example:
                            // cards 30 and 50 (total 80) paying 60 gives a surplus of 20, so the
                            // first card becomes 10. Cards 10 and 50 paying 40 zero the first card
                            // and leave 40 on the second. When the card total is below the pay
                            // amount the surplus is negative and no card changes.
                            if (cardCosts.size() != 1) {
                                BigDecimal lessAmount = totalCardCost.subtract(payAmount);
                                for (ShoppingCardCost memberPayCardCost : cardCosts) {

                                    BigDecimal costAmount = memberPayCardCost.getAmount();
                                    //逐一扣除
                                    if (lessAmount.signum() > 0) {
                                        //当差值小于消费金额时
                                        if (costAmount.compareTo(lessAmount) >= 0) {
                                            memberPayCardCost.setAmount(costAmount.subtract(lessAmount));
                                            lessAmount = BigDecimal.ZERO;
                                            break;
                                        } else {
                                            //当差值大于消费金额时,直接把卡扣到0
                                            memberPayCardCost.setAmount(BigDecimal.ZERO);
                                            lessAmount = lessAmount.subtract(costAmount);
                                        }
                                    }
                                }
                            } else {
                                // A single card simply takes the whole pay amount, whether that is
                                // more or less than before.
                                cardCosts.get(0).setAmount(payAmount);
                            }
                        }
                    } else {
                        //计算扣除手续费
                        if (payMethod.getSurchargePromotionRule() != null) {
                            // The surcharge for this method is keyed by its code as a long. It is
                            // taken off so the payment records the amount without the fee.
                            BigDecimal surcharge = checkoutData.paymentDiscountResult.get(payMethodCode.longValue());
                            if (surcharge != null) {
                                payAmount = payAmount.subtract(surcharge);
                            }
                        }
                    }

                    // Zero-amount items are dropped only when a benefit payment is present;
                    // otherwise a zero payment is still recorded.
                    if (payAmount.compareTo(BigDecimal.ZERO) == 0 && checkoutState.hasPrepay && checkoutState.sellingData.prepayPayment != null) {
                        continue;
                    }

                    if (payment.isNeedDeductWxCouponFee()) {
                        payment.setCouponFee(ticketTotal);
                    }

                    payment.setAmount(payAmount);
                    // Only online methods carry the local and external order numbers.
                    if (payMethod.isOnlinePay()) {
                        payment.setLocalOrderNo(localOrderNo);
                        payment.setExternalOrderNo(externalOrderNo);
                    }
                    if (payMethod.isCardPay()) {
                        FragmentNavigator.attachCard(payment);
                    }

                    CouponAmountHelper.applyCouponAmounts(payment, payAmount);
                    if (payMethod.isPointPay()) {
                        CustomerPoint customerPoint = PointPayManager.getCustomerPoint();
                        String pointOrderNo = PointPayManager.getOrderNo();
                        // Point payments are tagged with the point order number only when a
                        // customer point record exists.
                        if (customerPoint != null) {
                            payment.setLocalOrderNo(pointOrderNo);
                        }
                    }

                    ticketPayments.add(payment);
                }
            }

        }

        // In prepaid mode, one extra payment for the first method with code 48 carries
        // prepaidAmount.
        if (payMethodAdapter.isPrepaid()) {
            for (SdkCustomerPayMethod sdkCustomerPayMethod : customerPayMethods) {
                if (sdkCustomerPayMethod.getCode().intValue() == 48) {
                    SdkTicketPayment newCashPayment = new SdkTicketPayment();
                    newCashPayment.setPayMethod(sdkCustomerPayMethod.getApiName());
                    newCashPayment.setName(sdkCustomerPayMethod.getName());
                    newCashPayment.setPayMethodCode(sdkCustomerPayMethod.getCode());
                    newCashPayment.setAmount(prepaidAmount);
                    ticketPayments.add(newCashPayment);
                    break;
                }
            }
        }

        // A subsidy payment is appended whenever subsidy statistics exist, using subsidyAmount as
        // is.
        if (subsidyStatistics != null) {
            SdkCustomerPayMethod subsidyPayMethod = SdkCustomerPayMethod.getSubsidyPayMethod();
            SdkTicketPayment newCashPayment = SdkTicketPayment.getTicketPayment(subsidyPayMethod, subsidyAmount);
            ticketPayments.add(newCashPayment);
        }

        if (this.cashPayment != null) {
            ticketPayments.add(this.cashPayment);
        }

        // The built list is also stored against the sale key before being returned.
        SaleRecordHelper.setPayments(checkoutState.externalOrderNo, ticketPayments);
        return ticketPayments;
    }

    /**
     * Works the customer's points out again under the store's point rule: the points the sale can
     * exchange (maxPoint) and the money they pay (discountAmount2); true when either changed.
     */
    /**
     * The pay lines after the sale's customer changed: the member balance line (code 2) pays no
     * more than the customer has, unless the store lets a balance go below zero or this is a
     * refund, and nothing without a customer; the customer's points are worked out again.
     */
    private void validatePayState() {
        SdkCustomer saleCustomer = checkoutData.sdkCustomer;
        for (PayItem item : payItems) {
            SdkCustomerPayMethod method = item.getPayMethod();
            if (method == null || method.getCode() == null || method.getCode() != 2) {
                continue;
            }
            if (saleCustomer == null) {
                setPayLineAmount(item, BigDecimal.ZERO);
            } else if (!refund && !PaymentCache.allowsNegativeBalance() && saleCustomer.getMoney() != null
                    && item.getAmount().compareTo(saleCustomer.getMoney()) > 0) {
                setPayLineAmount(item, saleCustomer.getMoney());
            }
        }
        checkPointPayChanged();
    }

    private boolean checkPointPayChanged() {
        BigDecimal[] exchange = checkoutData.sdkCustomer == null
                ? new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO}
                : CustomerApi.calculatePointExchange(checkoutData.sdkCustomer.getPoint());
        boolean changed = maxPoint.compareTo(exchange[0]) != 0
                || discountAmount2 == null || discountAmount2.compareTo(exchange[1]) != 0;
        maxPoint = exchange[0];
        discountAmount2 = exchange[1];
        return changed;
    }

    public void updatePayUI(String tag) {
        if (!isAvailable()) {
            return;
        }

        AppLog.i("updatePayUI originalAmount = " + originalAmount);
        AppLog.i("updatePayUI discountAmount = " + discountAmount);
        AppLog.i("updatePayUI discount = " + couponAmount);

        if (payItems.size() > 0) {
            AppLog.i("updatePayUI firstPay = " + payItems.get(0).getAmount());
        }

        if (payItems.size() > 1) {
            AppLog.i("updatePayUI secondPay = " + payItems.get(1).getAmount());
        }

        AppLog.i("updatePayUI inputType = " + discountType);

        // The payable amount stays editable when it equals the discounted amount, or the
        // discounted amount plus prepaid plus subsidy.
        if (checkoutData.amount.abs().compareTo(discountAmount) != 0) {
            if (checkoutData.amount.compareTo(discountAmount.add(prepaidAmount).add(subsidyAmount)) == 0) {
                //允许编辑
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                //不允许编辑
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }
            AppLog.i("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            //允许编辑
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            AppLog.i("updatePayUI no");
        }

        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // Each discountType skips the field it names, so text being entered there is not
        // overwritten: 3 leaves the first pay field and real take as they are, 4 the second pay
        // field, 7 the prepay field.
        if (discountType != 0 && !checkoutState.isAmountFixed()) {
            afterAmountTv.setText(NumberUtil2.format(discountAmount));
        }

        if (discountType != 7) {
            prepayAmountTv.setText(NumberUtil2.format(prepayAmount));
        }

        // payItems must hold at least one item here.
        BigDecimal firstPay = payItems.get(0).getAmount();
        if (discountType != 3) {
            AppLog.i("updatePayUI 111 firstPay = " + firstPay);
            payMethod1Et.setText(NumberUtil2.format(firstPay));
        }

        //修改第二种支付方式显示的金额
        if (discountType != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            AppLog.i("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(NumberUtil2.format(secondPay));
        }

        //选中了组合支付
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            firstPay = firstPay.add(secondPay);
            realTakeEt.setText(NumberUtil2.format(firstPay));
        }
        //未选中组合支付
        else if (discountType != 3) {
            realTakeEt.setText(payMethod1Et.getText());
        }

        AppLog.i("realTake = " + firstPay);
        BigDecimal change;
        // Change is real take minus the due amount. Example: 100 taken against an exchangeAmount
        // of 85.50 gives 14.50. In prepay mode the due amount is read from the prepay field
        // instead.
        if (prepayMode) {
            change = firstPay.subtract(NumberUtil2.parseDecimal(prepayAmountTv.getText().toString()));
        } else {
            change = firstPay.subtract(exchangeAmount);
        }
        // the change given, which the ticket's save takes off the amount tendered
        changeAmount2 = change;
        String changeStr = NumberUtil2.format(change);
        AppLogger.getInstance().log(TAG, "更新找零：", changeStr, "总额：", NumberUtil2.format(exchangeAmount), "实收：", NumberUtil2.format(firstPay));
        changeTv.setText(changeStr);

        updateCustomerDisplay(change, firstPay, discountAmount, tag);

        OnlinePayWaiter.check(this, tag);

        PayNotifier.notifyChanged(this);
        updateWipeZeroText();

        if (ConfigUtil.isFeatureEnabled()) {
            SellingManager.notifyClientDisplay();
            OnlinePayWaiter.check(this, "s2");
        }
        refreshSurcharge();
    }

    public void updateCouponUI() {
        if (this.autoSubmit || this.bookingMode) {
            return;
        }

        if (checkoutState.couponLocked) {
            resetCouponViews();
            return;
        }

        if (CustomerCoupon.isDisabled(this)) {
            discountCouponLl.setVisibility(View.GONE);
            return;
        }

        // The plain coupon button shows only when all three coupon sources are empty; otherwise
        // the count panel replaces it.
        if (!CollectionUtil.isNotEmpty(coupons)
                && ThirdPartyCouponHolder.preparedCoupons.isEmpty()
                && CouponDataHolder.coupons.isEmpty()) {
            couponBtn.setVisibility(View.VISIBLE);
            couponAmountOperateLl.setVisibility(View.GONE);
        } else {
            couponBtn.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            refreshCouponCount();
        }
    }

    protected void useCoupon(CustomerPromotionCoupon customerCoupon) {
        String reqTag = TAG + "use_coupon";
        CustomerApi.useCoupon(customerCoupon, reqTag);
        addRequestTag(reqTag);
        resetAfterCheckout();
    }

    protected void useCouponWithDiscount(CustomerPromotionCoupon customerCoupon) {
        String reqTag = TAG + "use_coupon";
        CustomerApi.useCouponWithDiscount(customerCoupon, checkoutState.sellingData.discountResult.getUsedCouponDiscountMoney(), customerUid, reqTag);
        addRequestTag(reqTag);
        resetAfterCheckout();
    }

    void resetAfterCheckout() {
        ClickGuard.setGuard(false);
        AppSettings.faceWaiting = false;
        PaymentCache.release(this);
    }

    /**
     * 处理已加载的会员信息
     */
    boolean handleCustomerLoaded() {
        SdkCustomer customer = checkoutData.sdkCustomer;
        if (customer != null) {

            loadCustomerDiscount(customer);

            if (AppSettings.creditOnly) {
                List<SdkCustomerPayMethod> selectPayments = new ArrayList<>(2);
                for (PayItem payItem : payItems) {
                    selectPayments.add(payItem.getPayMethod());
                }

                // In credit-only mode the customer gets the credit limit only when the single
                // selected method has code 2; any other choice, including two methods, sets the
                // extra amount to zero.
                if (selectPayments.size() == 1 && selectPayments.get(0).getCode().equals(2)) {
                    setExtraAmount(creditLimit);
                    setCustomerFlag(true);
                } else {
                    setExtraAmount(NumberUtil2.ZERO);
                    setCustomerFlag(false);
                }
            } else {
                setExtraAmount(creditLimit);
                setCustomerFlag(true);
            }

            return true;
        }

        return false;
    }

    /**
     * 重置等待状态
     */
    void resetWaitingState() {
        isCheckoutLocked = false;
        enableButtons();
    }

    /**
     * The checkout takes the pay screen's pay lines again once the payment it waited on is done
     * (the pay methods were locked meanwhile), and stays the screen's checkout.
     */
    private void bindCashierDelegate(CashierDelegate delegate) {
        cashierDelegate = delegate;
        delegate.setPayments(buildPaymentList(null));
        delegate.setCombineChecked(combinePayCb != null && combinePayCb.isChecked());
    }

    void onLoadingEvent2(LoadingEvent loadingEvent) {
        CashierDelegate delegate = this.cashierDelegate;
        if (delegate != null) {
            delegate.calculate();
            // The delegate is bound again only once after it was locked; the flag is cleared
            // first.
            if (cashierLocked) {
                cashierLocked = false;
                bindCashierDelegate(this.cashierDelegate);
            }
        }

        ManagerApp.getInstance().reloadConfig();
        // Before the view exists, the event is kept so it can be handled later instead of being
        // posted now.
        if (isAvailable()) {
            postPrepayEvent();
        } else {
            this.pendingLoadingEvent = loadingEvent;
        }
    }

    protected void onSilentVerify() {
        int payMethodCode = currentPayMethod.getCode().intValue();
        // Only the method with code -1121 has every ';' and '?' stripped from the auth code before
        // it is normalized; every other method passes the code on unchanged.
        if (payMethodCode == -1121) {
            authCode = CodeUtil.normalizeCode(authCode.replace(";", "").replace("?", ""));
        }
        boolean isComboOrSplitMode = AppConfig.isCombinedPayEnabled || AppConfig.isSplitPayEnabled;
        // With combined or split pay on, code 13 is re-pointed at the matching entry in
        // RamStatic.customerPayMethods, so the current and default method are the same object; if
        // no entry matches, both stay as they were.
        if (isComboOrSplitMode && payMethodCode == 13) {
            for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                if (method.getCode().intValue() == 13) {
                    currentPayMethod = method;
                    defaultPayMethod = method;
                    break;
                }
            }
        }
        // The online customer query runs only when combined pay is unchecked, no member is
        // attached and the online service is ready. If the method is supported, the flow returns
        // here and resumes in handleCustomerQuery.
        if (!combinePayCb.isChecked()
                && RamStatic.currentSale.sellingData.sdkCustomer == null
                && OnlinePayManager.isOnlinePayReady()) {
            boolean supported = OnlinePayManager.supportsOnlinePay(currentPayMethod.getCode());
            if (supported) {
                showLoading();
                OnlinePayManager.startOnlinePay(currentPayMethod.getCode(), authCode,
                        (customer, message) -> handleCustomerQuery(customer, message));
                return;
            }
        }
        // Otherwise continuePayment is posted to the UI handler, so it runs after this call
        // returns rather than inline.
        uiHandler.post(() -> startOnlinePay());
    }

    public void setPayData() {
        AppLog.i("setPayData originalAmount = " + originalAmount);
        refreshPayState();
        // 反显应收金额
        afterAmountTv.setText(NumberUtil2.format(discountAmount));
        realTakeEt.setText(NumberUtil2.format(sumPayLines()));
        // 默认支付方式1
        payMethod1Et.setText(NumberUtil2.format(payItems.get(0).getAmount()));
        // 显示支付方式2
        payMethod2Et.setText(NumberUtil2.format(payItems.size() > 1 ? payItems.get(1).getAmount() : BigDecimal.ZERO));
        // 找零
        changeTv.setText(NumberUtil2.format(BigDecimal.ZERO));

        // 预付模式的一些特殊处理
        if (prepayMode) {
            prepaidCardAmountTv.setVisibility(View.VISIBLE);
            // 隐藏掉应收信息
            afterAmountTv.setVisibility(View.GONE);
            prepayAmountTv.setVisibility(View.VISIBLE);
            prepayAmountCursor.setVisibility(View.VISIBLE);
            prepayAmountTv.setText(NumberUtil2.format(prepayAmount));
            // In prepay mode the amount taken shows the prepay amount, overwriting the pay line
            // sum written above.
            realTakeEt.setText(NumberUtil2.format(prepayAmount));
            // This block runs only while the surcharge view is still hidden, so after the first
            // call the total and prepaid card text are not refreshed. prepaidAmount must be
            // non-null when it runs.
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                BigDecimal totalAmt = checkoutState.getAmountAfterOffset();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + totalAmt));

                if (prepaidAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
                } else {
                    // A zero or negative prepaid amount clears the text instead of showing a zero
                    // figure.
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        PayDiscountHelper.setFreeDiscountResult(this);
        PayStatusHelper.updateDiscountStatus(this);

        // 显示优惠券使用个数
        if (checkoutState.isCancelingOrReserved()) {
            useCouponTv.setVisibility(View.GONE);
        } else if (!CollectionUtil.isEmpty(cardCosts)) {
            useCouponTv.setVisibility(View.VISIBLE);
            useCouponTv.setText(getString(R.string.coupon_use_cnt, cardCosts.size()));
        } else {
            useCouponTv.setVisibility(View.GONE);
        }

        updateCustomerDisplay(BigDecimal.ZERO, sumPayLines(), discountAmount, "s2");
        OnlinePayWaiter.register(this, "s2");
        CheckoutHelper.attachView(this);
    }

    // 已选支付方式对应的支付方式优惠合计
    protected BigDecimal getPayMethodDiscountSum() {
        // Each pay item adds the discount stored under its method code as a Long, so two items
        // with the same method add it twice. Codes with no entry add nothing. Example: discounts
        // 1.00 and 0.50 give 1.50.
        if (CollectionUtil.isEmpty(payItems) || RamStatic.currentSale.sellingData.paymentDiscountResult.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal payMethodDiscountSum = BigDecimal.ZERO;
        for (PayItem payItem : payItems) {
            Long key = payItem.getPayMethod().getCode().longValue();
            BigDecimal discount = RamStatic.currentSale.sellingData.paymentDiscountResult.get(key);
            if (discount != null) {
                payMethodDiscountSum = payMethodDiscountSum.add(discount);
            }
        }

        return payMethodDiscountSum;
    }

    protected void lockControls() {
        // When checkout is unavailable, nothing is locked.
        if (!isAvailable()) {
            return;
        }

        lockPayMethods();
        keyboardFragment.setInputEnabled(false);

        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        privilegeCardLl.setEnabled(false);
        guiderLl.setEnabled(false);
        alipayBrushFaceIv.setEnabled(false);
        splitBtn.setEnabled(false);
    }

    public void showPointExMoneyDialog(float pointExMoney, BigDecimal usedPointExMoney, BigDecimal canPointExMoney, BigDecimal pointMoneyRemainder, boolean forceFlag, PopPointExMoneyFragment.PointExMoneyCallback callback) {
        // Only one point exchange popup is shown at a time; a second request while one is on top
        // is dropped.
        if (((BaseActivity) getActivity()).topFragment() instanceof PopPointExMoneyFragment) {
            return;
        }
        PopPointExMoneyFragment fragment = PopPointExMoneyFragment.newInstance(pointExMoney);
        fragment.setPayAmount(usedPointExMoney);
        fragment.setMaxAmount(canPointExMoney);
        fragment.setExtraAmount(pointMoneyRemainder);
        fragment.setForceFlag(forceFlag);
        fragment.setCallback(callback);

        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    /**
     * This clears the previous selection and then selects the given views. Passing null only
     * clears. extraViews must be non-null before views are added.
     */
    void setSelectedViews(@Nullable View... views) {
        if (extraViews != null && extraViews.size() > 0) {
            for (View oldView : extraViews) {
                oldView.setSelected(false);
                // Cursor views are tagged "cursor"; their animation is stopped and reset to frame
                // 0 so a deselected cursor stays on a fixed frame.
                if (oldView instanceof ImageView && oldView.getTag() != null && oldView.getTag().equals("cursor")) {
                    Drawable drawable = ((ImageView) oldView).getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        AppLog.i("setSelectedViews 111 stop");
                        ((AnimationDrawable) drawable).stop();
                        ((AnimationDrawable) drawable).selectDrawable(0);
                    }
                }
            }
            extraViews.clear();
            // amountTv is reset only when there was a previous selection. currentCursorIv keeps
            // its old view until a new cursor is passed.
            amountTv = null;
        }

        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setSelected(true);
            extraViews.add(view);

            if (view instanceof TextView) {
                // When several TextViews are passed, the last one becomes the amount target.
                amountTv = (TextView) view;
            }

            // 支付金额栏闪烁的光标
            if (view instanceof ImageView && view.getTag() != null && view.getTag().equals("cursor")) {
                Drawable drawable = ((ImageView) view).getBackground();
                currentCursorIv = (ImageView) view;
                if (drawable instanceof AnimationDrawable) {
                    AppLog.i("setSelectedViews 222 stop");
                    ((AnimationDrawable) drawable).stop();
                    ((AnimationDrawable) drawable).selectDrawable(0);
                }
            }
        }

        // Every new selection marks the next key press as the first input for that field.
        firstInputFlag = true;
    }

    void selectPayMethodAt(int which) {
        if (!isAvailable() || payMethodAdapter == null) {
            return;
        }
        payMethodAdapter.select(which);
    }

    // 显示抹零控制
    public void updateWipeZeroText() {
        // The wipe zero label is hidden unless wiping is enabled, sale mode is 1 and a discount
        // result exists.
        if (!AppSettings.isWipeZeroEnabled() || RamStatic.currentSale.saleMode != 1
                || checkoutData.discountResult == null) {
            wipeZeroTv.setVisibility(View.GONE);
            return;
        }

        wipeZeroTv.setVisibility(View.VISIBLE);

        String txt = getString(R.string.wipe_zero);
        DiscountResult discountResult = checkoutData.discountResult;
        BigDecimal roundingPrice = discountResult.getRounding();
        // The plain wipe zero text stays unless all of these hold, including a non-zero card
        // amount and no pending wipe.
        if (RamStatic.isCloudRoundingEnabled()
                && cardAmount.compareTo(BigDecimal.ZERO) != 0
                && RamStatic.roundingType != RoundingType.NONE
                && AppConfig.pendingWipeCount <= 0
                && RamStatic.userOptionExt != null
                && !TextUtils.isEmpty(RamStatic.userOptionExt.getManualBalanceWipeMode())) {
            // When placing an order the label follows the rounding type; any other type keeps the
            // plain text.
            if (RamStatic.currentSale.isPlaceOrder) {
                if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
                    txt = getString(R.string.wipe_zero_fen) + " " + RoundingHelper.INSTANCE.format(roundingPrice);
                } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                    txt = getString(R.string.wipe_zero_jiao) + " " + RoundingHelper.INSTANCE.format(roundingPrice);
                } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_YUAN) {
                    txt = getString(R.string.wipe_zero_yuan) + " " + RoundingHelper.INSTANCE.format(roundingPrice);
                }
            } else {
                RoundingHelper mgr = RoundingHelper.INSTANCE;
                // Outside order placement, the automatic rounding label shows only when no special
                // rule is active.
                if (mgr.isAutoWipe(discountResult.getDiscountContext()) && !hasSpecialRule) {
                    txt = "自动 " + mgr.format(roundingPrice);
                }
            }
        }

        SpannableString strBuilder = new SpannableString(txt);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray02));
        // The first two characters are grey and the rest red, so txt must be at least two
        // characters long or setSpan throws. Example: "自动 1.50" gives grey "自动" and red " 1.50".
        strBuilder.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (txt.length() > 2) {
            ForegroundColorSpan moneySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_red_v2));
            strBuilder.setSpan(moneySpan, 2, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        wipeZeroTv.setText(strBuilder);
    }

    protected void showOnlinePayDialog(String tag) {
        // A dialog that is already added is reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            String payingText = ResourceHelper.getString(R.string.online_pay_ing);
            loadingDialog = LoadingDialog.create(tag, payingText, 1, 0);
            loadingDialog.show(this);
        }
    }

    void cancelOnlinePayRequest(String tag) {
        // Requests must have been queued under the same prefixed key for cancelAll to reach them.
        String key = tagPrefix + tag;
        requestTags.remove(key);
        ManagerApp.getRequestQueue().cancelAll(key);
    }

    protected void showCancelPaymentDialog() {
        String tag = TAG + "onlinePayCancel";
        String msg = ResourceHelper.getString(R.string.cancel_payment);
        // Both cancel dialogs share one tag and replace the loadingDialog reference without
        // closing the previous dialog.
        loadingDialog = LoadingDialog.create(tag, msg, 1, 3);
        loadingDialog.show(this);
    }

    protected void showCancelDialog() {
        String tag = TAG + "onlinePayCancel";
        String msg = ResourceHelper.getString(R.string.cancel);
        loadingDialog = LoadingDialog.createSimple(tag, msg);
        loadingDialog.show(this);
    }


    void showCheckoutWarningDialog(String tag, String message) {
        WarningDialogFragment fragment = WarningDialogFragment.newInstance(tag, message);
        fragment.setConfirmText(getString(R.string.checkout_direct));
        fragment.setCancelText(getString(R.string.check_again));
        // The dialog cannot be dismissed by back or outside touch, so exactly one of the three
        // callbacks clears or sets isFacePaying.
        fragment.setDialogCancelable(false);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm marks face paying before sending "OK", so the keyboard handler sees the
                // flag when it processes the input.
                isFacePaying = true;
                sendKeyboardInput("OK");
            }

            @Override
            public void onResult(Intent result) {
                isFacePaying = false;
                if (discountChanged) {
                    // 首个支付方式重新按应收金额填入
                    BigDecimal amount = discountAmount;
                    PayItem item = payItems.get(0);
                    // A coupon pay line keeps its amount; any other line is refilled with the
                    // receivable amount before the UI refresh.
                    if (!item.getPayMethod().isCouponPay()) {
                        setPayLineAmount(item, amount);
                        realTakeEt.setText(NumberUtil2.format(amount));
                    }
                    updatePayUI("s3");
                }
            }

            @Override
            public void onCancel() {
                isFacePaying = false;
            }
        });
        fragment.show(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().log(TAG, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + ClickUtil.toLogString(data));
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12356) {
            waitForPayStatus();
            // OnlinePayWaiter is told of the return only while checkout is locked.
            if (isCheckoutLocked) {
                OnlinePayWaiter.onPayReturned(this);
            }

            // RESULT_FIRST_USER means the payment was already made. The ticket is saved and the
            // scanned-code handling below is skipped.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showToast(R.string.presentation_pay_success);
                onActiveScanFinished(payHandler);
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                busy = true;
                // A RESULT_OK result is expected to carry an Intent with the scanned code.
                authCode = data.getStringExtra("code");
                // the scanned code is the one the online pay page charges
                onlinePayCode = authCode;
                AppLogger.getInstance().log(TAG, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", authCode);

                // For group pay, the scanned code is looked up to resolve the real pay method. On
                // success it replaces both the current and the default method and submits on the
                // UI handler. On error, busy and both codes are cleared and the buttons come back.
                if (currentPayMethod.isGroupPay()) {
                    String payMethodCode = authCode;
                    AppLog.debug("xqz", "---------------- onlinePayCode ------ " + payMethodCode);
                    RamStatic.queryPayMethod(payMethodCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String message) {
                            showToast(message);
                            busy = false;
                            cachedCode = null;
                            authCode = null;
                            enableButtons();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod payMethod) {
                            currentPayMethod = payMethod;
                            defaultPayMethod = payMethod;
                            uiHandler.post(() -> submitAfterSuccess());
                        }

                        private void submitAfterSuccess() {
                            startOnlinePay();
                        }
                    });
                } else {
                    uiHandler.post(() -> resetAfterCheckout());
                }
            } else {
                cachedCode = null;
                enableButtons();
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().log(TAG + "PayActivity 回调:" + resultCode);
            // The local pre-order is cleared by default. Only a cancel that carries a response can
            // keep it.
            boolean clearLocalPreOrder = true;
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializableExtra = data.getSerializableExtra("paymentPayResponse");
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) serializableExtra;
                SdkOnlinePayResult sdkOnlinePayResult = paymentPayResponse.getSdkOnlinePayResult();
                applyOnlineResult(sdkOnlinePayResult);
                // A response remark is appended to the existing remark with no separator: "A" plus
                // "B" gives "AB". The delegate receives the merged remark and the force-complete
                // flag only when a remark came back.
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(RamStatic.currentSale.sellingData.remark)) {
                        RamStatic.currentSale.sellingData.remark = paymentPayResponse.getRemark();
                    } else {
                        RamStatic.currentSale.sellingData.remark += paymentPayResponse.getRemark();
                    }
                    if (cashierDelegate != null) {
                        cashierDelegate.setRemark(RamStatic.currentSale.sellingData.remark);
                        cashierDelegate.setForceComplete(paymentPayResponse.isForceComplete());
                    }
                }
                couponRetryable = true;
                // Controls are locked before completion is posted, so no further input arrives in
                // between.
                lockControls();
                // Completion is posted so it runs after onActivityResult returns. isActive is
                // checked because the fragment may be gone by then; in that case the buttons are
                // re-enabled instead.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Serializable serializableExtra = data.getSerializableExtra("paymentPayResponse");
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) serializableExtra;
                    if (paymentPayResponse != null) {
                        clearLocalPreOrder = paymentPayResponse.getClearLocalPreOrder();
                    }
                }
                authCode = null;
                enableButtons();
                initTicketUid();
                closeCheckout(clearLocalPreOrder);

                if (customer != null) {
                    // The customer refresh runs only when a customer is attached, after a 150 ms
                    // delay.
                    ThreadUtil.postDelayed(() -> postCustomerRefresh(), 150L);
                }
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(TAG + "KPayActivity 回调:" + resultCode);
            boolean clearLocalPreOrder = true;
            Serializable serializableExtra = data.getSerializableExtra("KPayResponse");
            KPayResponse kPayResponse = (KPayResponse) serializableExtra;
            if (resultCode == Activity.RESULT_OK) {
                if (cashierDelegate != null) {
                    cashierDelegate.setRemark(RamStatic.currentSale.sellingData.remark);
                    // With a null response, the delegate gets only the remark. With a response,
                    // its query is serialized into extInfo.
                    if (kPayResponse != null) {
                        KPayQuery kPayQuery = kPayResponse.getKPayQuery();
                        String extInfo = JsonUtil.getGson().toJson(kPayQuery);
                        AppLog.info("wtv---->extInfo = " + extInfo);
                        cashierDelegate.getPayResult().setExtInfo(extInfo);
                        // The external order number prefers transactionNo and falls back to refNo
                        // when it is empty.
                        if (TextUtils.isEmpty(kPayQuery.getTransactionNo())) {
                            cashierDelegate.getPayResult().setExternalOrderNo(kPayQuery.getRefNo());
                        } else {
                            cashierDelegate.getPayResult().setExternalOrderNo(kPayQuery.getTransactionNo());
                        }
                        cashierDelegate.getPayResult().setLocalOrderNo(kPayQuery.getOutTradeNO());
                    }
                }


                couponRetryable = true;
                lockControls();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (kPayResponse != null) {
                        clearLocalPreOrder = kPayResponse.getClearLocalPreOrder();
                    }
                }
                authCode = null;
                enableButtons();
                initTicketUid();
                closeCheckout(clearLocalPreOrder);

            }
        } else if (requestCode == 12357) {
            if (isCheckoutLocked) {
                OnlinePayWaiter.onPayReturned(this);
                // A cancel while checkout is locked also returns to page 0, posted to the main
                // handler.
                if (resultCode == Activity.RESULT_CANCELED) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSelectedIndex(0);
                        }
                    });
                }
            }

            // Only RESULT_FIRST_USER counts as paid here. Any other result cancels the pending
            // online pay request.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showToast(R.string.presentation_pay_success);
                onActiveScanFinished(payHandler);
                waitForPayStatus();
            } else {
                cancelOnlinePayRequest("waitOnlinePayStatus");
            }
        } else if (requestCode == 8668) {
            AppLogger.getInstance().log(TAG + "WaitSwingCardActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                CardPayResult cardPayResult = (CardPayResult) data.getSerializableExtra("cardPaySuccess");
                if (cardPayResult == null) {
                    return;
                }
                StringBuffer onlinePayMsg = new StringBuffer();
                // The card number prefix is added only when a card number exists. The order number
                // is always written, and it replaces the remark.
                if (StringUtils.isNotEmpty(cardPayResult.getCardNo())) {
                    onlinePayMsg.append("卡号：" + cardPayResult.getCardNo() + ",");
                }
                onlinePayMsg.append("订单编号:").append(cardPayResult.getOrderNo());
                RamStatic.currentSale.sellingData.remark = onlinePayMsg.toString();
                // A uid of 0 means the card result supplied none, so a new one is generated.
                if (cardPayResult.getUid() != 0L) {
                    RamStatic.cashierData.uid = cardPayResult.getUid();
                } else {
                    RamStatic.cashierData.uid = NumberUtil2.generateUid();
                }
                cardTradeNo = cardPayResult.getTradeNo();

                lockControls();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            FragmentNavigator.completePay(PayFragment.this);
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收银界面，收银界面被销毁");
                            enableButtons();
                        }
                    }
                });
            }
        } else if (requestCode == 16841) {
            AppLog.info("resultCode = " + resultCode);
            // A null Intent only resets the ticket uid. No buttons are re-enabled and nothing else
            // is read.
            if (data == null) {
                AppLogger.getInstance().log(TAG, "SDK支付异常data=null");
                initTicketUid();
                return;
            }

            PayEquipmentResult payResult = (PayEquipmentResult) data.getSerializableExtra("payResultData");

            AppLogger.getInstance().logInfo("返回星海收银界面，payResultCode=" + payMethodIndex);
            if (resultCode == Activity.RESULT_OK) {
                payMethodIndex = payResult.getResultCode();
                // Result code 0 shows the success toast. Any other code shows the returned
                // message, or the unconfirmed warning when there is none. Either way the flow
                // continues to completion.
                if (payMethodIndex == 0) {
                    showToast(R.string.pay_success);
                } else {
                    String resultMsg = payResult.getMessage();
                    if (resultMsg != null) {
                        showToast(resultMsg);
                    } else {
                        showToast(R.string.order_pay_unconfirm_warning);
                    }
                }


                cashPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                // The in-progress flag is cleared as soon as the device returns OK.
                PaymentCache.setPayInProgress(false);
                thirdPartyPayments = payResult.getThirdPartyPayments();
                if (CollectionUtil.isNotEmpty(thirdPartyPayments)) {
                    if (AppConfig.appType.equals("landiERP")) {
                        thirdPartyPayments.get(0).getSn();
                    }

                    String thirdPayUid;
                    // For tyro the reference is empty, so an existing remark only gains "()".
                    if (AppConfig.appType.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        String payUid = thirdPartyPayments.get(0).getPayUid();
                        String platformPaymentNo = getString(R.string.platform_payment_no);
                        // pax and kybiopos use a fixed "Trace No.:" prefix. Other types use the
                        // localized platform payment label. reserve2, when present, follows after
                        // ", ".
                        thirdPayUid = (AppConfig.appType.equals("pax") || AppConfig.appType.equals("kybiopos") ? "Trace No.:" : platformPaymentNo) + payUid;

                        String reserve2 = thirdPartyPayments.get(0).getReserve2();
                        if (StringUtils.isNotEmpty(reserve2)) {
                            thirdPayUid = thirdPayUid + ", " + reserve2;
                        }
                    }

                    AppLog.debug("xqz", "thirdPayUid >>> " + thirdPayUid);

                    // The third-party reference goes into the remark, in parentheses after any
                    // existing text. For example, remark "A" and "Trace No.:123" give "A(Trace
                    // No.:123)". With a null remark, the reference alone becomes the remark.
                    RamStatic.currentSale.sellingData.remark = ((RamStatic.currentSale.sellingData.remark != null) ? (RamStatic.currentSale.sellingData.remark + "(" + thirdPayUid + ")") : thirdPayUid);
                }

                // Surcharge and tip overwrite minAmount and changeDisplayAmount only when the
                // result supplies them. Otherwise the earlier values stay.
                BigDecimal tmpSurchargeAmount = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                if (tmpSurchargeAmount != null) {
                    minAmount = tmpSurchargeAmount;
                }
                couponRetryable = true;
                AppLogger.getInstance().log(TAG, "SDK支付成功返回...");

                BigDecimal tipAmount = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (tipAmount != null) {
                    changeDisplayAmount = tipAmount;
                }
                lockControls();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isActive()) {
                            // A false return from completePay clears isNeedReward. An inactive
                            // fragment clears it too.
                            if (!FragmentNavigator.completePay(PayFragment.this)) {
                                isNeedReward = false;
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收银界面，收银界面被销毁");
                            enableButtons();
                            isNeedReward = false;
                        }
                    }
                });
            } else {
                // On failure, the device message is shown in a dialog and the ticket uid is reset
                // for a new attempt.
                AppLogger.getInstance().log(TAG, "SDK支付失败=" + payResult.getMessage());
                WarningDialogFragment.newInstance(payResult.getMessage()).show(this);
                initTicketUid();
            }
        } else if (requestCode == 22222) {
            // In compact mode, the hideNumber flag overrides the number-visibility settings.
            if (ConfigUtil.isCompactMode() && RamStatic.cashierData.hideNumber) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(AppConfig.numberEnabled && !AppConfig.numberHidden ? View.VISIBLE : View.GONE);
            }

            updateDeliveryVisibility();
            // Discount and point-pay permissions are re-read from AppConfig each time this result
            // returns.
            allowDiscount = !AppConfig.discountDisabled;
            allowPointPay = !AppConfig.pointPayDisabled;
            showOrderNumber();
            updateStartNumberView();
            updateWipeZeroText();
        } else if (requestCode == 22223) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("OUT_CUSTOMER");
                checkoutData.outerCustomer = (OuterCustomer) serializable;
                if (checkoutData.outerCustomer != null) {
                    // outerCustomerSelected is only ever set true here. A null customer clears the
                    // icon but not the flag.
                    outerCustomerSelected = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }

                OutCustomerHelper.onOuterCustomerSelected(this);
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("OUT_CUSTOMER");
                WanYouCustomerResponseData wanYouCustomerResponseData = (WanYouCustomerResponseData) serializable;
                PaymentCache.setWanYouCustomer(wanYouCustomerResponseData);

                if (wanYouCustomerResponseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                serializable = data.getSerializableExtra("OUT_COUPON");
                WanYouCouponResponseData couponResponseData = (WanYouCouponResponseData) serializable;
                if (couponResponseData != null) {
                    // 2 折扣率，其它按直接减免金额处理
                    if (couponResponseData.getCouponType() == 2) {
                        // discountType 1 pairs with a rate in checkoutData.discount and a null
                        // adjustedAmount. discountType 0 pairs with discount fixed at HUNDRED and
                        // the price carried in adjustedAmount.
                        discountType = 1;
                        // Type 2 coupons carry a rate that is scaled by HUNDRED and then rounded.
                        // For example, 0.85 becomes 85, which goes into both the discount field
                        // and checkoutData.discount.
                        couponAmount = NumberUtil2.toBigDecimal(couponResponseData.getDiscount()).multiply(NumberUtil2.HUNDRED);
                        couponAmount = ClickUtil.convertDiscount(couponAmount);
                        discountEt.setText(NumberUtil2.format(couponAmount));
                        checkoutData.customAmount = null;
                        checkoutData.discount = couponAmount;
                        checkoutData.payPoint = BigDecimal.ZERO;

                        AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);

                        refreshPaymentState();
                    } else {
                        discountType = 0;
                        checkoutData.discount = NumberUtil2.HUNDRED;
                        BigDecimal money = NumberUtil2.toBigDecimal(couponResponseData.getDiscount());
                        // The amount after the coupon is clamped at zero. For example,
                        // originalAmount 50 with a 60 coupon gives 0, not -10.
                        if (originalAmount.subtract(money).signum() >= 0) {
                            discountAmount = originalAmount.subtract(money);
                        } else {
                            discountAmount = BigDecimal.ZERO;
                        }
                        afterAmountTv.setText(NumberUtil2.format(discountAmount));

                        // Fixed-amount path: the coupon value is the share of the card amount that
                        // remains after the pending amount, scaled by the discount (HUNDRED), at 9
                        // decimals with HALF_EVEN. For example, with discountAmount 80,
                        // pendingAmount 0, cardAmount 100 and discount 100, couponAmount is
                        // 80.000000000.
                        couponAmount = discountAmount.subtract(pendingAmount).multiply(checkoutData.discount).divide(cardAmount, 9, RoundingMode.HALF_EVEN);

                        // adjustedAmount is set only when the price actually changed, so a coupon
                        // worth 0 leaves it null.
                        if (discountAmount.compareTo(originalAmount) != 0) {
                            checkoutData.customAmount = discountAmount;
                        } else {
                            checkoutData.customAmount = null;
                        }
                        checkoutData.payPoint = BigDecimal.ZERO;
                        refreshPaymentState();
                    }
                } else {
                    // Without a coupon, an existing WanYou customer resets the discount to HUNDRED
                    // in rate mode. Without a customer, the amounts are left as they were.
                    if (PaymentCache.getWanYouCustomer() != null) {
                        discountType = 1;
                        couponAmount = NumberUtil2.HUNDRED;
                        discountEt.setText(NumberUtil2.format(couponAmount));
                        checkoutData.customAmount = null;
                        checkoutData.discount = couponAmount;
                        checkoutData.payPoint = BigDecimal.ZERO;

                        AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);

                        refreshPaymentState();
                    }
                }

                // The coupon is stored even when it is null, replacing any earlier one.
                PaymentCache.setWanYouCoupon(couponResponseData);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("outCustomer");
                palmLifeCustomer = (PalmLifeCustomer) serializable;
                serializable = data.getSerializableExtra("outData");
                palmLifeUploadResponse = (PalmLifeUploadOrderResponse) serializable;
                if (palmLifeCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                // A palm-life customer switches to the fixed-amount mode. Without one, the
                // discount resets to HUNDRED in rate mode.
                if (palmLifeCustomer != null) {
                    discountType = 0;
                    BigDecimal t = NumberUtil2.HUNDRED;
                    checkoutData.discount = t;
                    BigDecimal money = new BigDecimal(palmLifeUploadResponse.getMemberPayMoney());
                    if (money.signum() != 0) {
                        // memberPayMoney is divided by HUNDRED, so 1250 becomes 12.5. Division by
                        // 100 always terminates, so this unscaled divide cannot throw for a
                        // non-terminating result.
                        money = money.divide(t);
                    }
                    money = money.add(BigDecimal.ZERO);
                    discountAmount = money;
                    afterAmountTv.setText(NumberUtil2.format(money));

                    if (cardAmount.signum() != 0) {
                        // Same formula as the fixed-amount coupon path. A zero cardAmount skips
                        // the division and leaves couponAmount at the discount value (HUNDRED).
                        couponAmount = discountAmount.subtract(pendingAmount).multiply(checkoutData.discount).divide(cardAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        couponAmount = checkoutData.discount;
                    }

                    if (discountAmount.compareTo(originalAmount) != 0) {
                        checkoutData.customAmount = discountAmount;
                    } else {
                        checkoutData.customAmount = null;
                    }
                    checkoutData.payPoint = BigDecimal.ZERO;
                    refreshPaymentState();
                } else {
                    discountType = 1;
                    couponAmount = NumberUtil2.HUNDRED;
                    discountEt.setText(NumberUtil2.format(couponAmount));
                    checkoutData.customAmount = null;
                    checkoutData.discount = couponAmount;
                    checkoutData.payPoint = BigDecimal.ZERO;

                    AppLog.info("sellingData.payPoint = " + checkoutData.payPoint);
                    refreshPaymentState();
                }
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("adyenPayResponse");
                SdkTicketPayment payResp = (SdkTicketPayment) serializable;
                AdyenOrderDO adyenOrderDO = payResp.getAdyenOrderDO();
                localOrderNo = adyenOrderDO.getAdyenOrderNo();
                // The surcharge is applied before the online result is handed to the delegate.
                PayDialogs.applySurcharge(this, adyenOrderDO.getSurchargeAmount());

                if (cashierDelegate != null) {
                    SdkOnlinePayResult sdkOnlinePayResult = new SdkOnlinePayResult();
                    sdkOnlinePayResult.setPaymentCode(payResp.getPayMethodCode());
                    sdkOnlinePayResult.setLocalOrderNo(payResp.getLocalOrderNo());
                    sdkOnlinePayResult.setExternalOrderNo(payResp.getExternalOrderNo());
                    sdkOnlinePayResult.setCouponFee(payResp.getCouponFee());
                    cashierDelegate.setOnlinePayResult(sdkOnlinePayResult, payResp.getPayMethodCode());
                    // The current payment is added to the delegate only when one exists.
                    if (currentPayment != null) {
                        cashierDelegate.addPayment(currentPayment);
                    }
                }

                couponRetryable = true;
                lockControls();
                uiHandler.post(() -> onAdyenReturn());

                // The pay result event is posted only when AppConfig.postAdyenPayResult is set,
                // and after completion has been queued.
                if (AppConfig.postAdyenPayResult) {
                    BusProvider.getInstance().post(new PayResultEvent(adyenOrderDO.getPayRes()));
                }
            } else {
                // On a non-OK result, the adyenPayDel extra decides whether the local pre-order is
                // cleared. It defaults to keeping it.
                boolean clearLocalPreOrder = data.getBooleanExtra("adyenPayDel", false);
                closeCheckout(clearLocalPreOrder);

                enableButtons();
                initTicketUid();

                // Order identifiers and the auth code are cleared so the next attempt starts
                // without the failed order's numbers.
                localOrderNo = null;
                externalOrderNo = null;
                checkoutTag = null;
                authCode = null;
            }
        }
    }

    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        // The event bus is shared, so results whose tag differs from this fragment's tag are
        // ignored.
        if (!TextUtils.equals(TAG, event.tag)) {
            return;
        }

        switch (event.type) {
            // Type -1 drops the customer together with the auth code, re-enables the buttons and
            // starts a fresh ticket uid before the coupon selection is reset.
            case -1: {
                customerLoaded = false;
                customer = null;
                authCode = null;
                enableButtons();

                initTicketUid();
                resetCouponSelection();

                break;
            }

            // Type 0 clears only the customer and the coupons; the auth code and the ticket uid
            // stay as they are.
            case 0:
                customer = null;
                resetCouponSelection();

                break;

            case 1:
                PrivilegeCardHelper.onCustomerFound(this);
                // Only the first privilege card of the current sale is taken. With an empty list,
                // privilegeCard keeps whatever it held before.
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.selectedPrivilegeCards)) {
                    privilegeCard = RamStatic.currentSale.sellingData.selectedPrivilegeCards.get(0);
                }
                break;

            default:
                break;
        }

        // True only for type 1 with a customer amount. It decides at the end whether clearPayState
        // runs.
        boolean customerPayed = event.type == 1 && event.customerPayMoney != null;
        int index;
        if (customerPayed) {
            PaymentCache.prepareCustomerPay(this);
            SdkCustomerPayMethod onlinePay = null;
            index = -1;
            // The first method with code 2 wins. Its position in customerPayMethods is stored in
            // the new line as its index.
            for (int i = 0; i < customerPayMethods.size(); ++i) {
                SdkCustomerPayMethod pay = customerPayMethods.get(i);
                if (pay.getCode() == 2) {
                    onlinePay = pay;
                    index = i;
                    break;
                }
            }

            // If no code-2 method exists, nothing is added, but customerPayed stays true, so the
            // existing lines are not cleared.
            if (onlinePay != null) {
                // With no online amount the customer line becomes the only line. Otherwise the
                // first line is rewritten to the online amount and the customer line is appended
                // after it, giving two lines. This branch needs payItems to hold at least one
                // line, or get(0) throws.
                if (event.onlinePayMoney == null) {
                    payItems.clear();
                } else {
                    // modify the amount
                    PayItem payLine = payItems.get(0);
                    setPayLineAmount(payLine, event.onlinePayMoney);
                }

                PayItem customerPayLine = new PayItem(onlinePay, event.customerPayMoney, index);
                payItems.add(customerPayLine);
            }
        }

        // no amounts returned with the customer: pay with the cash method
        if (event.type == 1 && event.customerPayMoney == null && event.onlinePayMoney == null) {
            // The first method with code 1 is used. All lines are replaced by a single zero-amount
            // line of that method.
            SdkCustomerPayMethod cashMethod = null;
            index = -1;
            for (int i = 0; i < customerPayMethods.size(); ++i) {
                SdkCustomerPayMethod pay = customerPayMethods.get(i);
                if (pay.getCode() == 1) {
                    cashMethod = pay;
                    index = i;
                    break;
                }

            }

            if (cashMethod != null) {
                payItems.clear();
                PayItem cashLine = new PayItem(cashMethod, BigDecimal.ZERO, index);
                payItems.add(cashLine);
                // Marked as paid so the fresh cash line survives the clearPayState call below.
                // Without a code-1 method, clearPayState still runs.
                customerPayed = true;
            }
        }

        // Validation runs before the amounts and coupon views are refreshed, and pay state is
        // cleared last, after the UI reflects the new customer.
        validatePayState();

        refreshPaymentState();
        updateCouponUI();

        if (!customerPayed) {
            clearPayState();
        }
    }

    @OnClick({2131362194, 2131363952, 2131363354, 2131363655, 2131363349, 2131365829, 2131363876, 2131365212,
            2131365217, 2131362769, 2131362864, 2131362902, 2131361967, 2131364963, 2131363181, 2131363199, 2131363198,
            2131363465, 2131365514, 2131365127, 2131362001, 2131365128, 2131364885, 2131365438, 2131364756, 2131365576,
            2131365577, 2131365570, 2131366564, 2131367065, 2131367509, 2131365421, 2131367340, 2131363134})
    public void onClick(View view) {
        // Clicks while the fragment is inactive are dropped unless forceOperate is set.
        if (!isActive() && !forceOperate) {
            return;
        }

        AppLogger.log(TAG, "onClick: " + PosUtilKt.getResourceEntryName(view));
        switch (view.getId()) {
            case R.id.delivery_current_tv:
                // Acts only when switching to a different delivery type, so re-tapping the current
                // one does not apply the service fee again. The code written to checkoutData is 1
                // for current, 2 for take and 3 for send.
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(true);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(false);
                    // The service fee is left alone while autoSubmit is set.
                    if (!autoSubmit) {
                        applyServiceFee();
                    }
                    checkoutData.deliveryTypeCode = 1;
                }
                break;
            case R.id.split_btn:
                splitPay();
                break;
            case R.id.combine_pay_ll:
                combinePayCb.performClick();
                break;
            case R.id.delivery_take_tv:
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(true);
                    deliverySendTv.setSelected(false);

                    if (!autoSubmit) {
                        applyServiceFee();
                    }

                    checkoutData.deliveryTypeCode = 2;
                }
                break;
            case R.id.delivery_send_tv:
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(true);

                    if (!autoSubmit) {
                        applyServiceFee();
                    }

                    checkoutData.deliveryTypeCode = 3;
                }
                break;
            case R.id.prepay_amount_tv:
                // Editing the prepay amount is refused in prepay mode when prepaid is enabled. The
                // message depends on whether deliveryTypeId is above zero.
                if (prepayMode && isPrepaidEnabled) {
                    showToast(deliveryTypeId > 0L ? R.string.delivery_type_cant_discount_price : R.string.replace_type_cant_discount_price);
                    return;
                }
                discountType = 7;
                setSelectedViews(prepayAmountTv, prepayAmountCursor);
                break;
            case R.id.coupon_btn:
            case R.id.coupon_tv:
                // Coupons are blocked for sale kind 2 when ConfigUtil reports limited support.
                if (RamStatic.currentSale.saleMode == 2 && ConfigUtil.isLimitedSupport()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }
                CouponSelectHelper.showCouponSelectDialog((BaseActivity) requireActivity(), 1, couponSelectListener, cardTradeNo);
                break;
            case R.id.debt_repayment_ll:
                discountType = 8;
                setSelectedViews(debtRepaymentEt, debtRepaymentCursor);
                break;
            case R.id.pay_method_1_ll:
                Logger.info("pay_method_1_ll");
                // A card-pay method on the first line opens the method picker instead of the
                // amount input.
                if (!CollectionUtil.isEmpty(payItems)) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = payItems.get(0).getPayMethod();
                    if (sdkCustomerPayMethod != null && sdkCustomerPayMethod.isCardPay()) {
                        pickPayMethod(sdkCustomerPayMethod);
                        return;
                    }
                }

                discountType = 3;
                setSelectedViews(payMethod1Et, payMethod1Cursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    // The child at index 1 of the pay row is kept in couponPayLl before the
                    // coupon-pay view is shown for this line's method code.
                    couponPayLl = (LinearLayout) first_pay_ll.getChildAt(1);
                    CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                }
                break;
            case R.id.pay_method_2_ll:
                // The second row reacts to a card or coupon method only when a second pay line
                // exists.
                if (payItems.size() > 1) {
                    SdkCustomerPayMethod sdkCustomerPayMethod1 = payItems.get(1).getPayMethod();
                    if (sdkCustomerPayMethod1 != null && sdkCustomerPayMethod1.isCardPay()) {
                        pickPayMethod(sdkCustomerPayMethod1);
                        return;
                    }
                }
                discountType = 4;
                setSelectedViews(payMethod2Et, payMethod2Cursor);

                if (payItems.size() > 1 && payItems.get(1).getPayMethod().isCouponPay()) {
                    couponPayLl = (LinearLayout) second_pay_ll.getChildAt(1);
                    CouponPayHelper.showCouponPay(this, payItems.get(1).getPayMethod().getCode());
                }
                break;

            case R.id.real_take_ll:
                Logger.info("real_take_ll");
                if (!CollectionUtil.isEmpty(payItems)) {
                    SdkCustomerPayMethod payMethod = payItems.get(0).getPayMethod();
                    if (payMethod != null && payMethod.isCardPay()) {
                        pickPayMethod(payMethod);
                        return;
                    }
                }

                // The single-pay field edits the first pay line, so it shares input mode 3 with
                // the first pay method row.
                discountType = 3;
                setSelectedViews(realTakeEt, realTakeCursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    // Android's getChildAt returns null for a missing child. The coupon-pay view
                    // is only shown when the row has a second child.
                    if ((couponPayLl = (LinearLayout) singlePayLl.getChildAt(1)) != null) {
                        CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                    }
                }
                break;
            case R.id.number_ll:
                setSelectedViews(numberTv, numberCursor);
                discountType = 5;
                break;

            case R.id.discount_tv:
            case R.id.free_order_tv:
                // While discounts are locked the tap is ignored. A message appears only for
                // appointments; otherwise the return is silent.
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.hasAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                // Both buttons use the current sub-mode. The after-amount row forces 1 and the
                // switch button forces 0.
                authorizeAndPay(discountSubMode);
                break;
            case R.id.after_amount_ll:
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.hasAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }

                authorizeAndPay(1);
                break;
            case R.id.discount_switch_btn:
                if (BytesEncoder.isDiscountLocked(this)) {
                    if (checkoutState.hasAppointment) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                authorizeAndPay(0);
                break;
            case R.id.back_tv:
                // The normal back path runs only when handleBackAfterCheckout returns false. A
                // selected coupon posts a sale event of type 3 before leaving, so the coupon has
                // to be chosen again.
                if (!backAfterCheckout()) {
                    if (couponSelected) {
                        showToast(R.string.re_select_coupon_warning);
                        SaleEvent event = new SaleEvent();
                        event.setType(3);
                        BusProvider.getInstance().post(event);
                    }

                    getActivity().onBackPressed();
                }
                break;
            case R.id.guider_ll:
                selectGuider();
                break;
            case R.id.privilege_card_clear_ib:
                PrivilegeCardHelper.clearPrivilegeCard(this);
                break;
            case R.id.privilege_card_ll:
            case R.id.privilege_card_operate_ll:
                PrivilegeCardHelper.selectPrivilegeCard(this);

                break;
            case R.id.out_customer_iv:
                OutCustomerHelper.showOutCustomer(this, checkoutData.outerCustomer);

                break;
            case R.id.out_customer_iv2: {
                // PalmLife app types open their own customer screen, and request code 12307
                // identifies that result. Wanyouhaima requires wanyouConfig. Every other type
                // falls through to the coupon/customer screen with request code 12306.
                if (AppConfig.appType.equals("palmLife") || AppConfig.appType.equals("palmLifeSx")) {
                    Intent customerAuthIntent = new Intent(getActivity(), PalmLifeCustomerActivity.class);
                    customerAuthIntent.putExtra("outCustomer", palmLifeCustomer);
                    customerAuthIntent.putExtra("outData", palmLifeUploadResponse);
                    startActivityForResult(customerAuthIntent, 12307);
                    return;
                } else if (AppConfig.appType.equals("Wanyouhaima") && AppConfig.partnerConfig == null) {
                    showToast(R.string.wanyou_config_error);
                    return;
                }

                Intent customerAuthIntent = new Intent(getActivity(), WanYouCustomerOrCouponActivity.class);
                customerAuthIntent.putExtra("OUT_COUPON", PaymentCache.getOutCoupon());
                customerAuthIntent.putExtra("OUT_CUSTOMER", PaymentCache.getOutCustomer());
                startActivityForResult(customerAuthIntent, 12306);
                break;
            }
            case R.id.ex_point_ll:
                // Points can be exchanged only when maxPoint is above zero and PointUtil currently
                // allows it. Each case has its own message.
                if (maxPoint.compareTo(BigDecimal.ZERO) > 0) {
                    Logger.info("ex_point_ll maxPoint = " + maxPoint);
                    if (PointUtil.canExchangePoint()) {
                        checkPointExMoney();
                    } else {
                        showToast(R.string.can_not_exchange_point_now);
                    }
                } else {
                    showToast(R.string.this_order_can_not_use_point);
                }
                break;
            case R.id.tip_btn:
                TipHelper.showTip(this);
                break;
            case R.id.use_coupon_tv:
                UseCouponHelper.useCoupon(this);
                break;
            case R.id.wipe_zero_tv:
                showWipeZeroPopup(wipeZeroTv);

                break;
            case R.id.print_ll: {
                // The whole row toggles the checkbox. The new state is also kept in checkedState.
                checkedState = !printCb.isChecked();
                printCb.setChecked(checkedState);
            }
            break;
            case R.id.help_tv:
                startActivityForResult(new Intent(getActivity(), PaySettingActivity.class), 22222);
                break;

            case R.id.more_operation_tv:
                showMoreOperationPopup();
                break;
            case R.id.pre_ticket_print_tv:
                printPreTicket();
                break;
            case R.id.no_need_reward_point_ll:
                notNeedRewardPointCb.setChecked(!notNeedRewardPointCb.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A null view is returned when the view was already destroyed or checkout is blocked, and
        // no state below is touched.
        if (isRemoving()) {
            return null;
        }

        if (RamStatic.isCheckoutBlocked()) {
            return null;
        }

        // This stores the calling thread's running time, not wall-clock time.
        creationBlocked = SystemClock.currentThreadTimeMillis();

        rootView = inflater.inflate(R.layout.fragment_pay_new, group, false);
        unbinder = ButterKnife.bind(this, rootView);

        initViews();

        AppLogger.getInstance().record(TAG, "打开收银页面" + this.toString());
        // Payment and cache state are reset before the arguments are read, so nothing from a
        // previous checkout leaks in.
        PaymentCache.reset();
        CheckoutCache.clear();
        if (getArguments() != null) {
            autoSubmit = getArguments().getBoolean("isFromTakeout");
            couponCode = getArguments().getString("webOrderNo");
            customerLabel = getArguments().getString("sourceRemark");
            payMethodCode = getArguments().getString("webReservationTime");
            pendingAmount2 = (BigDecimal) getArguments().getSerializable("shippingFee");
            lastInputCode = getArguments().getString("webInStoreTime");
            deliveryAddress = getArguments().getString("daySeq");
            // A missing delivery type keeps the current webDeliveryType.
            SdkTicketDeliveryType deliveryType = (SdkTicketDeliveryType) getArguments().getSerializable("webDeliveryType");
            if (deliveryType != null) {
                this.deliveryType = deliveryType;
            }
            prepayMode = getArguments().getBoolean("receiveTheDeposit");
            isBookingMode = getArguments().getBoolean("hidePromotionEntrance");
            customPayMethods = (List<SdkCustomerPayMethod>) getArguments().getSerializable("customPayMethods");
            this.currentTradeNo = getArguments().getString("backTvName");


            // Auto-submit and booking orders hide the discount area and make the after-amount row
            // unclickable.
            if (autoSubmit || isBookingMode) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountLl.setClickable(false);
            }


            isPrepaidEnabled = getArguments().getBoolean("needFullPay");
            prepayAmount = (BigDecimal) getArguments().getSerializable("prepayAmount");
            // If no prepay amount is passed, the current sale's deposit is used. maxPrepaidAmount
            // is pinned to this starting value.
            if (prepayAmount == null) {
                prepayAmount = (RamStatic.currentSale.sellingData.prepayPayment == null ? BigDecimal.ZERO : RamStatic.currentSale.sellingData.prepayPayment.getAmount());
            }
            maxPrepaidAmount = prepayAmount;
            deliveryTypeId = getArguments().getLong("appointmentUid");
            isCustomerAttached = getArguments().getBoolean("isFromDianDanAndShouYin");

            if (prepayMode) {
                funLl.setVisibility(View.GONE);
                if (!ConfigUtil.showDepositDiscount()) {
                    discountCouponLl.setVisibility(View.GONE);
                }
                helpTv.setVisibility(View.GONE);
                printLl.setVisibility(View.GONE);
                // INVISIBLE keeps the row's space in the layout, whereas GONE would not.
                if (shouldShowCombinePay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }

            }

            hasSaleItems = CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.salingPlus);
        }

        initTicketUid();
        buildTicketCode();
        initData();

        keyboardFragment = new CheckoutKeyboardFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // The title prefers the passed trade number, then the deposit text, then refund or
        // checkout.
        if (!TextUtils.isEmpty(currentTradeNo)) {
            backTv.setText(currentTradeNo);
        } else if (prepayMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(refund ? R.string.return_goods : R.string.check_out);
        }


        // The guider row shows only with more than one guider and businessType other than 4. The
        // first guider's name is preset.
        if (RamStatic.sdkGuiders.size() > 1 && AppConfig.businessType != 4) {
            guiderTv.setText(RamStatic.sdkGuiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        // A guider already on the sale overrides the list, so the default guider load below is
        // skipped.
        if (RamStatic.currentSale.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(RamStatic.currentSale.sellingData.guider);
            showGuiderNames();
        }

        showOrderNumber();

        if (ConfigUtil.checkHideNumber() && RamStatic.currentSale.numberHidden) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(AppConfig.numberEnabled && !AppConfig.numberDisabled ? View.VISIBLE : View.GONE);
        }

        // A locked number keeps the row visible but disabled.
        if (checkoutState.numberLocked) {
            numberLl.setEnabled(false);
        }

        if (hasSpecialRule) {
            boolean flag = true;
            // Discount switching and the after-amount row are disabled only when both the discount
            // and promotion lists are non-empty.
            if (checkoutData.saleProducts.size() == 0 || checkoutData.returnProducts.size() == 0) {
                flag = false;
            }
            discountSwitchBtn.setEnabled(!flag);
            afterAmountLl.setClickable(!flag);
        }

        // Method list priority is methods passed in the arguments first, then the "tyro" list,
        // which is restricted to -501 only in prepay mode, then the general list. In special-rule
        // mode the flag passed is whether the total exceeds the payable amount rather than refund.
        if (CollectionUtil.isNotEmpty(customPayMethods)) {
            customerPayMethods = customPayMethods;
        } else if ("tyro".equals(AppConfig.company)) {
            ArrayList<Integer> codes = null;
            if(prepayMode) {
                codes = new ArrayList<>();
                codes.add(-501);
            }
            customerPayMethods = RamStatic.getPayMethodsWithCodes(refund, codes);
        } else {
            customerPayMethods = RamStatic.getPayments(hasSpecialRule ? (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) : refund);
        }
        customerPayMethods = filterPayMethods(customerPayMethods);

        if (ConfigUtil.useEmployeeTitle()) {
            guider_str_tv.setText(R.string.employee);
        }

        AppLog.i("payFragment onCreateView");

        // This runs after filterPayMethods, so the single -2009 method replaces the whole list and
        // is never filtered out.
        if (PayMethodMode.isSingleMethodOnly()) {
            customerPayMethods.clear();
            customerPayMethods.add(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009));
        }

        payMethodAdapter = new PayMethodAdapter(customerPayMethods, new PayMethodAdapter.OnPayMethodClickListener() {
            private int lastPayItemCount = 1;

            // A null subject clears the debt subject on both the fragment and checkoutData and
            // falls back to the default method. A chosen subject is stored as two separate deep
            // copies, so the two never share one object.
            private void onDebtSubjectSelected(PersonDebtSubject subject) {
                if (subject == null) {
                    debtSubject = null;
                    checkoutData.personDebtSubject = null;
                    selectDefaultPayMethod();

                } else {
                    debtSubject = subject.deepCopy();
                    checkoutData.personDebtSubject = debtSubject.deepCopy();
                }


            }

            // Returning false rejects the click. Cash input, the reward flow and loading all block
            // method changes.
            @Override
            public boolean onItemClick(final int position) {
                if (cashInput) {
                    return false;
                }

                if (isNeedReward) {
                    return false;
                }

                if (isPayFragmentLoading()) {
                    return false;
                }

                SdkCustomerPayMethod method = customerPayMethods.get(position);

                AppLogger.getInstance().record(TAG, "点击支付方式=", method.getCode());
                // Point pay is refused for deposits and appointments before any state is reset.
                if (method.isPointPay()) {
                    if (prepayMode) {
                        //预付款
                        showToast(R.string.deposit_can_not_use_customer_point);
                        return false;
                    }

                    if (checkoutState.hasAppointment) {
                        showToast(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }
                customerLoaded = false;
                payMethodIndex = 0;

                updatePayUI("s2");

                // This records how many pay lines existed before the adapter applies the click.
                // afterItemClick compares it with 2 to tell re-picking both methods from adding a
                // second one.
                lastPayItemCount = payItems.size();

                isFacePaying = false;
                // With nothing left to exchange and the sale already stored under saleKey, the
                // click is accepted without any method-specific handling.
                if (exchangeAmount.signum() == 0 && SaleQuery.query(checkoutState.externalOrderNo) != null) {
                    return true;
                }
                if (method.getCode() == 2 || method.getCode() == 19) {
                    if (checkoutData.sdkCustomer == null) {
                        // Codes 2 and 19 need a customer first. Quick search is offered only for
                        // the method at position 0 and when the setting is on.
                        if(position==0&& AppSettings.useQuickCustomerSearch()){
                            Navigator.openCustomerSearch((BaseActivity) getActivity());
                        }else {
                            Navigator.openCustomerSearch((BaseActivity) getActivity());
                        }
                    } else {
                        if (method.getCode() == 19) {
                            activePayRow = position;
                            // In combine mode the pay-code flow starts only if no line already
                            // uses code 19, so it never starts twice.
                            if (combinePayCb.isChecked()) {
                                boolean hasPayMethod19 = false;
                                for (PayItem payItem : payItems) {
                                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getCode() == 19) {
                                        hasPayMethod19 = true;
                                    }
                                }
                                if (!hasPayMethod19) {
                                    PayStateHelper.startPayCode(PayFragment.this);
                                }
                            } else {
                                PayStateHelper.startPayCode(PayFragment.this);
                            }
                        } else {
                            if (!combinePayCb.isChecked()) {
                                isFacePaying = true;
                            }
                        }
                    }
                } else if (method.getCode() == 48) {
                    // Code 48 acts as a toggle. When prepaid card costs are already chosen, they
                    // are cleared and the fee recalculated. Otherwise the prepaid card flow opens.
                    // Both paths return false.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        isFromCoupon = false;
                        prepaidAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardSelected(false);
                        payMethodAdapter.notifyItemChanged(position);

                        isCashRounding = true;
                        applyServiceFee();

                        BytesEncoder.refresh(PayFragment.this);
                    } else {
                        activePayRow = position;
                        handlePrepaidCardPay();
                    }
                    return false;

                } else if (method.isCardPay()) {
                    activePayRow = position;
                } else if (AppConfig.company.equals("Wanyouhaima") && "会员余额".equals(method.getName())) {
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    } else {
                        if (PaymentCache.getWanYouCustomer() == null) {
                            outCustomerIv2.performClick();
                        } else {
                            WanYouCouponResponseData couponResponseData = PaymentCache.getWanYouCouponData();
                            if (couponResponseData != null && couponResponseData.getCanBalance().signum() == 0) {
                                showToast(R.string.can_no_choose_wanyou_customer);
                                return false;
                            }
                        }
                    }
                } else if (method.isDebtPay() && !checkoutState.isSelfServiceOrder()) {
                    PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
                    ((BaseActivity) getActivity()).addFragment(selector);
                    selector.setOnSubjectSelectedListener(subject -> onDebtSubjectSelected(subject));
                }
                return true;
            }

            @Override
            public boolean afterItemClick(final int position) {
                if (cashInput) {
                    return false;
                }

                PayStateHelper.refreshState(PayFragment.this);
                if (!hasCardPayItem()) {
                    ensureDefaultPayMethod();
                }

                AppLogger.getInstance().record(TAG, "afterItemClick paymethod=", customerPayMethods.get(position).getCode());

                // This assumes the adapter has already put at least one pay item in place for the
                // clicked method.
                PayItem firstPayItem = payItems.get(0);
                if (combinePayCb.isChecked()) {
                    if (payItems.size() == 1) {
                        SdkCustomerPayMethod firstMethod = firstPayItem.getPayMethod();
                        if (!firstMethod.isCouponPay()) {
                            payMethod1NameTv.setText(firstMethod.getDisplayName());

                            firstPayAmountSet = true;
                            BigDecimal compareAmount = getPayableAmount();


                            setPayLineAmount(firstPayItem, compareAmount);

                            discountType = 6;
                            payMethod2Ll.setVisibility(View.INVISIBLE); // 组合支付再加第二个支付方式时，第二个支付方式列隐藏

                            PayLineViews.showAmountLine(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(firstMethod.getDisplayName());
                            PayLineViews.showCouponLine(PayFragment.this, first_pay_ll, firstMethod.getCode());
                        }

                        if (firstMethod.isPointPay()) {
                            PointPayHelper.applyCombinePay(PayFragment.this, firstMethod);
                        }
                        updatePayUI("s2");


                        if (!prepayMode && !autoSubmit && !firstMethod.isCouponPay()) {
                            sendKeyboardInput("0");
                        }


                        // This applies only when the clicked method became the second line. The
                        // second line is editable unless the first method is a coupon, and a newly
                        // picked point method must be confirmed again.
                        if (firstPayItem.getIndex() != position) {
                            PayLineViews.setLineEditable(PayFragment.this, second_pay_ll, !firstMethod.isCouponPay());

                            if (customerPayMethods.get(position).isPointPay()) {
                                PointPayHelper.setPointPayConfirmed(false);
                            }
                        }

                        isAdyenOpen = firstMethod.getSurchargePromotionRule() != null;

                    } else if (payItems.size() == 2) {
                        PayItem secondPayItem = payItems.get(1);

                        //重新输入组合支付方式
                        SdkCustomerPayMethod firstMethod = firstPayItem.getPayMethod();
                        payMethod1NameTv.setText(firstMethod.getDisplayName());
                        SdkCustomerPayMethod secondMethod = secondPayItem.getPayMethod();
                        payMethod2NameTv.setText(secondMethod.getDisplayName());

                        payMethod2Ll.setVisibility(View.VISIBLE); // 重新选择一个支付方式时，第二个支付列显示

                        // Only when there were already two lines before this click are both lines
                        // rebuilt. A newly added second method only gets its coupon line if it is
                        // a coupon.
                        if (lastPayItemCount == 2) {
                            isTakeOutPay = firstMethod.getSurchargePromotionRule() != null && firstMethod.getCode().intValue() == lastPayTime;
                            discountType = 6;
                            if (firstMethod.isCouponPay()) {
                                // 如果优惠券靠上
                                if (second_pay_ll.getChildCount() == 2) {
                                    couponPayLl = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(couponPayLl);
                                }
                            } else if (secondMethod.isCouponPay()) {
                                PayLineViews.showCouponLine(PayFragment.this, second_pay_ll, secondMethod.getCode());
                            } else {
                                PayLineViews.showAmountLine(PayFragment.this, first_pay_ll);
                                PayLineViews.showAmountLine(PayFragment.this, second_pay_ll);
                                updatePayUI("s2");
                            }
                        } else {
                            if (secondMethod.isCouponPay()) {
                                PayLineViews.showCouponLine(PayFragment.this, second_pay_ll, secondMethod.getCode());
                            }
                        }

                        if (secondMethod.isPointPay()) {
                            PointPayHelper.applyCombinePay(PayFragment.this, secondMethod);
                        }

                        // In combine mode a negative change means the two lines do not yet cover
                        // the total. The second line takes the shortfall, so with change -25 it is
                        // set to 25, while a coupon line stays at 0.
                        BigDecimal changeAmount = NumberUtil2.parseDecimal(changeTv.getText().toString());

                        if (changeAmount.signum() == -1) {
                            if (secondPayItem.getPayMethod().isCouponPay()) {
                                setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                            } else {
                                setPayLineAmount(secondPayItem, changeAmount.abs());
                            }

                            updatePayUI("s2");
                        } else {
                            BigDecimal compareAmount = getPayableAmount();

                            AppLog.i("firstPay = " + firstPayItem.getAmount() + ", compareAmount = " + compareAmount);
                            // If the first line alone exceeds the payable amount, it is clamped to
                            // it unless keepFirstPayAmount is set, and the second line gets 0.
                            // Otherwise the second line takes the rest, e.g. payable 100 with
                            // first 30 gives second 70.
                            if (firstPayItem.getAmount().compareTo(compareAmount) > 0) {
                                if (!AppConfig.keepFirstPayAmount) {
                                    setPayLineAmount(firstPayItem, compareAmount.add(BigDecimal.ZERO));
                                }
                                setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                            } else {
                                if (secondPayItem.getPayMethod().isCouponPay()) {
                                    setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                                } else {
                                    setPayLineAmount(secondPayItem, compareAmount.subtract(firstPayItem.getAmount()));
                                }
                            }

                            AppLog.i("secondPay = " + secondPayItem.getAmount());
                            // discountType must be 6 while updatePayUI runs. It is then set to 4
                            // after focus moves to the second line, so later keyboard input uses
                            // 4.
                            discountType = 6;
                            updatePayUI("s2");
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            discountType = 4;
                        }

                    }

                    if (!prepayMode && !autoSubmit) {
                        handleCustomerLoaded();
                        isCashRounding = true;
                        applyServiceFee();
                    }
                } else {
                    SdkCustomerPayMethod method = customerPayMethods.get(position);
                    // Coupon and point methods start at 0, while other methods start at the
                    // deposit or the full exchange amount.
                    if (method.isCouponPay() || method.isPointPay()) {
                        setPayLineAmount(firstPayItem, BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else {
                        if (prepayMode) {
                            setPayLineAmount(firstPayItem, prepayAmount);
                            realTakeEt.setText(NumberUtil2.format(prepayAmount));
                        } else {
                            setPayLineAmount(firstPayItem, exchangeAmount);
                            realTakeEt.setText(NumberUtil2.format(exchangeAmount));
                        }
                    }

                    changeTv.setText("0");

                    singlePayTv.setText(method.getDisplayName());
                    discountType = 3;

                    //预存款模式
                    if (prepayMode && !isPrepaidEnabled && !method.isCouponPay()) {
                        discountType = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // Surcharge and fee recalculation run for normal sales and for deposits in
                    // sale mode 13, never for auto-submit. Other deposits paid by code 2 outside
                    // mode 2 go to the deposit balance flow instead.
                    if ((!prepayMode || (prepayMode && RamStatic.currentSale.saleMode == 13)) && !autoSubmit) {
                        if (method.hasSurcharge()) {
                            checkoutData.surcharge = method.getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }

                        handleCustomerLoaded();
                        isCashRounding = true;
                        applyServiceFee();
                    } else if (prepayMode && RamStatic.currentSale.saleMode != 2 && customerPayMethods.get(position).getCode() == 2) {
                        checkCustomerBalance();
                    }

                    PayLineViews.bindPayMethod(PayFragment.this, method, singlePayLl, true);
                    PointPayHelper.applySinglePay(PayFragment.this, method);
                }

                // This runs after both branches. A card method with an existing card line is
                // picked again.
                SdkCustomerPayMethod method = customerPayMethods.get(position);
                if (method.isCardPay() && hasCardPayItem()) {
                    pickPayMethod(method);
                }

                return true;
            }

        });

        payMethodAdapter.setOnlinePayListener(new PayMethodAdapter.OnlinePayListener() {
            @Override
            public void onOnlinePayEnter(boolean restoreView) {
                AppLog.i("onlinePayEnter");
                combinePayLl.setVisibility(View.INVISIBLE);

                // Entering online pay always hides combine pay. Only a view restore also unchecks
                // it.
                if (restoreView) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onOnlinePayExit() {
                AppLog.i("onlinePayExit");
                // Combine pay comes back only when it is allowed at all, and stays INVISIBLE
                // rather than GONE so the layout does not shift.
                if (AppConfig.isCombinePayAllowed()) {
                    combinePayLl.setVisibility(shouldShowCombinePay() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        payMethodAdapter.setPayItems(payItems);
        payMethodAdapter.setRefund(refund);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(customerPayMethods));

        if (rootView != null) {
            // These are posted so they run on the UI thread after this method returns and the view
            // is attached.
            rootView.post(PayFragment.this::loadCustomerCoupons);
        }

        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no pay items the click is ignored and nothing is rolled back.
                if (payItems.size() == 0) {
                    return;
                }

                if (!shouldShowCombinePay()) {
                    combinePayCb.setChecked(false);
                    return;
                }


                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state. Every rejection below unchecks it again.
                boolean isChecked = combinePayCb.isChecked();

                combinePayCb.setChecked(isChecked);
                AppLog.i("combinePayCb setOnClickListener isChecked = " + isChecked);

                if (isChecked && AppConfig.company.equals("Wanyouhaima") && PaymentCache.hasThirdPartyPay(PayFragment.this)) {
                    showToast(R.string.third_party_payment_can_not_combine);
                    combinePayCb.setChecked(false);
                    return;
                }

                if (isChecked && checkoutState.hasAppointment) {
                    if (checkoutData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                        showToast(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }
                }

                if (isChecked) {
                    AppLog.i("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());
                    combinePayLl.setSelected(true);

                    payMethodAdapter.setCombineMode(true);
                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ResourceHelper.animateIn(null, combinePayMethodLl, 0.8f, 4);
                    singlePayLl.setVisibility(View.GONE);

                    alipayBrushFaceIv.setEnabled(false);
                    realTakeHintTv.setVisibility(View.VISIBLE);
                    realTakeLl.setEnabled(false);
                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    discountType = 3;


                    // An existing first item is reused for the first combine line. Otherwise the
                    // loop picks code 2 when a customer is attached and anything but 48 without
                    // one. If nothing matches, nothing is selected.
                    if ((payItems.size() > 0) && (!payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL()))) {
                        SdkCustomerPayMethod method = getPayMethod(0);

                        if (payItems.size() == 1) {
                            isAdyenOpen = method.getSurchargePromotionRule() != null;
                        }

                        PayLineViews.bindPayMethod(PayFragment.this, method, first_pay_ll, true);
                        payMethod1NameTv.setText(method.getDisplayName());
                        payMethod1Et.setText(NumberUtil2.format(payItems.get(0).getAmount()));
                        payMethod1Ll.performClick();
                    } else {
                        // select the first method that fits: balance pay with a customer, otherwise anything but the prepaid card
                        for (int i = 0; i < customerPayMethods.size(); i++) {
                            int code = customerPayMethods.get(i).getCode();
                            boolean flag;
                            if (checkoutData.sdkCustomer != null) {
                                flag = (code == 2);
                            } else {
                                flag = code != 48;
                            }
                            if (flag) {
                                selectPayMethodAt(i);
                                break;
                            }
                        }
                    }
                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombineMode(false);
                    PayLineViews.bindPayMethod(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl, true);
                    ResourceHelper.animateOut(combinePayMethodLl, null, 0.8f, 8);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);
                    SdkCustomerPayMethod method = getPayMethod(0);

                    singlePayTv.setText(method.getDisplayName());
                    singlePayLl.setVisibility(View.VISIBLE);

                    alipayBrushFaceIv.setEnabled(true);
                    // This compares the length of the hint text. Hints longer than 16 characters
                    // are hidden and the method name is greyed instead.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);
                        singlePayTv.setTextColor(ResourceHelper.getColor(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);
                        singlePayTv.setTextColor(ResourceHelper.getColor(R.color.themeRed));
                    }

                    realTakeLl.setEnabled(true);
                    // The click is posted so it happens after the layout change. It is skipped
                    // when the first method is a coupon and third-party coupons are held.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || ThirdPartyCouponHolder.preparedCoupons.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    if (!method.isCouponPay()) {
                        // When refreshState returns true the line takes balanceAmount, otherwise
                        // the payable amount. Coupon lines keep their amount.
                        if (PayStateHelper.refreshState(PayFragment.this)) {
                            setPayLineAmount(payItems.get(0), balanceAmount);
                        } else {
                            BigDecimal compareAmount = getPayableAmount();
                            setPayLineAmount(payItems.get(0), compareAmount);
                        }
                    }

                    discountType = 6;
                    updatePayUI("s2");
                }

                // isCashRounding is set only when updatePayMethodState succeeds.
                if (!handleCustomerLoaded()) {
                    return;
                }

                isCashRounding = true;
            }
        });

        pointExMoneyCallback = new PopPointExMoneyFragment.PointExMoneyCallback() {
            @Override
            public void onCancel() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);
                // For a free order, cancelling keeps pointExchangeFlag at 1 but marks points
                // unavailable. Otherwise the flag drops to 0.
                if (isFreeOrder) {
                    checkoutData.exchangeMode = 1;
                    checkoutData.pointAvailable = false;
                } else {
                    checkoutData.exchangeMode = 0;
                }
                couponCleared = true;
                applyServiceFee();
            }

            @Override
            public void onExchange(boolean isDiscountPoint, float exPointMoney) {
                if (exPointMoney > 0) {
                    //兑换积分
                    checkoutData.usedPoint = new BigDecimal("" + exPointMoney);
                    BigDecimal subtract = checkoutData.usedPointMoney.add(BigDecimal.ZERO);
                    // The label shows checkoutData.exPointMoney, not the exPointMoney argument.
                    exPointTv.setText("-" + CurrencyConfig.symbol + NumberUtil2.format(subtract));
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.exchangeMode = 1;
                } else {
                    //取消兑换积分
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.exchangeMode = 0;
                }

                if (isDiscountPoint) {
                    discountRate = exPointMoney;
                    checkoutData.usedPoint = new BigDecimal("" + exPointMoney);
                }
                couponCleared = true;
                applyServiceFee();
            }
        };

        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
                // the checkout prints its receipt as the print row says
                isAutoPrint = isChecked;
            }
        });

        // The listener is set first, so printLl follows the initial state. The listener runs only
        // if the state actually changes.
        printCb.setChecked(AppConfig.autoPrint);

        if (checkoutData.discount != null && checkoutData.discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            couponAmount = checkoutData.discount;

            if (cardAmount.compareTo(BigDecimal.ZERO) > 0) {
                // This undoes the discount on the card part and then adds cash back. For example,
                // with a discount at half of FULL_DISCOUNT, a card amount of 40 becomes 80, and 80
                // plus cash 10 gives 90, rounded HALF_UP at AppConfig.decimalScale. It
                // only runs when a non-full discount is set and cardAmount is positive.
                originalAmount = cardAmount.multiply(NumberUtil2.FULL_DISCOUNT).divide(couponAmount, AppConfig.decimalScale, RoundingMode.HALF_UP);
                originalAmount = originalAmount.add(cashAmount);
                cannotModifyAmount = originalAmount.add(BigDecimal.ZERO);
            }
        }

        rootView.post(() -> refreshPaymentState());

        if (AppSettings.defaultGuiderEnabled() && CollectionUtil.isEmpty(guiders)) {
            loadGuiderForCashier();
        }

        RamStatic.payPageShown = true;

        if (AppConfig.showNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        updatePrintViews();

        // Split and tip share the same exclusions. Here they are only ever made visible, never
        // hidden.
        if (AppConfig.splitEnabled && !refund && !hasSpecialRule && !prepayMode && !checkoutState.hasAppointment && !autoSubmit && !checkoutState.isSelfServiceOrder()) {
            splitBtn.setVisibility(View.VISIBLE);
        }

        //打赏
        if (TipSettings.INSTANCE.isEnabled() && !refund && !hasSpecialRule && !prepayMode && !checkoutState.hasAppointment && !autoSubmit && !checkoutState.isSelfServiceOrder()) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        rootView.post(new Runnable() {
            @Override
            public void run() {
                showGeneralCoupons();
            }
        });

        if ("jpJiYong".equals(AppConfig.company)) {
            couponBtn.setVisibility(View.GONE);
            couponEt.setVisibility(View.GONE);
        }

        return rootView;
    }


    /**
     * Handles customer events. Types 0, 1 and 7 refresh the customer and set auto-pay. Type 6
     * delivers shopping cards. Other types are ignored.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        switch(event.getType()) {
            case 0:
            case 1:
            case 7: {
                AppLog.i("onCustomerEvent = " + event.getType() + ", isVisible = " + isVisible());
                ClickUtil.reset("CheckoutKeyboardFragment");
                // A hidden fragment only records that a refresh is due. The auto-pay flag below is
                // set whether visible or not.
                if (isVisible()) {
                    handleCustomerLoaded();
                } else {
                    PaymentCache.setPendingRefresh(true);
                }

                // 自动支付
                PaymentCache.setAutoPay(event.getAutoPay());
                break;
            }
            case 6: {
                // Shopping cards are taken only when the event's customer equals the current one.
                // Cards for any other customer are dropped.
                if (checkoutData.sdkCustomer != null) {
                    SdkCustomer tmpSdkCustomer = event.getSdkCustomer();
                    if (checkoutData.sdkCustomer.equals(tmpSdkCustomer)) {
                        checkoutData.shoppingCards = event.getSdkShoppingCards();
                        if (checkoutData.sdkCustomer != null && CollectionUtil.isNotEmpty(checkoutData.shoppingCards)) {
                            ShoppingCardHelper.showShoppingCards(this);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Releases the views bound in onCreateView.
     */
    private void releaseViews() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops every pending callback so none runs against released views.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        releaseViews();
        couponRetryable = false;
        discountRate = 0f;
        // Both totals are reset to zero in one chained assignment.
        checkoutData.amount = checkoutData.paidAmount = BigDecimal.ZERO;
        // A sale left unpaid (the screen left by back, not closed with the home) is worked out
        // again, for the home and the next pay screen; a cleared sale cancels the run.
        if (isRemoving() && checkoutState.isActive()) {
            checkoutState.recalculate();
        }
        RamStatic.clearState(RamStatic.defaultScope);
        RamStatic.currentSale.isPaying = false;

        // This flag is static, so it is cleared here to keep it from carrying over to the next
        // instance.
        creationBlocked = 0;

        resetAfterCheckout();

        AppLogger.getInstance().log(tagPrefix, "收银界面销毁onDestroyView!!!" + toString());

        super.onDestroyView();
    }

    /**
     * Handles every HTTP response on the bus, routing by tag. The success and failure branches
     * each repeat the per-tag cleanup.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();

        AppLogger.getInstance().log(tagPrefix, "onHttpRespond: " + apiRespondData.getRaw());

        // Every response is logged above, but only tags this fragment registered are handled.
        if (!requestTags.contains(respondTag)) {
            return;
        }

        AppLog.i("data.isSuccess() = " + apiRespondData.isSuccess());
        // Each pending hang-order deletion answers under this tag. The counter drops once per
        // response, success or not, and only the last one closes the loading dialog and sends
        // "OK". The early return keeps the dialog up while deletions are still outstanding.
        if (respondTag.equals(tagPrefix + "delVallaDorTemp")) {
            pendingDeleteCount.decrementAndGet();
            if (pendingDeleteCount.get() == 0) {
                hideLoading();
                selectedIds.clear();

                sendKeyboardInput("OK");
            }
            return;
        }
        // Every handled tag except hang-order deletion closes the loading dialog before branching.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            // Coupons are redeemed one at a time. On success the head of the list is removed and
            // the next one is sent, through useCouponDirect in prepay mode. Only when the list is
            // empty is the coupon run marked finished. The size check guards against an already
            // empty list.
            if (respondTag.equals(tagPrefix + "use_coupon")) {
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    if (prepayMode) {
                        useCoupon(coupons.get(0));
                    } else {
                        useCoupon(coupons.get(0));
                    }
                } else {
                    couponInProgress = false;
                    cashierPrinted = true;
                    CouponFlow.onAllCouponsUsed(this);
                    isNeedReward = false;
                }
            }

            if (respondTag.equals(tagPrefix + "getPayCode") ||
                    respondTag.equals(tagPrefix + "generalGetPayCode")) {
                PayQrCodeData payQrCodeData;
                //支付二维码
                if (amountChanged2) {
                    PayQrCodeDataNew res = (PayQrCodeDataNew) apiRespondData.getResult();
                    payQrCodeData = new PayQrCodeData();
                    payQrCodeData.setLocalOrderNo(res.getLocalOrderNo());
                    if (StringUtils.isNotEmpty(res.getQrCode())) {
                        SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                        sdkQrCodeData.setQrCodeData(res.getQrCode());
                        sdkQrCodeData.setPaymethod(PrintTemplateBase.getOnlinePayMethod().getDisplayName());

                        ArrayList<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
                        sdkQrCodeDatas.add(sdkQrCodeData);
                        payQrCodeData.setSdkQrCodeDatas(sdkQrCodeDatas);
                    }
                } else {
                    payQrCodeData = (PayQrCodeData) apiRespondData.getResult();
                }
                localOrderNo = payQrCodeData.getLocalOrderNo();
                if (cashierDelegate != null) {
                    cashierDelegate.setLocalOrderNo(localOrderNo);
                }
                List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                // localOrderNo is already stored when this returns, but no QR code is shown and no
                // payment wait is started.
                if (!CollectionUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToast(R.string.customer_pay_none);
                    return;
                }

                // 客显屏显示支付二维码
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                SdkQrCodeData sdkQrCodeData = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(sdkQrCodeData.getPaymethod());
                cdQrCodeData.setQrCodeData(sdkQrCodeData.getQrCodeData());

                // The customer display shows the amount of the first pay item whose method code
                // matches the online pay method. Items without a method are skipped. If none
                // match, no amount is set.
                for (PayItem payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (PrintTemplateBase.getOnlinePayMethod() != null && payItem.getPayMethod().getCode().equals(PrintTemplateBase.getOnlinePayMethod().getCode())) {
                        cdQrCodeData.setAmount(payItem.getAmount());
                        break;
                    }
                }

                clientDisplayEvent.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplayNotifier.post(clientDisplayEvent);
                CustomerDisplay.send("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);
                if (currentPayMethod != null) {
                    // Codes 14 and 15, or a name containing "clientscanpos", also open a popup
                    // with the QR code. Its result returns to onActivityResult under request code
                    // 12357.
                    if (currentPayMethod.getCode() == 14 ||
                            currentPayMethod.getCode() == 15 ||
                            currentPayMethod.getName().contains("clientscanpos")) {
                        Intent intent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                        intent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                        intent.putExtra("paymethodCode", currentPayMethod.getCode());
                        startActivityForResult(intent, 12357);
                    }
                }

                isDiscountEnabled = true;

                // getPayCode waits through submitPayment. generalGetPayCode waits with the initial
                // policy and also starts polling under the same tag.
                if (respondTag.equals(tagPrefix + "getPayCode")) {

                    String tag = tagPrefix + "waitOnlinePayStatus";
                    submitPayment(localOrderNo, tag);
                } else if (respondTag.equals(tagPrefix + "generalGetPayCode")) {
                    String tag = tagPrefix + "waitForUserPayingStatus";
                    PayUtils.waitForUserPaying(localOrderNo, tag, ApiRequest.initialWaitPolicy());
                    addRequestTag(tag);
                }

                AppLog.i("waitOnlinePayStatus localOrderNo = " + localOrderNo);
            }

            if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                if (amountChanged2) {
                    handleOnlinePayResult(apiRespondData, respondTag, 2);
                } else {
                    payHandler = (PayRequest) apiRespondData.getResult();
                    PrintTemplateBase.onPayStatusResult();
                }
            }

            if (respondTag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();

                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer == null) {
                    hideLoading();

                    showToast(R.string.search_no_customers);
                } else {
                    checkoutData.sdkCustomer = customer;

                    loadCustomerDiscount(customer);
                    PaymentCache.setCustomerLoaded(false);

                    sendKeyboardInput("OK");
                }
            }

            if (respondTag.equals(tagPrefix + "onlinePayCancel")) {
                // The tag is removed first so any further response to this cancel is ignored by
                // the check at the top.
                requestTags.remove(respondTag);
                CustomerDisplay.send("lcd_string", null, null);
                // With amountChanged2 the cancel result is passed to handlePayStatus with mode 1.
                // All order identifiers are cleared so the next payment starts fresh.
                if (amountChanged2) {
                    handleOnlinePayResult(apiRespondData, respondTag, 1);
                    localOrderNo = null;
                    externalOrderNo = null;
                    checkoutTag = null;
                    onlinePayCode = null;
                    return;
                }

                SdkOnlinePayCancelResult sdkOnlinePayCancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                AppLog.i("cancelResult = " + sdkOnlinePayCancelResult);
                if (sdkOnlinePayCancelResult != null) {
                    if (sdkOnlinePayCancelResult.isPayed()) {
                        showLoading(respondTag, ResourceHelper.getString(R.string.pay_success_already));
                    } else {
                        showLoading(respondTag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoading(respondTag, R.string.pay_cancel_already);
                }
            }

            if (respondTag.equals(tagPrefix + "customerRecharge")) {
                showLoading(respondTag, R.string.change_save_success);

                if (BytesEncoder.canApplyRecharge(this)) {
                    if (currentPayment != null) {
                        // Both fields end up equal to the old discount plus the recharge payment.
                        // For example, 10.00 plus 5.00 gives 15.00 in each. exchangeAmount is a
                        // separate BigDecimal of the same value.
                        discountAmount = discountAmount.add(currentPayment.getAmount());
                        exchangeAmount = discountAmount.add(BigDecimal.ZERO);

                        BytesEncoder.applyRecharge(this);
                        setPayData();
                    }
                }
            }

            // This tag carries no tagPrefix, unlike the others.
            if (respondTag.equals("uploadTicketExt")) {
                OnlinePayWaiter.handleUploadResult(this, "s2", 17);
            }

            if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                // With a result, the refund's order numbers replace the current ones. Without one,
                // only the raw response is logged.
                if (apiRespondData.getResult() != null) {
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", JsonUtil.getGson().toJson(apiRespondData.getResult()));
                    if (apiRespondData.getResult() != null) {
                        SdkOnlinePayResult data = (SdkOnlinePayResult) apiRespondData.getResult();
                        localOrderNo = data.getLocalOrderNo();
                        externalOrderNo = data.getExternalOrderNo();
                    }
                } else {
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", apiRespondData.getRaw());
                }

                showLoading(respondTag, R.string.refund_success);
            }
        } else {
            VolleyError volleyError = apiRespondData.getVolleyError();
            AppLog.i("respondTag = " + respondTag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {

                    // A timeout on a wait tag starts the same wait again (the general path with
                    // the retry policy), so waiting goes on through any number of timeouts. Any
                    // other network error ends the wait through onWaitFailed(6). Returning here
                    // skips the network warning below.
                    if (volleyError.getClass() == TimeoutError.class) {

                        if (respondTag.equals(tagPrefix + "waitOnlinePayStatus")) {
                            submitPayment(localOrderNo, respondTag);
                        } else if (respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                            String tag = tagPrefix + "waitForUserPayingStatus";
                            PayUtils.waitForUserPaying(localOrderNo, tag, ApiRequest.retryWaitPolicy());
                            addRequestTag(tag);
                        }
                    } else {
                        PrintTemplateBase.onWaitFailed(6);
                    }

                    return;
                }

                hideLoading();

                // On a network error during cancel or recharge, the ticket uid is re-initialised
                // and checkout is unlocked so the cashier can try again.
                if (respondTag.equals(tagPrefix + "onlinePayCancel") || respondTag.equals(tagPrefix + "customerRecharge")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        enableButtons();
                    }
                    initTicketUid();
                    isCheckoutLocked = false;
                } else if (respondTag.equals(tagPrefix + "use_coupon")) {
                    // When a coupon may be retried, all coupon state and the paid amount are
                    // cleared and "OK" is resent, so checkout proceeds without coupons. Otherwise
                    // only the selection is reset.
                    if (couponRetryable) {
                        couponInProgress = false;
                        cashierPrinted = false;
                        couponCleared = true;
                        couponEt.setText("");
                        coupons = new ArrayList<>();
                        checkoutData.selectedCoupon = null;
                        checkoutData.paidAmount = BigDecimal.ZERO;
                        sendKeyboardInput("OK");
                        return;
                    }
                    resetCouponSelection();
                } else if (respondTag.equals(tagPrefix + "getPayCode")) {
                    initTicketUid();
                } else if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                    AppLogger.getInstance().log(tagPrefix, "在线退货返回失败：", "ticketUid: " + RamStatic.currentSale.externalOrderNo, ", VolleyError");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                // netWarningEnabled chooses between a toast and the network warning dialog.
                if (!isActive()) {
                    showToast(R.string.net_error_warning);
                } else {
                    NetWarningDialogFragment.newInstance().show(this);
                }

                if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setReverse1(apiRespondData.getRaw());
                    clientDisplayEvent.setType(18);
                    BusProvider.getInstance().post(clientDisplayEvent);
                }

                return;
            }

            // A server-side failure (no VolleyError) on cancel or recharge goes to whichever
            // dialog is showing. A shown loading dialog gets a LoadingEvent with status 2;
            // otherwise a shown warning dialog is replaced with the error. Then checkout is
            // unlocked and the order identifiers are cleared.
            if (respondTag.equals(tagPrefix + "onlinePayCancel") || respondTag.equals(tagPrefix + "customerRecharge")) {
                if (respondTag.equals(tagPrefix + "onlinePayCancel")) {
                    AppLogger.getInstance().log(tagPrefix, "在线支付取消失败：ticketUid= ", RamStatic.currentSale.externalOrderNo, ", " + apiRespondData.getAllErrorMessage());
                    initTicketUid();
                }
                Fragment loadingFragment = loadingDialog;
                Fragment warningFragment = warningDialog;
                if (loadingFragment != null && loadingFragment.isAdded()) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(respondTag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(apiRespondData.getAllErrorMessage());

                    BusProvider.getInstance().post(loadingEvent);
                } else if (warningFragment != null && warningFragment.isAdded()) {
                    warningDialog.dismissAllowingStateLoss();
                    showWarning(apiRespondData.getAllErrorMessage());
                }

                isCheckoutLocked = false;
                localOrderNo = null;
                externalOrderNo = null;
                checkoutTag = null;
                onlinePayCode = null;

                enableButtons();

                return;
            }

            if (respondTag.equals("uploadTicketExt")) {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                clientDisplayEvent.setType(18);
                clientDisplayEvent.setReverse1(apiRespondData.getRaw());
                BusProvider.getInstance().post(clientDisplayEvent);
                return;
            }

            if (respondTag.equals(tagPrefix + "onlinePayScanCancel")) {
                AppLogger.getInstance().log(respondTag, "在线退款返回失败：", JsonUtil.getGson().toJson(apiRespondData.getResult()));
                finishLoading(respondTag, apiRespondData.getAllErrorMessage());
                return;
            }

            // Every failure not handled above shows its error first. The tag-specific cleanup
            // follows.
            showWarning(apiRespondData.getAllErrorMessage());

            if (respondTag.equals(tagPrefix + "use_coupon")) {
                if (couponRetryable) {
                    couponInProgress = false;
                    cashierPrinted = false;
                    couponCleared = true;
                    couponEt.setText("");
                    coupons = new ArrayList<>();
                    checkoutData.selectedCoupon = null;
                    checkoutData.paidAmount = BigDecimal.ZERO;
                    sendKeyboardInput("OK");
                } else {
                    resetCouponSelection();
                }
            } else if (respondTag.equals(tagPrefix + "waitOnlinePayStatus") || respondTag.equals(tagPrefix + "waitForUserPayingStatus")) {
                PrintTemplateBase.onWaitFailed(6);
            } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();
                PaymentCache.setAutoPay(false);
            } else if (respondTag.equals(tagPrefix + "getPayCode")) {
                initTicketUid();
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        AppLog.i("onKeyboardEvent isFront = " + isResumed());
        AppLog.i("onKeyboardEvent isVisible = " + isVisible());
        AppLog.i("onKeyboardEvent isCalculating = "+SellingManager.delayRecalculating);
        // Events without data are dropped before any state is touched.
        if (inputEvent.getData() == null) {
            return;
        }
        if (inputEvent.getData().equals("OK")) {
            AppLogger.getInstance().log("onKeyboardEvent Ok Key trace = "+ ClickUtil.getStackTrace());
        }
        // The filter sees every event before the visibility, recalculation and loading checks.
        if (KeyboardEventFilter.intercept(this, inputEvent)) {
            return;
        }
        // couponRetryable lifts the visibility and front check, so the OK sent by
        // sendKeyboardInput after an online pay result still gets through while this fragment is
        // hidden or not on top.
        if (!couponRetryable) {
            //禁用键盘操作
            if (!isVisible() || !isResumed()) {
                return;
            }
        }
        if (SellingManager.delayRecalculating) {
            return;
        }
        if (isPayFragmentLoading()) {
            return;
        }
        // The keyboard fragment may consume the input first. Nothing below runs when it does.
        if (keyboardFragment != null) {
            if (keyboardFragment.handleInput(payItems, inputEvent.getData())) {
                return;
            }
        }

        // Result type 2 is forwarded as a scanned code through onActivityResult with RESULT_OK.
        if (inputEvent.getResultType() == 2) {
            Intent intent = new Intent();
            intent.putExtra("code", inputEvent.getData());
            onActivityResult(12356, Activity.RESULT_OK, intent);
            return;
        }
        int type = inputEvent.getType();
        // Only types 4, 11 and 12 go on to change amounts.
        if (type != 4 && type != 11 && type != 12) {
            return;
        }
        if (getActivity() != null) {
            Fragment currentFragment = ((BaseActivity) getActivity()).topFragment();
            // Input is ignored while another fragment is on top of the activity.
            if (currentFragment != null && !(currentFragment instanceof PayFragment)) {
                return;
            }
        }

        // Everything below reads payItems.get(0), so an empty list stops here.
        if (payItems.size() == 0) {
            return;
        }

        String data = inputEvent.getData();
        AppLog.i("onKeyboardEvent = " + data);

        if (data.equals("REMARK")) {
            IdGenerator.request(this, 2, 0);
            return;
        }
        // These two flags are cleared on every key that reaches this point.
        isTakeOutPay = false;
        isAdyenOpen = false;
        // Types 11 and 12 count as handled without calling handleKeyInput, so the key is handed to
        // handleKeyInput only for type 4.
        boolean amountInputHandled = (type == 11) || (type == 12)
                || handleKeyInput(data);

        if (type == 11
                || type == 12
                || amountInputHandled) {
            if (discountType == 0) {
                BigDecimal oldDiscount = discountAmount;
                String amountStr = amountTv.getText().toString();
                discountAmount = NumberUtil2.toBigDecimal(amountStr);
                // compareTo ignores scale, so 1.0 and 1.00 are not counted as a change.
                amountChanged = oldDiscount.compareTo(discountAmount) != 0;
                PayDiscountHelper.afterAmountInput(this, 1, null, amountStr, false);
            }

            // Prepay is edited only by type 4 keys. Types 11 and 12 skip this block.
            if (discountType == 7 && type != 11 && type != 12){
                BigDecimal newValue = NumberUtil2.toBigDecimal(prepayAmountTv.getText().toString());
                if (newValue.compareTo(prepayAmount) != 0){
                    prepayAmount = newValue;
                    // A new prepay amount drops any prepaid cards already applied. Their amount
                    // goes back into discountAmount, for example 80 + 20 = 100, and the cards must
                    // be chosen again.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0){
                        discountAmount = discountAmount.add(prepaidAmount);
                        exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                        prepaidAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardUsed(false);
                        payMethodAdapter.notifyDataSetChanged();
                        prepaidCardAmountTv.setText("");
                        isFromCoupon = false;
                    }
                }
                // performClick is used rather than setChecked so the checkbox's click handling
                // runs when combine pay is turned off.
                if (prepayAmount.compareTo(maxPrepaidAmount) != 0 && combinePayCb.isChecked() && payItems.size() == 2){
                    combinePayCb.performClick();
                }
                BytesEncoder.update(PayFragment.this);
                updatePayUI("s2");
            }
            boolean supportAwardPay = PayStateChecker.isAwardPaySupported(this);
            boolean supportPosPointPay = PaymentCache.isPosPointPaySupported(this);
            // The point variant replaces the default limit only when award pay and POS point pay
            // are both supported.
            BigDecimal maxZeroCashPay = PaymentCache.getMaxZeroCashPay(this);
            if (supportAwardPay) {
                if (supportPosPointPay) {
                    maxZeroCashPay = PaymentCache.getMaxZeroCashPayWithPoint(this);
                }
            }

            if (discountType == 3) {
                AppLog.i("payAfterPointEx = " + exchangeAmount);
                SdkCustomerPayMethod pos0Method = getPayMethod(0);
                if (AppConfig.useNewPaySplit) {
                    BigDecimal tempPayableAmount = getPayableAmount();
                    BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                    // A code 2 line is capped at the customer's money once it passes
                    // maxZeroCashPay. The cap is skipped when award pay is supported, when a
                    // negative balance is allowed, or for a refund.
                    if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                            tempAmount.compareTo(BigDecimal.ZERO) > 0 && tempAmount.compareTo(maxZeroCashPay) > 0
                            && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                        tempAmount = checkoutData.sdkCustomer.getMoney();
                        amountTv.setText(NumberUtil2.format(tempAmount));
                    }

                    if (tempAmount.compareTo(tempPayableAmount) > 0) {
                        if (payItems.size() > 0) {
                            // Only a code 1 line may stay above the payable amount, so the overpay
                            // becomes change. For example, with 100 payable, 120 typed on a code 1
                            // line stays 120, while on any other line it is clamped to 100.
                            if (pos0Method.getCode().intValue() != 1) {
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                tempAmount = tempPayableAmount;
                            }
                        }
                    }

                    PayItem mainItem = payItems.get(0);
                    setPayLineAmount(mainItem, tempAmount);

                    // On OK the lines are left as they are. Only other keys spread the remainder
                    // onto the second line.
                    if (!data.equals("OK")) {
                        if (combinePayCb.isChecked()) {
                            if (payItems.size() > 1) {
                                SdkCustomerPayMethod pos1Method = payItems.get(1).getPayMethod();
                                // The second line is not filled when either line is code 1 or the
                                // second is a coupon pay.
                                if (pos0Method.getCode().intValue() != 1 && pos1Method.getCode().intValue() != 1 && !pos1Method.isCouponPay()) {
                                    // The second line takes what the first leaves. For example,
                                    // with 100 payable and 70 on the first line, the second gets
                                    // 30. At 100 or more on the first line, the second is set to
                                    // 0.
                                    if (tempAmount.compareTo(tempPayableAmount) < 0) {
                                        BigDecimal result = tempPayableAmount.subtract(tempAmount);
                                        if (pos1Method.getCode().intValue() == 2
                                                && checkoutData.sdkCustomer != null
                                                && result.compareTo(BigDecimal.ZERO) > 0
                                                && result.compareTo(maxZeroCashPay) > 0
                                                && !supportAwardPay
                                                && !PaymentCache.allowsNegativeBalance() && !refund) {
                                            result = checkoutData.sdkCustomer.getMoney();
                                        }
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, result);
                                    } else {
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, BigDecimal.ZERO);
                                    }
                                }
                            }
                        }
                    }

                    updatePayUI("s3");
                } else {
                    BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                    // Unlike the new split, this cap also applies when award pay and POS point pay
                    // are both supported.
                    if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                            tempAmount.compareTo(BigDecimal.ZERO) > 0 && tempAmount.compareTo(maxZeroCashPay) > 0
                            && (!supportAwardPay || (supportAwardPay && supportPosPointPay)) && !PaymentCache.allowsNegativeBalance()  && !refund) {
                        tempAmount = checkoutData.sdkCustomer.getMoney();
                        amountTv.setText(NumberUtil2.format(tempAmount));
                    }
                    BigDecimal tempPayableAmount = getPayableAmount();
                    if (tempAmount.compareTo(tempPayableAmount) > 0) {
                        if (payItems.size() > 0) {
                            if (getPayMethod(0).getCode().intValue() != 1) {
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                tempAmount = tempPayableAmount;
                            }
                        }
                    }
                    if (AppConfig.appType.equals("Wanyouhaima")) {
                        //检查输入的会员余额是否小于账户余额
                        if ("会员余额".equals(pos0Method.getName())) {
                            WanYouCustomerResponseData wanYouSdkCustomer = PaymentCache.getWanYouCustomer();
                            if (wanYouSdkCustomer != null) {
                                if (tempAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    if (tempAmount.compareTo(NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance())) > 0 && !refund) {
                                        tempAmount = NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance());
                                        amountTv.setText(NumberUtil2.format(tempAmount));
                                    }
                                }
                            }
                        }
                    }

                    PayItem mainItem = payItems.get(0);
                    setPayLineAmount(mainItem, tempAmount);

                    if (!data.equals("OK")) {
                        if (combinePayCb.isChecked()) {
                            if (payItems.size() > 1) {
                                if (tempAmount.compareTo(tempPayableAmount) < 0) {
                                    //s2和s1之间进行找零
                                    BigDecimal result = tempPayableAmount.subtract(tempAmount);
                                    SdkCustomerPayMethod customerPayMethod2 = payItems.get(1).getPayMethod();
                                    if (customerPayMethod2.getCode().intValue() == 2) {
                                        if (checkoutData.sdkCustomer != null && result.compareTo(BigDecimal.ZERO) > 0 && result.compareTo(maxZeroCashPay) > 0 &&
                                                !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                                            result = checkoutData.sdkCustomer.getMoney();
                                        }
                                    } else {
                                        //检查输入的会员余额是否小于账户余额
                                        if (AppConfig.appType.equals("Wanyouhaima")) {
                                            if ("会员余额".equals(pos0Method.getName())) {
                                                WanYouCustomerResponseData wanYouSdkCustomer = PaymentCache.getWanYouCustomer();
                                                if (wanYouSdkCustomer != null) {
                                                    if (result.compareTo(BigDecimal.ZERO) > 0) {
                                                        if (result.compareTo(NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance())) > 0 && !refund) {
                                                            result = NumberUtil2.toBigDecimal(wanYouSdkCustomer.getBalance());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A coupon second line keeps its own amount.
                                    if (!customerPayMethod2.isCouponPay()) {
                                        PayItem pos1 = payItems.get(1);
                                        setPayLineAmount(pos1, result);
                                    }
                                } else {
                                    PayItem pos1 = payItems.get(1);
                                    setPayLineAmount(pos1, BigDecimal.ZERO);
                                }
                            }
                        }
                    }

                    updatePayUI("s3");
                }
            }

            // In this mode the typed amount is for the second line, and the first line gets the
            // rest. For example, with 100 payable and 30 typed, the first line becomes 70 and the
            // second 30.
            if (discountType == 4) {
                SdkCustomerPayMethod pos0Method = getPayMethod(0);
                if (!AppConfig.useNewPaySplit) {
                    if (payItems.size() == 2) {
                        //主要付款方式
                        PayItem payItem1 = payItems.get(0);
                        BigDecimal result1 = payItem1.getAmount();
                        //次要付款方式
                        BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                        BigDecimal result2 = tempAmount;
                        PayItem payItem = payItems.get(1);
                        if (payItem.getPayMethod().getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(maxZeroCashPay) > 0
                                && (!supportAwardPay || (supportAwardPay && supportPosPointPay))
                                && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result2 = checkoutData.sdkCustomer.getMoney();
                            amountTv.setText(NumberUtil2.format(result2));
                        }
                        BigDecimal tempPayableAmount = getPayableAmount();
                        //找零处理
                        if (result2.compareTo(tempPayableAmount) > 0) {
                            result1 = BigDecimal.ZERO;
                            amountTv.setText(NumberUtil2.format(tempPayableAmount));
                            result2 = tempPayableAmount;
                        } else {
                            result1 = tempPayableAmount.subtract(result2);
                            if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                    result1.compareTo(BigDecimal.ZERO) > 0 && result1.compareTo(maxZeroCashPay) > 0
                                    && (!supportAwardPay || (supportAwardPay && supportPosPointPay))
                                    && !PaymentCache.allowsNegativeBalance() && !refund) {
                                result1 = checkoutData.sdkCustomer.getMoney();
                            }
                        }
                        // A coupon first line keeps its own amount and is never overwritten by the
                        // remainder.
                        if (!pos0Method.isCouponPay()) {
                            PayItem pos0 = payItems.get(0);
                            setPayLineAmount(pos0, result1);
                        }
                        PayItem pos1 = payItems.get(1);
                        setPayLineAmount(pos1, result2);
                    } else {
                        // With a single line, the whole payable amount goes on the first line,
                        // subject to the same code 2 cap.
                        PayItem paylineItem = payItems.get(0);
                        BigDecimal result1 = getPayableAmount();
                        if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result1.compareTo(BigDecimal.ZERO) > 0
                                && result1.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                            result1 = checkoutData.sdkCustomer.getMoney();
                        }
                        if (!pos0Method.isCouponPay()) {
                            setPayLineAmount(paylineItem, result1);
                        }
                    }
                    updatePayUI("s3");
                } else {
                    if (payItems.size() == 2) {
                        //主要付款方式
                        PayItem payItem1 = payItems.get(0);
                        BigDecimal result1 = payItem1.getAmount();
                        //次要付款方式
                        SdkCustomerPayMethod customerPayMethod2 = payItems.get(1).getPayMethod();
                        BigDecimal tempAmount = NumberUtil2.toBigDecimal(amountTv.getText().toString());
                        BigDecimal result2 = tempAmount;
                        BigDecimal tempPayableAmount = getPayableAmount();
                        if (customerPayMethod2.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result2 = checkoutData.sdkCustomer.getMoney();
                            amountTv.setText(NumberUtil2.format(result2));
                        }
                        // When either line is code 1, only the second line is set and the first is
                        // left untouched.
                        if (pos0Method.getCode().intValue() == 1 || customerPayMethod2.getCode().intValue() == 1) {
                            if (result2.compareTo(tempPayableAmount) > 0) {
                                // 次要付款方式不是现金时，金额不超过应付金额
                                if (customerPayMethod2.getCode().intValue() != 1) {
                                    result2 = tempPayableAmount;
                                }
                                PayItem pos1 = payItems.get(1);
                                setPayLineAmount(pos1, result2);
                                amountTv.setText(NumberUtil2.format(result2));
                            } else {
                                PayItem pos1 = payItems.get(1);
                                setPayLineAmount(pos1, result2);
                            }
                        } else {
                            //找零处理
                            if (result2.compareTo(tempPayableAmount) > 0) {
                                result1 = BigDecimal.ZERO;
                                amountTv.setText(NumberUtil2.format(tempPayableAmount));
                                result2 = tempPayableAmount;
                            } else {
                                result1 = tempPayableAmount.subtract(result2);
                                if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                        result1.compareTo(BigDecimal.ZERO) > 0 && result1.compareTo(maxZeroCashPay) > 0
                                        && !supportAwardPay && !PaymentCache.allowsNegativeBalance() && !refund) {
                                    result1 = checkoutData.sdkCustomer.getMoney();
                                }
                            }
                            if (!pos0Method.isCouponPay()) {
                                PayItem pos0 = payItems.get(0);
                                setPayLineAmount(pos0, result1);
                            }
                            PayItem pos1 = payItems.get(1);
                            setPayLineAmount(pos1, result2);
                        }
                    } else {
                        PayItem paylineItem = payItems.get(0);
                        BigDecimal result1 = getPayableAmount();
                        if (pos0Method.getCode().intValue() == 2 && checkoutData.sdkCustomer != null &&
                                result1.compareTo(BigDecimal.ZERO) > 0
                                && result1.compareTo(maxZeroCashPay) > 0
                                && !supportAwardPay && !PaymentCache.allowsNegativeBalance()  && !refund) {
                            result1 = checkoutData.sdkCustomer.getMoney();
                        }
                        if (!pos0Method.isCouponPay()) {
                            setPayLineAmount(paylineItem, result1);
                        }
                    }
                    updatePayUI("s3");
                }
            }

            // 欠款还款
            if (discountType == 8){
                // Debt repayment rebuilds all amounts from the repayment field whenever it differs
                // from discountAmount.
                BigDecimal oldDiscount = NumberUtil2.toBigDecimal(debtRepaymentEt.getText().toString());
                if (discountAmount.compareTo(oldDiscount) != 0){
                    originalAmount = oldDiscount.add(BigDecimal.ZERO);
                    pendingAmount = originalAmount.add(BigDecimal.ZERO);
                    // A negative entry gives a card amount of 0, while originalAmount keeps the
                    // negative value.
                    cardAmount = originalAmount.max(BigDecimal.ZERO);
                    cashAmount = BigDecimal.ZERO;
                    // cashAmount was just set to 0, so the total equals the entered repayment
                    // amount.
                    checkoutData.amount = originalAmount.add(cashAmount);
                    checkoutData.discountResult = null;
                    checkoutData.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT;

                    discountAmount = oldDiscount;
                    exchangeAmount = oldDiscount.add(BigDecimal.ZERO);
                    PayItem paylineItem = payItems.get(0);
                    setPayLineAmount(paylineItem, discountAmount);
                    updatePayUI("s3");
                }
            }
        }

        boolean changed = false;

        // Both checks run even if the first reports a change, so both take effect. The UI is
        // refreshed once afterwards.
        if (type == 11) {
            if (PayStateChecker.checkAwardUpdate(this)) {
                changed = true;
            }
        }
        if (type == 11) {
            if (checkPointPayChanged()) {
                changed = true;
            }
        }

        if (changed) {
            updatePayUI("s2");
        }

        // OK always clears the reward request, whichever branch ran.
        if (data.equals("OK")) {
            isNeedReward = false;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String loadingTag = event.getTag();
        int code = event.getCallBackCode();
        int status = event.getActionCode();
        AppLogger.getInstance().log(TAG, "PayFragment onLoadingEvent tag: " + loadingTag + "; code: " + code + "; actionCode: " + status);
        if (loadingTag == null) {
            return;
        }
        if (loadingTag.equals(TAG + "waitPay")) {
            if (code == 1) {
                onLoadingEvent2(event);
            } else if (code == 2) {
                resetWaitingState();
            }
        } else if (loadingTag.equals(TAG + "AdyenCardPayV2") || loadingTag.equals(TAG + "AdyenScanPayV2")
                || loadingTag.equals(TAG + "AdyenQrCodePayV2") || loadingTag.equals(TAG + "onlinePayScanCancel")) {
            if (code == 1) {
                couponRetryable = true;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag1 ...", loadingTag);
                // The extra amount goes only on the first -501 line. The same amount is added to
                // discountAmount and to the current sale total so they stay in step. For example,
                // a line of 50 with 2 extra becomes 52, and a total of 100 becomes 102.
                if (hasCardPay) {
                    // 将附加金额计入卡支付行
                    for (int i = 0; i < payItems.size(); i++) {
                        PayItem payItem = payItems.get(i);
                        SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                        if (payMethod != null) {
                            if (payMethod.getCode().intValue() == -501) {
                                BigDecimal itemAmount = payItem.getAmount();
                                setPayLineAmount(payItem, itemAmount.add(extraAmount));
                                discountAmount = discountAmount.add(extraAmount);
                                exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                                RamStatic.currentSale.sellingData.amount = discountAmount.add(BigDecimal.ZERO);
                                break;
                            }
                        }
                    }
                }
                // If checkout does not go ahead, the reward and checkout locks are released so the
                // user can try again.
                if (!FragmentNavigator.tryCheckout(this)) {
                    isNeedReward = false;
                    isCheckoutLocked = false;
                }
            } else if (code == 2) {
                authCode = null;
                enableButtons();
            } else if (status == 1) {
                ManagerApp.getRequestQueue().cancelAll(loadingTag);
                requestTags.remove(loadingTag);
                warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
                warningDialog.setShowTitle(false);
                warningDialog.setCancelText(getString(R.string.online_pay_cancel));
                warningDialog.setConfirmText(getString(R.string.online_pay_continue));
                warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onNegative() {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }

                    @Override
                    public void onClose() {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }

                    @Override
                    public void onPositive(Intent intent) {
                        PayDialogs.afterCancelDialog(PayFragment.this);
                    }
                });
                warningDialog.setShowCancel(true);
                warningDialog.show(this);
            }
        } else if (loadingTag.equals(TAG + "onlinePayCancel")) {
            AppLog.i("TAG_ONLINE_PAY_CANCEL = " + event);
            if (code == 1) {
                initTicketUid();
                enableButtons();
                authCode = null;
                closeCheckout(true);
                // The queued OK is replayed only for callbackAction 1. callbackAction is reset in
                // every branch, so the replay happens at most once.
                if (callbackAction == 1) {
                    sendKeyboardInput("OK");
                }
                callbackAction = 0;
            } else if (code == 2) {
                enableButtons();
                closeCheckout(false);
                authCode = null;
                callbackAction = 0;
            } else if (code == 4) {
                // Set before the OK is sent, so that OK passes the visibility check in
                // onKeyboardEvent.
                couponRetryable = true;
                authCode = null;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag2 ...", loadingTag);
                sendKeyboardInput("OK");
            }
        } else if (loadingTag.equals(TAG + "customerRecharge")) {
            if (code == 1) {
                // The recharge is added to the customer's money here, on the local object, and is
                // recorded as saved change. cashRecharged is set before afterRecharge runs.
                SdkCustomer sdkCustomer = checkoutData.sdkCustomer;
                sdkCustomer.setMoney(sdkCustomer.getMoney().add(changeAmount2));
                SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
                payMethod.setName("现金");
                payMethod.setDisplayNameId(R.string.pay_type_cash);
                payMethod.setApiName("现金");
                payMethod.setCode(1);
                RamStatic.cashierData.addChangeSaveAmount(changeAmount2);
                cashRecharged = true;
                BytesEncoder.applyRecharge(this);
            }
        } else if (loadingTag.equals("AllInHKPay")) {
            boolean showWarning = false;
            // Code 0 with status 1 is handled like code 1, but only while the warning dialog is
            // showing. That dialog is then dismissed after the checkout attempt.
            if (code == 0 && warningDialog != null && warningDialog.isShowing()) {
                if (event.getStatus() == 1) {
                    showWarning = true;
                }
            }
            if (code == 1 || showWarning) {
                couponRetryable = true;
                AppLogger.getInstance().log(TAG, "onLoadingEvent loadingTag1 ...", loadingTag);
                if (!FragmentNavigator.tryCheckout(this)) {
                    isNeedReward = false;
                    isCheckoutLocked = false;
                }
                if (showWarning) {
                    warningDialog.dismissAllowingStateLoss();
                }

            } else if (code == 2) {
                authCode = null;
                enableButtons();
            } else if (status == 1) {
                runDelayedRefresh();
            }
        }
    }


    @Subscribe
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Rules are applied only when a privilege card is set and this is not a refund split.
        if (privilegeCard != null && !isRefundSplit) {
            PrivilegeCardHelper.applyRules(this);
        }
    }
    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        // Only type-2 sale events are handled. Others are ignored.
        if (event.getType() == 2) {
            if (CollectionUtil.isNotEmpty(checkoutData.promotionCoupons)) {
                couponInProgress = true;
                // The existing list is reused and refilled, so other holders of it see the new
                // coupons.
                if (coupons == null) {
                    coupons = new ArrayList<>();
                } else {
                    coupons.clear();
                }
                coupons.addAll(checkoutData.promotionCoupons);
                isCashRounding = true;
                // When coupons are applied, any prepaid card costs are dropped and the user is
                // told.
                if (CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                    prepaidAmount = BigDecimal.ZERO;
                    prepaidCardCosts.clear();
                    payMethodAdapter.setPrepaidCardChecked(false);
                    payMethodAdapter.notifyDataSetChanged();
                    isFromCoupon = false;
                    ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint));
                }

                checkoutState.recalculate();
                updateCouponUI();
            } else {
                resetCouponSelection();
                updateCouponUI();
            }
            // In prepay mode the prepay field is selected through its click handler. Otherwise
            // couponCleared is left for the next rerun to act on.
            if (prepayMode) {
                discountType = 6;
                onClick(prepayAmountTv);
                isCashRounding = true;
            } else {
                couponCleared = true;
            }
        }
    }

    @Subscribe
    public void onRerunPromotion(RefreshEvent event) {
        if (!isActive()) {
            return;
        }
        // The work touches views, so it is moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a type-19 refresh while forceOperate is set goes on to recalculate. Any
                // other refresh just locks the cashier and redraws.
                if (!forceOperate || event.getType() != 19) {
                    cashierLocked = true;
                    refreshPaymentState();
                    return;
                }

                // Checked again because the runnable runs later and the fragment may have become
                // inactive in between.
                if (!isActive()) {
                    return;
                }

                // When the products don't match, processing stops here. The cashier is reset only
                // if no delayed recalculation is pending.
                if (isProductListEmpty()) {
                    AppLogger.getInstance().record(TAG, "onRerunPromotion inconsistent products", "salingPlus=", checkoutData.salingPlus.size(), "resultPlus=0");
                    if (SellingManager.delayRecalculating) {
                        refreshPaymentState();
                        return;
                    } else {
                        checkoutState.recalculate();
                        refreshPaymentState();
                        return;
                    }
                }

                // The pending flag is cleared before the abort check, so it is consumed once even
                // when the refresh is abandoned.
                if (RamStatic.currentSale.pendingRefresh) {
                    RamStatic.currentSale.pendingRefresh = false;
                    if (PayFlowHelper.shouldAbortRefresh(PayFragment.this)) {
                        return;
                    }
                }

                if (PayAuthHelper.isAuthPending(PayFragment.this)) {
                    return;
                }

                if (PayStatusHelper.isPayBlocked(PayFragment.this)) {
                    return;
                }

                if (PayStatusHelper.shouldRecalcPayables(PayFragment.this)) {
                    discountCalculator.calculateSurcharges(true);
                }

                if (autoPayPending) {
                    cachedTotalAmount = checkoutState.sellingData.returnAmount.add(BigDecimal.ZERO);
                    cachedPayableAmount = checkoutState.sellingData.saleAmount.add(BigDecimal.ZERO);
                }

                AppLog.info("onRerunPromotion sellingData.amount = " + checkoutData.amount);

                // Captured before discountAmount is reassigned, because the amountChanged check
                // needs the pre-rerun value.
                BigDecimal previous = discountAmount;

                // While payment is blocked or the sale is canceling, the due amount comes from the
                // rounded or selling amount, not from the net amount minus deductions. Canceling
                // also restores sellingAmount from originalAmount.
                if (PayStatusHelper.isPayBlocked(PayFragment.this) || checkoutState.isCanceling) {
                    if (checkoutState.isCanceling) {
                        discountAmount = getRoundedAmount();
                        checkoutData.amount = originalAmount.add(BigDecimal.ZERO);
                    } else {
                        discountAmount = checkoutData.amount;
                    }
                } else {
                    discountAmount = checkoutState.getAmountAfterOffset();
                    // Without an appointment, a negative net amount is turned positive before
                    // prepaid and subsidy are taken off. For example, net -50, prepaid 20 and
                    // subsidy 5 give 25. The result can still go below zero if the deductions
                    // exceed it.
                    if (!checkoutState.hasAppointment) {
                        discountAmount = discountAmount.abs();
                    }
                    discountAmount = discountAmount.subtract(prepaidAmount);
                    discountAmount = discountAmount.subtract(calcSubsidyAmount());
                }

                int selectedPayMethod2 = 0;
                if (discountType != 0) {
                    if (discountType == 3 && payItems.get(0).getPayMethod().isCouponPay()) {
                        selectedPayMethod2 = 1;
                    } else if (payItems.size() > 1 && discountType == 4 && payItems.get(1).getPayMethod().isCouponPay()) {
                        selectedPayMethod2 = 1;
                    }
                    BigDecimal thirdPartyDiscountAmount = checkoutState.getThirdDiscountAmount();
                    BigDecimal roundFee = BigDecimal.ZERO;
                    DiscountResult discountResult = checkoutData.discountResult;
                    if (discountResult != null) {
                        roundFee = discountResult.getRounding();
                    }

                    // When the first or second pay item is a coupon pay, amountChanged is left at
                    // its previous value.
                    if (selectedPayMethod2 == 0) {
                        // Compares the old and new totals before couponPayTotal and
                        // lastRoundingFee are overwritten below, so this must stay ahead of them.
                        // For example, old 90 + coupon 10 + rounding 0.2 = 100.2 against new 95 +
                        // third-party 5 + rounding 0.2 = 100.2 leaves amountChanged false.
                        amountChanged = previous.add(couponPayTotal).add(lastRoundingFee).compareTo(discountAmount.add(thirdPartyDiscountAmount).add(roundFee)) != 0;
                    }

                    couponPayTotal = thirdPartyDiscountAmount;

                    // A missing rounding fee counts as zero, so the later compareTo on
                    // lastRoundingFee always has a value.
                    if (roundFee != null) {
                        if (lastRoundingFee.compareTo(roundFee) != 0) {
                            // The new rounding fee is stored before returning, so the next rerun
                            // does not see the same change again.
                            if (checkoutState.isTwoInOnePayChecked(RamStatic.userOptionExt) && PayFlowHelper.shouldAbortRefresh(PayFragment.this)) {
                                lastRoundingFee = roundFee;
                                return;
                            }
                        }

                        lastRoundingFee = roundFee;
                    } else {
                        lastRoundingFee = BigDecimal.ZERO;
                    }
                }

                DiscountResult discountResult = checkoutData.discountResult;
                if (discountResult != null) {
                    extraAmount = discountResult.getTipFee();
                    updateTotalAmountView();
                }

                if (prepayMode) {
                    if (ConfigUtil.isPrepayEnabled()) {
                        if (prepaidAmount.signum() > 0) {
                            // isFromCoupon makes the prepaid deduction happen once, so repeated
                            // reruns don't subtract it again. For example, prepay 100 with prepaid
                            // 30 becomes 70 and then stays 70. It is reset when prepaid card costs
                            // are cleared.
                            if (!isFromCoupon) {
                                isFromCoupon = true;
                                prepayAmount = prepayAmount.subtract(prepaidAmount);
                            }
                        } else {
                            prepayAmount = discountAmount.add(BigDecimal.ZERO);
                        }
                    } else {
                        // The prepay amount is the smaller of the cap and the due amount. For
                        // example, cap 50 with due 80 gives 50, and cap 100 with due 80 gives 80.
                        if (maxPrepaidAmount.compareTo(discountAmount) <= 0) {
                            prepayAmount = maxPrepaidAmount;
                        } else {
                            prepayAmount = discountAmount.add(BigDecimal.ZERO);
                            showToast("预定金超过最大金额，最多只能" + CurrencyConfig.symbol + NumberUtil2.format(prepayAmount));
                        }
                    }
                }

                if (PaymentCache.isAutoPayEnabled()) {
                    originalAmount = checkoutData.amount.add(BigDecimal.ZERO);
                    if (checkoutData.sdkCustomer != null) {
                        // Index 0 goes to maxPoint and index 1 to discountAmount2. Both are zero
                        // when there is no customer.
                        BigDecimal[] punit = CustomerApi.calculatePointExchange(checkoutData.sdkCustomer.getPoint());
                        maxPoint = punit[0];
                        discountAmount2 = punit[1];
                    } else {
                        maxPoint = BigDecimal.ZERO;
                        discountAmount2 = BigDecimal.ZERO;
                    }
                }

                AppLog.info("onRerunPromotion discountAmount = " + discountAmount);
                // Snapshot of the due amount after all adjustments above.
                exchangeAmount = discountAmount.add(BigDecimal.ZERO);
                AppLog.info("onRerunPromotion firstPay = " + payItems.get(0).getAmount());

                DiscountResult discountResult2 = checkoutData.discountResult;
                if (discountResult2 != null) {
                    minAmount = discountResult2.getTotalAdditionalFee("surcharge");
                    refreshSurchargeView();
                }

                PayStatusHelper.refreshPayStatus(PayFragment.this);
                PayRefreshHelper.syncPayItems(PayFragment.this);
                PaymentCache.restoreCache(PayFragment.this);
                PayStatusHelper.updateDiscountStatus(PayFragment.this);
                PayRefreshHelper.refreshSummaryItems(PayFragment.this);
                applyPrepaidCardCosts();
                LabelPrintJobBase.printPayLabel(PayFragment.this);

                // This branch always returns, so the later steps only run when no customer was
                // just loaded.
                if (customerLoaded) {
                    refreshPaymentState();
                    if (RamStatic.currentSale.isManualAuth) {
                        BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                    } else {
                        customerLoaded = false;
                        setPayData();
                        dueAmount = BigDecimal.ZERO;
                        boolean isMemberAmount = false;
                        // dueAmount sums every pay item except code 2. Any item with code 1
                        // submits straight away regardless of that sum.
                        for (PayItem payItem : payItems) {
                            if (payItem.getPayMethod().getCode() == 1) {
                                isMemberAmount = true;
                            }

                            if (payItem.getPayMethod().getCode() != 2) {
                                dueAmount = dueAmount.add(payItem.getAmount());
                            }
                        }

                        if (isMemberAmount) {
                            enableButtons();
                            handleKeyInput("OK");
                            isNeedReward = false;
                        } else {
                            // With nothing left to pay, the pay state is cleared and the payment
                            // is confirmed immediately.
                            if (dueAmount.compareTo(BigDecimal.ZERO) == 0) {
                                clearPayState();
                                enableButtons();
                                handleKeyInput("OK");
                                isNeedReward = false;
                            } else {
                                uiHandler.post(new Runnable() {
                                    private void selectPayCode(int code) {
                                        // Stays -1 when no customer pay method has the code.
                                        int position = -1;
                                        for (int i = 0; i < customerPayMethods.size(); i++) {
                                            if (customerPayMethods.get(i).getCode() == code) {
                                                position = i;
                                                break;
                                            }
                                        }

                                        // performClick toggles the box, so it is only clicked when
                                        // unchecked. Clicking it unconditionally would switch
                                        // combined pay off.
                                        if (!combinePayCb.isChecked()) {
                                            combinePayCb.performClick();
                                        }

                                        selectPayMethodAt(position);
                                        refreshPaymentState();
                                    }

                                    @Override
                                    public void run() {
                                        if (payItems.size() > 1) {
                                            authCode = "";
                                            enableButtons();
                                            balanceCouponPay();
                                            // The first item's code is read now, before the 500 ms
                                            // delay, and selected in the combined-pay list once it
                                            // runs.
                                            int payTypeCode = payItems.get(0).getPayMethod().getCode();
                                            if (customer != null) {
                                                CustomerEvent refreshEvent = new CustomerEvent();
                                                refreshEvent.setType(0);
                                                BusProvider.getInstance().post(refreshEvent);
                                            }

                                            ThreadUtil.runDelayed(() -> selectPayCode(payTypeCode), 500L);
                                        } else {
                                            handlePayClick();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    return;
                } else {
                    refreshPaymentState();
                    if (isCustomerLoading) {
                        setPayData();
                        return;
                    }
                }

                if (PaymentCache.isAutoPayEnabled()) {
                    PaymentCache.setCashFlag(false);
                    refreshPayState2();
                    setPayData();
                    return;
                }

                if (isAutoPrint2) {
                    isAutoPrint2 = false;
                    setPayData();
                    return;
                }

                AppLog.debug("pay", "refreshPayData >> " + isCashRounding);
                // One-shot flag, reset before setPayData.
                if (isCashRounding) {
                    isCashRounding = false;
                    setPayData();
                    if (isCouponMode && !refund && !isEcAutopay && !showCustomerCheckDialog()) {
                        PaymentCache.setAutoPayFlag(false);
                    }

                    PerfTracer.trace(PayFragment.this);
                }

                if (prepayMode && (ConfigUtil.isPrepayEnabled() || ConfigUtil.isSurchargeEnabled())) {
                    BigDecimal orderAmount = checkoutState.getAmountAfterOffset();
                    surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + orderAmount));
                    if (prepaidAmount.signum() > 0) {
                        prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + NumberUtil2.format(prepaidAmount)));
                    } else {
                        prepaidCardAmountTv.setText("");
                    }
                }

                // discountType is held at 6 while updatePayUI runs, then switched to 3 below. That
                // order has to be kept.
                if (couponCleared) {
                    discountType = 6;
                }

                if (RamStatic.currentSale.saleMode == 1) {
                    setPayData();
                }

                updatePayUI("s2");
                // One-shot: the flag is cleared here after it has been handled once.
                if (couponCleared) {
                    couponCleared = false;
                    discountType = 3;
                    if (combinePayCb.isChecked()) {
                        setSelectedViews(payMethod1Et, payMethod1Cursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                        boolean autoCustomerDirectPay = PaymentCache.isCustomerDirectPay();
                        AppLog.infoValue("autoCustomerDirectPay = ", autoCustomerDirectPay);
                        AppLogger.getInstance().record(TAG, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                        if (autoCustomerDirectPay) {
                            PaymentCache.setAutoPayFlag(false);
                            ClickUtil.resetGuard();
                            // The delayed confirm checks isActive again because the fragment may
                            // be gone after 150 ms.
                            backTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActive()) {
                                        sendKeyboardInput("OK");
                                    }
                                }
                            }, 150);
                        }
                    }
                }

                AppLog.info("appliedMoneyFromCustomerPoint = " + checkoutData.usedPointMoney);
                // A positive point balance shows the amount and the edit controls. Otherwise the
                // plain label shows and the controls are hidden.
                if (checkoutData.usedPointMoney.compareTo(BigDecimal.ZERO) > 0) {
                    StringBuilder sb = new StringBuilder(10).append(CurrencyConfig.symbol).append(NumberUtil2.format(checkoutData.usedPointMoney));
                    exPointTv.setText(sb.toString());
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                }

                // Published to the shared state so other code sees this fragment's rounding type.
                RamStatic.roundingType = roundingType;
                if (CollectionUtil.isNotEmpty(coupons)) {
                    initPayViews();
                } else {
                    restoreCheckoutButtons();
                }

                onRefreshViews();

                // selectedIndex is consumed by resetting it to null. An automatic confirm is sent
                // only for pay codes other than 1, 2 and 48.
                if (selectedIndex != null) {
                    SdkCustomerPayMethod payType = customerPayMethods.get(selectedIndex);
                    selectedIndex = null;

                    Integer payCode = payType.getCode();
                    if (payCode != 1 && payCode != 2 && payCode != 48) {
                        sendKeyboardInput("OK");
                    }
                }

                // One-shot flag, cleared after the prepaid card payment is handled.
                if (isRoundingDone) {
                    handlePrepaidCardPay();
                    isRoundingDone = false;
                }

                if (isDataLoaded) {
                    PayRefreshHelper.clearSubmitFlag(PayFragment.this);
                    isDataLoaded = false;
                }

                // -1 means no coupon code is waiting. The value is reset after use so the
                // follow-up runs once.
                if (pendingCouponCode != -1) {
                    PayDiscountHelper.afterDiscountSet(PayFragment.this, pendingCouponCode);
                    pendingCouponCode = -1;
                }
            }
        });
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateDeliveryVisibility();
        // Self-order uids are read from the held receipts once the view exists.
        selectedIds = VallaDorSync.getSelfOrderUids(RamStatic.currentSale.hangReceipts);
        // The summary refresh is delayed by 100 ms and does not run inside view creation.
        ThreadUtil.runDelayed(() -> PayRefreshHelper.refreshSummaryItems(this), 100);
    }

    /**
     * 状态重置：积分抵现入口的显示与默认支付方式的选择
     */
    protected void refreshPayState2() {
        discountRate = 0.0F;

        checkoutData.usedPointMoney = BigDecimal.ZERO;
        usePointTv.setVisibility(View.GONE);
        useCouponTv.setVisibility(View.GONE);
        // The point-exchange entry needs all of these: not a refund, exchange enabled, exchange
        // type 1 or 3, and a positive exchange amount or subsidy data. It also needs a customer
        // with positive points, none of prepay, auto-submit or booking mode, terminal mode other
        // than 4, and BytesEncoder disabled.
        if (!refund && RamStatic.customerPointRule != null && RamStatic.customerPointRule.getEnablePointExchange() == 1
                && ((RamStatic.customerPointRule.getPointExchangeType() == 1)
                || (RamStatic.customerPointRule.getPointExchangeType() == 3))
                && (RamStatic.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0 || (subsidyStatistics != null && ListUtil.hasItems(subsidyStatistics.subsidyAmountStatitis)))) {
            if (checkoutData.sdkCustomer != null && checkoutData.sdkCustomer.getPoint().signum() > 0
                    && (!prepayMode && !autoSubmit && !isBookingMode && AppConfig.terminalMode != 4) &&
                    !BytesEncoder.isEnabled(this)) {
                exPointLl.setVisibility(View.VISIBLE);
            } else {
                exPointLl.setVisibility(View.GONE);
            }
        } else {
            exPointLl.setVisibility(View.GONE);
        }


        // For an existing ticket, the method is taken from its first payment, so ticketPayments
        // must not be empty. The method list and combine box are then locked even when no code
        // matches.
        if (checkoutState.selectedTicketUid != 0) {
            SdkTicketPayment ticketPayment = checkoutState.ticketPayments.get(0);
            for (int i = 0; i < customerPayMethods.size(); i++) {
                // getCode() returns a boxed value here, so this compares by equals and not by
                // identity.
                if (customerPayMethods.get(i).getCode().equals(ticketPayment.getPayMethodCode())) {
                    selectPayMethodAt(i);
                    break;
                }
            }

            payMethodRv.setEnabled(false);
            combinePayCb.setEnabled(false);
            return;
        }

        if (PayGuard.checkPending(this, true)) {
            return;
        }

        if (checkoutData.sdkCustomer != null) {
            PaymentCache.prepare(this);
        } else {
            if (customerPayMethods != null && customerPayMethods.size() > 0) {
                if (TicketGuard.isBlocked(this)) return;
                // An explicit default index wins. It must be below customerPayMethods.size().
                if (defaultPayIndex > -1) {
                    selectPayMethodAt(defaultPayIndex);
                    return;
                }
                AppLog.info("resetDefault = " + customerPayMethods.get(0).getCode());

                // A first method with code 48 is skipped in favour of the second. When it is the
                // only method, the list is hidden and a dialog that cannot be cancelled is shown.
                // Every outcome of that dialog leaves the screen.
                if (customerPayMethods.get(0).getCode().intValue() != 48) {
                    this.selectPayMethodAt(0);
                } else if (customerPayMethods.size() > 1) {
                    this.selectPayMethodAt(1);
                } else {
                    payMethodRv.setVisibility(View.INVISIBLE);
                    WarningDialogFragment payNullTip = WarningDialogFragment.newInstance(R.string.payment_null_toast);
                    payNullTip.setSingleButton(true);
                    payNullTip.setCancelable(false);
                    payNullTip.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onResult(Intent intent) {
                            getActivity().onBackPressed();
                        }
                    });
                    payNullTip.show(this);
                }
            }
        }
    }

    /**
     * The order number comes from couponCode when one is set. Otherwise the default from
     * NumberFormatter is used.
     */
    protected void initTicketUid() {
        if (!TextUtils.isEmpty(couponCode)) {
            RamStatic.currentSale.externalOrderNo = OrderExtUtil.getUidFromOrderNo(couponCode);
        } else {
            RamStatic.currentSale.externalOrderNo = NumberFormatter.getDefault();
        }

        AppLog.info("onCreateView preTicketUid = " + RamStatic.currentSale.externalOrderNo);

        customerCodeInput = DateUtil.nowTimestamp();
    }

    /** The pay line keeps the method picked: the default is picked only while it has none. */
    private void ensureDefaultPayMethod() {
        if (payItems.isEmpty() || payItems.get(0).getPayMethod() == null
                || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
            selectDefaultPayMethod();
        }
    }

    protected void selectDefaultPayMethod() {
        if (checkoutData.sdkCustomer != null) {
            PaymentCache.prepare(this);
        } else {
            if (customerPayMethods != null && customerPayMethods.size() > 0) {
                if (defaultPayIndex > -1) {
                    selectPayMethodAt(defaultPayIndex);
                    return;
                }
                // Unlike refreshPayState2, code -700 is also skipped here. When no other method
                // exists, nothing is selected and no dialog is shown.
                if (customerPayMethods.get(0).getCode().intValue() == 48
                        || customerPayMethods.get(0).getCode().intValue() == -700) {
                    if (customerPayMethods.size() > 1) {
                        selectPayMethodAt(1);
                    }
                } else {
                    selectPayMethodAt(0);
                }
            }
        }
    }

    /**
     * Returns false when the key is rejected. Loading and a missing amount view are checked first,
     * so keys pressed during a pending pay or before the view exists are dropped.
     */
    boolean handleKeyInput(String key) {
        AppLog.info("inputText = " + key);
        boolean payFragmentLoading = isPayFragmentLoading();
        AppLogger.getInstance().log(TAG, "键盘输入inputText: ", key, ", isPayFragmentLoading=", payFragmentLoading);
        if (payFragmentLoading) {
            return false;
        }

        if (amountTv == null) {
            return false;
        }

        if (cardAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (this.discountType == 0) {
                showWarning(R.string.fix_price_product_cant_discount_price);
                return false;
            } else if (this.discountType == 1) {
                showWarning(R.string.fix_price_product_cant_discount_price);
                return false;
            }
        }

        if (key.equals("REMARK")) {
            return true;
        }

        // OK checks run in this order: change-price remark, pending auto pay, at least one real
        // method, first use of point pay, then appointment balance. Only after these does it
        // prepare and submit.
        if (key.equals("OK")) {
            // A changed amount or price needs a reason before submitting. The popup caps the
            // reason at 9 characters. Once applyChangePriceRemarks sets a remark, the next OK
            // passes this check.
            if (AppConfig.requireRemark
                    && changePriceRemarks == null
                    && (checkoutData.changeAmount.compareTo(NumberFormatter.ZERO) != 0 || checkoutData.customAmount != null)
                    && !prepayMode
                    && !RamStatic.currentSale.hasAppointment) {
                PopupRemark popupRemark = PopupRemark.newInstance(changePriceRemarks);
                popupRemark.setTitle(ResourceHelper.getString(R.string.str_change_price_reason));
                popupRemark.setHint(ResourceHelper.getString(R.string.str_change_price_reason_hint));
                popupRemark.setCancelable(true);
                popupRemark.setMaxLength(9);
                popupRemark.setCallback(this::applyChangePriceRemarks);
                ((BaseActivity) getActivity()).addFragment(popupRemark);

                return false;
            }

            if (autoPayPending) {
                return false;
            }

            if (ListUtil.isEmpty(payItems)
                    || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                showWarning(R.string.choose_at_least_one_payment_method);
                return false;
            }

            for (PayItem payItem : payItems) {
                if (payItem.getPayMethod().isPointPay() && PointPayManager.getPendingPay() == null) {
                    SdkCustomerPayMethod method = payItem.getPayMethod();
                    showToast(getString(R.string.first_use_ph, method.getShowName()));
                    PointPayManager.promptFirstUse(this, method);
                    return false;
                }
            }

            if (BytesEncoder.isAppointmentPay(this)) {
                if (prepaidAmount.compareTo(BigDecimal.ZERO) > 0 && discountAmount.signum() < 0) {
                    WarningDialogFragment alertTip = WarningDialogFragment.newInstance(getString(R.string.appointment_prepaid_amount_error));
                    alertTip.show(this);
                    return false;
                }

                // A negative amount on an appointment opens the balance dialog with its absolute
                // value, e.g. -12.50 opens it with 12.50. With a positive prepaid amount, an error
                // is shown instead.
                if (discountAmount.signum() < 0) {
                    BalanceDialog.show(this, discountAmount.abs());
                    return false;
                }
            }

            CheckoutPreparer.prepare(this);
            applyPrepaidCardCosts();
            return FragmentNavigator.submit(this);
        }

        if ((AppConfig.terminalMode == 3 || AppConfig.terminalMode == 4)
                && this.discountType == 3) {
            return false;
        }

        // Without combine pay, discountType 3 may only be edited when the first method has code 1.
        if (!combinePayCb.isChecked() && this.discountType == 3) {
            if (ListUtil.hasItems(this.payItems)) {
                if (getPayMethod(0).getCode().intValue() != 1) {
                    showWarning(R.string.no_cash_pay_can_not_change);
                    return false;
                }
            }
        }

        // The discountType 4 branch reads the second pay item, so it requires at least two pay
        // items.
        if ((this.discountType == 3 && getPayMethod(0).isCouponPay()) || (this.discountType == 4 && getPayMethod(1).isCouponPay())) {//不能修改团购券渠道
            showWarning(R.string.tuangou_coupon_cannot_mdf);
            return false;
        }

        // The first key replaces the pre-filled amount instead of appending to it, and starts the
        // cursor animation.
        if (firstInputFlag) {
            AppLog.info("firstInput");
            amountTv.setText("");
            firstInputFlag = false;
            amountTv.setSelected(false);
            if (currentCursorIv != null) {
                AppLog.info("firstInput 222");
                Drawable background = currentCursorIv.getBackground();
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) background;
                    anim.start();
                }
            }
        }

        if (key.equals("DEL")) {
            if (amountTv.length() > 0) {
                amountTv.setText(amountTv.getText().subSequence(0, amountTv.length() - 1));
            }
        } else if (key.equals("ALL_DEL")) {
            amountTv.setText("");
        } else {
            // Keys are appended as raw text. No numeric check is made here.
            String tmp = amountTv.getText() + key;

            AppLog.info("inputText = " + tmp);
            amountTv.setText(tmp);
        }
        return true;
    }

    /**
     * A new dialog is created only when none is currently added. Style 1 is the default. With the
     * loading style enabled, the full option gives 4, else a sale gives 3 and a refund stays at 1.
     */
    void showPayLoading(int type, String tag) {
        Fragment loadingDialog = this.loadingDialog;
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            boolean styleEnabled = AppConfig.isLoadingStyleEnabled();
            int style = 1;
            if (styleEnabled) {
                if (AppConfig.loadingStyleFull) {
                    style = 4;
                } else if (!refund) {
                    style = 3;
                }
            }
            (this.loadingDialog = LoadingDialog.newInstance(tag,
                    ResourceHelper.getString(!refund ? R.string.online_pay_ing : R.string.refunding), style, type)).show(this);
        }
    }

    /**
     * This returns true whenever needBackAfterCheckout is set, even if it did not leave yet. It
     * works as a handshake with postPrepayEvent. If the save already finished (hasSaved), it backs
     * out now. Otherwise hasClickedOk is recorded, and the post-save runnable backs out instead.
     */
    protected boolean backAfterCheckout() {
        if (needBackAfterCheckout) {
            AppLog.info("backAfterCheckout hasSaved = " + hasSaved);
            if (hasSaved) {
                getActivity().onBackPressed();
                postTakeOutPay();
            } else {
                hasClickedOk = true;
            }
            return true;
        }
        return false;
    }

    /**
     * The fragment counts as loading if loadingShown is set, its own dialog is showing, or the
     * activity reports loading. A detached fragment counts as not loading.
     */
    boolean isPayFragmentLoading() {
        if (!isLoading()) {
            BaseDialogFragment loadingDialog = this.loadingDialog;
            if ((loadingDialog == null || !loadingDialog.isShowing())
                    && (getActivity() == null || !((BaseActivity) getActivity()).isLoading())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs synchronized, and isRefundSplit works as a re-entry latch: once set, any further call
     * returns at once until postPayFailed clears it. If a calculation is still running, the call
     * warns, restarts checkout and leaves the latch clear so the cashier can try again.
     */
    protected synchronized void saveAllData(List<SdkTicketPayment> payments) {
        AppLogger.getInstance().log(TAG, "\u4fdd\u5b58\u6570\u636esaveAllDataThread: ", this);
        if (isRefundSplit) {
            return;
        }
        if (SellingManager.delayRecalculating) {
            AppLogger.getInstance().log(TAG, "saveAllDataThread blocked", "salingPlus=", checkoutData.salingPlus.size(), "resultPlus=0");
            showWarning(R.string.checkout_calculating_retry);
            startCheckout();
            return;
        }
        // This is set before the save thread starts, so a repeated OK while the ticket is being
        // saved is ignored. No path in this method clears it again.
        isRefundSplit = true;
        RamStatic.setStatus(3);
        // The amount is only announced when callbackAction is still 0. A single payment that
        // isValririoPay gets its own message layout. Both messages read the formatted
        // discountAmount.
        if (AppConfig.shouldAnnounce(payments) && callbackAction == 0) {
            VoiceMessage message = payments.size() == 1 && payments.get(0).isValririoPay()
                    ? new VoiceMessage.Builder().setTitle("\u793a\u4f8b\u4ed8").setAction("\u6536\u6b3e").setAmount(NumberFormatter.format(discountAmount)).setSuffix(null).setRepeat(false).build()
                    : new VoiceMessage.Builder().setAmount(NumberFormatter.format(discountAmount)).setRepeat(false).setSuffix("\u6210\u529f\u6536\u6b3e").build();
            SoundPlayer.getInstance().play(requireActivity(), message, null);
        }
        // Payments are applied on the calling thread before the save thread starts, so saveTicket
        // sees them. The save itself runs off the main thread.
        SaleRecordHelper.setPayments(checkoutState.externalOrderNo, payments);
        AppLogger.getInstance().log(TAG, "\u4fdd\u5b58\u5355\u636e\uff0c\u5546\u54c1\u6570\u91cf=", productList.size());
        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                submitCheckout(false, payments, null, null);
            }
        };
        new Thread(saveTask).start();
        EventTracker.getInstance().track(11, TAG);
    }

    /**
     * Both online pay waits are cancelled by tag.
     */
    public void waitForPayStatus() {
        cancelOnlinePayRequest("waitOnlinePayStatus");
        cancelOnlinePayRequest("waitForUserPayingStatus");
    }

    protected boolean checkNetwork() {
        if (NetworkChecker.isOnline()) {
            return true;
        }
        NetWarningDialogFragment.newInstance().show(this);
        return false;
    }

    private void onRefreshViews() {
        refreshPaymentState();
    }

    private void onResetPayMethods() {
        selectDefaultPayMethod();
    }

    private void onPayMethodPicked(int index) {
        setSelectedIndex(index);
    }

    /**
     * A null coupon list counts as 0.
     */
    private void refreshCouponCount() {
        List<CustomerPromotionCoupon> coupons = this.coupons;
        updateCouponCount(coupons == null ? 0 : coupons.size());
    }

    /**
     * This falls back to RamStatic.currentSale when no checkout state is held. It may still return
     * null.
     */
    @Nullable
    private SellingManager getCurrentSale() {
        SellingManager checkoutState = this.checkoutState;
        return checkoutState == null ? RamStatic.currentSale : checkoutState;
    }

    private void onCombineChecked(CompoundButton buttonView, boolean isChecked) {
        isCombineChecked = isChecked;
    }

    private void startPayFlow() {
        FragmentNavigator.startPayFlow(this);
    }

    private void postPayResult(String s) {
        uiHandler.post(() -> handlePayError(s));
    }

    private void queryCustomer(String inputCode) {
        CustomerApi.queryByCode(getActivity(), inputCode, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                hideLoading();
                AppLogger.getInstance().log(apiRespondData.getVolleyErrorMessage());
                showToast(apiRespondData.getVolleyErrorMessage());
                refreshPayState2();
                busy = false;
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    if (apiRespondData.getResult() != null) {
                        customer = (SdkCustomer) apiRespondData.getResult();
                        RamStatic.currentSale.sellingData.sdkCustomer = customer;
                        handleCustomerLoaded();
                        customerLoaded = true;

                        if (AppConfig.enablePrivilegeCard) {
                            loadCustomerPrivilegeCards(customer.getUid());
                            // This returns before the state reset and before busy is cleared,
                            // unlike the other branches.
                            return;
                        }
                        // The customer is stored both here and in the current sale before the sale
                        // state is reset and checkout is restarted.
                        RamStatic.currentSale.customerChanged = true;
                        SaleStateHelper.reset((BaseActivity) getActivity(), TAG);
                        startCheckout();
                    } else {
                        hideLoading();
                        refreshPayState2();
                    }
                } else {
                    hideLoading();
                    AppLogger.getInstance().log(apiRespondData.getVolleyErrorMessage());
                    showToast(apiRespondData.getVolleyErrorMessage());
                    refreshPayState2();
                }
                busy = false;
            }
        });

    }

    private void setCustomerFlag(boolean verified) {
        RamStatic.currentSale.sellingData.forceOperate = verified;
    }

    private void selectGuider() {
        new GuiderPicker((BaseActivity) getActivity()).pick(guiders, this::setGuiders, false);
    }

    private void runDelayedRefresh() {
        ThreadUtil.runOnMainThread(this::onFragmentResume);
    }

    private void buildTicketCode() {
        cardTradeNo = TicketCodes.generate(isPointPay, null, couponCode);
    }

    private void setExtraAmount(BigDecimal amount) {
        RamStatic.currentSale.sellingData.extraFee = amount;
    }

    private void refreshPayMethod() {
        loadCustomerCoupons();
    }

    void pickPayMethod(SdkCustomerPayMethod payMethod) {
        openCardPay(payMethod, true);
    }

    protected void postPrepayEvent() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                PayNotifier.post(PayFragment.this, "s2", 9);

                if (checkoutState.hasAppointment) {
                    PrepayEvent prepayEvent = new PrepayEvent();
                    prepayEvent.setType(1);
                    prepayEvent.setTicketUid(String.valueOf(RamStatic.currentSale.externalOrderNo));
                    prepayEvent.setRealAmount(checkoutData.amount);
                    prepayEvent.setSdkTicketPayments(buildPaymentList(null));
                    // Only with negative change allowed and a negative real amount, the current
                    // ticket payment is added to the prepay event's payments.
                    if (ConfigUtil.isAllowNegativeChange() && checkoutState.sellingData.amount.signum() < 0 && currentPayment != null) {
                        List<SdkTicketPayment> sdkTicketPayments = prepayEvent.getSdkTicketPayments();
                        sdkTicketPayments.add(currentPayment);
                        prepayEvent.setSdkTicketPayments(sdkTicketPayments);
                    }
                    BusProvider.getInstance().post(prepayEvent);
                }

                AppLog.info("finishSaveTicket");
                // the sale is checked out: the home clears it for the next one (SaleEvent type 0)
                cashierDelegate.notifyFinished();
                keyboardFragment.clearInput();

                AppLog.info("hasClickedOK = " + hasClickedOk);
                int mode = 0;
                TicketExt ticketExt = cashierDelegate.getTicketExt();
                if (ticketExt != null) {
                    String reserve1 = ticketExt.getReserve1();
                    if (reserve1 != null && reserve1.contains("payChannel")) {
                        mode = 1;
                    }
                }

                // This leaves the screen only when the reserve1 field of the ticket ext has no
                // "payChannel" marker. It also needs OK to have been clicked, or no user option,
                // or a balance keep window of 0, or an appointment.
                if (isResumed() && isActive()
                        && mode == 0
                        && (hasClickedOk || RamStatic.userOption == null
                        || RamStatic.userOption.getBalanceKeepWindow() == 0
                        || checkoutState.hasAppointment)) {

                    if (isPayFragmentLoading()) {
                        hideLoading();
                    }

                    getActivity().onBackPressed();

                    postTakeOutPay();
                }
                // Setting this last means a later backAfterCheckout leaves right away instead of
                // waiting.
                hasSaved = true;
            }
        });
    }

    void postWaitPayFailed() {
        postPayFailed(null);
    }

    /**
     * This clears the save latch so saveAllData can run again. If a loading dialog exists, the
     * failure goes over the bus as status 2. Otherwise it is handled directly as callback code 2.
     * A null msg becomes pay_fail when online and the network warning when offline.
     */
    void postPayFailed(String msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                isRefundSplit = false;
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(TAG + "waitPay");
                if (loadingDialog != null) {
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(msg == null ? (NetworkChecker.isOnline() ? ResourceHelper.getString(R.string.pay_fail) : ResourceHelper.getString(R.string.net_error_warning)) : msg);
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingEvent.setCallBackCode(2);
                    onLoadingEvent(loadingEvent);
                }
            }
        });
    }

    void postPaySuccess() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ticket ext is saved before the success event is sent. The result is sent as
                // status 1 over the bus, or as callback code 1 when there is no loading dialog.
                TicketExtDao.getInstance().save(cashierDelegate.getTicketExt());
                onTagChanged("uploadTicketExt");
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(TAG + "waitPay");
                if (loadingDialog != null) {
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceHelper.getString(R.string.pay_success));
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingEvent.setCallBackCode(1);
                    onLoadingEvent(loadingEvent);
                }
            }
        });
    }

    /**
     * i must be below payItems.size().
     */
    protected SdkCustomerPayMethod getPayMethod(int i) {
        return payItems.get(i).getPayMethod();
    }

    public void setDefaultPayIndex(int defaultPayIndex) {
        this.defaultPayIndex = defaultPayIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTagChanged(String tag) {
        super.onTagChanged(tag);
    }
}
