package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import appointment.AppointmentReminder;
import app.http.ApiCallback;
import app.cloud.CloudApi;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import customer.CustomerPasswordHelper;
import db.SellStore;
import app.db.TicketStore;
import app.log.AppLog;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import cn.valririo.www.log.AppLogger;
import app.kitchen.HangReceiptManager;
import core.NetworkUtil;
import org.json.JSONArray;
import sale.AuthCashierHolder;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.config2.CustomerApi;
import service.FlowChecker;
import app.config2.PayUtils;
import sn.SnChecker;
import sync.SyncHandler;
import ui.DialogHelper;
import app.resource.ResourceHelper;

public class MainActivity extends BaseActivity implements TipPopup.Callback {

    /**
     * Amount still owed after any customer balance part. It is null between payments.
     */
    BigDecimal amountDue;
    /**
     * Part of the total taken from the customer's balance.
     */
    BigDecimal pendingPayAmount;

    private final LinkedList<String> messageQueue;
    Handler handler;
    private String onlinePayCode;
    private SdkCustomerPayMethod pendingPayMethod;
    private boolean isOnlinePaying;
    private BigDecimal pendingAmount2;
    private SyncHandler cardAnimator;
    private int defaultTab;

    SellingManager dataSyncHelper;
    SellingData cartData;

    private String lastQueryNumber;
    private StringBuffer detailScanBuffer;
    private Runnable clearScanRunnable;
    private String company;
    private String flowNote;
    private String flowSheetTitle;
    private int keyRepeatCount = 0;
    private boolean alipayChecking;
    private boolean busy;
    /**
     * Set from the checkbox in the zero check warning.
     */
    public boolean autoPrint = true;
    private boolean hasPendingReload = false;
    private Runnable clearInputTask;
    private String inputBuffer;
    private boolean authCodeMode;
    private int defaultMode;
    private int selectedIndex;
    private MutiCodeToCustomer multiCodeCustomer;
    private int retryCount;
    private String currentPluginPackage;
    private boolean alipayChecked;
    private List<PassProduct> passProducts;
    private TicketStore cartManager;

    private AppointmentReminder paymentManager;

    {
        authCodeMode = false;
        // Defaults are read from AppConfig once, when the activity is constructed.
        defaultMode = AppConfig.initialMode;
        selectedIndex = -1;
        multiCodeCustomer = null;
        retryCount = 0;
        alipayChecking = false;
        messageQueue = new LinkedList<>();
        lastQueryNumber = null;
        alipayChecked = false;
        cartManager = TicketStore.getInstance();
        defaultTab = AppConfig.initialTab;
        inputBuffer = "";
        currentPluginPackage = null;
    }

    /**
     * Dispatches the cart by AppConfig.fun and then by sale mode. A pending AI replacement blocks
     * everything. A cart counts as non-empty if either sellingData.products or funProducts has
     * items. Function modes never reach go2Pay; only modes 1 and 2 do.
     */
    private void checkout() {
        if (isAiReplacePending()) {
            AppLogger.getInstance().record(logTag + "checkout 请先完成AI商品替换操作");
            return;
        }

        // Runs before the product counts are read, so the emptiness test below sees whatever it
        // leaves in the cart.
        prepareCheckout();
        if (RamStatic.currentSale.sellingData.products.size() > 0 || RamStatic.currentSale.funProducts.size() > 0) {
            AppLogger.getInstance().record(logTag + "checkout AppConfig.fun = " + AppConfig.fun + ",currentMode = " + RamStatic.currentSale.saleMode);

            // Self-service checkout always returns inside this block and never reaches the hang or
            // mode handling below.
            if (AppConfig.fun == 4) {
                // A zero or negative total is rejected; only a strictly positive amount may be
                // paid.
                if (RamStatic.currentSale.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hys_money_more_than_zero);
                    return;
                }

                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                AppLog.i("1111 AppConfig.helpYourselfInitiative = " + AppConfig.helpYourselfInitiative);
                AppLog.i("1111 AppConfig.hysNoInput = " + AppConfig.hysNoInput);

                // The passive flow needs offline pay enabled or at least one entry in
                // onlinePayments. The active flow checks hysPayments instead, and one fixed
                // company value skips that check.
                if (!AppConfig.helpYourselfInitiative) {
                    // 被动式自助
                    if (!AppConfig.hysOfflinePay && RamStatic.onlinePayments.size() == 0) {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.no_online_pay_error);
                        return;
                    }

                    if (AppConfig.hysNoInput) {
                        //进行填写订单备注
                        showHangMarkInput();
                    } else {
                        go2Pay();
                    }
                } else {
                    if (RamStatic.hysPayments.size() == 0 && !AppConfig.hysOfflinePay && !"landiERP".equals(AppConfig.company)) {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hys_no_payments);
                        return;
                    }

                    if (AppConfig.hysNoInput) {
                        //进行填写订单备注
                        showHangMarkInput();
                    } else {
                        openPayMethodPage();
                    }
                }

                return;
            }

            // The hang path at the bottom runs when fun is 1 with neither refunding nor skipHang
            // set. It also runs when fun is 3. Every other combination returns inside this block.
            if (RamStatic.currentSale.isRefunding || AppConfig.skipHang || AppConfig.fun != 1) {
                int fun = AppConfig.fun;
                if (fun != 3) {
                    if (fun == 3) {
                        if (NetworkUtil.isConnected()) {
                            AppLog.i("YYYYYY FUN_BYS ");
                            showLoading(cn.valririo.www.valririo_pos_android_new.sorting.R.string.bys_sending);
                            HangReceiptManager.send("" + new DecimalFormat("000").format(RamStatic.serialNumber), RamStatic.currentSale.sellingData, 0);
                            AppLog.i("YYYYYY end FUN_BYS ");
                        } else {
                            showNetError();
                        }

                        return;
                    }

                    SellingManager sale = RamStatic.currentSale;
                    int saleMode = sale.saleMode;
                    // Every mode other than 1 and 2 is handled here and returns. Modes without a
                    // branch, and mode 7 after its popup, return without further action.
                    if (saleMode != 1 && saleMode != 2) {
                        if (saleMode == 6) {
                            // Only sellingData.products is checked here, not funProducts.
                            if (sale.sellingData.products.size() == 0) {
                                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.no_hang_add_product);
                                return;
                            }

                            commitTableInput();
                            return;
                        }
                        //预约单
                        if (saleMode == 13) {
                            BakeAppointmentDetailFragment.Companion companion = BakeAppointmentDetailFragment.Companion;
                            // The appointment fragment on screen is reused if there is one. Its
                            // result goes to handleDialogResult.
                            BaseFragment fragment = companion.getCurrent();
                            if (fragment == null) {
                                fragment = companion.newInstance(null);
                            }

                            fragment.setResultListener((resultCode, data) -> handleDialogResult(resultCode, data));
                            switchFragment(fragment);
                            return;
                        }
                        // check 盘点
                        if (saleMode == 3) {
                            // A zero check submits at once, without the warning or authorization
                            // below.
                            if (sale.isZeroCheck) {
                                submitCheck();
                            } else {
                                // With this permission the cashier first sees a warning. Cancel
                                // empties the cart only while the sell fragment is current.
                                // Confirm submits only after a second authorization succeeds.
                                if (RamStatic.hasAuth(1473430314500210940L)) {
                                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_commit_auth_warning);
                                    fragment.setTitle(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.cashier_auth_title));
                                    fragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.save));
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (currentFragment.getClass() == MainSellFragment.class) {
                                                clearSellProducts();
                                            }
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1473430314500210940L);
                                            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onAuthorized(SdkCashier authCashier) {
                                                    submitCheck();
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                            fragment.showOn(MainActivity.this);
                                        }
                                    });
                                    fragment.showOn(this);
                                } else {
                                    submitCheck();
                                }
                            }

                            return;
                        }

                        if (saleMode == 4) {
                            // Any product whose serial numbers do not match its quantity blocks
                            // submission. Only the first one found is named.
                            Product product = SnChecker.findSnMismatch();
                            if (product != null) {
                                WarningDialogFragment fragment = WarningDialogFragment.newInstance(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_sn_qty_error, product.getSdkProduct().getName()));
                                fragment.showOn(this);
                                return;
                            }

                            // A non-empty warning lets the user confirm and submit anyway. Cancel
                            // keeps the cart as it is.
                            String request = FlowChecker.getWarning();
                            if (!TextUtils.isEmpty(request)) {
                                BaseDialogFragment fragment = WarningDialogFragment.newInstance(request);
                                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onDismiss() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm(Intent data) {
                                        submitFlowOut();
                                    }
                                });
                                fragment.showOn(this);
                                return;
                            }

                            submitFlowOut();
                            return;
                        }

                        if (saleMode == 9) {
                            submitOtherOrder();
                            return;
                        }

                        if (saleMode == 5) {
                            List<SdkProductRequestItem> itemList = new ArrayList<>();
                            for (Product p : RamStatic.currentSale.funProducts) {
                                SdkProduct sdkProduct = p.getSdkProduct();
                                // A product with no supplier is sent with supplier uid 0.
                                SdkProductRequestItem requestItem = new SdkProductRequestItem(sdkProduct.getUid(),
                                        p.getQty(),
                                        (sdkProduct.getSdkSupplier() != null) ? sdkProduct.getSdkSupplier().getUid() : 0L,
                                        sdkProduct.getName(),
                                        sdkProduct.getAttribute1(),
                                        sdkProduct.getAttribute2(), sdkProduct.getBuyPrice(), sdkProduct.getSellPrice());
                                LongSparseArray<BigDecimal> productPrices = RamStatic.productUnitPrices;
                                if (productPrices != null) {
                                    // The unit price is overridden only when the map and an entry
                                    // for this uid both exist. It equals exchange quantity times
                                    // stored price, so 12 × 2.50 gives 30.00.
                                    BigDecimal price = productPrices.get(p.getSdkProduct().getUid());
                                    if (price != null) {
                                        requestItem.setProductUnitPrice(p.getExchangeQuantity().multiply(price));
                                    }
                                }

                                requestItem.setProductUnitUid(p.getProductUnitUid());
                                requestItem.setProductUnitName(p.getProductUnitName());
                                itemList.add(requestItem);
                            }

                            // Each request gets a freshly generated uid and the current time. It
                            // is shown for a remark before anything is submitted.
                            showProductRequestRemark(new SdkProductRequest(NumberUtil2.generateUid(), DateUtil.now(), "", itemList, 0));
                            return;
                        }

                        if (saleMode == 7) {
                            showDiscardPopup(null, (code, type, userId) -> submitWithAuth(code, type, userId));
                        }
                        return;
                    }

                    // sale
                    if (!sale.isRefunding && !RamStatic.hasPayAuth()) {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
                        fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier authCashier) {
                                if (!checkPassProductPromotion()) {
                                    go2Pay();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        fragment.showOn(this);
                    } else if (!checkPassProductPromotion()) {
                        go2Pay();
                    }

                    // Logged as soon as the dialog is shown, before payment has actually started.
                    AppLog.i("has go2Pay");
                    return;
                }
            }

            goToHang();
            return;
        }

        AppLogger.getInstance().record(logTag + "checkout 购物车无商品");
        if (RamStatic.currentSale.funProducts.size() == 0) {
            SellingManager sale = RamStatic.currentSale;
            int saleMode = sale.saleMode;
            // Only check, discard and flow modes show a hint for an empty cart. Other modes stay
            // silent.
            if (saleMode == 3) {
                if (sale.isZeroCheck) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_zero_car_empty);
                } else {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_car_empty);
                }
            } else if (saleMode == 7) {
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.discard_car_empty);
            } else if (saleMode == 5 || saleMode == 4) {
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.flow_car_empty);
            }
        }
    }

    /**
     * The current fragment must be a MainSellFragment, or the cast throws.
     */
    private void resetSellState() {
        SellStore.getInstance().clear();
        ((MainSellFragment) currentFragment).resetSell();
    }

    private void goToSetting(Integer target) {
        onSearchTextChanged(logTag + " go2Setting()");

        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("target", target);
        // The result returns under request code 12349, and the result handler must use the same
        // code.
        startActivityForResult(intent, 12349);
    }

    /**
     * RESULT_OK leaves the screen through back navigation. Code 2 switches the sell or search
     * fragment to mode 13. Other codes are ignored.
     */
    private void handleDialogResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onBackPressed();
        } else if (resultCode == 2) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).switchMode(13);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).switchMode(13);
            }
        }
    }

    private void enterReturnMode() {
        AppLogger.getInstance().record("进入退货模式");
        // Flushed at once so the entry is written before the mode change.
        AppLogger.getInstance().flush();
        setPlanIndexAndRefresh(2);
    }

    /**
     * When any of these options is on, type 1 and type 2 each need their own permission, and any
     * other type submits nothing. Loss-only options force type 2. Otherwise the type is sent as
     * null. The logged-in cashier's uid is passed directly here.
     */
    private void submitWithAuth(String code, int type, long userId) {
        if (ConfigUtil.needsDiscardTypeAuth() || ConfigUtil.needsDiscardReasonAuth() || ConfigUtil.isDirectCheckSubmit()
                || ConfigUtil.isCheckPlanMode() || ConfigUtil.needsDiscardApproval() || ConfigUtil.needsDiscardConfirm()) {
            if (type == 1) {
                if (RamStatic.hasAuth(1618890087942351499L)) {
                    submitDiscard(code, type, RamStatic.cashierData.getLoginCashier().getUid(), userId);
                } else {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1618890087942351499L);
                    fragment.setAuthCallback(new AuthCashierCallback(this, code, type, userId));
                    fragment.showOn(hostActivity);
                }
            } else if (type == 2) {
                if (RamStatic.hasAuth(1618890091548638272L)) {
                    submitDiscard(code, type, RamStatic.cashierData.getLoginCashier().getUid(), userId);
                } else {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1618890091548638272L);
                    fragment.setAuthCallback(new AuthCashierCallbackAlt(this, code, type, userId));
                    fragment.showOn(hostActivity);
                }
            }
        } else if (ConfigUtil.isLossOnlyDiscard() || ConfigUtil.isLossOnlyStore() || ConfigUtil.isLossOnlyChain()) {
            submitDiscard(code, 2, RamStatic.cashierData.getLoginCashier().getUid(), userId);
        } else {
            submitDiscard(code, null, RamStatic.cashierData.getLoginCashier().getUid(), userId);
        }
    }

    /**
     * Splits amountDue between the customer's balance and what is left. With 100 due and a balance
     * of 30, pendingPayAmount becomes 30 and amountDue 70. With a balance of 150, pendingPayAmount
     * becomes 100 and amountDue 0. A negative balance raises amountDue: -10 against 100 leaves 110
     * due. customer, its money and amountDue must be non-null.
     */
    final void applyCustomerBalance(boolean enable) {
        SdkCustomer customer = RamStatic.currentSale.sellingData.customer;
        BigDecimal balance = customer.getMoney();
        if (balance.compareTo(amountDue) >= 0) {
            pendingPayAmount = amountDue;
            amountDue = BigDecimal.ZERO;
        } else {
            pendingPayAmount = balance;
            amountDue = amountDue.subtract(balance);
        }

        int checkPasswordType = getCustomerAuthMode();

        // By operator precedence this reads (password mode set and a balance part to take) or
        // (anything still due). When something is still due, the branch is taken even without a
        // password, and the password is then asked whenever checkPasswordType >= 0, even if the
        // balance part is zero.
        if (checkPasswordType >= 0 && pendingPayAmount.compareTo(BigDecimal.ZERO) != 0
                || amountDue.compareTo(BigDecimal.ZERO) != 0) {
            if (checkPasswordType >= 0) {
                CustomerPasswordHelper.verify(this, customer, checkPasswordType, new CustomerPasswordDialogFragment.PasswordCallback() {
                    @Override
                    public void onVerified() {
                        if (amountDue.compareTo(BigDecimal.ZERO) == 0) {
                            dataSyncHelper.externalOrderNo = NumberUtil2.generateUid();
                            onPayOk();
                        } else {
                            startOnlinePay(enable);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Clears the busy flag so a new code can be scanned after the password is
                        // refused.
                        isOnlinePaying = false;
                        onSearchTextChanged(logTag + "AuthCodeToCustomerPwdCancel");
                    }
                });
            } else {
                startOnlinePay(enable);
            }
        } else {
            // A fresh order number is generated just before onPayOk whenever the balance covers
            // everything and no password is needed.
            dataSyncHelper.externalOrderNo = NumberUtil2.generateUid();
            onPayOk();
        }
    }

    private void sendCheckoutRequest(String orderNo) {
        if (!NetworkUtil.isConnected()) {
            showNetError();
            return;
        }

        showLoading();
        String requestTag = logTag + orderNo;
        CloudApi.requestToken(requestTag);
        addRequestTag(requestTag);
    }

    private void finishSaveTicket() {
        onSearchTextChanged(logTag + " finishSaveTicket");
        // The prepay event fires only for sales with an appointment. It carries the current sale's
        // order number.
        if (dataSyncHelper.hasAppointment) {
            PrepayEvent event = new PrepayEvent();
            event.setType(1);
            event.setTicketUid(RamStatic.currentSale.externalOrderNo);
            BusProvider.getInstance().post(event);
        }
        AppLog.i("finishSaveTicket");
    }

    private void showSupplierSelector(SdkSupplier[] suppliers) {
        final PopupProductSupplierSelector fragment = PopupProductSupplierSelector.newInstance(suppliers, RamStatic.selectedSupplier);
        fragment.setOnSupplierSelectedListener(new PopupProductSupplierSelector.OnSupplierSelectedListener() {
            @Override
            public void onSelected(SdkSupplier supplier) {
                RamStatic.selectedSupplier = supplier;
                onSupplierChanged();
            }
        });

        addFragment(fragment);
    }

    /**
     * Missing or empty data, or any parse failure, defaults to allowing the transfer. Only the
     * exact value 1 opens the input popup.
     */
    private void onProductAccessChecked(Product product, int entryType, ApiRespondData response) {
        hideLoading();
        if (response.isSuccess()) {
            int allowTransfer;
            try {
                JSONArray resultArray = OptionUtil.getJSONArray(response.getRaw(), "data", null);
                if (resultArray != null && resultArray.length() > 0) {
                    allowTransfer = resultArray.getJSONObject(0).getInt("accessTransfer");
                } else {
                    allowTransfer = 1;
                }
            } catch (Exception e) {
                allowTransfer = 1;
            }

            if (allowTransfer == 1) {
                addFragment(PopFlowInputFragment.newInstance(product, entryType));
            } else {
                showToast("此商品进货门店不存在或禁用");
            }
            return;
        }

        showToast(response.getAllErrorMessage());
    }

    /**
     * Marks an online payment in progress before the pay screen opens. The request carries only
     * the amountDue left after any balance part. The job number is null when no cashier is logged
     * in.
     */
    private void startPayActivity() {
        isOnlinePaying = true;
        Intent intent = new Intent(this, PayActivity.class);
        List<AliPayProductItem> productItems = PayUtils.toAliPayItems(cartData.products);

        String jobNumber = null;
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            jobNumber = RamStatic.cashierData.getLoginCashier().getJobNumber();
        }

        PaymentPayRequest request = new PaymentPayRequest(onlinePayCode, pendingPayMethod, RamStatic.currentSale.externalOrderNo, amountDue, productItems, jobNumber);
        request.setBillInfo(PayUtils.getBillInfo());
        intent.putExtra("paymentPayRequest", request);
        // The result comes back under request code 6030.
        startActivityForResult(intent, 6030);
    }

    private void clearInputBuffer() {
        // The delayed clear is cancelled first so it cannot fire later and wipe new input.
        handler.removeCallbacks(clearInputTask);
        if (detailScanBuffer.length() > 0) {
            detailScanBuffer.setLength(0);
        }
    }

    /**
     * Passing false (a normal check) is blocked by transfer stocktaking or by plan-check options,
     * and isZeroCheck then keeps its old value. Passing true skips those guards.
     */
    private void applyMode(boolean b) {
        if (!b) {
            if (AppConfig.stockTakingType == 6) {
                DialogHelper.showTransferCheckTip(this);
                return;
            }

            if (ConfigUtil.hasCheckPlan(1) || ConfigUtil.isPlanCheckRetail() || ConfigUtil.isPlanCheckStore()) {
                DialogHelper.showCheckPlanTip(this);
                return;
            }
        }

        RamStatic.currentSale.isZeroCheck = b;
        // Precedence: checkPlanRequired must hold, together with either (food plan and a different
        // company) or plan mode.
        if (AppConfig.checkPlanRequired && (ConfigUtil.isCheckPlanFood() && !Objects.equals(AppConfig.company, "valririoFood") || ConfigUtil.isCheckPlanMode())) {
            DialogHelper.showCheckPlanSelector(this);
        } else {
            switchToTabFour();
        }
    }

    private void refreshCurrentFragment() {
        BaseFragment current = currentFragment;
        if (current instanceof MainSearchFragment) {
            ((MainSearchFragment) current).checkStockRefresh();
        } else if (current instanceof MainSellFragment) {
            ((MainSellFragment) current).checkStockRefresh();
        }
    }

    /**
     * pendingPayAmount is left as it is.
     */
    private void resetPendingState() {
        onlinePayCode = null;
        pendingPayMethod = null;
        amountDue = null;
        pendingAmount2 = null;
        isOnlinePaying = false;
    }

    private void applyModeWithAuth(boolean enabled) {
        // Requires a logged-in cashier. A cashier authorized in the dialog is stored in
        // AuthCashierHolder before the mode is applied.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
            applyMode(enabled);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1393235705915497972L);
            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authCashier) {
                    AuthCashierHolder.INSTANCE.setAuthCashier(authCashier);
                    applyMode(enabled);
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.showOn(this);
        }
    }

    private void showZeroWarning() {
        WarningDialogFragment warning = WarningDialogFragment.newInstance(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_zero_warning));
        warning.setCheckboxText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.print));
        warning.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(Intent data) {
                // A null result keeps the previous autoPrint. A missing checkbox extra counts as
                // checked.
                if (data != null) {
                    autoPrint = data.getBooleanExtra("hasChecked", true);
                }

                if (ConfigUtil.isDirectCheckSubmit() || ConfigUtil.isDirectCheckStore()) {
                    submitTakingStock();
                } else {
                    buildStockTaking(RamStatic.currentSale.funProducts, RamStatic.currentSale.isZeroCheck, false, null, false, null);
                }
            }
        });
        warning.showOn(this);
    }

    private void uploadTicket(final SdkCashier cashier) {
        showLoading(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.ticket_uploading));
        // flushUploads runs off the main thread, so anything it does to views must be posted back
        // to it.
        new Thread(() -> flushUploads(cashier)).start();
    }

    /**
     * The busy flag is set before the request so repeated scans are ignored. Every failure goes
     * through onPayCancelled. On success the flag stays set only while attached info loads or
     * balance payment continues.
     */
    private void searchCustomerByCode(String paymentCode) {
        if (isOnlinePayBusy()) {
            return;
        }
        isOnlinePaying = true;
        AppLogger.getInstance().record(logTag + "会员动态码搜索：" + paymentCode);
        showLoading();
        CustomerApi.searchByDynamicCode(this, paymentCode, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (response.isSuccess()) {
                    SdkCustomerSearch customerSearch = (SdkCustomerSearch) response.getResult();
                    if (customerSearch == null || CollectionUtil.isEmpty(customerSearch.getSdkCustomers())) {
                        onPayCancelled(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.invalid_code));
                        return;
                    }

                    // Only the first matching customer is used.
                    SdkCustomer customer = customerSearch.getSdkCustomers().get(0);
                    if (customer == null) {
                        onPayCancelled(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.search_no_customers));
                        return;
                    }

                    if (customer.getEnable() == 0) {
                        onPayCancelled(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.the_card_is_disabled));
                        return;
                    }

                    String expiryDate = customer.getExpiryDate();
                    if (!StringUtils.isEmpty(expiryDate)) {
                        // Expiry is compared as text with DateUtil.now(). Both must share one
                        // fixed-width format so that text order matches date order.
                        if (expiryDate.compareTo(DateUtil.now()) < 0) {
                            onPayCancelled(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.customer_expired));
                            return;
                        }
                    }

                    SellingManager sale = RamStatic.currentSale;
                    sale.sellingData.customer = customer;
                    sale.refreshCustomerDiscount();

                    CustomerEvent event = new CustomerEvent();
                    event.setType(0);
                    BusProvider.getInstance().post(event);
                    hideLoading();

                    // Returns with loading shown and the busy flag still set. The flow continues
                    // when the tagged response arrives.
                    if (AppConfig.loadCustomerAttachedInfo) {
                        showLoading();
                        CustomerApi.loadAttachedInfo(logTag, customer.getUid(), 0, 0, 1, 0, 0, null, null, 0, 0, 0);
                        addRequestTag(logTag + "customerAttachedInfo");
                        return;
                    }

                    if (AppConfig.customerCodePay) {
                        payByCustomerBalance(customer);
                    } else {
                        isOnlinePaying = false;
                    }
                } else {
                    onPayCancelled(response.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData response) {
                onPayCancelled(response.getVolleyErrorMessage());
            }
        });
    }
}
