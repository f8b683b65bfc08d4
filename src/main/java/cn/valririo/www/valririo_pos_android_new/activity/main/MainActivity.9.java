package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;

import appointment.AppointmentReminder;
import broadcast.BroadcastHelper;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PackageLabelJob;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.yidong.YidongToken;
import common.EncryptUtil;
import common.Navigator;
import cn.valririo.www.app.AppConfig;
import config.DeviceManager;
import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.TicketStore;
import env.BuildEnv;
import handover.HandoverConfig;
import cn.valririo.www.log.AppLogger;
import helper.CustomerHelper;
import app.sale2.ScaleBarcodeHandler;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.cloud.CloudApi;
import kds.KdsClient;
import app.log.AppLog;
import presenter.MainPresenter;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.config2.VipUserService;
import app.kitchen.AppSettings;
import setting.NetworkStatus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 收银主界面
 */
public class MainActivity extends BaseActivity implements TipPopup.Callback {

    private MainPresenter mainPresenter;
    TipPopup fragmentHolder;
    private TipPopup secondTipPopup;
    private String cachedText;

    private long lastActionTime;
    private ScaleBarcodeHandler deviceHelper;
    private BroadcastHelper broadcastHelper;
    public synchronized boolean handleKdsScan(String kdsCode) {
        // An empty code, or main-screen scan calls turned off, leaves the code to other handlers
        // by returning false.
        if (TextUtils.isEmpty(kdsCode) || !AppSettings.isMainScanCall()) {
            return false;
        }
        // 条码前缀为 kds://huacai?p= 的发起KDS请求
        if (kdsCode.contains("kds://huacai?p=")) {
            kdsCode = kdsCode.replace("kds://huacai?p=", "");
            KdsClient.getInstance().send(kdsCode);
            // True means the code went to KDS. False means it was not consumed here.
            return true;
        }
        return false;
    }

    private String discardRemark;
    private List<PassProduct> passProducts;
    SellingManager dataSyncHelper;
    SellingData cartData;
    private long lastEventTime;
    private boolean alipayChecked=false;
    private boolean refreshPending = false;
    private int retryCount = 0;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private int scanCount = 0;
    private boolean scanning = false;
    private final LinkedList<String> barcodeQueue = new LinkedList<>();
    private boolean checkingOut = false;


    public boolean customerChanged = false;
    /**
     * This is read once when the activity is constructed. Later changes to AppConfig.uiType are
     * not reflected here.
     */
    public int currentUiType = AppConfig.uiType;
    private TicketStore cartManager = TicketStore.getInstance();

    private boolean autoPrint2 = true;

    private int soundDirect;
    StringBuffer scanBuffer;
    private int lastScreenCode;
    private BigDecimal subsidyAmount;

    private SdkCustomerPayMethod pendingPayMethod;
    private AppointmentReminder paymentManager;
    BigDecimal amountDue;
    BigDecimal pendingPayAmount;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    BigDecimal changeAmount;

    /**
     * 跳转到交接班：有交接班权限直接进入交接班界面，否则先处理未上传单据或交由其他收银员处理。
     */
    public void goToHandover(SdkCashier handoverCashier) {
        AppLog.info("go2Handover");
        // A null cashier, or one without this permission, takes the branch that checks for tickets
        // still waiting before handover.
        if (handoverCashier != null && handoverCashier.hasAuth(1369619075620681065L)) {
            if (HandoverConfig.useNewHandover()) {
                // The two handover screens use different request codes, so their results can be
                // told apart when they return.
                startActivityForResult(new Intent(this, HandoverActivityNew.class), 10060);
            } else {
                startActivityForResult(new Intent(this, HandoverActivity.class), 12346);
            }
        } else {
            // Uploading first is attempted only when online and there are tickets of type 1 or 6
            // or pending ones. Offline, or with nothing waiting, handover is requested directly.
            if (NetworkStatus.isAvailable() && (cartManager.countByType(1) > 0
                    || cartManager.countByType(6) > 0
                    || cartManager.countPending() > 0)) {
                uploadTicket(handoverCashier);
            } else {
                requestHandover(handoverCashier);
            }
        }
    }

    /**
     * 主界面功能菜单点击，按 actionCode 进入对应功能，需要权限的先弹出权限验证。
     */
    public void handleMenuAction(int actionCode) {
        switch (actionCode) {
            case 0: {//交接班
                // In UI types 3 and 4 someone must authenticate first. The authenticated cashier,
                // not the logged-in one, is handed to goToHandover.
                if (AppConfig.uiType == 3 || AppConfig.uiType == 4) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            goToHandover(authenticated);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    goToHandover(RamStatic.cashierData.getLoginCashier());
                }
                break;
            }
            case 1: {
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1356752315528154852L)) {
                    sendToPrinter();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752315528154852L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            sendToPrinter();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 2: {
                if (RamStatic.cashierData.getLoginCashier().hasRefundModeAuth()) {
                    enterReturnMode();
                } else {
                    // The dialog asks for the refund-mode permission that belongs to the logged-in
                    // cashier.
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(RamStatic.cashierData.getLoginCashier().getRefundModeAuth());
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            enterReturnMode();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 3: {
                // If adding customers is disabled in config, the permission check is not reached
                // at all.
                if (!AppConfig.allowAddCustomer) {
                    showToast(getString(R.string.has_no_auth));
                    return;
                }

                // When needAuth returns true here, the add-customer screen opens only after the
                // dialog succeeds.
                if (RamStatic.needAuth(1369619075620716938L)) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620716938L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            Intent intent = new Intent(MainActivity.this, CustomerAddActivity.class);
                            startActivityForResult(intent, 12348);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    startActivityForResult(new Intent(this, CustomerAddActivity.class), 12348);
                }
                break;
            }
            case 4: {
                // In UI type 4 the history screen is opened through Navigator for the cashier who
                // authenticated. Other types open it directly with request code 6012.
                if (AppConfig.uiType == 4) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            Navigator.openHistoryOrders(baseActivity, authenticated);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    startActivityForResult(new Intent(this, HistoryOrderActivityNew.class), 6012);
                }
                break;
            }
            case 5:
                openWebOrders(null);
                break;
            case 6: {
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }

                // 有未上传的小票时只提示
                if (DatabaseProvider.countUnuploaded() > 0) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    warningDialogFragment.setSingleButton(true);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onPositive(Intent data) {

                        }
                    });
                    warningDialogFragment.show(this);
                } else {
                    // Case 6 passes false and case 7 passes true. Otherwise the two cases are
                    // identical.
                    startStockTake(false);
                }
                break;
            }
            case 7: {
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }

                if (DatabaseProvider.countUnuploaded() > 0) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    warningDialogFragment.setSingleButton(true);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onPositive(Intent data) {

                        }
                    });
                    warningDialogFragment.show(this);
                } else {
                    startStockTake(true);
                }
                break;
            }
            case 8: {
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }

                if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    openFlowRequest();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235742745002815L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            openFlowRequest();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 9: {
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }

                // When this VIP type is active, the token request replaces the store selector and
                // its permission check entirely.
                if (VipUserService.isVipType1800Active()) {
                    showLoading();
                    String url1800 = tag + "oauthTokenFlowOut";
                    CloudApi.requestToken(url1800);
                    // The same tag-prefixed string goes to requestToken and to waitForResponse.
                    // The two must stay identical for the response to be paired with this wait.
                    waitForResponse(url1800);
                    return;
                }


                if (RamStatic.cashierData.getLoginCashier().hasAuth(1369620170904171735L)) {
                    final PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                    popupFlowOutStoreSelector.setOnStoreSelectedListener(new PopupFlowOutStoreSelector.OnStoreSelectedListener() {
                        @Override
                        public void onStoreSelected(SyncUser user) {
                            RamStatic.flowOutStore = user;
                            // Without a dialog, a store pick sets the plan index to 4 and
                            // refreshes.
                            setPlanIndexAndRefresh(4);
                        }
                    });
                    addFragment(popupFlowOutStoreSelector);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369620170904171735L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            final PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                            popupFlowOutStoreSelector.setOnStoreSelectedListener(new PopupFlowOutStoreSelector.OnStoreSelectedListener() {
                                @Override
                                public void onStoreSelected(SyncUser user) {
                                    RamStatic.flowOutStore = user;

                                    // After authentication, a store pick switches mode to 4 only
                                    // when the current fragment is the sell or search screen. On
                                    // any other screen only flowOutStore is set.
                                    if (currentFragment.getClass() == MainSellFragment.class) {
                                        ((MainSellFragment) currentFragment).switchMode(4);
                                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                                        ((MainSearchFragment) currentFragment).switchMode(4);
                                    }
                                }
                            });
                            addFragment(popupFlowOutStoreSelector);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 10:
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }
                openAppointment(0L);
                break;
            case 11: {
                if (RamStatic.needAuth(1401955886445701772L)) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1401955886445701772L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            openPriceChange();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                } else {
                    openPriceChange();
                }
                break;
            }
            case 12:
                openCouponDialog(null);
                break;
            case 13:
                openSaleReport();
                break;
            case 14:
                openTakeout();
                break;
            case 15:
                openShiftReport();
                break;
            case 16: {
                if (!NetworkStatus.isAvailable()) {
                    showOfflineTip();
                    return;
                }

                // When needAuth returns true, flow-in opens for the logged-in cashier. Otherwise
                // it opens for whoever authenticates.
                if (RamStatic.needAuth(1393235742745002816L)) {
                    openFlowIn(RamStatic.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235742745002816L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            openFlowIn(authenticated);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 17:
                openProductQuery();
                break;
            case 18:
                openRecharge();
                break;
            case 19:
                showLanguageChooser(0, null);
                break;
            case 20:
                refreshCurrentFragment();
                break;
            case 21:
                openCardManage();
                break;
            case 22:
                openLossReport();
                break;
            case 23:
                openCashDeposit();
                break;
            case 24:
                openMessageCenter();
                break;
            case 25:
                reportCustomerLost();
                break;
            case 26:
                //判断标签打印机是否已设置
                if (DeviceManager.printerManager.isPrinterSet(PackageLabelJob.class, 0L)) {
                    openLabelPrint();
                } else {
                    showToast(R.string.set_label_printer_first);
                }
                break;
            case 27:
                // An existing sell fragment is switched to mode 12 in place. From any other screen
                // a new sell fragment is created in that mode.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).switchMode(12);
                } else {
                    replaceFragment(MainSellFragment.newInstance(12));
                }
                break;
            case 28: {
                Boolean netEnv2 = BuildEnv.isTest;
                String yibaoHost = netEnv2 ? "http://test.example:8000" : "https://prod.example:8081";
                String requestURL = yibaoHost + "/mobile-shop/yb/#/index?token=";
                YidongToken param = new YidongToken();
                param.setYbNo(RamStatic.loginAccount.getAccount());
                // The token payload carries the account and the current time in milliseconds, so a
                // new token is built on every click.
                param.setT(System.currentTimeMillis() + "");
                String yibaoKey = netEnv2 ? "TEST_KEY" : "PROD_KEY";
                String encryptStr1 = EncryptUtil.encrypt(JsonUtil.getGson().toJson(param), yibaoKey);
                String encryptStr = requestURL + encryptStr1;
                AppLog.infoWithTag("dev", "===yidong url==", requestURL);
                addFragment(CommWebFragment.newInstance(encryptStr, "移动业务"));
                break;
            }
            case 29:
                addFragment(new PopCaseProductFragment(), false);
                break;
            case 30: {
                showLoading();
                String url2 = tag + "acceptance-notice-oauth-token";
                CloudApi.requestToken(url2);
                waitForResponse(url2);
                break;
            }
            case 31:
                startActivity(new Intent(baseActivity, ScaleDevicesActivity.class));
                break;
            case 32:
                openBakeAppointment();
                break;
            case 33: {
                // A customer already on the sale shows their detail at once. Without one, a search
                // opens first and its result is shown.
                SdkCustomer existingCustomer = RamStatic.currentSale.sellingData.customer;
                if (existingCustomer != null) {
                    CustomerHelper.showCustomerDetail(baseActivity, existingCustomer, 0, true);
                } else {
                    CustomerHelper.searchCustomer(this, 5, customer -> openCustomerDetail(customer));
                }
                break;
            }
            case 34: {
                showLoading();
                String bigCustomerUrl = tag + "big-customer-oauth-token";
                CloudApi.requestToken(bigCustomerUrl);
                waitForResponse(bigCustomerUrl);
                break;
            }
            case 35: {
                // When needAuth returns true, the flow starts at once. Otherwise it waits for the
                // permission dialog.
                if (RamStatic.needAuth(1818881192022051101L)) {
                    checkOauthOrFlow();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1818881192022051101L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            checkOauthOrFlow();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            }
            case 36:
                Navigator.openReservation(baseActivity);
                break;
            case 37: {
                // The partner token is requested directly or after authentication, with the same
                // tag string in both paths.
                if (RamStatic.needAuth(1635845133418500281L)) {
                    showLoading();
                    String mountUrl = tag + "partner-oauth-token";
                    CloudApi.requestToken(mountUrl);
                    waitForResponse(mountUrl);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1635845133418500281L);
                    authDialogFragment.show(baseActivity);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            showLoading();
                            String mountUrl = tag + "partner-oauth-token";
                            CloudApi.requestToken(mountUrl);
                            waitForResponse(mountUrl);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }

                break;
            }
            case 38:
                Navigator.openMemberBooking(baseActivity);
                break;
            case 39:
                Navigator.openRelation(baseActivity);
                break;
            case 40:
                Navigator.openMemberManage(this);
                break;
            case 41:
                Navigator.openGiftCard(baseActivity);
                break;
            case 42:
                Navigator.openBargainBuy(baseActivity);
                break;
            case 105: {
                BaseFragment fragment = new SettingPlanFragment();
                fragment.setCallback(new BaseFragment.FragmentCallback() {
                    @Override
                    public void onFragmentResult(int resultCode, Intent data) {
                        // The setting plan is refreshed whatever resultCode the fragment returns.
                        refreshSettingPlan();
                    }
                });
                addFragment(fragment, false);
                break;
            }
            case 106:
                addFragment(new PopScanToPickupFragment(), false);
                break;
            case 107: { //社区团购订单
                showLoading();
                String urlCgpo = tag + "community_group_purchase_order";
                CloudApi.requestToken(urlCgpo);
                waitForResponse(urlCgpo);
                break;
            }
            case 108:
                Navigator.openGroupBuyVerify(baseActivity);
                break;
            case 109:
                Navigator.openSelfManage(baseActivity);
                break;
            case 203:
                startActivity(new Intent(baseActivity, DebtRepaymentActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 上传报损单，请求标记为 tag + "upload-discard"。
     */
    public void uploadDiscardInventory(long cashierUid, String remarksStr, String datetimeStr,
                                       List<DiscardInventoryItem> waitingProducts, Integer submitType) {
        String discardUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("cashierUid", cashierUid);
        // 有确认收银员时使用确认收银员，用后清零
        data.put("confirmCashierUid", lastEventTime > 0 ? lastEventTime : cashierUid);
        // The value is cleared right after use, so the next upload falls back to cashierUid unless
        // lastEventTime is set again first. For example, with lastEventTime 42 and cashierUid 7,
        // this request sends 42 and the next one sends 7.
        lastEventTime = 0;
        data.put("remarks", remarksStr);
        data.put("createdDateTime", datetimeStr);
        data.put("items", waitingProducts);
        // A null submitType leaves the key out of the body entirely, rather than sending it with a
        // null value.
        if (submitType != null) {
            data.put("submitType", submitType);
        }
        // The tag-prefixed string marks this request in the queue and is also recorded in
        // requestTags. Any handler that matches responses by tag must use the same string.
        String requestTag = tag + "upload-discard";
        ApiRequest request = new ApiRequest(discardUrl, data, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        requestTags.add(requestTag);
        // The remark is kept only after the request is queued, so discardRemark always holds the
        // remark of the latest upload sent.
        this.discardRemark = remarksStr;
    }

    public void commitCartOrder() {
        //判断购物车有没商品
        if (RamStatic.currentSale.sellingData.products.size() > 0) {
            // Selected tables send the order through the table commit screen, and the hang
            // permission check does not apply there.
            if (RamStatic.selectedTables.size() > 0) {
                startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
            } else {
                // A false needAuth hangs the order at once. True requires the dialog first.
                if (!RamStatic.needAuth(1721804323489124745L)) {
                    vallaDor();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            vallaDor();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(baseActivity);
                }
            }
        }
    }

    /**
     * 现金结账：购物车为空或找不到现金支付方式时提示，否则初始化金额后进入支付。
     */
    public void startCheckout() {
        // The empty check reads cartData, while the amount below comes from RamStatic.currentSale.
        if (cartData.products.isEmpty()) {
            showToast(R.string.car_empty);
        } else {
            pendingPayMethod = null;
            // The first pay method with code 1 is used. If none matches, pendingPayMethod stays
            // null and checkout stops with a toast.
            for (SdkCustomerPayMethod payMethod : RamStatic.customerPayMethods) {
                if (payMethod.getCode().intValue() == 1) {
                    pendingPayMethod = payMethod;
                    break;
                }
            }

            if (pendingPayMethod == null) {
                showToast(R.string.cash_pay_not_found);
            } else {
                amountDue = RamStatic.currentSale.getTotalAmount();
                // Per-payment state from any earlier checkout is reset before onPayOk runs, so
                // stale amounts or subsidy data are not carried into this sale.
                pendingPayAmount = null;
                subsidyStatistics = null;
                changeAmount = BigDecimal.ZERO;
                // Each nextSerialNo call draws its own number, so the external order number and
                // the sale serial number are taken separately.
                dataSyncHelper.externalOrderNo = NumberUtil2.generateUid();
                RamStatic.currentSale.serialNo = NumberUtil2.generateUid();
                onPayOk();
            }
        }
    }

    /**
     * 取出下一个等待处理的条码并处理。
     *
     * @return 是否有条码被处理
     */
    public boolean handleNextBarcode() {
        AppLogger.trace(tag, "scanTrace handleNextBarcode enter waitSize=", SellingManager.pendingLines.size(), ", waitPeek=", SellingManager.pendingLines.peek(), ", buffer=", scanBuffer.toString());
        // One barcode is taken per call, and true is returned so callers can keep calling until
        // the queue is empty.
        if (!SellingManager.pendingLines.isEmpty()) {
            final String nextBarcode = SellingManager.pendingLines.poll();
            // A null entry is logged with length -1 and still passed on to handleBarcode.
            AppLogger.trace(tag, "scanTrace handleNextBarcode poll barcode=", nextBarcode, ", len=", nextBarcode == null ? -1 : nextBarcode.length(), ", waitSizeAfter=", SellingManager.pendingLines.size());
            handleBarcode(nextBarcode);
            return true;
        }

        return false;
    }

    /**
     * 检查购物车中是否有次卡商品，没有会员时弹窗提示设置会员
     *
     * @return 有次卡商品且未设置会员时返回 true
     */
    public boolean checkPassProductPromotion() {
        boolean hasPassProduct = false;

        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.products)) {
            for (int index = 0; index < RamStatic.currentSale.sellingData.products.size(); index++) {
                Product product = RamStatic.currentSale.sellingData.products.get(index);
                if (product.getPromotionPassProductUid() != 0) {
                    hasPassProduct = true;
                    continue;
                }

                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.passProducts)) {
                    for (Product passProduct : RamStatic.currentSale.passProducts) {
                        // Products are matched by SDK product uid. The inner loop does not break,
                        // so if several pass products share a uid, the last one's promotion uid
                        // wins.
                        if (passProduct.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                            // The cart line is tagged here as a side effect. The tag stays even
                            // when the method then returns false because a customer is set.
                            product.setPromotionPassProductUid(passProduct.getPromotionPassProductUid());
                            hasPassProduct = true;
                        }
                    }
                }
            }
        }

        if (hasPassProduct) {
            // With a customer already attached, no prompt is needed and the result is false even
            // though pass products were found.
            if (RamStatic.currentSale.sellingData.customer != null) {
                return false;
            }
            // Pending input on the sell screen is reset before the dialog opens. Other fragment
            // types are left as they are.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).resetInput();
            }

            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.passproduct_customer_set_title, R.string.passproduct_customer_set_desc);
            warningDialogFragment.setConfirmText(getString(R.string.set_now));
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onClose() {//关闭
                    if (RamStatic.currentSale.logEnabled) {
                        onSearchTextChanged(tag + " sellPassProductPrompt closeClick");
                    }
                    // Closing or cancelling clears customerChanged. Only the positive button leads
                    // on to choosing a customer.
                    customerChanged = false;
                }

                @Override
                public void onNegative() {//取消
                    if (RamStatic.currentSale.logEnabled) {
                        onSearchTextChanged(tag + " sellPassProductPrompt doNegativeClick");
                    }
                    customerChanged = false;
                }

                @Override
                public void onPositive(Intent data) {//立即设置
                    CustomerHelper.openCustomerSearch(MainActivity.this, 1);
                }
            });

            warningDialogFragment.show(this);
        }

        // True means pass products exist and no customer was set, so the dialog is now showing.
        return hasPassProduct;
    }
}
