package app.discount;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.checkout.vo.ShoppingCard;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.PromotionCouponCodeUseByAppointmentLog;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * What one sale holds: its lines before and after the discount calculation, the customer and
 * what the customer brings (discount, coupons, cards, points), payments, totals and the order's
 * type. SellingManager fills and clears it.
 * <p>
 * Fields that this tree only ever clears (set to null) and never reads are typed Object.
 */
public class SellingData implements Serializable {
    private static final long serialVersionUID = 1L;

    // ---- lines
    /** The cart lines as the cashier sees them. */
    public List<Product> salingPlus = new LinkedList<>();
    /** The lines after the last discount calculation. */
    public List<Product> resultPlus = new LinkedList<>();
    /** The lines of a non-retail sale (no discounts). */
    public List<Product> nonRetailPlus = new LinkedList<>();
    public final List<Product> saleProducts = new ArrayList<>();
    public final List<Product> returnProducts = new ArrayList<>();
    public final List<Product> exchangeSaleProducts = new ArrayList<>();
    public final List<Product> exchangeReturnProducts = new ArrayList<>();
    public final List<Product> removedProducts = new ArrayList<>();
    public final List<Object> manualItems = new ArrayList<>();
    public final List<Object> businessItems = new ArrayList<>();
    public final List<Long> hangItemUids = new ArrayList<>();
    /** The products of a flow request that the flow request list brings into the sale (flow mode). */
    public final List<Product> flowProducts = new ArrayList<>();

    // ---- totals
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal qtySum = BigDecimal.ZERO;
    public BigDecimal passProductAmount = BigDecimal.ZERO;
    public BigDecimal discount = BigDecimal.valueOf(100);
    public BigDecimal extraFee = BigDecimal.ZERO;
    public BigDecimal saleAmount = BigDecimal.ZERO;
    public BigDecimal returnAmount = BigDecimal.ZERO;
    public BigDecimal saleQty = BigDecimal.ZERO;
    public BigDecimal returnQty = BigDecimal.ZERO;
    public BigDecimal exchangeDiff = BigDecimal.ZERO;
    public BigDecimal combinedDiscount = BigDecimal.ZERO;
    public BigDecimal combinedAmount = BigDecimal.ZERO;
    public boolean combinedTable;
    public DiscountResult discountResult;
    /** In an exchange, the discount result of the sale lines alone (copyNegativeProducts). */
    public DiscountResult exchangeDiscountResult;
    public ExpectedMatchingRule expectedMatchingRule = new ExpectedMatchingRule();

    // ---- the order
    public int ticketType;
    public int orderType;
    public int orderSubType;
    public int orderState;
    public boolean typeLocked;
    /** "0" until a mark number is given. */
    public String markNo = "0";
    public String remark;
    /** The receipt's ticket code, kept when the settings reuse it. */
    public String ticketCode;
    /** The name and number of people of a table order. */
    public String customName;
    public int peopleCnt;
    public SdkGuider guider;
    public int stockFlowType;
    public int warehouseUserId;
    public String warehouseUserName;
    public long pendingOrderUid;
    public int splitCount;
    public Appointment appointment;
    public List<Appointment> appointments;
    public List<PromotionCouponCodeUseByAppointmentLog> couponUseLogs;
    /** The combos offered in the combo selector that is open. */
    public List<SdkPromotionCombo> promotionCombos;
    /** Points-exchange lines: 0 not asked yet, 1 used, -1 declined; exProductAuto once the cashier chose. */
    public int exProductState;
    public boolean exProductAuto;
    /** The customer's pass products: 0 not asked yet, 1 used, -1 declined. */
    public int usePassProduct;

    // ---- the customer
    public SdkCustomer sdkCustomer;
    /** The customer's discount in percent; 100 is none. */
    public BigDecimal customerDiscount = BigDecimal.valueOf(100);
    public boolean customerDiscountSet;
    /** How the customer's discount and prices are taken: 0 from the customer's category. */
    public int customerDiscountType;
    public int customerPriceType;
    /** The customer's category's discount time, when the customer buys within it. */
    public CustomerDiscountTime customerDiscountTime;
    /** How often the customer has used each promotion rule that limits its uses; empty when none limit. */
    public UsePromotionRuleDiscountTime[] usePromotionTimes;
    /** The customer's last ticket, from the customer's history. */
    public SdkTicketAdd sdkTicketAdd;
    public List<CustomerPets> pets;
    public List<CustomerBaby> babies;
    /** The member signed in at the side customer panel, and the customer that panel shows. */
    public SdkCustomer loginMember;
    public SdkCustomer sideCustomer;
    /** The customer whose sign-in the side panel is preparing. */
    public SdkCustomer pendingCustomer;
    public CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    public List<CustomerPromotionCoupon> customerCoupons;
    public List<CustomerPromotionCoupon> promotionCoupons;
    public List<CheckedPassProduct> checkedPassProducts;
    /** The customer pass products this sale is to be settled by (a pass use at the till); empty: any of the member's. */
    public List<Long> expectedPassProductUids = new ArrayList<>();
    /** The customer's own promotion rules and pass products, cleared when another customer is set. */
    public List<SdkPromotionRule> customerPromotionRules;
    public List<PassProduct> customerPassProducts;
    public BigDecimal usedPoint = BigDecimal.ZERO;
    public BigDecimal usedPointMoney = BigDecimal.ZERO;
    /** 1 while the sale is a points-exchange order. */
    public int exchangeMode;
    /** The sale-level discount: its mode (-1 none) and amount. */
    public int discountMode = -1;
    public BigDecimal discountAmount = BigDecimal.ZERO;
    /** The amount the cashier typed for the whole order at checkout; null when none was typed. */
    public BigDecimal customAmount;
    /** The points the customer pays with at checkout, and how (0 none); any change of discount or amount drops them. */
    public BigDecimal payPoint = BigDecimal.ZERO;
    public int payPointType;
    /** The whole order is given free at checkout. */
    public boolean freeOrder;
    /** The discount percent the checkout's discount popup shows for the sale; zero when none. */
    public BigDecimal discountPercent = BigDecimal.ZERO;
    /** The checkout's discount input may take off more than the discountable amount. */
    public boolean skipDiscountLimit;
    public List<SdkShoppingCard> shoppingCards;
    public ShoppingCard shoppingCard;
    public boolean useShoppingCard;
    public long shoppingCardUid;
    public long shoppingCardAccountUid;
    public final List<Object> shoppingCardItems = new ArrayList<>();
    public Object shoppingCardResult;
    public Object shoppingCardRule;
    /** The customer's prepaid cards. */
    public List<PrepaidCard> customerCards;
    public Object customerCouponCodes;
    /** The customer's tags, set when the customer's attached info comes or a new member gets its tags. */
    public List<CustomerTagMapping> customerTags;
    public Object customerAssets;
    public Object customerBalances;
    public Object customerPoints;
    public Object customerPointsRule;
    public Object consumeStatistics;
    public Object sideCustomerInfo;
    public Object sideCustomerExtra;
    public Object pendingCustomerInfo;
    public Object pendingCustomerExtra;
    public Object customerLevel;
    public Object customerLevelRule;
    public Object customerLevelCard;
    public Object customerPrivilege;
    /** The customer's privilege cards. */
    public List<CustomerPrivilegeCardDto> customerPrivilegeCard;
    /** The privilege cards picked for this sale; the first one applies. */
    public List<CustomerPrivilegeCard> selectedPrivilegeCards;

    // ---- payment
    public SdkTicketPayment prepayPayment;
    public List<Paymethod> paymethods = new ArrayList<>();
    /** The store's custom pay methods among the sale's payments, recorded once more on their own; null until one is paid. */
    public List<Paymethod> secondaryPayMethods;
    /** The surcharge (negative) or discount each surcharged pay method brings, by pay method code. */
    public final Map<Long, BigDecimal> paymentDiscountResult = new HashMap<>();
    public List<UsePrepareCouponV2> prepareCoupons;
    /** The third party's answer to consuming the sale's prepared coupons; pending while no payment sn is known yet. */
    public transient ThirdPartyConsumeResponseInfo couponConsumeResult;
    public transient ThirdPartyConsumeResponseInfo pendingCouponConsumeResult;
    /** The prepared coupon that a scanned coupon order brings, waiting to be used at checkout. */
    public PrepareCoupon prepareCoupon;
    public Object couponOrder;
    public String couponOrderCode;
    public Object couponCode;
    public Object couponList;
    public Object usedCoupons;
    public Object selectedCustomer;
    public Object couponUsage;
    public Object couponUsageAmount;
    public Object selectedPayments;
    public Object selectedPayMethod;
    public Object thirdPayResult;
    public Object thirdCoupon;
    public Object thirdCouponResult;
    public Object thirdCouponCode;
    /** The coupon picked at checkout; null when none. */
    public CustomerPromotionCoupon selectedCoupon;
    /** The discount that coupons bring to the sale at checkout. */
    public BigDecimal couponDiscountAmount = BigDecimal.ZERO;
    /** The part of the sale that prepaid cards pay. */
    public BigDecimal prepaidCardAmount = BigDecimal.ZERO;
    /** What was paid before the checkout (an order paid online and handed in to be saved). */
    public BigDecimal paidAmount = BigDecimal.ZERO;
    /** The surcharge of the pay method picked at checkout. */
    public BigDecimal surcharge = BigDecimal.ZERO;
    /** The amount the checkout added or took off the order (price change); zero when none. */
    public BigDecimal changeAmount = BigDecimal.ZERO;
    /** The rounding (wipe zero) the checkout applied, and what it took off. */
    public BigDecimal roundingAmount = BigDecimal.ZERO;
    public BigDecimal roundingDiff = BigDecimal.ZERO;
    /** The checkout's tip: its amount and its percent of the sale. */
    public BigDecimal tipFee = BigDecimal.ZERO;
    public BigDecimal tipPercent = BigDecimal.ZERO;
    /** The cashier set a discount by hand at checkout. */
    public boolean manualDiscount;
    /** The customer's points can still pay: false once a points-exchange order turns them down. */
    public boolean pointAvailable = true;
    /** The customer passed the check (password or code) that lets the checkout go on. */
    public boolean forceOperate;
    /** How the order leaves the store: 1 in store, 2 taken away, 3 delivered. */
    public int deliveryTypeCode = 1;
    /** The debt subject (person or company) that a debt payment is booked to. */
    public PersonDebtSubject personDebtSubject;
    /** The customer of an outside member system, picked at checkout. */
    public OuterCustomer outerCustomer;
    /** The pending (table or web) orders that this sale pays. */
    public transient List<PendingOrder> pendingOrders;
    /** Lines the checkout added to the sale (fees); dropped when the cashier leaves the checkout. */
    public final List<Product> extraItems = new ArrayList<>();
    public Object bookingInfo;

    // ---- table, tray and delivery
    /** The tables of the sale. */
    public List<SdkRestaurantTable> tableInfo;
    public Object tableRecord;
    public Object serviceRecord;
    public Object timerInfo;
    public Object deliveryInfo;
    public Object extraData;
    public Object trayData;
    public Object trayOrder;
    public Object trayInfo;

    // ---- scale: the weight read, the weighed product waiting for it, a scanned scale label
    public BigDecimal scaleWeight;
    public BigDecimal scaleTare;
    public Product scaleProduct;
    public ScaleBarcodeSearchResult scaleBarcodeResult;
}
