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
import discount.DiscountCalculator;
import discount.DiscountCallback;
import app.payment.PayItem;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;

/**
 * Fragment state for paying: amounts held as BigDecimal, view references injected by ButterKnife,
 * and the flags and lists the payment flow reads.
 */
public class PayFragment extends BaseFragment {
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
    private PopupWindow popupWindow;
    BigDecimal minAmount;
    boolean couponInProgress;
    FacePayCallBack facePayCallBack;
    public BigDecimal discountAmount;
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
    private List<SdkCustomerPayMethod> customerPayMethods;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    BigDecimal cashAmount;
    protected BigDecimal prepaidAmount;
    protected boolean amountLocked;
    /**
     * A primitive long, so it reads 0 until set and cannot express an absent value the way a null
     * object field can.
     */
    protected long deliveryTypeId;
    private List<Product> productList;
    Integer lowestDiscount;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    BigDecimal exchangeAmount;
    BigDecimal changeAmount;
    protected List<SdkGuider> guiders;
    BigDecimal balanceAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private String couponCode;
    private BigDecimal pendingAmount;
    private BigDecimal pendingAmount2;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    protected SdkTicketPayment couponPayment;
    private boolean isAutoPrint;
    protected PersonDebtSubject debtSubject;
    private boolean isAutoPrint2;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.after_amount_cursor)
    ImageView afterAmountCursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.after_amount_ll)
    LinearLayout afterAmountLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.back_tv)
    TextView backTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.change_ll)
    LinearLayout changeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.change_tv)
    TextView changeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    /**
     * Public so code outside this class can reach the bound layout, as with payMethod1Et,
     * payMethod2Et and realTakeEt; it is still null until ButterKnife binding has run for this
     * fragment.
     */
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.combine_pay_tv)
    TextView combinePayTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_btn)
    Button couponBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.coupon_tv)
    TextView couponEt;
    private BigDecimal maxPoint;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.debt_repayment_cursor)
    ImageView debtRepaymentCursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.debt_repayment_ll)
    LinearLayout debtRepaymentLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.debt_repayment_symbol_tv)
    TextView debtRepaymentSymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_dv)
    View discountDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_tv)
    TextView discountEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.ex_point_tv)
    TextView exPointTv;
    List<Long> selectedIds;
    private TextView amountTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.free_order_dv)
    View free_order_dv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.free_order_ll)
    LinearLayout free_order_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.free_order_tv)
    TextView free_order_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.fun_ll)
    LinearLayout funLl;
    /**
     * Declared without an initializer, so it is null until assigned; once set, its get and
     * incrementAndGet calls read and update atomically across threads.
     */
    AtomicInteger requestCounter;
    private ImageView amountIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.general_coupon_ll)
    LinearLayout generalCouponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.guider_tv)
    TextView guiderTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.guider_str_tv)
    TextView guider_str_tv;
    protected CashierDelegate cashierDelegate;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.help_tv)
    TextView helpTv;
    protected String customerLabel;
    protected String localOrderNo;
    ArrayList<ShoppingCardCost> shoppingCards;
    protected String externalOrderNo;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.keyboard_ll)
    LinearLayout keyboardLl;
    private BigDecimal couponAmount2;
    CheckoutHelper checkoutHelper;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.more_operation_tv)
    TextView moreOperationTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.number_cursor)
    ImageView numberCursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.number_ll)
    LinearLayout numberLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.number_tv)
    TextView numberTv;
    private String customerLabelPrinted;
    LinearLayout popupContentLl;
    public boolean isFreeOrder;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.original_amount_ll)
    LinearLayout originalAmountLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    private String lastInputCode;
    @Nullable
    PopupWindow surchargePopupWindow;
    String authCode;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_ll)
    LinearLayout payLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_1_name_tv)
    TextView payMethod1NameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_2_name_tv)
    TextView payMethod2NameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment1_info_ll)
    LinearLayout payment1InfoLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment1_surcharge_ll)
    LinearLayout payment1SurchargeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment1_surcharge_tip)
    TextView payment1SurchargeTip;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment1_surcharge_tv)
    TextView payment1SurchargeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment1_take_tv)
    TextView payment1TakeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment2_info_ll)
    LinearLayout payment2InfoLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment2_surcharge_ll)
    LinearLayout payment2SurchargeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment2_surcharge_tip)
    TextView payment2SurchargeTip;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment2_surcharge_tv)
    TextView payment2SurchargeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment2_take_tv)
    TextView payment2TakeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment_info_ll)
    LinearLayout paymentInfoLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.payment_take_tv)
    TextView paymentTakeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_cb)
    CheckBox printCb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_ll)
    LinearLayout printLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.print_tv)
    TextView printTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.privilege_card_clear_ib)
    ImageButton privilegeCardClearIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.privilege_card_cnt_tv)
    TextView privilegeCardCntTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.privilege_card_operate_ll)
    LinearLayout privilegeCardOperateLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.privilege_card_use_tv)
    TextView privilegeCardUseTv;
    private String payMethodCode;
    String faceTicket;
    String cardTradeNo;
    String extraCode;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.real_take_cursor)
    ImageView realTakeCursor;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.real_take_ll)
    LinearLayout realTakeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.recharge_btn)
    TextView rechargeBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.recharge_gift_tv)
    TextView rechargeGiftTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    boolean isCashRounding;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.single_pay_ll)
    LinearLayout singlePayLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.split_btn)
    Button splitBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.start_number_tv)
    TextView startNumberTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    CheckoutKeyboardFragment keyboardFragment;
    protected PalmLifeCustomer palmLifeCustomer;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.tip_btn)
    Button tipBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.tittle_dv)
    View tittleDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.total_amount_v)
    TextView totalAmountV;
    DiscountCalculator discountCalculator;
    protected SdkCustomer customer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.use_point_tv)
    TextView usePointTv;
    DiscountCallback discountCallback;
    LoadingDialog loadingDialog;
    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    private Caller caller;
    protected WarningDialogFragment warningDialog;
    boolean isFacePaying;
    BigDecimal balanceAmount2;
    BigDecimal balanceAmount3;
    BigDecimal lowestPrice;
    BigDecimal extraAmount;
    BigDecimal maxPrepaidAmount;
    /**
     * Public and without an initializer, so it is null until assigned; callers outside this class
     * must check before iterating it.
     */
    public ArrayList<PayItem> payItems;
    BigDecimal originalAmount;
    BigDecimal subsidyAmount;
    BigDecimal pendingAmount3;
    List<SdkCustomerPayMethod> customerPayMethods2;
    BigDecimal surchargeAmount;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    /**
     * A float cannot hold most decimal fractions exactly: new BigDecimal(0.1f) is
     * 0.100000001490116119384765625. new BigDecimal(Float.toString(rate)) keeps 0.1, while
     * BigDecimal.valueOf(rate) widens to double first and gives 0.10000000149011612, so pick the
     * conversion with care when mixing this rate into BigDecimal amounts.
     */
    private float discountRate;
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
    private boolean isCheckoutLocked;
    BigDecimal tipAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod defaultPayMethod;
    BigDecimal roundingAmount;
    RoundingType roundingType;
    boolean isDiscountEnabled;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int payMethodIndex;
    private boolean isAutoPrint3;
    protected SdkTicketPayment mainPayment;
    protected boolean cardAmountMatched;
    protected boolean isCashGetOrPay;
    protected boolean amountChanged;
    private boolean cancelRequested;
    boolean isPrepaidEnabled;
    /**
     * The field is final with no initializer, so every constructor must assign it exactly once or
     * the class does not compile; the list reference then stays fixed for the life of the
     * instance, though its contents can still change.
     */
    protected final List<CardPayFragment.CardPayItem> cardPayItems;
    protected BigDecimal prepayAmount;
    protected Integer lastPayCode;
    boolean cashRoundingApplied;
    protected boolean payLocked;
}
