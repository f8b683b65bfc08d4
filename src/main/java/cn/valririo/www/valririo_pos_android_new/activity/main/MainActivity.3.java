package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.ImageFileUtil;
import cn.valririo.www.util.ReceiptTextFormatter;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import api.PayChannelApi;
import api.ProductApi;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.OrderDb;
import app.db.ProductRequestDao;
import app.log.AppLog;
import config.DeviceManager;
import helper.MainHelper;
import image.ImageHost;
import cn.valririo.www.log.AppLogger;
import mode.ModeBinding;
import paylog.ScanPayLogger;
import peripheral.PeripheralConfig;
import record.LogRecorder;
import app.discount.SellingManager;
import sellview.SellViewHelper;
import app.kitchen.AppSettings;
import stockflow.FlowInConfirmDialog;
import sync.SyncCallback;
import app.weborder.WebOrderScanner;

public class MainActivity extends BaseActivity implements TipPopup.OnTipListener {

    @BindView(cn.valririo.www.valririo_pos_android_new.sorting.R.id.bg_iv)
    NetworkImageView bgIv;

    private final LinkedList<String> messageQueue = new LinkedList<>();
    private String currentPluginPath = null;
    private String currentPluginPackage = null;
    private boolean alipayDialogShowing = false;

    final Set<Long> syncingNegativeUids;

    private ModeBinding binding;

    private MainHelper mainHelper;

    private SdkProductRequest pendingProductRequest;

    private BigDecimal pendingAmount2;

    BigDecimal amount;

    private boolean statusFlag = false;

    private long lastActionTime = 0L;

    StringBuffer scanBuffer;
    Handler handler;
    private Runnable clearScanRunnable;

    private int retryCount = 0;

    private boolean alipayChecking = false;
    private MutiCodeToCustomer multiCodeCustomer = null;

    private int selectedIndex = -1;

    private void onCashierChanged(SdkCashier cashier) {
        hideLoading();
        applyCashier(cashier);
    }

    private void onCashierSelected(SdkCashier cashier) {
        hideLoading();
        applyCashier(cashier);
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
        onNetworkError();
    }

    // Writes account, cashier and time onto the picture; returns the new path, or the old one if saving failed
    private String addWatermark(String path) {
        String watermark = RamStatic.sdkUser.getAccount() + "-" + RamStatic.cashierData.getLoginCashier().getName() + "-" + DateUtil.formatNow();
        Bitmap bitmap = ImageUtil.drawTextWatermark(ImageUtil.decodeFile(path), watermark, 24,
                getResources().getColor(deadline.statebutton.R.color.colorAccent), 0.0F, 0.0F);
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
            ((MainSearchFragment) fragment).onScanEntered();
        }
        // Empty input is not queued, but the search is still scheduled so lines already waiting
        // get processed.
        if (!TextUtils.isEmpty(buffer)) {
            SellingManager.pendingLines.offer(buffer);
            AppLogger.trace(tag, "scanTrace enterToSearch offer buffer=", buffer,
                    ", waitSizeAfter=", SellingManager.pendingLines.size(),
                    ", waitPeek=", SellingManager.pendingLines.peek());
        }
        scheduleKeywordSearch();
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

    private void applySyncResult(boolean fromSyncCall, SyncCallback callback, String syncUserUid) {
        // An empty user uid is passed on as "0".
        String safeUid = TextUtils.isEmpty(syncUserUid) ? "0" : syncUserUid;
        syncWithUser(fromSyncCall, callback, safeUid);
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
            WebOrderScanner.getInstance().submitOrders(orders);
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

    private StringBuffer detailScanBuffer;
    private boolean detailScanActive;
    private Runnable clearInputTask;

    private void startFlowIn(boolean checkStock, String remarks, BigDecimal totalAmount, boolean needPositiveCheck) {
        startSyncWithDefaults(checkStock, null, "flow-in", remarks, totalAmount, RamStatic.currentSale.sessionUid, needPositiveCheck);
    }

    private void clearPendingAmount() {
        pendingAmount2 = null;
        // The view refresh is posted to the UI thread, so this can be called from a background
        // thread.
        runOnUiThread(() -> refreshAmountView());
    }

    // Collects a KDS call-number code typed by a scanner while the product detail page is shown
    private boolean handleProductDetailScanKey(KeyEvent event) {
        if (!(currentFragment instanceof ProductDetailFragmentNew) || event == null || !AppSettings.isMainScanCall()) {
            clearInputBuffer();
            return false;
        }
        int keyCode = event.getKeyCode();
        // Enter or keycode 62 (KEYCODE_SPACE) ends a scanned code.
        boolean isScanEndKey = ReceiptTextFormatter.isEnterKey(keyCode) || keyCode == 62;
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
            LogRecorder.getInstance().log(tag, "商品详情页扫码叫号候选开始");
        }
        detailScanBuffer.append(c);

        String current = detailScanBuffer.toString().toLowerCase();
        if (!pfx.startsWith(current) && !current.startsWith(pfx)) {
            LogRecorder.getInstance().log(tag, "商品详情页扫码叫号候选丢弃，buffer=", detailScanBuffer.toString());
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
                LogRecorder.getInstance().log(tag, "商品详情页扫码叫号候选超时丢弃，scanString=", scanString);
            }
            return false;
        }
        String markNo = scanString.substring(15);
        boolean handled = handleKdsScan("kds://huacai?p=" + markNo);
        LogRecorder.getInstance().log(tag, "商品详情页扫码叫号触发，markNo=", markNo, "，handled=", handled);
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
            AppLogger.trace(tag, "scanTrace scannerBuffer dropControlChar source=", source,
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
        AppLogger.trace(tag, "scanTrace scannerBuffer append char=", String.valueOf(value),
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
            startSyncWithDefaults(checkStock, null, "flow-in", remarks, totalAmount, RamStatic.currentSale.sessionUid, needPositiveCheck);
        }
    }

    /**
     * These fields capture the config when the activity is created. backFromSettingReInit compares
     * against them, and a restart captures them again.
     */
    private int defaultMode = AppConfig.defaultMode;

    private int defaultTab = AppConfig.defaultTab;

    private boolean isFastMode = AppConfig.fastMode;
    private boolean isScaleMode = AppConfig.scaleMode;
    private boolean savedSetting = AppSettings.getSavedSetting();

    private HangController hangManager;

    private boolean refreshPending = false;
    public int currentPageType = AppConfig.pageType;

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
                        LogRecorder.getInstance().log(tag + " asyncSyncNegativeProductStock start, productUid=" + uid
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
            ScanPayLogger.logReject("invalid_code", describeCode(code));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        String trimmed = code.trim();
        if (TextUtils.isEmpty(trimmed)) {
            ScanPayLogger.logReject("invalid_code", describeCode(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        // Customer dynamic codes are checked before payment codes. Scanning the same dynamic code
        // as last time asks for a refreshed code instead of searching again.
        if (NumberUtil2.isCustomerDynamicCode(trimmed)) {
            String lastCode = RamStatic.lastDynamicCode;
            if (lastCode != null && lastCode.equals(trimmed)) {
                String message = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.please_refresh_customer_dynamic_code);
                LogRecorder.getInstance().log(message);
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
            ScanPayLogger.logReject("invalid_code", describeCode(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_correct_code);
            return;
        }
        // The checks run in this order. Each rejection except the blocked and intercepted checks
        // logs its own reason.
        if (CollectionUtil.isEmpty(RamStatic.currentSale.saleData.products)) {
            ScanPayLogger.logReject("empty_cart", describeCode(trimmed));
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.pls_add_pro);
            return;
        }
        if (checkStateFailed()) {
            ScanPayLogger.logReject("state_check_fail", describeCode(trimmed));
            return;
        }
        if (hasUnusedCoupon()) {
            ScanPayLogger.logReject("unused_coupon", describeCode(trimmed));
            return;
        }
        if (checkScanPayBlocked()) {
            return;
        }
        if (checkScanPayIntercepted()) {
            return;
        }
        // A payment channel must be configured for this code, or no payment is started.
        if (PayChannelApi.getScanPayChannel(trimmed) == null) {
            ScanPayLogger.logReject("no_pay_channel", describeCode(trimmed));
            showToast("请先设置主界面扫码收银支付通道");
            return;
        }
        notePaySource("MainActivity.handleScanPayOnMainCode");
        startScanPay(trimmed);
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
            String imageUrl = ImageHost.getBaseUrl() + fileUrl;
            bgIv.setImageUrl(imageUrl, ManagerApp.getImageLoader());
        } else {
            bgIv.setDefaultImageResId(cn.valririo.www.valririo_pos_android_new.sorting.R.drawable.default_bg);
        }
    }

    private void backFromSettingReInit() {
        LogRecorder.getInstance().log(tag + "backFromSettingReInit");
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
            boolean configScaleMode = AppConfig.scaleMode;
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
                    searchFragment.switchPageType(AppConfig.pageType);
                }
            } else {
                AppLog.logInfo("onActivityResult SettingActivity currentFragment = " + currentFragment);
                refreshLayoutSettings();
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
                    searchFragment.switchPageType(AppConfig.pageType);
                    searchFragment.refreshResults();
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
            ((ValririoApp) getApplication()).reloadConfig();
            if (AppConfig.pageType == 0) {
                ((ValririoApp) getApplication()).startDefaultService();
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

}
