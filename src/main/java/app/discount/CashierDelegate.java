package app.discount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;
import app.db.StringPair;
import app.db.TicketItemTable;
import app.db.TicketStore;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.http.ErrorCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import discount.PayResultListener;
import trade.PayResult;

/**
 * The checkout of one sale, as the pay screen and the cashier home hand it over: the amounts,
 * payments, customer, tables and guiders of the sale are set on it, and it makes the receipt
 * (ticket with its lines and payments) and saves it to the till's receipt tables. An online
 * payment is confirmed with the cloud (pos/v1/onlinePay/*) before the receipt is saved.
 */
public class CashierDelegate {

    private long ticketUid;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal sellAmount = BigDecimal.ZERO;
    private BigDecimal payableAmount = BigDecimal.ZERO;
    private BigDecimal takeAmount = BigDecimal.ZERO;
    private List<SdkTicketPayment> payments = new ArrayList<>();

    private SdkCashier cashier;
    private SdkCustomer customer;
    private BigDecimal customerBalance = BigDecimal.ZERO;
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private MutiCodeToCustomer multiCodeCustomer;
    private List<Product> products = new ArrayList<>();
    private Map<Long, List<String>> epcMap;
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    private List<CustomerPromotionCoupon> promotionCoupons;
    private List<CustomerPromotionCoupon> coupons;
    private List<?> thirdPartyCoupons;
    private List<SdkRestaurantTable> tables;
    private List<SdkGuider> guiders;
    private SdkTicketDeliveryType deliveryType;
    private List<PrepaidCardCost> prepaidCardCosts;
    private List<ShoppingCardCost> shoppingCardCosts;
    private List<SubsidyAmount> subsidyAmounts;
    private List<Long> pendingOrderUids;
    private Object reservation;
    private Object orderPackage;
    private List<?> orderPackages;
    private Object attachedData;
    private String orderInfo;
    private String packInfo;
    private boolean tableMode;
    private String orderTag;
    private StringPair payHelper;

    private String ticketSn;
    private String cardTradeNo;
    private long sessionId;
    private String couponCode;
    private String payMethodCode;
    private String reservationDatetime;
    private String remark;
    private String localOrderNo;
    private String externalOrderNo;
    private String externalPayCode;
    private String extraInfo;
    private String deliveryAddress;
    private String terminalId;
    private String merchantNo;
    private String operatorNo;
    private String serialNo;
    private long uniqueId;
    private long serialNumber;
    private int payResultCode;
    private int payScene;
    private int noRewardPoint;

    private BigDecimal paidAmount;
    private BigDecimal terminalAmount;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal rounding;
    private BigDecimal roundingAmount;
    private BigDecimal gratuity;
    private BigDecimal couponAmount;
    private BigDecimal extraCouponAmount;
    private BigDecimal prepayAmount;
    private BigDecimal changeAmount;
    private BigDecimal shippingFee;
    private BigDecimal extraAmount;
    private BigDecimal discountAmount;

    private boolean refund;
    private boolean autoSubmit;
    private boolean quickMode;
    private boolean autoPrint = true;
    private boolean needPrint = true;
    private boolean changingTable;
    private boolean salerEnabled = true;
    private boolean passTable;
    private boolean combineChecked;
    private boolean guestOrder;
    private boolean forceComplete;
    private boolean secondTicket;
    private boolean useCoupon = true;
    private boolean usePoints = true;
    private boolean cancelled;
    /** The cashier saw the payment through (its success notice confirmed). */
    private boolean paying;
    /** The rest of the program was told that this receipt is done. */
    private boolean finished;

    private final PayResult payResult = new PayResult();
    private Ticket saleRecord;
    private PayResultListener onlineListener;

    public CashierDelegate() {
    }

    public CashierDelegate(long ticketUid, BigDecimal totalAmount, List<SdkTicketPayment> payments) {
        this(ticketUid, totalAmount, totalAmount, totalAmount, totalAmount, payments);
    }

    public CashierDelegate(long ticketUid, BigDecimal totalAmount, BigDecimal sellAmount, BigDecimal payableAmount,
                           BigDecimal takeAmount, List<SdkTicketPayment> payments) {
        this.ticketUid = ticketUid;
        this.totalAmount = nonNull(totalAmount);
        this.sellAmount = nonNull(sellAmount);
        this.payableAmount = nonNull(payableAmount);
        this.takeAmount = nonNull(takeAmount);
        setPayments(payments);
    }

    private static BigDecimal nonNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments == null ? new ArrayList<>() : new ArrayList<>(payments);
    }

    public void setPaymentList(List<SdkTicketPayment> payments) {
        setPayments(payments);
        if (saleRecord != null) {
            saleRecord.setSdkTicketpayments(this.payments);
            // a receipt already stored (the split bill's, stored before its bills are paid) takes them too
            TicketStore.getInstance().updateTicket(saleRecord);
        }
    }

    public void addPayment(SdkTicketPayment payment) {
        if (payment != null) {
            payments.add(payment);
        }
    }

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setCustomer(SdkCustomer customer) {
        this.customer = customer;
    }

    /** The customer with the money and points the sale leaves: used and given money, balance, used and given points. */
    public void setCustomer(SdkCustomer customer, BigDecimal usedMoney, BigDecimal balance, BigDecimal usedPoint, BigDecimal point) {
        this.customer = customer;
        this.customerBalance = nonNull(balance).subtract(nonNull(usedMoney));
        this.customerPoint = nonNull(point).subtract(nonNull(usedPoint));
    }

    public void setMultiCodeCustomer(MutiCodeToCustomer multiCodeCustomer) {
        this.multiCodeCustomer = multiCodeCustomer;
    }

    public void setProducts(List<Product> products) {
        this.products = products == null ? new ArrayList<>() : products;
    }

    public void setSellingItems(List<Product> items) {
        setProducts(items);
    }

    public void setEpcMap(Map<Long, List<String>> epcMap) {
        this.epcMap = epcMap;
    }

    /** The sold products that carry RFID tags (EPCs), for the tag upload after the sale. */
    public List<Product> getEpcs() {
        List<Product> tagged = new ArrayList<>();
        if (epcMap == null || epcMap.isEmpty()) {
            return tagged;
        }
        for (Product product : products) {
            if (product.getSdkProduct() != null && CollectionUtil.isNotEmpty(epcMap.get(product.getSdkProduct().getUid()))) {
                tagged.add(product);
            }
        }
        return tagged;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> thirdPartyPayments) {
        this.thirdPartyPayments = thirdPartyPayments;
    }

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }

    public void setCoupons(List<CustomerPromotionCoupon> coupons) {
        this.coupons = coupons;
    }

    public void setThirdPartyCoupons(List<?> thirdPartyCoupons) {
        this.thirdPartyCoupons = thirdPartyCoupons;
    }

    /** The coupons this sale uses, one line each, as the prepay event hands them on. */
    public List<TicketUsedCoupon> getUsedCoupons() {
        List<TicketUsedCoupon> used = new ArrayList<>();
        List<CustomerPromotionCoupon> source = coupons;
        if (source == null && RamStatic.currentSale != null) {
            source = RamStatic.currentSale.sellingData.customerCoupons;
        }
        if (source == null) {
            return used;
        }
        for (CustomerPromotionCoupon coupon : source) {
            TicketUsedCoupon line = new TicketUsedCoupon();
            line.setUid(coupon.getPromotionCouponUid());
            line.setTicketUid(ticketUid);
            line.setCount(1);
            if (coupon.getPromotionCoupon() != null) {
                line.setName(coupon.getPromotionCoupon().getName());
            }
            used.add(line);
        }
        return used;
    }

    public void setTables(List<SdkRestaurantTable> tables) {
        this.tables = tables;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> tables) {
        setTables(tables);
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setDeliveryType(SdkTicketDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }

    public void setSubsidyAmounts(List<SubsidyAmount> subsidyAmounts) {
        this.subsidyAmounts = subsidyAmounts;
    }

    public void setPendingOrderUids(List<Long> pendingOrderUids) {
        this.pendingOrderUids = pendingOrderUids;
    }

    public void setReservation(Object reservation) {
        this.reservation = reservation;
    }

    public void setOrderPackage(Object orderPackage) {
        this.orderPackage = orderPackage;
    }

    public void setOrderPackages(List<?> orderPackages) {
        this.orderPackages = orderPackages;
    }

    public void setAttachedData(Object attachedData) {
        this.attachedData = attachedData;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPackInfo(String packInfo) {
        this.packInfo = packInfo;
    }

    public void setTableMode(boolean tableMode) {
        this.tableMode = tableMode;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public void setPayHelper(StringPair payHelper) {
        this.payHelper = payHelper;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }

    /** The receipt number: the one set, else the sale's card trade number, else the receipt uid. */
    public String getTicketNo() {
        if (ticketSn != null) {
            return ticketSn;
        }
        return cardTradeNo != null ? cardTradeNo : String.valueOf(ticketUid);
    }

    public void setCardTradeNo(String cardTradeNo) {
        this.cardTradeNo = cardTradeNo;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setReservationDatetime(String reservationDatetime) {
        this.reservationDatetime = reservationDatetime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
        payResult.setLocalOrderNo(localOrderNo);
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
        payResult.setExternalOrderNo(externalOrderNo);
    }

    public void setExternalOrderNo(long externalOrderNo) {
        setExternalOrderNo(externalOrderNo < 0 ? null : String.valueOf(externalOrderNo));
    }

    public void setExternalPayCode(String externalPayCode) {
        this.externalPayCode = externalPayCode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }

    public void setNoRewardPoint(int noRewardPoint) {
        this.noRewardPoint = noRewardPoint;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setTerminalAmount(BigDecimal terminalAmount) {
        this.terminalAmount = terminalAmount;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setRoundingAmount(BigDecimal roundingAmount) {
        this.roundingAmount = roundingAmount;
        if (saleRecord != null) {
            saleRecord.getSdkTicket().setRounding(roundingAmount);
        }
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setExtraCouponAmount(BigDecimal extraCouponAmount) {
        this.extraCouponAmount = extraCouponAmount;
    }

    public void setPrepayAmount(BigDecimal prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setExtraAmount(BigDecimal extraAmount) {
        this.extraAmount = extraAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = nonNull(totalAmount);
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setChangingTable(boolean changingTable) {
        this.changingTable = changingTable;
    }

    public void setSalerEnabled(boolean salerEnabled) {
        this.salerEnabled = salerEnabled;
    }

    public void setPassTable(boolean passTable) {
        this.passTable = passTable;
    }

    public void setCombineChecked(boolean combineChecked) {
        this.combineChecked = combineChecked;
    }

    public void setGuestOrder(boolean guestOrder) {
        this.guestOrder = guestOrder;
    }

    public void setForceComplete(boolean forceComplete) {
        this.forceComplete = forceComplete;
    }

    public void setSecondTicket(boolean secondTicket) {
        this.secondTicket = secondTicket;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public void setUsePoints(boolean usePoints) {
        this.usePoints = usePoints;
    }

    /** The online payment's answer for the pay method: its order numbers and coupon fee go on that payment. */
    public void setOnlinePayResult(SdkOnlinePayResult result, Integer payMethodCode) {
        if (result == null) {
            return;
        }
        setLocalOrderNo(result.getLocalOrderNo());
        setExternalOrderNo(result.getExternalOrderNo());
        payResult.setPayMethodCode(payMethodCode);
        for (SdkTicketPayment payment : payments) {
            if (payMethodCode != null && payMethodCode.equals(payment.getPayMethodCode())) {
                payment.setLocalOrderNo(result.getLocalOrderNo());
                payment.setExternalOrderNo(result.getExternalOrderNo());
                payment.setCouponFee(result.getCouponFee());
            }
        }
    }

    public void setOnlineResult(SdkOnlinePayResult result, Integer payMethodCode) {
        setOnlinePayResult(result, payMethodCode);
    }

    public void onOnlinePayResult(SdkOnlinePayResult result, Integer payMethodCode) {
        setOnlinePayResult(result, payMethodCode);
    }

    public PayResult getPayResult() {
        return payResult;
    }

    /** The receipt as it is (or will be) saved. */
    public Ticket getSaleRecord() {
        if (saleRecord == null) {
            saleRecord = buildTicket();
        }
        return saleRecord;
    }

    public TicketExt getTicketExt() {
        Ticket ticket = getSaleRecord();
        if (ticket.getTicketExt() == null) {
            TicketExt ext = new TicketExt();
            ext.setTicketUid(ticketUid);
            ticket.setTicketExt(ext);
        }
        return ticket.getTicketExt();
    }

    /** The sum of the payments. */
    public BigDecimal getPaymentTotal() {
        BigDecimal sum = BigDecimal.ZERO;
        for (SdkTicketPayment payment : payments) {
            sum = sum.add(nonNull(payment.getAmount()));
        }
        return sum;
    }

    /**
     * Works out what was taken (tendered) and the change from the payments, against the amount to
     * pay: without a paid amount set, the payments and the change the pay screen gave back.
     */
    public void calculate() {
        BigDecimal paid = getPaymentTotal();
        if (paidAmount == null) {
            takeAmount = changeAmount == null || changeAmount.signum() < 0 ? paid : paid.add(changeAmount);
        } else {
            takeAmount = paidAmount;
        }
        if (changeAmount == null) {
            changeAmount = takeAmount.subtract(payableAmount);
        }
        saleRecord = buildTicket();
    }

    /** Whether one of the payments is paid online (a pay code or QR method). */
    public boolean isOnlinePay() {
        for (SdkTicketPayment payment : payments) {
            Integer code = payment.getPayMethodCode();
            if (app.config2.PayUtils.isOnlinePay(code) || app.config2.PayUtils.isPaymentCodePay(code)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPaidOnItsPage() {
        for (SdkTicketPayment payment : payments) {
            Integer code = payment.getPayMethodCode();
            if (code != null && (code == -501 || code == -502 || app.quanerio.callback.KPayHelper.INSTANCE.isKPayCode(code))) {
                return true;
            }
        }
        return false;
    }

    /** The payment for the pay terminal: the receipt number, the amount paid, the first payment's method and the remark. */
    public PayData getPayData() {
        PayData data = new PayData();
        data.setSn(getTicketNo());
        data.setAmount(getPaymentTotal());
        if (!payments.isEmpty()) {
            data.setPayMethod(RamStatic.findCustomerPayMethod(payments.get(0).getPayMethodCode()));
        }
        data.setRemark(remark);
        return data;
    }

    private Ticket buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(ticketUid);
        sdkTicket.setSn(getTicketNo());
        sdkTicket.setRefund(refund ? 1 : 0);
        sdkTicket.setDatetime(DateUtil.now());
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setSdkCustomer(customer);
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setRounding(roundingAmount != null ? roundingAmount : rounding);
        // the ticket's profit is its lines' profits
        BigDecimal profit = BigDecimal.ZERO;
        for (SdkTicketItem item : buildItems(sdkTicket)) {
            profit = profit.add(item.getTotalProfit());
        }
        sdkTicket.setTotalProfit(profit);
        BigDecimal change = changeAmount == null ? BigDecimal.ZERO : changeAmount;
        // sentState 1: still to be sent to the cloud (the receipt upload sends it)
        Ticket ticket = new Ticket(sdkTicket, takeAmount, change, BigDecimal.ZERO, BigDecimal.ZERO, 0, 1);
        ticket.setSdkTicketpayments(payments);
        // the receipt built again keeps its extension (the invoice number the checkout gave it)
        if (saleRecord != null) {
            ticket.setTicketExt(saleRecord.getTicketExt());
        }
        ticket.setRemark(remark);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setShoppingCardCostList(shoppingCardCosts);
        ticket.setSdkRestaurantTables(tables);
        if (reservationDatetime != null) {
            ticket.setReservationTime(reservationDatetime);
        }
        if (useCoupon) {
            ticket.setTicketUsedCoupons(new ArrayList<>(getUsedCoupons()));
        }
        return ticket;
    }

    private List<SdkTicketItem> buildItems(SdkTicket sdkTicket) {
        List<SdkTicketItem> items = new ArrayList<>();
        long itemUid = ticketUid * 100;
        for (Product product : products) {
            if (product.getSdkProduct() == null) {
                continue;
            }
            BigDecimal qty = nonNull(product.getQty());
            BigDecimal amount = nonNull(product.getAmount());
            BigDecimal buyPrice = nonNull(product.getSdkProduct().getBuyPrice());
            SdkTicketItem item = new SdkTicketItem(++itemUid, sdkTicket, guiders, product.getSdkProduct(), null,
                    product.getSdkProduct().getName(), buyPrice, product.getSdkProduct().getSellPrice(), null,
                    qty, null, null, amount, amount.subtract(buyPrice.multiply(qty)), 0, null, null);
            // the line's discounts and the pass-product uses that paid for it
            if (product.getDiscountTypes() != null) {
                List<String> types = new ArrayList<>();
                for (cn.leapad.valririo.checkout.vo.DiscountType type : product.getDiscountTypes()) {
                    types.add(type.name());
                }
                item.setDiscountTypes(types);
            }
            item.setDiscountDetails(product.getDiscountDetails());
            item.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());
            items.add(item);
        }
        return items;
    }

    /** Something to save: not cancelled, with at least one product line. */
    public boolean isValid() {
        return !cancelled && CollectionUtil.isNotEmpty(products);
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Tells the program, once, that the saved receipt is checked out (SaleEvent type 0). */
    public void notifyFinished() {
        if (finished || saleRecord == null) {
            return;
        }
        finished = true;
        cn.valririo.www.otto.SaleEvent event = new cn.valririo.www.otto.SaleEvent();
        event.setType(0);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    /**
     * Why the receipt may not be stored: a payment short of the amount due (negative change, unless
     * the store allows negative change); null when it may.
     */
    public String getShortfall() {
        if (changeAmount != null && changeAmount.signum() < 0 && !cn.valririo.www.util.ConfigUtil.isAllowNegativeChange()) {
            return "The payment is short of the amount due by " + changeAmount.negate().toPlainString();
        }
        return null;
    }

    /**
     * Saves the receipt with its lines, and prints it when the checkout asks for it (autoPrint and
     * needPrint); false when it was cancelled, is short of the amount due or could not be stored.
     */
    public boolean save() {
        if (cancelled || getShortfall() != null) {
            return false;
        }
        Ticket ticket = getSaleRecord();
        if (!TicketStore.getInstance().insertTicket(ticket)) {
            return false;
        }
        List<SdkTicketItem> items = buildItems(ticket.getSdkTicket());
        TicketItemTable.getInstance().insertItems(items);
        // the shift's figures (the handover's slip) take the receipt
        RamStatic.cashierData.saveReceiptData(false, refund, getPaymentTotal(), payments, null, taxFee, serviceFee,
                SalesRecord.toSaleQuantities(items), ticketUid, ticket.getOrderSource(), ticket.getSurchargeAmount(), ticket.getSdkTicket().getCreditAmount());
        if (autoPrint && needPrint) {
            SellingManager.printTicket(ticket, items, refund ? 3 : 1, false);
        }
        return true;
    }

    /** Saves the receipt of a payment the terminal or cashier home has finished. */
    public void complete() {
        calculate();
        save();
    }

    /**
     * Calculates and saves the receipt; the listener hears whether it was stored. A payment short
     * of the amount due (negative change, unless the store allows it) is not stored. A payment
     * taken on its own pay page (online, KPay, the Adyen terminal's -501/-502) is submitted before
     * the page takes the money: it waits, and is stored once paid (payOnline confirms an online
     * one with the cloud; the others are saved by the pay screen's save).
     */
    public void submit(ErrorCallback listener) {
        calculate();
        if (isOnlinePay() || isPaidOnItsPage()) {
            listener.success();
            return;
        }
        if (getShortfall() != null) {
            listener.error(getShortfall());
            return;
        }
        if (save()) {
            listener.success();
        } else {
            listener.error(cancelled ? "cancelled" : "receipt " + getTicketNo() + " could not be saved");
        }
    }

    /**
     * Asks the cloud for the online payment of this sale's order; paid (payStatus 1) saves the
     * receipt and the listener hears success, anything else is an error.
     */
    public void payOnline(PayResultListener listener) {
        calculate();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", localOrderNo != null ? localOrderNo : getTicketNo());
        askCloud("pos/v1/onlinePay/queryPayStatus", params, listener);
    }

    /** The cloud's answer on the order's online payment: paid (payStatus 1) saves the receipt. */
    private void askCloud(String path, Map<String, Object> params, PayResultListener listener) {
        onlineListener = listener;
        ApiRequest<SdkOnlinePayResult> request = new ApiRequest<>(ApiConfig.buildUrl(path),
                params, SdkOnlinePayResult.class, "cashierDelegate-" + ticketUid);
        request.setSuccessListener(data -> {
            PayResultListener waiting = onlineListener;
            if (waiting == null) {
                return;
            }
            SdkOnlinePayResult result = data.getResult();
            if (data.isSuccess() && result != null && result.getPayStatus() == 1) {
                setOnlinePayResult(result, payResult.getPayMethodCode() != null ? payResult.getPayMethodCode()
                        : (payments.isEmpty() ? null : payments.get(0).getPayMethodCode()));
                saleRecord = buildTicket();
                if (save()) {
                    waiting.success();
                } else {
                    waiting.error("receipt " + getTicketNo() + " could not be saved");
                }
            } else {
                waiting.error(data.getAllErrorMessage());
            }
        }).setErrorListener(error -> {
            if (onlineListener != null) {
                onlineListener.error(cn.valririo.www.http.vo.ApiRespondData.getVolleyErrorString(error));
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Face pay: the cloud charges the customer's face pay code (the external pay code the face
     * device read) for the order's payment, under the given channel; paid saves the receipt.
     */
    public void payByFace(PayResultListener listener, int payType, String channel) {
        payResult.setExtInfo(channel + ":" + payType);
        calculate();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", localOrderNo != null ? localOrderNo : getTicketNo());
        params.put("payCode", externalPayCode);
        params.put("payMethodCode", payments.isEmpty() ? null : payments.get(0).getPayMethodCode());
        params.put("payChannel", channel);
        params.put("amount", getPaymentTotal());
        askCloud("pos/v1/onlinePay/pay", params, listener);
    }

    /** Stops waiting for the online payment and asks the cloud to cancel it. */
    public void cancel() {
        cancelled = true;
        onlineListener = null;
        if (localOrderNo != null) {
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("orderNo", localOrderNo);
            ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/onlinePay/cancel"),
                    params, SdkOnlinePayResult.class, "cashierDelegate-cancel-" + ticketUid));
        }
    }

    public void cancelPay() {
        cancel();
    }

    /** Drops the listener of a payment still waiting; the payment itself stays as it is. */
    public void dismiss() {
        onlineListener = null;
    }
}
