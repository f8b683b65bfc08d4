package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.PasswordUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import payment.PaymentHelper;

import app.config2.CustomerApi;

import cn.valririo.www.hardware.printer.oject.BusinessUtils;
import app.db.ProductDao;
import db.SubsidyConfig;

import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;

import app.resource.ResourceHelper;
import app.http.ApiConfig;
import app.http.ApiCallback;
import app.http.HttpClient;
import app.log.AppLog;
import tracking.EventTracker;
import scanner.ScannerHandler;

public class MainActivity extends BaseActivity implements TipPopup.TipListener {

    /**
     * This is static, so it is shared by every instance. It is used to prefill the hang mark
     * dialog.
     */
    public static String defaultHangMarkNo = "";

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;


    public boolean autoPrint = true;

    boolean isLoginWait;
    BigDecimal amountDue;
    private boolean initialized = false;
    public int currentPageType = AppConfig.defaultPageType;

    private int selectedIndex = -1;

    SellingManager dataSyncHelper;
    SellingData cartData;

    private MutiCodeToCustomer multiCodeCustomer = null;
    private int retryCount = 0;
    private boolean alipayChecking = false;
    public boolean customerChanged = false;
    boolean customerPassLoaded = false;

    private final LinkedList<String> messageQueue = new LinkedList<>();
    private boolean installing = false;
    private String currentPluginPackage = null;
    private int queueIndex = 0;
    private ScannerHandler scannerHandler;

    private boolean alipayChecked = false;
    private List<CustomerPromotionCoupon> couponList;

    private boolean handoverShowing = false;

    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private BigDecimal pendingAmount;
    BigDecimal changeAmount;
    private SdkCustomerPayMethod pendingPayMethod;
    BigDecimal pendingPayAmount;
    private String onlinePayCode;
    private String externalPayCode;
    private boolean isOnlinePaying;
    private String flowSheetTitle;
    private int mode;

    /**
     * Both branches run the same start sequence. New order numbers are generated before the pay
     * code and before startOnlinePay, so every attempt gets fresh identifiers. Only the
     * no-permission path asks for cashier verification first.
     */
    private void checkSaleAuth() {
        if (RamStatic.hasCheckoutAuth()) {
            RamStatic.sellingManager.externalOrderNo = NumberUtil2.generateUid();
            RamStatic.sellingManager.pendingUid = NumberUtil2.generateUid();
            externalPayCode = TicketCodes.generate(false, null, null);
            PaymentHelper.recordScanType(mapPayCode(onlinePayCode));
            startOnlinePay(true);
            EventTracker.getInstance().track(11000001L, RamStatic.sellingManager.sellingData.customer);
        } else {
            clearFocus();
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    RamStatic.sellingManager.externalOrderNo = NumberUtil2.generateUid();
                    RamStatic.sellingManager.pendingUid = NumberUtil2.generateUid();
                    externalPayCode = TicketCodes.generate(false, null, null);
                    PaymentHelper.recordScanType(mapPayCode(onlinePayCode));
                    startOnlinePay(true);
                    EventTracker.getInstance().track(11000001L, RamStatic.sellingManager.sellingData.customer);
                }

                @Override
                public void onCancel() {
                    onlinePayCode = null;
                    isOnlinePaying = false;
                }
            });
            fragment.show(this);
        }
    }

    /**
     * Only products with isProductMinStockManage are swapped for their case item; all others are
     * returned unchanged. Only the first case item row is used. Returns null after a toast when no
     * row exists or the item product is missing, so callers must handle null.
     */
    private Product toCaseProduct(Product product) {
        if (product.getSdkProduct().isProductMinStockManage()) {
            List<SdkCaseProductItemForRetail> list = BusinessUtils.getCaseProductDao().queryWhere("caseProductUid=?", new String[]{product.getSdkProduct().getUid() + ""});
            if (list.size() == 0) {
                showToast(getString(R.string.is_not_case_product));
                return null;
            } else {
                SdkCaseProductItemForRetail sdkCaseProductItem = list.get(0);
                SdkProduct sdkProduct = ProductDao.getInstance().findByUid(sdkCaseProductItem.getCaseItemProductUid());
                if (sdkProduct == null) {
                    showToast(getString(R.string.unpack_product_fail_warn));
                    return null;
                } else {
                    // The new product's quantity is the configured case item quantity, e.g. 12 per
                    // case gives a product with quantity 12.
                    BigDecimal qty = BigDecimal.ONE.multiply(sdkCaseProductItem.getCaseItemProductQuantity());
                    Product newProduct = new Product(sdkProduct, qty);
                    return newProduct;
                }
            }
        }
        return product;
    }

    /**
     * Returns true when checkout is stopped here, which happens when the net amount is zero or
     * negative. Pending state is reset before the warning is shown.
     */
    private boolean checkZeroPayAmount() {
        if (RamStatic.sellingManager.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
            return false;
        }
        resetPendingState();
        showCheckoutWarning(R.string.scan_pay_amount_zero_to_checkout_tip);
        return true;
    }

    /**
     * Returns -1 unless the current fragment is exactly one of the three classes. The match uses
     * getClass, so subclasses do not match.
     */
    private int getCurrentFragmentIndex() {
        int index = -1;
        if (currentFragment.getClass() == MainSellFragment.class) {
            index = ((MainSellFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            index = ((MainSearchFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            index = ((MainKeyScaleFragment) currentFragment).getSelectedPosition();
        }
        return index;
    }

    /**
     * The brand must match "LANDI" exactly. The company names are compared ignoring case.
     */
    private boolean isLandiDevice() {
        return "LANDI".equals(Build.BRAND) || "landi".equalsIgnoreCase(AppConfig.company) || "landiERP".equalsIgnoreCase(AppConfig.company);
    }

    private boolean handleCouponOrderScan() {
        if (!hasPaymentPlugin()) {
            return false;
        }
        resetPendingState();
        PaymentHelper.recordEvent("coupon_order");
        showCheckoutWarning(R.string.scan_coupon_order_to_checkout_tip);
        return true;
    }

    /**
     * Requires both a package name and an installed package.
     */
    private boolean hasPluginPackage() {
        return !TextUtils.isEmpty(currentPluginPackage) && cn.valririo.www.util.ClickUtil.isAppInstalled(currentPluginPackage);
    }

    /**
     * Returns false only when the cart has result items, after the pending sell, remarks and delay
     * have been cancelled. A busy checkout, return mode 2 or an empty cart all return true, and
     * only return mode shows a message.
     */
    private boolean checkOnlinePayAllowed() {
        if (isSellFragmentBusy()) {
            return true;
        }
        if (dataSyncHelper.saleMode == 2) {
            showInfo(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }
        if (!CollectionUtil.isEmpty(RamStatic.sellingManager.sellingData.resultItems)) {
            cancelPendingSell();
            SellingManager.clearRemarks();
            RamStatic.sellingManager.cancelDelay();
            return false;
        }
        return true;
    }

    /**
     * Null, empty and whitespace-only codes all map to "empty", e.g. "  " -> "empty". Dynamic
     * customer codes are checked before the channel lookup, so they are never reported as a pay
     * channel. Any channel not listed maps to "unknown".
     */
    private String mapPayCode(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) return "empty";
        String normalized = uniqueId.trim();
        if (TextUtils.isEmpty(normalized)) return "empty";
        if (NumberUtil2.isCustomerDynamicCode(normalized)) return "customer_dynamic";
        String channel = RamStatic.getPayChannel(normalized);
        if ("alipay".equals(channel)) return "alipay";
        if ("wexin".equals(channel)) return "weixin";
        if ("unionpay".equals(channel)) return "unionpay";
        return "unknown";
    }

    private boolean isLowIncomeWaimai(ProductOrderAndItems order) {
        if (order.isMeituanWaimai() || order.isElemeWaimai()) {
            ProductOrderTakeAwayInfo info = order.getTakeAwayInfo();
            // The low-income flag is null-checked before it is compared with 1, so a missing flag
            // counts as false.
            return AppSettings.isLowIncomeOrderEnabled() && info != null
                && info.getLowIncomeOrder() != null && info.getLowIncomeOrder() == 1;
        }
        return false;
    }

    /**
     * When there is no customer or subsidies are disabled, the callback receives null before this
     * method returns. The progress dialog is shown only when a request is actually sent.
     */
    final void fetchSubsidies(CustomerApi.SubsidyCallback callback) {
        if (cartData.customer == null || !SubsidyConfig.getInstance().isEnabled()) {
            callback.onResult(null);
            return;
        }
        showLoading(getString(R.string.calculating_subsidies));
        CustomerApi.calculateSubsidy(cartData.customer, callback);
    }

    /**
     * Does nothing without a current ticket. Input is limited to 16 characters. The default reason
     * and hint are set only for return-out tickets, meaning a non-zero flag.
     */
    private void showFlowOutDialog() {
        if (RamStatic.currentTicket == null) {
            return;
        }
        PopupRemark remark = PopupRemark.newInstance("", getString(R.string.flow_out_commit), getString(R.string.flow_out_direct));
        remark.setMaxLength(16);
        if (RamStatic.currentTicket.getIsReturnOut().intValue() != 0) {
            remark.setDefaultValue(AppConfig.flowOutReason);
            remark.setHint(ResourceHelper.getString(R.string.str_stock_flow_reason));
        }
        remark.setCallback((input, intValue, boolean1) -> stockFlowOut(input, intValue, boolean1));
        addFragment(remark);
    }

    /**
     * Returns true only when a warning dialog was shown. An empty warning text means nothing is
     * shown.
     */
    private boolean showUnusedCouponWarning() {
        List<UnusedCouponItem> unused = dataSyncHelper.ticketBuffer.getUnusedCoupons();
        String warning = dataSyncHelper.ticketBuffer.buildWarning(unused);
        if (!TextUtils.isEmpty(warning)) {
            WarningDialogFragment fragment = WarningDialogFragment.newInstance(warning);
            fragment.setShowClose(true);
            fragment.show(this);
            return true;
        }
        return false;
    }

    /**
     * Entry order is fixed: the selected pay method first, only when amountDue is positive, then
     * the subsidy entry using changeAmount, then method 2 for pendingPayAmount. The result is
     * empty when none of these apply. pendingPayMethod must be set whenever amountDue is positive.
     */
    private List<SdkTicketPayment> buildPaymentList() {
        List<SdkTicketPayment> list = new ArrayList<>();

        if (amountDue != null && amountDue.compareTo(BigDecimal.ZERO) > 0) {
            SdkCustomerPayMethod method = pendingPayMethod;
            SdkTicketPayment p = new SdkTicketPayment();
            p.setPayMethod(method.getApiName());
            p.setName(method.getName());
            p.setPayMethodCode(method.getCode());
            p.setAmount(amountDue);

            // The coupon fee is attached only to payments that need a WeChat coupon deduction.
            boolean needDeduct = p.isNeedDeductWxCouponFee();
            if (needDeduct) {
                p.setCouponFee(pendingAmount);
            }
            list.add(p);
        }
        if (subsidyStatistics != null) {
            list.add(SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSubsidyPayMethod(), changeAmount));
        }
        if (pendingPayAmount != null) {
            SdkCustomerPayMethod method = RamStatic.getPayMethod(2);
            SdkTicketPayment p = SdkTicketPayment.getTicketPayment(method, pendingPayAmount);
            list.add(p);
        }
        return list;
    }

    private void openProductSearch() {
        // The stock query switch is checked before any permission.
        if (!AppConfig.stockQueryEnabled) {
            showToast(getString(R.string.has_no_auth));
            return;
        }
        boolean hasAuth = RamStatic.hasAuth(1393235727077015344L)
            || RamStatic.hasAuth(1625045733895762729L);
        if (!hasAuth) {
            showToast(getString(R.string.you_has_no_auth));
        } else if (RamStatic.hasAuth(1393235727077015344L) || RamStatic.hasAuth(1625045733895762729L)) {
            startActivity(new Intent(this, ProductSearchActivity.class));
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1393235727077015344L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.show(this);
        }
    }

    /**
     * The signature covers the JSON of params and is keyed with the account password, so params
     * must not change after signing.
     */
    private void checkAppUpdate() {
        Map params = new HashMap<>(3);
        // Sends "ANDROID_PAD_SORTING" as the client type.
        params.put("clientType", "ANDROID_PAD_" + "sorting".toUpperCase());
        params.put("account", RamStatic.loginAccount.getAccount());
        String sign = PasswordUtils.sign(JsonUtil.getGson().toJson(params), RamStatic.loginAccount.getPassword());
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion"),
                this, params, SdkUpgrade.class, null, sign, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    SdkUpgrade upgrade = (SdkUpgrade) apiRespondData.getResult();
                    if (upgrade == null) {
                        AppLog.i("\u4e91\u7aef\u672a\u914d\u7f6e\u8be5\u8d26\u53f7UserUpdateVersion\u6216\u8be5\u66f4\u65b0\u5df2\u8fc7\u671f");
                        return;
                    }
                    // An upgrade is offered only when the edition is newer than the installed
                    // version and its expiry is still in the future.
                    if (upgrade.getEdition().compareTo(cn.valririo.www.util.ClickUtil.getVersionName()) > 0 && upgrade.getExpiredDateTime().compareTo(cn.valririo.www.util.ClickUtil.getNowDateTime()) > 0) {
                        // The callback is registered before either download starts, so completion
                        // always reaches it.
                        scannerHandler = new ScannerHandler(MainActivity.this);
                        scannerHandler.setCallback(new ScannerHandler.ScanCallback() {
                            @Override
                            public void success() {
                                // Quiet downloads set isLoginWait, so they end with a confirmation
                                // dialog before installing. Downloads started from the prompt
                                // install straight away unless isLoginWait is already set.
                                if (!isLoginWait) {
                                    scannerHandler.install();
                                    return;
                                }
                                BaseDialogFragment fragment = WarningDialogFragment.newInstance(getString(R.string.message_install_app));
                                fragment.show(MainActivity.this);
                                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onResult(Intent data) {
                                        scannerHandler.install();
                                    }

                                    @Override
                                    public void onConfirm() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, int i2) {
                            }
                        });

                        // A quiet flag of 1 downloads without asking. Any other value, including
                        // null, shows a prompt that uses the server's news text, or a default text
                        // when the news is empty.
                        if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                            isLoginWait = true;
                            scannerHandler.download(upgrade.getUrl(), upgrade.getEdition(), cn.valririo.www.util.ClickUtil.getAppName() + upgrade.getEdition(), cn.valririo.www.util.ClickUtil.getAppName());
                        } else {
                            String remark = upgrade.getNews();
                            if (TextUtils.isEmpty(remark)) {
                                remark = getString(R.string.app_upgrade, cn.valririo.www.util.ClickUtil.getAppName());
                            }
                            WarningDialogFragment fragment = WarningDialogFragment.newInstance(getString(R.string.title_new_vsesion), remark);
                            fragment.setMessage(getString(R.string.text_app_upgrade));
                            fragment.show(currentActivity);
                            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent data) {
                                    showInfo(R.string.app_updating);
                                    scannerHandler.download(upgrade.getUrl(), upgrade.getEdition(), cn.valririo.www.util.ClickUtil.getAppName() + upgrade.getEdition(), cn.valririo.www.util.ClickUtil.getAppName());
                                }

                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    } else {
                        AppLog.i("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86");
                    }
                } else {
                    showToast(getString(R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                showToast(getString(R.string.query_new_version_error));
            }
        });
    }

    /**
     * Returns true when the cart holds a coupon order or a coupon order code. A null manager or
     * null selling data gives false.
     */
    private boolean hasPaymentPlugin() {
        SellingManager sellingManager = RamStatic.sellingManager;
        if (null != sellingManager) {
            SellingData sellingData = sellingManager.sellingData;
            return sellingData != null && (sellingData.couponOrder != null || sellingData.couponOrderCode != null);
        }
        return false;
    }

    private void showHangMarkDialog() {
        // With hang mark modes 0, 7 or 1 and skipping enabled, the last input is reused without a
        // dialog, and remark and guider are passed as null.
        if ((AppConfig.hangMarkMode == 0 || AppConfig.hangMarkMode == 7 || AppConfig.hangMarkMode == 1) && AppConfig.skipHangMarkInput) {
            String hangMarkFromFile = HangMarkNoInputFragment.getLastInput();
            handleHangMark(hangMarkFromFile, null, null);
            return;
        }

        // 0 selects text input. Every other setting uses 1.
        int inputType;
        if (AppConfig.hangMarkTextInput) {
            inputType = 0;
        } else {
            inputType = 1;
        }
        HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstance("", defaultHangMarkNo, inputType, true);
        fragment.setCallback(new HangMarkNoInputFragment.HangMarkCallback() {
            @Override
            public void onConfirm(String markNo, String remark, SdkGuider guider) {
                // The popup is closed before the mark is handled.
                onBackPressed();
                handleHangMark(markNo, remark, guider);
            }
        });
        addFragment(fragment);
    }

    /**
     * Any pending refresh is removed first, so at most one is ever queued. When auto refresh is
     * off, this also cancels the one already posted.
     */
    private void postRefresh() {
        contentLayout.removeCallbacks(refreshRunnable);
        if (!AppConfig.autoRefreshEnabled) {
            return;
        }
        // 30 * 1000 ms is a 30 second delay.
        contentLayout.postDelayed(refreshRunnable, 30 * 1000);
    }

    private boolean isSellFragmentBusy() {
        // A sell fragment counts as busy only while its checkout fragment exists and reports that
        // it is processing.
        if (currentFragment instanceof MainSellFragment && ((MainSellFragment) currentFragment).checkoutFragment != null) {
            return ((MainSellFragment) currentFragment).checkoutFragment.isProcessing();
        }
        return false;
    }

    /**
     * Replaces the whole queue and restarts at index 0. Null and empty messages are dropped. When
     * nothing remains, the installing flag and installation are left untouched.
     */
    private void enqueueMessages(List<String> messages) {
        messageQueue.clear();
        queueIndex = 0;
        for (String msg : messages) {
            if (!TextUtils.isEmpty(msg)) {
                messageQueue.add(msg);
            }
        }
        if (messageQueue.isEmpty()) return;
        installing = false;
        installPendingPlugins();
    }

}
