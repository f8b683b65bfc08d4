package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;

import appointment.AppointmentReminder;
import appointment.AppointmentReminderTimer;

import app.listener.ProductSaleListener;
import java.math.BigDecimal;
import java.util.LinkedList;

import cn.valririo.www.app.AppConfig;
import app.config.CustomerPayDisplay;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.config2.OrderExtUtil;
import app.config2.VipUserService;

import app.message.MessageCounter;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import sync.SyncHandler;

import app.db.CategoryConfig;

import app.sale2.ScaleBarcodeHandler;
import app.sale2.TemplateHelper;
import app.sale2.WebOrderHangHelper;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

import x5.PayTracker;

import app.log.AppLog;

import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;

/**
 * Main sales screen that hosts either MainSellFragment or MainSearchFragment in contentLayout. It
 * also handles the results of the activities it starts and the bus events it subscribes to.
 */
public class MainActivity extends BaseActivity implements TipPopup.Callback {

    /**
     * Intent extra keys read in onCreate. A missing extra leaves blockingCode and selectedIndex at
     * -1.
     */
    public static String EXTRA_MODE = "mode";
    public static String EXTRA_HANDLE_MENU = "handleMenu";

    public TemplateHelper helperComponent;

    /**
     * 商品搜索以及销售界面FrameLayout
     */
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    /**
     * Set in onCreate to RamStatic.currentSale and its sellingData. If RamStatic.currentSale is
     * later replaced, these fields still point at the old objects.
     */
    SellingManager dataSyncHelper;

    SellingData cartData;

    private boolean needsRefresh = false;

    /**
     * 启动时传入的模式
     */
    private int blockingCode = -1;

    /**
     * 从哪个菜单项过来的
     */
    private int selectedIndex = -1;

    private ScaleBarcodeHandler deviceHelper;

    private DatabaseHolder broadcastHelper;

    private boolean busy;

    private boolean hasSecondSetting;

    private AppointmentReminder paymentManager;

    TipPopup fragmentHolder;

    private TipPopup backupPresenter;

    private SyncHandler cardAnimator;

    /**
     * 挂单管理器
     */
    private HangController hangManager;

    private SoundPool soundPool;

    private int soundIdEleLowIncomeOrder;

    private int secondSoundId;

    private boolean authCodeMode = false;

    /**
     * Set only by a type 1 customer auth event that carries a pay amount. Other events leave the
     * previous value in place.
     */
    BigDecimal pendingAmount;
    private BigDecimal customerPayAmount;
    private String onlinePayCode;
    private String externalPayCode;

    private int defaultMode = AppConfig.defaultWorkMode;

    /**
     * 顾客是否验证过了
     */
    private boolean customerAuthed = false;

    private int retryCount = 0;
    private boolean alipayChecking = false;
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private String currentPluginPackage = null;
    private boolean alipayDialogShowing = false;
    private boolean alipayChecked = false;
    public boolean customerChanged = false;
    private int lastAction;
    private boolean isFastMode = AppConfig.fastMode;
    private boolean isScaleMode = AppConfig.scaleMode;
    private boolean needsCheck = false;
    private String aiMatchKeyword;
    private long lastClickTime;
    Handler handler;
    StringBuffer inputBuffer;
    private int scanCount;
    boolean waitingResult;
    private SdkCustomerPayMethod pendingPayMethod;
    private boolean isOnlinePaying;
    private boolean isLoginWait;
    CashierDelegate orderView;
    private long lastRefreshTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code. Codes with no case, and some handled cases, are also passed
        // to super.
        AppLog.i("requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 6006:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    prepareAddProduct(product, false);
                }
                break;
            case 6324:
                if (resultCode == RESULT_OK) {
                    SdkCustomer sdkCustomer = (SdkCustomer) data.getSerializableExtra("args_customer");

                    if (sdkCustomer != null) {
                        selectCustomer(sdkCustomer);
                    }
                }
                break;
            case 6005:
                if (resultCode == RESULT_OK) {
                    if (currentFragment instanceof MainSellFragment) {
                        // Posted to the app handler, so the refresh runs after this result
                        // callback has returned.
                        ManagerApp.getInstance().getHandler().post(this::refreshSellFragment);
                    }

                } else {
                    if (currentFragment instanceof MainSellFragment) {
                        ((MainSellFragment) currentFragment).onEditCanceled();
                    }
                }
                break;
            case 12345:
                // With a customer on the sale, the customer is reloaded by number and the reload
                // flag cleared. Without one, hang receipts are handled instead. customerChanged is
                // set in both cases.
                if (resultCode == 9870) {
                    SdkCustomer sdkCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
                    if (sdkCustomer != null) {
                        reloadCustomer(sdkCustomer.getNumber());
                        RamStatic.customerReload = false;
                    } else {
                        handleHangReceipts();
                    }
                    customerChanged = true;
                } else if (resultCode == 9871) {
                    // The returned hang receipt becomes current. Its customer replaces the sale's
                    // only when not null, but its discount is always copied.
                    RamStatic.currentSale.hangReceipt = (HangReceipt) data.getSerializableExtra("addHangReceipt");
                    if (RamStatic.currentSale.hangReceipt.getSdkCustomer() != null) {
                        RamStatic.currentSale.sellingData.sdkCustomer = RamStatic.currentSale.hangReceipt.getSdkCustomer();
                    }

                    RamStatic.currentSale.sellingData.discount = RamStatic.currentSale.hangReceipt.getDiscount();

                    // Exact class comparison, so a subclass of either fragment is not switched.
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(6);
                    }

                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).switchMode(6);
                    }
                } else if (resultCode == RESULT_FIRST_USER) {
                    onSearchTextChanged(logTag + " RESULT_FIRST_USER");
                } else if (resultCode == 9874) {
                    onSearchTextChanged(logTag + " HangGetActivity.RESULT_BACK");
                } else if (resultCode == 9869) {
                    handleInvoiceResult();
                }
                break;
            case 6012:
                if (resultCode == 1110) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(2);

                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).switchMode(2);
                    }
                }

                // Only result 1111 marks the alipay check and redraws the customer, and only when
                // the sale has a customer.
                if (resultCode == 1111) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(1);
                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).switchMode(1);
                    }

                    if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                        alipayChecking = true;

                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).showCustomerInfo(RamStatic.currentSale.sellingData.sdkCustomer);
                        } else if (currentFragment.getClass() == MainSearchFragment.class) {
                            ((MainSearchFragment) currentFragment).showCustomerInfo2(RamStatic.currentSale.sellingData.sdkCustomer);
                        }
                    }

                }
                break;
            case 12356:
                // The scan result is consumed only while a login wait is pending. The flag is
                // cleared first, so a later result with this code goes to super.
                if (isLoginWait) {
                    isLoginWait = false;
                    if (resultCode == RESULT_OK && data != null) {
                        String code = data.getStringExtra("code");
                        // The code goes to the log only through formatCodeForLog, with a status of
                        // "empty" or "ok".
                        PayTracker.onScanResult(TextUtils.isEmpty(code) ? "empty" : "ok", formatCodeForLog(code));
                        onAuthCodeScanned(code);
                    } else {
                        PayTracker.onScanResult("cancel", null);
                    }
                    break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 6030:
                AppLogger.getInstance().log(logTag + "PayActivity 回调:" + resultCode);
                if (resultCode == RESULT_OK) {
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");

                    applyOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());
                    if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                        // The payment remark is appended with no separator. For example, an
                        // existing "A" plus "B" gives "AB".
                        if (TextUtils.isEmpty(RamStatic.currentSale.sellingData.remark)) {
                            RamStatic.currentSale.sellingData.remark = paymentPayResponse.getRemark();
                        } else {
                            RamStatic.currentSale.sellingData.remark += paymentPayResponse.getRemark();
                        }
                        if (orderView != null) {
                            orderView.setRemark(RamStatic.currentSale.sellingData.remark);
                        }
                    }

                    // Logged before onlinePayCode is cleared, because the log entry reads it.
                    PayTracker.onPayResult("success", "pay_activity", formatCodeForLog(onlinePayCode), null);
                    onlinePayCode = null;

                    // onPayOk is deferred to the next layout message and skipped if the activity
                    // is finishing by then.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!MainActivity.this.isFinishing()) {
                                onPayOk();
                            } else {
                                AppLogger.getInstance().log("onPayOk，主界面被销毁");
                            }
                        }
                    });
                } else {
                    // The response is read only for RESULT_CANCELED with data. In every other case
                    // clearLocalPreOrder stays true and the local pre-order is cleared.
                    PaymentPayResponse paymentPayResponse = null;
                    boolean clearLocalPreOrder = true;
                    String paymentDetail = null;
                    if (resultCode == RESULT_CANCELED && data != null) {
                        paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                    }
                    if (paymentPayResponse != null) {
                        clearLocalPreOrder = paymentPayResponse.getClearLocalPreOrder();
                        paymentDetail = paymentPayResponse.getRemark();
                    }
                    PayTracker.onPayResult("cancel", "pay_activity", formatCodeForLog(onlinePayCode), paymentDetail);

                    onlinePayCode = null;
                    // Both pending pay values are dropped, so the next payment starts without
                    // them.
                    pendingPayMethod = null;
                    resetPendingState(clearLocalPreOrder);
                }
                break;
            case 10060:
            case 12346:
                if (resultCode == RESULT_OK) {
                    // Other pages are finished by pageTag before this one, and mainAlive is then
                    // marked false.
                    k5.ActivityStack.INSTANCE.finishOthers(pageTag);
                    finish();
                    RamStatic.mainAlive = false;
                }
                break;
            case 6020:
                onSearchTextChanged(logTag + " UIHelper.INTENT_OUTBOUND_ACTIVITY");
                break;
            case 12348:
                if (resultCode == RESULT_OK) {
                    CustomerEvent customerEvent = new CustomerEvent();
                    customerEvent.setType(0);
                    customerEvent.setLoginByCustomerAdd(true);
                    BusProvider.getInstance().post(customerEvent);
                }
                break;
            case 16841:
                AppLog.i("resultCode = " + resultCode);
                PayEquipmentResult result = (PayEquipmentResult) data.getSerializableExtra("payResultData");

                if (resultCode == RESULT_OK) {

                    onPaymentEquipmentResult(result, (SdkTicketPayment) data.getSerializableExtra("pay_type"));
                    onSearchTextChanged(logTag + " Constance.REQUEST_EXT_PAY");
                    externalPayCode = null;
                } else {
                    // The ticket code is released only if an external pay code was set.
                    if (!TextUtils.isEmpty(externalPayCode)) {
                        TicketCodes.release(logTag + " REQUEST_EXT_PAY");
                    }
                    showToast(result.getErrorMsg());
                    // After a failed external payment the sale gets a new uid, so the failed
                    // attempt's uid is not carried forward.
                    RamStatic.currentSale.uid = NumberUtil2.generateUid();
                }
                break;
            case 12349:
                if (resultCode == RESULT_OK) {
                    reinitAfterSettingBack();
                }
                // Finishes this screen and restarts at WelcomeActivity with the relogin flag.
                if (resultCode == -12345) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                }

                // Reopens settings under the same request code, so its result comes back to this
                // case.
                if (resultCode == -12346) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("target", 1002);
                    startActivityForResult(intent, 12349);
                }

                break;
            case 12353:
                if (resultCode == RESULT_OK) {
                    onSearchTextChanged(logTag + " HangTableCommitActivity.REQUEST");
                }
                break;
            case 12352:
                if (resultCode == 9870) {
                    SdkCustomer sdkCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
                    if (sdkCustomer != null) {
                        reloadCustomer(sdkCustomer.getNumber());
                        RamStatic.customerReload = false;
                    } else {
                        handleHangReceipts();
                    }

                    customerChanged = true;
                } else if (resultCode == 9873) {
                    if (data != null) {
                        String orderNo = data.getStringExtra("hangWeborderNO");
                        String remark = data.getStringExtra("hangRemark");
                        SdkTicketDeliveryType delivery = (SdkTicketDeliveryType) data.getSerializableExtra("hangDelivery");
                        String resvervationTime = data.getStringExtra("hangWebReservationTime");
                        String inStoreTime = data.getStringExtra("hangWebInStoreTime");
                        String daySeq = data.getStringExtra("hangWebDaySeq");
                        new WebOrderHangHelper(this).hang(
                                orderNo, remark, delivery, resvervationTime, BigDecimal.ZERO, inStoreTime, daySeq
                        );

                    }
                } else if (resultCode == 9871) {
                    RamStatic.currentSale.hangReceipt = (HangReceipt) data.getSerializableExtra("addHangReceipt");
                    // Unlike request 12345, the receipt's customer is not copied here, only the
                    // discount.
                    RamStatic.currentSale.sellingData.discount = RamStatic.currentSale.hangReceipt.getDiscount();

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(6);
                    }

                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).switchMode(6);
                    }
                } else if (resultCode == 9874) {
                    onSearchTextChanged(logTag + "HangGetActivity.RESULT_BACK");
                } else if (resultCode == 9875) {
                    SdkCustomer sdkCustomer = (SdkCustomer) data.getSerializableExtra("args_customer");

                    if (sdkCustomer != null) {
                        selectCustomer(sdkCustomer);
                    }
                } else if (resultCode == 9869) {
                    handleInvoiceResult();
                }
                break;
            case 6009:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).refreshMenu();
                }

                // Stays false without data. Either result 6042 or the returned flag refreshes the
                // bottom menu.
                boolean isEdit = false;
                if (data != null) {
                    isEdit = data.getBooleanExtra("foodBottomMenuChanged", isEdit);
                }

                if (resultCode == 6042 || isEdit) {
                    if (currentFragment instanceof MainSellFragment) {
                        ((MainSellFragment) currentFragment).refreshBottomMenu();
                    }
                }

                if (resultCode == RESULT_OK && data != null) {
                    int handleMenu = data.getIntExtra("menu", -1);
                    // -1 means no menu was returned. The action is posted so it runs after this
                    // callback.
                    if (handleMenu > -1) {
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                handleMenuAction(handleMenu);

                            }
                        });

                    }
                }
                break;
            case 1070:
                if (resultCode == RESULT_OK) {
                    int readCnt = data.getIntExtra("readCount", 0);
                    AppLog.i("MessageCenterActivity readCnt = " + readCnt);
                    // Only a positive read count lowers the unread counter.
                    if (readCnt > 0) {
                        MessageCounter.reduceUnread(readCnt);
                    }
                } else if (resultCode == 1001) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            handleMenuAction(16);
                        }
                    });
                }
                break;
            case 12355:
                if (resultCode == RESULT_OK) {
                    showToast(R.string.customer_pay_success);
                    onSearchTextChanged(logTag + " HysPayQrcodeActivity.REQUEST");
                    if (currentFragment instanceof MainSellFragment) {
                        ((MainSellFragment) currentFragment).refreshAfterPay(false, null);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    showToast(R.string.pay_fail);

                }
                break;
            case 1090:
                if (resultCode == RESULT_CANCELED) {
                    onSearchTextChanged(logTag + " PetAreaActivity.REQUEST_CODE_PET");
                } else if (resultCode == RESULT_FIRST_USER) {
                    // The reservation's phone number is read when the posted runnable runs, not
                    // when the result arrives.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadCustomer(RamStatic.currentSale.sellingData.reservation.getCustomerTel());
                        }
                    });
                }
                break;
            case 6017:
                if (resultCode == RESULT_OK) {
                    afterHistoryCheck();
                } else if (resultCode == RESULT_FIRST_USER) {
                    k5.PageRouter.openSync(this);
                } else if (resultCode == 3001) {
                    showLoading();
                    // The same tag is passed to the check and recorded through addRequestTag.
                    String tag = logTag + "check-history-token";
                    g1.HistoryTokenChecker.check(tag);
                    addRequestTag(tag);
                }
                break;
            case 6023: {
                // 是否存在 uid 为 -994 的分类
                boolean hasSpecialCategory = false;
                for (int i = 0; i < RamStatic.categoryOptions.size(); i++) {
                    SdkCategory sdkCategory = RamStatic.categoryOptions.get(i).getSdkCategory();
                    if (sdkCategory != null && sdkCategory.getUid() == -994L) {
                        hasSpecialCategory = true;
                        break;
                    }
                }
                if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                    // With no -994 category the favourite category is always shown. With one
                    // present, CategoryConfig's enabled flag decides.
                    boolean show = hasSpecialCategory ? CategoryConfig.getInstance().isEnabled() : !hasSpecialCategory;
                    ((MainSellFragment) currentFragment).showFavoriteCategory(show);
                }
                break;
            }
            case 6025:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("PRODUCT");
                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(0);
                    event.setProduct(product);
                    // The selected event is delivered 200 ms later on the app handler.
                    ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelected(event), 200L);
                    break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 6031:
                loadMessageNotifyList(false);
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 6035:
                setPlanIndexAndRefresh(1);
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 顾客验证
     *
     * @param event
     */
    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        // Events raised under another page's tag are ignored.
        if (!TextUtils.equals(logTag, event.tag)) {
            return;
        }

        int type = event.type;

        // Type -1 clears all customer auth and online pay state. Any other type marks the customer
        // as authed, and type 0 also ends online paying.
        if (type == -1) {
            authCodeMode = false;
            customerAuthed = false;
            onlinePayCode = null;
            isOnlinePaying = false;
        } else {
            authCodeMode = true;
            if (type == 0) {
                isOnlinePaying = false;
            }

            customerAuthed = true;
        }


        // Always overwritten below. It is true only for type 1 with a non-null pay amount.
        boolean isVerifyPayMatch = true;

        if (type == 1 && event.customerPayMoney != null) {
            isVerifyPayMatch = true;
        } else {
            isVerifyPayMatch = false;
        }

        if (isVerifyPayMatch) {
            pendingAmount = event.customerPayMoney;
        }

        // Runs for every event with this page's tag, including a cleared auth.
        dataSyncHelper.recalculate();
    }

    @Override
    public void onBackPressed() {

        AppLog.i("MainActivity onBackPressed");

        AppLog.i("getBackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());

        // Only at the last back-stack entry does back get special handling. Deeper entries use the
        // default pop.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            AppLog.i("onBackPressed currentFragment = " + currentFragment);
            // The fragment gets first chance. A sale with products only shows a warning and never
            // leaves.
            if (!currentFragment.handleBackPressed()) {
                AppLog.i("222 onBackPressed currentFragment = " + currentFragment);
                if (RamStatic.currentSale.sellingData.products.size() > 0) {
                    showToast(R.string.selling_warning);

                } else {

                    // On posVersion 3 or 4 a cashier must authenticate before handover. Cancelling
                    // keeps the user on this screen.
                    if (AppConfig.posVersion == 3 ||
                            AppConfig.posVersion == 4) {
                        final AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
                        fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthSuccess(SdkCashier sdkCashier) {
                                goToHandover(sdkCashier);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        fragment.show(this);
                    } else {
                        goToHandover(RamStatic.cashierData.getLoginCashier());
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onBakeKdsEvent(BakeKdsEvent event) {
        // Only type 110 prints, and only when both the kitchen order and the printer are present.
        if (event.getType() == 110) {
            KitchenOrder kitchenOrder = event.getKitchenOrder();
            LocalUserPrinter sdkPrinterUser = event.getLocalUserPrinter();
            if (kitchenOrder != null && sdkPrinterUser != null) {
                // The request tag is built from logTag and recorded through addRequestTag.
                String tag = logTag + "printToBakeKds";
                OrderExtUtil.printToBakeKds(kitchenOrder, sdkPrinterUser, tag);
                addRequestTag(tag);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restarted is set below when data is lost. Once set, this method returns before any view
        // or state is built.
        if (restarted) {
            return;
        }

        // With lost data the app restarts and nothing below runs, so no fragment or helper reads
        // the missing state.
        if (RamStatic.isDataLost()) {
            restarted = true;
            restartApp();
            return;
        }

        super.onCreate(savedInstanceState);
        pageReady = true;

        setContentView(R.layout.activity_main);
        clearNotifyState();

        ButterKnife.bind(this);

        initBaseView();

        Intent intent = getIntent();
        if (intent != null) {
            blockingCode = getIntent().getIntExtra(EXTRA_MODE, -1);
            selectedIndex = getIntent().getIntExtra(EXTRA_HANDLE_MENU, -1);
            // startFromHandleMenu is true only when the menu index is 46.
            AppConfig.startFromHandleMenu = selectedIndex == 46;
        }

        dataSyncHelper = RamStatic.currentSale;
        cartData = dataSyncHelper.sellingData;
        AppConfig.cachedSetting = AppSettings.getCachedSetting();
        CustomerPayDisplay.init();
        AppConfig.mainColor = k5.ResourceHelper.getAttrColor(this, R.attr.mainColor);
        refreshSecondScreenBackground();
        helperComponent = new TemplateHelper(this);

        // A start mode picks the fragment by customer price mode alone and skips all device,
        // service and helper setup in the else branch. The lines after the if and else still run.
        if (blockingCode != -1) {
            if (SellingManager.isCustomerPriceMode()) {
                addFragment(MainSellFragment.newInstance(blockingCode));
            } else {
                addFragment(MainSearchFragment.newInstance(blockingCode));
            }

        } else {

            // The KeyScale app type, or multi mode with defaultMode 1, shows the key scale
            // fragment. In those cases scale mode keeps the value read when the field was
            // initialised.
            if ("KeyScale".equals(AppConfig.appType)) {
                showKeyScaleFragment();
            } else if (ConfigUtil.isMultiMode()) {
                if (defaultMode == 1) {
                    showKeyScaleFragment();
                } else {
                    // Scale mode is re-read from settings into both the field and AppConfig before
                    // the fragment is chosen.
                    isScaleMode = AppConfig.scaleMode = AppSettings.isScaleMode();
                    if (SellingManager.isCustomerPriceMode()) {
                        openSellFragment();
                    } else {
                        openSearchFragment();
                    }
                }
            } else {
                isScaleMode = AppConfig.scaleMode = AppSettings.isScaleMode();
                if (SellingManager.isCustomerPriceMode()) {
                    openSellFragment();
                } else {
                    openSearchFragment();
                }
            }

            deviceHelper = new ScaleBarcodeHandler(ProductSaleListener.create(this));

            if (AppConfig.posVersion == 0) {
                TakeOutPollingService.start(this);
            }

            if (AppSettings.isAutoSetting()) {
                app.weborder.WebOrderScanner.getInstance().start();
                // clearSdkCallback runs one second later on the app handler.
                ManagerApp.getInstance().getHandler().postDelayed(() -> clearSdkCallback(), 1000L);
            }

            if ("Wanyouhaima".equals(AppConfig.appType)) {
                f6.PartnerClient.getInstance().init();
                f6.PartnerClient.getInstance().connect();
            }

            if (app.invoice.MiRleInvoiceBuilder.isEnabled()) {
                r2.ServiceClient.getInstance().init();
                r2.ServiceClient.getInstance().connect();
            }

            app.printer.PrinterManager.getInstance().refreshPrinters();

            prepareCheckSyncSound();

            fragmentHolder = new TipPopup(this, this);
            backupPresenter = new TipPopup(this, this);


            // A setting index of -1 means the option is off.
            busy = AppSettings.getBusyIndex() > -1;
            hasSecondSetting = AppSettings.getSecondSettingIndex() > -1;

            // A hang controller exists only for posVersion 3. Otherwise any existing one is
            // released and cleared.
            if (AppConfig.posVersion == 3) {
                if (hangManager == null) {
                    hangManager = new HangController(this);
                }
            } else {
                if (hangManager != null) {
                    hangManager.release();
                    hangManager = null;
                }
            }

            WxApiHelper.initWxpayface(null);
            initPaySdk();

            paymentManager = new AppointmentReminderTimer(this);
            cardAnimator = new SyncHandler();

            if (AppConfig.posVersion == 0) {
                ((ValririoApp) getApplication()).startBackgroundServices();

            }

            j0.UploadHelper.start();

            if (AppConfig.appType.equals("tyro")) {
                payment.adyen.TyroHelper.init();
            }
        }

        AppLog.i("MainActivity end");
        setSystemUiListener();
        // Set only after setup has finished. The finish path in onActivityResult sets mainAlive
        // back to false.
        RamStatic.mainAlive = true;
        RamStatic.mainCreated = true;


        // Runs in both branches, so deviceHelper is also set when a start mode was given.
        deviceHelper = new ScaleBarcodeHandler(ProductSaleListener.create(this));

        broadcastHelper = new DatabaseHolder();

        llProgress.setOnClickListener(view -> onProgressLayoutClick(view));

        VipUserService.start();
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Type 13 redraws the current customer. The exact class match skips any other fragment.
        if (event.getType() == 13) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).showCustomerInfo(RamStatic.currentSale.sellingData.sdkCustomer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).showCustomerInfo2(RamStatic.currentSale.sellingData.sdkCustomer);
            }
        }
    }

}
