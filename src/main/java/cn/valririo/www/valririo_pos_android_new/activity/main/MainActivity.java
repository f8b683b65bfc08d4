package cn.valririo.www.valririo_pos_android_new.activity.main;

import ai.imagesync.AppPaths;
import alipay.AlipayTouchManager;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import api.AppointmentApi;
import api.FlowPriceApi;
import api.ProductApi;
import api.StockApi;
import app.api.ApiUrls;
import app.cloud.CloudApi;
import app.common.BackgroundExecutor;
import app.config.AppGlobals;
import app.config.CurrencyConfig;
import app.config.CustomerPayDisplay;
import app.config.RamStatic;
import app.config2.CustomerApi;
import app.config2.OrderExtUtil;
import app.config2.PayUtils;
import app.config2.VipUserService;
import app.db.CategoryConfig;
import app.db.AppointmentTable;
import app.db.CategoryDao;
import app.db.CurrentPriceDao;
import app.db.CheckHistoryDao;
import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.DatabaseProvider;
import app.db.OrderDb;
import app.db.PaymentManager;
import app.db.ProductBatchTable;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import app.db.ProductPriceTable;
import app.db.ProductRequestDao;
import app.db.ProductSupplierRangeTable;
import app.db.PromotionComboDao;
import app.db.ProductTagRelationTable;
import app.db.StockflowRemarkTable;
import app.db.ProductUnitExchangeDao;
import app.db.TicketStore;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;
import app.groupbuy.GroupBuyHandler;
import coupon.CouponSelectHelper;
import app.handover.CashierLogoutHelper;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.http.ErrorCallback;
import app.http.HttpClient;
import app.kitchen.AppSettings;
import app.kitchen.CartOperations;
import app.kitchen.HangReceiptManager;
import app.kitchen.VallaDorSync;
import app.kitchen.Prefs;
import app.kitchen.NetworkChecker;
import app.listener.ProductSaleListener;
import app.log.AppLog;
import app.manager.OperateDtoUploader;
import app.message.MessageCounter;
import app.payment.FacePayHelper;
import app.payment.PaymentService;
import app.price.PriceType;
import app.print.waimai.DeliveryTimeChangeReceipt;
import app.print.waimai.LowIncomeOrderReceipt;
import app.print.waimai.MealPrepReminderReceipt;
import app.print.waimai.OrderRemarkChangeReceipt;
import app.print.waimai.PerfTracer;
import app.printer.PrinterManager;
import app.recognition.SessionHolder;
import app.resource.ResourceHelper;
import app.sale2.ProductGroupHelper;
import app.sale2.ScaleBarcodeHandler;
import app.sale2.TemplateHelper;
import app.sale2.WebOrderHangHelper;
import app.stock.CaseProductChecker;
import app.stock.StockChecker;
import app.weborder.WebOrderScanner;
import appointment.AppointmentDialogs;
import appointment.AppointmentReminder;
import appointment.AppointmentReminderTimer;
import business.SessionManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import cache.PosCache;
import callback.ResultCallback;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.BusinessUtils;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PackageLabelJob;
import cn.valririo.www.hardware.printer.oject.PrintDiscardFormat;
import cn.valririo.www.hardware.printer.oject.PrintFlowFormat;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.RequestReceipt;
import cn.valririo.www.util.ReceiptTextFormatter;
import cn.valririo.www.hardware.printer.oject.StockCheckPrint;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CodeSearchUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImageFileUtil;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.util.PasswordUtils;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.ProductLogFormatter;
import cn.valririo.www.util.ProgressUtil;
import cn.valririo.www.util.SettingsUtil;
import cn.valririo.www.util.SoundPlayer;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.util.Utility;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutAmountState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutGuard;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutPayState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardHelper;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.DailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.report.ReportActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.VipSeviceWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.Account;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.base.UsbPermissionHelper;
import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkReEstimateProductWithStockDto;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ServiceExpireVo;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.hotkey.KeyModifier;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.yidong.YidongToken;
import cn.valririo.www.wxfacepay.WxApiHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.RequestFuture;
import com.squareup.otto.Subscribe;
import common.Navigator;
import config.DeviceManager;
import customer.CustomerPasswordHelper;
import db.SubsidyConfig;
import db.SyncProductOptionDao;
import debug.TraceLogger;
import device.DefaultPeripheral;
import discount.CouponHelper;
import env.BuildEnv;
import handover.HandoverChecker;
import handover.HandoverConfig;
import hardware.secondary_display.PresentationService;
import helper.AppExitHelper;
import helper.MainHelper;
import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import kds.KdsClient;
import locale.LanguageSwitcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import member.CustomerFlow;
import menu.MenuBadge;
import monitor.ConnectionState;
import monitor.NotifyState;
import onlinepay.OnlinePayManager;
import net.UploadRequest;
import org.json.JSONArray;
import paylog.ScanPayLogger;
import payment.PayState;
import payment.PaymentHelper;
import peripheral.PeripheralConfig;
import popup.SmartPopup;
import presenter.MainPresenter;
import print.PrintConfig;
import sale.AuthCashierHolder;
import sale.SaleNavigator;
import sale.ScanTraceLogger;
import scale.ScaleHelper;
import scanner.ScannerHandler;
import selling.OnlinePayment;
import selling.TicketPaymentUtil;
import sellview.SellViewHelper;
import service.ClientDisplayNotifier;
import service.FlowChecker;
import service.OperationLogger;
import service.PrintQueue;
import startup.StartupHandler;
import stat.StatUtil;
import state.AppState;
import stats.EventReporter;
import stockflow.FlowInConfirmDialog;
import support.PaymentFragmentFactory;
import support.TravelerSellHelper;
import sync.SyncHandler;
import sync.SyncManager;
import top.zibin.luban.Luban;
import trace.PayTrace;
import track.Tracker;
import tracking.EventTracker;
import ui.DialogHelper;
import ui.PageLauncher;
import usb.UsbDeviceManager;
import voice.VoiceMessage;
import x5.PayTracker;

/**
 * Main selling screen. It maps keyboard function keys to sale actions, applies a looked-up
 * customer to the current sale, turns takeout reminders into popups and receipts, saves checkout
 * orders on a worker thread and reacts to second-screen ad downloads. Most state is read from and
 * written to RamStatic.currentSale.
 */
public class MainActivity extends BaseActivity implements TipPopup.Callback, ProductSaleListener.Host {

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
    private boolean aiReplacePending;
    private String pendingMessage;

    private UsePromotionRuleDiscountTime[] usePromotionTimes;
    public boolean refreshCustomerPending = false;
    private SdkCustomer currentCustomer = null;

    private int lastAction;

    public boolean refreshPending = false;

    long flowUserId;
    long flowUid;

    private int lastKeyCode;
    private int keyRepeatCount = 0;
    private long lastEventTime;
    private TimerTask checkSyncTask;
    private Runnable clearInputTask = this::clearInputBuffer;

    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private SdkCustomerPayMethod pendingPayMethod;
    BigDecimal amountDue;
    BigDecimal pendingPayAmount;
    BigDecimal changeAmount;

    BigDecimal totalPayAmount;

    private LoadingDialog loadingDialog;

    public String[] flowInUids;
    private ScaleBarcodeHandler deviceHelper;
    private String flowNote;
    SellingData cartData;
    private List<CustomerPromotionCoupon> couponList;
    private int lastScreenCode;
    private int displayMode;
    BigDecimal pendingAmount;
    private String externalPayCode;
    public boolean autoPrint = true;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean alipayChecked = false;
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private boolean alipayDialogShowing = false;
    private long lastClickTime = 0L;
    private long lastActionTime2 = 0L;
    private long lastEleDownGradeOrderPlayTime = 0L;
    public int currentPageIndex;
    private long lastKeyTime;
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable clearScanRunnable;
    private boolean isOnlinePaying;
    CashierDelegate orderView;
    private List<DiscardInventoryItem> discardItems;


    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.bg_iv)
    NetworkImageView bgIv;
    private String currentPluginPath = null;
    private String currentPluginPackage = null;

    final Set<Long> syncingNegativeUids = new HashSet<>();

    private PopupWindow binding;

    private MainHelper mainHelper;

    private SdkProductRequest pendingProductRequest;

    private BigDecimal pendingAmount2;

    BigDecimal amount;

    private boolean statusFlag = false;

    private long lastActionTime = 0L;

    StringBuffer scanBuffer = new StringBuffer();

    private StringBuffer detailScanBuffer = new StringBuffer();
    private boolean detailScanActive;

    private int defaultTab = AppConfig.defaultTab;

    private boolean isFastMode = AppConfig.fastMode;
    private boolean isScaleMode = AppConfig.scaleMode != 0;
    private boolean savedSetting = AppSettings.getSavedSetting();

    private HangController hangManager;
    public int currentPageType = AppConfig.pageType;
    private boolean busy = false;
    private SdkCashier cashier;
    private AppointmentReminder paymentManager;
    private boolean ready = false;
    private String onlinePayCode;
    private boolean installing = false;
    private TicketStore cartManager = TicketStore.getInstance();

    //是否继续上传销售单
    private boolean flushingUploads = true;
    private final List<PrintEvent> printEvents = new ArrayList<>();
    private WarningDialogFragment printErrorDialog;
    private String pendingRemark;
    private long cashierUid;
  private String pendingMsg;
  private TipPopup tipPopup;
  private SoundPool soundPool;
  private int flowSyncSoundId;
  private int webOrderSoundId;

  @BindView(R.id.content_ll)
  FrameLayout contentLayout;
  private boolean pendingCheck = false;
  private boolean isLocked = false;
  private int screenMode = AppConfig.defaultScreenMode;
  private MutiCodeToCustomer mutiCodeToCustomer = null;
  private Runnable flushTask = new Runnable() {
    @Override
    public void run() {
      // A flush runs only while the page is resumed. Otherwise it is rescheduled after 120000 ms,
      // which is two minutes.
      if (MainActivity.this.resumed) {
        MainActivity.this.refreshPlanState();
      } else {
        // 页面不可见时延迟重新刷一次
        MainActivity.this.postFlushDelay(60 * 1000 * 2);
      }
    }
  };
  private String pendingCode = null;
  private boolean initialized = false;
  private boolean refreshed = false;
  private SdkCustomer pendingCustomer = null;
  private long lastFlowSyncSoundTime = 0L;
  private long lastWebOrderSoundTime = 0L;
  private boolean webSoundEnabled = false;
  private boolean syncSoundEnabled = false;
  private BigDecimal snapshotQty;
  BigDecimal onlinePayBalance;
  OnlinePayment onlinePayment;


    /**
     * This is static, so it is shared by every instance. It is used to prefill the hang mark
     * dialog.
     */
    public static String defaultHangMarkNo = "";

    boolean isLoginWait;
    boolean customerPassLoaded = false;
    private int queueIndex = 0;
    private ScannerHandler scannerHandler;
    private String flowSheetTitle;
    private int mode;
    private SyncHandler syncHandler;

    private String lastQueryNumber = null;
    private String company;
    private boolean hasPendingReload = false;
    String inputBuffer = "";
    private List<PassProduct> passProducts;
    private String pendingText;
    private SyncManager syncManager;
    public boolean canOperate = true;
    private boolean loaded = false;
    private int currentMode = AppConfig.defaultMode;
    private final LinkedList<String> pendingKeywords = new LinkedList<>();
    private String lastKeyword = null;
    private boolean searching = false;
    private boolean scanning = false;
    private boolean refreshing = false;
    private TicketStore ticketStore = TicketStore.getInstance();
    private String reloadCustomerNumber = null;
    boolean needRefresh = false;
    public int focusedPosition;
    Handler scanHandler = new Handler(Looper.getMainLooper());
    private long scanPostTime;
    private String scanPostSource;
    /** Searches the next scanned code that waits in the queue (delayKeywordSearch posts it). */
    private Runnable scannerRunnable = () -> handleNextBarcode();
    private int scanCount = 0;


    private MainPresenter mainPresenter;
    private TipPopup secondTipPopup;
    private String cachedText;
    private DatabaseHolder broadcastHelper;

    private String discardRemark;
    private final LinkedList<String> barcodeQueue = new LinkedList<>();
    private boolean checkingOut = false;
    /**
     * This is read once when the activity is constructed. Later changes to AppConfig.uiType are
     * not reflected here.
     */
    public int currentUiType = AppConfig.uiType;

    private int soundDirect;
    private BigDecimal subsidyAmount;
    private TipPopup backupPresenter;
    private Timer timer;

    private boolean sellPending = false;
    private int blockingCode = -1;

    private boolean isFfwCode;

    private int waitCount = 0;

    private WarningDialogFragment currentDialog = null;
    private boolean keyLocked = false;
    private boolean isPassProductDialogShown;


    public TemplateHelper helperComponent;

    private int currentTabType;

    private boolean scanFlag;
    private int instanceCount = -1;
    private int retryCountInner = 0;
    public boolean stateFlag = false;
    private int soundIdCancelOrder;
    private int soundIdEleLowIncomeOrder;
    private int soundDeliveryOrder;
    private int soundEleDowngradeOrder;
    private Timer checkSyncTimer;
    private int idleTimeoutMs = 180000;
    private int lastSyncTaskState = 0;
    private long lastPlayTime = 0L;
    private long lastOrderPlayTime = 0L;
    private long lastNoProductPlayTime = 0L;
    private long lastFlowSyncNotifyPlayTime = 0L;

    /* ===================== Product / SKU ===================== */
    ProductDao productDb;


    /**
     * Intent extra keys read in onCreate. A missing extra leaves blockingCode and selectedIndex at
     * -1.
     */
    public static String EXTRA_MODE = "mode";
    public static String EXTRA_HANDLE_MENU = "handleMenu";

    private boolean needsRefresh = false;

    private boolean hasSecondSetting;

    private int secondSoundId;
    private BigDecimal customerPayAmount;

    /**
     * 顾客是否验证过了
     */
    private boolean customerAuthed = false;
    private boolean needsCheck = false;
    boolean waitingResult;
    private long lastRefreshTime;

    public String[] flowInData;
    private String flowTarget;
    private String flowOutRemarks;
    private SdkProductRequest productRequest;
    public List<CheckedPassProduct> checkedPassProducts;
    private UsePromotionRuleDiscountTime[] promotionDiscountTimes;
    private List<CustomerPromotionCoupon> couponsToUse;
    private String customerSearchKey;
    private int notificationCount = 0;
    public boolean printCheckReceipt = true;
    private boolean couponUsed = false;
    private boolean customerLoading = false;
    private int stepIndex = 0;
    public boolean customerReloading = false;
    private String checkAction = "";
    boolean passProductsReady = false;
    private AtomicInteger pendingCustomerRequests;
    private boolean forceApplyCustomer;
    private SdkCustomerPayMethod onlinePayMethod;
    private boolean onlinePaying;


    private static final String TAG_SEARCH_CUSTOMERS = "searchCustomers";

    private static final String TAG_HANG = "clientHang";
    private static final String TAG_HANG_ADD = "clientHangAdd";
    private static final String TAG_WAIT_PAY = "waitPay";
    private String lastTag;
    private char keyChar;
    private HangController hangHelper;
    SellingData saleData;
    private boolean isShowingNotice = false;
    /**
     * Set by a lone SHIFT key-down and consumed by the next slash, minus, semicolon or backslash.
     */
    private boolean shiftPending;
    private final CheckoutHelper checkoutHelper = new CheckoutHelper();


    private String seatCode;
    public boolean returnToWeighing = false;
    private boolean localServiceConnected = false;
    private int soundWebOrder;
    private boolean dialogAlipayShow = false;
    private volatile boolean waitingForCalculation;
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private BigDecimal preOnlinePayAmount;
    private String notice;

    private int soundId;

    private boolean isCartLocked = false;

    BigDecimal payAmount;

    private int lastPluPosition;

    private long lastClickTime2;

    private boolean scanPayStarted;
    @BindView(R.id.percent_tv) TextView percentTv;
    @BindView(R.id.percent) TextView percent;
    // Table number of the sale in hand, set by the search screen when it joins a table.
    static String sameTableNo;
    String logTag = "MainActivity";
    // Request tags are built on this and matched against tagPrefix in onHttpRespond, so it is that prefix.
    private final String tag = tagPrefix;
    // The screen's state that the slices read: whether it is resumed (set in onResume and onPause),
    // and the steps of its start, release and scan handling.
    private boolean resumed;
    private boolean pageReady;
    private boolean restarted;
    private boolean isFragmentStarted;
    private boolean sessionReleased;
    private boolean skipResume;
    private boolean usbDialogEnabled;
    private boolean warnOnNotFound;
    private boolean isOffline;
    private final String pageTag = TAG;
    // The periodic refresh of the sell screen that postRefresh queues.
    private final Runnable refreshRunnable = this::refreshSellFragment;


    /**
     * Writes the current customer and promotion times into the sale and resets both customer
     * discount type and price type to 0. Recalculation happens only in authCodeMode.
     */
    private void applyCustomerToSell() {
        SellingData sellingData = RamStatic.currentSale.sellingData;
        sellingData.sdkCustomer = currentCustomer;
        sellingData.customerDiscountType = 0;
        sellingData.customerPriceType = 0;
        sellingData.usePromotionTimes = usePromotionTimes;
        if (authCodeMode) {
            if (!AppConfig.autoApplyCoupons) {
                // The sale is marked paused before leaving for the customer page.
                RamStatic.currentSale.isSalePaused = true;
                Navigator.openCustomerPage(this, tag);
            } else {
                List<CustomerPrivilegeCardDto> couponInfos = RamStatic.currentSale.sellingData.customerPrivilegeCard;
                if (CollectionUtil.isNotEmpty(couponInfos)) {
                    // Cards are applied automatically only when exactly one exists and it is
                    // auto-applicable. Two or more are left for the cashier.
                    if (couponInfos.size() == 1 && PrivilegeCardHelper.isUsable(couponInfos.get(0))) {
                        PrivilegeCardHelper.selectCards(couponInfos);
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
        paymethod.setAmount(RamStatic.currentSale.getAmountAfterOffset());
        RamStatic.currentSale.sellingData.paymethods.clear();
        RamStatic.currentSale.sellingData.paymethods.add(paymethod);

        RamStatic.currentSale.recalculateAsync(new ProductListCallback(this, customer));
    }


    /**
     * The event type is compared as a string. Every event is logged, and unknown types do nothing
     * more. For known types the popup appears (on the UI thread) only while the activity is alive,
     * but the receipt is always queued for printing.
     */
    private void handleTakeoutRemind(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems orderAndItems = event.getProductOrderAndItems();
        String data = event.getInfo();
        String orderSourceName = OrderExtUtil.getOrderSource(orderAndItems.getOrderSource(), orderAndItems.getPlatType(), orderAndItems.getBusinessType());
        AppLogger.getInstance().write("外卖平台提醒通知 >>> " + data);
        switch (event.getType()) {
            case "173":
                // 备餐通知
                String meaprepare = JsonUtil.getString(data, "deliverTime");
                String content = "您有1条" + orderSourceName + "备餐提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】预计送达时间:" + meaprepare;
                if (isActive()) {
                    runOnUiThread(() -> fragmentHolder.show(getWindow().getDecorView(), content));
                }
                MealPrepReminderReceipt mealPrepReminderReceipt = new MealPrepReminderReceipt(orderAndItems, data);
                PrintQueue.instance.addJob(mealPrepReminderReceipt);
                break;
            case "174":
                //变更送达时间
                String newTime = JsonUtil.getString(data, "estimateDeliveryTime");
                String timeContent = "您有1条" + orderSourceName + "变更送达时间提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】修改预计送达时间:" + newTime;
                if (isActive()) {
                    runOnUiThread(() -> fragmentHolder.show(getWindow().getDecorView(), timeContent));
                }
                DeliveryTimeChangeReceipt deliveryTimeChangeReceipt = new DeliveryTimeChangeReceipt(orderAndItems, data);
                PrintQueue.instance.addJob(deliveryTimeChangeReceipt);
                break;
            case "175":
                // 修改备注
				String newRemark = JsonUtil.getString(data, "newMemo");
                String newRemarkContent = "您有1条" + orderSourceName + "修改备注提醒!\n" +
                        "派单号【" + orderAndItems.getDaySeq() + "】修改备注:" + newRemark;
                if (isActive()) {
                    runOnUiThread(() -> fragmentHolder.show(getWindow().getDecorView(), newRemarkContent));
                }
                OrderRemarkChangeReceipt orderRemarkChangeReceipt = new OrderRemarkChangeReceipt(orderAndItems, data);
                PrintQueue.instance.addJob(orderRemarkChangeReceipt);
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
                    if (RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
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
                    // The selected line opens in the product panel at its discount.
                    changeFocusedProduct(2);
                }
                break;
            case 3:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                    // The selected line opens in the product panel, given away through its gift button.
                    changeFocusedProduct(4);
                }
                break;
            case 4:
                if (SellingManager.isSalesType(RamStatic.currentSale.saleMode)) {
                    enterReturnMode();
                }
                break;
            case 5:
                // Hanging requires the sell or search fragment to be visible and ready, sale mode
                // 1 or 6, and at least one product.
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment) && currentFragment.isShowing() && currentFragment.isAvailable()) {
                    int saleMode = RamStatic.currentSale.saleMode;
                    if ((saleMode == 1 || saleMode == 6) && RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
                        // 正在挂单中
                        if (RamStatic.currentSale.isHangReceipt) {
                            showToast(R.string.hang_repeat_warn);
                            // This break leaves the switch, so the key still counts as handled.
                            break;
                        }
                        // Hang modes 1 and 3 go through tryVallaDor, and all other modes hang
                        // directly.
                        if (AppConfig.vallaDorMode != 1 && AppConfig.vallaDorMode != 3) {
                            goToHang();
                        } else {
                            commitCartOrder();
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
                            if (RamStatic.currentSale.sellingData.salingPlus.size() == 0) {
                                openHangGet();
                            }
                        }
                    }
                }
                break;
            case 7:
                handleMenuAction(1);
                break;
            case 8:
                actionWhenSelling(3);
                break;
            case 9:
                if (RamStatic.currentSale.saleMode == 1) {
                    SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
                    if (customer != null) {
                        openCustomerDetail(customer);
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
                if (RamStatic.currentSale.sellingData.salingPlus.size() <= 0 && RamStatic.currentSale.funProducts.size() <= 0) {
                    break;
                }
                final BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.clear_product_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // The cart is cleared only on confirm, and the second screen is refreshed
                        // afterwards to match.
                        CartOperations.clearCart();
                        AppLogger.getInstance().log(tag + " FUNC_CLEAR_CART");
                        SellingManager.notifyClientDisplay();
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
                goToHandover(RamStatic.cashierData.getLoginCashier());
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
        amountDue = RamStatic.currentSale.getAmountAfterOffset();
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
            RamStatic.currentSale.pendingTicketUid = NumberUtil.newUid();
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
            RamStatic.currentSale.sellingData.paymethods.clear();
            onPayCancelled(getString(R.string.customer_balance_not_enough));
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.customer_balance_not_enough);
            dialogFragment.setSingleButton(true);
            dialogFragment.show(this);
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(0);
            BusProvider.getInstance().post(customerEvent);
        }

    }

    /**
     * The dialog is registered under the same "waitPay" tag it was created with.
     */
    private void showWaitPayDialog() {
        if (canShowDialog()) {
            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
            addRequestTag(tag + "waitPay");
            loadingDialog.show(activity);
        }
    }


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
     * Function 1, only while nothing is being sold: the cashier's settings, behind their
     * permission as from the menu.
     */
    private void handleIdleSellFunc() {
        authorizeAndContinue(null);
    }

    /**
     * Guards on resultProducts being empty, not on products.
     */
    private void actionWhenSelling(int key_action_on_press_long) {
        if (RamStatic.currentSale.saleMode == 1) {
            if (CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.resultPlus)) {
                handleMenuAction(key_action_on_press_long);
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
        int selectIndex = getCurrentFragmentIndex();
        if (selectIndex == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        if (busy) {
            return;
        }
        if (currentFragment instanceof MainSellFragment) {
            if (selectIndex < RamStatic.currentSale.groupProducts.size()) {
                ((MainSellFragment) currentFragment).editProduct(selectIndex);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            if (selectIndex < RamStatic.currentSale.sellingData.resultPlus.size()) {
                Product product = dataSyncHelper.sellingData.resultPlus.get(selectIndex);
                CartOperations.logRemoved(product.getSdkProduct().getName(), product.getQty(), true, product);
                RamStatic.currentSale.removeAt(selectIndex);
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
        if (!RamStatic.currentSale.checkMode && gunCode != 5 && AppConfig.stockCheckMode == 1) {
            // 商品库存校验
            BigDecimal checkQty = selectIndex > -1 ? mainProduct.getQty().add(BigDecimal.ONE) : BigDecimal.ONE;
            if (!StockChecker.isStockEnough(checkQty, mainProduct.getSdkProduct())) {
                return;
            }
            selectProductForCart(mainProduct, selectIndex);
        } else {
            go2FlowInput(mainProduct, selectIndex);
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
                submitStockFlow(true, RamStatic.syncUser, "flow-out", remarkOption, BigDecimal.ZERO, RamStatic.currentSale.orderUid, REQUEST_STOCK_FLOW_OUT, false, flowUserId, flowUid);
            } else {
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(1718891192022030901L);
                fragment.setAuthCallback(new FlowOutAuthCallback(this, remarkOption, REQUEST_STOCK_FLOW_OUT));
                fragment.show(this);
            }
        } else {
            submitStockFlow(true, RamStatic.syncUser, "flow-out", remarkOption, BigDecimal.ZERO, RamStatic.currentSale.orderUid, REQUEST_STOCK_FLOW_OUT, false, flowUserId, flowUid);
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

        totalPayAmount = sellingData.amount.add(BigDecimal.ZERO);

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
            SoundPlayer.getInstance().play(this, voiceMessage, null);
        }

        // A new list is built so the worker iterates a fixed list. It still holds the same Product
        // objects.
        final List<Product> products = new ArrayList<>(sellingData.salingPlus.size());
        for (Product item : sellingData.salingPlus) {
            products.add(item);
            AppLog.info("saveAllDataThread product = " + item.getSdkProduct().getName() + ", qty = " + item.getQty() + ", amount = " + item.getAmount());
        }

        BigDecimal netAmount = currentSale.getAmountAfterOffset();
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
        boolean hasCaseProduct = CaseProductChecker.checkCaseProducts(caseProductSn, RamStatic.currentSale.sellingData.salingPlus, RamStatic.currentSale.sellingData.resultPlus, new ErrorCallback() {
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
            if (isForeground()) {
                WarningDialogFragment fragment = WarningDialogFragment.newInstance(msg);
                fragment.setSingleButton(true);
                fragment.setTouchOutsideCancel(false);
                fragment.show(this);
            } else {
                showToast(msg);
            }
        } else {
            showToast(R.string.download_file_ok);
            loadMainBackground();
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

    /**
     * Builds and completes a ticket from the shared current sale after the payment device replies.
     * This runs whatever the result code is; the code itself is handed to the delegate.
     */
    private void onPaymentEquipmentResult(PayEquipmentResult result, SdkTicketPayment payment) {
        // ==================== 支付结果处理 ====================
        int payResultCode = result.getResultCode();
        if (payResultCode == 0) {
            showToast(R.string.pay_success);
        } else {
            String payResponse = result.getMessage();
            if (payResponse != null) {
                showToast(payResponse);
            } else {
                showToast(R.string.order_pay_unconfirm_warning);
            }
        }

        // ==================== 构建小票数据 ====================
        // 获取第三方支付序列号
        List<SdkThirdPartyPayment> thirdPartyPayments = result.getThirdPartyPayments();
        if (CollectionUtil.isNotEmpty(thirdPartyPayments)) {
            // Only the first third-party payment's serial goes into the remark.
            String thirdPaySn = thirdPartyPayments.get(0).getSn();
            AppLog.debug("chl", "thirdPaySn >>> " + thirdPaySn);

            String prevRemark = RamStatic.currentSale.sellingData.remark;
            // The serial is appended in parentheses. Example: remark "A" and serial "123" give
            // "A(123)"; with no remark the serial alone is used.
            RamStatic.currentSale.sellingData.remark = (prevRemark != null) ? (RamStatic.currentSale.sellingData.remark + "(" + thirdPaySn + ")") : thirdPaySn;
        }

        // 构建支付列表（单支付场景）
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
        ticketPayments.add(payment);

        // 创建订单委托
        CashierDelegate delegate = new CashierDelegate(
                RamStatic.currentSale.externalOrderNo,
                dataSyncHelper.getAmountAfterOffset(),
                ticketPayments
        );

        // 复制商品列表（深拷贝）
        List<Product> saleProducts = new ArrayList<>();
        for (Product product : RamStatic.currentSale.sellingData.salingPlus) {
            saleProducts.add(product.deepCopy());
        }
        delegate.setProducts(saleProducts);
        delegate.setThirdPartyPayments(thirdPartyPayments);

        // 特定支付方式下按支付金额设置实付
        if (CollectionUtil.isNotEmpty(ticketPayments) && (ticketPayments.size() == 1
                && (PayUtils.isOnlinePay(ticketPayments.get(0).getPayMethodCode()) || PayUtils.isQrPay(ticketPayments.get(0).getPayMethodCode()))
                || PayUtils.isPaymentCodePay(ticketPayments.get(0).getPayMethodCode()))) {
            delegate.setPaidAmount(ticketPayments.get(0).getAmount());
        }

        // 处理会员余额和积分
        SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
        if (customer != null) {
            SdkCustomer customerClone = null;
            try {
                customerClone = (SdkCustomer) customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // If cloning fails, no customer is set on the delegate and the ticket is completed
            // without one.
            if (customerClone != null) {
                BigDecimal balance = RamStatic.currentSale.sellingData.sdkCustomer.getMoney().add(BigDecimal.ZERO);
                BigDecimal point = RamStatic.currentSale.sellingData.sdkCustomer.getPoint().add(BigDecimal.ZERO);
                delegate.setCustomer(customerClone, BigDecimal.ZERO, balance, BigDecimal.ZERO, point);
            }
        }

        // 设置小票号
        String ticketCode = RamStatic.currentSale.sellingData.ticketCode;
        // Unless reuse is configured, a freshly generated code replaces the sale's ticket code.
        if (!AppConfig.reuseTicketCode) {
            ticketCode = TicketCodes.generate();
        }
        delegate.setTicketSn(ticketCode);

        // 设置其他信息
        delegate.setRemark(RamStatic.currentSale.sellingData.remark);

        // 处理折扣相关信息
        DiscountResult discountResult = RamStatic.currentSale.sellingData.discountResult;
        // Tax, service fee and rounding are set only when a discount result exists; otherwise the
        // delegate keeps its own values.
        if (discountResult != null) {
            delegate.setTaxFee(discountResult.getTaxFee());
            delegate.setServiceFee(RamStatic.currentSale.sellingData.discountResult.getServiceFee());
            delegate.setRounding(RamStatic.currentSale.sellingData.discountResult.getRounding());
        }

        delegate.setPayResultCode(payResultCode);
        delegate.setExternalPayCode(externalPayCode);

        // Must stay last so the delegate completes with every field set above.
        delegate.complete();
    }


    private void applyOnlinePayResult(SdkOnlinePayResult sdkOnlinePayResult) {
        if (sdkOnlinePayResult != null) {
            // The coupon fee is stored even when there is no delegate or pending method to forward
            // the result to.
            pendingAmount = sdkOnlinePayResult.getCouponFee();
            if (orderView != null && pendingPayMethod != null) {
                orderView.onOnlinePayResult(sdkOnlinePayResult, pendingPayMethod.getCode());
            }
        }
    }

    /**
     * 散客注册会员完成后回调接口。
     *
     * @param multiCodeCustomer 支付码对应的散客
     * @param customer          注册的会员，未注册时为 null
     * @return Unit
     */
    private Unit onCustomerRegistered(MutiCodeToCustomer multiCodeCustomer, SdkCustomer customer) {

        if (customer != null) {
            AppLogger.getInstance().info(tag + "散客注册会员成功");
            reloadCustomer(customer.getNumber());
            authCodeMode = true;
            isOnlinePaying = false;
        } else {
            AppLogger.getInstance().info(tag + "散客没注册会员");
            this.multiCodeCustomer = multiCodeCustomer;
            checkSaleAuth();
            CustomerFlow.reset(false, true);
        }
        return null;
    }


    /**
     * 点击结算后的处理。
     *
     * @param boxOnlinePay  是否是在线支付
     * @param products      选中的商品列表
     * @param sdkPayTickets 支付列表
     * @param saleTotal     交易总额
     * @param cartTotal     购物车总额
     * @param errorCallback 失败时回调
     */
    private synchronized void submitSaleOrder(boolean boxOnlinePay, List<Product> products, List<SdkTicketPayment> sdkPayTickets,
                                              BigDecimal saleTotal, BigDecimal cartTotal, ErrorCallback errorCallback) {
        // When orderView already exists and this is not the boxed online path, nothing is
        // validated or rebuilt; control passes straight to startOnlinePay. Only the other case
        // reaches the checks and the new delegate below.
        if (!boxOnlinePay && orderView != null) {
            startOnlinePay(boxOnlinePay, errorCallback);
            return;
        }

        // 判断是否还有剩余商品
        if (CollectionUtil.isEmpty(products)) {
            // errorCallback must not be null on any failure path.
            errorCallback.error(getString(R.string.car_empty));
            return;
        }

        // 没有付款方式则返回并报错。
        if (CollectionUtil.isEmpty(sdkPayTickets)) {
            errorCallback.error(getString(R.string.payment_method_cannot_be_empty));
            return;
        }


        // Replaces any previous delegate; later calls see this one in the check at the top.
        orderView = new CashierDelegate(dataSyncHelper.externalOrderNo, cartTotal, saleTotal,
                cartTotal, BigDecimal.ZERO, sdkPayTickets);
        orderView.setChangingTable(false);
        orderView.setCashier(RamStatic.cashierData.getLoginCashier());
        orderView.setAutoPrint(false);
        orderView.setSalerEnabled(false);
        orderView.setProducts(products);

        orderView.setThirdPartyPayments(null);
        orderView.setPromotionCoupons(null);

        orderView.setReservation(null);
        // 特定支付方式下按支付金额设置实付
        if (CollectionUtil.isNotEmpty(sdkPayTickets) && sdkPayTickets.size() == 1 && (PayUtils.isOnlinePay(sdkPayTickets.get(0).getPayMethodCode()) || PayUtils.isQrPay(sdkPayTickets.get(0).getPayMethodCode()) || PayUtils.isPaymentCodePay(sdkPayTickets.get(0).getPayMethodCode()))) {
            orderView.setPaidAmount(sdkPayTickets.get(0).getAmount());
        }

        // 处理会员余额和积分
        SdkCustomer customer = cartData.sdkCustomer;
        // 复制这个会员，避免原对象变化
        if (customer != null) {
            SdkCustomer customerClone = null;
            try {
                customerClone = (SdkCustomer) customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (customerClone != null) {
                BigDecimal balance = cartData.sdkCustomer.getMoney().add(BigDecimal.ZERO);
                BigDecimal point = cartData.sdkCustomer.getPoint().add(BigDecimal.ZERO);
                orderView.setCustomer(customerClone, BigDecimal.ZERO, balance, BigDecimal.ZERO, point);
            }
        }

        // 处理餐台功能
        List<SdkRestaurantTable> saleSdkTables = new ArrayList<>();
        saleSdkTables.clear();
        List<SdkRestaurantTable> sdkTables = cartData.tableInfo;
        if (sdkTables != null) {
            SdkRestaurantTable tableClone;
            for (SdkRestaurantTable sdkTable : sdkTables) {
                try {
                    // If cloning a table fails, the original table is added instead, so the table
                    // count is kept.
                    tableClone = (SdkRestaurantTable) sdkTable.clone();
                    saleSdkTables.add(tableClone);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    saleSdkTables.add(sdkTable);
                }
            }
        }
        orderView.setTables(saleSdkTables);
        // Guiders stay null when no guider is set; otherwise the list holds just that one.
        List<SdkGuider> guiders = null;
        if (cartData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(cartData.guider);
        }
        orderView.setGuiders(guiders);

        // 处理配送类型，使用空配送类型对象
        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
        orderView.setDeliveryType(sdkTicketDeliveryType);


        // 后台流程请求
        if (AppConfig.useFlowSync) {
            // With flow sync on, the order continues asynchronously in applySyncResult; otherwise
            // createOrder runs directly with the prefixed ticket uid.
            OrderExtUtil.queryFlow(getTicketCode(), externalPayCode, null, CollectionUtil.isNotEmpty(saleSdkTables), sync -> applySyncResult(boxOnlinePay, errorCallback, sync));
        } else {
            final String ticketUidStr = AppConfig.ticketUidPrefix + getTicketCode();
            // "0" is used only when both parts are empty strings; a null part turns into the text
            // "null" through string concatenation.
            createOrder(boxOnlinePay, errorCallback, ticketUidStr.equals("") ? "0" : ticketUidStr);
        }
    }

    /**
     * The checkout's order (orderView) takes its receipt number: the flow's user uid, or the
     * prefixed ticket code. Before the online payment (boxOnlinePay) it waits for the pay screen
     * under the sale's order number, and the callback hears success; otherwise it is the paid
     * sale, and its receipt is saved.
     */
    private void createOrder(boolean boxOnlinePay, ErrorCallback errorCallback, String ticketSn) {
        orderView.setTicketSn(ticketSn);
        orderView.setExternalPayCode(externalPayCode);
        orderView.setRemark(cartData.remark);
        if (boxOnlinePay) {
            orderView.setLocalOrderNo(String.valueOf(dataSyncHelper.externalOrderNo));
            errorCallback.success();
        } else {
            startOnlinePay(false, errorCallback);
        }
    }

    /** The order built before the pay screen (createOrder) is paid: its receipt is calculated and saved. */
    private void startOnlinePay(boolean boxOnlinePay, ErrorCallback errorCallback) {
        orderView.submit(errorCallback);
    }

    private void syncStockBelowZero() {
        SyncUserOption userOption = RamStatic.userOption;
        // Only runs when the user option value is 1. Nothing changes when the sale has no
        // products.
        if (userOption != null && userOption.getStockBelowZero() == 1) {
            // 获取要销售商品集合在进行更新
            AppLog.debug("chl", "===========RamStatic.sellingMrg.funPLUs.size()  == " + RamStatic.currentSale.funProducts.size());
            if (RamStatic.currentSale.funProducts.size() > 0) {
                for (Product product : RamStatic.currentSale.funProducts) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    if (RamStatic.lowStockProducts.contains(sdkProduct)) {
                        // The product's qty is added to the listed stock. Example: stock 2, qty 3
                        // and min stock 4 give 5, which is above 4, so the entry leaves the
                        // low-stock list. With min stock 6 it stays, and its stock becomes 5.
                        BigDecimal stock = sdkProduct.getStock().add(product.getQty());
                        if (sdkProduct.getMinStock() == null || stock.compareTo(sdkProduct.getMinStock()) > 0) {
                            RamStatic.lowStockProducts.remove(product.getSdkProduct());
                        } else {
                            // contains, indexOf and remove all match by SdkProduct equality. The
                            // stock is therefore written onto the instance held in the list, which
                            // may not be the product's own object.
                            int index = RamStatic.lowStockProducts.indexOf(sdkProduct);
                            if (index > -1) {
                                SdkProduct realProduct = RamStatic.lowStockProducts.get(index);
                                realProduct.setStock(stock);
                            }
                        }
                    }
                }

                //界面上更新
                MenuBadge.setStockAlertCount(RamStatic.lowStockProducts.size());
                // Exact class comparison, so subclasses of these fragments are not refreshed.
                // currentFragment must not be null.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshStock();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshCartBadge();
                }
            }
        }
    }

    private void selectProduct(Product product) {
        if (!product.getSdkProduct().isWeighting()) {
            // 非称重商品，添加到选中商品列表
            product.setQty(BigDecimal.ONE);

            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(product);
            event.setPosition(-1);
            BusProvider.getInstance().post(event);

            return;
        }

        // 称重商品需要秤的数据
        if (RamStatic.currentSale.sellingData.scaleWeight == null) {
            showToast(R.string.no_scale_data);
            return;
        }

        final Product pluWithQty = deviceHelper.applyScaleWeight(product);
        if (pluWithQty == null) {
            return;
        }

        ProductSelectedEvent event = new ProductSelectedEvent();
        event.setType(1);
        event.setProduct(pluWithQty);
        event.setPosition(-1);
        BusProvider.getInstance().post(event);
    }


    private void deleteApkFile(String apkPath) {
        File file = new File(apkPath);
        // A missing file is skipped without a log entry; only delete attempts are logged.
        if (!file.exists()) {
            return;
        }

        boolean deleteResult = file.delete();
        AppLogger.getInstance().warn(getString(R.string.alipay_touch_plugin_apk_delete_result, apkPath, Boolean.toString(deleteResult)));
    }


    private Unit onCustomerQueried(MutiCodeToCustomer baseCustomer, String code) {
        if (baseCustomer == null) {
            AppLogger.getInstance().info(tag + "散客的支付码 查询会员信息为空");
            // Posted to the handler, so the refresh runs after the current call returns.
            handler.post(this::refreshStateAfterCheck);
        } else {
            AppLogger.getInstance().info(tag + "散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(baseCustomer));
            if (AppConfig.guideTravelerRegister && baseCustomer.isTravel()) {
                AppLogger.getInstance().info(tag + "弹出引导散客注册页面");
                // The loading dialog is dismissed before the registration popup. The sale resumes
                // in onCustomerRegistered.
                hideLoading();
                addFragment(PopTravelerToCustomerFragment.Companion.newInstance(baseCustomer, customer -> onCustomerRegistered(baseCustomer, customer)));
            } else {
                AppLogger.getInstance().info(tag + "支付码关联散客成功");
                reloadCustomer(baseCustomer.getNumber());
                authCodeMode = true;
                isOnlinePaying = false;
            }
        }
        return null;
    }

    private void submitCheckout(ErrorCallback errorCallback) {
        // 进行结算，并根据结算方式，进入对应的支付流程
        List<SdkTicketPayment> sdkTicketPayments = buildPaymentList();
        boolean contain = false;
        for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
            // A null pendingPayMethod or code never matches, which ends in the empty-payment error
            // below. The merge and submit happen only when the chosen method is among the ticket
            // payments.
            if (pendingPayMethod != null && pendingPayMethod.getCode() != null && pendingPayMethod.getCode().equals(sdkTicketPayment.getPayMethodCode())) {
                contain = true;
                break;
            }
        }

        if (contain) {
            TicketPaymentUtil.mergePayments(cartData.discountResult, sdkTicketPayments);

            // The cart's own Product objects are passed, not copies, unlike
            // onPaymentEquipmentResult which deep-copies each one.
            List<Product> saleProducts = new ArrayList<>(cartData.salingPlus.size());
            for (Product item : cartData.salingPlus) {
                saleProducts.add(item);
                AppLog.info("product = " + item.getSdkProduct().getName() + ", amount = " + item.getAmount());
            }


            //计算的值
            BigDecimal providerTotal = dataSyncHelper.getAmountAfterOffset();

            BigDecimal syncProviderTotal = providerTotal;


            // Passing true skips the early startOnlinePay branch in submitSaleOrder, so a fresh
            // delegate is always built from this cart.
            submitSaleOrder(true, saleProducts, sdkTicketPayments, calculateDiscountableAmount(), syncProviderTotal, errorCallback);
        } else {
            errorCallback.error(getString(R.string.payment_method_cannot_be_empty));
        }

    }

    private void uploadDiscardProduct(final Product product, final Integer sequence, final int index) {
        // 上传照片
        final List<DiscardProductImage> discardProductImages = new ArrayList<>();
        final String currentPhotoPath = product.getDiscardPhoto();
        if (!TextUtils.isEmpty(currentPhotoPath)) {
            String remark = getString(R.string.discard_tx);
            DiscardProductImage image = new DiscardProductImage(currentPhotoPath, remark);
            discardProductImages.add(image);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DiscardProductImage> newDiscardProductImages = new ArrayList<>();

                    if (discardProductImages.size() > 0) {// 需要上传照片
                        List<File> list;
                        if (discardProductImages.size() == 1) {
                            list = Luban.with(MainActivity.this).load(addWatermark(discardProductImages.get(0).getImageUrl())).ignoreBy(100).setTargetDir(AppPaths.tempImageDir).get();
                        } else {
                            list = Luban.with(MainActivity.this).load(addWatermark(discardProductImages.get(0).getImageUrl())).load(addWatermark(discardProductImages.get(1).getImageUrl())).ignoreBy(100).setTargetDir(AppPaths.tempImageDir).get();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            File newFile = list.get(i);

                            // Each upload gets a new id under the login user's folder, so images
                            // do not overwrite each other.
                            String imagePath = "productImages/" + RamStatic.loginAccount.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";

                            RequestFuture<ApiRespondData<EditProductImageResponse>> future = uploadProductImage(imagePath, newFile.getAbsolutePath());

                            // The wait blocks this background thread for up to 30 seconds per
                            // file. A timeout or any other exception goes to the catch below, so
                            // the UI step never runs: no item is added, neither submitHandover
                            // nor applyProductAt is called, and the wait ends with a net error.
                            ApiRespondData<EditProductImageResponse> apiRespondData = future.get(30000L, TimeUnit.MILLISECONDS);
                            // A failed upload is dropped; the item is still recorded without that
                            // image. The remark comes from the source image at the same index.
                            if (apiRespondData.isSuccess()) {
                                DiscardProductImage discardProductImage = new DiscardProductImage(imagePath, discardProductImages.get(i).getRemark());
                                newDiscardProductImages.add(discardProductImage);
                                AppLog.info("!!!" + JsonUtil.getGson().toJson(discardProductImage));
                            }
                        }
                    }

                    // The item is built and added on the UI thread; discardItems is only touched
                    // there.
                    runOnUiThread(() -> {
                        DiscardInventoryItem item = new DiscardInventoryItem();
                        SdkProduct sdkProduct = product.getSdkProduct();
                        item.setProductUid(sdkProduct.getUid());
                        item.setBarcode(sdkProduct.getBarcode());
                        item.setName(sdkProduct.getName());
                        item.setCategory(sdkProduct.getSdkCategory().getName());
                        item.setQuantity(product.getQty());
                        if (product.getProductUnitUid() != 0L) {
                            item.setProductUnitUid(product.getProductUnitUid());
                            long baseUnitUid = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                            // The product's prices are per main unit. Both buy and sell price go
                            // through the same unit conversion for the selected unit.
                            long selectedUnitUid = product.getProductUnitUid();
                            // product中的是主单位的价格，换算成对应单位的价格
                            BigDecimal buyPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, selectedUnitUid, sdkProduct.getBuyPrice());
                            BigDecimal sellPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, selectedUnitUid, sdkProduct.getSellPrice());
                            item.setBuyPrice(buyPrice);
                            item.setSellPrice(sellPrice);
                        } else {
                            item.setBuyPrice(sdkProduct.getBuyPrice());
                            item.setSellPrice(sdkProduct.getSellPrice());
                        }

                        // 报残原因
                        SyncDiscardReason reason = product.getSyncDiscardReason();
                        if (reason != null) {
                            item.setReason(reason.getDetail());
                            item.setReasonUid(reason.getUid());
                        }
                        // 商品报残照片
                        item.setImages(newDiscardProductImages);
                        // 批次相关信息
                        if (CollectionUtil.isNotEmpty(product.getProductBatches())) {
                            // Only the first batch is reported, and its qty is overwritten with
                            // the product's qty.
                            SdkProductBatch sdkProductBatch = product.getProductBatches().get(0);
                            sdkProductBatch.setQty(product.getQty());

                            DiscardInventoryProductBatch discardInventoryProductBatch = new DiscardInventoryProductBatch(
                                    sdkProductBatch.getProductBatch().getUid(),
                                    product.getProductUnitUid(),
                                    sdkProductBatch.getQty());
                            item.setDiscardProductBatchs(Collections.singletonList(discardInventoryProductBatch));
                        }
                        // 拆箱报残
                        if (product.getSdkDiscardCaseProduct() != null) {
                            SdkDiscardCaseProduct sdkDiscardCaseProduct = product.getSdkDiscardCaseProduct();
                            item.setDiscardCaseProductUid(sdkDiscardCaseProduct.getDiscardCaseProductUid());
                            item.setDiscardCaseProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseProductUnitUid());
                            item.setDiscardCaseProductQuantity(sdkDiscardCaseProduct.getDiscardCaseProductQuantity());
                            item.setDiscardCaseItemProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseItemProductUnitUid());
                            item.setDiscardCaseItemProductQuantity(sdkDiscardCaseProduct.getDiscardCaseItemProductQuantity());
                        }
                        discardItems.add(item);

                        ProgressUtil.advance();
                        // ProgressUtil advances once per finished product. Once index reaches the
                        // size of funProducts, the collected discardItems are handed over with
                        // this sequence. Otherwise applyProductAt continues with the same sequence
                        // and this index.
                        if (index >= RamStatic.currentSale.funProducts.size()) {// 报残商品遍历完了
                            submitHandover(sequence);
                        } else {
                            applyProductAt(sequence, index);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        loadingDialog.dismissAllowingStateLoss();
                        showToast(R.string.net_error_warning);
                    });
                }
            }
        }).start();
    }

    private void deleteFocusedProduct() {
        if (checkCartLocked("MainActivity.deleteFocusedProduct")) return;

        final int selectedPosition = getCurrentFragmentIndex();
        // -1 means nothing is selected. An out-of-range selection returns with no message.
        if (selectedPosition == -1) {
            showToast(R.string.not_select_product);
            return;
        }

        if (!(selectedPosition < RamStatic.currentSale.groupProducts.size())) {
            return;
        }

        // Both branches delete the focused line. Without the permission, a cashier who has
        // it must confirm in the dialog; cancel does nothing.
        if (RamStatic.hasAuth(1533391464052506157L)) {
            RamStatic.currentSale.removeGroup(selectedPosition);
        } else {
            final AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    RamStatic.currentSale.removeGroup(selectedPosition);
                }

                @Override
                public void onCancel() {

                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    private void refreshSellFragments() {
        switchToCurrentTab();
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshStock();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshCartBadge();
        }
    }

    private void onCustomerResponse(ApiRespondData apiRespondData) {
        hideLoading();
        if (apiRespondData.isSuccess()) {
            SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
            // 切换会员操作
            if (customer != null) {
                reloadCustomer(customer.getNumber());
                authCodeMode = true;
                isOnlinePaying = false;
            } else {
                // A null customer or a failed request both continue the sale without a customer.
                checkSaleAuth();
            }
        } else {
            checkSaleAuth();
        }
    }


    private void updateSearchFragment() {
        BaseFragment fragment = currentFragment;
        if (fragment != null && fragment.childFragment != null && fragment.childFragment instanceof SearchFragment) {
            ((SearchFragment) fragment.childFragment).refreshResult();
        }
    }

    /**
     * 使用客户优惠券
     */
    private void useCustomerCoupon() {
        // Only the first coupon is used; couponList must not be empty.
        CustomerApi.useCoupon(couponList.get(0), tag + "use-coupon");
        addRequestTag(tag + "use-coupon");
    }

    private RequestFuture<ApiRespondData<EditProductImageResponse>> uploadProductImage(String imagePath, String newPath) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/uploadimage?path=") + imagePath + "&account=" + RamStatic.loginAccount.getAccount();
        // The headers are copied into a new map, so the request works on its own map instead of
        // ApiConfig.headers.
        HashMap headers = new HashMap<>(ApiConfig.headers);

        String account = RamStatic.loginAccount.getAccount();
        Class tClass = EditProductImageResponse.class;
        final String postData = "path=" + imagePath + "&account=" + account;
        // The caller waits on this future from a background thread. Volley delivers responses on
        // the main thread, so waiting there would stall.
        RequestFuture future = RequestFuture.newFuture();
        UploadRequest imageRequest = new UploadRequest<>(url, headers, tClass, future, postData);

        // The file is sent under the form field "uploadImages"; path and account go in both the
        // URL and the body.
        imageRequest.setFileInfo("uploadImages", "uploadImage.jpg", newPath, "image/jpg");

        ManagerApp.getRequestQueue().add(imageRequest);

        return future;
    }

    private void onCashierChanged(SdkCashier cashier) {
        hideLoading();
        showHandover(cashier);
    }

    private void onCashierSelected(SdkCashier cashier) {
        hideLoading();
        showHandover(cashier);
    }

    private void openPayMethodPage() {
        // For the landiERP app type the ERP helper is launched and the QR pay page is never
        // opened.
        if ("landiERP".equals(AppConfig.appType)) {
            ManagerApp.erpHelper.launch(this);
            showToast("找不到相关的支付方式!");
            return;
        }
        // The result comes back with request code 12355.
        startActivityForResult(new Intent(this, HysPayQrcodeActivity.class), 12355);
    }

    private void handleVolleyError(VolleyError error) {
        hideLoading();
        showNetError();
    }

    // Writes account, cashier and time onto the picture; returns the new path, or the old one if saving failed
    private String addWatermark(String path) {
        String watermark = RamStatic.sdkUser.getAccount() + "-" + RamStatic.cashierData.getLoginCashier().getName() + "-" + DateUtil.formatNow();
        Bitmap bitmap = ImageUtil.drawTextWatermark(ImageUtil.decodeFile(path), watermark, 24,
                getResources().getColor(R.color.main_color), 0.0F, 0.0F);
        String fileName = ImageFileUtil.newImageFileName();
        String watermarkPath = ImageFileUtil.getImageDir() + File.separator + fileName;
        if (ImageUtil.saveBitmap(bitmap, watermarkPath)) {
            path = watermarkPath;
        }
        AppLog.logInfo("!!! watermarkPath = " + path);
        return path;
    }

    private void enterToSearch() {
        String buffer = scanBuffer.toString().trim();
        AppLogger.trace(tag, "scanTrace enterToSearch capture buffer=", buffer, ", len=", buffer.length(),
                ", waitSizeBefore=", SellingManager.pendingLines.size(),
                ", waitPeek=", SellingManager.pendingLines.peek());
        // The buffer is captured and cleared before the fragment is notified, so the next scan
        // starts from empty.
        clearScannerBuffer();
        BaseFragment fragment = currentFragment;
        if (fragment instanceof MainSearchFragment) {
            ((MainSearchFragment) fragment).clearKeyword();
        }
        // Empty input is not queued, but the search is still scheduled so lines already waiting
        // get processed.
        if (!TextUtils.isEmpty(buffer)) {
            SellingManager.pendingLines.offer(buffer);
            AppLogger.trace(tag, "scanTrace enterToSearch offer buffer=", buffer,
                    ", waitSizeAfter=", SellingManager.pendingLines.size(),
                    ", waitPeek=", SellingManager.pendingLines.peek());
        }
        delayKeywordSearch();
        AppLog.logDebug("search product quickly, buffer = ", buffer);
    }

    private void applyOrderDeliveryInfo(String remark, String deliveryTime, String arriveTime, boolean autoSubmit) {
        // pendingProductRequest must be set before this is called.
        pendingProductRequest.setRemarks(remark);
        pendingProductRequest.setSpecifiedDeliveryTime(deliveryTime);
        pendingProductRequest.setSpecifiedArriveTime(arriveTime);
        pendingProductRequest.setDatetime(DateUtil.now());
        // With autoSubmit the request is sent right away. Otherwise it is stored locally as unsent
        // (isSent 0), a type 2 / result 1 operation event is posted, and the pending request is
        // dropped.
        if (autoSubmit) {
            submitProductRequest(pendingProductRequest);
        } else {
            pendingProductRequest.setIsSent(0);
            ProductRequestDao.getInstance().insert(pendingProductRequest);
            ProductOperationEvent event = new ProductOperationEvent();
            event.setType(2);
            event.setResult(1);
            BusProvider.getInstance().post(event);
            pendingProductRequest = null;
        }
    }

    /**
     * The product request goes to the head office (pos/v1/productRequest/add): kept on the till as
     * unsent first; the answer (tag product-request) marks it sent and prints it.
     */
    private void submitProductRequest(SdkProductRequest request) {
        productRequest = request;
        pendingProductRequest = null;
        request.setIsSent(0);
        ProductRequestDao.getInstance().insert(request);
        String requestTag = tagPrefix + "product-request";
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productRequest", request);
        ManagerApp.getInstance().add(new ApiRequest(ApiConfig.getUrl("pos/v1/productRequest/add"), params, null, requestTag));
        addRequestTag(requestTag);
        loadingDialog = LoadingDialog.create(requestTag, ResourceHelper.getString(R.string.product_requesting));
        loadingDialog.show(this);
    }

    private void applySyncResult(boolean fromSyncCall, ErrorCallback callback, String syncUserUid) {
        // An empty user uid is passed on as "0".
        String safeUid = TextUtils.isEmpty(syncUserUid) ? "0" : syncUserUid;
        createOrder(fromSyncCall, callback, safeUid);
    }

    private void updateOrderCargoType(int cargoType, String orderNo) {
        // Only the first order with this order number is updated. Nothing happens when none is
        // found.
        List<ProductOrderAndItems> list = OrderDb.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (CollectionUtil.isNotEmpty(list)) {
            ProductOrderAndItems order = list.get(0);
            order.setState(102);
            order.setCargoType(cargoType);
            // For cargo type 32 the weight is the sum of item quantities times WEIGHT_FACTOR:
            // quantities 2 and 1.5 give 3.5 × WEIGHT_FACTOR. Every other type gets a weight of 1.
            if (cargoType == 32) {
                BigDecimal totalQty = BigDecimal.ZERO;
                for (Item item : order.getOrderItems()) {
                    totalQty = totalQty.add(item.getProductQuantity());
                }
                order.setCargoWeight(totalQty.multiply(NumberUtil2.WEIGHT_FACTOR));
            } else {
                order.setCargoWeight(BigDecimal.ONE);
            }
            ArrayList<ProductOrderAndItems> orders = new ArrayList<>();
            orders.add(order);
            WebOrderScanner.getInstance().enqueueOrders(orders);
        }
    }

    /**
     * Returns the first flow with this product uid, or null.
     */
    private StockFlowsInItem findStockFlowByProductUid(List<StockFlowsInItem> flows, long productUid) {
        for (StockFlowsInItem item : flows) {
            if (item.getProductUid() == productUid) {
                return item;
            }
        }
        return null;
    }

    /** Adds the product's quantity to the sheet: to its line when the product has one, else as a new line. */
    private void addFlowItem(List<StockFlowsInItem> flows, Product p) {
        StockFlowsInItem item = findStockFlowByProductUid(flows, p.getSdkProduct().getUid());
        if (item == null) {
            flows.add(new StockFlowsInItem(p.getSdkProduct().getUid(), p.getQty(), p.getSdkProduct().getBuyPrice()));
        } else {
            item.setQuantity(item.getQuantity().add(p.getQty()));
        }
    }

    private void startFlowIn(boolean checkStock, String remarks, BigDecimal totalAmount, boolean needPositiveCheck) {
        startSyncWithDefaults(checkStock, null, "flow-in", remarks, totalAmount, RamStatic.currentSale.orderUid, needPositiveCheck);
    }

    private void clearPendingAmount() {
        pendingAmount2 = null;
        // The view refresh is posted to the UI thread, so this can be called from a background
        // thread.
        runOnUiThread(() -> refreshAmountView());
    }

    /** Hears the loss report's remark, its kind (1 for review, the stock unchanged; 2 the loss at once) and who confirms it. */
    public interface OnDiscardListener {
        void onDiscard(String remark, int type, long userId);
    }

    /**
     * The loss report's remark before it goes, with two ways to send it: for review (type 1) or
     * as the loss (type 2, the stock goes down); the logged-in cashier confirms it. With a
     * product, its name is the title.
     */
    public void showDiscardPopup(Product product, OnDiscardListener listener) {
        PopupRemark popup = PopupRemark.newInstance(discardRemark, getString(R.string.discard_submit_review), getString(R.string.discard_submit));
        popup.setTitle(product == null ? getString(R.string.discard_tx) : product.getSdkProduct().getName());
        popup.setHint(getString(R.string.discard_reason));
        popup.setCallback((PopupRemark.OnRemarkOptionListener) (remark, option, first) ->
                listener.onDiscard(remark, option, RamStatic.cashierData.getLoginCashier().getUid()));
        addFragment(popup);
    }

    /** A tap on the ad download's progress box hides it; the download goes on and still reports its result. */
    private void onProgressLayoutClick(View view) {
        view.setVisibility(View.GONE);
    }

    /** The USB scale was unplugged: its last reading no longer stands for the sale, and the cashier is told. */
    private void onUsbDeviceRemoved() {
        RamStatic.currentSale.sellingData.scaleWeight = null;
        RamStatic.currentSale.sellingData.scaleProduct = null;
        showToast(R.string.scale_removed);
    }

    /** The sell screen shows the products of this category (-999: all categories); the search screen has no category list. */
    public void selectCategory(long categoryUid) {
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshProducts(false, categoryUid == -999L ? null : new SdkCategory(categoryUid));
        }
    }

    /** The coupon picker of the current sale (the member's coupons) over the home; the sale shows the chosen ones at once. */
    public void openCouponDialog(String cardTradeNo) {
        CouponSelectHelper.showCouponSelectDialog(this, 0, () -> refreshAmountView(), cardTradeNo);
    }

    /** The sale's amounts are shown again on the sell or search screen. */
    private void refreshAmountView() {
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshCart();
        } else if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).refreshSaleAdapter();
        }
    }

    // Collects a KDS call-number code typed by a scanner while the product detail page is shown
    private boolean handleProductDetailScanKey(KeyEvent event) {
        if (!(currentFragment instanceof ProductDetailFragment) || event == null || !AppSettings.isMainScanCall()) {
            clearInputBuffer();
            return false;
        }
        int keyCode = event.getKeyCode();
        // Enter or space ends a scanned code.
        boolean isScanEndKey = ReceiptTextFormatter.isEnterKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;
        // The key-up of an end key is consumed only when its key-down started processing a code,
        // so that up event does not reach normal handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (detailScanActive && isScanEndKey) {
                detailScanActive = false;
                return true;
            }
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (isScanEndKey) {
            if (detailScanBuffer.length() > 0) {
                detailScanActive = true;
                // The end key stays consumed even when the code is not handled, as long as
                // detailScanActive is still set.
                return processPendingDetailScan() || detailScanActive;
            }
            return false;
        }

        int u = event.getUnicodeChar();
        // Keys without a character, such as modifiers, are swallowed only while a code is being
        // collected.
        if (u == 0) {
            return detailScanBuffer.length() > 0;
        }
        char c = (char) u;
        String pfx = "kds://huacai?p=".toLowerCase();
        // The first character must match the first prefix character ('k', either case); anything
        // else goes to normal key handling without touching the buffer.
        boolean looksScan = detailScanBuffer.length() == 0 && Character.toLowerCase(c) != pfx.charAt(0);
        if (looksScan) {
            return false;
        }
        if (detailScanBuffer.length() == 0) {
            AppLogger.getInstance().log(tag, "商品详情页扫码叫号候选开始");
        }
        detailScanBuffer.append(c);

        String current = detailScanBuffer.toString().toLowerCase();
        if (!pfx.startsWith(current) && !current.startsWith(pfx)) {
            AppLogger.getInstance().log(tag, "商品详情页扫码叫号候选丢弃，buffer=", detailScanBuffer.toString());
            clearInputBuffer();
            return false;
        }
        // Each accepted character restarts the 200 ms clearInputTask timer.
        handler.removeCallbacks(clearInputTask);
        handler.postDelayed(clearInputTask, 200);
        return true;
    }

    private boolean processPendingDetailScan() {
        // The timer is cancelled first so it cannot fire after the buffer has been consumed here.
        handler.removeCallbacks(clearInputTask);
        String scanString = detailScanBuffer.toString().trim();
        clearInputBuffer();
        String pfx = "kds://huacai?p=".toLowerCase();
        // The prefix is 15 characters long, so a code of 15 characters or fewer has no mark
        // number. Codes that end by timeout are only logged, never handled.
        if (TextUtils.isEmpty(scanString) || !scanString.toLowerCase().startsWith(pfx) || scanString.length() <= 15) {
            if (!TextUtils.isEmpty(scanString)) {
                AppLogger.getInstance().log(tag, "商品详情页扫码叫号候选超时丢弃，scanString=", scanString);
            }
            return false;
        }
        String markNo = scanString.substring(15);
        boolean handled = handleKdsScan("kds://huacai?p=" + markNo);
        AppLogger.getInstance().log(tag, "商品详情页扫码叫号触发，markNo=", markNo, "，handled=", handled);
        return handled;
    }

    private boolean handleScannerKeyEvent(int keyCode, KeyEvent event, String source) {
        if (event == null) {
            return false;
        }

        int unicodeChar = event.getUnicodeChar();
        // getUnicodeChar() returns 0 for keys with no character and a negative value for dead keys
        // (the combining-accent bit), and nothing above 65535 fits in a char. None of these is
        // buffered.
        if (unicodeChar <= 0 || unicodeChar > 65535) {
            return false;
        }

        char value = (char) unicodeChar;
        // Control characters such as Enter or Tab are never appended. Returning false leaves them
        // to the caller's own handling.
        if (Character.isISOControl(value)) {
            AppLogger.trace(tag, "scanTrace scanBuffer dropControlChar source=", source,
                    ", keyCode=", keyCode,
                    ", action=", event.getAction(),
                    ", deviceId=", event.getDeviceId(),
                    ", source=0x", Integer.toHexString(event.getSource()),
                    ", unicode=", unicodeChar,
                    ", buffer=", scanBuffer.toString(),
                    ", waitSize=", SellingManager.pendingLines.size(),
                    ", eventTime=", event.getEventTime());
            return false;
        }

        appendScannerChar(value, keyCode, event, source);
        return true;
    }

    private void appendScannerChar(char value, int keyCode, KeyEvent event, String source) {
        int beforeLen = scanBuffer.length();
        // clearScanRunnable is cancelled only while scanned lines are waiting in pendingLines.
        boolean removedPendingRunnable = !SellingManager.pendingLines.isEmpty();
        if (removedPendingRunnable) {
            handler.removeCallbacks(clearScanRunnable);
        }
        scanBuffer.append(value);
        AppLogger.trace(tag, "scanTrace scanBuffer append char=", String.valueOf(value),
                ", source=", source,
                ", keyCode=", keyCode,
                ", beforeLen=", beforeLen,
                ", afterLen=", scanBuffer.length(),
                ", buffer=", scanBuffer.toString(),
                ", waitSize=", SellingManager.pendingLines.size(),
                ", removedPendingRunnable=", removedPendingRunnable,
                ", eventTime=", event.getEventTime());
    }

    private void openLabelPrintMenu() {
        startActivity(new Intent(this, LabelPrintMenuActivity.class));
    }

    private void selectProductForCart(Product product, int position) {
        // A position of 0 or more means the product is already listed, so its quantity goes up by
        // one. With -1 it is posted as is.
        if (position > -1) {
            product.setQty(product.getQty().add(BigDecimal.ONE));
        }
        // When the product has a base unit, that unit's name and uid are used for the line.
        SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
        if (baseUnit != null) {
            product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
        }
        ProductSelectedEvent event = new ProductSelectedEvent();
        event.setType(1);
        event.setProduct(product);
        event.setPosition(position);
        BusProvider.getInstance().post(event);
    }

    private void startFlowInWithConfirm(ArrayList<StockFlowsInItem> purchaseList, boolean checkStock, String remarks, BigDecimal totalAmount, boolean needPositiveCheck, boolean allowStsSelect) {
        // A non-empty purchase list must be confirmed in a dialog before flow-in starts. An empty
        // list starts flow-in at once.
        if (CollectionUtil.isNotEmpty(purchaseList)) {
            FlowInConfirmDialog.show(this, purchaseList, () -> startFlowIn(checkStock, remarks, totalAmount, needPositiveCheck));
        } else {
            startSyncWithDefaults(checkStock, null, "flow-in", remarks, totalAmount, RamStatic.currentSale.orderUid, needPositiveCheck);
        }
    }

    private void showAlipayPluginDialog(boolean isManualTrigger, boolean isAutoShow, String pluginMsg) {
        // Only one plugin dialog is shown at a time. Every callback resets the flag so the next
        // request can show it again.
        if (alipayDialogShowing) {
            return;
        }
        alipayDialogShowing = true;
        String pluginTitle = pluginDisplayName(pluginMsg);
        String content = isAutoShow
                ? getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_required_install_with_cancel, pluginTitle)
                : isManualTrigger
                ? getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_required_install_with_cancel_install, pluginTitle)
                : getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_required_install, pluginTitle);

        final WarningDialogFragment dialog = WarningDialogFragment.newInstance(content);
        // Without a cancel choice, meaning neither a manual trigger nor an automatic showing, the
        // dialog has a single install button.
        dialog.setSingleButton(!isManualTrigger && !isAutoShow);
        dialog.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_install_now));
        if (isAutoShow) {
            dialog.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_do_not_remind));
        } else if (isManualTrigger) {
            dialog.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.alipay_touch_plugin_cancel_install));
        }
        // The dialog cannot be dismissed by back or outside touch, so one of the buttons must be
        // chosen.
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                alipayDialogShowing = false;
                // Cancelling an automatic prompt also turns off future reminders. Both cancel
                // paths drop the queued messages and the pending plugin path and package.
                if (isAutoShow) {
                    AppSettings.setAlipayPluginRemind(false);
                    messageQueue.clear();
                    currentPluginPath = null;
                    currentPluginPackage = null;
                } else if (isManualTrigger) {
                    messageQueue.clear();
                    currentPluginPath = null;
                    currentPluginPackage = null;
                }
            }

            @Override
            public void onConfirm(@Nullable Intent args) {
                alipayDialogShowing = false;
                installPendingPlugins();
            }

            @Override
            public void onClose() {
                alipayDialogShowing = false;
            }

        });
        dialog.show(this);
    }

    private void asyncSyncNegativeProductStock(Product product) {
        // Stock is re-synced only on the sell page, with stock checking on, the option
        // stockBelowZero == 1, and a local stock of zero or less.
        if (product != null && product.getSdkProduct() != null && SellingManager.isStockCheckEnabled()
                && currentFragment instanceof MainSellFragment) {
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null && userOption.getStockBelowZero() == 1) {
                BigDecimal stock = product.getSdkProduct().getStock();
                if (stock != null && stock.compareTo(BigDecimal.ZERO) <= 0) {
                    long uid = product.getSdkProduct().getUid();
                    // The uid is added before the request starts, so further calls for the same
                    // product are skipped while it is still in the set.
                    if (uid > 0L && !syncingNegativeUids.contains(uid)) {
                        syncingNegativeUids.add(uid);
                        ArrayList<Long> uids = new ArrayList<>(1);
                        uids.add(Long.valueOf(uid));
                        AppLogger.getInstance().log(tag + " asyncSyncNegativeProductStock start, productUid=" + uid
                                + ", localStock=" + stock);
                        ProductApi.syncProductStocks(uids, new NegativeStockSyncCallback(this, uid, product));
                    }
                }
            }
        }
    }

    private void handleScanPayOnMainCode(String code) {
        // Empty and blank codes are both rejected. Trimming happens only after the null/empty
        // check.
        if (TextUtils.isEmpty(code)) {
            ScanPayLogger.logReject("invalid_code", formatCodeForLog(code));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        String trimmed = code.trim();
        if (TextUtils.isEmpty(trimmed)) {
            ScanPayLogger.logReject("invalid_code", formatCodeForLog(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        // Customer dynamic codes are checked before payment codes. Scanning the same dynamic code
        // as last time asks for a refreshed code instead of searching again.
        if (NumberUtil2.isCustomerDynamicCode(trimmed)) {
            String lastCode = RamStatic.lastDynamicCode;
            if (lastCode != null && lastCode.equals(trimmed)) {
                String message = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_refresh_customer_dynamic_code);
                AppLogger.getInstance().log(message);
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(message);
                dialog.setSingleButton(true);
                dialog.show(this);
            } else {
                // The code is remembered before the search, so a second scan of it is refused even
                // if this search fails.
                RamStatic.lastDynamicCode = trimmed;
                searchCustomerByCode(trimmed);
            }
            return;
        }
        String payType = RamStatic.getPayCodeType(trimmed);
        // Only these three payment code types may start a scan payment from the main screen.
        if (!"alipay".equals(payType) && !"wexin".equals(payType) && !"unionpay".equals(payType)) {
            ScanPayLogger.logReject("invalid_code", formatCodeForLog(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        // The checks run in this order. Each rejection except the blocked and intercepted checks
        // logs its own reason.
        if (CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
            ScanPayLogger.logReject("empty_cart", formatCodeForLog(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.pls_add_pro);
            return;
        }
        if (isStateInvalid()) {
            ScanPayLogger.logReject("state_check_fail", formatCodeForLog(trimmed));
            return;
        }
        if (showUnusedCouponWarning()) {
            ScanPayLogger.logReject("unused_coupon", formatCodeForLog(trimmed));
            return;
        }
        if (isPayBlocked()) {
            return;
        }
        if (handleCouponOrderScan()) {
            return;
        }
        // A payment channel must be configured for this code, or no payment is started.
        if (PayUtils.getPayMethodByCode(trimmed) == null) {
            ScanPayLogger.logReject("no_pay_channel", formatCodeForLog(trimmed));
            showToast("请先设置主界面扫码收银支付通道");
            return;
        }
        logPayStep("MainActivity.handleScanPayOnMainCode");
        payWithStockCheck(trimmed);
    }

    // Uses the second-screen ad titled "bg" as the main background, except in night themes
    private void loadMainBackground() {
        // Night themes keep their own background.
        String themeName = getThemeName();
        if (themeName != null && themeName.contains("night")) {
            return;
        }
        String fileUrl = null;
        if (CollectionUtil.isNotEmpty(RamStatic.secondScreenAds)) {
            for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                // The first ad with type 0 and the title "bg" (any case) is used.
                if (ad.getAdType() == 0 && ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("bg")) {
                    fileUrl = ad.getFileUrl();
                    break;
                }
            }
        }
        if (StringUtils.hasText(fileUrl)) {
            // The default background shows while the image loads and when loading fails.
            bgIv.setDefaultImageResId(cn.valririo.www.valririo_pos_android_new.sorting.R.drawable.default_bg);
            bgIv.setErrorImageResId(cn.valririo.www.valririo_pos_android_new.sorting.R.drawable.default_bg);
            String imageUrl = ApiConfig.getImageHost() + fileUrl;
            bgIv.setImageUrl(imageUrl, ManagerApp.getImageLoader());
        } else {
            bgIv.setDefaultImageResId(cn.valririo.www.valririo_pos_android_new.sorting.R.drawable.default_bg);
        }
    }

    private void backFromSettingReInit() {
        AppLogger.getInstance().log(tag + "backFromSettingReInit");
        // Changing the default tab or fast mode always restarts the activity, after updating both
        // captured values.
        if (defaultTab == AppConfig.defaultTab && isFastMode == AppConfig.fastMode) {
            int configMode = AppConfig.defaultMode;
            // A change in mode, scale mode or saved setting also restarts the activity. Only the
            // first change found updates its captured value, and the new instance reads the rest
            // again.
            if (defaultMode != configMode) {
                defaultMode = configMode;
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                return;
            }
            boolean configScaleMode = AppConfig.scaleMode != 0;
            if (isScaleMode != configScaleMode) {
                isScaleMode = configScaleMode;
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                return;
            }
            if (savedSetting != AppSettings.getSavedSetting()) {
                savedSetting = AppSettings.getSavedSetting();
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                return;
            }
            // Page type 4 only re-lays out the current page, without reloading products or
            // restarting devices.
            if (AppConfig.pageType == 4) {
                // The exact class is compared, so subclasses of these fragments are not refreshed.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    HangController hang = hangManager;
                    // Any hang controller is dismissed before the page is re-laid out. It is
                    // recreated below only for page type 3.
                    if (hang != null) {
                        hang.dismiss();
                        hangManager = null;
                    }
                    sellFragment.clearSelection();
                    sellFragment.setPageType(AppConfig.pageType);
                    sellFragment.refreshLayout();
                    SellViewHelper.applyCompactMode(sellFragment);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.resetView();
                    SearchViewHelper.refresh(searchFragment);
                    searchFragment.reloadCategoryProduct(AppConfig.pageType);
                }
            } else {
                AppLog.logInfo("onActivityResult SettingActivity currentFragment = " + currentFragment);
                ((ManagerApp) getApplication()).reloadConfig();
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    HangController hang = hangManager;
                    if (hang != null) {
                        hang.dismiss();
                        hangManager = null;
                    }
                    sellFragment.clearSelection();
                    sellFragment.setPageType(AppConfig.pageType);
                    // Products are reloaded here only when no refresh is already pending.
                    if (!refreshPending) {
                        sellFragment.reloadProducts(false, null);
                    }
                    sellFragment.refreshCategories();
                    sellFragment.refreshHotKeys();
                    sellFragment.refreshLayout();
                    SellViewHelper.applyNormalMode(sellFragment);
                    sellFragment.refreshCart();
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.resetView();
                    SearchViewHelper.refresh(searchFragment);
                    searchFragment.reloadCategoryProduct(AppConfig.pageType);
                    searchFragment.refreshCurrentMode();
                }
                // Peripherals are stopped and started again so they pick up the changed settings.
                if (PeripheralConfig.isEnabled()) {
                    DeviceManager.getInstance().stop();
                    DeviceManager.getInstance().start();
                }
            }
            // On a page type change, products are reloaded with true and the binding is dropped.
            if (AppConfig.pageType != currentPageType) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).reloadProducts(true, null);
                }
                currentPageType = AppConfig.pageType;
                binding = null;
            }
            ((ManagerApp) getApplication()).reloadConfig();
            if (AppConfig.pageType == 0) {
                ((ManagerApp) getApplication()).startBackgroundServices();
            }
            // Only page type 3 keeps a hang controller. Any other type releases it.
            if (AppConfig.pageType == 3) {
                if (hangManager == null) {
                    hangManager = new HangController(this);
                }
            } else {
                HangController hang = hangManager;
                if (hang != null) {
                    hang.release();
                    hangManager = null;
                }
            }
            return;
        }
        defaultTab = AppConfig.defaultTab;
        isFastMode = AppConfig.fastMode;
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void flushUploads(SdkCashier cashier) {
        // Loops until flushingUploads is cleared, uploading up to 20 pending tickets per pass. Each
        // pass queries again, so it only advances if uploadTickets changes the sentState or
        // uploadCount of the rows it sends. UI work is posted through runOnUiThread, so this loop
        // is written to run off the main thread.
        while (flushingUploads) {
            // 还有待上传的销售单
            if (cartManager.countBySentState(1) > 0 || cartManager.countBySentState(6) > 0) {
                // 获取上传次数小于10的待上传单据
                List sellOrderPositions = cartManager
                        .queryTickets("uploadCount<10 AND (sentState=? OR sentState=?)",
                                new String[]{"1", "6"});
                List data = new LinkedList<>();
                // 每次最多上传20条
                if (sellOrderPositions.size() > 20) {
                    data = sellOrderPositions.subList(0, 20);
                } else if (sellOrderPositions.size() > 0) {
                    data = sellOrderPositions;
                }
                if (data.size() > 0) {
                    OperateDtoUploader.uploadTickets(data);
                } else {
                    // Reached when tickets in state 1 or 6 are counted but none has uploadCount
                    // below 10. The loop then ends through onCashierChanged, not onCashierSelected
                    // as in the empty case below.
                    flushingUploads = false;
                    runOnUiThread(() -> onCashierChanged(cashier));
                }
            } else if (this.cartManager.countReverseTickets() > 0) {
                // 上传已冲红的单据
                List list = this.cartManager.queryTickets("reversed=? AND (sentState=? OR sentState=?)",
                        new String[]{"1", "8", "5"});
                OperateDtoUploader.uploadTickets(list);
            } else {
                flushingUploads = false;
                // 销售上传结束
                runOnUiThread(() -> onCashierSelected(cashier));
            }
        }
    }

    /**
     * 选择配送类型
     *
     * @param orderNo 线上订单号
     */
    private void showDeliverTypeDialog(String orderNo) {
        BaseDialogFragment dialog = DeliverTypeFragment.newInstance(RamStatic.deliverTypes);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                // Ignores rapid repeat confirms so the order is not updated twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A missing extra gives -1, which falls to default and updates the order the same
                // way as case 1.
                int typeId = intent.getIntExtra("type_id", -1);
                switch (typeId) {
                    case 0:
                        updateOrderState(orderNo, 103);
                        break;
                    case 1:
                        updateOrderState(orderNo, 102);
                        break;
                    case 2:
                    case 5:
                    case 11:
                        deliverWebOrder(orderNo, typeId);
                        break;
                    // These two types need a cargo type before the order can be updated.
                    case 4:
                    case 8:
                        requestDeliverGoodsType(orderNo, typeId);
                        break;
                    default:
                        updateOrderState(orderNo, 102);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        dialog.show(activity);
    }

    /**
     * 对当前选中的商品执行操作
     */
    private void changeFocusedProduct(int target) {
        // Locked carts are logged with the target and left unchanged.
        if (checkCartLocked("MainActivity.changeFocusedProduct target=" + target)) {
            return;
        }
        int selected = getCurrentFragmentIndex();
        // -1 means no product is focused.
        if (selected == -1) {
            showToast(R.string.not_select_product);
            return;
        }

        if (currentFragment instanceof MainSellFragment) {
            if (selected < RamStatic.currentSale.groupProducts.size()) {
                GroupProduct groupProduct = RamStatic.currentSale.groupProducts.get(selected);
                Product product = groupProduct.getMainProduct();
                // A null main product marks a group row; only PROMOTION_COMBO groups are handled,
                // and any other group type is left unchanged.
                if (product != null) {
                    addProductWithCount(product, selected, target);
                } else {
                    // 判断是否是组合
                    if (groupProduct.getGroupType().equals("PROMOTION_COMBO")) {
                        SdkPromotionComboGroup comboGroup = null;
                        Long groupUid = groupProduct.getGroupUid();
                        for (SdkPromotionComboGroup tmp : RamStatic.currentSale.comboGroups) {
                            if (tmp.getSdkPromotionRule().getUid() == groupUid) {
                                comboGroup = tmp;
                                break;
                            }
                        }

                        if (comboGroup == null) {
                            showToast(R.string.combo_not_exist);
                            return;
                        }

                        List combos = PromotionComboDao.getInstance().queryList("promotionRuleUid=?", new String[]{groupUid + ""});
                        if (combos.size() == 0) {
                            showToast(R.string.combo_product_not_exist);
                            return;
                        }

                        AppLog.info("comboGroup = " + comboGroup);

                        // The cart keeps the combo list so the selector and the cart work on the
                        // same items.
                        RamStatic.currentSale.sellingData.promotionCombos = combos;
                        createComboSelector(comboGroup.getComboName(), combos, comboGroup.getComboPrice(), comboGroup.getComboPriceMax(), selected, comboGroup.getDefaultImagePath());
                    }
                }

            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (selected < RamStatic.currentSale.groupProducts.size()) {
                ((MainKeyScaleFragment) currentFragment).changeProduct(selected, target);
            }
        } else {
            // Other fragments index the cart's product list directly.
            List<Product> products = RamStatic.currentSale.sellingData.salingPlus;
            addProductWithCount(products.get(selected), selected, target);
        }
    }

    private void refreshPendingCount() {
        if (RamStatic.loginAccount != null) {
            // The low-stock query runs on a background executor. Views are refreshed only when the
            // current fragment is exactly one of these classes; getClass() equality excludes
            // subclasses.
            BackgroundExecutor.getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            RamStatic.lowStockProducts = ProductDao.getInstance().listLowStock();
                            MenuBadge.setStockAlertCount(RamStatic.lowStockProducts.size());
                            if (currentFragment.getClass() == MainSellFragment.class) {
                                ((MainSellFragment) currentFragment).refreshProductList();
                            }

                            if (currentFragment.getClass() == MainSearchFragment.class) {
                                ((MainSearchFragment) currentFragment).refreshCartBadge();
                            }
                        }
                    });
        } else {
            // Without an account the badge is reset to zero and nothing is queried.
            MenuBadge.setStockAlertCount(0);
        }
    }

    // Queues the plugin files and starts installing the first of them.
    private void installPlugins(List<String> plugins) {
        messageQueue.addAll(plugins);
        installPendingPlugins();
    }

    /**
     * Installs one queued file per call. After the first install that starts, it returns with
     * installing set, and later files wait for the next call.
     */
    private void installPendingPlugins() {
        // 依次安装队列中的插件
        while (!messageQueue.isEmpty()) {
            String filePath = messageQueue.pollFirst();
            // Empty paths are skipped without logging.
            if (TextUtils.isEmpty(filePath)) {
                //跳过待装列表中的空项。
                continue;
            }
            File pluginFile = new File(filePath);
            // Missing or zero-length files are logged and skipped, and the loop goes on to the
            // next path.
            if (pluginFile.exists() && pluginFile.length() > 0) {
                //记录即将安装的插件信息。
                currentPluginPath = filePath;
                currentPluginPackage = pluginPackageName(filePath);
                if (ClickUtil.installApk(filePath)) {
                    installing = true;
                    return;
                }
                //安装失败时清空状态。
                currentPluginPath = null;
                currentPluginPackage = null;
            } else {
                // 记录缺失文件。
                AppLogger.getInstance().error(getString(R.string.alipay_touch_plugin_install_file_missing, filePath));
            }
        }
        //队列完成后恢复空闲状态。
        installing = false;
    }

    /**
     * 打开库存流转请求
     */
    private void openFlowRequest() {
        // Only the sell, search and key-scale screens can open flow requests.
        if (currentFragment.getClass() == MainSellFragment.class
                || currentFragment.getClass() == MainSearchFragment.class
                || currentFragment.getClass() == MainKeyScaleFragment.class) {
            if (VipUserService.isVipType1800Active()) {
                showLoading();
                String tag = tagPrefix + "oauth-token";
                CloudApi.requestToken(tag);
                addRequestTag(tag);
            } else if (AppConfig.parentFlowRequest) {
                showLoading();
                String tagSub = tagPrefix + "verifyParentNewFlowRequest";
                String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/user/queryParentUserType1800VipUser");

                // Copying commonParams keeps this request's parameters apart from the shared map.
                HashMap req = new HashMap<>(ApiConfig.commonParams);
                ApiRequest request = new ApiRequest<>(url, req, VipUserQuery.class, tagSub);

                ManagerApp.getRequestQueue()
                        .add(request);
                addRequestTag(tagSub);
            } else {
                Intent flowRequestIntent = new Intent(this, FlowRequestListActivity.class);
                // Started from the fragment so the result is delivered to the fragment.
                currentFragment.startActivityForResult(flowRequestIntent, 12350);
            }
        }
    }

    private void submitHandover(Integer paymentMethod) {
        long uid = cashierUid;
        // A uid of zero or less means none was stored, so the logged-in cashier is used.
        if (uid <= 0L) {
            uid = RamStatic.cashierData.getLoginCashier().getUid();
        }
        // Cleared before uploading so a later handover does not reuse this uid.
        cashierUid = 0L;
        // The copy keeps the upload unaffected by later changes to discardItems. discardItems must
        // be non-null, or the ArrayList constructor throws.
        final List<DiscardInventoryItem> copyDetails = new ArrayList<>(discardItems);
        uploadDiscardInventory(uid, pendingRemark, DateUtil.now(), copyDetails, paymentMethod);
    }

    private void showForceHandoverRemind() {
        // handoverShowing prevents stacking a second reminder while one is open. Every callback
        // clears it.
        if (!resumed || isFinishing() || handoverShowing) {
            return;
        }
        if (RamStatic.cashierData == null || RamStatic.cashierData.getLoginCashier() == null) {
            return;
        }
        if (!HandoverChecker.needForceHandover()) {
            return;
        }
        handoverShowing = true;
        WarningDialogFragment warningDialog = WarningDialogFragment.newInstance(R.string.force_handover_remind_msg);
        warningDialog.setHideCancel(true);
        warningDialog.setConfirmText(getString(R.string.menu_handover));
        warningDialog.setShowClose(false);
        // No cancel button, no close and not cancelable, so the cashier can only go to handover.
        warningDialog.setCancelable(false);
        warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                handoverShowing = false;
                goToHandover(RamStatic.cashierData.getLoginCashier());
            }

            @Override
            public void onCancel() {
                handoverShowing = false;
            }

            @Override
            public void onDismiss() {
                handoverShowing = false;
            }
        });
        warningDialog.show(this);
    }

    private void applyProductAt(Integer selectedIndex, int itemIndex) {
        Product product = RamStatic.currentSale.funProducts.get(itemIndex);
        uploadDiscardProduct(product, selectedIndex, itemIndex + 1);
    }

    /**
     * Matches on a lowercase substring of the file name, so case and any prefix or suffix do not
     * matter. Returns "" for an empty path or an unknown file.
     */
    private String pluginPackageName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = new File(filePath).getName().toLowerCase();
        if (name.contains("abcp_release")) {
            return "com.alipay.zoloz.smile";
        }
        if (name.contains("iotservice")) {
            return "com.alipay.iot.service";
        }
        return "";
    }

    /**
     * 选择物流货物类型
     *
     * @param goodsType 配送方式
     * @param orderNo   订单号
     * @param company   配送公司
     */
    private void showCargoTypes(DeliverGoodsType goodsType, String orderNo, String company) {
        List<DeliverGoodsType.CargoTypesBean> cargoTypes = goodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> data = new ArrayList<>();
        data.addAll(cargoTypes);
        BaseDialogFragment dialog = DeliverGoodsTypeFragment.newInstance(data);
        // The dialog is shown before the callback is attached; confirming relies on the callback
        // already being set by then.
        dialog.show(activity);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                int typeId = intent.getIntExtra("type_id", -1);
                // When checkDefault is set, the choice is stored in both the settings and
                // AppConfig, so requestDeliverGoodsType applies it directly next time and skips
                // this dialog.
                if (intent.getBooleanExtra("checkDefault", false)) {
                    // 记录默认值
                    if (company.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        AppSettings.setShunFengDefaultCargoType(typeId);
                        AppConfig.shunFengDefaultCargoType = typeId;
                    } else if (company.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        AppSettings.setShanSongDefaultCargoType(typeId);
                        AppConfig.shanSongDefaultCargoType = typeId;
                    }
                }
                updateOrderCargoType(typeId, orderNo);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Unknown or empty package names get the default display name.
     */
    private String pluginDisplayName(String packageName) {
        if ("com.alipay.zoloz.smile".equals(packageName)) {
            return getString(R.string.alipay_touch_plugin_name_smile);
        }
        if ("com.alipay.iot.service".equals(packageName)) {
            return getString(R.string.alipay_touch_plugin_name_iot);
        }
        return getString(R.string.alipay_touch_plugin_name_default);
    }

    private void onProductFlowEvent2(ProductFlowEvent productFlowEvent) {
        // Any type other than 2 brings the current tab back into view first.
        if (productFlowEvent.getType() != 2) {
            switchToCurrentTab();
        }

        MenuBadge.refreshFlowRequests();

        // Fragment views are refreshed only while the activity is resumed.
        if (currentFragment.getClass() == MainSellFragment.class && resumed) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }

        if (currentFragment.getClass() == MainSearchFragment.class && resumed) {
            ((MainSearchFragment) currentFragment).refreshCartBadge();
        }
    }

    private void increaseAlipayCheckCount() {
        AppSettings.setAlipayTouchCheckCount(AppSettings.getAlipayTouchCheckCount() + 1);
    }

    /**
     * 请求配送方式 (顺丰 4，闪送 8)
     */
    private void requestDeliverGoodsType(String orderNo, int typeId) {
        // Order of preference: saved default cargo type, then the cached type list, then a network
        // fetch. A default of -1 means none is saved.
        String company;
        switch (typeId) {
            case 4:
                company = Productorder.LogisticsPlatform.ShunFeng.name();
                // 已有默认货物类型，直接设置
                if (AppConfig.shunFengDefaultCargoType != -1) {
                    updateOrderCargoType(AppConfig.shunFengDefaultCargoType, orderNo);
                    return;
                }
                // 已缓存货物类型，直接选择
                if (AppConfig.shunFengGoodsType != null
                        && CollectionUtil.isNotEmpty(AppConfig.shunFengGoodsType.getCargoTypes())) {
                    showCargoTypes(AppConfig.shunFengGoodsType, orderNo, company);
                    return;
                }
                break;
            case 8: // 闪送
                company = Productorder.LogisticsPlatform.ShanSong.name();
                if (AppConfig.shanSongDefaultCargoType != -1) {
                    updateOrderCargoType(AppConfig.shanSongDefaultCargoType, orderNo);
                    return;
                }
                if (AppConfig.shanSongGoodsType != null
                        && CollectionUtil.isNotEmpty(AppConfig.shanSongGoodsType.getCargoTypes())) {
                    showCargoTypes(AppConfig.shanSongGoodsType, orderNo, company);
                    return;
                }
                break;
            default:
                return;
        }
        String finalCompany = company;
        OrderExtUtil.queryCargoTypes(company, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (!apiRespondData.isSuccess()) {
                    String[] messages = apiRespondData.getMessages();
                    AppLog.log("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }

                    return;
                }

                DeliverGoodsType goodsType = (DeliverGoodsType) apiRespondData.getResult();
                if (goodsType == null
                        || CollectionUtil.isEmpty(goodsType.getCargoTypes())) {
                    showToast(R.string.can_not_get_message);
                    return;
                } else {
                    // The fetched list is cached per platform, so later orders of the same typeId
                    // skip the request.
                    if (4 == typeId) {
                        AppConfig.shunFengGoodsType = goodsType;
                    } else if (8 == typeId) {
                        AppConfig.shanSongGoodsType = goodsType;
                    }

                    showCargoTypes(goodsType, orderNo, finalCompany);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }

    private void onPriceScheduleEvent(ProductPriceScheduleEvent event) {
        MenuBadge.refreshPriceSchedules();

        if (currentFragment.getClass() == MainSellFragment.class && resumed) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }

        if (currentFragment.getClass() == MainSearchFragment.class && resumed) {
            ((MainSearchFragment) currentFragment).refreshCartBadge();
        }
    }

    private void checkAlipayTouch() {
        if (!AlipayTouchManager.isEnabled()) {
            return;
        }
        // Runs at most once per activity instance. The flag is set before any checks, so every
        // path below counts as checked.
        if (alipayChecked) {
            //已校验过，不再重复校验插件。
            AppLogger.getInstance()
                    .info("支付宝碰一碰-already checkAlipayTouch return");
            return;
        }
        alipayChecked = true;
        boolean pluginsReady = ClickUtil.isAppInstalled("com.alipay.zoloz.smile")
                && ClickUtil.isAppInstalled("com.alipay.iot.service");
        // hasPluginPackage() is the method and pluginsReady is the local flag; the flag is true only
        // when both plugin packages are installed.
        if (hasPluginPackage()) {
            if (pluginsReady) {
                AlipayTouchManager.start();
            }
            return;
        }
        if (pluginsReady) {
            resetPrinterState();
        }
        // With the prompt turned off, start only if both packages are present and never show the
        // install dialog.
        if (!AppSettings.isAlipayTouchPromptEnabled()) {
            if (pluginsReady) {
                AlipayTouchManager.start();
            }
            return;
        }
        AlipayTouchManager.checkPlugins(this, new AlipayTouchManager.PluginCallback() {

            @Override
            public void onReady(String appId, String storeId) {
            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onPluginsMissing(@Nullable String appId, List<String> plugins) {
                if (CollectionUtil.isEmpty(plugins)) {
                    return;
                }
                if (!AppSettings.isAlipayTouchPromptEnabled()) {
                    return;
                }
                // The counter is increased once per prompt, not once per missing plugin.
                increaseAlipayCheckCount();
                // Names are deduplicated and empty ones dropped, so two paths that map to the same
                // value are listed once.
                List<String> names = new ArrayList<>(2);
                for (String path : plugins) {
                    String pkg = applyStringFilters(path);
                    if (!TextUtils.isEmpty(pkg) && !names.contains(pkg)) {
                        names.add(pkg);
                    }
                }
                String message = getString(R.string.alipay_touch_plugin_missing);
                if (CollectionUtil.isNotEmpty(names)) {
                    message = getString(R.string.alipay_touch_plugin_missing_with_names,
                            TextUtils.join("、", names));
                }
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(message);
                dialogFragment.setHideCancel(true);
                dialogFragment.setConfirmText(getString(R.string.alipay_touch_plugin_install_now));
                // Not cancelable and without a cancel button, so confirming and installing is the
                // only way out.
                dialogFragment.setCancelable(false);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(@Nullable Intent intent) {
                        installPlugins(plugins);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialogFragment.show(MainActivity.this);
            }
        });
    }

    private void checkOauthOrFlow() {
        if (VipUserService.isVipType1800Active()) {
            sendCheckoutRequest("tag_stock_flow_return_oauth_token");
        } else {
            showOutBoundTypeDialog();
        }
    }

    /**
     * 交班：有盲交权限时先输入金额，否则直接交班或提示确认
     */
    private void showHandover(SdkCashier cashier) {
        // Cashiers with this auth get blind handover: the print job is queued first, then the
        // entered amount is passed to printHandover.
        if (cashier != null && cashier.hasAuth(1382324675028873891L)) {
            AppGlobals.printer.addJob(new HandoverReceiptPrinter(RamStatic.cashierData));
            BlindHandoverDialogFragment.newInstance(new BlindHandoverDialogFragment.Listener() {
                @Override
                public void onClose() {
                    AppLog.log("chl", "close click!!!");
                }

                @Override
                public void onConfirm(String price) {
                    AppLog.log("chl", "amount == " + price);
                    String handoverTag = tagPrefix + "handover";
                    // The tag is registered before the loading dialog is created with it, so the
                    // response can be matched to this handover.
                    addRequestTag(handoverTag);
                    loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceHelper.getString(R.string.handover_ing));
                    loadingDialog.show(MainActivity.this);

                    CashierLogoutHelper.printHandover(MainActivity.this, price, handoverTag);
                }
            }).show(this);
            return;
        }
        // With sale records present, handover starts at once with no amount. Only when there are
        // none is the cashier asked to confirm.
        if (RamStatic.cashierData.getCashierTicketPayments().size() > 0) {
            String handoverTag = tagPrefix + "handover";
            addRequestTag(handoverTag);
            loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceHelper.getString(R.string.handover_ing));
            loadingDialog.show(MainActivity.this);

            CashierLogoutHelper.printHandover(MainActivity.this, null, handoverTag);
            return;
        }

        BaseDialogFragment warningDialog = WarningDialogFragment.newInstance(R.string.handover_warning);
        warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                String handoverTag = tagPrefix + "handover";
                addRequestTag(handoverTag);
                loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceHelper.getString(R.string.handover_ing));
                loadingDialog.show(MainActivity.this);

                CashierLogoutHelper.printHandover(MainActivity.this, null, handoverTag);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialog.show(this);
    }

    private void resetPendingState(boolean cancelLastPay) {
        // The code is cancelled through TicketCodes only when one is set. Either way it ends up
        // null.
        if (!TextUtils.isEmpty(externalPayCode)) {
            externalPayCode = null;
            TicketCodes.cancel(tagPrefix);
        }

        onlinePayCode = null;
        isOnlinePaying = false;
        pendingAmount2 = null;
        subsidyStatistics = null;
        // The next online payment notes the cart afresh (checkPreOnlinePay).
        preOnlinePayAmount = null;
        snapshotQty = null;

        // Reset to zero rather than null, so later arithmetic on changeAmount does not need a null
        // check.
        changeAmount = BigDecimal.ZERO;

        // The delegate is always dropped, and its payment is cancelled first only when
        // cancelLastPay is true.
        if (orderView != null) {
            if (cancelLastPay) {
                // 取消上一次的支付
                orderView.cancelPay();
            }

            orderView = null;
        }
    }

    /**
     * The dialog shows the error of the first event only, but retry and ignore act on every queued
     * event.
     */
    private void showPrintErrorDialog() {
        if (printEvents.size() == 0) {
            return;
        }

        // Any earlier dialog is dismissed so only one print error dialog is open at a time.
        if (printErrorDialog != null) {
            printErrorDialog.dismissAllowingStateLoss();
        }
        printErrorDialog = WarningDialogFragment.newInstance("厨打", printEvents.get(0).getPrintErrorMsg());
        printErrorDialog.setCancelText("忽略");
        printErrorDialog.setConfirmText("重试");
        printErrorDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                for (PrintEvent printEvent : printEvents) {
                    BasePrintJob printJob = printEvent.getPrintJob();
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    // Each job is put back at its own index with status 0 and the retry flag set.
                    AppGlobals.printer.addJobAt(printJob, printJob.getIndex());
                }
                // Every outcome empties the list. onDismiss clearing it again after confirm or
                // cancel is harmless.
                printEvents.clear();
            }

            @Override
            public void onCancel() {
                printEvents.clear();
            }

            @Override
            public void onDismiss() {
                printEvents.clear();
            }
        });
        printErrorDialog.show(this);
    }

  /**
   * Every device is logged, but only one supported device is opened. HashMap key order is
   * unspecified, so which one opens first is not fixed.
   */
  private void checkUsbDevices() {
    HashMap<String, UsbDevice> deviceList = ((UsbManager) getSystemService("usb")).getDeviceList();
    Set<String> keys = deviceList.keySet();
    for (String key : keys) {
      UsbDevice device = deviceList.get(key);
      if (device != null) {
        AppLogger.get().record("\u68c0\u6d4b\u5230usb\u8bbe\u5907 " + UsbUtil.describe(device));
      }
    }
    // open the first supported device only
    for (String key : keys) {
      UsbDevice device = deviceList.get(key);
      if (device != null && UsbUtil.isSupported(device)) {
        UsbDeviceManager.open(device, 11);
        break;
      }
    }
  }

  /**
   * Scans every recorded device event in order and returns 1 when none match. An event with device
   * 5 and type 3 returns 3 at once. Device 5 with type 5 sets 5 but keeps scanning. For device 0,
   * type 3 or 4 returns 5 at once, and any other type overwrites the code, so the last such event
   * wins.
   */
  public static int getDeviceStatus() {
    int code = 1;
    for (DeviceEvent deviceEvent : RamStatic.deviceEvents) {
      if (deviceEvent == null) {
        continue;
      }
      int curDevice = deviceEvent.getDevice();

      if (curDevice == 5) {
        if (deviceEvent.getType() == 3) {
          code = 3;
          break;
        }
        if (deviceEvent.getType() == 5) {
          code = 5;
        }
      }

      if (curDevice != 0) {
        continue;
      }

      int type = deviceEvent.getType();
      if (type == 3 || type == 4) {
        code = 5;
        break;
      } else {
        code = type;
      }
    }

    return code;
  }

    private void showOutBoundTypeDialog() {
        BaseDialogFragment dialog = new OutBoundTypeSelectDialog();
        dialog.show(this);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent intent) {
                // Defaults apply when extras are missing: last buy price and outbound type 0. The
                // supplier may be null.
                int priceType = intent.getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
                int outBoundType = intent.getIntExtra("outboundType", 0);
                SdkSupplier sdkSupplier = (SdkSupplier) intent.getSerializableExtra("supplier");

                Navigator.openOutbound(MainActivity.this.context, sdkSupplier, priceType, outBoundType);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

  private void exitApp() {
    // The session end flag is true only when the cashier has this auth and exit-session is
    // enabled.
    SessionManager.end(RamStatic.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && AppConfig.exitSessionEnabled);
    AppExitHelper.INSTANCE.exit(context);
    finish();
    RamStatic.mainRunning = false;
  }

  final void onPayCancelled(String msg) {
    // The flag is cleared so a new online payment can start.
    isOnlinePaying = false;
    hideLoading();
    showToast(msg);
    AppLogger.get().log(msg);
  }

  /**
   * @return -1 no verify, 0 password only, 1 sms only, 2 password and sms
   */
  private int getCustomerVerifyType() {
    SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
    boolean verifyConfigEnabled = ConfigUtil.isVerifyConfigEnabled();
    int type = 1;
    int needVerify;
    int needPassword;
    int needSms;
    if (verifyConfigEnabled) {
      if (StringUtils.isNotEmpty(customer.getPassword())) {
        // The password config, when present, overrides the user option. The card or input flag is
        // chosen by whether the customer came from a card.
        if (AppConfig.customerPasswordVerifyConfig != null) {
          if (RamStatic.customerFromCard
              ? AppConfig.customerPasswordVerifyConfig.getFromCard() != 1
              : AppConfig.customerPasswordVerifyConfig.getFromInput() != 1) {
            needVerify = 0;
            needPassword = 0;
          } else {
            needVerify = 1;
            needPassword = 1;
          }
        } else {
          SyncUserOption userOption = RamStatic.userOption;
          if (userOption == null || userOption.getCustomerPayAuth() != 1) {
            needVerify = 0;
            needPassword = 0;
          } else {
            needVerify = 1;
            needPassword = 1;
          }
        }
      } else {
        needVerify = 0;
        needPassword = 0;
      }
      if (AppConfig.customerSmsVerifyConfig == null
          || (RamStatic.customerFromCard
              ? AppConfig.customerSmsVerifyConfig.getFromCardSms() != 1
              : AppConfig.customerSmsVerifyConfig.getFromInputSms() != 1)) {
        needSms = 0;
      } else {
        needVerify = 1;
        needSms = 1;
      }
    } else {
      SyncUserOption userOption = RamStatic.userOption;
      if (userOption != null && userOption.getCustomerPayAuth() == 1 && StringUtils.isNotEmpty(customer.getPassword())) {
        needVerify = 1;
        needPassword = 1;
      } else {
        needVerify = 0;
        needPassword = 0;
      }
      // In this branch SMS is required only when both the input and the card SMS flags equal 1.
      CustomerConsumeSmsVerifyConfig smsConfig = AppConfig.customerSmsVerifyConfig;
      if (smsConfig == null || smsConfig.getFromInputSms() != 1 || AppConfig.customerSmsVerifyConfig.getFromCardSms() != 1) {
        needSms = 0;
      } else {
        needVerify = 1;
        needSms = 1;
      }
    }
    if (needVerify != 0) {
      if (needPassword != 0 && needSms != 0) {
        type = 2;
      } else if (needSms == 0) {
        type = 0;
      }
    } else {
      type = -1;
    }
    return type;
  }

  /**
   * Merging happens only when every hang receipt shares the first one's mark number, ignoring
   * case. One mismatch abandons the merge and opens the hang list instead. An empty list also
   * opens the hang list.
   */
  private void checkHangReceiptsMerge() {

    if (AppConfig.businessType == 7 && AppConfig.mergeHangEnabled && RamStatic.hangReceipts.size() > 0) {

      // 查看完成都是一个餐台才能合并
      final HangReceipt firstHangReceipt = RamStatic.hangReceipts.get(0);
      List<HangReceipt> handReceipts = new LinkedList<>();
      for (HangReceipt h : RamStatic.hangReceipts) {
        if (h.getMarkNO().equalsIgnoreCase(firstHangReceipt.getMarkNO())) {
          handReceipts.add(h);
        } else {
          handReceipts.clear();
          openHangGet();
          return;
        }
      }

      HangReceiptManager.merge(handReceipts);
      onHangTableReceiptLoaded();
    } else {
      openHangGet();
    }
  }

  private void saveHangWithMark(String markNo, String remark, SdkGuider guider) {
    // The guider is replaced only when one was chosen.
    if (guider != null) {
      RamStatic.currentSale.sellingData.guider = guider;
    }
    SellingManager sellingManager = RamStatic.currentSale;
    sellingManager.sellingData.markNo = markNo;
    SellingData sellingData = sellingManager.sellingData;
    sellingData.remark = remark;
    HangReceiptManager.save(markNo, sellingData, 0);
    // the cart is cleared once what was sold is hung (clearing empties the lines save reads),
    // and the screen redraws it as the clear does (SaleEvent type 1)
    CartOperations.clearCart();
    SaleEvent cleared = new SaleEvent();
    cleared.setType(1);
    BusProvider.getInstance().post(cleared);
  }

  /**
   * Customer coupons are applied before the guard, which may take over and continue through
   * runAfterBuild. With coupons and no pending check, the pay method page opens. Otherwise
   * payments are built, spread over the items and saved.
   */
  final void onPayOk() {
    AppLog.info("devll,  onpayOk!!!!!!!!!!!!!!!");
    // The payment went through: the next one notes the cart afresh (checkPreOnlinePay).
    preOnlinePayAmount = null;
    snapshotQty = null;

    couponList = cartData.customerCoupons;
    if (CollectionUtil.isNotEmpty(couponList)) {
      CouponHelper.apply(couponList, null);
    }

    if (CheckoutGuard.intercept(this, () -> runAfterBuild())) {
      return;
    }

    if (CollectionUtil.isNotEmpty(couponList) && !pendingCheck) {
      ClickUtil.hideKeyboard(contentLayout);
      openPayMethodPage();
    } else {
      List<SdkTicketPayment> payments = buildPaymentList();

      TicketPaymentUtil.fillPayments(cartData.salingPlus, payments);

      saveCheckoutOrder(payments);
    }
  }

  /**
   * In hang mode 0, an existing mark number, matched case-insensitively, is bound as the current
   * hang receipt and refreshed in the fragment rather than saved again. Other modes save and clear
   * the cart.
   */
  private void handleHangMark(String markNo, String mark, SdkGuider sdkGuider) {
    if (sdkGuider != null) {
      RamStatic.currentSale.sellingData.guider = sdkGuider;
    }

    if (AppConfig.hangMode == 0) {
      boolean existInList = false;
      for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
        if (hangReceipt.getMarkNO().equalsIgnoreCase(markNo)) {
          RamStatic.currentSale.hangReceipt = hangReceipt;
          existInList = true;
          break;
        }
      }

      if (existInList) {
        refreshHangMark(markNo, mark);
      } else {
        RamStatic.currentSale.sellingData.remark = mark;
        HangReceiptManager.save(markNo, RamStatic.currentSale.sellingData, 0);
        showToast(R.string.hang_myself_success);
        logPayStep(logTag + " hangReceipt");
      }
    } else {
      RamStatic.currentSale.sellingData.remark = mark;
      HangReceiptManager.save(markNo, RamStatic.currentSale.sellingData, 0);
      CartOperations.clearCart();
    }
  }

  /**
   * Total buy price is the sum of buy price times quantity. For example, 3.50 times 4 plus 1.20
   * times 10 gives 26.00. It is shown only with the auth; otherwise it is masked as "***".
   */
  private void showFlowInConfirm(final BigDecimal totalNum, final String transactionUid, final boolean needGoodIssue, final boolean warehouseRequire, final ArrayList<StockFlowsInItem> serials) {
    //获取总进价
    BigDecimal totalBuyPrice = BigDecimal.ZERO;
    for (Product p : RamStatic.currentSale.funProducts) {
      totalBuyPrice = totalBuyPrice.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
    }

    String tip;
    if (RamStatic.hasAuth(1376879633495704861L)) {
      tip = getString(R.string.flow_in_commit_affirm, "" + RamStatic.currentSale.funProducts.size(), NumberUtil2.formatQty(RamStatic.currentSale.getFunProductQty()), CurrencyConfig.symbol + NumberUtil2.formatMoney(totalBuyPrice));
    } else {
      tip = getString(R.string.flow_in_commit_affirm, "" + RamStatic.currentSale.funProducts.size(), NumberUtil2.formatQty(RamStatic.currentSale.getFunProductQty()), "***");
    }

    PopupFlowInConfirmFragment popupFlowInConfirmFragment = PopupFlowInConfirmFragment.newInstance(tip);
    MainActivity activity = this;
    popupFlowInConfirmFragment.setOnConfirmListener((confirm) -> activity.startFlowInWithConfirm(serials, warehouseRequire, transactionUid, totalNum, needGoodIssue, confirm));
    addFragment(popupFlowInConfirmFragment);
  }

  /**
   * Mode 9 (flow in): the listed products go in as a flow-in sheet, paid at their buy prices,
   * with the sale's remark, once the cashier confirms the totals (no purchase list to check, no
   * confirmation step in the cloud; the products' supplier data is updated).
   */
  private void submitOtherOrder() {
    BigDecimal totalBuyPrice = BigDecimal.ZERO;
    for (Product p : RamStatic.currentSale.funProducts) {
      totalBuyPrice = totalBuyPrice.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
    }
    showFlowInConfirm(totalBuyPrice, RamStatic.currentSale.sellingData.remark, true, false, new ArrayList<>());
  }

  private void postFlushDelay(int delay) {
    AppLog.info("checkFlushTime = " + delay);
    // Any pending flush is removed first, so at most one is queued on the layout.
    contentLayout.removeCallbacks(flushTask);
    contentLayout.postDelayed(flushTask, delay);
  }

  private void go2PayFragment() {
    AppLogger.get().log(logTag + "checkout go2PayFragment");
    showPayFragment(PayFragment.newInstance());
    ClickUtil.hideKeyboard(contentLayout);
    Tracker.get().put(11000004L, RamStatic.currentSale.sellingData.sdkCustomer);
    Tracker.get().send();
  }

  /**
   * The paying flag is set before the stock check and reset if the check reports an error. Stock
   * is checked only when the stock-below-zero option equals 1.
   */
  private void payWithStockCheck(final String source) {
    isOnlinePaying = true;

    SyncUserOption userOption = RamStatic.userOption;
    if (userOption != null && userOption.getStockBelowZero() == 1) {
      checkStockBeforePlaceOrder(new ResultCallback() {
        @Override
        public void error(String msg) {
          MainActivity.this.isOnlinePaying = false;
          WarningDialogFragment dialog = WarningDialogFragment.newInstance(msg);
          dialog.setSingleButton(true);
          dialog.show(MainActivity.this);
        }

        @Override
        public void success() {
          MainActivity.this.doPay(source);
        }
      }, false);
    } else {
      doPay(source);
    }
  }

  /**
   * With prepare, only the preparation step runs with the given callback. Otherwise the payment
   * starts. A waiting payment reports through OnlinePayCallback, while a payment that is not
   * waiting is finished here by clearing hang receipts and the sale.
   */
  private void commitOnlinePay(boolean prepare, ResultCallback callback) {
    if (prepare) {
      onlinePayment.prepare(callback);
    } else {
      onlinePayment.start();
      if (onlinePayment.isWaiting()) {
        MainActivity activity = this;
        // Posting to the view runs the UI work on the main thread.
        contentLayout.post(() -> activity.showWaitPayDialog());
        onlinePayment.setCallback(new ErrorCallback() {
          // With a loading dialog showing, the result goes out on the bus as a status for that
          // dialog. Without one, onLoadingEvent is called directly with a callback code instead.
          // The failure text depends on network connectivity.
          private void showPayFail() {
            LoadingEvent event = new LoadingEvent();
            event.setTag(MainActivity.this.logTag + "waitPay");
            if (MainActivity.this.loadingDialog != null) {
              event.setStatus(2);
              event.setMsg(ResourceHelper.getString(NetworkChecker.isOnline()
                  ? R.string.pay_fail
                  : R.string.net_error_warning));
              BusProvider.getInstance().post(event);
            } else {
              event.setCallBackCode(2);
              MainActivity.this.onLoadingEvent(event);
            }
          }

          private void showPaySuccess() {
            LoadingEvent event = new LoadingEvent();
            event.setTag(MainActivity.this.logTag + "waitPay");
            if (MainActivity.this.loadingDialog != null) {
              event.setStatus(1);
              event.setMsg(ResourceHelper.getString(R.string.pay_success));
              BusProvider.getInstance().post(event);
            } else {
              event.setCallBackCode(1);
              MainActivity.this.onLoadingEvent(event);
            }
          }

          @Override
          public void error(String msg) {
            MainActivity mainActivity = MainActivity.this;
            StatUtil.onResult("fail", "customer_ticket_commit", mainActivity.formatCodeForLog(mainActivity.onlinePayCode), msg);
            MainActivity.this.contentLayout.post(() -> showPayFail());
            MainActivity.this.isOnlinePaying = false;
            // Only failure drops the payment object; success keeps it.
            MainActivity.this.onlinePayment = null;
          }

          @Override
          public void success() {
            MainActivity.this.contentLayout.post(() -> showPaySuccess());
            MainActivity.this.isOnlinePaying = false;
          }
        });
      } else {
        HangReceiptManager.clear();
        resetSellState();
        isOnlinePaying = false;
        onlinePayment = null;
      }
    }
  }

  /**
   * Loads at most one order by number and does nothing when none is found.
   */
  private void deliverWebOrder(String orderNo, int deliverType) {
    List<ProductOrderAndItems> loadedOrderList = OrderDb.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
    if (CollectionUtil.isNotEmpty(loadedOrderList)) {
      ProductOrderAndItems order = loadedOrderList.get(0);
      if (AppConfig.deliverPackageInput) {
        PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.newInstance();
        fragment.setTotalQuantity(order.getTotalQuantity());
        fragment.setDeliverType(PosUtilKt.getLogisticsPlatformByType(deliverType));
        fragment.setCallback(new PopDeliverPackageFragment.Callback() {
          @Override
          public void onConfirm(BigDecimal packageNum, BigDecimal packageWeight, boolean needPackage) {
            // Only a package count above zero delivers. A fast repeated click is ignored so the
            // order is not delivered twice.
            if (packageNum.compareTo(NumberUtil2.ZERO) > 0) {
              if (ClickUtil.isFastClick()) {
                return;
              }
              AppLog.infoArgs("\u6253\u5305\u4fe1\u606f\uff1a\u6570\u91cf=", packageNum, "\uff0c\u91cd\u91cf=",
                  packageWeight, "\uff0c\u5e73\u53f0\u6253\u5305=", needPackage);
              order.setState(102);
              order.setCargoType(null);
              order.setCargoNum(packageNum);
              order.setCargoWeight(packageWeight);
              order.setIsNeedPackage(needPackage ? 1 : 0);
              ArrayList orders = new ArrayList<>(1);
              orders.add(order);
              WebOrderScanner.getInstance().enqueueOrders(orders);
            }
          }
        });
        addFragment(fragment);
      } else {
        order.setState(102);
        order.setCargoType(null);
        // Without package input, the whole order quantity counts as one cargo with zero weight and
        // no platform packaging.
        order.setCargoNum(order.getTotalQuantity());
        order.setCargoWeight(BigDecimal.ZERO);
        order.setIsNeedPackage(0);
        ArrayList<ProductOrderAndItems> orders = new ArrayList<>(1);
        orders.add(order);
        WebOrderScanner.getInstance().enqueueOrders(orders);
      }
    }
  }

  /**
   * A null mark number or "0" gets a freshly generated code.
   */
  private String getTicketCode() {
    String code = cartData.markNo;
    return code == null || code.equals("0") ? TicketCodes.generate() : cartData.markNo;
  }

  /**
   * Counts are refreshed before they are read. The web-order sound is gated by canPlaySound before
   * any pause. When flow-sync messages also arrived, the calling thread sleeps 3 s so the two
   * sounds follow each other.
   */
  private void playSyncSounds() {
    SyncManager.refreshCounts();
    int webCount = RamStatic.messageInfo.getMsgWebOrderCount();
    AppLog.debug("dev", "timerTask run + web count " + webCount);
    int syncCount = RamStatic.messageInfo.getMsgFlowSyncCount();
    AppLog.debug("dev", "timerTask run + flow  count " + syncCount);
    int selfServiceOrderCount = RamStatic.messageInfo.getmMsgSelfServiceOrderCount();

    if (syncCount > 0) {
      SoundPool pool = soundPool;
      if (pool != null && syncSoundEnabled) {
        pool.play(flowSyncSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        AppLog.info("checkSyncTask play");
        lastFlowSyncSoundTime = System.currentTimeMillis();
      }

      // Exact class comparison, so subclasses of these fragments are not refreshed. The views
      // are refreshed on the UI thread, as this runs on the check timer's thread.
      runOnUiThread(() -> {
        if (currentFragment.getClass() == MainSellFragment.class) {
          ((MainSellFragment) currentFragment).refreshFlowSync();
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
          ((MainSearchFragment) currentFragment).refreshCurrentMode();
        }
      });
    }

    if (webCount > 0 || selfServiceOrderCount > 0) {
      if (!AppSettings.isUseVoice()) {
        return;
      }

      if (syncCount > 0) {
        SystemClock.sleep(3000L);
      }

      SoundPool pool = soundPool;
      if (pool != null && webSoundEnabled) {
        pool.play(webOrderSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        lastWebOrderSoundTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * The loading dialog is dismissed before either callback. With caseForRetail set,
   * checkCaseProductForRetail may consume the error so the callback is not told of it.
   */
  private void checkStockBeforePlaceOrder(ErrorCallback callback, boolean caseForRetail) {
    AppLogger.get().log(logTag + "placeOrderCheckStock");

    showLoading(R.string.checking_stock);

    StockApi.check(this, RamStatic.currentSale.sellingData.salingPlus, new ResultCallback() {
      @Override
      public void success() {
        AppLogger.get().log(MainActivity.this.logTag + "checkout placeOrderCheckStock success");
        MainActivity.this.hideLoading();
        callback.success();
      }

      @Override
      public void error(String msg) {
        MainActivity.this.hideLoading();
        AppLogger.get().log(MainActivity.this.logTag + "checkout placeOrderCheckStock error:" + msg);
        if (caseForRetail && MainActivity.this.checkCaseProductForRetail(msg, callback)) {
          return;
        }

        callback.error(msg);
      }
    });
  }

  /**
   * Only these two fragment classes, matched exactly, receive the mark; any other fragment ignores
   * it.
   */
  private void refreshHangMark(String markNo, String remark) {
    if (currentFragment.getClass() == MainSellFragment.class) {
      ((MainSellFragment) currentFragment).applyHangMark(markNo, remark);
    } else if (currentFragment.getClass() == MainSearchFragment.class) {
      ((MainSearchFragment) currentFragment).applyHangMark(markNo, remark);
    }
  }

  /**
   * Stops the online payment when the cart quantity differs from the snapshot.
   */
  private boolean checkCartQtyUnchanged(String source) {
    if (snapshotQty == null) {
      return true;
    }
    BigDecimal currentQty = getCartTotalQty();
    if (snapshotQty.compareTo(currentQty) == 0) {
      return true;
    }
    AppLogger.get()
        .log(logTag,
            "\u626b\u7801\u652f\u4ed8\u8d2d\u7269\u8f66\u5546\u54c1\u603b\u6570\u91cf\u53d1\u751f\u53d8\u5316\uff0c\u7ec8\u6b62\u652f\u4ed8\uff1asource=",
            source, ", snapshotQty=", snapshotQty, ", currentQty=", currentQty, ", onlinePayAmount=", pendingPayAmount, ", onlinePayCode=", onlinePayCode,
            ", preTicketUid=", RamStatic.currentSale.externalOrderNo);
    hideLoading();
    resetPendingState(true);
    pendingPayMethod = null;
    pendingPayAmount = null;
    onlinePayBalance = null;
    showToast(R.string.online_pay_cart_qty_changed_tip);
    return false;
  }

  /**
   * Null products and null quantities are skipped. An empty or null list gives zero.
   */
  private BigDecimal getCartTotalQty() {
    BigDecimal total = BigDecimal.ZERO;
    List<Product> products = RamStatic.currentSale.sellingData.salingPlus;
    if (CollectionUtil.isEmpty(products)) {
      return total;
    }
    for (Product product : products) {
      if (product != null && product.getQty() != null) {
        total = total.add(product.getQty());
      }
    }
    return total;
  }

  private void showHangMarkInput() {
    HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstance("", "", 1);
    fragment.setCallback(new HangMarkNoInputFragment.Callback() {
      @Override
      public void onInput(String markNo, String remark, SdkGuider guider) {
        // The mark is stored on the selling data before the input closes, so the checkout that
        // follows sees it.
        SellingData sellingData = RamStatic.currentSale.sellingData;
        sellingData.markNo = markNo;
        sellingData.remark = remark;
        MainActivity.this.onBackPressed();
        if (AppConfig.directCheckoutAfterMark) {
          MainActivity.this.go2Pay();
        } else {
          MainActivity.this.openPayMethodPage();
        }
      }
    });
    addFragment(fragment);
  }

  private void showCheckoutWarning(int warningRes) {
    // Each dialog outcome is recorded against the order type derived from the warning resource.
    final String orderType = getOrderTypeByResId(warningRes);
    StatUtil.onEvent(orderType, "show");
    WarningDialogFragment enPopupDialog = WarningDialogFragment.newInstance(warningRes);
    enPopupDialog.setConfirmText(getString(R.string.enter_checkout));
    enPopupDialog.setCallback(new BaseDialogFragment.DialogCallback() {
      @Override
      public void onConfirm(Intent intent) {
        StatUtil.onEvent(orderType, "enter_checkout");
        MainActivity.this.checkout();
      }

      @Override
      public void onClose() {
        StatUtil.onEvent(orderType, "close");
      }

      @Override
      public void onCancel() {
        StatUtil.onEvent(orderType, "cancel");
      }
    });
    enPopupDialog.show(this);
  }

    /**
     * Both branches run the same start sequence. New order numbers are generated before the pay
     * code and before startOnlinePay, so every attempt gets fresh identifiers. Only the
     * no-permission path asks for cashier verification first.
     */
    private void checkSaleAuth() {
        if (RamStatic.hasCheckoutAuth()) {
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();
            RamStatic.currentSale.pendingTicketUid = NumberUtil2.generateUid();
            externalPayCode = TicketCodes.generate(false, null, null);
            PaymentHelper.recordScanType(mapPayCode(onlinePayCode));
            startOnlinePay(true);
            EventTracker.getInstance().track(11000001L, RamStatic.currentSale.sellingData.sdkCustomer);
        } else {
            clearFocus();
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();
                    RamStatic.currentSale.pendingTicketUid = NumberUtil2.generateUid();
                    externalPayCode = TicketCodes.generate(false, null, null);
                    PaymentHelper.recordScanType(mapPayCode(onlinePayCode));
                    startOnlinePay(true);
                    EventTracker.getInstance().track(11000001L, RamStatic.currentSale.sellingData.sdkCustomer);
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
        if (RamStatic.currentSale.getAmountAfterOffset().compareTo(BigDecimal.ZERO) > 0) {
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
    public static boolean isLandiDevice() {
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
            showToast(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }
        if (!CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.resultPlus)) {
            clearScannerBuffer();
            SellingManager.clearRemarkLines();
            RamStatic.currentSale.cancelDelay();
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
        String channel = RamStatic.getPayCodeType(normalized);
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
        if (cartData.sdkCustomer == null || !SubsidyConfig.getInstance().isEnabled()) {
            callback.onSubsidyLoaded(null);
            return;
        }
        showLoading(getString(R.string.calculating_subsidies));
        CustomerApi.calculateSubsidy(cartData.sdkCustomer, callback);
    }

    /**
     * Does nothing without a current ticket. Input is limited to 16 characters. The default reason
     * and hint are set only for return-out tickets, meaning a non-zero flag.
     */
    private void showFlowOutDialog() {
        if (RamStatic.flowOutStore == null) {
            return;
        }
        PopupRemark remark = PopupRemark.newInstance("", getString(R.string.flow_out_commit), getString(R.string.flow_out_direct));
        remark.setMaxLength(16);
        if (RamStatic.flowOutStore.getIsReturnOut().intValue() != 0) {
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
        List<UnusedCouponItem> unused = dataSyncHelper.couponChecker.findUnusedCoupons();
        String warning = dataSyncHelper.couponChecker.buildUnusedWarning(unused);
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
            SdkCustomerPayMethod method = RamStatic.findCustomerPayMethod(2);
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
                    if (cn.valririo.www.util.VersionUpdateChecker.compareVersions(upgrade.getEdition(), cn.valririo.www.util.ClickUtil.getVersionName()) > 0 && upgrade.getExpiredDateTime().compareTo(DateUtil.now()) > 0) {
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
                            fragment.show(activity);
                            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent data) {
                                    showToast(R.string.app_updating);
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
        SellingManager sellingManager = RamStatic.currentSale;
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

    /** The pay screen opens over the home; the sell screen keeps it as its checkout (isSellFragmentBusy). */
    private void showPayFragment(PayFragment fragment) {
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).checkoutFragment = fragment;
        }
        addFragment(fragment);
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

    {
        authCodeMode = false;
        selectedIndex = -1;
        multiCodeCustomer = null;
        retryCount = 0;
        alipayChecking = false;
        lastQueryNumber = null;
        alipayChecked = false;
        cartManager = TicketStore.getInstance();
        inputBuffer = "";
        currentPluginPackage = null;
    }

    /**
     * A line that the AI scale recognised waits for the cashier to replace it; checkout waits for
     * it. The program has no AI replacement step yet, so the flag stays off.
     */
    private boolean isAiReplacePending() {
        return aiReplacePending;
    }

    /**
     * The input left over when checkout starts is settled: a half-read scan and the remark lines
     * of a split scan are dropped, as before an online pay.
     */
    private void prepareCheckout() {
        clearScannerBuffer();
        SellingManager.clearRemarkLines();
    }

    /**
     * Dispatches the cart by AppConfig.fun and then by sale mode. A pending AI replacement blocks
     * everything. A cart counts as non-empty if either sellingData.salingPlus or funProducts has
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
        if (RamStatic.currentSale.sellingData.salingPlus.size() > 0 || RamStatic.currentSale.funProducts.size() > 0) {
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

                if (!NetworkChecker.isOnline()) {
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
                    if (!AppConfig.hysOfflinePay && RamStatic.getSelfServicePayments().size() == 0) {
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
                    if (RamStatic.getSelfServicePayments().size() == 0 && !AppConfig.hysOfflinePay && !"landiERP".equals(AppConfig.company)) {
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
                        if (NetworkChecker.isOnline()) {
                            AppLog.i("YYYYYY FUN_BYS ");
                            showLoading(cn.valririo.www.valririo_pos_android_new.sorting.R.string.bys_sending);
                            HangReceiptManager.save("" + new DecimalFormat("000").format(RamStatic.serialNumber), RamStatic.currentSale.sellingData, 0);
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
                            // Only sellingData.salingPlus is checked here, not funProducts.
                            if (sale.sellingData.salingPlus.size() == 0) {
                                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.no_hang_add_product);
                                return;
                            }

                            addToHost();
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
                            addFragment(fragment);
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
                                            fragment.show(MainActivity.this);
                                        }
                                    });
                                    fragment.show(this);
                                } else {
                                    submitCheck();
                                }
                            }

                            return;
                        }

                        if (saleMode == 4) {
                            // Any product whose serial numbers do not match its quantity blocks
                            // submission. Only the first one found is named.
                            Product product = SellingManager.findSerialProduct();
                            if (product != null) {
                                WarningDialogFragment fragment = WarningDialogFragment.newInstance(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_sn_qty_error, product.getSdkProduct().getName()));
                                fragment.show(this);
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
                                        showFlowOutDialog();
                                    }
                                });
                                fragment.show(this);
                                return;
                            }

                            showFlowOutDialog();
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
                    if (!sale.isRefunding && !RamStatic.hasCheckoutAuth()) {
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
                        fragment.show(this);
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
        CurrentPriceDao.getInstance().clear();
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
                    fragment.show(activity);
                }
            } else if (type == 2) {
                if (RamStatic.hasAuth(1618890091548638272L)) {
                    submitDiscard(code, type, RamStatic.cashierData.getLoginCashier().getUid(), userId);
                } else {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1618890091548638272L);
                    fragment.setAuthCallback(new AuthCashierCallbackAlt(this, code, type, userId));
                    fragment.show(activity);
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
        SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
        BigDecimal balance = customer.getMoney();
        if (balance.compareTo(amountDue) >= 0) {
            pendingPayAmount = amountDue;
            amountDue = BigDecimal.ZERO;
        } else {
            pendingPayAmount = balance;
            amountDue = amountDue.subtract(balance);
        }

        int checkPasswordType = getCustomerVerifyType();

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
        if (!NetworkChecker.isOnline()) {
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
            event.setTicketUid(String.valueOf(RamStatic.currentSale.externalOrderNo));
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
                openSupplierFlow();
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
        List<AliPayProductItem> productItems = PayUtils.toAliPayItems(cartData.salingPlus);

        String jobNumber = null;
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            jobNumber = RamStatic.cashierData.getLoginCashier().getJobNumber();
        }

        PaymentPayRequest request = new PaymentPayRequest(onlinePayCode, pendingPayMethod, String.valueOf(RamStatic.currentSale.externalOrderNo), amountDue, productItems, jobNumber);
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
            fragment.show(this);
        }
    }

    // Submits the cart's stocktake (sale mode 3); a zero check first asks whether the stock of the
    // products not counted goes to zero (showZeroWarning).
    private void submitCheck() {
        if (RamStatic.currentSale.isZeroCheck) {
            showZeroWarning();
        } else if (ConfigUtil.isDirectCheckSubmit() || ConfigUtil.isDirectCheckStore()) {
            submitTakingStock();
        } else {
            buildStockTaking(RamStatic.currentSale.funProducts, false, false, null, false, null);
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
        warning.show(this);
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
        if (hasPendingPayment()) {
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
                    currentCustomer = customer;
                    sale.sellingData.sdkCustomer = customer;
                    sale.applyCurrentCustomerDiscount();

                    CustomerEvent event = new CustomerEvent();
                    event.setType(0);
                    BusProvider.getInstance().post(event);
                    hideLoading();

                    // Returns with loading shown and the busy flag still set. The flow continues
                    // when the tagged response arrives.
                    if (AppConfig.loadCustomerAttachedInfo) {
                        showLoading();
                        // the one customer request its answer waits for (pendingCustomerRequests)
                        pendingCustomerRequests = new AtomicInteger(1);
                        CustomerApi.loadCustomerInfo(tagPrefix, customer.getUid(), true);
                        addRequestTag(tagPrefix + "customerAttachedInfo");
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

    /**
     * Queues a customer query by number under a request tag built from the activity tag, registers
     * that tag, and shows loading. The number being reloaded is kept in lastQueryNumber, which the
     * reply's customers are matched on.
     */
    public void reloadCustomer(String number) {
        String url = ApiUrls.url(ApiUrls.baseUrl, "pos/v1/customer/queryCustomerPage");
        Map params = new HashMap<>(ApiUrls.commonParams);
        params.put("number", number);
        String tag = this.tag;
        Class type = SdkCustomerSearch.class;
        String requestTag = tag + "customer-reload";
        ApiRequest request = new ApiRequest<>(url, params, type, requestTag);
        ManagerApp.getRequestQueue().add(request);
        lastQueryNumber = number;
        addRequestTag(requestTag);
        showLoading();
    }

    public void go2FlowInput(Product product, int position) {
        AppLogger.i("XXX go2FlowInput");
        // The exact class is compared, so a subclass of PopFlowInputFragment does not block a
        // second open.
        if (currentFragment.getClass() == PopFlowInputFragment.class) {
            return;
        }
        if (RamStatic.currentSale.saleMode == 9 && ConfigUtil.isDirectStore() && product.getSdkProduct().isWeighting()) {
            addFragment(PopFlowInMultiInputFragment.Companion.newInstance(product, position));
        } else if (!ConfigUtil.isDirectStore() && !ConfigUtil.isJoinStore() || AppConfig.flowInSkipTargetCheck
                || RamStatic.currentSale.saleMode != 4) {
            addFragment(PopFlowInputFragment.newInstance(product, position));
        } else {
            String url = ApiUrls.url(ApiUrls.baseUrl, "pos/v1/stockflow/queryProductStateInTargetStore");
            Map params = new HashMap<>(ApiUrls.commonParams);
            ArrayList productUids = new ArrayList<>();
            productUids.add(Long.valueOf(product.getSdkProduct().getUid()));
            // The target is the account's userId, falling back to the account id when userId is 0.
            params.put("targetUserId", RamStatic.loginAccount.getUserId() != 0L ? RamStatic.loginAccount.getUserId() : RamStatic.loginAccount.getId());
            params.put("productUids", productUids);
            ApiRequest request = new ApiRequest<>(url, params, null, "pos/v1/stockflow/queryProductStateInTargetStore");
            ManagerApp.getRequestQueue().add(request);
            MainActivity activity = this;
            request.setSuccessListener((Response.Listener<ApiRespondData>) data -> activity.onProductAccessChecked(product, position, data))
                    .setErrorListener(error -> handleVolleyError(error));
        }
    }

    public boolean handleDeviceEvent(DeviceEvent event) {
        if (event.getDevice() == 0 && event.getType() == 10) {
            if (event.getDevice() == 0 && event.getType() == 10) {
                // With a built-in printer present, no USB printer prompt is shown and the event is
                // reported as unhandled.
                if (PrinterManager.getInstance() != null && PrinterManager.getInstance().getBuiltInPrinter() != null) {
                    OperationLogger.getInstance()
                            .log("\u6709\u5185\u7f6e\u6253\u5370\u673a\u5c31\u4e0d\u5f39\u7a97\u6253\u5370\u673a\u9009\u62e9\u4e86");
                    return false;
                }
                AppLogger.i("usbusb TYPE_ADD");
                // true is returned for this event type even when the activity is not showing or
                // the USB dialog is disabled, so the event counts as handled without any prompt.
                if (isForeground() && usbDialogEnabled) {
                    AppLogger.i("usbusb TYPE_ADD");
                    Intent data = event.getData();
                    if (data != null) {
                        UsbDevice usbDevice = (UsbDevice) data.getParcelableExtra("myUsbDevice");
                        if (usbDevice != null) {
                            UsbPermissionHelper.requestPermission(this, usbDevice,
                                    new Function2<UsbDevice, SdkUsbInfo, Unit>() {
                                @Override
                                public Unit invoke(UsbDevice device, SdkUsbInfo info) {
                                    AppLogger.i("usbusb added");
                                    List<SdkUsbInfo> usbInfos = RamStatic.usbInfos;
                                    // The device is recorded only when permission produced both
                                    // the device and its info.
                                    if (usbInfos != null && device != null && info != null) {
                                        usbInfos.add(info);
                                        UsbDeviceManager.addDevice(device);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        } else {
            List<DeviceEvent> deviceEvents = RamStatic.deviceEvents;
            // indexOf relies on DeviceEvent.equals. A known event is replaced only when its type
            // changed, otherwise the stored one is kept.
            int index = deviceEvents.indexOf(event);
            if (index > -1) {
                DeviceEvent storedEvent = deviceEvents.get(index);
                if (event.getType() != storedEvent.getType()) {
                    deviceEvents.set(index, event);
                }
            } else {
                deviceEvents.add(event);
            }
            // Removal of a device that ScaleHelper recognises as a scale also triggers
            // onUsbDeviceRemoved, after the event has been stored.
            if (event.getDevice() == 20 && event.getType() == 11 && event.getUsbDevice() != null
                    && ScaleHelper.isScale(event.getUsbDevice())) {
                onUsbDeviceRemoved();
            }
        }
        return false;
    }

    public void go2FlowSyncList(boolean fromHistory) {
        Intent intent = new Intent(this, FlowSyncListActivity.class);
        // Both extras are set: TYPE as 1 or 0, and KEY_FROM_FLOW_IN_HISTORY as the same flag.
        intent.putExtra("TYPE", fromHistory ? 1 : 0);
        intent.putExtra("KEY_FROM_FLOW_IN_HISTORY", fromHistory);
        startActivity(intent);
    }

    /**
     * Does nothing while SellingManager is calculating, leaving the buffer unprocessed. Otherwise
     * the scanner runnable runs after 60 ms.
     */
    public void delayKeywordSearch() {
        // Skip scheduling while the selling data is still being calculated
        if (!SellingManager.delayRecalculating) {
            // The post time and source are recorded for the scan trace.
            scanPostTime = SystemClock.uptimeMillis();
            scanPostSource = "delayKeywordSearch";
            TraceLogger.log(tag, "scanTrace postScannerRunnable source=", "delayKeywordSearch", ", delayMs=60", ", waitSize=",
                    SellingManager.waitKeywordQueue.size(), ", waitPeek=", SellingManager.waitKeywordQueue.peek(), ", buffer=", scanBuffer.toString());
            // postDelayed does not replace an earlier post of the same runnable, so each call can
            // queue one more run.
            scanHandler.postDelayed(scannerRunnable, 60L);
        } else {
            TraceLogger.log(tag, "scanTrace skipPostScannerRunnable becauseCalculating waitSize=", SellingManager.waitKeywordQueue.size(), ", buffer=",
                    scanBuffer.toString());
        }
    }

    public void go2HangGet() {
        if (RamStatic.restaurantAreas.size() > 0) {
            // With exactly one table holding exactly one hang receipt, that receipt is loaded
            // straight away instead of opening the table picker.
            if (AppConfig.industry == 7 && AppConfig.autoOpenSingleHang) {
                Map<Long, List<Long>> tableReceiptUids = RamStatic.tableHangReceiptUids;
                if (tableReceiptUids != null && tableReceiptUids.size() == 1) {
                    Map<Long, List<Long>> singleTableUids = RamStatic.tableHangReceiptUids;
                    if (singleTableUids.get(singleTableUids.keySet().iterator().next()).size() == 1) {
                        if (!RamStatic.needAuth(1721804323489124745L)) {
                            Map<Long, List<Long>> receiptUids = RamStatic.tableHangReceiptUids;
                            List<Long> uids = receiptUids.get(receiptUids.keySet().iterator().next());
                            HangReceiptManager.loadHangReceipt(RamStatic.hangReceiptMap.get(uids.get(0)));
                            onHangTableReceiptLoaded();
                            return;
                        }
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(1721804323489124745L);
                        fragment.setOnAuthListener(new AuthDialogFragment.OnAuthListener() {
                            @Override
                            public void onPass(SdkCashier cashier) {
                                // The single table and receipt are read again when auth passes,
                                // not captured when the dialog opened.
                                Map<Long, List<Long>> receiptUids = RamStatic.tableHangReceiptUids;
                                List<Long> uids = receiptUids.get(receiptUids.keySet().iterator().next());
                                HangReceiptManager.loadHangReceipt(RamStatic.hangReceiptMap.get(uids.get(0)));
                                MainActivity.this.onHangTableReceiptLoaded();
                            }

                            @Override
                            public void onCancel() {}
                        });
                        fragment.show(baseActivity);
                        return;
                    }
                }
            }
            startActivityForResult(new Intent(this, HangTableGetActivity.class), 12352);
        } else {
            // With no restaurant areas, industry 7 stops with a toast when there are no hang
            // receipts at all.
            if (AppConfig.industry == 7 && CollectionUtil.isEmpty(RamStatic.hangReceipts)) {
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.no_hang_receipt);
                return;
            }
            if (!RamStatic.needAuth(1721804323489124745L)) {
                showHangReceiptList();
            } else {
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(1721804323489124745L);
                fragment.setOnAuthListener(new AuthDialogFragment.OnAuthListener() {
                    @Override
                    public void onPass(SdkCashier cashier) {
                        MainActivity.this.showHangReceiptList();
                    }

                    @Override
                    public void onCancel() {}
                });
                fragment.show(baseActivity);
            }
        }
    }

    /** A hang page settled a hung sale's invoice (9869): the hang count and the home's lists are shown again. */
    private void handleInvoiceResult() {
        if (hangManager != null) {
            hangManager.refresh();
        }
        onSearchTextChanged(logTag + " invoice");
    }

    public void handleHangReceipts() {
        List<HangReceipt> hangReceipts = RamStatic.currentSale.hangReceipts;
        if (hangReceipts != null && hangReceipts.size() != 0) {
            // The customer already on the selling data is pushed to the visible fragment before
            // the receipts are merged. Only these three exact fragment classes are updated, not
            // subclasses.
            if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).setCustomer(RamStatic.currentSale.sellingData.sdkCustomer);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).setCustomer(RamStatic.currentSale.sellingData.sdkCustomer);
                } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                    ((MainKeyScaleFragment) currentFragment).setCustomer(RamStatic.currentSale.sellingData.sdkCustomer);
                }
            }
            AppLogger.i("XXXXXX handleHangReceipts");
            RamStatic.currentSale.isHangReceipt = true;
            List products = new ArrayList<>();
            List<SdkRestaurantTable> tables = new ArrayList<>();
            BigDecimal amount = BigDecimal.ZERO;
            RamStatic.currentSale.sellingData.extraData = new ArrayList<>(8);
            Iterator<HangReceipt> iterator = RamStatic.currentSale.hangReceipts.iterator();
            BigDecimal totalQty = amount;
            long lastSameId = 0L;
            SdkCustomer customer = null;
            int peopleCnt = 0;
            String latestDatetime = null;
            int customerConflict = 0;
            while (iterator.hasNext()) {
                HangReceipt receipt = iterator.next();
                for (Product product : receipt.getProducts()) {
                    // Both hang uids are cleared on the source product before it is copied, so
                    // neither the copies nor the merged lines refer back to a hang item or
                    // receipt.
                    product.setHangItemUid(0L);
                    product.setHangReceiptUid(0L);
                    // totalQty counts every product's qty whether it was merged or not, so it
                    // equals the sum of the merged lines.
                    totalQty = totalQty.add(product.getQty());
                    // With merging on, a product equal to one already collected adds its qty to
                    // that copy instead of adding a new line. Receipts holding 2 and 3 of an equal
                    // product give one line of 5.
                    if (AppConfig.mergeHangProducts) {
                        // Merge into an equal product already collected, if any
                        int index = 0;
                        while (true) {
                            if (index >= products.size()) {
                                index = -1;
                                break;
                            }
                            if (((Product) products.get(index)).isHangMergeEquals(product)) {
                                break;
                            }
                            index++;
                        }
                        if (index != -1) {
                            Product mergedProduct = (Product) products.get(index);
                            mergedProduct.setQty(mergedProduct.getQty().add(product.getQty()));
                            continue;
                        }
                        // The collected entry is a deep copy, so merging into it later never
                        // changes the product held by the hang receipt.
                        products.add(product.deepCopy());
                        continue;
                    }
                    products.add(product.deepCopy());
                }
                if (receipt.getSdkRestaurantTables() != null) {
                    tables.addAll(receipt.getSdkRestaurantTables());
                }
                // Keep the customer only when all receipts share the same one
                if (customerConflict == 0 && receipt.getSdkCustomer() != null) {
                    if (customer == null) {
                        customer = receipt.getSdkCustomer();
                        if (latestDatetime == null) {
                            latestDatetime = receipt.getDatetime();
                        }
                    } else if (!customer.equals(receipt.getSdkCustomer())) {
                        customer = null;
                        latestDatetime = null;
                        customerConflict = 1;
                    } else if (latestDatetime.compareTo(receipt.getDatetime()) < 0) {
                        latestDatetime = receipt.getDatetime();
                    }
                }
                // People are summed only when sameId differs from the previous receipt's, so
                // consecutive receipts sharing a sameId count once. For sameIds 5, 5, 7 with cnt
                // 2, 2, 3 the total is 5. A first receipt whose sameId is 0 adds nothing, because
                // lastSameId also starts at 0.
                if (receipt.getSameId() != lastSameId) {
                    peopleCnt += receipt.getCnt();
                    lastSameId = receipt.getSameId();
                }
                amount = amount.add(receipt.getAmount());
                // Each receipt is released while it is still being iterated, after its products,
                // tables, customer and amount have been read.
                HangReceiptManager.releaseHangReceipt(receipt);
                SdkGuider sdkGuider = receipt.getSdkGuider();
                if (sdkGuider != null) {
                    // The guider from the last receipt that has one wins.
                    RamStatic.currentSale.sellingData.guider = sdkGuider;
                }
            }
            // A single receipt takes its one table's number, the combine label when it has several
            // tables, or its own markNO when it has none. Several receipts always get the combine
            // label.
            if (RamStatic.currentSale.hangReceipts.size() == 1) {
                if (CollectionUtil.isNotEmpty(tables)) {
                    if (tables.size() == 1) {
                        RamStatic.currentSale.sellingData.markNo = tables.get(0).getNumber();
                    } else {
                        RamStatic.currentSale.sellingData.markNo = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hang_table_combine);
                    }
                } else {
                    SellingManager selling = RamStatic.currentSale;
                    selling.sellingData.markNo = selling.hangReceipts.get(0).getMarkNO();
                }
            } else if (RamStatic.currentSale.hangReceipts.size() > 1) {
                RamStatic.currentSale.sellingData.markNo = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hang_table_combine);
            }
            SellingData data = RamStatic.currentSale.sellingData;
            data.qtySum = totalQty;
            data.amount = amount;
            data.salingPlus.clear();
            RamStatic.currentSale.sellingData.salingPlus.addAll(products);
            RamStatic.currentSale.sellingData.resultPlus.clear();
            RamStatic.currentSale.sellingData.resultPlus.addAll(products);
            if (customer != null) {
                RamStatic.currentSale.sellingData.sdkCustomer = customer;
            }
            SellingManager selling = RamStatic.currentSale;
            SellingData sellingData = selling.sellingData;
            sellingData.peopleCnt = peopleCnt;
            sellingData.tableInfo = tables;
            // The discount comes from the first receipt only.
            sellingData.discount = selling.hangReceipts.get(0).getDiscount();
            if (customer != null && latestDatetime != null) {
                long seconds = DateUtil.toSeconds(latestDatetime);
                // Customer data older than 6 hours is reloaded from the server
                if (System.currentTimeMillis() / 1000L - seconds > 21600L) {
                    reloadCustomer(customer.getNumber());
                } else {
                    ClientDisplayEvent event = new ClientDisplayEvent(1);
                    CDCustomer displayCustomer = new CDCustomer();
                    displayCustomer.setId(customer.getUid());
                    displayCustomer.setName(customer.getName());
                    displayCustomer.setMoney(customer.getMoney());
                    displayCustomer.setPoint(customer.getPoint());
                    displayCustomer.setNumber(customer.getNumber());
                    displayCustomer.setPhotoPath(customer.getPhotoPath());
                    if (customer.getSdkCustomerCategory() != null) {
                        displayCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                    }
                    event.setCDCustomer(displayCustomer);
                    BusProvider.getInstance().post(event);
                    ClientDisplayNotifier.post(event);
                }
            } else {
                ClientDisplayEvent event = new ClientDisplayEvent(1);
                event.setCDCustomer(null);
                BusProvider.getInstance().post(event);
                ClientDisplayNotifier.post(event);
            }
            // The notice and the recalculation run only when no single shared customer was found.
            if (customer == null) {
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.handle_hang_order);
                RamStatic.currentSale.recalculate();
            }
        }
    }

    public void addFocusedProduct() {
        if (ClickUtil.isFastClick("MainActivity.addFocusedProduct")) {
            return;
        }
        int position = getCurrentFragmentIndex();
        focusedPosition = position;
        if (position == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.not_select_product);
            return;
        }
        if (currentFragment instanceof MainSellFragment) {
            // Here the position indexes groupProducts. A position past its end is ignored
            // silently.
            if (position < RamStatic.currentSale.groupProducts.size()) {
                GroupProduct product = RamStatic.currentSale.groupProducts.get(focusedPosition);
                Product mainProduct = product.getMainProduct();
                if (mainProduct != null) {
                    SdkProduct sdkProduct = mainProduct.getSdkProduct();
                    // Weighed products cannot be incremented from the keyboard, so their qty stays
                    // as weighed.
                    if (sdkProduct.isWeighting()) {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.weight_product_cannot_modify_qty);
                        OperationLogger.getInstance().log(tag, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                        return;
                    }
                    // Stock is checked against the product's minimum sell qty, not against the
                    // single unit being added.
                    if (!RamStatic.currentSale.checkSdkProductStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                        ManagerApp.getInstance().showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.stock_not_enough);
                        return;
                    }
                    BigDecimal qty = mainProduct.getQty();
                    mainProduct.setQty(mainProduct.getQty().add(BigDecimal.ONE));
                    OperationLogger.getInstance()
                            .log(tag,
                            "\u5feb\u6377\u952e\u589e\u52a0\u5546\u54c1\u6570\u91cf addFocusedProduct MainSellFragment\uff1a",
                            ProductLogFormatter.format(mainProduct), ", position=", focusedPosition, ", oldQty=", qty, ", newQty=", mainProduct.getQty(),
                            ", keySource=keyboard");
                    RamStatic.currentSale.replaceProductAt(mainProduct, focusedPosition);
                } else {
                    OperationLogger.getInstance()
                            .log(tag,
                            "\u5feb\u6377\u952e\u589e\u52a0\u5957\u9910/\u7ec4\u5408\u5546\u54c1 addFocusedProduct MainSellFragment\uff1aposition=",
                            focusedPosition, ", groupName=", product.getGroupName(), ", groupQty=", product.getGroupQty(),
                            ", keySource=keyboard");
                    // A group without a main product is added again as a whole, from its group
                    // products.
                    RamStatic.currentSale.addProducts(product.getGroupProducts());
                }
            }
        } else {
            // Here the position indexes sellingData.salingPlus instead of groupProducts.
            BigDecimal qty = RamStatic.currentSale.sellingData.salingPlus.get(focusedPosition).getQty();
            // The increment happens only while the current qty is below MAX_QTY. At it the
            // key does nothing and shows no message.
            if (qty.compareTo(NumberUtil.MAX_QTY) < 0) {
                Product product = RamStatic.currentSale.sellingData.salingPlus.get(focusedPosition);
                SdkProduct sdkProduct = product.getSdkProduct();
                if (sdkProduct.isWeighting()) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.weight_product_cannot_modify_qty);
                    OperationLogger.getInstance().log(tag, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                    return;
                }
                if (!RamStatic.currentSale.checkSdkProductStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                    ManagerApp.getInstance().showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.stock_not_enough);
                    return;
                }
                BigDecimal oldQty = product.getQty();
                product.setQty(qty.add(BigDecimal.ONE));
                OperationLogger.getInstance()
                        .log(tag,
                        "\u5feb\u6377\u952e\u589e\u52a0\u5546\u54c1\u6570\u91cf addFocusedProduct MainSearchFragment\uff1a",
                        ProductLogFormatter.format(product), ", position=", focusedPosition, ", oldQty=", oldQty, ", newQty=", product.getQty(),
                        ", keySource=keyboard");
                RamStatic.currentSale.replaceProduct(product, focusedPosition, true, true);
            }
        }
    }

    /**
     * The keyboard's minus key: one less of the focused line (the sell screen's group line, the
     * other screens' sale line). A weighed product keeps its weight, a combo group changes only as
     * a whole, and a line does not go below one; the delete key removes it.
     */
    public void decreaseFocusedQty() {
        if (ClickUtil.isFastClick("MainActivity.decreaseFocusedQty")) {
            return;
        }
        int position = getCurrentFragmentIndex();
        focusedPosition = position;
        if (position == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.not_select_product);
            return;
        }
        boolean sellScreen = currentFragment instanceof MainSellFragment;
        Product product;
        if (sellScreen) {
            if (position >= RamStatic.currentSale.groupProducts.size()) {
                return;
            }
            product = RamStatic.currentSale.groupProducts.get(position).getMainProduct();
        } else {
            if (position >= RamStatic.currentSale.sellingData.salingPlus.size()) {
                return;
            }
            product = RamStatic.currentSale.sellingData.salingPlus.get(position);
        }
        if (product == null || product.getQty().compareTo(BigDecimal.ONE) <= 0) {
            return;
        }
        if (product.getSdkProduct().isWeighting()) {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.weight_product_cannot_modify_qty);
            return;
        }
        BigDecimal oldQty = product.getQty();
        product.setQty(oldQty.subtract(BigDecimal.ONE));
        OperationLogger.getInstance().log(tag, "decreaseFocusedQty: ", ProductLogFormatter.format(product),
                ", position=", position, ", oldQty=", oldQty, ", newQty=", product.getQty(), ", keySource=keyboard");
        if (sellScreen) {
            RamStatic.currentSale.replaceProductAt(product, position);
        } else {
            RamStatic.currentSale.replaceProduct(product, position, true, true);
        }
    }

    /**
     * Posts the scanner runnable after 60 ms even while SellingManager is calculating.
     */
    public void delayKeywordSearchDirect() {
        scanPostTime = SystemClock.uptimeMillis();
        scanPostSource = "delayKeywordSearchDirect";
        TraceLogger.log(tag, "scanTrace postScannerRunnable source=", "delayKeywordSearchDirect", ", delayMs=60", ", waitSize=",
                SellingManager.waitKeywordQueue.size(), ", waitPeek=", SellingManager.waitKeywordQueue.peek(), ", buffer=", scanBuffer.toString());
        scanHandler.postDelayed(scannerRunnable, 60L);
    }

    /**
     * The order is on the host's hung receipt: that sale is done, so the cart is emptied and the
     * home sells again (mode 1), for the next guest. The reason is logged.
     */
    private void go2GuiderFragment(String reason) {
        AppLogger.getInstance().log(reason);
        CartOperations.clearCart();
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(1);
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(1);
        }
        RamStatic.currentSale.saleMode = 1;
    }

    public void addToHost() {
        boolean useTableCommit = AppConfig.useTableCommit;
        boolean printChecked = true;
        if (!useTableCommit) {
            int hangType = AppConfig.hangType;
            // Hang types 0 and 4 also print and move to the guider screen. Every other type only
            // adds to the hang receipt.
            if (hangType != 0 && hangType != 4) {
                SellingManager selling = RamStatic.currentSale;
                HangReceiptManager.addToHang(selling.hangReceipt, selling.sellingData);
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
            } else {
                SellingManager selling = RamStatic.currentSale;
                HangReceiptManager.addToHangAndPrint(selling.hangReceipt, selling.sellingData, true);
                go2GuiderFragment(tag + " go2GuiderFragment 111");
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
            }
            VallaDorSync.mergeHangReceipt(RamStatic.currentSale.hangReceipt);
            return;
        }
        List<SdkRestaurantTable> sdkRestaurantTables = RamStatic.currentSale.hangReceipt.getSdkRestaurantTables();
        String title;
        if (CollectionUtil.isNotEmpty(sdkRestaurantTables)) {
            // The title reads like "Hall -- A1,A2(VIP)": the first table's area, every table name
            // with the trailing comma removed, then the show name if there is one.
            StringBuilder builder = new StringBuilder(32);
            builder.append(sdkRestaurantTables.get(0).getRestaurantAreaName());
            builder.append(" -- ");
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                builder.append(table.getName());
                builder.append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            if (!TextUtils.isEmpty(RamStatic.currentSale.hangReceipt.getShowName())) {
                builder.append("(");
                builder.append(RamStatic.currentSale.hangReceipt.getShowName());
                builder.append(")");
            }
            title = builder.toString();
        } else {
            title = RamStatic.currentSale.hangReceipt.getMarkNO();
        }
        // 1 asks for a people count and 0 skips it.
        int peopleCntInput = !AppConfig.skipPeopleCnt ? 1 : 0;
        TableCommitInputFragment fragment = TableCommitInputFragment.newInstance(RamStatic.currentSale.hangReceipt.getCnt(), title, peopleCntInput);
        fragment.setCntRequired(false);
        fragment.setRemarkVisible(true);
        // Printing is pre-checked only when the receipt flag is 5.
        fragment.setPrintChecked(RamStatic.currentSale.hangReceipt.getFlag().intValue() != 5 ? false : printChecked);
        if (RamStatic.restaurantAreas.size() == 0) {
            fragment.setTableChangeable(false);
        }
        fragment.setOnCommitListener(new TableCommitInputFragment.OnCommitListener() {
            @Override
            public void onCommit(TableInputConfigVo vo) {
                RamStatic.currentSale.sellingData.remark = vo.getRemark();
                RamStatic.currentSale.sellingData.customName = vo.getName();
                RamStatic.currentSale.sellingData.guider = vo.getSdkGuider();
                // Each commit appends the chosen guider to every source product's guider list.
                // Products are left untouched when no guider was chosen.
                for (Product product : RamStatic.currentSale.sellingData.resultPlus) {
                    List<SdkGuider> sdkGuiders = product.getSdkGuiders();
                    if (sdkGuiders == null) {
                        sdkGuiders = new ArrayList<>();
                    }
                    if (vo.getSdkGuider() != null) {
                        sdkGuiders.add(vo.getSdkGuider());
                        product.setSdkGuiders(sdkGuiders);
                    }
                }
                int hangType = AppConfig.hangType;
                if (hangType != 0 && hangType != 4) {
                    SellingManager selling = RamStatic.currentSale;
                    HangReceiptManager.addToHang(selling.hangReceipt, selling.sellingData);
                    MainActivity.this.showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
                } else {
                    SellingManager selling = RamStatic.currentSale;
                    // For hang types 0 and 4, printing follows the choice made in the dialog.
                    HangReceiptManager.addToHangAndPrint(selling.hangReceipt, selling.sellingData, vo.isPrint());
                    MainActivity.this.showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
                }
                VallaDorSync.mergeHangReceipt(RamStatic.currentSale.hangReceipt);
                MainActivity.this.go2GuiderFragment(MainActivity.this.tag + " go2GuiderFragment 222");
            }
        });
        addFragment(fragment);
    }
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
            if (NetworkChecker.isOnline() && (cartManager.countBySentState(1) > 0
                    || cartManager.countBySentState(6) > 0
                    || cartManager.countReverseTickets() > 0)) {
                uploadTicket(handoverCashier);
            } else {
                showHandover(handoverCashier);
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
                    submitPrintJob();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752315528154852L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            submitPrintJob();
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
                showTakeOutOrder(null);
                break;
            case 6: {
                if (!NetworkChecker.isOnline()) {
                    showNetError();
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
                    applyModeWithAuth(false);
                }
                break;
            }
            case 7: {
                if (!NetworkChecker.isOnline()) {
                    showNetError();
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
                    applyModeWithAuth(true);
                }
                break;
            }
            case 8: {
                if (!NetworkChecker.isOnline()) {
                    showNetError();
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
                if (!NetworkChecker.isOnline()) {
                    showNetError();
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
                if (!NetworkChecker.isOnline()) {
                    showNetError();
                    return;
                }
                openAppointment();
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
                openTakeOutOrder();
                break;
            case 15:
                openShiftReport();
                break;
            case 16: {
                if (!NetworkChecker.isOnline()) {
                    showNetError();
                    return;
                }

                // A cashier who holds the flow-in right opens it himself. Otherwise it opens for
                // whoever authenticates.
                if (RamStatic.hasAuth(1393235742745002816L)) {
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
                openProductSearch();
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
                switchToTabSeven();
                break;
            case 23:
                showCashIncomeExpense();
                break;
            case 24:
                openMessageCenter();
                break;
            case 25:
                reportCustomerLost();
                break;
            case 26:
                //判断标签打印机是否已设置
                if (AppGlobals.printFormatHelper.hasDevice(PackageLabelJob.class, 0L)) {
                    openLabelPrintMenu();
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
                Boolean isTestEnv = BuildEnv.isTest;
                String yibaoHost = isTestEnv ? "http://test.example:8000" : "https://prod.example:8081";
                String requestURL = yibaoHost + "/mobile-shop/yb/#/index?token=";
                YidongToken param = new YidongToken();
                param.setYbNo(RamStatic.loginAccount.getAccount());
                // The token payload carries the account and the current time in milliseconds, so a
                // new token is built on every click.
                param.setT(System.currentTimeMillis() + "");
                String yibaoKey = isTestEnv ? "TEST_KEY" : "PROD_KEY";
                String encryptStr1 = PasswordUtils.encrypt(JsonUtil.getGson().toJson(param), yibaoKey);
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
                SdkCustomer existingCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
                if (existingCustomer != null) {
                    Navigator.showCustomerDetail(baseActivity, existingCustomer, 0, true);
                } else {
                    Navigator.searchCustomer(this, 5, customer -> openCustomerDetail(customer));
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
                // A cashier who holds the right starts the flow at once. Otherwise it waits for
                // the permission dialog.
                if (RamStatic.hasAuth(1818881192022051101L)) {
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
                if (RamStatic.hasAuth(1635845133418500281L)) {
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
                        // The screen takes the plan's settings whatever resultCode the fragment returns.
                        backFromSettingReInit();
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
        if (RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
            // Selected tables send the order through the table commit screen, and the hang
            // permission check does not apply there.
            if (RamStatic.selectedTables.size() > 0) {
                startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
            } else {
                // A false needAuth hangs the order at once. True requires the dialog first.
                if (!RamStatic.needAuth(1721804323489124745L)) {
                    goToHang();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialogFragment.setOnAuthListener(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authenticated) {
                            goToHang();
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
        if (cartData.salingPlus.isEmpty()) {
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
                amountDue = RamStatic.currentSale.getAmountAfterOffset();
                // Per-payment state from any earlier checkout is reset before onPayOk runs, so
                // stale amounts or subsidy data are not carried into this sale.
                pendingPayAmount = null;
                subsidyStatistics = null;
                changeAmount = BigDecimal.ZERO;
                // Each nextSerialNo call draws its own number, so the external order number and
                // the sale serial number are taken separately.
                dataSyncHelper.externalOrderNo = NumberUtil2.generateUid();
                RamStatic.currentSale.pendingTicketUid = NumberUtil2.generateUid();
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
     * A scanned code, looked up among the products first as the scan page does: a product's code,
     * or one that is no scale label (or mode 3/7/9 code), is the screen's own search, as typed.
     */
    private void handleBarcode(String barcode) {
        if (!RamStatic.currentSale.findProductsByBarcode(barcode, RamStatic.getSearchMode(1)).isEmpty() || !searchProductByCode(barcode)) {
            searchOnScreen(barcode);
        }
    }

    /**
     * 检查购物车中是否有次卡商品，没有会员时弹窗提示设置会员
     *
     * @return 有次卡商品且未设置会员时返回 true
     */
    public boolean checkPassProductPromotion() {
        boolean hasPassProduct = false;

        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
            for (int index = 0; index < RamStatic.currentSale.sellingData.salingPlus.size(); index++) {
                Product product = RamStatic.currentSale.sellingData.salingPlus.get(index);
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
            if (RamStatic.currentSale.sellingData.sdkCustomer != null) {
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
                    Navigator.openCustomerSearch(MainActivity.this, 1);
                }
            });

            warningDialogFragment.show(this);
        }

        // True means pass products exist and no customer was set, so the dialog is now showing.
        return hasPassProduct;
    }

    public void updateOrderState(final String orderNumber, final int newState) {
        // Only the first order with this number is loaded; if none exists, nothing is saved.
        List<ProductOrderAndItems> orders = OrderDb.getInstance().query("orderNo=?", new String[]{orderNumber}, 1);

        if (!CollectionUtil.isNotEmpty(orders)) {
            return;
        }

        ProductOrderAndItems order = orders.get(0);
        order.setState(newState);
        // The cargo type is cleared whenever the state is changed here.
        order.setCargoType(null);

        List<ProductOrderAndItems> orderList = new ArrayList<>(1);
        orderList.add(order);
        WebOrderScanner.getInstance().enqueueOrders(orderList);
    }

    public void showRemarkPopup(BaseFragment fragment, String remark, PopupRemark.RemarkCallback callback, int postProcessType) {
        PopupRemark popup = PopupRemark.newInstance(remark);
        popup.setMode(postProcessType);
        popup.setCallback(callback);
        addFragment(popup);
    }

    /**
     * Returns true only when the scan was consumed as an Alipay or WeChat pay code; false lets the
     * caller treat it as a product code. A payment already in progress never intercepts.
     */
    public boolean handlePayCode(String scanString) {
        if (RamStatic.currentSale.isPaying) {
            return false;
        }

        boolean intercepted = false;
        if (isFfwCode && AppConfig.scanPayCodeEnabled && RamStatic.currentSale.sellingData.resultPlus.size() > 0) {
            String paymentType = AppState.getPayCodeType(scanString);
            if ("alipay".equals(paymentType) || "wexin".equals(paymentType)) {
                if (!hasPendingPayment()) {
                    prepareAfterPay();
                    logPayStep("MainActivity.afterHandlePayCode");
                    doPay(scanString);
                    SellingManager.onPayCodeSent();
                    // The flag is cleared after one pay code is sent, so the next scan goes
                    // through normal handling until it is set again.
                    isFfwCode = false;
                    AppLogger.getInstance().log(logTag, "afterHandlePayCode scanString =" + scanString);
                    intercepted = true;
                }
            }
        }

        return intercepted;
    }

    public void setSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                updateSystemUi();
            }
        });
    }

    public void showClientHangAddLoading() {
        String loadingTag = this.logTag + "clientHangAdd";
        loadingDialog = LoadingDialog.create(loadingTag, ResourceHelper.getString(R.string.client_hang_adding));
        loadingDialog.show(this);
        // The tag lets the request's response close this loading dialog. Each call replaces the
        // loadingDialog field.
        addRequestTag(loadingTag);
    }

    public boolean searchProductByCode(String code) {
        // In these three modes the lookup is delegated and its result returned. Mode 7 adds the
        // single match directly; the others go through prepareAddProduct.
        if (RamStatic.currentSale.saleMode == 9
                || RamStatic.currentSale.saleMode == 3
                || RamStatic.currentSale.saleMode == 7) {
            return CodeSearchUtil.search(code, new CodeSearchUtil.SearchCallback(){

                @Override
                public void onSingleProduct(Product product) {
                    if (RamStatic.currentSale.saleMode == 7) {
                        addProductDirect(product, -1);
                    } else {
                        prepareAddProduct(product, true);
                    }
                }

                @Override
                public void onNone() {

                }

                @Override
                public void onMultiple(List<SdkProduct> products) {
                    showProductList(code, products);
                }
            });
        }

        List<SdkProduct> products = deviceHelper.findProducts(code);
        // No match returns false, so the caller can run its not-found handling.
        if (!CollectionUtil.isNotEmpty(products)) {
            return false;
        }

        if (products.size() == 1) {
            // A single match is built at the product's minimum sell quantity.
            Product product = new Product(products.get(0), products.get(0).getSellMiniQty());
            asyncSyncNegativeProductStock(product);
        }

        if (products.size() > 1) {
            showProductList(code, products);
        }

        // True for one match or several; several only open a chooser.
        return true;
    }

    public void resetProductFlow() {
        // The flow-in was sent: its draft table is emptied and its list cleared, so nothing of it
        // is offered again as unsaved.
        DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
        ProductFlowDao.getInstance().createTable();
        RamStatic.currentSale.funProducts.clear();

        // On KeyScale devices the mode goes back to 1 and the screen is left. Elsewhere only an
        // exact MainSellFragment is refreshed; subclasses are not.
        if (AppConfig.deviceType.equals("KeyScale")) {
            RamStatic.currentSale.saleMode = 1;
            onBackPressed();
        } else {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment mainSellFragment = (MainSellFragment) currentFragment;
                mainSellFragment.switchMode(1);
            }
        }
    }

    public void openSearchFragment() {
        MainSearchFragment fragment = MainSearchFragment.newInstance();
        addFragment(fragment);
    }

    public void submitStockFlow(boolean isSplit, SyncUser targetUser, String flowType, String remark, BigDecimal costMoney, long orderUid, Integer transferAddMode, boolean updateSupplerProduct, long userid, long remarksUid) {
        ArrayList<StockFlowsInItem> stockFlowsInItems = new ArrayList();
        Iterator<Product> iterator = RamStatic.currentSale.funProducts.iterator();
        while (iterator.hasNext()) {
            Product p = iterator.next();
            this.addFlowItem(stockFlowsInItems, p);
        }

        flowNote = remark;
        // Reset on every call, so orderNumber is sent only when mode 4 sets it below.
        flowSheetTitle = "";

        String tag;
        String url = ApiConfig.getUrl("auth/pad/stockflows/in/");

        Map<String, Object> postParams = new HashMap<>(ApiConfig.commonParams);
        postParams.put("confirmationRequired", isSplit);
        postParams.put("stockFlowsInItems", stockFlowsInItems);
        postParams.put("toSdkUser", targetUser);
        postParams.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        postParams.put("uid", orderUid);
        postParams.put("remarksOptionUserId", userid);
        postParams.put("remarksOptionUid", remarksUid);

        if (flowType.equalsIgnoreCase("flow-in")) {
            SdkUser sdkUser = RamStatic.sdkUser;
            if (sdkUser != null && sdkUser.getCompany() != null) {
                company = RamStatic.sdkUser.getCompany();
            }
            // The placeholder remark text is sent as an empty remark.
            boolean b = !this.getString(R.string.flow_in_add_remark).equals(remark);
            String flowinRemark = b ? remark : "";

            postParams.put("paid", costMoney);
            postParams.put("remark", flowinRemark);
            postParams.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
            // Inverted flag: 1 means supplier data must not be updated.
            postParams.put("noUpdateProductSupplier", !updateSupplerProduct ? 1 : 0);
            // Non-null uids are joined with '|' and the trailing separator is removed, so ["a",
            // null, "b"] becomes "a|b". If every entry is null, picFile is not sent.
            if (flowInUids != null && flowInUids.length > 0) {
                // picture file names joined with '|'
                StringBuilder uids = new StringBuilder(320);

                for (int i = 0; i < flowInUids.length; ++i) {
                    if (flowInUids[i] != null) {
                        uids.append(flowInUids[i] + '|');
                    }
                }

                if (uids.length() > 0) {
                    uids.deleteCharAt(uids.length() - 1);
                    postParams.put("picFile", uids.toString());
                }
            }
            tag = this.tagPrefix + "flow-in";
            loadingDialog = LoadingDialog.create(tag, ResourceHelper.getString(R.string.flow_in_going));
        } else {
            company = targetUser.getCompany();
            if (RamStatic.currentSale.saleMode == 4) {
                String t = NumberUtil2.newSerialNo();
                // The prefix follows transferTarget's return-out flag, not the one on targetUser.
                if (RamStatic.flowOutStore.getIsReturnOut() == 1) {
                    flowSheetTitle = "CR-" + t;
                } else {
                    flowSheetTitle = "TS-" + t;
                }
            }

            // Outgoing flows always report zero paid.
            postParams.put("paid", 0.0F);
            if (!TextUtils.isEmpty(remark)) {
                postParams.put("remark", remark);
            }
            if (transferAddMode != null) {
                postParams.put("transferAddMode", transferAddMode);
            }
            if (targetUser.getIsReturnOut() != null) {
                postParams.put("isReturnOut", targetUser.getIsReturnOut());
            }
            if (!TextUtils.isEmpty(flowSheetTitle)) {
                postParams.put("orderNumber", flowSheetTitle);
            }
            tag = this.tagPrefix + "flow-out";
            loadingDialog = LoadingDialog.create(tag, ResourceHelper.getString(R.string.flow_out_ing));
        }

        // The tag differs for flow-in and flow-out, so the response handler can tell them apart;
        // it is registered before the dialog shows.
        ApiRequest request = new ApiRequest(url, postParams, null, tag);
        ManagerApp.getInstance().add(request);
        addRequestTag(tag);
        loadingDialog.show(this);
    }

    public void openSellFragment() {
        MainSellFragment fragment = MainSellFragment.newInstance();
        addFragment(fragment);
    }

    public void openMessageCenter(int selected) {
        Intent i = new Intent(this, MessageCenterActivity.class);
        i.putExtra("msgType", selected);
        startActivityForResult(i, 1070);
    }

    /** Menu 18: the members' balance top-ups, in the back office's page. */
    private void openRecharge() {
        Navigator.openCloudPage(this, getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_recharge), "/ClientFrame/Customer/CustomerRecharge");
    }

    /**
     * The language picker (menu 19 with type 0; the first-language pop-up with type 1): the app's
     * languages by name, the current one (a name or code) checked. Type 0 makes the pick the first
     * language and shows the app in it; a caller of another type sets its own listener on the
     * picker returned.
     */
    public PopValueSelector showLanguageChooser(int type, String current) {
        String[] names = getResources().getStringArray(cn.valririo.www.valririo_pos_android_new.sorting.R.array.item_language);
        String[] codes = getResources().getStringArray(cn.valririo.www.valririo_pos_android_new.sorting.R.array.item_language_code);
        String code = LanguageSwitcher.codeOf(this, current != null ? current : AppSettings.getLocalLanguage());
        PopValueSelector selector = PopValueSelector.Companion.newInstance(type, names, java.util.Arrays.asList(codes).indexOf(code));
        selector.setTitle(cn.valririo.www.valririo_pos_android_new.sorting.R.string.language_select_title);
        if (type == 0) {
            selector.setOnValueSelectedListener(new PopValueSelector.OnValueSelectedListener() {
                @Override
                public void onValueSelected(int position, String value) {
                    AppSettings.setFirstLanguage(codes[position]);
                    AppConfig.firstLanguage = codes[position];
                    if (!LanguageSwitcher.isSameLanguage(MainActivity.this, codes[position], AppConfig.language)) {
                        LanguageSwitcher.restart(MainActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        selector.show(this);
        return selector;
    }

    /** Menu 21: the members' prepaid cards (issued, topped up, frozen), in the back office's page. */
    private void openCardManage() {
        Navigator.openCloudPage(this, getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_card_manage), "/ClientFrame/PrepaidCard/PrepaidCardManage");
    }

    // Menu 11: the price change is the sell screen's (checkLastAdjustPrice); from another page,
    // such as the search screen, the sell screen opens over it first.
    private void openPriceChange() {
        if (!(currentFragment instanceof MainSellFragment)) {
            openSellFragment();
            getSupportFragmentManager().executePendingTransactions();
        }
        checkLastAdjustPrice();
    }

    /**
     * Acts only on the sell screen. Any stored adjust history prompts whether to continue or reset
     * it; with no history, adjusting starts directly.
     */
    public void checkLastAdjustPrice() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }

        Cursor cursor = CurrentPriceDao.getInstance().queryAll();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.has_adjust_product_price_history);
                warningDialogFragment.setSingleButton(false);
                warningDialogFragment.setConfirmText(getString(R.string.continue_last_adjust));
                warningDialogFragment.setShowClose(false);
                warningDialogFragment.setBackCancelable(false);
                warningDialogFragment.setCancelText(getString(R.string.reset_last_adjust));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback(){

                    @Override
                    public void onConfirm() {
                        resetSellState();
                    }

                    @Override
                    public void onDismiss() {
                        resetSellState();
                    }

                    @Override
                    public void onExtra(Intent data) {
                        ((MainSellFragment) currentFragment).startAdjustPrice();
                    }
                });
                warningDialogFragment.show(this);

            } else {
                ((MainSellFragment) currentFragment).startAdjustPrice();
            }

            // The cursor is closed right after the dialog shows; the callbacks do not read it.
            cursor.close();
        }
    }

    /**
     * The returned value means the hang flow has started, not that it finished; true is also
     * returned while a remark or mark-number popup is still open.
     */
    public boolean goToHang() {
        if (!NetworkChecker.isOnline()) {
            showNetError();
            return false;
        }

        AppLogger.getInstance().log(this.logTag + "go2NetHang()");

        // In mode 6 the cart is submitted to the existing hangTarget, with an optional remark
        // asked for first.
        if (RamStatic.currentSale.saleMode == 6) {
            if (AppConfig.hangRemarkEnabled) {
                PopupRemark pr = PopupRemark.newInstance("");
                pr.setCallback(new PopupRemark.RemarkCallback(){

                    @Override
                    public void onRemark(String remarkContent) {
                        AppLogger.getInstance().log(logTag + "PopupRemark remark：" + remarkContent);
                        showClientHangAddLoading();
                        RamStatic.currentSale.sellingData.remark = remarkContent;
                        HangReceiptManager.addToHang(RamStatic.currentSale.hangReceipt, RamStatic.currentSale.sellingData);
                    }
                });
                addFragment(pr);
            } else {
                this.showClientHangAddLoading();
                HangReceiptManager.addToHang(RamStatic.currentSale.hangReceipt, RamStatic.currentSale.sellingData);
            }

        } else {
            // Once exchange items are in use, a cart holding either points-exchange discount
            // cannot be hung.
            if (RamStatic.currentSale.sellingData.exProductState == 1) {
                for (Product itProduct : RamStatic.currentSale.sellingData.resultPlus) {
                    if (itProduct.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT) || itProduct.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        showToast(R.string.hang_can_not_ex);
                        return false;
                    }
                }
            }

            List<SdkRestaurantArea> areas = RamStatic.restaurantAreas;
            if (areas != null && areas.size() > 0) {// 桌号挂单
                if (AppConfig.businessType == 3) {
                    hangManager.commitTableHang();
                } else {
                    Intent intent = new Intent(this, HangTableCommitActivity.class);
                    startActivityForResult(intent, 12353);
                }
            } else {// 非桌号挂单
                // With an automatic mark number the popup is skipped entirely.
                if (AppConfig.workMode == 0 && AppConfig.autoHangMarkNo) {
                    saveHangWithMark(HangMarkNoInputFragment.generateMarkNo(), null, null);
                    return true;
                }
                // The third argument is 1 when hang remarks are disabled and 0 otherwise.
                HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstance("", "", !AppConfig.hangRemarkEnabled ? 1 : 0, true);
                fragment.setCallback(new HangMarkNoInputFragment.HangCallback() {
                    @Override
                    public void onConfirm(String tableNo, String remark, SdkGuider guider) {
                        saveHangWithMark(tableNo, remark, guider);
                        onBackPressed();
                    }
                });
                addFragment(fragment);
            }
        }

        return true;
    }

    public void checkAuthThenAddNoCode() {
        // Without required authorization the form opens at once; a cancelled authorization leaves
        // it closed.
        if (RamStatic.needAuth(1369635735297559806L)) {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369635735297559806L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback(){

                @Override
                public void onAuthed(SdkCashier cashier) {
                    openNoCodeProduct();
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.show(this);

        } else {
            openNoCodeProduct();
        }
    }

    public void addScanBeepKey(Product product) {
        if (AppConfig.scanBeepKeyEnabled && product != null) {
            PropertyMergeData merge = product.getAiMatchKeys();
            if (merge == null) {
                // Products without merge data get a new holder, so the key is never lost.
                merge = new PropertyMergeData<>();
                product.setAiMatchKeys(merge);
            }

            // The random string and timestamp make each key unique per scan. The field keeps only
            // the latest key.
            aiMatchKeyword = "scanAddProductBeep_" + NumberUtil2.randomString(32) + System.currentTimeMillis();
            merge.addInfo(aiMatchKeyword);
        }
    }

    public void showClientHangLoading() {
        String loadingTag = this.logTag + "clientHang";
        loadingDialog = LoadingDialog.create(loadingTag, ResourceHelper.getString(R.string.client_hanging));
        loadingDialog.show(this);
        addRequestTag(loadingTag);
    }

    /**
     * Only amounts that cannot take a discount are summed, then subtracted from cartData.amount.
     * For example, with a cart of 100, a product whose discount is disabled at amount 30, a
     * discountable product with a non-discount tag of 2 at qty 3, a service fee of 5 and a service
     * tax of 1, the non-discountable part is 30 + 6 + 5 + 1 = 42 and the result is 58.
     */
    public BigDecimal calculateDiscountableAmount() {
        AppLog.i("KKKKK caculateAmountAboutDiscount");
        BigDecimal cannotDiscountAmount = BigDecimal.ZERO;

        for (Product product : cartData.resultPlus) {
            // A product counts as discountable when it carries a customer pass discount, even if
            // its SdkProduct disables discounts; only its non-discount tag prices are held back.
            if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
                    || !product.getSdkProduct().isDisableDiscountProduct()) {
                List<SdkProductAttribute> sdkProductAttributes = product.getTags();
                if (CollectionUtil.isNotEmpty(sdkProductAttributes)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                        BigDecimal tagPrice = NumberUtil2.toBigDecimal(sdkProductAttribute.getAttributeValue());
                        // Zero-priced tags add nothing, so they are skipped before the
                        // enjoyDiscount check.
                        if (tagPrice.compareTo(BigDecimal.ZERO) == 0) {
                            continue;
                        }

                        if (!sdkProductAttribute.enjoyDiscount()) {
                            // Tag prices are per unit, so they scale with the line quantity.
                            allTagPrice = allTagPrice.add(tagPrice.multiply(product.getQty()));
                        }
                    }
                    AppLog.i("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
                // Skips the full-amount branch below, which is only for products that cannot be
                // discounted at all.
                continue;
            }

            AppLog.i("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
            cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
        }

        // When service fees are not discountable, both the service fee and the tax charged on top
        // of the prices are held back; with no discountResult yet, nothing is added.
        if (!AppConfig.serviceFeeDiscountable) {
            // 不计算服务费和价外税
            DiscountResult discountResult = cartData.discountResult;
            if (discountResult != null) {
                cannotDiscountAmount = cannotDiscountAmount.add(discountResult.getServiceFee())
                        .add(cartData.discountResult.getTaxFee());
            }
        }

        BigDecimal amount = cartData.amount.subtract(cannotDiscountAmount);
        AppLog.i("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + amount);

        return amount;
    }

    @Override
    public void onSelfOrder() {
        Intent intent = new Intent(this, SelfOrderGetActivity.class);
        startActivityForResult(intent, 6324);
    }

    public void openNoCodeProduct() {
        if (ConfigUtil.hasModule(7)) {
            addFragment(PopWeightNoCodeProduct.newInstance());
        } else {
            addFragment(PopNoCodeProduct.newInstance());
        }
    }

    public void go2Pay() {
        // Checkout needs a pay method: a return (mode 2) is offered its own ones.
        boolean hasSellingProduct = AppState.getPayments(RamStatic.currentSale.saleMode == 2).size() > 0;
        if (!hasSellingProduct) {
            showToast(R.string.payment_null_toast);
            return;
        }

        // A repeated tap while already paying does nothing.
        if (currentFragment != null && currentFragment instanceof PayFragment) {
            AppLogger.getInstance().log(logTag + "checkout go2Pay 当前已经在PayFragment不再跳转。 currentFragment = " + currentFragment);
            return;
        }
        // When stock below zero is configured, a check runs first. On failure it shows the message
        // and posts a refresh event instead of opening payment.
        if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1) {
            runWithCallback(new ErrorCallback(){

                @Override
                public void error(String errorMsg) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(errorMsg);
                    warningDialogFragment.setSingleButton(true);
                    warningDialogFragment.show(MainActivity.this);
                    RefreshEvent event = new RefreshEvent();
                    event.setType(53);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void success() {
                    go2PayFragment();
                }
            });

            return;
        }

        go2PayFragment();
    }

    public void showNoSearchProduct(String barCode) {
        AppLog.i("showNoSearchProduct");

        // Action 3 goes straight to adding a product, without the sound or the operation record.
        if (AppConfig.notFoundAction == 3) {
            openProductAdd(barCode);
            return;
        }

        CartOperations.reportTrace("找不到条码(" + barCode + ")对应的商品");

        // The sound id depends on the work mode.
        if (AppConfig.workMode == 0) {
            playSyncSound(soundDirect);
        } else {
            playSyncSound(displayMode);
        }

        if (AppConfig.notFoundAction == 2) {
            updateSearchFragment();
            showToast(R.string.product_not_found);
            return;
        }

        if (warnOnNotFound) {
            // A new dialog is created only if none is showing, so repeated failed scans do not
            // stack dialogs.
            if (currentDialog == null || !currentDialog.isShowing()) {
                currentDialog = WarningDialogFragment.newInstance(R.string.product_not_found_tips);
                currentDialog.setTouchOutsideCancel(false);
                // Business types 3 and 4 get a single button with no add-product option; the
                // others use the extra action to open product add.
                if (AppConfig.businessType != 3
                        && AppConfig.businessType != 4) {
                    currentDialog.setConfirmText(getString(R.string.menu_product_add));
                    currentDialog.setCancelText(getString(R.string.cancel_and_scan_again));
                } else {
                    currentDialog.setSingleButton(true);
                }
                currentDialog.setCallback(new BaseDialogFragment.DialogCallback(){

                    @Override
                    public void onConfirm() {
                        updateSearchFragment();
                    }

                    @Override
                    public void onDismiss() {
                        updateSearchFragment();
                    }

                    @Override
                    public void onExtra(Intent data) {
                        openProductAdd(barCode);
                    }
                });
                currentDialog.show(this);
            }

        } else {
            showToast(R.string.product_not_found);
        }
    }

    /**
     * Returns true only while a confirmation dialog is open and the caller must wait. Every other
     * path returns false, and the cart is recalculated only when needUpdate is set and no dialog
     * was shown.
     */
    public boolean checkExProductBeforePay(boolean needUpdate) {
        boolean skipCheck = RamStatic.currentSale.saleMode == 2 && ConfigUtil.skipExProductCheck();

        if (skipCheck) {
            return false;
        }

        if (RamStatic.currentSale.saleMode == 13) {
            return false;
        }

        // One-shot bypass: the flag is cleared as it is consumed, so only the next check is
        // skipped.
        if (RamStatic.currentSale.skipExCheck) {
            RamStatic.currentSale.skipExCheck = false;
            return false;
        }

        for (Product product : RamStatic.currentSale.sellingData.salingPlus) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Stops at the first exchangeable product while the state is still 0 (undecided); one
            // answer covers the whole cart.
            if (RamStatic.currentSale.canExchangeByPoint(sdkProduct) && RamStatic.currentSale.sellingData.exProductState == 0) {
                if (ClickUtil.isClickAllowed()) {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning, R.string.confirm_use_ex_product);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback(){

                        @Override
                        public void onConfirm() {
                            // Each dialog answer moves the state off 0 and re-runs the check with
                            // needUpdate, so the loop passes and the cart is recalculated.
                            RamStatic.currentSale.sellingData.exProductState = -1;
                            checkExProductBeforePay(true);
                        }

                        @Override
                        public void onDismiss() {
                            RamStatic.currentSale.sellingData.exProductState = -1;
                            checkExProductBeforePay(true);
                        }

                        @Override
                        public void onExtra(Intent data) {
                            SellingData sellingData = RamStatic.currentSale.sellingData;
                            sellingData.exProductState = 1;
                            sellingData.exProductAuto = false;
                            checkExProductBeforePay(true);
                        }
                    });
                    fragment.show(this);
                    return true;
                }
                // A blocked click returns false without recalculating and leaves the state at 0,
                // so the prompt can appear again.
                return false;
            }
        }

        if (needUpdate) {
            RamStatic.currentSale.recalculate();
        }
        return false;
    }

    /**
     * Offers to resume saved check records that have no plan and no participant. If none exist, no
     * dialog appears. Positive loads them. Cancel and negative both delete the history for the
     * same categoryUid.
     */
    public void promptContinueLastCheck(final long categoryUid) {
        AppLog.info("getLastCheck categoryUid = " + categoryUid);
        List<SdkProductCK> posChecks = null;
        PaymentManager posBiz = PaymentManager.getInstance();
        // Both -999 and 0 mean no category filter. Any other uid keeps only records whose syncUid
        // matches it.
        if (categoryUid != -999L && categoryUid != 0) {
            posChecks = posBiz.query("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
        } else {
            posChecks = posBiz.query("planUid ISNULL AND participantUid ISNULL", null);
        }
        AppLog.info("getLastCheck funPLUs = " + RamStatic.currentSale.funProducts);
        if (posChecks.size() > 0) {
            final List<SdkProductCK> pcs = posChecks;
            final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_check_history);
            dialogFragment.setShowTitle(false);
            dialogFragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.continue_last_check));
            dialogFragment.setShowClose(false);
            // With no close button and no outside-touch dismissal, the user has to choose continue
            // or reset. A cancel still counts as reset.
            dialogFragment.setTouchOutsideCancel(false);
            dialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.reset_last_check));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    deleteCheckHistory(categoryUid);
                }

                @Override
                public void onNegative() {
                    deleteCheckHistory(categoryUid);
                }

                @Override
                public void onPositive(Intent data) {
                    loadCheckHistory(pcs);
                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Opens payment only when a payment method exists for the current mode; sell mode 2 asks for
     * its own payment list. Otherwise a toast is shown.
     */
    public void startPayment(boolean toSelectPayment, boolean checkSwitch, BigDecimal autoPayValue, long paymentWay) {
        if (RamStatic.getPayments(RamStatic.currentSale.saleMode == 2).size() > 0) {
            showPayFragment(PaymentFragmentFactory.INSTANCE.create(toSelectPayment, checkSwitch, autoPayValue, paymentWay));
        } else {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.payment_null_toast);
        }
    }

    /**
     * Returns true only when it closed the popup menu, so the caller stops; false means nothing
     * was open.
     */
    @Override
    public boolean closeTopPopup() {
        if (binding != null && binding.isShowing()) {
            binding.dismiss();
            return true;
        }

        return false;
    }

    /**
     * In check mode 1 the sell list is rebuilt with one product per category whose sellState is 1,
     * carrying that product's stock. Categories whose product is missing or disabled are skipped.
     * Other modes reload records whose plan and participant are both -1.
     */
    public void loadCheckProducts() {
        if (AppConfig.checkMode == 1) {
            ArrayList<SyncCate> categories = CategoryDao.getInstance().query("sellState=1", null);
            List<Product> reductProducts = new ArrayList<>();
            for (SyncCate category : categories) {
                List<SdkProduct> products = ProductDao.getInstance().listByWhere("uid=? AND enable = 1", new String[]{category.getProductUid() + ""});
                if (products.size() == 0) {
                    continue;
                }
                BigDecimal stock = products.get(0).getStock();
                Product product = new Product(products.get(0), stock);
                reductProducts.add(product);
            }
            // The new list is built before the clear, so a failed query leaves the old sell list
            // untouched.
            RamStatic.currentSale.funProducts.clear();
            RamStatic.currentSale.funProducts.addAll(reductProducts);
            // Exact class comparison, so subclasses of these fragments are not refreshed.
            // currentFragment must not be null here.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshProducts();
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshSaleAdapter();
            }
        } else {
            List<SdkProductCK> posChecks = PaymentManager.getInstance().query("planUid=-1 AND participantUid=-1", null);
            AppLog.info("getLastCheckZero funPLUs = " + RamStatic.currentSale.funProducts);
            loadCheckHistory(posChecks);
        }

    }

    /**
     * Asks once per undecided sale whether to use pass products. Skipped when the activity is
     * inactive, a prompt is already open, no product has a pass cost, or sell mode is 13. The flag
     * is cleared in every callback, so a later call can ask again if the choice is reset.
     */
    public void showPassProductUseDialog() {
        AppLog.debug("xyz", "========showPassProductUseDialog==========");
        if (!isPassProductDialogShown && isActive) {
            SellingData sellingData = RamStatic.currentSale.sellingData;
            // only ask while the use of pass products is still undecided
            if (sellingData.usePassProduct == 0) {
                boolean hasPassProduct = false;
                for (Product product : sellingData.resultPlus) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        hasPassProduct = true;
                        break;
                    }
                }
                if (hasPassProduct && RamStatic.currentSale.saleMode != 13) {
                    BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.confirm_use_pass_product);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            // Declining sets -1, zeroes the pass amount and recalculates, so
                            // totals stop counting pass products. Accepting only sets 1 and does
                            // not recalculate here.
                            SellingData data = RamStatic.currentSale.sellingData;
                            data.usePassProduct = -1;
                            data.passProductAmount = BigDecimal.ZERO;
                            RamStatic.currentSale.recalculateNow();
                            isPassProductDialogShown = false;
                        }

                        @Override
                        public void onNegative() {
                            SellingData data = RamStatic.currentSale.sellingData;
                            data.usePassProduct = -1;
                            data.passProductAmount = BigDecimal.ZERO;
                            RamStatic.currentSale.recalculateNow();
                            isPassProductDialogShown = false;
                        }

                        @Override
                        public void onPositive(Intent data) {
                            RamStatic.currentSale.sellingData.usePassProduct = 1;
                            isPassProductDialogShown = false;
                        }
                    });
                    dialogFragment.show(activity);
                    // The flag is set after show(), and every callback clears it.
                    isPassProductDialogShown = true;
                }
            }
        }
    }

    /**
     * Routes keys by the screen on top. Enter-class keys and key code 62 are treated alike as keys
     * that end a scanned code. Returning true consumes the event; falling through to super lets
     * the focused view handle it. Tracing is recorded only for Enter-class keys, so key 62 leaves
     * no trace entries.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.infoWith("dispatchKeyEvent event ===== ", event);

        int keyCode = event.getKeyCode();
        boolean traceScan = ReceiptTextFormatter.isEnterKey(keyCode);
        if (traceScan) {
            PerfTracer.record(this, "start", event, "");
        }
        if (currentFragment == null) {
            if (traceScan) {
                PerfTracer.record(this, "currentFragmentNull:returnSuper", event, "");
            }
            return super.dispatchKeyEvent(event);
        }

        boolean bufferKey = traceScan || keyCode == KeyEvent.KEYCODE_SPACE;

        if (currentFragment instanceof MainSellFragment && currentFragment.isVisible()) {
            if (bufferKey) {
                BaseFragment subFragment = currentFragment.childFragment;
                // When a search view or a weight view in input mode is showing, the key belongs to
                // that view's text field rather than the scan buffer.
                if (subFragment instanceof SearchFragment || subFragment instanceof WeightSearchFragment
                        || (subFragment instanceof WeightFragment && ((WeightFragment) subFragment).isInputMode())) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.subFragment:returnSuper", event, subFragment.getClass().getSimpleName());
                    }
                    return super.dispatchKeyEvent(event);
                }
                // An empty buffer means the key did not end a scan, so it goes to normal handling
                // instead of starting an empty search.
                if (scanBuffer.length() == 0) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.bufferEmpty:returnSuper", event, "");
                    }
                    return super.dispatchKeyEvent(event);
                }

                // A result of 2 means the side customer input took the key, so no search runs but
                // the event is still consumed. Any other result searches only on ACTION_DOWN; the
                // matching ACTION_UP is swallowed so one key press never searches twice.
                int sideCustomerAction = ((MainSellFragment) currentFragment).handleSideCustomerKey('\n');
                if (sideCustomerAction != 2) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (traceScan) {
                            PerfTracer.record(this, "MainSell.enterToSearch", event, "sideCustomerAction=" + sideCustomerAction);
                        }
                        enterToSearch();
                    }
                } else {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.sideCustomer:returnTrue", event, "sideCustomerAction=" + sideCustomerAction);
                    }
                }
                return true;
            }

            if (handleCombinationKey(event)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainSell.combinationKey:returnTrue", event, "");
                }
                return true;
            }
            if (CustomerPayDisplay.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleFuncKey(keyCode)) {
                    return true;
                }
            }
        } else if (currentFragment instanceof MainSearchFragment && currentFragment.isVisible()) {
            if (bufferKey) {
                int sideCustomerAction = ((MainSearchFragment) currentFragment).handleSideCustomerKey('\n');
                if (sideCustomerAction == 2) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSearch.sideCustomer:returnTrue", event, "sideCustomerAction=" + sideCustomerAction);
                    }
                    return true;
                }
            }
            if (handleCombinationKey(event)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainSearch.combinationKey:returnTrue", event, "");
                }
                return true;
            }
            if (CustomerPayDisplay.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleFuncKey(keyCode)) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSearch.pageKey:returnTrue", event, "");
                    }
                    return true;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A device id of -1 is the platform's virtual keyboard. On-screen Enter searches
                // the typed keywords directly. Hardware Enter searches the scan buffer if it holds
                // anything, otherwise it pre-searches keywords.
                if (event.getDeviceId() != -1) {
                    if (bufferKey) {
                        if (scanBuffer.length() > 0) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.bufferEnter:enterToSearch", event, "");
                            }
                            AppLogger.trace(tag, "scanTrace dispatchKeyEvent enterToSearch keyCode=", keyCode, ", action=", event.getAction(), ", buffer=", scanBuffer.toString(), ", waitSize=", SellingManager.waitKeywordQueue.size(), ", eventTime=", event.getEventTime());
                            enterToSearch();
                            return true;
                        }
                        // While a warning dialog is up, an Enter with nothing scanned is swallowed
                        // so no search starts behind the dialog.
                        if (currentDialog != null && currentDialog.isShowing()) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.noSearchDialog:returnTrue", event, "");
                            }
                            return true;
                        }

                        if (traceScan) {
                            PerfTracer.record(this, "MainSearch.bufferEmpty:preSearchKeywords", event, "");
                        }
                        AppLogger.trace(tag, "scanTrace dispatchKeyEvent preSearchKeywords keyCode=", keyCode, ", action=", event.getAction(), ", bufferEmpty=true", ", waitSize=", SellingManager.waitKeywordQueue.size(), ", eventTime=", event.getEventTime());
                        ((MainSearchFragment) currentFragment).preSearchKeywords();
                        return true;
                    } else if (handleScannerKeyEvent(keyCode, event, "dispatchKeyEvent.MainSearchFragment")) {
                        return true;
                    }
                } else {
                    if (bufferKey) {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.virtual.noSearchDialog:returnTrue", event, "");
                            }
                            return true;
                        }
                        if (traceScan) {
                            PerfTracer.record(this, "MainSearch.virtual:searchKeywords", event, "");
                        }
                        ((MainSearchFragment) currentFragment).searchKeywords();
                        return true;
                    }
                }
            } else if (traceScan) {
                PerfTracer.record(this, "MainSearch.notActionDown:fallthrough", event, "");
            }
        } else if (currentFragment instanceof TakeOutOrderFragment) {
            // The take-out screen swallows keys that end a scan so they start no search there.
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "TakeOutOrderFragment:returnTrue", event, "");
                }
                return true;
            }
        } else if (currentFragment instanceof ProductDetailFragment) {
            // The product detail screen's own scan handling gets the first chance. Only keys it
            // declines and that end a scan are forwarded to onKeyDown.
            if (handleProductDetailScanKey(event)) {
                return true;
            }
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "ProductDetailFragmentNew:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            // The key scale screen also takes its own scale keys, besides keys that end a scan.
            if (bufferKey || ((MainKeyScaleFragment) currentFragment).isScaleKey(keyCode)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainKeyScaleFragment:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopTravelerToCustomerFragment) {
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "PopTravelerToCustomerFragment:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }

        } else if (currentFragment instanceof PopScanToPickupFragment) {
            // This screen receives every key, of any kind, and nothing reaches super.
            if (traceScan) {
                PerfTracer.record(this, "PopScanToPickupFragment:onKeyDown:returnTrue", event, "");
            }
            currentFragment.onKeyDown(keyCode, event);
            return true;
        }
        if (traceScan) {
            PerfTracer.record(this, "end:returnSuper", event, "");
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true and restarts the timer once more than lastKeyCode milliseconds have passed
     * since the last accepted call. Calls inside that window return false and leave the timer
     * alone.
     */
    public boolean isScanIntervalElapsed() {
        if ((System.currentTimeMillis() - lastKeyTime) > lastKeyCode) {
            lastKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Offers to resume unsaved flow-in rows. Reset discards all of them by dropping and recreating
     * the product_flow table.
     */
    public void promptContinueLastFlowIn() {
        final List productFlows = ProductFlowDao.getInstance().query(null, null);
        if (CollectionUtil.isNotEmpty(productFlows)) {
            final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_flow_in_history);
            dialogFragment.setShowTitle(false);
            dialogFragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.continue_last_flow_in));
            dialogFragment.setShowClose(false);
            dialogFragment.setTouchOutsideCancel(false);
            dialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.reset_last_flow_in));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    // The table is recreated right after the drop so later flow-in queries find an
                    // empty table instead of none.
                    DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                    ProductFlowDao.getInstance().createTable();

                    //未保存的进货重置后，需要重新弹出供应商选择
                    if (AppConfig.flowInSelectSupplier) {
                        showSupplierSelector(RamStatic.suppliers.toArray(new SdkSupplier[0]));
                    }
                }

                @Override
                public void onNegative() {
                    // Negative delegates to onCancel so both reset paths stay identical, supplier
                    // prompt included.
                    onCancel();
                }

                @Override
                public void onPositive(Intent data) {
                    loadFlowInHistory(productFlows);
                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    /**
     * In sell mode 3 with traveler selling enabled, removal covers all traveler products rather
     * than only the visible sell list. The products leave the sale's lines (removeProducts) before
     * the list is cleared. Both main screens then return to mode 1, and a null change is broadcast.
     */
    public void clearSellProducts() {
        List<Product> tmpProducts = RamStatic.currentSale.funProducts;
        if (dataSyncHelper.saleMode == 3
                && AppSettings.isTravelerSellEnabled()) {

            tmpProducts = TravelerSellHelper.getAllProducts();
        }

        RamStatic.currentSale.removeProducts(new ArrayList<>(tmpProducts));

        RamStatic.currentSale.funProducts.clear();
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(1);
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(1);
        }

        SellingManager.notifyClientDisplay();
    }

    /**
     * Business types 3 and 4 refuse current-price products outright. Elsewhere such a product asks
     * for its price first, unless one is already entered. Every other product is added with -1.
     */
    public void onProductSelected(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isCurrentProduct = sdkProduct.isCurrentProduct();
        if ((AppConfig.businessType == 3 || AppConfig.businessType == 4) && isCurrentProduct) {
            ManagerApp.getInstance().showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hys_can_not_buy_current_price);
            return;
        } else {
            if (isCurrentProduct && !RamStatic.currentSale.applyCurrentPrice(sdkProduct)) {
                addFragment(CurrentPriceFragment.newInstance(product.getSdkProduct(), 1));
                return;
            }

            addProductToSale(product, -1);
            return;
        }
    }

    @Override
    public void openBakeAppointment() {
        // An open bake appointment screen is reloaded instead of stacking a second one.
        if (currentFragment.getClass() == BakeAppointmentFragment.class) {
            ((BakeAppointmentFragment) currentFragment).reload();
            return;
        }

        BaseFragment fragment = BakeAppointmentFragment.Companion.newInstance();
        addFragment(fragment);
        fragment.setResultCallback(new BaseFragment.ResultCallback() {

            @Override
            public void onResult(int requestCode, Intent data) {
                // On OK the sell screen enters mode 13, reusing the current one if it is a sell
                // screen. A result of 2 switches the sell mode to 13 instead.
                if (requestCode == Activity.RESULT_OK) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(13);
                    } else {
                        MainSellFragment fragment1 = MainSellFragment.newInstance(13);
                        addFragment(fragment1);
                    }
                } else if (requestCode == 2) {
                    switchSellMode(13);
                }
            }
        });
    }

    public void openHangGet() {
        Intent intent = new Intent(MainActivity.this, HangGetActivity.class);
        // The hang-get result comes back under request code 12345.
        startActivityForResult(intent, 12345);
    }

    public void showGuiderSelector(BaseFragment tag, List<SdkGuider> guiders, PopupGuiderSelector.GuiderCallback aii, boolean isClear, boolean isSelectAll) {

        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, isClear);
        popupGuiderSelector.setCallback(aii);
        popupGuiderSelector.setSelectAll(isSelectAll);
        addFragment(popupGuiderSelector);
    }

    @Override
    public void openAppointment() {
        if (currentFragment.getClass() == AppointmentFragment.class) {
            return;
        }

        addFragment(AppointmentFragment.newInstance());
    }

    /**
     * The config flag is checked first and refuses without asking for authorization. A cashier
     * without the permission can still proceed once another cashier authorizes. Cancelling does
     * nothing. The barcode is passed only when it is non-empty.
     */
    public void openProductAdd(final String barcode) {
        if (!AppConfig.allowAddProduct) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_no_auth));
            return;
        }

        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Beeps at most once, when any product in the sale has AI match data containing the keyword.
     * The keyword is cleared on every path, so each keyword can trigger the beep only once.
     */
    public void playAiMatchBeep() {
        if (AppConfig.aiMatchBeep && !TextUtils.isEmpty(aiMatchKeyword)) {
            for (Product product : RamStatic.currentSale.sellingData.salingPlus) {
                if (product.getAiMatchKeys() == null || product.getAiMatchKeys().getData() == null) {
                    continue;
                }

                if (product.getAiMatchKeys().getData().contains(aiMatchKeyword)) {
                    SoundPlayer.getInstance().play(this, cn.valririo.www.valririo_pos_android_new.sorting.R.raw.scanner_beep);
                    break;
                }
            }

            aiMatchKeyword = null;

        } else {
            aiMatchKeyword = null;
        }
    }

    @Override
    public void openTakeOutOrder() {
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            return;
        }

        addFragment(TakeOutOrderFragment.newInstance());
    }

    /**
     * The request is kept in pendingProductRequest before the popup opens. Confirm and cancel both
     * pass the edited texts on, and the last argument tells them apart.
     */
    public void showProductRequestRemark(SdkProductRequest productRequest) {
        pendingProductRequest = productRequest;
        PopupProductRequestRemark.RemarkCallback callback = new PopupProductRequestRemark.RemarkCallback() {
            @Override
            public void onConfirm(String orderRemark, String printInfo, String prdRemark) {
                applyOrderDeliveryInfo(orderRemark, printInfo, prdRemark, true);
            }

            @Override
            public void onCancel(String orderRemark, String printInfo, String prdRemark) {
                applyOrderDeliveryInfo(orderRemark, printInfo, prdRemark, false);
            }
        };
        PopupProductRequestRemark popupProductRequestRemark = PopupProductRequestRemark
                .newInstance(productRequest.getRemarks(), productRequest.getSpecifiedDeliveryTime(), productRequest.getSpecifiedDeliveryTime());
        popupProductRequestRemark.setCallback(callback);
        addFragment(popupProductRequestRemark);
    }

    public void playSyncSound(int soundId) {
        long currentTimeMillis = System.currentTimeMillis();
        AppLog.i("playSyncTaskCurrent notifyIntervalTime = " + idleTimeoutMs);
        AppLog.i("playSyncTaskCurrent timeMillis = " + currentTimeMillis);
        // A null pool means no sounds can play, so the call is a silent no-op.
        SoundPool pool = soundPool;
        if (pool == null) {
            return;
        }
        // Each branch allows its sound at most once per 3000 ms, using its own timestamp, where 0
        // means never played. The first branch whose id matches wins, so if two ids are equal,
        // only the earlier branch is reachable.
        if (soundId == currentTabType) {
            AppLog.i("playSyncTaskCurrent lastPlayTime = " + lastPlayTime);
            long lastPlay = lastPlayTime;
            if (lastPlay == 0L || currentTimeMillis - lastPlay > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastPlayTime = currentTimeMillis;
            }
        } else if (soundId == screenMode) {
            // This branch plays if any one of the three sound settings is on. Most other branches
            // need only isSoundEnabled.
            if (!AppSettings.isUseVoice() && !AppSettings.isOrderSoundEnabled() && !ClickUtil.isOrderVoiceEnabled()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderPlayTime);
            long lastOrder = lastOrderPlayTime;
            if (lastOrder == 0L || currentTimeMillis - lastOrder > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastOrderPlayTime = currentTimeMillis;
            }
        } else if (soundId == soundIdCancelOrder) {
            long lastClick = lastClickTime;
            if (lastClick == 0L || currentTimeMillis - lastClick > 3000L) {
                pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastClickTime = currentTimeMillis;
            }
        } else if (soundId == soundDirect) {
            pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } else if (soundId == displayMode) {
            if (!AppSettings.isUseVoice()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductPlayTime);
            long lastNoProduct = lastNoProductPlayTime;
            if (lastNoProduct == 0L || currentTimeMillis - lastNoProduct > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastNoProductPlayTime = currentTimeMillis;
            }
        } else if (soundId == soundDeliveryOrder) {
            if (!AppSettings.isUseVoice()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderPlayTime);
            long lastOrder = lastOrderPlayTime;
            if (lastOrder == 0L || currentTimeMillis - lastOrder > 3000L) {
                // SoundPool's loop argument counts repeats after the first play. For example,
                // deliveryOrderPlayTimes of 3 gives loop 2, which plays three times in all.
                int loop = AppConfig.deliveryOrderPlayTimes - 1;
                soundPool.play(soundId, 1.0F, 1.0F, 0, loop, 1.0F);
                lastOrderPlayTime = currentTimeMillis;
            }
        } else if (soundId != lastAction && soundId != soundIdEleLowIncomeOrder) {
            if (soundId == soundEleDowngradeOrder) {
                if (!AppSettings.isUseVoice()) {
                    return;
                }
                AppLog.i("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastEleDownGradeOrderPlayTime);
                long lastEleDownGrade = lastEleDownGradeOrderPlayTime;
                if (lastEleDownGrade == 0L || currentTimeMillis - lastEleDownGrade > 3000L) {
                    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastEleDownGradeOrderPlayTime = currentTimeMillis;
                }
            } else if (soundId == lastScreenCode) {
                if (!AppSettings.isUseVoice()) {
                    return;
                }
                AppLog.i("playSyncTaskCurrent lastFlowSyncNotifyPlayTime = " + lastFlowSyncNotifyPlayTime);
                long lastFlowSync = lastFlowSyncNotifyPlayTime;
                if (lastFlowSync == 0L || currentTimeMillis - lastFlowSync > 3000L) {
                    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastFlowSyncNotifyPlayTime = currentTimeMillis;
                }
            }
        } else {
            if (!AppSettings.isUseVoice()) {
                return;
            }
            AppLog.i("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime2);
            long lastLowIncome = lastActionTime2;
            if (lastLowIncome == 0L || currentTimeMillis - lastLowIncome > 3000L) {
                soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                lastActionTime2 = currentTimeMillis;
            }
        }
    }

    public void playOrderSound(ProductOrderAndItems items) {
        // A delivery time plus the delivery-sound setting takes priority over the takeaway check.
        if (items.getDeliveryTime() != null && AppConfig.deliverySoundEnabled) {
            playSyncSound(soundDeliveryOrder);
        } else if (isWaimaiOrder(items)) {
            playSyncSound(items.isMeituanWaimai() ? lastAction : soundIdEleLowIncomeOrder);
        } else {
            playSyncSound(screenMode);
        }
    }

    @Override
    public void showProduceFragment(long id) {
        addFragment(new PopProduceFragment(id), false);
    }


    public void handleProductClick(Product product) {
        if (product == null) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_not_exist));
            return;
        }
        // In barcode group mode, a product with no variants, no attribute5 and no multiple
        // specifications is added directly. Otherwise its siblings are looked up.
        if (SellingManager.isGroupedDisplay()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String attribute5 = sdkProduct.getAttribute5();
            String firstPartBarcode = sdkProduct.getFirstPartBarcode();
            if (!product.isHasMore() && TextUtils.isEmpty(attribute5) && !sdkProduct.isMultipleSpecificationsProduct()) {
                prepareAddProduct(product, false);
            } else {
                Cursor cursor;
                if (!TextUtils.isEmpty(attribute5)) {
                    attribute5 = StringUtils.normalize(attribute5);
                    cursor = productDb.queryEnabledCategory(attribute5, 5, RamStatic.currentSale.saleMode, true);
                } else {
                    // Query type 1 is used for multi-spec products and 4 for others. The
                    // attribute5 lookup above uses type 5 on the normalised value.
                    int type = sdkProduct.isMultipleSpecificationsProduct() ? 1 : 4;
                    cursor = productDb.queryEnabledCategory(firstPartBarcode, type, RamStatic.currentSale.saleMode, true);
                }
                if (cursor != null) {
                    // With zero or one matching row, the clicked product is added as is. More than
                    // one row opens a picker. A null cursor does nothing at all.
                    if (cursor.getCount() > 1) {
                        List<SdkProduct> list = productDb.readList(cursor, true);
                        if (TextUtils.isEmpty(attribute5)) {
                            showProductList(firstPartBarcode, list);
                        } else {
                            go2ProductSelect(2, product.getSdkProduct().getName(), list);
                        }
                    } else {
                        prepareAddProduct(product, false);
                    }
                    cursor.close();
                }
            }
        } else if (product.isHasMore()) {
            // For these products, every match is added to funProducts with quantity zero, and a
            // type 5 selection event is posted instead of opening the spec popup.
            if (product.getSdkProduct().getNoStock() == 1) {
                String showBarcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                for (SdkProduct product1 : TextUtils.isEmpty(attribute5) ? RamStatic.currentSale.findProductsByBarcode(showBarcode, 1)
                        : RamStatic.currentSale.findProductsByBarcode(attribute5, 5)) {
                    Product product2 = new Product(product1, BigDecimal.ZERO);
                    RamStatic.currentSale.funProducts.add(product2);
                }
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(5);
                event.setProduct(product);
                BusProvider.getInstance().post(event);
            } else {
                addFragment(PopMultiSpecificationInputFragment.newInstance(product));
            }
        } else {
            prepareAddProduct(product, false);
        }
    }

    public void checkSyncTask() {
        AppLog.i("checkSyncTask");
        // Maps setting 1..5 to an interval: 60 s, 120 s, 180 s, 300 s, 600 s. Setting 0 disables
        // the check. Any other value keeps the previous interval.
        int state = AppSettings.getNotifyIntervalValue();
        // An unchanged setting returns early so the running timer is not restarted. Since
        // lastSyncTaskState starts at 0, a first call with setting 0 stops here and no timer is
        // created.
        if (state == lastSyncTaskState) {
            return;
        }
        lastSyncTaskState = state;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state != 4) {
                            if (state == 5) {
                                idleTimeoutMs = 600000;
                            }
                        } else {
                            idleTimeoutMs = 300000;
                        }
                    } else {
                        idleTimeoutMs = 180000;
                    }
                } else {
                    idleTimeoutMs = 120000;
                }
            } else {
                idleTimeoutMs = 60000;
            }
        } else {
            idleTimeoutMs = -1;
        }
        AppLog.i("notifyIntervalTime = " + idleTimeoutMs);
        // Any previous timer is cancelled first, so only one check timer runs at a time.
        stopCheckSyncTask();
        if (idleTimeoutMs != -1) {
            // Runs on a daemon background thread, not the UI thread. The first run is after 2 s,
            // then once per interval.
            checkSyncTimer = new Timer("check-sync", true);
            TimerTask timerTask = checkSyncTask = new TimerTask() {
                @Override
                public void run() {
                    AppLog.i("timerTask run");
                    if (AppConfig.workMode == 0) {
                        MainActivity.this.playSyncSounds();
                    }
                }
            };
            checkSyncTimer.schedule(timerTask, 2000L, idleTimeoutMs);
        }
    }

    public void requestSuppliers() {
        showLoading();
        String url = ApiConfig.getUrl("auth/suppliers/get/");
        HashMap map = new HashMap(ApiConfig.commonParams);
        String prefix = this.tag;
        Class supplierClass = SdkSupplier[].class;
        // The tag prefix plus this suffix is registered so that the SdkSupplier[] response can be
        // matched to this request.
        String requestTag = prefix + "getSupplier";
        ApiRequest request = new ApiRequest(url, map, supplierClass, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(requestTag);
    }

    /**
     * True only for a sell, search or key-scale fragment that is both active and visible.
     */
    public boolean isSellFragmentVisible() {
        BaseFragment fragment = currentFragment;
        return fragment != null && (fragment instanceof MainSellFragment || fragment instanceof MainSearchFragment
                || fragment instanceof MainKeyScaleFragment) && fragment.isActive() && currentFragment.isVisible();
    }

    public void submitTakingStock() {
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setUid(NumberUtil2.generateUid());
        dto.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dto.setRemark("\u6cbd\u6e05");
        dto.setDateTime(DateUtil.now());
        // Operate type is 1 when the cashier holds this permission, and 2 otherwise.
        dto.setOperateType(RamStatic.hasAuth(1369619075620456481L) ? 1 : 2);
        List<SdkEstimateProductItem> list = new ArrayList<>(RamStatic.currentSale.funProducts.size());
        dto.setEstimateProducts(list);
        for (Product product : RamStatic.currentSale.funProducts) {
            // Products carrying this flag were marked by resetProductQuantities and are left out
            // of the stock submission.
            if (product.getFlag() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            item.setProductUid(product.getSdkProduct().getUid());
            BigDecimal baseUnitQty = product.getBaseUnitQty();
            // The quantity is expressed in the base unit, and the product's unit name and uid are
            // switched to it. If no unit is marked base, the product keeps its existing unit uid.
            for (SdkProductUnit unit : product.getSdkProduct().getSdkProductUnits()) {
                if (unit.isBase()) {
                    SyncProductUnit syncProductUnit = unit.getSyncProductUnit();
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                    break;
                }
            }
            product.setQty(baseUnitQty);
            item.setTakingStock(baseUnitQty);
            item.setTakingStockUnitUid(product.getProductUnitUid());
            list.add(item);
        }
        // With nothing left to submit, no request is sent and the category sell state is restored
        // instead.
        if (CollectionUtil.isNotEmpty(list)) {
            estimateProductStock(dto);
        } else {
            recoverFoodCheck();
        }
    }

    /* ===================== Cart / Checkout ===================== */
    public boolean checkCartLocked(String source) {
        if (!isOnlinePaying && !authCodeMode) {
            AppLogger.getInstance().log("isOnlinePayingCartLocked\uff1asource=", source, ", isOnlinePaying=", isOnlinePaying,
                    ", isAuthCodeToCustomerInWxPay=", authCodeMode);
            return false;
        }
        AppLogger.getInstance()
                .log(
                        tag, "\u5728\u7ebf\u652f\u4ed8\u4e2d\u7981\u6b62\u4fee\u6539\u8d2d\u7269\u8f66\uff1asource=", source,
                        ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", authCodeMode, ", onlinePayAmount=", amountDue,
                        ", onlinePayCode=", onlinePayCode, ", preTicketUid=", RamStatic.currentSale.externalOrderNo);
        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.online_pay_cart_locked_tip);
        return true;
    }

    /**
     * Synchronized so that two scans arriving together cannot both pass the checks and both start
     * a payment. Returning true means the scan was consumed here. Returning false hands it back to
     * the caller for normal handling.
     */
    public synchronized boolean preHandlePayCode(String s) {
        if (scanFlag) {
            AppLogger.getInstance().log(tag, "preHandlePayCode waitingComfirmPay = " + scanFlag);
            return true;
        }
        if (!isOnlinePaying && !authCodeMode) {
            if (SellingManager.payLocked) {
                return false;
            }
            // Input containing a newline is never treated as a pay code.
            if (s.contains("\n")) {
                return false;
            }
            if (!AppConfig.payCodeScanEnabled) {
                return false;
            }
            if (NumberUtil2.isCustomerDynamicCode(s)) {
                String cachedCode = RamStatic.lastCustomerCode;
                // Scanning the same dynamic customer code twice in a row is refused with a
                // warning. The code is cached before the search runs, so a repeat is caught even
                // if the search fails.
                if (cachedCode != null && cachedCode.equals(s)) {
                    String string = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_refresh_customer_dynamic_code);
                    AppLogger.getInstance().log(string);
                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(string);
                    fragment.setSingleButton(true);
                    fragment.show(this);
                } else {
                    RamStatic.lastCustomerCode = s;
                    searchCustomerByCode(s);
                }
                return true;
            }
            // An 18-character code under one of these three scale barcode formats counts as a
            // scale barcode. It is never routed to payment, even if getPayType recognises it.
            isFfwCode = s.length() == 18 && ("FFWWWWWNNNNNEEEEEC".equals(AppConfig.scaleBarcodeFormat) ||
                    "FFWWWWWEEEEENNNNNC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.ENNNNNC".equals(AppConfig.scaleBarcodeFormat));
            AppLog.i("xxx---> scanString == " + s);
            String payType = RamStatic.getPayCodeType(s);
            // A pay code is acted on only when the cart has at least one item and the code maps to
            // one of these three pay types. Otherwise false is returned and the scan is treated as
            // a normal barcode.
            if (RamStatic.currentSale.sellingData.salingPlus.size() > 0 && !isFfwCode && ("alipay".equals(payType) || "wexin".equals(payType)
                    || "unionpay".equals(payType))) {
                // Any payment already in progress consumes the scan without acting, so one code
                // cannot start a second payment.
                if (!TextUtils.isEmpty(onlinePayCode)) {
                    return true;
                }
                if (hasPendingPayment()) {
                    return true;
                }
                if (hasUnfinishedPay()) {
                    return true;
                }
                logPayStep("MainActivity.preHandlePayCode");
                if (AppConfig.confirmBeforePay != 0) {
                    // While this flag is set, every later scan is swallowed at the top of this
                    // method. Each dialog exit path (confirm, cancel, dismiss) clears it, so the
                    // lock lasts only as long as the dialog.
                    scanFlag = true;
                    cn.valririo.www.util.VoiceUtil.speak(this, getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_comfirm_whether_to_pay));
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.comfirm_to_pay);
                    fragment.setMessage(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.comfirm_pay_amount,
                            CurrencyConfig.symbol + NumberUtil2.formatAmount(RamStatic.currentSale.sellingData.amount)));
                    fragment.setDialogCancelable(false);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            MainActivity.this.payWithStockCheck(s);
                            MainActivity.this.scanFlag = false;
                        }

                        @Override
                        public void onCancel() {
                            MainActivity.this.scanFlag = false;
                        }

                        @Override
                        public void onDismiss() {
                            MainActivity.this.scanFlag = false;
                        }
                    });
                    fragment.show(this);
                } else {
                    payWithStockCheck(s);
                }
                return true;
            }
            return false;
        }
        // While online paying or in auth-code mode, every scan is consumed and only logged.
        AppLogger.getInstance()
                .log(
                        tag, "preHandlePayCode ignored, paying or authing. scanString=", s, ", isOnlinePaying=", isOnlinePaying,
                        ", isAuthCodeToCustomerInWxPay=", authCodeMode, ", onlinePayCode=", onlinePayCode);
        return true;
    }

    /**
     * Marks every product with the flag that submitTakingStock skips, then restores the category
     * sell state.
     */
    public void resetProductQuantities() {
        for (Product product : RamStatic.currentSale.funProducts) {
            product.setQty(new BigDecimal("999"));
            product.setFlag(-993684);
        }
        recoverFoodCheck();
    }

    public void go2AdjustProductPrice(long uid) {
        AppLog.i("XXX go2AdjustProductPrice");
        // Compares exact classes, so subclasses of MainSellFragment also return here. The
        // listener's cast below depends on this check.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }
        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Companion.newInstance();
        SdkProduct product = ProductDao.getInstance().findByUid(uid);
        // An unknown uid shows nothing.
        if (product != null) {
            pappn.setProduct(product);
            List<SdkCurrentPrice> list = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"" + uid});
            if (CollectionUtil.isNotEmpty(list)) {
                // Only the first current-price row for the product is used.
                pappn.setCurrentPrice(list.get(0).getCurrentPrice());
                pappn.setCustomerPrice(list.get(0).getCustomerPrice());
            }
            pappn.setOnPriceAdjustedListener(new PopAdjustProductPriceNew.OnPriceAdjustedListener() {
                @Override
                public void onPriceAdjusted(BigDecimal decimal) {
                    ((MainSellFragment) MainActivity.this.currentFragment).refreshProducts();
                }
            });
            addFragment(pappn);
        }
    }

    public void go2ProductSelect(int type, String title, List<SdkProduct> list) {
        // Repeated taps within the fast-click window are ignored, so the picker is not opened
        // twice.
        if (ClickUtil.isFastClick("go2ProductSelect")) {
            return;
        }
        addFragment(AppConfig.company.equals("partnerx")
                ? ProductSelectFragment.newInstance(type, title, list)
                : ProductSelectFragment.newInstance(type, title, list));
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent event) {
        // Only event type 2 triggers a refresh; other types are ignored.
        if (event.getType() == 2) {
            refreshPlanState();
            refreshCurrentFragment();
        }
    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        AppLog.i("onAcceptanceNoticeEvent");
        handleAcceptanceNotice(event);
    }

    // An acceptance notice came in: its page opens as from the function menu (30), through the
    // token request that onHttpResponse answers for "acceptance-notice-oauth-token".
    private void handleAcceptanceNotice(AcceptanceNoticeEvent event) {
        runOnUiThread(() -> {
            showLoading();
            String url = tag + "acceptance-notice-oauth-token";
            CloudApi.requestToken(url);
            waitForResponse(url);
        });
    }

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
                // set in both cases. The member's page (Navigator.showCustomerDetail) comes back
                // with RESULT_OK once it saved the member.
                if (resultCode == HangGetActivity.RESULT_TAKEN || resultCode == RESULT_OK) {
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
                } else if (resultCode == HangGetActivity.RESULT_BACK) {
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
                        handleScanPayOnMainCode(code);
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
                    ManagerApp.appManager.finishOthers(pageTag);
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
                // A terminal screen closed without an answer hands back no intent: nothing was paid.
                PayEquipmentResult result = data == null ? new PayEquipmentResult() : (PayEquipmentResult) data.getSerializableExtra("payResultData");

                SdkTicketPayment terminalPayment = data == null ? null : (SdkTicketPayment) data.getSerializableExtra("pay_type");
                if (resultCode == RESULT_OK && terminalPayment == null) {
                    // the answer to an operation on an earlier payment (refund, void, reprint, batch): no sale was paid
                    if (result.getMessage() != null) {
                        showToast(result.getMessage());
                    }
                } else if (resultCode == RESULT_OK) {

                    onPaymentEquipmentResult(result, terminalPayment);
                    onSearchTextChanged(logTag + " Constance.REQUEST_EXT_PAY");
                    externalPayCode = null;
                } else {
                    // The ticket code is released only if an external pay code was set.
                    if (!TextUtils.isEmpty(externalPayCode)) {
                        TicketCodes.release(logTag + " REQUEST_EXT_PAY");
                    }
                    showToast(result.getMessage());
                    // After a failed external payment the sale gets a new uid, so the failed
                    // attempt's uid is not carried forward.
                    RamStatic.currentSale.orderUid = NumberUtil2.generateUid();
                }
                break;
            case 12349:
                if (resultCode == RESULT_OK) {
                    backFromSettingReInit();
                }
                // Finishes this screen and restarts at WelcomeActivity with the relogin flag.
                if (resultCode == Account.RESULT_RELOGIN) {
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
                    // the hung sale left the cart: the screen redraws it as the clear does (SaleEvent type 1)
                    SaleEvent cleared = new SaleEvent();
                    cleared.setType(1);
                    BusProvider.getInstance().post(cleared);
                }
                break;
            case 12352:
                if (resultCode == HangGetActivity.RESULT_TAKEN) {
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
                } else if (resultCode == HangGetActivity.RESULT_BACK) {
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
                            reloadCustomer(RamStatic.currentSale.sellingData.appointment.getCustomerTel());
                        }
                    });
                }
                break;
            case 6017:
                if (resultCode == RESULT_OK) {
                    promptContinueLastCheck(-999L);
                } else if (resultCode == RESULT_FIRST_USER) {
                    Navigator.openSync(this);
                } else if (resultCode == 3001) {
                    showLoading();
                    // The same tag is passed to the check and recorded through addRequestTag.
                    String tag = tagPrefix + "check-history-token";
                    CloudApi.requestToken(tag);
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
                    ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelectedEvent(event), 200L);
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
            case 6041:
                if (resultCode == RESULT_FIRST_USER) {
                    goToHandover(RamStatic.cashierData.getLoginCashier());
                }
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
        if (!TextUtils.equals(tagPrefix, event.tag)) {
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
            if (!currentFragment.onBackPressed3()) {
                AppLog.i("222 onBackPressed currentFragment = " + currentFragment);
                if (RamStatic.currentSale.sellingData.salingPlus.size() > 0) {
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
                KdsClient.printToBakeKds(kitchenOrder, sdkPrinterUser, tag);
                addRequestTag(tag);
            }
        }
    }

    /** The top page shown on the home (the last non-dialog page added and not hidden). */
    private void findCurrentFragment() {
        currentFragment = null;
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown instanceof BaseFragment && !(shown instanceof androidx.fragment.app.DialogFragment) && shown.isAdded() && !shown.isHidden()) {
                currentFragment = (BaseFragment) shown;
            }
        }
        // checkout and the scan pay wait for a page of the home to be up
        isFragmentStarted = currentFragment != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restarted is set below when data is lost. Once set, this method returns before any view
        // or state is built.
        if (restarted) {
            super.onCreate(null);
            return;
        }

        // With lost data the screen is created without its saved pages and the app restarts;
        // nothing below runs, so no fragment or helper reads the missing state.
        if (RamStatic.isDataLost()) {
            super.onCreate(null);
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
        ((ManagerApp) getApplication()).reloadConfig(); // the store's options the sync left since the start
        ((ManagerApp) getApplication()).loadStoreData();
        warnOnNotFound = Prefs.getOr("warnOnNotFound", "0").equals("1");
        AppConfig.cachedSetting = AppSettings.getSavedSetting();
        CustomerPayDisplay.init();
        AppConfig.mainColor = ResourceHelper.getAttrColor(this, R.attr.mainColor);
        loadMainBackground();
        helperComponent = new TemplateHelper(this);

        // The page on top of the back stack (sell, search, key scale, pay ...) is the one that takes the keys.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> findCurrentFragment());
        // Pages added without a back-stack entry (the scan-to-pickup page, the setting plans ...) count too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(androidx.fragment.app.FragmentManager fm, Fragment fragment) {
                findCurrentFragment();
            }

            @Override
            public void onFragmentDetached(androidx.fragment.app.FragmentManager fm, Fragment fragment) {
                findCurrentFragment();
            }
        }, false);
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
                    isScaleMode = (AppConfig.scaleMode = AppSettings.getScaleMode()) != 0;
                    if (SellingManager.isCustomerPriceMode()) {
                        openSellFragment();
                    } else {
                        openSearchFragment();
                    }
                }
            } else {
                isScaleMode = (AppConfig.scaleMode = AppSettings.getScaleMode()) != 0;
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

            // the till issues Taiwan e-invoices (its own sequence or MiRle's roll): its receipts take their numbers
            RamStatic.invoiceEnabled = AppSettings.isTwInvoiceEnable() || app.invoice.MiRleInvoiceBuilder.isEnabled();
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
            FacePayHelper.prepareAlipayFacePay();

            paymentManager = new AppointmentReminderTimer(this);
            syncHandler = new SyncHandler();

            if (AppConfig.posVersion == 0) {
                ((ManagerApp) getApplication()).startBackgroundServices();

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

    // Releases the helpers and shared state held by this screen before it is destroyed.
    @Override
    protected void onDestroy() {
        // The flag check keeps session state that was already released from being released a
        // second time.
        if (!sessionReleased) {
            releaseSessionState();
        }
        SmartPopup.getInstance().release();
        // Helpers may never have been created, so each is released only when set.
        if (scannerHandler != null) {
            scannerHandler.release();
        }
        FacePayHelper.releaseFacePay();
        if (paymentManager != null) {
            paymentManager.release();
        }
        if (syncHandler != null) {
            syncHandler.stop();
        }
        SessionHolder.INSTANCE.clear();
        if (hangManager != null) {
            hangManager.release();
            hangManager = null;
        }

        // The static flag outlives this instance, so it must be reset here or it stays true after
        // the screen is gone.
        RamStatic.mainActivityActive = false;

        PaymentService.getInstance().release();
        super.onDestroy();
    }

    /**
     * Handles every API response for this activity and dispatches on the request tag. Success
     * branches mostly return early, while failures share the trailing cleanup.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData)
    {
        String respondTag = apiRespondData.getTag();

        AppLog.i("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());
        // Responses to requests this activity did not send are ignored, and nothing below runs for
        // them.
        if (!this.requestTags.contains(respondTag)) {
            return;
        }
        // Any owned response clears the pending check.
        needsCheck = false;

        if (apiRespondData.isSuccess())
        {
            if ((respondTag.equals(this.tagPrefix + "product-check")) || (respondTag.equals(this.tagPrefix + "product-food_check")) || (respondTag.equals(this.tagPrefix + "product-food-check-recovery")))
            {
                // A food check needs a second recovery request. The dialog is retagged to wait for
                // it, and the finish event, printing and stock update happen only when the
                // recovery response arrives.
                if (respondTag.equals(tagPrefix + "product-food_check"))
                {
                    this.loadingDialog.setRequestTag(this.tagPrefix + "product-food-check-recovery");
                    recoverFoodCheck();
                    this.broadcastHelper.start();
                    return;
                }
                if (respondTag.equals(tagPrefix + "product-food-check-recovery")) {
                    this.broadcastHelper.finish();
                }
                String finishMessage;
                if (RamStatic.currentSale.isZeroCheck) {
                    finishMessage = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.checked_zero_finish);
                } else {
                    finishMessage = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.checked_finish);
                }
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(finishMessage);
                BusProvider.getInstance().post(loadingEvent);
                AppLog.i("BusProvider post " + respondTag);

                // The copies are taken before the stock is overwritten below, so oldStock keeps
                // the pre-check stock for the receipt. Moving this after the database update would
                // print the checked quantity as the old stock.
                List<Product> checkedProducts = new LinkedList<>();
                for (Product funProduct : RamStatic.currentSale.funProducts)
                {
                    Product product = funProduct.deepCopy();
                    product.setOldStock(funProduct.getSdkProduct().getStock());
                    checkedProducts.add(product);
                }
                if (printCheckReceipt) {
                    List<Product> printProducts = AppSettings.isGroupCheckPrint()
                            ? ProductGroupHelper.groupProducts(checkedProducts)
                            : checkedProducts;
                    StockCheckPrint stockCheckPrint = new StockCheckPrint(printProducts, RamStatic.currentSale.isZeroCheck);
                    stockCheckPrint.setRemarks(cartData.remark);
                    AppGlobals.printFormatHelper.addPrintJob(stockCheckPrint);
                }
                // The remarks are cleared even when no receipt printed, so the next check starts
                // without them.
                cartData.remark = null;
                // a submitted full check keeps the server stock, otherwise the checked quantities become the local stock
                if ((!respondTag.equals(tagPrefix + "product-check")) || (!TextUtils.equals(this.checkAction, "SUBMIT")))
                {
                    ProductDao productDao = ProductDao.getInstance();
                    CategoryDao.getInstance();
                    // All stock updates commit in one transaction, so a check is applied to every
                    // product or none.
                    DatabaseProvider.getDatabase().beginTransaction();
                    for (Product product : RamStatic.currentSale.funProducts)
                    {
                        SdkProduct sdkProduct = product.getSdkProduct();
                        sdkProduct.setStock(product.getQty());
                        productDao.updateProductDefault(sdkProduct, 0);
                    }
                    DatabaseProvider.getDatabase().setTransactionSuccessful();
                    DatabaseProvider.getDatabase().endTransaction();
                }
                if ((RamStatic.currentSale.isZeroCheck) && (AppConfig.terminalMode != 1))
                {
                    // hasChanged means the checked list was edited, so its products are removed
                    // from the database and the flag is reset. Otherwise each product is saved
                    // back as it is.
                    if (RamStatic.currentSale.hasChanged)
                    {
                        removeCheckedProductsFromDb();
                        RamStatic.currentSale.hasChanged = false;
                    }
                    else
                    {
                        for (Product product : RamStatic.currentSale.funProducts) {
                            RamStatic.currentSale.saveOrUpdateFunProduct(product);
                        }
                    }
                }
                deleteCheckHistory(-999L);
                return;
            }
            if (respondTag.equals(this.tagPrefix + "product-request")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_requested));
                BusProvider.getInstance().post(loadingEvent);
                if (AppSettings.isPrintProductRequest()) {
                    AppLog.debug("alex", "打印订货申请单");
                    RequestReceipt print = new RequestReceipt(productRequest);
                    AppGlobals.printFormatHelper.addPrintJob(print);
                }
                // The request is marked sent only after the server accepts it and before
                // productRequest is cleared.
                this.productRequest.setIsSent(1);
                ProductRequestDao.getInstance().update(this.productRequest);
                return;
            }
            if (respondTag.equals(this.tagPrefix + "flow-out")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.flow_out_success));
                BusProvider.getInstance().post(loadingEvent);
                if (AppSettings.isPrintFlowOut()) {
                    PrintFlowFormat print = new PrintFlowFormat(flowTarget, RamStatic.currentSale.funProducts, flowNote, 0);
                    print.setRemarks(flowOutRemarks);
                    AppGlobals.printFormatHelper.addPrintJob(print);
                }
                flowTarget = null;
                flowNote = null;
                return;
            }
            if (respondTag.equals(this.tagPrefix + "flow-in")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.flow_in_success));
                BusProvider.getInstance().post(loadingEvent);

                // Dropping and recreating product_flow clears the local flow-in draft. The
                // supplier branch's draft count then reads 0, and the selector is offered again.
                DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                ProductFlowDao.getInstance().createTable();

                if (AppConfig.printFlowIn) {
                    AppLog.debug("alex", "打印进货单");
                    PrintFlowFormat print = new PrintFlowFormat(flowTarget, RamStatic.currentSale.funProducts, flowNote, 1);
                    AppGlobals.printFormatHelper.addPrintJob(print);
                }
                flowTarget = null;
                flowNote = null;
                flowInData = null;
                resetProductFlow();

                return;
            }
            if (respondTag.equals(tagPrefix + "upload-discard")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.finish_discard));
                BusProvider.getInstance().post(loadingEvent);

                // The discard receipt prints without checking a print setting.
                PrintDiscardFormat print = new PrintDiscardFormat(RamStatic.currentSale.funProducts, discardRemark);
                AppGlobals.printFormatHelper.addPrintJob(print);

                // With submitType 1 every product is skipped, so the discard is printed but local
                // stock is unchanged.
                Integer submitType = (Integer) apiRespondData.getRequestMap().get("submitType");

                ProductDao productDao = ProductDao.getInstance();
                for (Product product : RamStatic.currentSale.funProducts) {
                    if ((submitType != null) && (submitType.intValue() == 1)) {
                        continue;
                    }
                    SdkProduct sdkProduct = product.getSdkProduct();
                    Long unitUid = product.getProductUnitUid();

                    BigDecimal exchangeRatio = BigDecimal.ONE;

                    if ((unitUid != null) && (unitUid.longValue() != 0L)) {
                        exchangeRatio = ProductUnitExchangeDao.getInstance().getExchangeQuantity2(sdkProduct.getUid(), unitUid);
                    }
                    // Quantities in a secondary unit are converted to base units. For example, 2
                    // boxes at an exchange quantity of 12 subtract 24, taking stock from 100 to
                    // 76. A null or 0 unit uid keeps a ratio of 1.
                    BigDecimal realQty = product.getQty().multiply(exchangeRatio);
                    sdkProduct.setStock(sdkProduct.getStock().subtract(realQty));
                    productDao.updateProductDefault(sdkProduct, 0);

                    List<SdkProductBatch> batches = product.getProductBatches();
                    if (ListUtil.isNotEmpty(batches))
                    {
                        // Only the first batch's quantity is scaled to base units before the whole
                        // batch list is written.
                        SdkProductBatch batch = batches.get(0);
                        batch.setQty(batch.getQty().multiply(exchangeRatio));
                        ProductBatchTable.getInstance().updateCurrentStock(batches, true);
                    }
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "customer-reload")) {
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                if (customerSearch == null) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.search_no_customers);
                    clearSearchedCustomers();
                    if (customerChanged || customerReloading)
                    {
                        handleHangReceipts();
                        customerReloading = false;
                    }
                    return;
                }
                List<SdkCustomer> all = customerSearch.getSdkCustomers();
                if ((all != null) && (all.size() != 0))
                {
                    boolean matched = false;
                    Iterator<SdkCustomer> iterator2 = all.iterator();
                    while (iterator2.hasNext())
                    {
                        SdkCustomer sdkCustomer = iterator2.next();
                        // The first customer whose number or phone equals the queried value is
                        // selected, and the rest are ignored.
                        if ((sdkCustomer.getNumber().equals(lastQueryNumber)) || (sdkCustomer.getTel().equals(lastQueryNumber)))
                        {
                            selectCustomer(sdkCustomer);
                            matched = true;
                            break;
                        }
                    }
                    // Hang receipts are handled here only when nothing matched. A match is left to
                    // selectCustomer.
                    if ((!matched) && ((customerChanged) || (customerReloading)))
                    {
                        handleHangReceipts();
                        customerReloading = false;
                    }
                    // The query value is cleared only when the search returned customers.
                    lastQueryNumber = null;
                    return;
                }
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.search_no_customers);
                clearSearchedCustomers();
                if (customerChanged || customerReloading)
                {
                    handleHangReceipts();
                    customerReloading = false;
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "searchCustomers")) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer == null)
                {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.search_no_customers);
                    clearSearchedCustomers();
                    return;
                }
                selectCustomer(sdkCustomer);
                return;
            }
            if (respondTag.equals(this.tagPrefix + "customerAttachedInfo"))
            {
                CustomerAttachedInfo attachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                // During online payment this response only decides the next payment step and
                // returns early. It leaves the pass products, the cards and
                // pendingCustomerRequests untouched. Coupons present open the coupon page,
                // otherwise the balance payment runs when pass products are enabled, otherwise
                // online paying ends.
                if ((AppConfig.hasCustomerCouponFeature) && (isOnlinePaying))
                {
                    hideLoading();
                    if (ListUtil.isNotEmpty(CustomerApi.splitCustomerCoupons(attachedInfo.getCustomerCoupons(), new ArrayList<>(), new ArrayList<>()))) {
                        CouponSelectHelper.showCouponSelectDialog(this, 0, null, null);
                    } else if (AppConfig.isPassProductFeature) {
                        payByCustomerBalance(RamStatic.currentSale.sellingData.sdkCustomer);
                    } else {
                        isOnlinePaying = false;
                    }
                    return;
                }
                // Otherwise the member code's lookup ends here, and what the member holds is loaded.
                isOnlinePaying = false;
                passProductsReady = true;
                List<SyncCustomerPassProduct> all = attachedInfo.getPassProducts();

                // Item rows are cleared on every response, but pass product rows are replaced only
                // when the response brings some.
                CustomerPassProductItemDao.getInstance().deleteAll();
                if (ListUtil.isNotEmpty(all))
                {
                    SyncCustomerPassProduct[] syncPassProducts = new SyncCustomerPassProduct[all.size()];
                    CustomerPassProductDao.getInstance().clear();
                    for (int m = 0; m < all.size(); m++)
                    {
                        SyncCustomerPassProduct syncCustomerPassProduct = all.get(m);
                        syncPassProducts[m] = syncCustomerPassProduct;
                        CustomerPassProductDao.getInstance().insert(syncCustomerPassProduct);
                        List<SyncCustomerPassProductItem> items = syncCustomerPassProduct.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(items)) {
                            CustomerPassProductItemDao.getInstance().insertAll(items);
                        }
                    }
                    RamStatic.clearCustomerCache();
                    passProducts = CustomerApi.toPassProducts(syncPassProducts);

                    CustomerApi.saveCustomerPassProducts(passProducts);
                    // The sale's checked pass products stay null until they are known, either just
                    // below or after server validation.
                    RamStatic.currentSale.sellingData.checkedPassProducts = null;

                    this.checkedPassProducts = new ArrayList<>(passProducts.size());
                    ArrayList<Long> uids = CustomerApi.collectPassProductUids(this.passProducts);
                    if (ListUtil.isNotEmpty(uids))
                    {
                        // limited pass products are validated on the server first
                        CustomerApi.queryPassProductValidity(tagPrefix, currentCustomer.getUid(), uids);
                        // Cleared so that the apply step below and the promotion-times branch wait
                        // for the validation response, which sets this back to true.
                        passProductsReady = false;
                        addRequestTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    }
                    else
                    {
                        // Without limited pass products every pass product is usable, and no
                        // validation request is sent.
                        for (PassProduct pp : passProducts)
                        {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(pp);
                            checkedPassProduct.setCanUse(1);
                            this.checkedPassProducts.add(checkedPassProduct);
                        }
                        RamStatic.currentSale.sellingData.checkedPassProducts = this.checkedPassProducts;
                    }
                }
                else
                {
                    // Null rather than empty, so the early return below does not hold this
                    // customer back.
                    this.checkedPassProducts = null;
                }
                List shoppingCards = attachedInfo.getSdkShoppingCards();
                // Logs the list itself, not its size.
                AppLog.i("sdkShoppingCards.szie = " + shoppingCards);
                if (ListUtil.isNotEmpty(shoppingCards))
                {
                    CustomerApi.saveShoppingCards(shoppingCards);
                    RamStatic.currentSale.sellingData.shoppingCards = shoppingCards;
                }
                else
                {
                    RamStatic.currentSale.sellingData.shoppingCards = null;
                }
                RamStatic.currentSale.sellingData.customerCoupons = attachedInfo.getCustomerCoupons();
                Utility.prepareCoupons(RamStatic.currentSale.sellingData.customerCoupons);
                RamStatic.currentSale.sellingData.customerPrivilegeCard = attachedInfo.getPrivilegeCards();
                RamStatic.currentSale.sellingData.customerCards = attachedInfo.getPrepaidCards();

                hideLoading();
                // wait until all customer requests have answered
                if (this.pendingCustomerRequests.decrementAndGet() > 0) {
                    return;
                }
                if (!this.forceApplyCustomer)
                {
                    List<CheckedPassProduct> checkedList = this.checkedPassProducts;
                    // An empty list here means validation is still pending, since the list created
                    // above has not been filled yet. A null list means the customer has no pass
                    // products and does not stop here. Unless forced, a pending validation waits
                    // when the customer is neither changed nor reloading.
                    if ((checkedList != null) && (checkedList.size() <= 0) && (!this.customerReloading) && (!this.customerChanged)) {
                        return;
                    }
                }
                // A forced apply is used up by one response.
                this.forceApplyCustomer = false;
                // Both the pass products and the promotion times must be in hand, whichever of
                // them arrived last.
                if ((this.passProductsReady) && (this.promotionDiscountTimes != null)) {
                    applyCustomerToSell();
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "queryUsePromotionTimes")) {
                this.promotionDiscountTimes = ((UsePromotionRuleDiscountTime[]) apiRespondData.getResult());
                int count = this.pendingCustomerRequests.decrementAndGet();
                if ((this.passProductsReady) && (count == 0))
                {
                    applyCustomerToSell();
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "searchMessage")) {
                int count = MessageCounter.countNotifications(((MessageResult) apiRespondData.getResult()).getSyncNotifications());
                MessageCounter.setNotificationCount(count);

                // The sell screens are redrawn only when the notification count differs from the
                // last one seen.
                if (count != notificationCount) {
                    refreshSellFragments();
                    notificationCount = count;
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "queryNeedRemindItems")) {
                MessageRemindItemsResult remindItemsResult = (MessageRemindItemsResult) apiRespondData.getResult();
                if ((remindItemsResult != null) && (remindItemsResult.getTotalSize() > 0))
                {
                    MessageCounter.setRemindItemCount(remindItemsResult.getTotalSize());
                    refreshSellFragments();
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "queryNeedRemindTickets")) {
                CustomerPetReminderResult remindItemsResult = (CustomerPetReminderResult) apiRespondData.getResult();
                if ((remindItemsResult != null) && (remindItemsResult.getTotalSize() > 0))
                {
                    MessageCounter.setRemindTicketCount(remindItemsResult.getTotalSize());
                    refreshSellFragments();
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "queryCustomerBirthday"))
            {
                SdkCustomerSearch birthdayResult = (SdkCustomerSearch) apiRespondData.getResult();

                if (birthdayResult != null)
                {
                    MessageCounter.setBirthdayCount(birthdayResult.getTotalSize());
                    MessageCounter.setBirthdayBadgeCount(birthdayResult.getTotalSize());
                    // Terminal modes 4 and 5 refresh on solar birthdays only, while the other
                    // modes chain a lunar birthday query whose result is added on top.
                    if ((AppConfig.terminalMode == 5) || (AppConfig.terminalMode == 4))
                    {
                        if (birthdayResult.getTotalSize() > 0)
                        {
                            refreshSellFragments();
                        }
                    }
                    else
                    {
                        MessageCounter.prepareLunarBirthdayQuery(1, 30, tagPrefix + "queryCustomerLunarBirthday");

                        addRequestTag(tagPrefix + "queryCustomerLunarBirthday");
                    }
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "queryCustomerLunarBirthday")) {
                SdkCustomerSearch alarmResult = (SdkCustomerSearch) apiRespondData.getResult();

                int m = 0;
                // Lunar results are added only while the birthday count is below 30. For example,
                // 12 plus 5 lunar gives 17 and a refresh. At 30 or more, m stays 0 and nothing
                // refreshes.
                if ((alarmResult != null) && (RamStatic.messageInfo.getMsgBirthdayCount() < 30))
                {
                    m = RamStatic.messageInfo.getMsgBirthdayCount() + alarmResult.getTotalSize();
                    MessageCounter.setBirthdayCount(m);
                    MessageCounter.setBirthdayBadgeCount(m);
                }
                if (m > 0) {
                    refreshSellFragments();
                }
                return;
            }
            if (respondTag.equals(this.tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT"))
            {
                ValidateCustomerPassProduct[] validated = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
                for (PassProduct pp : passProducts)
                {
                    CheckedPassProduct cpp = new CheckedPassProduct();
                    cpp.setPassProduct(pp);
                    int usageLimitType = pp.getUsageLimitType().intValue();
                    if (usageLimitType != 0) {
                        for (ValidateCustomerPassProduct validatedPp : validated) {
                            if (validatedPp.getCustomerPassproductUid() == pp.getCustomerPassProductUid()) {
                                cpp.setCanUse(validatedPp.getCanUse());
                                cpp.setCountStartTime(validatedPp.getCountStartTime());
                                cpp.setUseTimesFromCountStartTime(validatedPp.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        cpp.setCanUse(1);
                    }
                    // Appends to the list created in the attached-info branch, so that branch must
                    // have run for the same customer first. Products with usage limit type 0 are
                    // always usable. Limited ones take their state from the matching uid, and with
                    // no match they are added without canUse being set.
                    this.checkedPassProducts.add(cpp);
                }

                RamStatic.currentSale.sellingData.checkedPassProducts = this.checkedPassProducts;
                passProductsReady = true;
                if (this.promotionDiscountTimes != null)
                {
                    applyCustomerToSell();
                }
                hideLoading();
                return;
            }
            if (respondTag.equals(this.tagPrefix + "getSupplier")) {
                hideLoading();
                // A null result is stored as an empty array, so readers of supplierArray never see
                // null after this response.
                if ((RamStatic.supplierArray = (SdkSupplier[]) apiRespondData.getResult()) == null)
                {
                    RamStatic.supplierArray = new SdkSupplier[0];
                }
                // the first commit's suppliers and supplierArray are one list under two names
                RamStatic.suppliers.clear();
                Collections.addAll(RamStatic.suppliers, RamStatic.supplierArray);
                // A cached flow draft skips the supplier selector and goes straight to the flow,
                // keeping the draft's supplier.
                boolean hasFlowDraft = (ProductFlowDao.getInstance().count() > 0) && (ConfigUtil.isFlowCacheEnabled());
                if ((AppConfig.isSupplierEnabled) && (!hasFlowDraft)) {
                    showSupplierSelector(RamStatic.supplierArray);
                }
                else
                {
                    openSupplierFlow();
                }
                return;
            }
            if (respondTag.equals(tagPrefix + "oauth-token"))
            {
                hideLoading();
                addFragment(CommWebFragment.newInstance(
                        CloudApi.buildOauthUrl((String) apiRespondData.getResult(), "/ClientFrame/StockFlow/SelectProductRequestMode"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_request)));
                return;
            }
            if (respondTag.equals(tagPrefix + "oauthTokenFlowOut"))
            {
                hideLoading();
                addFragment(CommWebFragment.newInstance(
                        CloudApi.buildOrderModeUrl((String) apiRespondData.getResult(), "/ClientFrame/CssStockFlow/OrderMode"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_flow_out)));
                return;
            }
            if (respondTag.equals(tagPrefix + "/EshopOrder/Orders?refundState=1"))
            {
                hideLoading();
                addFragment(CommWebFragment.newInstance(
                        CloudApi.buildOauthUrl((String) apiRespondData.getResult(), "/EshopOrder/Orders?refundState=1"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.web_order_after_sale)));
                return;
            }
            if (respondTag.equals(tagPrefix + "use-coupon"))
            {
                // Coupons are redeemed one request at a time. Each success removes the head and
                // sends the next, and payment completes only after the last one. couponsToUse must
                // be non-null when this tag answers.
                if (couponsToUse.size() > 0) {
                    couponsToUse.remove(0);
                }
                if (couponsToUse.size() > 0)
                {
                    useCustomerCoupon();
                }
                else
                {
                    hideLoading();

                    this.couponUsed = true;
                    onPayOk();
                }
                return;
            }
            if ((respondTag.equals(this.tagPrefix + "acceptance-notice-oauth-token")) || (respondTag.equals(this.tagPrefix + "big-customer-oauth-token")) || (respondTag.equals(tagPrefix + "partner-oauth-token")) || (respondTag.equals(tagPrefix + "check-history-token")) || (respondTag.equals(tagPrefix + "community_group_purchase_order")) || (respondTag.equals(tagPrefix + "tag_stock_flow_in_oauth_token")) || (respondTag.equals(tagPrefix + "tag_stock_flow_return_oauth_token")))
            {
                hideLoading();
                String oauthToken = (String) apiRespondData.getResult();
                String label;
                String uri;
                if (respondTag.contains("acceptance-notice-oauth-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_acceptance_notice);
                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                }
                else if (respondTag.contains("big-customer-oauth-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_bake_big_customer);
                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/StoreWholesale/ProductOrderManage");
                }
                else if (respondTag.contains("check-history-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_histoiry);
                    // Only the path is URL-encoded, and the extra flags are appended after it.
                    uri = CloudApi.buildOauthUrl(oauthToken,
                            URLEncoder.encode("/ClientFrame/Inventory/StockTakingHistory")
                            + "&isGoToCloud=False&forClientFrame=False");
                }
                else if (respondTag.contains("community_group_purchase_order"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.community_group_purchase_order);
                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/ProductOrder/CommunityGroupPurchaseOrder");
                }
                else if (respondTag.equals(tagPrefix + "tag_stock_flow_in_oauth_token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_flow_in);

                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/CssStockFlow/StockFlowInMode");
                }
                else if (respondTag.equals(tagPrefix + "tag_stock_flow_return_oauth_token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_outbound);

                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/CssStockFlow/StockFlowReturnMode");
                }
                else
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_partner);
                    uri = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/Distributer/Manage");
                }
                AppLog.debugValue("sam", "===oauthUrl==", uri);

                addFragment(CommWebFragment.newInstance(uri, label));
                return;
            }
            if (respondTag.equals(tagPrefix + "verifyParentNewFlowRequest"))
            {
                hideLoading();
                VipUserQuery vipUserQuery = (VipUserQuery) apiRespondData.getResult();
                // Access is blocked only when the account has the setting configured and
                // unexpired, and the operator lacks permission or is expired. A missing permission
                // takes precedence over expiry in the message.
                boolean userFlag = (vipUserQuery.getHaveConfig() == 1) && (vipUserQuery.getExpired() == 0);

                boolean hasPermission = VipUserService.hasVipType("1800");
                boolean expired = VipUserService.isVipType1800Valid();
                if ((userFlag) && ((!hasPermission) || (expired)))
                {
                    if (!hasPermission)
                    {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.no_new_flow_request);
                    }
                    else
                    {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.new_flow_request_expired);
                    }
                }
                else {
                    Intent intent = new Intent(this, FlowRequestListActivity.class);
                    // This branch falls through to the end of the handler, so productRequest is
                    // cleared here as well.
                    activity.startActivityForResult(intent, 12350);
                }
            }
        }
        else {
            // The dialog is hidden on every failure before the tag is examined.
            hideLoading();
            // On failure the promotion times are treated as an empty array, so the customer is
            // applied as soon as pass products are ready. pendingCustomerRequests is not
            // consulted.
            if (respondTag.equals(tagPrefix + "queryUsePromotionTimes")) {
                promotionDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (passProductsReady) {
                    applyCustomerToSell();
                }
                return;
            }
            else if ((respondTag.contains("product-check")) || (respondTag.contains("product-food_check")) || (respondTag.equals(tagPrefix + "product-food-check-recovery")) || (respondTag.contains("product-request")) || (respondTag.contains("upload-discard")) || (respondTag.contains("flow-out")) || (respondTag.contains("flow-in")) || (respondTag.contains("add_cash_record")))
            {
                AppLog.i("LoadingEvent STATUS_FAIL");
                if (apiRespondData.getVolleyError() == null) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(respondTag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isOffline) {
                        showNetError();
                    } else {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.net_error_warning);
                    }
                }
            }
            else if ((respondTag.equals(tagPrefix + "customer-reload")) || (respondTag.equals(tagPrefix + "customerAttachedInfo"))) {
                // Any failed customer load ends the loading state and forgets the search key.
                customerLoading = false;
                customerSearchKey = null;

                // A failed attached-info lookup during online payment abandons the payment method,
                // so a retry starts over.
                if (respondTag.equals(tagPrefix + "customerAttachedInfo") && isOnlinePaying)
                {
                    AppLogger.getInstance().logError(tagPrefix,
                            "\u4f1a\u5458\u9644\u52a0\u4fe1\u606f\u67e5\u8be2\u5931\u8d25\uff0c\u590d\u4f4d\u5728\u7ebf\u652f\u4ed8\u72b6\u6001\uff1a",
                            apiRespondData.getAllErrorMessage());
                    onlinePayMethod = null;
                    isOnlinePaying = false;
                }

                // A changed or reloading customer still resolves its hang receipts when the load
                // fails.
                if ((customerChanged) || (customerReloading))
                {
                    handleHangReceipts();
                    customerReloading = false;
                }

                showToast(apiRespondData.getAllErrorMessage());
            }
            else if (respondTag.equals(tagPrefix + "use-coupon")) {
                // A failed coupon drops every remaining coupon and the coupon amounts, then
                // payment still completes through onPayOk. The server message is shown only when
                // the request itself reached the server.
                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                }
                couponUsed = false;
                couponsToUse = new ArrayList<>();
                cartData.couponUsage = null;
                cartData.couponUsageAmount = null;
                onPayOk();
            }
            else if (NetworkChecker.isOnline()) {
                showToast(apiRespondData.getVolleyErrorMessage());
            }
            else {
                showNetError();
            }
        }
        // Reached only by branches that do not return: the flow-request check, unmatched
        // successful tags, and every failure except promotion times.
        productRequest = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.trace("chllll mainActivity onkeyDown keycode >>> ", keyCode);
        if (ReceiptTextFormatter.isTraceKey(keyCode)) {
            PerfTracer.trace(this, "onKeyDown:start", event, "");
        }
        ClickUtil.markKeyDown();
        // With back-exit enabled, the current sale is cleared before finishing. Otherwise the key
        // gets default handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConfigUtil.isBackExitEnabled()) {
                RamStatic.currentSale.clearSelling(true, "快速点餐返回");
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            if (isSellFragmentVisible()) {
                // 快捷键
                if (event != null && event.isShiftPressed()) {
                    // Only one modifier is tried, in the order shift, ctrl, alt. Its code is added
                    // to keyCode so that the same key gives a distinct shortcut for each modifier.
                    // If no shortcut matches, handling continues below, so a shifted letter still
                    // reaches scanBuffer.
                    if (handleFuncKey(KeyModifier.SHIFT.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isCtrlPressed()) {
                    if (handleFuncKey(KeyModifier.CTRL.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isAltPressed()) {
                    if (handleFuncKey(KeyModifier.ALT.getCode() + keyCode)) {
                        return true;
                    }
                } else {
                    if (handleFuncKey(keyCode)) {
                        return true;
                    }
                }

                // Bound keys are throttled. Within the scan interval the key is swallowed with no
                // action. Otherwise lastKeyTime is stamped before the shortcut runs, so the next
                // press is measured from this one.
                if (CustomerPayDisplay.isBoundKey(keyCode)) {
                    AppLog.trace("chllll mainActivityhandleKeyCode ", keyCode);
                    if (isScanIntervalElapsed()) {
                        lastKeyTime = System.currentTimeMillis();
                        if (handleFuncKey(keyCode)) {
                            return true;
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return true;
                    }
                }

                // Numpad digits are swallowed here, so they neither trigger super nor reach
                // scanBuffer.
                if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                    //小键盘输入暂时无效
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    tryCheckout();
                    return true;
                }

                // 删除选中商品快捷键
                if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    // The key is consumed even when the interval has not elapsed, so repeated
                    // presses inside the interval are dropped rather than passed to super.
                    if (isScanIntervalElapsed()) {
                        deleteFocusedProduct();
                    }

                    return true;
                }

                // 减少商品数量的时候
                if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
                    if (isScanIntervalElapsed()) {
                        AppLogger.getInstance().log(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                        decreaseFocusedQty();
                    }

                    return true;
                }

                // 增加商品数量的时候
                if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
                    if (isScanIntervalElapsed()) {
                        AppLogger.getInstance().log(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                        addFocusedProduct();
                    }

                    return true;
                }

                // 将按键转换成字符，shift 键只标记下一个字符取上档符号
                if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    if (event != null && event.isShiftPressed()) {
                        keyChar = (char) (keyCode + 'A' - KeyEvent.KEYCODE_A);
                    } else {
                        keyChar = (char) (keyCode + 'a' - KeyEvent.KEYCODE_A);
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    keyChar = (char) (keyCode + '0' - KeyEvent.KEYCODE_0);
                } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                    keyChar = '.';
                } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
                    if (shiftPending) {
                        shiftPending = false;
                        keyChar = '?';
                    } else {
                        keyChar = '/';
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    shiftPending = true;
                    keyChar = 0;
                } else if (keyCode == KeyEvent.KEYCODE_MINUS) {
                    if (shiftPending) {
                        shiftPending = false;
                        keyChar = '_';
                    } else {
                        keyChar = '-';
                    }
                } else if (keyCode == KeyEvent.KEYCODE_EQUALS) {
                    keyChar = '=';
                } else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
                    if (shiftPending || (event != null && event.isShiftPressed())) {
                        shiftPending = false;
                        keyChar = '|';
                    } else {
                        keyChar = '\\';
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                    if (shiftPending) {
                        shiftPending = false;
                        keyChar = ':';
                    } else {
                        keyChar = ';';
                    }
                } else {
                    keyChar = 0;    //暂不支持部分按键，暂时不加入
                }

                // keyChar 0 marks an unmapped key or a lone shift. Nothing is appended for it, and
                // the key still falls through to super.onKeyDown.
                if (keyChar != 0) {
                    int beforeIndex = scanBuffer.length();
                    // While SellingManager.pendingLines is not empty, any queued clearScanRunnable
                    // is cancelled before the character is appended, so that callback cannot run
                    // against the buffer during this input. When the list is empty, a queued
                    // callback is left as it is.
                    boolean hadPendingRunnable = !SellingManager.pendingLines.isEmpty();
                    if (hadPendingRunnable) {
                        handler.removeCallbacks(clearScanRunnable);
                    }
                    scanBuffer.append(keyChar);
                    ScanTraceLogger.log(
                            tagPrefix,
                            "scanTrace scanBuffer append char=", String.valueOf(keyChar),
                            ", keyCode=", keyCode,
                            ", beforeLen=", beforeIndex,
                            ", afterLen=", scanBuffer.length(),
                            ", buffer=", scanBuffer.toString(),
                            ", waitSize=", SellingManager.pendingLines.size(),
                            ", removedPendingRunnable=", hadPendingRunnable,
                            ", eventTime=", event == null ? -1L : event.getEventTime()
                    );
                }
            }
        }

        AppLog.info("onKeyDown.mScannerBuffer = " + scanBuffer);
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        AppLog.info(loadingEvent);
        String tag = loadingEvent.getTag();

        // Only tags this activity registered in requestTags are handled. Most of the checks below
        // use contains, so they match whatever prefix the tag carries. The hang and wait-pay tags
        // must equal tagPrefix plus the constant.
        if (tag == null) {
            return;
        }

        if (!requestTags.contains(tag)) {
            return;
        }

        int code = loadingEvent.getCallBackCode();
        // A handover result with callback code 1 or 4 closes the activity. The checks below still
        // run on the same event.
        if (tag.contains("handover") && (code == 1 || code == 4)) {
            exitActivity();
        }

        if ((tag.contains("product-check") || tag.contains("product-food_check") || tag.equals(tagPrefix + "product-food-check-recovery")) && code == 1) {
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(1);
            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
        }

        if (tag.contains("product-request") && code == 1) {
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(2);
            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
        }

        if (tag.contains("flow-out") && code == 1) {
            SaleEvent saleEvent = new SaleEvent();
            saleEvent.setType(5);
            BusProvider.getInstance().post(saleEvent);
        }

        if (tag.contains("flow-in") && code == 1) {
            SaleEvent saleEvent1 = new SaleEvent();
            saleEvent1.setType(5);
            BusProvider.getInstance().post(saleEvent1);
        }

        if (tag.contains("upload-discard") && code == 1) {
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(4);
            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
        }

        // 这里是下挂操作
        String tagPrefix = this.tagPrefix;
        if (tag.equals(tagPrefix + TAG_HANG)) {
            AppLog.info("TAG_HANG");

            if (code == 1) {
                // The class is compared exactly, so a subclass of either fragment does not receive
                // the hang result.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).onHangResult(tag);
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).onHangResult(tag);
                }
            } else if (loadingEvent.getActionCode() == 2) {
                showClientHangAddLoading();
                HangReceiptManager.clear();
            }
        }

        if (tag.equals(tagPrefix + TAG_HANG_ADD)) {
            AppLog.info("TAG_HANG_ADD");

            if (loadingEvent.getCallBackCode() == 1) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).onHangResult(tag);
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).onHangResult(tag);
                }
            }
        }

        //等待支付
        if (tag.equals(tagPrefix + TAG_WAIT_PAY)) {
            // After a successful wait-pay, the order view is dropped and the hang receipt is
            // cleared before the screen is refreshed.
            if (loadingEvent.getCallBackCode() == 1) {
                if (orderView != null) {
                    orderView.dismiss();
                }
                orderView = null;
                HangReceiptManager.clear();
                refreshOnUiThread();
            }
        }
    }

    @Override
    protected void onPause() {
        AppLog.info("MainActivity onPause");
        resumed = false;
        removeDelayedRefresh();

        // The sync check task is stopped only when the activity is finishing. A plain pause keeps
        // it running, and onResume calls checkSyncTask again.
        if (isFinishing()) {
            stopCheckSyncTask();
        }

        super.onPause();

        // The session manager is stopped on every pause and restarted in onResume.
        SessionManager.getInstance().stop();
    }

    @Subscribe
    public void onPopupEvent(final PopupEvent popupEvent) {
        if (popupEvent.getType() == 1) {
            if (!isForeground()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final PopupWindowNotify notify = popupEvent.getNotify();
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(notify.Title);
                    fragment.setMessage(notify.Message);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent data) {
                            String url = notify.Url;
                            if (!url.startsWith("http")) {
                                url = "https://" + url;
                            }

                            Uri uri = Uri.parse(url);

                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(intent);
                            } catch (Exception ex) {
                                showToast(R.string.upgrade_software_error);
                                AppLogger.getInstance().log("更新软件失败：" + url);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    fragment.setConfirmText(getString(R.string.update_now));
                    fragment.show(MainActivity.this);
                }
            });
        }
    }

    @Subscribe
    public void onPrepayEvent(PrepayEvent prepayEvent) {
        if (prepayEvent.getType() == 1) {
            // Prepay handling needs both a current appointment and the prepay switch. Otherwise
            // the event is ignored, even when the appointments list is filled.
            if (RamStatic.currentSale.sellingData.appointment == null || !ConfigUtil.isAppointmentPrepayEnabled()) {
                return;
            }

            if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.appointments)) {
                for (final Appointment appointment : RamStatic.currentSale.sellingData.appointments) {
                    AppointmentDialogs.bindTicket(this, appointment, prepayEvent.getTicketUid(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {
                            if (respondData.isSuccess()) {
                                clearAppointmentTable(appointment);
                            }
                        }

                        @Override
                        public void error(ApiRespondData respondData) {

                        }
                    });
                }

                // With several appointments, the sale is cleared right after the bind requests are
                // sent, without waiting for their callbacks. In the single-appointment branch, the
                // sale is cleared only after a successful payment.
                RamStatic.currentSale.clearSelling(true, tagPrefix + " onPrepayEvent 111");
            } else {
                final Appointment appointment = RamStatic.currentSale.sellingData.appointment;
                AppointmentDialogs.payTicket(this, appointment, prepayEvent.getTicketUid(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (!respondData.isSuccess()) {
                            return;
                        }

                        clearAppointmentTable(appointment);

                        RamStatic.currentSale.clearSelling(true, tagPrefix + " onPrepayEvent 222");
                    }

                    @Override
                    public void error(ApiRespondData respondData) {

                    }
                }, prepayEvent.getRealAmount(), prepayEvent.getSdkTicketPayments());
            }
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent printEvent) {
        if (printEvent.getType() == 1) {
            // Duplicates, as judged by PrintEvent.equals, are dropped and do not reopen the
            // dialog. New events go to the front, so printEvents is newest-first. onResume calls
            // showPrintErrorDialog again, so events that arrive while inactive still surface.
            if (!printEvents.contains(printEvent)) {
                printEvents.add(0, printEvent);
            } else {
                return;
            }

            if (isActive) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPrintErrorDialog();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProductFlowEvent(ProductFlowEvent productFlowEvent) {
        AppLog.info("onProductFlowEvent");
        onProductFlowEvent2(productFlowEvent);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        int type = refreshEvent.getType();
        AppLog.info("onRefreshEvent type = " + type);

        if (isFinishing()) {
            return;
        }

        // Any blockingCode other than -1 drops every refresh event, not only the product ones.
        if (blockingCode != -1) {
            return;
        }

        if (type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22) {
            AppLog.info("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + isActive);

            // refreshPending is set before the isActive check. While inactive, only the product
            // list is reloaded from the database, and the pending flag makes onResume run
            // refreshPlanState later.
            refreshPending = true;
            if (!isActive) {
                SellingManager.cachedProducts = ProductDao.getInstance().queryAll();
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Product refreshes are held back until 120000 ms have passed since lastActionTime.
            // For example, with the last action 30000 ms ago, the flush is posted for 90000 ms
            // later. onResume resets lastActionTime, so the wait also restarts after each resume.
            if (currentTime - lastActionTime >= 120000L) {
                refreshPlanState();
            } else {
                postFlushDelay((int) (120000L - (currentTime - lastActionTime)));
            }
        } else if (type == 27) {
            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                List<SdkCategory> sdkCategories = refreshEvent.getSdkCategories();
                SdkCategory sdkCategory = null;
                if (CollectionUtil.isNotEmpty(sdkCategories)) {
                    sdkCategory = sdkCategories.get(0);
                }
                ((MainSellFragment) currentFragment).refreshCategories(true, sdkCategory);
            }
        } else if (type == 28) {
            if (checkoutHelper.isEnabled()) {
                updateCheckoutFlag(true);
            }
        } else if (type == 32) {
            playSyncSound(screenMode);
            // The 50 ms delay means the activity may no longer be in front when this runs, so
            // isForeground is checked again inside the runnable.
            ManagerApp.getInstance().mainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isForeground()) {
                        return;
                    }

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        CartOperations.clearCart();
                        ((MainSellFragment) currentFragment).refreshSelfOrders();
                    }
                    fragmentHolder.show(getWindow().getDecorView(), getString(R.string.new_self_order_coming), 2);
                }
            }, 50L);
        } else if (type == 33) {
            if (isActive) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    CartOperations.clearCart();
                    ((MainSellFragment) currentFragment).refreshSelfOrders();
                }
            } else {
                CartOperations.clearCart();
            }
        } else if (type == 37) {
            showNewOrderTip(ResourceHelper.getString(R.string.order_cancel_deliver));
        } else if (type == 38) {
            String content = refreshEvent.getContent();
            // The uid is concatenated with an empty string, so a null content becomes the text
            // "null" rather than a null argument. At most one order is read. It is marked state 2
            // and pushed through WebOrderScanner.
            List<ProductOrderAndItems> productOrderAndItemss = OrderDb.getInstance().query("logisticsOrderUid=?", new String[]{"" + content}, 1);

            if (CollectionUtil.isNotEmpty(productOrderAndItemss)) {
                ProductOrderAndItems productorder = productOrderAndItemss.get(0);
                productorder.setState(2);
                List<ProductOrderAndItems> orders = new ArrayList<>();
                orders.add(productorder);
                WebOrderScanner.getInstance().enqueueOrders(orders);
            }
        } else if (type == 39) {
            requestDeliverGoodsType(refreshEvent.getContent(), refreshEvent.getDeliveryTypeId());
        } else if (type == 40) {
            showDeliverTypeDialog(refreshEvent.getContent());
        } else if (type == 42) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backupPresenter.show(getWindow().getDecorView(), null, 3);
                }
            });
        } else if (type == 43) {
            int deliveryTypeId;
            Intent data = refreshEvent.getData();
            if (data != null) {
                // The delivery type falls back to 2 both when there is no Intent and when the
                // Intent has no "id" extra.
                deliveryTypeId = data.getIntExtra("id", 2);
            } else {
                deliveryTypeId = 2;
            }

            deliverWebOrder(refreshEvent.getContent(), deliveryTypeId);
        } else if (type == 51) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.main_update_pass_product_warning);
                    if (currentFragment != null) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).refreshPassProducts();
                        } else {
                            SellingManager.cachedProducts = ProductDao.getInstance().queryAll();
                        }
                    }
                }
            });
        } else if (type == 52) {
            String tip = TextUtils.isEmpty(refreshEvent.getContent()) ? getString(R.string.new_appointment_arrived) : refreshEvent.getContent();
            // pickupFlag is raised only for an appointment picked up at the current store, with
            // bake appointments enabled. The tip is shown either way.
            if (refreshEvent.getAppointment() != null && ConfigUtil.isBakeAppointmentEnabled()
                    && refreshEvent.getAppointment().getPickupStoreId().longValue() == RamStatic.loginAccount.getId()) {
                BakeAppointmentFragment.pickupFlag.set(true);
            }

            runOnUiThread(() -> showToastOnWindow(tip));
        } else if (type == 19) {
            if (isActive) {
                if (authCodeMode) {
                    // amountDue is recorded on every auth-code pass. Of the three branches, only
                    // the middle one consumes customerAuthed, and it resets the flag so the skip
                    // applies once.
                    amountDue = RamStatic.currentSale.getAmountAfterOffset();
                    if (RamStatic.currentSale.authCodeRequested) {
                        BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                        return;
                    } else if (AppConfig.isSkipAuth || customerAuthed) {
                        customerAuthed = false;
                        contentLayout.postDelayed(() -> handleAuthCodeDelayed(), 100L);
                        return;
                    } else {
                        RamStatic.currentSale.authCodeRequested = true;
                        SaleNavigator.open(this, tagPrefix);
                        return;
                    }
                } else if (RamStatic.currentSale.sellingData.prepareCoupon != null && !(currentFragment instanceof BaseCouponSelectFragment)) {
                    PrepareCoupon prepareCoupon = dataSyncHelper.sellingData.prepareCoupon;
                    if (!isForeground()) return;
                    closeTopPopup();

                    if (prepareCoupon.getPayMethodCode() != null) {
                        GroupBuyHandler.with(this).apply(prepareCoupon.getCode(), prepareCoupon.getPayMethodCode(), prepareCoupon.getMaxConsume());
                    }
                }
            } else {
                // When inactive, the event only leaves auth-code mode, so a later event no longer
                // takes the auth-code path.
                authCodeMode = false;
            }
        } else if (type == 69) {
            playSyncSound(lastScreenCode);
            runOnUiThread(() -> handleRefreshEvent(refreshEvent));
        }
    }

    /** On each return to the home the appointment-order reminder follows the reminding time the settings now give (start replaces the running one). */
    private void updateOrderReminders() {
        if (paymentManager != null && blockingCode == -1) {
            paymentManager.start();
        }
    }

    /** A scanned pay code is about to be paid: the home counts as paying (as payWithStockCheck marks it), so later scans start no second payment. */
    private void prepareAfterPay() {
        isOnlinePaying = true;
    }

    /** The pay code's member is set (or needs no check): auth-code mode ends and the online payment goes on. */
    private void handleAuthCodeDelayed() {
        authCodeMode = false;
        checkSaleAuth();
    }

    /** A flow-sync notice came in (its sound played): the sell screen shows the waiting count, the search screen its badges. */
    private void handleRefreshEvent(RefreshEvent refreshEvent) {
        AppLog.info("flow sync notice type = " + refreshEvent.getType());
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshFlowSync();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshCartBadge();
        }
    }

    @Subscribe
    public void onRemindStartCookingEvent(final TakeoutNotifyRemindEvent event) {
        if (blockingCode != -1) {
            return;
        }

        // The remind handler runs off the main thread and is skipped while blockingCode is set.
        ThreadUtil.execute(() -> handleTakeoutRemind(event));
    }

    /** The home's first resume since the program started: the cloud state is read, once. */
    private void initOnResume() {
        AppConfig.initDone = true;
        refreshLoginState();
    }

    /** The home's view of the cloud: offline, a failed request shows the network error page instead of a toast. */
    private void refreshLoginState() {
        isOffline = ConnectionState.getState() != 1;
    }

    @Override
    protected void onResume() {
        AppLog.info("MainActivity onResume");
        super.onResume();
        resumed = true;

        // When skipResume is set, everything below is skipped, including the session manager start
        // and the lastActionTime reset.
        if (skipResume) {
            return;
        }

        if (!AppConfig.initDone) {
            initOnResume();
        }

        // In posMode 4, a positive ad interval restarts the idle clock and schedules the ad. A
        // zero or negative interval schedules nothing. Any other mode dismisses the ad.
        if (AppConfig.posMode == 4) {
            retryCount = ClickUtil.getAdInterval();
            if (retryCount > 0) {
                lastActionTime = System.currentTimeMillis();
                scheduleHysAd(retryCount);
            }
        } else {
            HysADActivity.dismissAd();
        }

        checkSyncTask();

        if (needsCheck) {
            // needsCheck is cleared only once the connection state is 1. Otherwise the login state
            // is refreshed and the check repeats on the next resume.
            if (ConnectionState.getState() == 1) {
                needsCheck = false;
            } else {
                refreshLoginState();
            }
        }

        // This is a one-shot check on return. The current customer is fetched again by uid, and a
        // uid of 0 is skipped.
        if (alipayChecking) {
            alipayChecking = false;
            SdkCustomer sdkCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
            if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
                String tag = tagPrefix + TAG_SEARCH_CUSTOMERS;
                CustomerApi.getCustomerFullInfo("" + sdkCustomer.getUid(), tag);
                waitForResponse(tag);
            }
        }

        if (refreshPending) {
            refreshPending = false;
            refreshPlanState();
        }

        SessionManager.getInstance().start(this);
        lastActionTime = System.currentTimeMillis();

        if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class && !AppPaths.isAiEnabled()) {
            ((MainSellFragment) currentFragment).refreshOnResume();
        }

        updateSystemUi();
        updateOrderReminders();

        showPrintErrorDialog();

        if (syncHandler != null) {
            syncHandler.setActive(false);
        }

        // installing is cleared before canRunPendingTask, so a refused run is not retried on the
        // next resume. This block comes last, so its early return skips nothing else.
        if (installing) {
            installing = false;

            if (!isForeground()) {
                return;
            }

            if (!messageQueue.isEmpty()) {
                // Queued plugins are installed 300 ms after resume. Only with an empty queue and
                // both packages present are the printer reset and loading started.
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installPendingPlugins();
                    }
                }, 300L);
            } else {
                // 如果这两个包安装完成后
                if (ClickUtil.isAppInstalled("com.alipay.zoloz.smile")
                        && ClickUtil.isAppInstalled("com.alipay.iot.service")) {
                    resetPrinterState();

                    AlipayTouchManager.start();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every state bundle saved by this activity carries destroyBySystem=true.
        outState.putBoolean("destroyBySystem", true);
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent initEvent) {
        AppLog.info("DDDDDDDDD onSericeInitedOK");
        int action = initEvent.getType();

        if (action == 0) {
            StartupHandler.onServiceInited();
        }
        if (action == 1) {
            initEvent.getStatus();
        }
    }


    @Override
    protected void onStop() {
        if (syncHandler != null) {
            syncHandler.cancel(true);
        }

        handler.removeCallbacks(clearScanRunnable);
        delayHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * 外卖订单事件：外卖订单界面正在显示时交由其处理，否则提醒新订单或取消订单。
     */
    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent takeOutOrderEvent) {
        // Any value other than -1 suppresses every take-out order notification. The event is
        // dropped, not deferred.
        if (blockingCode != -1) {
            return;
        }
        AppLog.logTag("tko", "onTakeOutOrderEvent!!!");
        // When the take-out order screen is visible it handles the event itself, and no sound or
        // tip is produced here.
        if (currentFragment.getClass() == TakeOutOrderFragment.class && currentFragment.isShowing()) {
            ((TakeOutOrderFragment) currentFragment).handleTakeOutOrderEvent(takeOutOrderEvent);
            return;
        }

        List<ProductOrderAndItems> insertOrderList = takeOutOrderEvent.getInsertOrderList();
        List<ProductOrderAndItems> cancelOrderList = takeOutOrderEvent.getCancelOrderList();
        // Only the first order of the list drives the sound, tip and post. If both lists are
        // present, the insert list wins and cancellations are not announced.
        if (CollectionUtil.isNotEmpty(insertOrderList)) {
            playOrderSound(insertOrderList.get(0));
            showNewWebOrderTip(insertOrderList.get(0));
            postElemeWaimaiOrder(insertOrderList.get(0));
        } else if (CollectionUtil.isNotEmpty(cancelOrderList)) {
            if (AppSettings.isOrderSoundEnabled()) {
                playSyncSound(soundIdCancelOrder);
            }

            String remindMsg = ResourceHelper.getString(R.string.deal_with_web_order_canceled);
            showNewOrderTip(remindMsg);
        }
    }

    @Subscribe
    public void onToastEvent(final ToastEvent event) {
        // Toasts are posted to the UI thread whatever thread delivers the event. Type 1 formats
        // data2 and then data1 into the message.
        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.img_can_not_print, event.getData2(), event.getData1()), 1);
                }
            });
        } else {
            // For other types, an empty or null error message shows nothing.
            if (!TextUtils.isEmpty(event.getErrorMsg())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(event.getErrorMsg(), 1);
                    }
                });
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        String msg = null;
        AppLogger.getInstance().log("onTrimMemory level = " + level);
        AppLog.i("mem------>onTrimMemory level = " + level);
        // Only logs. Levels not listed here leave msg null, so only the numeric level is written.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
                msg = "应用程序正常运行，并且不会被杀掉，但是目前内存已经非常低了";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                msg = "程序仍然正常运行，但是系统已经根据LRU缓存规则杀掉了大部分缓存进程";
                break;
            case TRIM_MEMORY_BACKGROUND:
                msg = "内存已经很低，系统准备开始根据LRU缓存清理进程，处于缓存列表最近位置，不太可能被清理";
                break;
            case TRIM_MEMORY_MODERATE:
                msg = "内存已经很低，程序处于LRU缓存列表中间位置";
                break;
            case TRIM_MEMORY_COMPLETE:
                msg = "内存已经很低，程序处于LRU缓存列表最边缘";
                break;
        }
        if (null != msg) {
            AppLogger.getInstance().log(msg);
        }
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent productPriceScheduleNotifyEvent) {
        AppLog.i("onAcceptanceNoticeEvent");
        onPriceScheduleEvent(productPriceScheduleNotifyEvent);
    }

    @Override
    public void onUserInteraction() {
        AppLog.i("ActivityMain onUserInteraction");
        // Every touch or key event refreshes the last-action timestamp and re-evaluates the forced
        // handover reminder.
        lastActionTime = System.currentTimeMillis();
        showForceHandoverRemind();
        super.onUserInteraction();
    }

    @Subscribe
    public void onWebOrderEvent(WebOrderEvent wlEvent) {
        if (blockingCode != -1) {
            return;
        }

        AppLog.i("onWebOrderEvent");

        // 3 is handled as a refund, 11 as a rider cancellation, 0 as a new order and 6 as a
        // downgrade order. Other types are ignored.
        if (wlEvent.getType() == 3) {
            if (AppSettings.isOrderSoundEnabled()) {
                playSyncSound(soundIdCancelOrder);
            }
            BaseFragment fragment = currentFragment;
            // The refund dialog is skipped when the refund screen is already current.
            if (fragment == null || fragment.getClass() != TakeOutOrderFragment.class) {
                showWebOrderRefundDialog(wlEvent);
            }

            // The notice is always stored when none exists yet. When one exists, it is overwritten
            // only by events not sent locally.
            if (AppSettings.getLookWebOrderDialog() == null || !wlEvent.isLocalSend()) {
                AppSettings.setLookWebOrderDialog(wlEvent, System.currentTimeMillis());
            }

        } else if (wlEvent.getType() == 11) {
            showNewOrderTip(getString(R.string.web_order_cancel_by_rider));
        } else if (wlEvent.getType() == 0) {
            List<ProductOrderAndItems> productOrderAndItems = wlEvent.getProductOrderAndItems();
            if (CollectionUtil.isNotEmpty(productOrderAndItems)) {
                playOrderSound(productOrderAndItems.get(0));
            }

            BaseFragment fragment = currentFragment;
            if (fragment != null && fragment.getClass() == TakeOutOrderFragment.class && currentFragment.isShowing()) {
                ((TakeOutOrderFragment) currentFragment).handleWebOrderEvent(wlEvent);
            }

            if (CollectionUtil.isNotEmpty(productOrderAndItems)) {
                showNewWebOrderTip(productOrderAndItems.get(0));
                postElemeWaimaiOrder(productOrderAndItems.get(0));
            }
        } else if (wlEvent.getType() == 6) {
            List<ProductOrderAndItems> productOrderAndItems = wlEvent.getProductOrderAndItems();
            // For type 6, both the handling and the sound need a non-empty order list.
            if (CollectionUtil.isNotEmpty(productOrderAndItems)) {
                handleWebOrder(productOrderAndItems.get(0));
                playSyncSound(soundEleDowngradeOrder);
            }
        } else {
            wlEvent.getType();
        }
    }

    /**
     * Synchronized so that two callers cannot both pass the flag checks below at once. Returns
     * without doing anything until the fragment has started.
     */
    public synchronized void tryCheckout() {
        if (!isFragmentStarted) {
            AppLogger.getInstance().log(logTag + "checkout isFragmentStarted = " + isFragmentStarted);
            return;
        }
        // A second call within 1000 ms with the same key counts as a repeated click and is only
        // logged.
        if (!ClickUtil.isRepeatedClick(logTag + "isWaitForCalculate", 1000)) {
            // While a background wait is already pending, further calls are dropped so checkout
            // cannot be queued twice. The flag is volatile because the worker and the UI thread
            // both read it.
            if (waitingForCalculation) {
                AppLogger.getInstance().log(logTag + "checkout isWaitForCalculationToComplete = " + waitingForCalculation);
                return;
            }
            if (SellingManager.delayRecalculating) {
                // Set before the wait starts and cleared only in the posted runnable, so it stays
                // true for the whole wait, up to 5 s.
                waitingForCalculation = true;
                showLoading(R.string.calculating_promotion_please_wait);
                AppLogger.getInstance().log(logTag + "checkout " + getString(R.string.calculating_promotion_please_wait));
                // 促销计算中：后台最多等待5秒，结束后回到主线程再结算
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 10 ms and gives up after 5000 ms. If the calculation never
                        // finishes, the loop ends on the deadline rather than on the break.
                        long ts = System.currentTimeMillis() + 5000L;
                        while ((System.currentTimeMillis() < ts)) {
                            if (!SellingManager.delayRecalculating) {
                                break;
                            }
                            SystemClock.sleep(10);
                        }
                        AppLogger.getInstance().log(logTag + "checkout 促销计算结束");
                        // Posting through the view returns to the UI thread before the loading
                        // dialog is dismissed and checkout runs.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Checks again on the UI thread. If the calculation is still
                                // running after the timeout, checkout is skipped and only logged.
                                if (!SellingManager.delayRecalculating) {
                                    checkout();
                                } else {
                                    AppLogger.getInstance().log(logTag + "checkout SellingMrg.isCalculating = " + SellingManager.delayRecalculating);
                                }
                                waitingForCalculation = false;
                            }
                        });
                    }
                });
            } else {
                checkout();
            }
        } else {
            AppLogger.getInstance().log(logTag + "checkout 重复点击");
        }
    }

    public void openAdjustPrice(SdkProduct sdkProduct) {
        AppLog.i("XXX go2AdjustProductPrice");

        // Price adjustment opens only from the main selling screen, because the change listener
        // casts the current fragment to it.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew popAdjustProductPrice = PopAdjustProductPriceNew.Companion.newInstance();
        popAdjustProductPrice.setProduct(sdkProduct);
        List<SdkCurrentPrice> sdkCurrentPrices = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"" + sdkProduct.getUid()});
        // Current and customer prices are preset from the first matching row. With no row, the
        // popup keeps its own defaults.
        if (CollectionUtil.isNotEmpty(sdkCurrentPrices)) {
            popAdjustProductPrice.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
            popAdjustProductPrice.setCustomerPrice(sdkCurrentPrices.get(0).getCustomerPrice());
        }

        popAdjustProductPrice.setOnPriceChangedListener(new PopAdjustProductPriceNew.OnPriceChangedListener() {
            @Override
            public void onPriceChanged(BigDecimal newprice) {
                ((MainSellFragment) currentFragment).refreshPrices();
            }
        });

        addFragment(popAdjustProductPrice);
    }

    public void doPay(String scanString) {
        // 扫描付款码后的预处理
        AppLogger.getInstance().log(logTag, " doPay scanString =", scanString);
        // A coupon order scan ends here, before the previous pay state is cleared, and only a
        // warning is shown.
        if (handleCouponOrderScan()) {
            resetPendingState();
            EventTracker.track("coupon_order", formatCodeForLog(scanString));
            showCheckoutWarning(R.string.scan_coupon_order_to_checkout_tip);
            return;
        }
        if (preOnlinePayAmount == null) {
            checkPreOnlinePay("MainActivity.preOnlinePay");
        }

        // Clears everything left by the previous scan, so a new code never reuses its customer,
        // amount or pay state.
        authCodeMode = false;
        multiCodeCustomer = null;
        pendingPayAmount = null;
        PayState.reset();
        CheckoutPayState.setActive(false);
        CheckoutAmountState.setLocked(false);

        BigDecimal amountToBePaid = RamStatic.currentSale.getAmountAfterOffset();
        // A payable amount of zero or less cannot start an online payment. Pending state is reset
        // and a tip is shown instead.
        if (amountToBePaid.compareTo(BigDecimal.ZERO) <= 0) {
            resetPendingState();
            int tipRes = handleCouponOrderScan() ? R.string.scan_coupon_order_to_checkout_tip : R.string.scan_pay_amount_zero_to_checkout_tip;
            showCheckoutWarning(tipRes);
            return;
        }

        this.onlinePayCode = scanString;
        this.pendingPayMethod = PayUtils.getPayMethodByCode(scanString);
        this.amountDue = amountToBePaid;
        SdkCustomerPayMethod payMethod = pendingPayMethod;
        // The code matched no pay method. The code and the online flag are cleared and no payment
        // starts.
        if (payMethod == null) {
            this.onlinePayCode = null;
            this.isOnlinePaying = false;
            EventTracker.track("no_pay_channel", formatCodeForLog(scanString));
        } else {
            // A customer lookup happens only when the sale has no customer yet and multi-code is
            // enabled. Otherwise payment proceeds directly.
            if (RamStatic.currentSale.sellingData.sdkCustomer == null && OnlinePayManager.isOnlinePayReady()) {
                if (OnlinePayManager.supportsOnlinePay(pendingPayMethod.getCode())) {
                    showLoading(R.string.querying_members);
                    // The lookup is asynchronous and its result arrives in onCustomerQueried. The
                    // loading dialog stays up until then.
                    OnlinePayManager.startOnlinePay(pendingPayMethod.getCode(), onlinePayCode, this::onCustomerQueried);
                } else if ((AppConfig.supportsAuthCodeMember || AppConfig.supportsAuthCodeCustomer) && pendingPayMethod.getCode().intValue() == 13) {
                    String tag = logTag + "tag_auth_code_to_customer";
                    showLoading(R.string.querying_members);
                    AppLogger.getInstance().log(logTag, "主界面查AuthCodeToCustomer, onlinePayCode=", onlinePayCode);
                    CustomerApi.queryAuthCodeCustomer(onlinePayCode, 13, tag).onSuccess(this::onCustomerResponse).onFailure(this::handleVolleyError);
                } else {
                    checkSaleAuth();
                }
            } else {
                checkSaleAuth();
            }
        }
    }

    /**
     * Adds a scanned or picked product according to the sale mode. It stops early when the cart is
     * locked, a per-order limit is exceeded, or the mode refuses the product.
     */
    public void prepareAddProduct(Product product, boolean isScanMode) {
        // Start time for every totalMs in the scan timing marks. Marks are recorded only in scan
        // mode.
        long land = SystemClock.uptimeMillis();
        if (isScanMode) {
            PerfTracer.mark(this, "prepareAddProduct.start", land, ProductLogFormatter.format(product));
        }
        if (checkCartLocked("MainActivity.prepareAddProduct")) {
            if (isScanMode) {
                PerfTracer.mark(this, "prepareAddProduct.lockedReturn", land, "");
            }
            return;
        }
        AppLogger.getInstance().log(logTag, "prepareAddProduct：", ProductLogFormatter.format(product), ", isScanMode=", isScanMode);

        long hideStart = SystemClock.uptimeMillis();
        ClickUtil.hideKeyboard(getWindow().getDecorView());
        if (isScanMode) {
            PerfTracer.mark(this, "prepareAddProduct.afterHideSoftInput", hideStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
        }
        if (AppConfig.priceProbeLog) {//价格调试日志
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLogger.getInstance().log(logTag,
                    "prepareAddProduct priceProbe：",
                    "name=", sdkProduct == null ? "null" : sdkProduct.getName(),
                    ", barcode=", sdkProduct == null ? "null" : sdkProduct.getBarcode(),
                    ", currentMode=", RamStatic.currentSale.saleMode,
                    ", isWholeSaleMode=", AppSettings.isWholeSaleMode(),
                    ", showWholesalePrice=", RamStatic.showWholesalePrice(),
                    ", showSellPrice=", sdkProduct == null ? "null" : sdkProduct.getShowSellPrice(),
                    ", sellPrice2=", sdkProduct == null ? "null" : sdkProduct.getSellPrice2(),
                    ", getSellPrice=", sdkProduct == null ? "null" : sdkProduct.getSellPrice()
            );
        }
        //限购处理
        if (AppConfig.limitPerOrderEnabled) {
            long limitStart = SystemClock.uptimeMillis();
            StringBuilder buyLimitTips = new StringBuilder();
            List<Product> tempProducts = new ArrayList<>();
            boolean hasMoreOne = false;
            // Builds a trial cart from deep copies so the real cart lines are not changed. Each
            // line with the same uid gets the incoming quantity added to it. If no line matched,
            // the incoming product is appended. Example: the cart holds 2, 1 more is added and the
            // limit is 2, so the trial quantity is 3, which exceeds 2 and blocks the add.
            for (Product mainProductTemp : cartData.salingPlus) {
                Product productTemp = mainProductTemp.deepCopy();
                if (product.getSdkProduct().getUid() == productTemp.getSdkProduct().getUid()) {
                    productTemp.setQty(product.getQty().add(productTemp.getQty()));
                    hasMoreOne = true;
                }
                tempProducts.add(productTemp);
            }
            if (!hasMoreOne) {
                tempProducts.add(product);
            }

            for (Product product1 : tempProducts) {
                List<SyncProductOption> productOptions = SyncProductOptionDao.getInstance().query("productUid=?", new String[]{"" + product1.getSdkProduct().getUid()});
                // Only the first option row for the product is checked. A missing row or a null
                // limitPerOrder means no limit applies.
                if (productOptions != null && !productOptions.isEmpty() && null != productOptions.get(0).getLimitPerOrder()) {
                    if (product1.getQty().compareTo(productOptions.get(0).getLimitPerOrder()) > 0) {
                        buyLimitTips.append("[");
                        buyLimitTips.append(product1.getSdkProduct().getName());
                        buyLimitTips.append("]");
                        buyLimitTips.append("已超过每单限购数量");
                        buyLimitTips.append(productOptions.get(0).getLimitPerOrder());
                        buyLimitTips.append("，请修改");
                        buyLimitTips.append("\n");
                    }
                }
            }

            // One product over its limit blocks the whole add. The dialog callbacks do nothing, so
            // closing the warning never adds the product.
            if (StringUtils.isNotEmpty(buyLimitTips.toString())) {//超出限购，弹出提示
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.limitPerOrder.blocked", limitStart,
                            "totalMs=" + (SystemClock.uptimeMillis() - land));
                }
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", buyLimitTips.toString());
                warningDialogFragment.setHideCancel(true);
                BaseDialogFragment.DialogCallback noDescFragment = new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onPositive(Intent data) {

                    }
                };

                warningDialogFragment.setCallback(noDescFragment);
                warningDialogFragment.show(this);
                return;
            }
            if (isScanMode) {
                PerfTracer.mark(this, "prepareAddProduct.afterLimitPerOrder", limitStart,
                        "totalMs=" + (SystemClock.uptimeMillis() - land));
            }
        }

        //零售模式
        if (SellingManager.isRetailSale()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // 判断停售
            if (AppConfig.checkStopSelling && sdkProduct.getNewlyState() == 3) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.clearRemarkLines();
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.stopSellingReturn", land, "");
                }
                return;
            }
            // 设置属性
            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0); // 是否禁止合单拆单
            BigDecimal miniQty = sdkProduct.getMiniQty();
            // The quantity is raised to the product's minimum sale quantity. Example: qty 1 with
            // miniQty 5 becomes 5.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty);
            }
            // 判断退货
            if (RamStatic.currentSale.saleMode == 2 && SettingsUtil.isReturnQtyNegative() && !RamStatic.currentSale.isRestoredRecord) {
                product.setQty(product.getQty().negate());
            }

            if (!sdkProduct.isWeighting() && !sdkProduct.isBarcodeScaleProduct()) {  // 非称重商品
                long setLand = SystemClock.uptimeMillis();
                // Mode 1 is passed only for a scan while scanAddMode is 1. Every other add uses 0.
                deviceHelper.handleProduct(product, isScanMode && AppConfig.scanAddMode == 1 ? 1 : 0);
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.afterHandleProduct.normal", setLand, "totalMs=" + (SystemClock.uptimeMillis() - land));
                }

            } else if (SettingsUtil.isAutoReadWeight() && !AppConfig.weighInDetail && !product.isGetWeightInDetail()
                    || isScanMode && SettingsUtil.isAutoReadWeight() && sdkProduct.isWeighting() && RamStatic.currentSale.sellingData.scaleWeight == null && AppConfig.weighInDetail) {
                // 称重商品进入详情处理
                long detailStart = SystemClock.uptimeMillis();
                deviceHelper.handleProduct(product, 1);
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.afterHandleProduct.detail", detailStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
                }

            } else if (product.tagHas2Select() || (product.getSdkProduct() != null && product.getSdkProduct().getPackages() != null && !product.getSdkProduct().getPackages().isEmpty())) {  // 选择标签/打开商品详情选择套餐
                Product currentProduct = RamStatic.currentSale.sellingData.scaleProduct;
                // When the last weighed product is the same product, its tags are reused and the
                // tag/package selection step is skipped.
                if (currentProduct != null && currentProduct.getSdkProduct().equals(product.getSdkProduct())) {  // 若上一次已读取重量的商品与当前商品相同，则直接使用相同标签
                    product.setTags(RamStatic.currentSale.sellingData.scaleProduct.getTags());
                    long weightTagStart = SystemClock.uptimeMillis();
                    deviceHelper.handleWeightProduct(product);
                    if (isScanMode) {
                        PerfTracer.mark(this, "prepareAddProduct.afterHandleWeightProduct.lastScale", weightTagStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
                    }
                } else {
                    long tagStart = SystemClock.uptimeMillis();
                    deviceHelper.handleProduct(product, isScanMode && AppConfig.scanAddMode == 1 ? 1 : 0);
                    if (isScanMode) {
                        PerfTracer.mark(this, "prepareAddProduct.afterHandleProduct.tagOrPackage", tagStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
                    }
                }
            } else {
                long weightStart = SystemClock.uptimeMillis();
                deviceHelper.handleWeightProduct(product);
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.afterHandleWeightProduct", weightStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
                }
            }
        } else {
            // Outside retail sale, adds are accepted only from the sell, search and QR search
            // screens, and are ignored elsewhere.
            if (!(currentFragment instanceof MainSellFragment) && !(currentFragment instanceof MainSearchFragment) && !(currentFragment instanceof SearchQrCodeFragment)) {
                return;
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            int currentMode = RamStatic.currentSale.saleMode;
            AppLog.i("currentMode = " + currentMode);

            // In these modes, products whose attribute9 is "1" or "3" cannot be added. A warning
            // lists their component products instead.
            if ((currentMode == 3 || currentMode == 7 || currentMode == 9 || currentMode == 4 || currentMode == 5)
                    && ("1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()))) {
                String promptMsg;
                if ("1".equals(sdkProduct.getAttribute9())) {
                    promptMsg = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.is_comb_product_title, sdkProduct.getName());
                } else {
                    promptMsg = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_pack_sale, sdkProduct.getName());
                }

                List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();
                StringBuilder productNames = new StringBuilder(64);
                for (SdkProduct combSdkProduct : combSdkProducts) {
                    productNames.append(combSdkProduct.getName()).append(", ");
                }

                // Drops the trailing ", " left by the loop. Example: "A, B, " becomes "A, B". With
                // no components the text stays empty.
                if (productNames.length() > 0) {
                    productNames.deleteCharAt(productNames.length() - 1).deleteCharAt(productNames.length() - 1);
                }

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(promptMsg, productNames.toString());
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.show(this);
                return;
            }

            if (currentMode == 3) {
                // In search mode the product goes straight to the cart unless the search screen
                // collects a selection (searchAddMode 1 and not skipped). A scale quantity is
                // passed on, otherwise null.
                if (RamStatic.currentSale.skipSearchAdd || AppConfig.searchAddMode != 1 || !(currentFragment instanceof MainSearchFragment)) {
                    addProductToCart(sdkProduct, product.isScaleWeighing() ? product.getQty() : null);
                } else {
                    Product tempProduct = toCaseProduct(product);
                    if (tempProduct != null) {
                        RamStatic.currentSale.selectedProducts.add(tempProduct);
                        ((MainSearchFragment) currentFragment).onProductAdded(currentMode);
                    }
                }
            }

            if (currentMode == 7) {
                // Only a positive scale quantity is added as a weighed line. Anything else is
                // added as a plain product.
                if (product.isScaleWeighing() && product.getQty() != null && product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    addProductDirect(product, -1);
                } else {
                    addProductDirect(new Product(sdkProduct, BigDecimal.ONE), -1);
                }
            }

            // 选套餐
            if (currentMode == 10) {
                if (CollectionUtil.isEmpty(RamStatic.currentSale.selectedProducts)) {
                    selectProduct(product);
                } else {
                    // Package mode holds a single product. Another product, or a scale-weighed
                    // one, is refused once a selection exists. The same product can be selected
                    // again.
                    if (!RamStatic.currentSale.selectedProducts.get(0).equals(product) || product.isScaleWeighing()) {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.only_one_product_package);
                        return;
                    }
                    selectProduct(product);
                }
                return;
            }

            // 商品编辑
            if (currentMode == 12) {
                int productTagUid = 10002;//连锁子店限制编辑
                // Products linked to this tag are not edited. The store is only told that editing
                // is forbidden.
                if (ProductTagRelationTable.getInstance()
                        .query("productUid=? AND productTagUid=?", new String[]{"" + sdkProduct.getUid(), productTagUid + ""})
                        .isEmpty()) {
                    editProduct(sdkProduct);
                } else {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.child_store_forbid_edit_product);
                }
                return;
            }

            int index = -1;
            // For these modes the quantity starts at 1 unless it came from a scale. If a line for
            // the same product is already selected, that line replaces the product, and index
            // records its position so it is updated rather than added. index -1 means a new line.
            if (currentMode == 5 || currentMode == 4 || currentMode == 9 || currentMode == 8) {
                if (!product.isScaleWeighing()) {
                    product.setQty(BigDecimal.ONE);
                }

                // && binds tighter than ||. Counted or weighed products in customer-price mode
                // start at zero quantity and are not matched to an existing line, so index stays
                // -1.
                if ((currentMode == 9 && AppConfig.purchaseCustomerPrice || currentMode == 4 && AppConfig.flowCustomerPrice) && SellingManager.isCustomerPriceMode() && product.getSdkProduct().isCountingOrWeighting()) {
                    product.setQty(BigDecimal.ZERO);
                } else {
                    int n = RamStatic.currentSale.selectedProducts.size();
                    Product tempProduct;
                    for (int i = 0; i < n; i++) {
                        tempProduct = RamStatic.currentSale.selectedProducts.get(i);

                        if (sdkProduct.equals(tempProduct.getSdkProduct())) {
                            index = i;
                            product = tempProduct;
                            break;
                        }
                    }
                }

                if (currentMode == 8) {
                    product.setQty(null);
                    addProductToSale(product, index);
                } else {
                    //获取商品最新的流通或进价
                    if (currentMode == 4) {
                        if (FlowPriceApi.isEnabled()) {
                            // Flow prices are cached in RamStatic.flowPrices by product uid. On a
                            // miss the price is fetched and the method returns. The add then
                            // happens only in the success callback, and a failed request adds
                            // nothing.
                            BigDecimal newFlowQty = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                            if (newFlowQty == null) {  // 获取该商品的最新流通价
                                showLoading(cn.valririo.www.valririo_pos_android_new.sorting.R.string.get_flow_out_price);

                                SyncUser loginUser = RamStatic.syncUser;
                                // 0 is sent as the user uid when no one is logged in.
                                long userUid = loginUser != null ? loginUser.getUserId() : 0;
                                // Effectively final copies so the callback can capture the product
                                // and index, which are reassigned above.
                                Product finalProduct = product;
                                int finalIndex = index;
                                FlowPriceApi.queryFlowOutPrices(new Long[]{product.getSdkProduct().getUid()}, userUid, new ApiCallback<ProductFlowOutPrice[]>() {
                                    @Override
                                    public void error(ApiRespondData<ProductFlowOutPrice[]> respond) {
                                        hideLoading();
                                        showToast(respond.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData<ProductFlowOutPrice[]> respond) {
                                        hideLoading();

                                        if (respond.isSuccess()) {
                                            ProductFlowOutPrice[] productFlowOutPrices = respond.getResult();

                                            if (productFlowOutPrices != null) {
                                                for (ProductFlowOutPrice productFlowOutPrice : productFlowOutPrices) {
                                                    BigDecimal flowOutPrice = BigDecimal.ZERO;
                                                    // flowPriceType 4 or 11 take the out price, and any
                                                    // other value takes the returned buy price. Either
                                                    // falls back to the product's own buy price when the
                                                    // server sends null. The null check guards the
                                                    // Integer unboxing.
                                                    if (AppConfig.flowPriceType != null && (AppConfig.flowPriceType == 4 || AppConfig.flowPriceType == 11)) {
                                                        flowOutPrice = productFlowOutPrice.getOutPrice();
                                                        if (flowOutPrice == null) {
                                                            flowOutPrice = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    } else {
                                                        flowOutPrice = productFlowOutPrice.getBuyPrice();
                                                        if (flowOutPrice == null) {
                                                            flowOutPrice = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    }

                                                    RamStatic.flowPrices.put(productFlowOutPrice.getProductUid(), flowOutPrice);
                                                    // Only one uid is requested, so every returned entry
                                                    // is applied to this product's buy price.
                                                    finalProduct.getSdkProduct().setBuyPrice(flowOutPrice);
                                                }
                                            }

                                            addOrUpdateProduct(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(respond.getAllErrorMessage());
                                        }
                                    }
                                });
                                return;
                            }
                        } else {
                            // The price source is applied only to a new line. An existing line
                            // keeps the buy price it already has.
                            if (index == -1) {
                                switch (AppConfig.flowPriceType) {
                                    case 2:
                                        // 使用零售价
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                        break;
                                    case 3:
                                        // 使用批发价
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                        break;
                                    default:
                                        // 使用商品进价
                                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                        break;
                                }
                            }
                        }
                    } else if (currentMode == 5) {
                        // With no price cache at all, the product is added without fetching a
                        // request price.
                        if (RamStatic.flowPrices != null) {
                            BigDecimal requestPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                            if (requestPrice == null) {
                                showLoading(cn.valririo.www.valririo_pos_android_new.sorting.R.string.get_flow_request_price);

                                Product finalProduct = product;
                                int finalIndex = index;
                                FlowPriceApi.queryFlowRequestPrices(new Long[]{product.getSdkProduct().getUid()}, new ApiCallback<ProductFlowOutPrice[]>() {
                                    @Override
                                    public void error(ApiRespondData<ProductFlowOutPrice[]> respond) {
                                        hideLoading();
                                        showToast(respond.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData<ProductFlowOutPrice[]> respond) {
                                        hideLoading();

                                        if (respond.isSuccess()) {
                                            ProductFlowOutPrice[] productFlowOutPrices = respond.getResult();

                                            if (productFlowOutPrices != null) {
                                                for (ProductFlowOutPrice productFlowOutPrice : productFlowOutPrices) {
                                                    // Request prices go only into the cache. The
                                                    // product's buy price is not changed here.
                                                    RamStatic.flowPrices.put(productFlowOutPrice.getProductUid(), productFlowOutPrice.getBuyPrice());
                                                }
                                            }

                                            addOrUpdateProduct(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(respond.getAllErrorMessage());
                                        }
                                    }
                                });
                            } else {
                                addOrUpdateProduct(currentMode, product, index);
                            }
                        } else {
                            addOrUpdateProduct(currentMode, product, index);
                        }

                        // Mode 5 always returns here, so the supplier lookup below never runs for
                        // it.
                        return;
                    }

                    // Supplier and buy price are resolved only for a new purchase line, in this
                    // order: the supplier already selected, then the last buy price in checkout
                    // mode, then the default supplier range, then the product's own supplier.
                    if (currentMode == 9 && index == -1) {
                        if (RamStatic.selectedSupplier != null) {
                            sdkProduct.setSdkSupplier(RamStatic.selectedSupplier);
                        } else if (RamStatic.currentSale.checkMode) {
                            ArrayList<SyncProductPrice> productPrices = ProductPriceTable.getInstance().query("productUid=?", new String[]{"" + sdkProduct.getUid()});
                            if (CollectionUtil.isNotEmpty(productPrices)) {
                                BigDecimal buyPrice = productPrices.get(0).getLastBuyPrice();
                                Long unitUid = product.getProductUnitUid();
                                // A null or 0 unit uid keeps the last buy price unconverted.
                                if (unitUid != null && unitUid != 0) {
                                    buyPrice = sdkProduct.getConvertUnitBuyPrice(0L, unitUid, buyPrice);
                                }

                                sdkProduct.setBuyPrice(buyPrice);
                            }
                        } else {
                            // Only ranges with sourceType 1 and a real supplier (uid not 0) are
                            // considered. The first one flagged default wins.
                            List<SdkProductSupplierRange> productSupplierRanges = ProductSupplierRangeTable.getInstance().queryRanges("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{"" + sdkProduct.getUid(), "1"});
                            SdkProductSupplierRange defaultProductSupplierRange = null;
                            SdkSupplier defaultSdkSupplier = null;
                            if (CollectionUtil.isNotEmpty(productSupplierRanges)) {
                                for (SdkProductSupplierRange productSupplierRange : productSupplierRanges) {
                                    if (productSupplierRange.getIsDefault() == 1) {
                                        defaultProductSupplierRange = productSupplierRange;
                                        break;
                                    }
                                }

                                if (defaultProductSupplierRange != null) {
                                    for (SdkSupplier sdkSupplier : RamStatic.suppliers) {
                                        if (sdkSupplier.getUid() == defaultProductSupplierRange.getSupplierUid()) {
                                            defaultSdkSupplier = sdkSupplier;

                                            // The range's buy price is used only when its supplier
                                            // is found in RamStatic.suppliers and the price is not
                                            // null.
                                            if (defaultProductSupplierRange.getBuyPrice() != null) {
                                                sdkProduct.setBuyPrice(defaultProductSupplierRange.getBuyPrice());
                                            }

                                            break;
                                        }
                                    }
                                }
                            } else if (sdkProduct.getSdkSupplier() != null) {
                                for (SdkSupplier sdkSupplier : RamStatic.suppliers) {
                                    if (sdkSupplier.getUid() == sdkProduct.getSdkSupplier().getUid()) {
                                        defaultSdkSupplier = sdkSupplier;
                                        break;
                                    }
                                }
                            }
                            // The supplier is set to null when no match is found in
                            // RamStatic.suppliers.
                            sdkProduct.setSdkSupplier(defaultSdkSupplier);
                        }
                    }

                    addOrUpdateProduct(currentMode, product, index);
                }
            }
        }
    }

    /**
     * With no pending pay method the paying flag is cleared and nothing starts. When checkQty is
     * set, the order must be saved before the pay screen opens.
     */
    public void startOnlinePay(boolean checkQty) {
        if (pendingPayMethod == null) {
            isOnlinePaying = false;
            return;
        }
        // Payment does not start if the cart quantities have changed.
        if (!checkCartQtyUnchanged("MainActivity.startOnlinePay")) {
            return;
        }
        if (checkQty) {
            // The flag is set before the order is saved so a second start is refused while saving.
            // It is cleared only on error. On success it stays set while the pay screen opens.
            isOnlinePaying = true;
            showLoading();
            submitCheckout(new ErrorCallback() {
                @Override
                public void success() {
                    hideLoading();
                    startPayActivity();
                }

                @Override
                public void error(String errMsg) {
                    hideLoading();
                    EventReporter.report("fail", "save_order", formatCodeForLog(onlinePayCode), errMsg);
                    showToast(errMsg);
                    isOnlinePaying = false;
                }
            });
        } else {
            startPayActivity();
        }
    }

    /**
     * Acts only in mode 13. Sale state is reset and a type 1 customer event is posted only when a
     * customer is attached.
     */
    public void postCustomerEvent() {
        if (RamStatic.currentSale.saleMode != 13) {
            return;
        }

        // The appointment is cleared even when no customer is attached.
        BakeAppointmentDetailFragment.Companion.clearAppointment();
        SellingManager currentSale = RamStatic.currentSale;
        if (currentSale.sellingData.sdkCustomer == null) {
            return;
        }
        currentSale.clearCustomer();
        CustomerEvent event = new CustomerEvent();
        event.setType(1);
        BusProvider.getInstance().post(event);
    }

    public void authorizeAndContinue(Integer opt) {
        // Auth modes 3 and 4 always ask for authorization. Otherwise a logged-in cashier with
        // authBackend 1 goes straight to settings.
        if (AppConfig.authMode == 3 || AppConfig.authMode == 4) {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222220L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    goToSetting(opt);
                }

                // Cancelling leaves the user where they are.
                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.show(this);
        } else {
            if (RamStatic.cashierData.getLoginCashier() != null && RamStatic.cashierData.getLoginCashier().getAuthBackend() == 1) {
                goToSetting(opt);
                return;
            }
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222220L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    goToSetting(opt);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.show(this);
        }
    }

    public void prepareCheckSyncSound() {
        AppLog.i("prepareCheckSyncSound");
        // At most four sounds can play at once, on the notification stream, so order alerts follow
        // the notification volume rather than the media volume.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);// 创建SoundPool对象
        // The new-order sound below is picked by locale; every other sound uses one file for all
        // locales.
        currentTabType = soundPool.load(this, R.raw.dingdong, 0);// 加载音频文件

        if (ClickUtil.isHongKongLocale()) {
            screenMode = soundPool.load(this, R.raw.new_order_xianggang, 0);// 加载音频文件
        } else if (ClickUtil.isEnglishLocale()) {
            screenMode = soundPool.load(this, R.raw.new_order_en, 0);// 加载音频文件
        } else {
            screenMode = soundPool.load(this, R.raw.new_order, 0);// 加载音频文件
        }
        soundDeliveryOrder = soundPool.load(this, R.raw.new_appointment_order, 0);// 加载音频文件
        soundIdCancelOrder = soundPool.load(this, R.raw.cancel_order, 0);// 加载音频文件
        soundDirect = soundPool.load(this, R.raw.no_product, 0);// 加载音频文件
        displayMode = soundPool.load(this, R.raw.no_product_2, 0);// 加载音频文件
        lastAction = soundPool.load(this, R.raw.low_income_order, 0);// 加载音频文件
        soundEleDowngradeOrder = soundPool.load(this, R.raw.ele_down_grade_order, 0);// 加载音频文件
        soundIdEleLowIncomeOrder = soundPool.load(this, R.raw.ele_low_income_order, 0);// 加载音频文件

        lastScreenCode = soundPool.load(this, R.raw.flow_sync_notify, 0);// 加载音频文件

        AppLog.i("prepareCheckSyncSound soundIdDingdong = " + currentTabType);
        AppLog.i("prepareCheckSyncSound soundIdNewOrder = " + screenMode);
        AppLog.i("prepareCheckSyncSound soundIdCancelOrder = " + soundIdCancelOrder);
        AppLog.i("prepareCheckSyncSound soundIdNoProduct = " + soundDirect);

        // Only the new-order and dingdong samples switch a flag on. A failed load (status other
        // than 0) leaves its flag false, and the other samples never change either flag.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.getInstance().log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                if (screenMode == sampleId) {
                    if (status == 0) {
                        webSoundEnabled = true;
                    }
                }

                if (currentTabType == sampleId) {
                    if (status == 0) {
                        syncSoundEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * Does nothing in zero-check mode. A categoryUid of -999 means a whole-store check and wipes
     * every unplanned check row; any other value clears only that category.
     */
    public void deleteCheckHistory(long categoryUid) {
        if (!RamStatic.currentSale.isZeroCheck) {
            if (categoryUid != -999L) {
                PaymentManager.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
                boolean hasSyncWaiting = false;

                // Only the first history entry for the category is looked at. If its state is 1,
                // the history record is kept and only the check rows are deleted.
                for (SdkProductCheckHistory sdkProductCheckHistory : RamStatic.checkHistories) {
                    if (sdkProductCheckHistory.getCategoryUid() == categoryUid) {
                        if (sdkProductCheckHistory.getState() == 1) {
                            hasSyncWaiting = true;
                        }

                        break;
                    }
                }

                if (!hasSyncWaiting) {
                    SdkProductCheckHistory sdkProductCheckHistory = new SdkProductCheckHistory();
                    sdkProductCheckHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().deleteByCategoryUid(sdkProductCheckHistory);
                    RamStatic.checkHistories.remove(sdkProductCheckHistory);
                }
            } else {
                // 这是全部盘点的情况
                PaymentManager.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[0]);
                // Dropping and recreating the table removes every history row in one step,
                // whatever categories they belong to.
                DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().createTable();
            }

            // This is an exact class match, so a subclass of MainSearchFragment will not get its
            // summary refreshed.
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).updateSummary();
            }
        }
    }

    // 出入金
    public void showCashIncomeExpense() {
        addFragment(new PopCashIncomeExpenseFragment(), false);
    }

    public void refreshSearchFragment() {
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).saveSalePosition();
        }
    }

    @Override
    protected boolean delayInit() {
        // The two background components start only while blockingCode still holds its initial -1.
        if (blockingCode == -1) {
            paymentManager.start();
            syncHandler.start();
            updateCheckoutFlag(true);
        }

        // A menu action stored before init (anything other than -1) is run now, once the activity
        // is ready.
        if (selectedIndex != -1) {
            handleMenuAction(selectedIndex);
        }

        checkUsbDevices();

        checkAlipayTouch();

        checkAppUpdate();

        WebOrderEvent webOrderEvent = AppSettings.getLookWebOrderDialog();
        if (webOrderEvent != null) {
            long changeTime = webOrderEvent.getCreatTime();

            if (changeTime != 0) {
                long nowTime = System.currentTimeMillis();

                // 只重发一天以内的订单事件
                if (nowTime - changeTime <= 86400000) {
                    // Marks the event as resent locally before it goes back on the bus.
                    webOrderEvent.setLocalSend(true);
                    BusProvider.getInstance().post(webOrderEvent);
                }
            }
        }

        return super.delayInit();
    }

    public void removeCheckedProductsFromDb() {
        for (Product product : RamStatic.currentSale.funProducts) {
            // Deletes only rows whose planUid and participantUid are both -1. The category delete
            // above matches NULL instead, so the two do not remove the same rows.
            PaymentManager.getInstance().delete("uid=? AND planUid=-1 AND participantUid=-1", new String[]{product.getSdkProduct().getUid() + ""});
        }
    }

    public void showCheckInput(Product product, int position) {
        // Stops a second check-input pop from opening over one that is already shown.
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        if (RamStatic.currentSale.isZeroCheck) {
            addFragment(PopCheckZeroInputFragment.Companion.newInstance(product, position));
        } else {
            addFragment(PopCheckInputFragment.newInstance(product, position));
        }
    }

    /**
     * 低佣订单发送小票
     */
    public void postElemeWaimaiOrder(ProductOrderAndItems productOrderAndItems) {
        if (isLowIncomeWaimai(productOrderAndItems) && productOrderAndItems.isElemeWaimai()) {
            LowIncomeOrderReceipt receipt = new LowIncomeOrderReceipt(productOrderAndItems);
            AppGlobals.PrintFormatHelper.addPrintJob(receipt);
        }
    }

    public void addProductToCart(SdkProduct sdkProduct, BigDecimal maxQty) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        // A null maximum is treated as zero.
        if (maxQty == null) {
            maxQty = BigDecimal.ZERO;
        }

        Product product = new Product(sdkProduct, maxQty);

        // There is no break, so if more than one checked entry matches, the last match decides the
        // quantity.
        for (Product p : RamStatic.currentSale.funProducts) {
            if (p.getSdkProduct().equals(sdkProduct)) {
                product.setQty(p.getQty());
            }
        }

        // 不处理库存的商品
        if (sdkProduct.getNoStock() == 1) {
            product.setFlag(0);

            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(product);
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        } else if (RamStatic.currentSale.isZeroCheck) {
            addFragment(PopCheckZeroInputFragment.Companion.newInstance(product, -1));
        } else {
            addFragment(PopCheckInputFragment.newInstance(product, -1));
        }
    }

    public void showTakeOutOrder(String r) {
        // If the take-out list is already showing, it jumps to the order instead of stacking a new
        // fragment.
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            ((TakeOutOrderFragment) currentFragment).locateOrder(r);
            return;
        }

        addFragment(TakeOutOrderFragment.newInstance(r));
    }

    public void submitStockTaking(SdkStockTaking sdkStockTaking, @Nullable String tip) {
        // The submit type is also kept in inputBuffer. The request tag "product-check" is what
        // ties the response and the loading dialog to this submission.
        inputBuffer = tip;
        String url = ApiConfig.getUrl("auth/pad/stocktaking/add/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", sdkStockTaking);
        params.put("submitType", tip);
        String tagRequest = tag + "product-check";
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagRequest);
        loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(RamStatic.currentSale.isZeroCheck ? R.string.check_zero_ing : R.string.check_ing));
        loadingDialog.show(this);
    }

    public void buildStockTaking(List<Product> productList, boolean isClear, boolean isClearZero, String userInputRemark, boolean zeroStock, @Nullable String tip) {
        // 填充will盘点对象
        SdkStockTaking sdkStockTaking = new SdkStockTaking();
        sdkStockTaking.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        List<SdkStockTakingItem> sdkStockTakingItems = new ArrayList<>(productList.size());
        for (Product product : productList) {
            SdkStockTakingItem will = new SdkStockTakingItem();
            will.setProductUid(product.getSdkProduct().getUid());

            BigDecimal newQty;
            // A sell-out needs both flags. The -993684 flag is the marker recoverFoodCheck uses to
            // find which products to restore.
            if (isClear && isClearZero) {
                // 沽清
                newQty = NumberUtil2.SOLD_OUT_QTY;
                product.setFlag(-993684);
            } else {
                newQty = product.getBaseUnitQty();
                // The counted quantity is in base units, so the item's unit is switched to the
                // base unit. If no base unit exists, the product keeps its previous unit name and
                // uid.
                for (SdkProductUnit sdkProductUnit : product.getSdkProduct().getSdkProductUnits()) {
                    if (sdkProductUnit.isBase()) {
                        SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();

                        product.setProductUnitName(syncProductUnit.getName());
                        product.setProductUnitUid(syncProductUnit.getUid());

                        break;
                    }
                }
            }

            product.setQty(newQty);

            will.setNewStock(newQty);

            will.setTakingStockUnitUid(product.getProductUnitUid());

            will.setProductUnitName(product.getProductUnitName());

            // isClear alone sets the sell-out remark, even when isClearZero is false and the real
            // counted quantity is sent.
            if (isClear) {
                will.setRemark("沽清");
            }

            sdkStockTakingItems.add(will);
        }

        // Adds every product returned by the query as an item with stock 0. An empty cursor skips
        // the loop, because isAfterLast is already true after moveToFirst.
        if (zeroStock) {
            Cursor cursor = PaymentManager.getInstance().queryProductsToZero();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));
                    SdkStockTakingItem will = new SdkStockTakingItem();
                    will.setProductUid(productUid);
                    will.setNewStock(BigDecimal.ZERO);
                    will.setRemark("置0");
                    sdkStockTakingItems.add(will);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        sdkStockTaking.setSdkStockTakingItems(sdkStockTakingItems);

        // A sell-out remark takes precedence over a zero-stock remark. Both keep the user's text
        // after " - "; in the plain case, empty text becomes a null remark.
        if (isClear) {
            sdkStockTaking.setRemark("沽清" + (StringUtils.isEmpty(userInputRemark) ? "" : " - " + userInputRemark));
        } else if (zeroStock) {
            sdkStockTaking.setRemark("置 0 盘点" + (StringUtils.isEmpty(userInputRemark) ? "" : " - " + userInputRemark));
        } else {
            sdkStockTaking.setRemark(StringUtils.isEmpty(userInputRemark) ? null : userInputRemark);
        }

        // The operate type is 1 when the cashier holds that permission, and 2 otherwise.
        sdkStockTaking.setOperateType(RamStatic.hasAuth(1369619075620456481L) ? 1 : 2);

        // An empty product list still submits, possibly carrying only the zero-stock items.
        submitStockTaking(sdkStockTaking, tip);
    }

    public void onSearchTextChanged(String keyword) {
        // Every search change throws away pending customer, payment and change state, so none of
        // it carries over to what the user types next.
        if (RamStatic.currentSale.saleMode == 13) {
            BakeAppointmentDetailFragment.Companion.reset();
        }
        pendingCheck = false;
        multiCodeCustomer = null;
        onlinePayCode = null;
        pendingPayMethod = null;
        RamStatic.currentSale.sellingData.pendingCustomerInfo = null;
        RamStatic.currentSale.sellingData.pendingCustomerExtra = null;
        subsidyStatistics = null;
        changeAmount = BigDecimal.ZERO;
        pendingPayAmount = null;
        // Inactive fragments get nothing. Dispatch is by exact class, so a subclass is not
        // matched.
        // The keyword is the reason (a log tag such as "... finishSaveTicket"): it is logged, and the
        // screen's search input is reset, not searched for.
        AppLogger.getInstance().log(keyword);
        if (currentFragment.isActive()) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).resetInput();
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).clearKeyword();
            }
            if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).resetInput();
            }
        }
    }

    // A scanned product code, or one that no scale label or list mode took: the sell or search screen searches it.
    private void searchOnScreen(String code) {
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).searchByInput(code);
        } else if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).onSearchTextChanged(code);
        }
    }

    public void estimateProductStock(SdkEstimateProductDto sdkEstimateProductDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("estimateProductDto", sdkEstimateProductDto);
        AppLog.i("lll" + JsonUtil.getGson().toJson(sdkEstimateProductDto));
        // This tag differs from the recovery tag "product-food-check-recovery"; responses are told
        // apart by it.
        String tagRequest = tag + "product-food_check";
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagRequest);
        loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(R.string.check_zero_ing));
        loadingDialog.show(this);
    }

    public void startScanPayOnMain() {
        // Scan-to-pay is refused until the fragments have started; the attempt is recorded and
        // logged.
        if (!isFragmentStarted) {
            PayTrace.record("not_fragment_started");
            AppLogger.getInstance().log(tag + "startScanPayOnMain isFragmentStarted = " + isFragmentStarted);
            return;
        }

        // Scan-to-pay from the main screen applies only when industryType is 1 and saleMode is 1;
        // anything else is recorded as not_food_sale_mode.
        if (AppConfig.industryType == 1 && RamStatic.currentSale.saleMode == 1) {
            // Ignored while an online payment or auth-code flow is already running. The checks
            // below run in order, and the first one that fails stops the scan.
            if (!isOnlinePaying && !authCodeMode) {
                if (SellingManager.delayRecalculating) {
                    PayTrace.record("calculating");
                    showToast(R.string.calculating_promotion_please_wait);
                    return;
                }

                if (CollectionUtil.isNullOrEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
                    PayTrace.record("empty_cart");
                    showToast(R.string.pls_add_pro);
                    return;
                }

                if (isStateInvalid()) {
                    PayTrace.record("state_check_fail");
                    return;
                }

                if (showUnusedCouponWarning()) {
                    PayTrace.record("unused_coupon");
                    return;
                }

                if (isPayBlocked()) {
                    return;
                }

                if (isSellFragmentBusy()) {
                    return;
                }

                // The flag is set before the scanner activity opens. The result comes back under
                // request code 12356.
                scanPayStarted = true;
                startActivityForResult(new Intent(this, WaitOnlinePayScannerActivity.class), 12356);
                return;
            }

            PayTrace.record("paying");
            AppLogger.getInstance().log(tag,
                    "\u4e3b\u9875\u9762\u626b\u7801\u652f\u4ed8\u5ffd\u7565\uff0c\u6b63\u5728\u652f\u4ed8\u4e2d\uff1aisOnlinePaying=",
                    isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", authCodeMode);
            return;
        }

        PayTrace.record("not_food_sale_mode");
    }

    public void recoverFoodCheck() {
        List<SdkReEstimateProductWithStockDto> items = new ArrayList<>();
        for (Product product : RamStatic.currentSale.funProducts) {
            // 只恢复沽清过的商品
            if (product.getFlag().intValue() == -993684) {
                SdkReEstimateProductWithStockDto dto = new SdkReEstimateProductWithStockDto();
                dto.setProductUid(product.getSdkProduct().getUid());
                dto.setProductStock(product.getQty());
                items.add(dto);
            }
        }

        String tagRequest = tag + "product-food-check-recovery";
        // The tag is registered before either path. When there is nothing to restore, a local
        // "success" response goes through onHttpRespond, so the same completion handling runs
        // without a network call.
        addRequestTag(tagRequest);
        if (CollectionUtil.isNullOrEmpty(items)) {
            ApiRespondData data = new ApiRespondData<>();
            data.setStatus("success");
            data.setTag(tag + "product-food-check-recovery");
            onHttpRespond(data);
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormalAndUpdateStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("items", items);
        ApiRequest request = new ApiRequest(url, params, null, tagRequest);
        ManagerApp.getRequestQueue().add(request);
        Fragment fragment = loadingDialog;
        // An existing loading dialog that is still attached is reused rather than shown twice.
        if (fragment == null || !fragment.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(tagRequest, ResourceHelper.getString(R.string.check_zero_ing));
            loadingDialog.show(this);
        }
    }

    public void clearScannerBuffer() {
        TraceLogger.log(tag, "scanTrace clearScannerBuffer bufferBefore=", scanBuffer.toString(), ", waitSize=", SellingManager.waitKeywordQueue.size());
        // The pending runnable is removed first, so a partial scan in the buffer cannot be
        // processed after it is cleared.
        scanHandler.removeCallbacks(scannerRunnable);
        if (scanBuffer.length() > 0) {
            scanBuffer.setLength(0);
        }
    }

    public void onPluGridClick(int position) {
        AppLog.i("pluGridClick position = " + position);

        // 防止误触重复点击商品，屏蔽同一位置15毫秒内的重复点击
        long currentPluGridClickTime = System.currentTimeMillis();
        if (lastPluPosition == position) {
            if ((currentPluGridClickTime - lastClickTime2) < 15) {
                return;
            }
        }

        // When this returns true, the click is dropped.
        if (RamStatic.currentSale.locked) {
            return;
        }

        Product product = RamStatic.gridProducts.get(position);
        asyncSyncNegativeProductStock(product);

        if (SellingManager.isRetailSale()) {
            if (product.isHasMore()) {
                String prefix = product.getShowBarcode();
                String showOnlyCategoryCode = product.getSdkProduct().getAttribute5();

                // Without an attribute5 code, the list is searched by barcode prefix in mode 1;
                // with one, it is searched by that code in mode 5.
                if (TextUtils.isEmpty(showOnlyCategoryCode)) {
                    List<SdkProduct> resultList = RamStatic.currentSale.findProductsByBarcode(prefix, 1);

                    showProductList(prefix, resultList);
                } else {
                    List<SdkProduct> resultList = RamStatic.currentSale.findProductsByBarcode(showOnlyCategoryCode, 5);

                    go2ProductSelect(5, product.getSdkProduct().getName(), resultList);
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // For untracked-stock products, every match is added to checkedProducts with
                // quantity zero. A single type-5 event is then posted for the clicked product.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String prefix = product.getShowBarcode();
                    String showOnlyCategoryCode = product.getSdkProduct().getAttribute5();

                    List<SdkProduct> sdkProducts = null;
                    if (TextUtils.isEmpty(showOnlyCategoryCode)) {
                        sdkProducts = RamStatic.currentSale.findProductsByBarcode(prefix, 1);
                    } else {
                        sdkProducts = RamStatic.currentSale.findProductsByBarcode(showOnlyCategoryCode, 5);
                    }

                    for (SdkProduct sdkProduct : sdkProducts) {
                        Product toAdd = new Product(sdkProduct, BigDecimal.ZERO);
                        RamStatic.currentSale.funProducts.add(toAdd);
                    }

                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(5);
                    event.setProduct(product);
                    BusProvider.getInstance().post(event);
                } else {
                    PopMultiSpecificationInputFragment popMultiSpecificationInputFragment = PopMultiSpecificationInputFragment.newInstance(product);
                    addFragment(popMultiSpecificationInputFragment);
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    @Nullable
    public ComboSelectFragmentNew3 openComboSelect(String childSelectGroupName, List<SdkPromotionCombo> sdkPromotionCombos, BigDecimal minPick, BigDecimal maxPick, int multiplesCount, String categoryUids, BigDecimal selected) {
        // Returns null instead of opening a second combo pop.
        if (currentFragment instanceof ComboSelectFragmentNew3) {
            AppLogger.getInstance().log("重复打开套餐界, groupName = " + childSelectGroupName);
            return null;
        }

        // The combos go onto the shared selling data before the pop is created and shown.
        RamStatic.currentSale.sellingData.promotionCombos = sdkPromotionCombos;

        ComboSelectFragmentNew3 comboSelectFragment = ComboSelectFragmentNew3.Companion.newInstance(childSelectGroupName, minPick, maxPick, categoryUids);
        comboSelectFragment.setSelectedQty(selected);
        comboSelectFragment.setMultiplesCount(multiplesCount);

        addFragment(comboSelectFragment);
        return comboSelectFragment;
    }

    public void onProductGridClickByUid(long productUid) {
        AppLog.i("productGridClickByUid uid = " + productUid);

        // 防止误触重复点击商品，屏蔽15毫秒内的重复点击
        long currentPluGridClickTime = System.currentTimeMillis();
        // Unlike onPluGridClick, the 15 ms guard here applies whatever product is clicked.
        if ((currentPluGridClickTime - lastClickTime2) < 15) {
            return;
        }

        if (RamStatic.currentSale.locked) {
            return;
        }

        if (checkCartLocked("MainActivity.productGridClickByUid")) {
            return;
        }

        Product product = SellingManager.getProductByUid(productUid);
        asyncSyncNegativeProductStock(product);
        handleProductClick(product);
    }

    public void stopCheckSyncTask() {
        AppLog.i("stopCheckSyncTask");
        // The fields are copied to locals and nulled after cancelling, so calling this again, or
        // before any task has been created, does nothing.
        TimerTask task = checkSyncTask;
        if (task != null) {
            task.cancel();
            checkSyncTask = null;
        }
        Timer timer = checkSyncTimer;
        if (timer != null) {
            timer.cancel();
            checkSyncTimer = null;
        }
    }

    private static void clearSdkCallback() {
        WebOrderScanner.getInstance().recoverUnfinishedOrders(null);
    }

    private void removeDelayedRefresh() {
        contentLayout.removeCallbacks(refreshRunnable);
    }

    private Unit runAfterBuild() {
        onPayOk();
        return null;
    }

    // The reply of the request under this tag comes back to onHttpRespond; loading shows until then.
    private void waitForResponse(String requestTag) {
        addRequestTag(requestTag);
        showLoading();
    }

    // A pay code in the log keeps its first and last four characters, so no whole code is written.
    String formatCodeForLog(String code) {
        if (code == null) {
            return "null";
        }
        if (code.length() <= 8) {
            return "***(" + code.length() + ")";
        }
        return code.substring(0, 4) + "***" + code.substring(code.length() - 4) + "(" + code.length() + ")";
    }

    // One step of the pay flow, with where it came from, in the app log.
    private void logPayStep(String step) {
        AppLogger.log(logTag, step);
    }

    // A payment of this screen is under way (a customer lookup for it or the online payment).
    private boolean hasPendingPayment() {
        return isOnlinePaying || onlinePaying;
    }

    // The cart engine still holds a payment that has not finished.
    private boolean hasUnfinishedPay() {
        return RamStatic.currentSale.isPaying;
    }

    // No new payment starts while one is pending or unfinished.
    private boolean isPayBlocked() {
        return hasPendingPayment() || hasUnfinishedPay();
    }

    // A locked cart, or one in stocktake mode, cannot be paid.
    private boolean isStateInvalid() {
        return RamStatic.currentSale.locked || RamStatic.currentSale.checkMode;
    }

    // The cloud could not be reached: the cashier is told to check the network and try again.
    private void showNetError() {
        showWarning(R.string.net_error_warning);
    }

    private void showToastOnWindow(String message) {
        // The message is anchored to the decor view, so it shows above whichever fragment is
        // current.
        backupPresenter.show(getWindow().getDecorView(), message, 4);
    }

    private void setPlanIndexAndRefresh(int index) {
        switchSellMode(index);
    }

    private void refreshPlanState() {
        refreshSellAfterSync(null);
    }

    private void resetPrinterState() {
        AppSettings.setPrinterState(0);
    }

    private void refreshStateAfterCheck() {
        checkSaleAuth();
    }

    private void refreshPlanDefault() {
        setPlanIndexAndRefresh(10);
    }

    /**
     * Recounts expiring products off the UI thread and stores the count twice, once as the total
     * and once as the badge count, so both start out equal.
     */
    private void refreshProductList() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The expire-days setting is read on each run, so a changed setting takes effect
                // the next time this is called.
                int min = PosCache.getExpireDays();
                List<SdkProduct> results = ProductDao.getInstance().listExpiring(min);

                PosCache.setExpiringCount(results.size());
                PosCache.setExpiringBadgeCount(results.size());
                // Only the sell and search fragments show these badges; any other current fragment
                // gets the cached counts without a redraw.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment f = (MainSearchFragment) currentFragment;
                    f.refreshCartBadge();
                }
            }
        });
    }

    private void handleWebOrder(ProductOrderAndItems productOrderAndItems) {
        runOnUiThread(new TakeoutDowngradeTask(this, productOrderAndItems));
    }

    // Shows the tab of the given type (1-4, 7); other types leave the tabs as they are.
    private void switchTab(int tabType) {
        switch (tabType) {
            case 1:
                switchToTabOne();
                break;
            case 2:
                switchToTabTwo();
                break;
            case 3:
                switchToTabThree();
                break;
            case 4:
                switchToTabFour();
                break;
            case 7:
                switchToTabSeven();
                break;
            default:
                break;
        }
    }

    private void switchToTabTwo() {
        changeFocusedProduct(2);
    }

    private void switchToTabOne() {
        changeFocusedProduct(1);
    }

    private void switchToTabThree() {
        changeFocusedProduct(3);
    }

    /**
     * 条件满足且时间已到时打开广告页，否则按剩余时间重新检查
     */
    private void scheduleHysAd(int delayMs) {
        // The check runs as a delayed post on the content view, so it only fires while that view
        // is attached.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the view mode is not 4 or the activity is not resumed, nothing is
                // rescheduled, and a new call is needed to start the check again.
                if (AppConfig.viewMode != 4 || !resumed) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - lastActionTime;

                // retryCount is the idle limit in milliseconds here. The ad opens only when the
                // idle time is strictly greater than it. When the two are equal, the check is
                // posted again with a delay of 0.
                if (elapsedTime > retryCount) {
                    Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                    startActivity(intent);
                } else {
                    // Waits exactly the time still missing. For example, with a limit of 60000 and
                    // 45000 elapsed, the next check runs in 15000 ms. The cast is safe because the
                    // difference is at most retryCount.
                    int remainingTime = (int) (retryCount - elapsedTime);
                    scheduleHysAd(remainingTime);
                }
            }
        }, delayMs);
    }

    /**
     * Order matters: the package-name filter runs first, and its result feeds the display-name
     * filter.
     */
    private String applyStringFilters(String pluginName) {
        pluginName = pluginPackageName(pluginName);
        pluginName = pluginDisplayName(pluginName);
        return pluginName;
    }

    private void switchToTabFour() {
        setPlanIndexAndRefresh(3);
    }

    private boolean hasMinimumLevel() {
        return AppSettings.getVersionLevel() >= 3;
    }

    private void runWithCallback(ErrorCallback errorCallback) {
        checkStockBeforePlaceOrder(errorCallback, true);
    }

    /**
     * The tip only appears while the activity is in the foreground. Refund events that arrive in
     * the background show nothing here.
     */
    private void showWebOrderRefundDialog(WebOrderEvent webOrderEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isForeground()) {
                    fragmentHolder.showActionTip(
                            getWindow().getDecorView(),
                            getString(R.string.new_web_order_refund_apply_coming),
                            new TipPopup.ClickListener() {
                                @Override
                                public void onConfirm() {
                                    final int refundState = 1;
                                    // The refund notice is reset as soon as the tip is confirmed,
                                    // before either branch runs.
                                    AppSettings.clearLookWebOrderDialog();

                                    if (webOrderEvent.isEshopOrderRefundWeb()) {
                                        // Cashiers without this permission get an authorization
                                        // dialog. If it is approved, the same refund URL opens as
                                        // on the direct path, and if it is cancelled, nothing
                                        // opens.
                                        if (RamStatic.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                            showLoading();
                                            final String url = tag + "/EshopOrder/Orders?refundState=" + refundState;
                                            CloudApi.requestToken(url);
                                            waitForResponse(url);
                                        } else {
                                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onCancel() {
                                                    authDialogFragment.dismissAllowingStateLoss();
                                                }

                                                @Override
                                                public void onAuthorized(SdkCashier loginCashier) {
                                                    showLoading();
                                                    final String url = tag + "/EshopOrder/Orders?refundState=" + refundState;
                                                    CloudApi.requestToken(url);
                                                    waitForResponse(url);
                                                }
                                            });
                                            authDialogFragment.show(activity);
                                        }
                                    } else {
                                        // Only the first refund request in the event is used. If
                                        // the order is not in the local database, the request is
                                        // not attached and null reaches showRefundOrder.
                                        SyncProductOrderRefundRequest syncProductOrderRefundRequest = webOrderEvent.getProductOrderRefundRequests().get(0);
                                        long productOrderId = syncProductOrderRefundRequest.getProductOrderId();
                                        ProductOrderAndItems productOrderAndItems = OrderDb.getInstance().findOrder(productOrderId);
                                        if (productOrderAndItems != null) {
                                            productOrderAndItems.setProductOrderRefundRequest(syncProductOrderRefundRequest);
                                        }

                                        Navigator.showRefundOrder(activity, productOrderAndItems);
                                    }
                                }

                                @Override
                                public void onClose() {
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 清除有新通知数据
     */
    private void clearNotifyState() {
        NotifyState.setHasNew(false);
    }

    /**
     * Drops the tip when the activity is not in the foreground. It is called from code already on
     * the UI thread, where runOnUiThread runs the block at once.
     */
    private void showNewOrderTip(String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isForeground()) {
                    fragmentHolder.showTip(
                            getWindow().getDecorView(),
                            tip);
                }
            }
        });
    }

    private void showNewWebOrderTip(ProductOrderAndItems items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String subOrderSource = items.getSubOrderSource();
                // The generic text is the default for every source not listed below, including a
                // null source.
                String tip = ResourceHelper.getString(R.string.new_web_order_coming);

                if ("JDDJ_MIAOSONG".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_jingdong_web_order_coming);
                } else if (TextUtils.equals("MEITUAN_WAIMAI", subOrderSource) ||
                        TextUtils.equals("ELEME_WAIMAI", subOrderSource)) {
                    // For these two sources the text changes only for low-income orders.
                    // isMeituanWaimai picks the Meituan text, and any other order gets the Eleme
                    // text.
                    if (isLowIncomeWaimai(items)) {
                        tip = items.isMeituanWaimai() ?
                                ResourceHelper.getString(R.string.low_income_order_coming) :
                                ResourceHelper.getString(R.string.ele_low_income_order_coming);
                    }
                } else if ("DOUYIN_HOUR".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_douyin_hour_web_order_coming);
                } else if ("UBER_EATS".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_uber_waimai_web_order_coming);
                } else if ("FOOD_PANDA".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_foodpanda_web_order_coming);
                } else if ("GRAB_FOOD".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_grabfood_web_order_coming);
                } else if ("DOUYIN_WAIMAI".equals(subOrderSource)) {
                    tip = ResourceHelper.getString(R.string.new_douyin_web_order_coming);
                }

                final String finalTip = tip;

                // The web-order count goes up, and the tip shows, only when the sell or search
                // fragment is current. With any other fragment the order is neither counted nor
                // announced here.
                Class c = currentFragment.getClass();
                if (c == MainSellFragment.class) {
                    PosCache.increaseWebOrderCount();
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                    if (AppSettings.isWebOrderTipEnabled()) {
                        showNewOrderTip(finalTip);
                    }
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshCartBadge();
                    PosCache.increaseWebOrderCount();
                    if (AppSettings.isWebOrderTipEnabled()) {
                        showNewOrderTip(finalTip);
                    }
                }
            }
        });
    }

    private static void postProductSelectedEvent(ProductSelectedEvent event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * Only the coupon scan tip maps to "coupon_order". Every other resource id, including unknown
     * ones, gives "zero_amount".
     */
    private String getOrderTypeByResId(int resId) {
        if (resId == R.string.scan_coupon_order_to_checkout_tip) {
            return "coupon_order";
        }
        return "zero_amount";
    }

    /**
     * The ready flag is set on the background executor, so it is not yet applied when this method
     * returns.
     */
    private void updateCheckoutFlag(boolean isReady) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                checkoutHelper.setReady(isReady);
            }
        });
    }

    private void showFlaggedDialog(boolean allowUserInteraction) {
        fetchSubsidies(new StatisticsCallback(this, allowUserInteraction));
    }

    private static void logVolleyError(VolleyError volleyError) {
        AppLog.i("error = " + volleyError.getMessage());
    }

    private void openCustomerDetail(SdkCustomer customer) {
        Navigator.showCustomerDetail(activity, customer, 0, true);
    }

    // The customer on the sale changed: the screen shows the new one, and its prices follow it.
    private void onCustomerChanged() {
        refreshCustomerViews(true);
    }

    /**
     * Shows the sale's customer on the sell or search screen; with recalculate, the sale's prices
     * follow the customer's discount first.
     */
    public void refreshCustomerViews(boolean recalculate) {
        SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
        if (recalculate) {
            RamStatic.currentSale.applyCurrentCustomerDiscount();
        }
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).setCustomer(customer);
        } else if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).showCustomerInfo2(customer);
        }
    }

    // A customer was picked from a search or a page: it becomes the sale's customer.
    private void selectCustomer(SdkCustomer customer) {
        currentCustomer = customer;
        applyCustomerToSell();
        if (customerChanged || customerReloading) {
            handleHangReceipts();
            customerReloading = false;
        }
    }

    // A customer search found nobody: the sale keeps no searched customer.
    private void clearSearchedCustomers() {
        lastQueryNumber = null;
        currentCustomer = null;
    }

    /**
     * Submits the loss report of the cart (sale mode 7): the products are uploaded one after the
     * other (photos first) by uploadDiscardProduct, and the last hands the report on.
     * cashierUid is the cashier who authorised it, confirmCashierUid the one who confirmed it.
     */
    void submitDiscard(String remark, Integer submitType, long cashierUid, long confirmCashierUid) {
        if (RamStatic.currentSale.funProducts.isEmpty()) {
            showToast(R.string.pls_add_pro);
            return;
        }
        pendingRemark = remark;
        this.cashierUid = cashierUid;
        lastEventTime = confirmCashierUid;
        discardItems = new ArrayList<>();
        // the reply's LoadingEvent closes this dialog, whose callback (onLoadingEvent) clears the list
        loadingDialog = LoadingDialog.create(tag + "upload-discard", getString(R.string.discard_submit));
        loadingDialog.show(this);
        uploadDiscardProduct(RamStatic.currentSale.funProducts.get(0), submitType, 1);
    }

    // One hang receipt of a table was loaded into the sale: its customer and products show.
    private void onHangTableReceiptLoaded() {
        SdkCustomer sdkCustomer = RamStatic.currentSale.sellingData.sdkCustomer;
        if (sdkCustomer != null) {
            reloadCustomer(sdkCustomer.getNumber());
            RamStatic.customerReload = false;
        } else {
            handleHangReceipts();
        }
        customerChanged = true;
    }

    // The tables' hang receipts to pick from; the pick comes back as request 12345.
    private void showHangReceiptList() {
        startActivityForResult(new Intent(this, HangTableGetActivity.class), 12345);
    }

    private boolean isWaimaiOrder(ProductOrderAndItems order) {
        return order.isMeituanWaimai() || order.isElemeWaimai();
    }

    // The store's report pages.
    private void openSaleReport() {
        startActivity(new Intent(this, ReportActivity.class));
    }

    // The shift's statement of the signed-in cashier; its "Hand over" (result 1) comes back to
    // onActivityResult under request code 6041.
    private void openShiftReport() {
        startActivityForResult(new Intent(this, DailyStatementActivity.class), 6041);
    }

    // The name of this screen's theme, as the manifest gives it.
    private String getThemeName() {
        try {
            int themeRes = getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
            return themeRes == 0 ? null : getResources().getResourceEntryName(themeRes);
        } catch (Exception e) {
            return null;
        }
    }

    // The handover is done: the shift's summary prints, the cashier's session ends and the
    // cashier login opens in place of this screen.
    private void exitActivity() {
        CashierLogoutHelper.finishLogout(true);
        RamStatic.loggedIn = false;
        Intent intent = new Intent(this, CashierLoginActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
    }

    // Before an online payment the cart is noted: the amount to pay and the total quantity, which
    // checkCartQtyUnchanged compares again before the payment starts.
    private void checkPreOnlinePay(String source) {
        preOnlinePayAmount = RamStatic.currentSale.getAmountAfterOffset();
        snapshotQty = getCartTotalQty();
        AppLogger.get().log(logTag, "checkPreOnlinePay source=", source, ", amount=", preOnlinePayAmount, ", qty=", snapshotQty);
    }

    // The till runs full screen: when the system shows its bars again they are hidden again.
    private void updateSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // A key pressed with shift, ctrl or alt runs the hot key bound to that combination (the
    // modifier's code plus the key code); true when one ran.
    private boolean handleCombinationKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        KeyModifier modifier = event.isShiftPressed() ? KeyModifier.SHIFT
                : event.isCtrlPressed() ? KeyModifier.CTRL
                : event.isAltPressed() ? KeyModifier.ALT : null;
        return modifier != null && handleFuncKey(modifier.getCode() + event.getKeyCode());
    }

    // Flow-in (menu 16) for the cashier who may do it: the store's suppliers come first
    // (requestSuppliers), then the supplier is picked and the flow-in list opens.
    private void openFlowIn(SdkCashier cashier) {
        AuthCashierHolder.INSTANCE.setAuthCashier(cashier);
        requestSuppliers();
    }

    // The flow-in list (sale mode 9) for the supplier chosen; a draft left unsaved is offered to
    // continue.
    private void openSupplierFlow() {
        switchSellMode(9);
        promptContinueLastFlowIn();
    }

    // Product edit mode (12): the product scanned or picked opens in the product page
    // (ProductAddActivity's edit of the "edit_product" extra), read with its category, which the
    // form needs to save.
    private void editProduct(SdkProduct sdkProduct) {
        Intent intent = new Intent(this, ProductAddActivity.class);
        intent.putExtra("edit_product", ProductDao.getInstance().findOneByWhere("uid=?", new String[]{String.valueOf(sdkProduct.getUid())}));
        startActivity(intent);
    }

    // An unfinished stocktake taken up again: the products it counted go back into the check list
    // with their counts (a product no longer in the store is left out).
    private void loadCheckHistory(List<SdkProductCK> checks) {
        for (SdkProductCK check : checks) {
            SdkProduct sdkProduct = ProductDao.getInstance().findByUid(check.getUid());
            if (sdkProduct != null) {
                RamStatic.currentSale.addFunProduct(new Product(sdkProduct, check.getQty() == null ? BigDecimal.ZERO : check.getQty()));
            }
        }
        redrawModeList();
    }

    // An unsaved flow-in taken up again: the products its draft kept (resetProductFlow) go back
    // into the list.
    private void loadFlowInHistory(List<Product> products) {
        for (Product product : products) {
            RamStatic.currentSale.addFunProduct(product);
        }
        redrawModeList();
    }

    // A product for the loss list (sale mode 7) as it came (a weighed one with its weight): it
    // replaces the line at position, or is added (-1: a new line, an equal one adds up).
    private void addProductDirect(Product product, int position) {
        List<Product> lines = RamStatic.currentSale.funProducts;
        if (position > -1 && position < lines.size()) {
            lines.set(position, product);
        } else {
            RamStatic.currentSale.addFunProduct(product);
        }
        redrawModeList();
    }

    // The current mode's list drawn again with its lines (refreshCurrentFragment is the store stock
    // refresh of menu 20, which opens the store stock page).
    private void redrawModeList() {
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).refreshCurrentMode();
        } else if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshCart();
        }
    }

    // A payment that was waited for went through (from any thread): the sell screens show the
    // sale's new state.
    private void refreshOnUiThread() {
        runOnUiThread(this::refreshSellFragments);
    }

    // The cashier's session on this screen ends with it, once.
    private void releaseSessionState() {
        SessionManager.getInstance().stop();
        sessionReleased = true;
    }

    // The views are set up now; the first load (delayInit) runs once the layout is shown.
    private void initBaseView() {
        needDelayInit = true;
        initBase();
    }

    // The data this screen stands on was lost: the app starts again from its launcher screen.
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    // Switches the sell or search screen, and with it the sale, to this sale mode.
    private void switchSellMode(int mode) {
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).switchMode(mode);
        } else if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).switchMode(mode);
        }
    }

    // The hang panel of page type 3 closes; the same panel opens again on the next hang.
    public void closeHangDialog() {
        if (hangManager != null) {
            hangManager.dismiss();
        }
    }

    // Nothing in the screen keeps the focus (and the soft keyboard closes).
    private void clearFocus() {
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
            ClickUtil.hideKeyboard(focus);
        }
    }

    private void ensureReady() {
        processPendingDetailScan();
    }

    /**
     * The cast fails unless the current fragment is a MainSellFragment, so callers must check that
     * first.
     */
    private void refreshSellFragment() {
        MainSellFragment f = (MainSellFragment) currentFragment;
        f.refreshOnResume();
    }

    private void switchToTabSeven() {
        setPlanIndexAndRefresh(7);
    }

    public void showKeyScaleFragment() {
        addFragment(new MainKeyScaleFragment());
    }

    public void startSyncWithDefaults(boolean showChoices, SyncUser syncUser, String startTag, String endTag, BigDecimal stockOutPrice, long stockOutTime, boolean ignoreRemote) {
        // Defaults the argument after ignoreRemote's predecessor to null and the two trailing
        // longs to 0.
        submitStockFlow(showChoices, syncUser, startTag, endTag, stockOutPrice, stockOutTime, null, ignoreRemote, 0L, 0L);
    }

    public void openSettingsPage() {
        goToSetting(null);
    }

    public void loadMessageNotifyList(final boolean showDialoag) {
        PosCache.loadMessageNotifies(new ErrorCallback() {
            @Override
            public void success() {
                PosCache.checkServiceExpire();
                // At most one service-expiry dialog shows per load: the first entry whose VIP type
                // number is not ignored.
                if (CollectionUtil.isNotEmpty(PosCache.serviceExpireVos)) {
                    for (ServiceExpireVo serviceExpireVo : PosCache.serviceExpireVos) {
                        if (PosCache.ignoredVipTypeNumbers.contains(serviceExpireVo.getVipTypeNumber())) {
                            continue;
                        }
                        VipSeviceWarningDialogFragment.Companion.newInstance(serviceExpireVo, false).show(MainActivity.this);
                        break;
                    }
                }

                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment f = (MainSellFragment) currentFragment;
                    f.refreshNotifyBadges();
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshCartBadge();
                }

                // The SMS warning needs all three: a pending SMS notify, a caller that asked for
                // dialogs, and the warning still enabled.
                if (PosCache.getSmsNotify() != null && showDialoag && AppSettings.isSmsWarningEnabled()) {
                    // With the hide setting on, the warning is turned off for good and no dialog
                    // shows. The badges above are already refreshed by then.
                    if (AppConfig.hideSmsWarning) {
                        AppSettings.setSmsWarningEnabled(false);
                        return;
                    }

                    BaseDialogFragment smsRechargeWarningDialogFragment = SMSRechargeWarningDialogFragment.Companion.newInstance();
                    smsRechargeWarningDialogFragment.show(MainActivity.this);
                    smsRechargeWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // Confirm, cancel and dismiss all turn the warning off, so it shows at
                            // most once until something turns it back on.
                            AppSettings.setSmsWarningEnabled(false);
                            MessageNotify messageNotify = PosCache.getSmsNotify();
                            PageLauncher.openWebPage(MainActivity.this, messageNotify.getName(), messageNotify.getUrl());
                        }

                        @Override
                        public void onCancel() {
                            AppSettings.setSmsWarningEnabled(false);
                        }

                        @Override
                        public void onDismiss() {
                            AppSettings.setSmsWarningEnabled(false);
                        }
                    });
                }
            }

            @Override
            public void error(String err) {
                AppLogger.getInstance().write(tag + "loadMessageNotifyList 异常：" + err);
            }
        });
    }

    @Override
    public void reloadMainView() {
        go2FlowSyncList(false);
    }

    public void submitPrintJob() {
        PrintQueue.instance.addJob(PrintJob.create());
    }

    public void openPetArea() {
        Intent intent = new Intent(this, PetAreaActivity.class);
        // The result comes back to onActivityResult under request code 1090.
        startActivityForResult(intent, 1090);
    }

    public void refreshHang() {
        hangManager.refresh();
    }

    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiders, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean option) {
        showGuiderSelector(fragment, guiders, listener, option, false);
    }

    public void addProductToSale(Product product, int mode) {
        addProductWithCount(product, mode, 0);
    }

    public void switchToCurrentTab() {
        switchTab(currentTabType);
    }

    /**
     * Defaults to no tag, position -1 and type 0.
     */
    public void addProductWithCount(Product product, int mode, int productType) {
        addProductWithOptions(product, mode, null, -1, 0, productType);
    }

    /**
     * Defaults productType to 0.
     */
    public void addProductWithTag(Product product, int mode, String tag, int position, int type) {
        addProductWithOptions(product, mode, tag, position, type, 0);
    }

    public void addProductWithOptions(Product product, int mode, String tag, int position, int type, int productType) {
        helperComponent.addProduct(product, mode, tag, position, type, productType, null, null);
    }

    /**
     * Menu 25: reports the card of the sale's member lost. After the cashier confirms, the cloud
     * disables the member's card (a disabled card is refused at the next search), and the member
     * leaves the sale.
     */
    private void reportCustomerLost() {
        SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
        if (customer == null) {
            showToast(R.string.lost_card_no_member);
            return;
        }
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.warning), getString(R.string.lost_card_confirm, customer.getName()));
        dialogFragment.setCallback(new WarningDialogFragment.Callback() {
            @Override
            public void onConfirm(Intent data) {
                showLoading();
                CustomerApi.reportCustomerLost(customer.getUid()).onSuccess(response -> {
                    hideLoading();
                    if (!response.isSuccess()) {
                        showToast(response.getAllErrorMessage());
                        return;
                    }
                    showToast(R.string.lost_card_done);
                    if (RamStatic.currentSale.sellingData.sdkCustomer == customer) {
                        RamStatic.currentSale.clearCustomer();
                        refreshSellFragments();
                    }
                }).onFailure(MainActivity.this::handleVolleyError);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
        dialogFragment.show(this);
    }

    @Override
    public void openMessageCenter() {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        // The result comes back to onActivityResult under request code 1070.
        startActivityForResult(intent, 1070);
    }

    public void addProductWithCallback(Product product, int mode, String tag, int position, int type, int productType, BaseFragment.SelectCallback callback) {
        helperComponent.addProduct(product, mode, tag, position, type, productType, null, callback);
    }

    @Subscribe
    public void onExpiredRemindEvent(final ExpiredRemindEvent expiredRemindEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.i("jcs---->效期提醒弹窗事件发出");
                // Expiry reminders that arrive in the background, or while another tip is showing,
                // are dropped rather than queued.
                if (!isForeground()) {
                    return;
                }

                // This check keeps one reminder from replacing a tip that is already on screen.
                if (fragmentHolder.isShowing()) {
                    return;
                }

                AppLog.i("jcs---->效期提醒弹窗：" + expiredRemindEvent.getSdkProduct().getName());
                fragmentHolder.showProductTip(
                        getWindow().getDecorView(),
                        getString(R.string.attention_to_add, expiredRemindEvent.getSdkProduct().getName()),
                        5,
                        expiredRemindEvent.getSdkProduct());
            }
        });
    }

    @Subscribe
    public void onHangEvent(HangEvent hangEvent) {
        runOnUiThread(new HangEventTask(this, hangEvent));
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent updateStorePasswordEvent) {
        // Assumes the Application instance is a ManagerApp; any other type fails the cast.
        ManagerApp app = (ManagerApp) getApplication();
        app.refreshStorePassword();
    }

    public void showProductList(String title, List<SdkProduct> sdkProducts) {
        go2ProductSelect(1, title, sdkProducts);
    }

    /**
     * The last argument is always BigDecimal.ONE, and the result may be null.
     */
    @Nullable
    public ComboSelectFragmentNew3 createComboSelector(String quantity, List<SdkPromotionCombo> promotionCombos, BigDecimal deliveryFee, BigDecimal customAmount, int mode, String productType) {
        return openComboSelect(quantity, promotionCombos, deliveryFee, customAmount, mode, productType, BigDecimal.ONE);
    }
}
