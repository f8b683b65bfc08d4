package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import callback.ResultCallback;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutGuard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import api.DeliverHelper;
import api.StockApi;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;

import app.kitchen.HangReceiptManager;
import core.NetworkUtil;

import discount.CouponHelper;

import app.db.OrderDb;

import app.log.AppLog;

import helper.ActivityRouter;
import helper.AppExitHelper;
import helper.ResUtil;

import cn.valririo.www.log.AppLogger;

import payment.PayFragment;

import app.price.PriceType;

import selling.OnlinePayCallback;
import selling.OnlinePayment;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;
import selling.TicketPaymentUtil;

import business.SessionManager;

import stat.StatUtil;

import sync.SyncManager;

import track.Tracker;

import usb.UsbDeviceManager;

import weborder.WebOrderManager;

public class MainActivity extends BaseActivity implements TipPopup.Callback {

  private LoadingDialog loadingDialog;
  private String pendingMsg;
  private TipPopup tipPopup;
  SellingManager dataSyncHelper;
  SellingData cartData;
  private List<CustomerPromotionCoupon> couponList;
  private SoundPool soundPool;
  private int flowSyncSoundId;
  private int webOrderSoundId;

  @BindView(R.id.content_ll)
  FrameLayout contentLayout;

  private String onlinePayCode;
  private boolean pendingCheck = false;
  private boolean isLocked = false;
  private int screenMode = AppConfig.defaultScreenMode;
  private int selectedIndex = -1;
  private MutiCodeToCustomer mutiCodeToCustomer = null;
  private int retryCount = 0;
  private Runnable flushTask = new Runnable() {
    @Override
    public void run() {
      // A flush runs only while the page is resumed. Otherwise it is rescheduled after 120000 ms,
      // which is two minutes.
      if (MainActivity.this.isResumed) {
        MainActivity.this.refreshData();
      } else {
        // 页面不可见时延迟重新刷一次
        MainActivity.this.postFlushDelay(60 * 1000 * 2);
      }
    }
  };
  private boolean busy = false;
  private String pendingCode = null;
  private boolean initialized = false;
  private boolean refreshed = false;
  private SdkCustomer pendingCustomer = null;
  private long lastFlowSyncSoundTime = 0L;
  private long lastWebOrderSoundTime = 0L;
  private boolean webSoundEnabled = false;
  private boolean syncSoundEnabled = false;
  private SdkCustomerPayMethod pendingPayMethod;
  BigDecimal pendingPayAmount;
  private boolean isOnlinePaying;
  private BigDecimal snapshotQty;
  BigDecimal onlinePayBalance;
  OnlinePayment onlinePayment;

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
        dialog.show(context);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent intent) {
                // Defaults apply when extras are missing: last buy price and outbound type 0. The
                // supplier may be null.
                int priceType = intent.getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
                int outBoundType = intent.getIntExtra("outboundType", 0);
                SdkSupplier sdkSupplier = (SdkSupplier) intent.getSerializableExtra("supplier");

                ActivityRouter.openOutbound(MainActivity.this.context, sdkSupplier, priceType, outBoundType);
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
    SdkCustomer customer = RamStatic.sellingManager.sellingData.customer;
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
      afterHangMerge();
    } else {
      openHangGet();
    }
  }

  private void saveHangWithMark(String markNo, String remark, SdkGuider guider) {
    clearCart();
    // The guider is replaced only when one was chosen.
    if (guider != null) {
      RamStatic.sellingManager.sellingData.guider = guider;
    }
    SellingManager sellingManager = RamStatic.sellingManager;
    sellingManager.hangMarkNo = markNo;
    SellingData sellingData = sellingManager.sellingData;
    sellingData.remark = remark;
    HangReceiptManager.save(markNo, sellingData, 0);
  }

  /**
   * Customer coupons are applied before the guard, which may take over and continue through
   * runAfterBuild. With coupons and no pending check, the pay method page opens. Otherwise
   * payments are built, spread over the items and saved.
   */
  final void onPayOk() {
    AppLog.info("devll,  onpayOk!!!!!!!!!!!!!!!");

    couponList = cartData.customerCoupons;
    if (CollectionUtil.isNotEmpty(couponList)) {
      CouponHelper.apply(couponList, null);
    }

    if (CheckoutGuard.intercept(this, () -> runAfterBuild())) {
      return;
    }

    if (CollectionUtil.isNotEmpty(couponList) && !pendingCheck) {
      closeKeyboard();
      openPayMethodPage();
    } else {
      List<SdkTicketPayment> payments = buildPayments();

      TicketPaymentUtil.fillPayments(cartData.sellingItems, payments);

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
      RamStatic.sellingManager.sellingData.guider = sdkGuider;
    }

    if (AppConfig.hangMode == 0) {
      boolean existInList = false;
      for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
        if (hangReceipt.getMarkNO().equalsIgnoreCase(markNo)) {
          RamStatic.sellingManager.hangReceipt = hangReceipt;
          existInList = true;
          break;
        }
      }

      if (existInList) {
        refreshHangMark(markNo, mark);
      } else {
        RamStatic.sellingManager.sellingData.remark = mark;
        HangReceiptManager.save(markNo, RamStatic.sellingManager.sellingData, 0);
        showToast(R.string.hang_myself_success);
        operationLog(logTag + " hangReceipt");
      }
    } else {
      RamStatic.sellingManager.sellingData.remark = mark;
      HangReceiptManager.save(markNo, RamStatic.sellingManager.sellingData, 0);
      clearCart();
    }
  }

  /**
   * Total buy price is the sum of buy price times quantity. For example, 3.50 times 4 plus 1.20
   * times 10 gives 26.00. It is shown only with the auth; otherwise it is masked as "***".
   */
  private void showFlowInConfirm(final BigDecimal totalNum, final String transactionUid, final boolean needGoodIssue, final boolean warehouseRequire, final ArrayList<String> serials) {
    //获取总进价
    BigDecimal totalBuyPrice = BigDecimal.ZERO;
    for (Product p : RamStatic.sellingManager.flowInProducts) {
      totalBuyPrice = totalBuyPrice.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
    }

    String tip;
    if (RamStatic.hasAuth(1376879633495704861L)) {
      tip = getString(R.string.flow_in_commit_affirm, "" + RamStatic.sellingManager.flowInProducts.size(), NumberUtil2.formatQty(RamStatic.sellingManager.getFlowInTotalQty()), CurrencyConfig.symbol + NumberUtil2.formatMoney(totalBuyPrice));
    } else {
      tip = getString(R.string.flow_in_commit_affirm, "" + RamStatic.sellingManager.flowInProducts.size(), NumberUtil2.formatQty(RamStatic.sellingManager.getFlowInTotalQty()), "***");
    }

    PopupFlowInConfirmFragment popupFlowInConfirmFragment = PopupFlowInConfirmFragment.newInstance(tip);
    MainActivity activity = this;
    popupFlowInConfirmFragment.setOnConfirmListener((confirm) -> activity.startFlowInWithConfirm(serials, warehouseRequire, transactionUid, totalNum, needGoodIssue, confirm));
    addFragment(popupFlowInConfirmFragment);
  }

  private void postFlushDelay(int delay) {
    AppLog.info("checkFlushTime = " + delay);
    // Any pending flush is removed first, so at most one is queued on the layout.
    contentLayout.removeCallbacks(flushTask);
    contentLayout.postDelayed(flushTask, delay);
  }

  private void go2PayFragment() {
    AppLogger.get().log(logTag + "checkout go2PayFragment");
    switchFragment(PayFragment.Companion.newInstance());
    ClickUtil.hideKeyboard(contentLayout);
    Tracker.get().put(11000004L, RamStatic.sellingManager.sellingData.customer);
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
      checkStock(new ResultCallback() {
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
      });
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
        contentLayout.post(() -> activity.showWaitPayLoading());
        onlinePayment.setCallback(new OnlinePayCallback() {
          // With a loading dialog showing, the result goes out on the bus as a status for that
          // dialog. Without one, onLoadingEvent is called directly with a callback code instead.
          // The failure text depends on network connectivity.
          private void showPayFail() {
            LoadingEvent event = new LoadingEvent();
            event.setTag(MainActivity.this.logTag + "waitPay");
            if (MainActivity.this.loadingDialog != null) {
              event.setStatus(2);
              event.setMsg(ResUtil.getString(NetworkUtil.isConnected()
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
              event.setMsg(ResUtil.getString(R.string.pay_success));
              BusProvider.getInstance().post(event);
            } else {
              event.setCallBackCode(1);
              MainActivity.this.onLoadingEvent(event);
            }
          }

          @Override
          public void error(String msg) {
            MainActivity mainActivity = MainActivity.this;
            StatUtil.onResult("fail", "customer_ticket_commit", mainActivity.getLogCode(mainActivity.onlinePayCode), msg);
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
        resetSale();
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
        fragment.setDeliverType(DeliverHelper.toDeliverType(deliverType));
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
              WebOrderManager.getInstance().deliver(orders);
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
        WebOrderManager.getInstance().deliver(orders);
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

      // Exact class comparison, so subclasses of these fragments are not refreshed.
      if (currentFragment.getClass() == MainSellFragment.class) {
        ((MainSellFragment) currentFragment).refreshFlowSync();
      }

      if (currentFragment.getClass() == MainSearchFragment.class) {
        MainSearchExt.refresh((MainSearchFragment) currentFragment);
      }
    }

    if (webCount > 0 || selfServiceOrderCount > 0) {
      if (!ClickUtil.canPlaySound()) {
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
  private void checkStockBeforePlaceOrder(ResultCallback callback, boolean caseForRetail) {
    AppLogger.get().log(logTag + "placeOrderCheckStock");

    showLoading(R.string.checking_stock);

    StockApi.check(this, RamStatic.sellingManager.sellingData.products, new ResultCallback() {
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
            ", preTicketUid=", RamStatic.sellingManager.preTicketUid);
    hideLoading();
    cancelOnlinePay(true);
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
    List<Product> products = RamStatic.sellingManager.sellingData.products;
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
        SellingData sellingData = RamStatic.sellingManager.sellingData;
        sellingData.markNo = markNo;
        sellingData.remark = remark;
        MainActivity.this.onBackPressed();
        if (AppConfig.directCheckoutAfterMark) {
          MainActivity.this.checkoutDirect();
        } else {
          MainActivity.this.checkoutNormal();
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
}
