package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.VallaDorHelper;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ReceiptTextFormatter;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.hotkey.KeyModifier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.CustomerPayDisplay;
import app.config.RamStatic;

import cart.SaleReset;

import card.CardAnimator;
import app.db.ProductDao;
import app.db.OrderDb;

import sale.ScanTraceLogger;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;
import sale.SaleNavigator;
import app.discount.SellingManager;
import app.discount.SellingData;
import selling.OrderView;
import app.config2.CustomerApi;
import app.kitchen.HangReceiptManager;
import app.weborder.WebOrderScanner;
import appointment.AppointmentDialogs;
import app.http.ApiCallback;
import ai.imagesync.AppPaths;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import monitor.ConnectionState;
import loading.LoadingHelper;
import app.resource.ResourceHelper;
import app.groupbuy.GroupBuyHandler;
import service.ServiceInitializer;
import com.squareup.otto.Subscribe;

public class MainActivity extends BaseActivity implements TipPopup.Callback {

    private static final String TAG_SEARCH_CUSTOMERS = "searchCustomers";

    private static final String TAG_HANG = "clientHang";
    private static final String TAG_HANG_ADD = "clientHangAdd";
    private static final String TAG_WAIT_PAY = "waitPay";

    TipPopup fragmentHolder;
    private TipPopup stateTipHolder;
    private String lastTag;
    private char keyChar;
    private VallaDorHelper hangHelper;
    private long lastActionTime;
    private List<PassProduct> passProducts;
    SellingManager dataSyncHelper;
    SellingData saleData;
    private CardAnimator cardAnimator;
    private int screenMode;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    private int lastScreenCode;
    private int keyRepeatCount = 0;
    public boolean autoPrint = true;
    private boolean isShowingNotice = false;
    private boolean authCodeMode = false;
    private int displayMode = AppConfig.defaultDisplayMode;
    /**
     * -1 means nothing is blocking. Any other value makes refresh and takeout-remind events be
     * ignored.
     */
    private int blockingCode = -1;
    private int pendingCode = -1;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    private boolean customerAuthed = false;
    private int retryCount = 0;
    private boolean alipayChecking = false;
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private boolean installing = false;
    private boolean alipayChecked = false;
    private boolean needsCheck = false;
    private boolean refreshPending = false;
    private long lastKeyTime;
    private int lastKeyCode;
    Handler handler;
    StringBuffer scanBuffer;
    private Runnable clearScanRunnable;
    private boolean scanning;
    /**
     * Set by a lone SHIFT key-down and consumed by the next slash, minus, semicolon or backslash.
     */
    private boolean shiftPending;
    private CheckoutHelper checkoutHelper;
    BigDecimal amountDue;
    OrderView orderView;
    /**
     * Newest-first list of print events. Duplicates are rejected by equals.
     */
    private final List<PrintEvent> printEvents;
    private List<DiscardInventoryItem> discardItems;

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
                RamStatic.currentSale.clear(true, "快速点餐返回");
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
                    resumeScanning();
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
                            "scanTrace scannerBuffer append char=", String.valueOf(keyChar),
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

        // Only tags this activity registered in loadingTags are handled. Most of the checks below
        // use contains, so they match whatever prefix the tag carries. The hang and wait-pay tags
        // must equal tagPrefix plus the constant.
        if (tag == null) {
            return;
        }

        if (!loadingTags.contains(tag)) {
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
                HangReceiptManager.cancel();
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
        removeDelayedRefresh();

        // The sync check task is stopped only when the activity is finishing. A plain pause keeps
        // it running, and onResume calls checkSyncTask again.
        if (isFinishing()) {
            stopCheckSyncTask();
        }

        super.onPause();

        // The session manager is stopped on every pause and restarted in onResume.
        ManagerApp.sessionManager.stop();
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
                    fragment.setButtonText(getString(R.string.update_now));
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
                RamStatic.currentSale.clear(true, tagPrefix + " onPrepayEvent 111");
            } else {
                final Appointment appointment = RamStatic.currentSale.sellingData.appointment;
                AppointmentDialogs.payTicket(this, appointment, prepayEvent.getTicketUid(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (!respondData.isSuccess()) {
                            return;
                        }

                        clearAppointmentTable(appointment);

                        RamStatic.currentSale.clear(true, tagPrefix + " onPrepayEvent 222");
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
                RamStatic.currentSale.products = ProductDao.getInstance().queryAll();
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
                        SaleReset.reset();
                        ((MainSellFragment) currentFragment).refreshSelfOrders();
                    }
                    fragmentHolder.show(getWindow().getDecorView(), getString(R.string.new_self_order_coming), 2);
                }
            }, 50L);
        } else if (type == 33) {
            if (isActive) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    SaleReset.reset();
                    ((MainSellFragment) currentFragment).refreshSelfOrders();
                }
            } else {
                SaleReset.reset();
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
                Productorder productorder = productOrderAndItemss.get(0);
                productorder.setState(2);
                List<Productorder> orders = new ArrayList<>();
                orders.add(productorder);
                WebOrderScanner.getInstance().update(orders);
            }
        } else if (type == 39) {
            requestDeliverGoodsType(refreshEvent.getContent(), refreshEvent.getDeliveryTypeId());
        } else if (type == 40) {
            showDeliverTypeDialog(refreshEvent.getContent());
        } else if (type == 42) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stateTipHolder.show(getWindow().getDecorView(), null, 3);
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

            handleDeliverOrder(refreshEvent.getContent(), deliveryTypeId);
        } else if (type == 51) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.main_update_pass_product_warning);
                    if (currentFragment != null) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).refreshPassProducts();
                        } else {
                            RamStatic.currentSale.products = ProductDao.getInstance().queryAll();
                        }
                    }
                }
            });
        } else if (type == 52) {
            String tip = TextUtils.isEmpty(refreshEvent.getContent()) ? getString(R.string.new_appointment_arrived) : refreshEvent.getContent();
            // pickupFlag is raised only for an appointment picked up at the current store, with
            // bake appointments enabled. The tip is shown either way.
            if (refreshEvent.getAppointment() != null && ConfigUtil.isBakeAppointmentEnabled()
                    && refreshEvent.getAppointment().getPickupStoreId().longValue() == RamStatic.currentStore.getId()) {
                BakeAppointmentFragment.pickupFlag.set(true);
            }

            runOnUiThread(() -> showToastOnWindow(tip));
        } else if (type == 19) {
            if (isActive) {
                if (authCodeMode) {
                    // amountDue is recorded on every auth-code pass. Of the three branches, only
                    // the middle one consumes customerAuthed, and it resets the flag so the skip
                    // applies once.
                    amountDue = RamStatic.currentSale.getTotalAmount();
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
                    clearPopups();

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

    @Subscribe
    public void onRemindStartCookingEvent(final TakeoutNotifyRemindEvent event) {
        if (blockingCode != -1) {
            return;
        }

        // The remind handler runs off the main thread and is skipped while blockingCode is set.
        ThreadUtil.execute(() -> handleTakeoutRemind(event));
    }

    @Override
    protected void onResume() {
        AppLog.info("MainActivity onResume");
        super.onResume();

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
            SdkCustomer sdkCustomer = RamStatic.currentSale.sellingData.customer;
            if (sdkCustomer != null && sdkCustomer.getUid() != 0L) {
                String tag = tagPrefix + TAG_SEARCH_CUSTOMERS;
                CustomerApi.searchCustomers("" + sdkCustomer.getUid(), tag);
                waitForResult(tag);
            }
        }

        if (refreshPending) {
            refreshPending = false;
            refreshPlanState();
        }

        ManagerApp.sessionManager.start(this);
        lastActionTime = System.currentTimeMillis();

        if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class && !AppPaths.isEnabled()) {
            ((MainSellFragment) currentFragment).refreshOnResume();
        }

        refreshStatusBar();
        updateOrderReminders();

        showPrintErrorDialog();

        if (cardAnimator != null) {
            cardAnimator.setActive(false);
        }

        // installing is cleared before canRunPendingTask, so a refused run is not retried on the
        // next resume. This block comes last, so its early return skips nothing else.
        if (installing) {
            installing = false;

            if (!canRunPendingTask()) {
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

                    LoadingHelper.start();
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
            ServiceInitializer.init();
        }
        if (action == 1) {
            initEvent.getStatus();
        }
    }
}
