package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.VoicePlayer;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import hardware.secondary_display.PresentationService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import api.AppointmentApi;
import app.http.ApiCallback;
import app.http.ErrorCallback;
import app.kitchen.CartOperations;
import cn.valririo.www.app.AppConfig;
import app.config.CustomerPayDisplay;
import service.PrintQueue;
import app.config.RamStatic;
import db.AppointmentTable;
import db.StockflowRemarkTable;
import device.DefaultPeripheral;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;
import app.stock.CaseProductChecker;
import app.config2.OrderExtUtil;
import app.stock.StockChecker;
import common.Navigator;
import print.PrintConfig;
import app.print.waimai.DeliveryTimeChangeReceipt;
import app.print.waimai.MealPrepReminderReceipt;
import app.print.waimai.OrderRemarkChangeReceipt;
import screen.SecondScreen;
import app.discount.SellingData;
import app.discount.SellingManager;
import voice.VoiceMessage;

/**
 * Main selling screen. It maps keyboard function keys to sale actions, applies a looked-up
 * customer to the current sale, turns takeout reminders into popups and receipts, saves checkout
 * orders on a worker thread and reacts to second-screen ad downloads. Most state is read from and
 * written to RamStatic.currentSale.
 */
public class MainActivity extends BaseActivity implements TipPopup.OnTipListener {
    private boolean syncPaused = false;
    private boolean authCodeMode = false;

    private int defaultMode = AppConfig.defaultMode;

    private int selectedIndex = -1;

    TipPopup fragmentHolder;
    private TipPopup secondaryTipPopup;

    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    private int retryCount = 0;

    private boolean alipayChecking = false;

    private boolean handoverShowing = false;

    public boolean customerChanged = false;


    SellingManager dataSyncHelper;
    SellingData currentSellingData;

    private String aiMatchKeyword;
    private String pendingMessage;

    private UsePromotionRuleDiscountTime[] usePromotionTimes;
    public boolean refreshCustomerPending = false;
    private SdkCustomer currentCustomer = null;

    private int lastAction;

    private boolean refreshPending = false;

    long flowUserId;
    long flowUid;

    private int lastKeyCode;
    private int keyRepeatCount;
    private long lastEventTime;
    private TimerTask checkSyncTask;
    private Runnable clearInputTask;

    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private SdkCustomerPayMethod pendingPayMethod;
    BigDecimal amountDue;
    BigDecimal pendingPayAmount;
    BigDecimal changeAmount;


    /**
     * Writes the current customer and promotion times into the sale and resets both customer
     * discount type and price type to 0. Recalculation happens only in authCodeMode.
     */
    private void applyCustomerToSell() {
        SellingData sellingData = RamStatic.currentSale.sellingData;
        sellingData.customer = currentCustomer;
        sellingData.customerDiscountType = 0;
        sellingData.customerPriceType = 0;
        sellingData.usePromotionTimes = usePromotionTimes;
        if (authCodeMode) {
            if (!AppConfig.autoApplyCoupons) {
                // The sale is marked paused before leaving for the customer page.
                RamStatic.currentSale.isSalePaused = true;
                Navigator.openCustomerPage(this, tag);
            } else {
                List<CustomerPrivilegeCardDto> couponInfos = RamStatic.currentSale.sellingData.privilegeCards;
                if (CollectionUtil.isNotEmpty(couponInfos)) {
                    // Cards are applied automatically only when exactly one exists and it is
                    // auto-applicable. Two or more are left for the cashier.
                    if (couponInfos.size() == 1 && PrivilegeCardUtil.isAutoApplicable(couponInfos.get(0))) {
                        PrivilegeCardUtil.applyCards(couponInfos);
                    }
                }
            }
            RamStatic.currentSale.recalculate();
        }

        if (customerChanged || refreshCustomerPending) {
            // In authCodeMode onCustomerChanged is skipped, but the pending flag is still cleared.
            if (!authCodeMode) {
                onCustomerChanged();
            }
            refreshCustomerPending = false;
        }

        hideLoading();
        // Type 0 event is posted on every call, whether or not the customer changed.
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    /**
     * Replaces all pay methods with a single code-2 method for the full net amount before
     * reloading the selling data.
     */
    private void payByCustomerBalance(SdkCustomer customer) {
        Paymethod paymethod = new Paymethod();
        paymethod.setCode(2);
        paymethod.setAmount(RamStatic.currentSale.getNetAmount());
        RamStatic.currentSale.sellingData.payMethods.clear();
        RamStatic.currentSale.sellingData.payMethods.add(paymethod);

        RamStatic.currentSale.loadSellingData(new ProductListCallback(this, customer));
    }


    /**
     * The event type is compared as a string. Every event is logged, and unknown types do nothing
     * more. For known types the popup appears only while the activity is alive, but the receipt is
     * always queued for printing.
     */
    private void handleTakeoutRemind(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems orderAndItems = event.getProductOrderAndItems();
        String data = event.getInfo();
        String orderSourceName = OrderExtUtil.getSourceName(orderAndItems.getOrderSource(), orderAndItems.getPlatType(), orderAndItems.getBusinessType());
        AppLogger.getInstance().write("外卖平台提醒通知 >>> " + data);
        switch (event.getType()) {
            case "173":
                // 备餐通知
                String meaprepare = JsonUtil.getString(data, "deliverTime");
                String content = "您有1条" + orderSourceName + "备餐提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】预计送达时间:" + meaprepare;
                if (isActive()) {
                    fragmentHolder.show(getWindow().getDecorView(), content);
                }
                MealPrepReminderReceipt mealPrepReminderReceipt = new MealPrepReminderReceipt(orderAndItems, data);
                PrintQueue.instance.enqueue(mealPrepReminderReceipt);
                break;
            case "174":
                //变更送达时间
                String newTime = JsonUtil.getString(data, "estimateDeliveryTime");
                String timeContent = "您有1条" + orderSourceName + "变更送达时间提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】修改预计送达时间:" + newTime;
                if (isActive()) {
                    fragmentHolder.show(getWindow().getDecorView(), timeContent);
                }
                DeliveryTimeChangeReceipt deliveryTimeChangeReceipt = new DeliveryTimeChangeReceipt(orderAndItems, data);
                PrintQueue.instance.enqueue(deliveryTimeChangeReceipt);
                break;
            case "175":
                // 修改备注
				String newRemark = JsonUtil.getString(data, "newMemo");
                String newRemarkContent = "您有1条" + orderSourceName + "修改备注提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】修改备注:" + newRemark;
                if (isActive()) {
                    fragmentHolder.show(getWindow().getDecorView(), newRemarkContent);
                }
                OrderRemarkChangeReceipt orderRemarkChangeReceipt = new OrderRemarkChangeReceipt(orderAndItems, data);
                PrintQueue.instance.enqueue(orderRemarkChangeReceipt);
                break;
            default:
                break;
        }
    }

    /**
     * refreshPending is cleared on the calling thread, and the UI work is posted to the UI thread.
     * Products refresh only when the current fragment's class is exactly MainSellFragment, so
     * subclasses are skipped.
     */
    private void refreshSellAfterSync(SdkCategory category) {
        AppLog.info("syncFlusher");
        refreshPending = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.main_update_warning);
                if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshProducts(true, category);
                }
            }
        });
    }

    // 处理键盘功能键，未处理时返回false
    private boolean handleFuncKey(int keyCode) {
        AppLog.info("chllll actionKeyboardFunc keyCode >>> ", keyCode);
        // An unmapped key, or one mapped to 0, is reported as not handled.
        Integer func = CustomerPayDisplay.getKeyFuncMap().get(keyCode);
        if (func == null || func == 0) {
            return false;
        }

        // Every mapped function from 1 to 25 returns true, even when its guard blocks the action.
        // Only the default branch returns false.
        switch (func) {
            case 1:
                // This function needs sale mode 1 and an empty cart.
                if (RamStatic.currentSale.saleMode == 1) {
                    if (RamStatic.currentSale.sellingData.products.size() > 0) {
                        showToast(R.string.selling_warning);
                    } else {
                        handleIdleSellFunc();
                    }
                } else {
                    showToast(R.string.need_sell_mode);
                }
                break;
            case 2:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                    applyDiscount();
                }
                break;
            case 3:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                    applyGift();
                }
                break;
            case 4:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                    applyReturn();
                }
                break;
            case 5:
                // Hanging requires the sell or search fragment to be visible and ready, sale mode
                // 1 or 6, and at least one product.
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment) && currentFragment.isFragmentVisible() && currentFragment.isReady()) {
                    int saleMode = RamStatic.currentSale.saleMode;
                    if ((saleMode == 1 || saleMode == 6) && RamStatic.currentSale.sellingData.products.size() > 0) {
                        // 正在挂单中
                        if (RamStatic.currentSale.isHanging) {
                            showToast(R.string.hang_repeat_warn);
                            // This break leaves the switch, so the key still counts as handled.
                            break;
                        }
                        // Hang modes 1 and 3 go through tryVallaDor, and all other modes hang
                        // directly.
                        if (AppConfig.vallaDorMode != 1 && AppConfig.vallaDorMode != 3) {
                            vallaDor();
                        } else {
                            tryVallaDor();
                        }
                    }
                }
                break;
            case 6:
                if (currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment) {
                    // Opening hung orders is allowed only in hang modes 0 and 1, in sale mode 1,
                    // with an empty cart.
                    if (AppConfig.vallaDorMode == 0 || AppConfig.vallaDorMode == 1) {
                        if (RamStatic.currentSale.saleMode == 1) {
                            if (RamStatic.currentSale.sellingData.products.size() == 0) {
                                openHangOrders();
                            }
                        }
                    }
                }
                break;
            case 7:
                performMenuAction(1);
                break;
            case 8:
                actionWhenSelling(3);
                break;
            case 9:
                if (RamStatic.currentSale.saleMode == 1) {
                    SdkCustomer customer = RamStatic.currentSale.sellingData.customer;
                    if (customer != null) {
                        Navigator.openCustomerDetail(this, customer);
                    } else {
                        Navigator.openCustomerSearch(this);
                    }
                } else {
                    showToast(R.string.need_sell_mode);
                }
                break;
            // Functions 10, 20 and 21 all trigger menu action 4.
            case 10:
            case 20:
            case 21:
                actionWhenSelling(4);
                break;
            case 11:
                actionWhenSelling(2);
                break;
            case 12:
                // When both the cart and the function products are empty, no dialog is shown.
                if (RamStatic.currentSale.sellingData.products.size() <= 0 && RamStatic.currentSale.funProducts.size() <= 0) {
                    break;
                }
                final BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.clear_product_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // The cart is cleared only on confirm, and the second screen is refreshed
                        // afterwards to match.
                        CartOperations.clearCart();
                        logAction(tag + " FUNC_CLEAR_CART");
                        SecondScreen.refresh(MainActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogFragment.show(this);
                break;
            case 13:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                   editSelectedProduct();
                }
                break;
            case 14:
                Navigator.extras.openPage(this, 0);
                break;
            case 15:
                Navigator.extras.openPage(this, 1);
                break;
            case 16:
                Navigator.extras.openPage(this, 2);
                break;
            case 17:
                actionWhenSelling(14);
                break;
            case 18:
                actionWhenSelling(15);
                break;
            case 19:
                actionWhenSelling(26);
                break;
            case 22://下一页
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).nextPage();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).nextPage();
                }
                break;
            case 23://上一页
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).previousPage();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).previousPage();
                }
                break;
            case 24:
                handleCashier(RamStatic.cashierData.getLoginCashier());
                break;
            case 25:
                if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).onExtraFuncKey();
                }
                break;
            default://不处理则忽略
                return false;
        }
        return true;
    }

    /**
     * Uses the customer's subsidy first, then the stored balance. With a net of 50 and a remaining
     * subsidy of 80, changeAmount becomes 50 and amountDue becomes 0, and payment completes
     * without looking at the balance. With a net of 100 and a subsidy of 30, changeAmount becomes
     * 30 and the balance must cover the remaining 70.
     */
    final void checkCustomerBalancePay(SdkCustomer customer) {
        changeAmount = BigDecimal.ZERO;
        amountDue = RamStatic.currentSale.getNetAmount();
        if (subsidyStatistics != null) {
            // Only the first subsidy statistics entry is read.
            BigDecimal remainsSubsidyAmount = subsidyStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            // The comparison is strict. A net equal to the subsidy falls through with amountDue 0,
            // so the balance check still runs and a null balance still fails.
            if (amountDue.compareTo(remainsSubsidyAmount) < 0) {
                changeAmount = amountDue;
                amountDue = BigDecimal.ZERO;
                pendingPayAmount = null;
                dataSyncHelper.orderUid = NumberUtil.newUid();
                onPayOk();
                return;
            } else {
                changeAmount = remainsSubsidyAmount;
                amountDue = amountDue.subtract(remainsSubsidyAmount);
            }
        }
        //储值卡余额和充值金额大于订单金额时
        if (customer.getMoney() != null && customer.getMoney().compareTo(amountDue) >= 0) {
            dataSyncHelper.orderUid = NumberUtil.newUid();
            // Both the helper's orderUid and the sale's pendingUid get fresh uids before payment
            // is reported as done.
            RamStatic.currentSale.pendingUid = NumberUtil.newUid();
            AppLogger.getInstance().write("扫会员动态码生成订单：" + dataSyncHelper.orderUid);
            pendingPayAmount = null;
            pendingPayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
            hideLoading();
            onPayOk();
        } else {
            // On failure the subsidy, the change and every pay method are dropped, so the next
            // attempt starts again from the full net amount.
            subsidyStatistics = null;
            changeAmount = BigDecimal.ZERO;
            RamStatic.currentSale.sellingData.payMethods.clear();
            onPayCancelled(getString(R.string.customer_balance_not_enough));
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.customer_balance_not_enough);
            dialogFragment.setSingleButton(true);
            dialogFragment.show(this);
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(0);
            BusProvider.getInstance().post(customerEvent);
        }

    }

    BigDecimal totalPayAmount;

    /**
     * The dialog is registered under the same "waitPay" tag it was created with.
     */
    private void showWaitPayDialog() {
        if (canShowDialog()) {
            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
            registerLoadingTag(tag + "waitPay");
            loadingDialog.show(topActivity);
        }
    }

    private LoadingDialog loadingDialog;


    /**
     * A null appointment is ignored. The table state is set to 20, and an existing clear time is
     * kept. The local row is updated before the server call, and the server result is not acted
     * on.
     */
    private void clearAppointmentTable(Appointment appointment) {
        if (appointment == null) {
            return;
        }
        appointment.setTableState(20);
        if (!StringUtils.isNotEmpty(appointment.getClearTableTime())) {
            appointment.setClearTableTime(DateUtil.now());
        }
        AppointmentTable.getInstance().update(appointment);
        AppointmentApi.clearTable(this, appointment.getUid(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {

            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }


    /**
     * Guards on resultProducts being empty, not on products.
     */
    private void actionWhenSelling(int key_action_on_press_long) {
        if (RamStatic.currentSale.saleMode == 1) {
            if (CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.resultProducts)) {
                performMenuAction(key_action_on_press_long);
            } else {
                showToast(R.string.selling_warning);
            }
        } else {
            showToast(R.string.need_sell_mode);
        }
    }

    /**
     * -1 means no product is selected. While busy, the call returns silently. Each fragment checks
     * the index against its own list. In the search fragment the line is deleted instead of
     * edited, and the deletion is recorded before the product is removed.
     */
    private void editSelectedProduct() {
        int selectIndex = getSelectedProductIndex();
        if (selectIndex == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        if (isBusy) {
            return;
        }
        if (currentFragment instanceof MainSellFragment) {
            if (selectIndex < RamStatic.currentSale.groupProducts.size()) {
                ((MainSellFragment) currentFragment).editProduct(selectIndex);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            if (selectIndex < RamStatic.currentSale.sellingData.resultProducts.size()) {
                Product product = dataSyncHelper.sellingData.resultProducts.get(selectIndex);
                CartOperations.recordDelete(product.getSdkProduct().getName(), product.getQty(), true, product);
                RamStatic.currentSale.removeProduct(selectIndex);
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (selectIndex < RamStatic.currentSale.groupProducts.size()) {
                ((MainKeyScaleFragment) currentFragment).editProduct(selectIndex);
            }
        }
    }



    /**
     * The stock check runs only outside checkout mode, for gunCode other than 5, and when
     * stockCheckMode is 1. Every other case goes to flow input without a stock check.
     */
    private void addOrUpdateProduct(int gunCode, Product mainProduct, int selectIndex) {
        if (!SellingManager.isCheckoutMode() && gunCode != 5 && AppConfig.stockCheckMode == 1) {
            // 商品库存校验
            BigDecimal checkQty = selectIndex > -1 ? mainProduct.getQty().add(BigDecimal.ONE) : BigDecimal.ONE;
            if (!StockChecker.isStockEnough(checkQty, mainProduct.getSdkProduct())) {
                return;
            }
            selectProductForCart(mainProduct, selectIndex);
        } else {
            openFlowInput(mainProduct, selectIndex);
        }
    }

    /**
     * The remark is matched by its content, and the first match supplies flowUserId and flowUid.
     * With no match or an empty remark, both fields keep the values from an earlier call.
     */
    private void stockFlowOut(String remarkOption, int REQUEST_STOCK_FLOW_OUT, boolean needAuth) {
        if (StringUtils.isNotEmpty(remarkOption)) {
            List<SyncStockflowRemarksOption> syncStockflowRemarksOptions = StockflowRemarkTable.instance.query("content=?", new String[]{remarkOption});
            if (!syncStockflowRemarksOptions.isEmpty()) {
                flowUserId = syncStockflowRemarksOptions.get(0).getUserId();
                flowUid = syncStockflowRemarksOptions.get(0).getUid();
            }
        }
        // Only request 1 needs the permission. Without it, an auth dialog is shown and
        // FlowOutAuthCallback carries the remark and request on. Any other request is submitted
        // straight away.
        if (REQUEST_STOCK_FLOW_OUT == 1) {
            if (RamStatic.hasAuth(1718891192022030901L)) {
                submitStockFlow(true, RamStatic.sdkUser, "flow-out", remarkOption, BigDecimal.ZERO, RamStatic.currentSale.orderUid, REQUEST_STOCK_FLOW_OUT, false, flowUserId, flowUid);
            } else {
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(1718891192022030901L);
                fragment.setAuthCallback(new FlowOutAuthCallback(this, remarkOption, REQUEST_STOCK_FLOW_OUT));
                fragment.show(BaseActivity.topActivity);
            }
        } else {
            submitStockFlow(true, RamStatic.sdkUser, "flow-out", remarkOption, BigDecimal.ZERO, RamStatic.currentSale.orderUid, REQUEST_STOCK_FLOW_OUT, false, flowUserId, flowUid);
        }


    }

    /**
     * The total, product list, net amount and discountable amount are all captured on the calling
     * thread before the worker thread starts. Later cart changes therefore do not alter what gets
     * submitted.
     */
    private void saveCheckoutOrder(final List<SdkTicketPayment> ticketPayments) {
        final SellingManager currentSale =  RamStatic.currentSale;
        final SellingData sellingData = currentSale.sellingData;

        totalPayAmount = sellingData.totalAmount.add(BigDecimal.ZERO);

        // The print type is set before the order is submitted.
        PrintConfig.setPrintType(3);
        // 将收款提示语通过系统的语音播报出来。
        if (AppConfig.hasOnlinePayment(ticketPayments)) {// 线上支付
            VoiceMessage voiceMessage = null;
            // A lone Valririo-pay payment gets its own spoken message. Any other mix of online
            // payments uses the generic success phrase.
            if (ticketPayments != null && ticketPayments.size() == 1 && ticketPayments.get(0).isValririoPay()) {
                voiceMessage = new VoiceMessage.Builder().setPayName("星云付").setAction("收款").setAmount(NumberUtil.formatAmount(totalPayAmount)).setSuffix(null).setRepeat(false).build();
            } else {
                voiceMessage = new VoiceMessage.Builder().setAmount(NumberUtil.formatAmount(totalPayAmount)).setRepeat(false).setSuffix("成功收款").build();
            }
            VoicePlayer.getInstance().play(this, voiceMessage, null);
        }

        // A new list is built so the worker iterates a fixed list. It still holds the same Product
        // objects.
        final List<Product> products = new ArrayList<>(sellingData.products.size());
        for (Product item : sellingData.products) {
            products.add(item);
            AppLog.info("saveAllDataThread product = " + item.getSdkProduct().getName() + ", qty = " + item.getQty() + ", amount = " + item.getAmount());
        }

        BigDecimal netAmount = currentSale.getNetAmount();
        BigDecimal discountable = calculateDiscountableAmount();

        Runnable saveAllDataRunnable = new Runnable() {
            @Override
            public void run() {
                submitSaleOrder(false, products, ticketPayments, discountable,  netAmount, new ErrorCallback() {
                    @Override
                    public void error(final String errMsg) {
                        // The error toast is posted to the UI thread and only while the activity
                        // is alive. Success is not acted on.
                        if (isActive()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(errMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void success() {

                    }
                });

            }
        };
        new Thread(saveAllDataRunnable).start();
    }

    /**
     * Returns whether case products were found, and the loading text is shown only in that case.
     * Both callbacks hide the loading first. On success the flow continues to the stock check. On
     * error the caller receives caseProductSn, not the error message.
     */
    private boolean checkCaseProductForRetail(final String caseProductSn, final ErrorCallback checkCaseProductCallback) {
        boolean hasCaseProduct = CaseProductChecker.checkCaseProducts(caseProductSn, RamStatic.currentSale.sellingData.products, RamStatic.currentSale.sellingData.resultProducts, new ErrorCallback() {
            @Override
            public void error(String errorMsg) {
                hideLoading();
                AppLogger.getInstance().write(tag + "checkout caseProduct fail before retry:" + errorMsg);
                checkCaseProductCallback.error(caseProductSn);
            }

            @Override
            public void success() {
                hideLoading();
                checkStockBeforePlaceOrder(checkCaseProductCallback, false);
            }
        });
        if (hasCaseProduct) {
            showLoading(R.string.case_product_item_for_retail_warning);
        }
        return hasCaseProduct;
    }

    /**
     * Failed uids are matched against the second-screen ads. An ad list of A and B yields "A","B"
     * once the trailing comma is dropped. A dialog is shown in the foreground, otherwise a toast.
     * The background refreshes only when nothing failed.
     */
    private void onAdDownloadResult(List<Long> failureUids) {
        llProgress.setVisibility(View.GONE);
        if (CollectionUtil.isNotEmpty(failureUids)) {
            StringBuilder builder = new StringBuilder(64);
            for (Long uid : failureUids) {
                for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                    if (ad.getUid() == uid) {
                        builder.append("\"");
                        builder.append(ad.getTitle());
                        builder.append('"');
                        builder.append(',');
                    }
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String msg = getString(R.string.ad_download_fail, builder.toString());
            if (isForeground) {
                WarningDialogFragment fragment = WarningDialogFragment.newInstance(msg);
                fragment.setSingleButton(true);
                fragment.setCancelOnTouch(false);
                fragment.show(this);
            } else {
                showToast(msg);
            }
        } else {
            showToast(R.string.download_file_ok);
            refreshSecondScreenBackground();
        }
        AppLog.info("PresentationService start");
        // The presentation service is restarted whether or not downloads failed.
        stopService(new Intent(this, PresentationService.class));
        startService(new Intent(this, PresentationService.class));
        // Only a non-default peripheral is cycled, in stop, init, start order.
        if (RamStatic.peripheral.getClass() != DefaultPeripheral.class) {
            RamStatic.peripheral.stop();
            RamStatic.peripheral.init();
            RamStatic.peripheral.start();
        }
        CollectionUtil.isEmpty(failureUids);
    }

}
