package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.UsbPermissionHelper;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.ProductLogFormatter;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

import com.android.volley.Response;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.db.TicketStore;
import hang.HangNotifier;
import app.kitchen.HangReceiptManager;
import app.http.ApiRequest;
import app.api.ApiUrls;
import cn.valririo.www.log.AppLogger;
import app.printer.PrinterManager;
import scale.ScaleHelper;
import app.discount.SellingData;
import app.discount.SellingManager;
import service.CustomerDisplaySender;
import service.OperationLogger;
import sync.SyncHandler;
import sync.SyncManager;
import debug.TraceLogger;
import usb.UsbDeviceManager;

/**
 * The main screen handles flow input, hang receipt loading and merging, device events, keyboard
 * quantity shortcuts, and delayed keyword scans.
 */
public class MainActivity extends BaseActivity implements MainHelper.Listener {
    private MainHelper mainHelper;
    private String pendingText;
    private SyncHandler syncHandler;
    private long lastActionTime;
    private SyncManager syncManager;
    public boolean canOperate = true;
    private boolean busy = false;
    private boolean loaded = false;
    private int currentMode = AppConfig.defaultMode;
    private int selectedIndex = -1;
    private int retryCount = 0;
    private final LinkedList<String> pendingKeywords = new LinkedList<>();
    private String lastKeyword = null;
    private boolean searching = false;
    private boolean scanning = false;
    private boolean refreshing = false;
    private TicketStore ticketStore = TicketStore.getInstance();
    private String reloadCustomerNumber = null;
    boolean needRefresh = false;
    public int focusedPosition;
    Handler scanHandler;
    StringBuffer scanBuffer;
    private long scanPostTime;
    private String scanPostSource;
    private Runnable scannerRunnable;
    private int scanCount;

    /**
     * Queues a customer query by number under a request tag built from the activity tag, registers
     * that tag, and shows loading. The number being reloaded is kept in reloadCustomerNumber.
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
        reloadCustomerNumber = number;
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
        if (RamStatic.sellingManager.mode == 9 && ConfigUtil.isDirectStore() && product.getSdkProduct().isWeighting()) {
            addFragment(PopFlowInMultiInputFragment.Companion.newInstance(product, position));
        } else if (!ConfigUtil.isDirectStore() && !ConfigUtil.isJoinStore() || AppConfig.flowInSkipTargetCheck
                || RamStatic.sellingManager.mode != 4) {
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
            request.setSuccessListener((Response.Listener<ApiRespondData>) data -> activity.onTargetStoreStateLoaded(product, position, data))
                    .setErrorListener(error -> onTargetStoreStateError(error));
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
                if (isShowing() && usbDialogEnabled) {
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
        if (!SellingManager.calculating) {
            // The post time and source are recorded for the scan trace.
            scanPostTime = SystemClock.uptimeMillis();
            scanPostSource = "delayKeywordSearch";
            TraceLogger.log(tag, "scanTrace postScannerRunnable source=", "delayKeywordSearch", ", delayMs=60", ", waitSize=",
                    SellingManager.waitQueue.size(), ", waitPeek=", SellingManager.waitQueue.peek(), ", buffer=", scanBuffer.toString());
            // postDelayed does not replace an earlier post of the same runnable, so each call can
            // queue one more run.
            scanHandler.postDelayed(scannerRunnable, 60L);
        } else {
            TraceLogger.log(tag, "scanTrace skipPostScannerRunnable becauseCalculating waitSize=", SellingManager.waitQueue.size(), ", buffer=",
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
            if (AppConfig.industry == 7 && CollectionUtil.isEmpty(RamStatic.hangReceiptList)) {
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

    public void handleHangReceipts() {
        List<HangReceipt> hangReceipts = RamStatic.sellingManager.hangReceipts;
        if (hangReceipts != null && hangReceipts.size() != 0) {
            // The customer already on the selling data is pushed to the visible fragment before
            // the receipts are merged. Only these three exact fragment classes are updated, not
            // subclasses.
            if (RamStatic.sellingManager.sellingData.customer != null) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).setCustomer(RamStatic.sellingManager.sellingData.customer);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).setCustomer(RamStatic.sellingManager.sellingData.customer);
                } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                    ((MainKeyScaleFragment) currentFragment).setCustomer(RamStatic.sellingManager.sellingData.customer);
                }
            }
            AppLogger.i("XXXXXX handleHangReceipts");
            RamStatic.sellingManager.isHang = true;
            List products = new ArrayList<>();
            List<SdkRestaurantTable> tables = new ArrayList<>();
            BigDecimal amount = BigDecimal.ZERO;
            RamStatic.sellingManager.sellingData.extraList = new ArrayList<>(8);
            Iterator<HangReceipt> iterator = RamStatic.sellingManager.hangReceipts.iterator();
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
                    RamStatic.sellingManager.sellingData.guider = sdkGuider;
                }
            }
            // A single receipt takes its one table's number, the combine label when it has several
            // tables, or its own markNO when it has none. Several receipts always get the combine
            // label.
            if (RamStatic.sellingManager.hangReceipts.size() == 1) {
                if (CollectionUtil.isNotEmpty(tables)) {
                    if (tables.size() == 1) {
                        RamStatic.sellingManager.sellingData.markNo = tables.get(0).getNumber();
                    } else {
                        RamStatic.sellingManager.sellingData.markNo = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hang_table_combine);
                    }
                } else {
                    SellingManager selling = RamStatic.sellingManager;
                    selling.sellingData.markNo = selling.hangReceipts.get(0).getMarkNO();
                }
            } else if (RamStatic.sellingManager.hangReceipts.size() > 1) {
                RamStatic.sellingManager.sellingData.markNo = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hang_table_combine);
            }
            SellingData data = RamStatic.sellingManager.sellingData;
            data.totalQty = totalQty;
            data.totalAmount = amount;
            data.products.clear();
            RamStatic.sellingManager.sellingData.products.addAll(products);
            RamStatic.sellingManager.sellingData.sourceProducts.clear();
            RamStatic.sellingManager.sellingData.sourceProducts.addAll(products);
            if (customer != null) {
                RamStatic.sellingManager.sellingData.customer = customer;
            }
            SellingManager selling = RamStatic.sellingManager;
            SellingData sellingData = selling.sellingData;
            sellingData.peopleCnt = peopleCnt;
            sellingData.tables = tables;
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
                    CustomerDisplaySender.send(event);
                }
            } else {
                ClientDisplayEvent event = new ClientDisplayEvent(1);
                event.setCDCustomer(null);
                BusProvider.getInstance().post(event);
                CustomerDisplaySender.send(event);
            }
            // The notice and the recalculation run only when no single shared customer was found.
            if (customer == null) {
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.handle_hang_order);
                RamStatic.sellingManager.recalculate();
            }
        }
    }

    public void addFocusedProduct() {
        if (isRepeatedClick("MainActivity.addFocusedProduct")) {
            return;
        }
        int position = getFocusedPosition();
        focusedPosition = position;
        if (position == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.not_select_product);
            return;
        }
        if (currentFragment instanceof MainSellFragment) {
            // Here the position indexes groupProducts. A position past its end is ignored
            // silently.
            if (position < RamStatic.sellingManager.groupProducts.size()) {
                GroupProduct product = RamStatic.sellingManager.groupProducts.get(focusedPosition);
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
                    if (!RamStatic.sellingManager.checkStock(sdkProduct, sdkProduct.getSellMiniQty())) {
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
                    RamStatic.sellingManager.updateSellProduct(mainProduct, focusedPosition);
                } else {
                    OperationLogger.getInstance()
                            .log(tag,
                            "\u5feb\u6377\u952e\u589e\u52a0\u5957\u9910/\u7ec4\u5408\u5546\u54c1 addFocusedProduct MainSellFragment\uff1aposition=",
                            focusedPosition, ", groupName=", product.getGroupName(), ", groupQty=", product.getGroupQty(),
                            ", keySource=keyboard");
                    // A group without a main product is added again as a whole, from its group
                    // products.
                    RamStatic.sellingManager.addProducts(product.getGroupProducts());
                }
            }
        } else {
            // Here the position indexes sellingData.products instead of groupProducts.
            BigDecimal qty = RamStatic.sellingManager.sellingData.products.get(focusedPosition).getQty();
            // The increment happens only while the current qty is at most MAX_QTY. Above it the
            // key does nothing and shows no message.
            if (qty.compareTo(NumberUtil.MAX_QTY) <= 0) {
                Product product = RamStatic.sellingManager.sellingData.products.get(focusedPosition);
                SdkProduct sdkProduct = product.getSdkProduct();
                if (sdkProduct.isWeighting()) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.weight_product_cannot_modify_qty);
                    OperationLogger.getInstance().log(tag, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                    return;
                }
                if (!RamStatic.sellingManager.checkStock(sdkProduct, sdkProduct.getSellMiniQty())) {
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
                RamStatic.sellingManager.updateProduct(product, focusedPosition, true, true);
            }
        }
    }

    /**
     * Posts the scanner runnable after 60 ms even while SellingManager is calculating.
     */
    public void delayKeywordSearchDirect() {
        scanPostTime = SystemClock.uptimeMillis();
        scanPostSource = "delayKeywordSearchDirect";
        TraceLogger.log(tag, "scanTrace postScannerRunnable source=", "delayKeywordSearchDirect", ", delayMs=60", ", waitSize=",
                SellingManager.waitQueue.size(), ", waitPeek=", SellingManager.waitQueue.peek(), ", buffer=", scanBuffer.toString());
        scanHandler.postDelayed(scannerRunnable, 60L);
    }

    public void addToHost() {
        boolean useTableCommit = AppConfig.useTableCommit;
        boolean printChecked = true;
        if (!useTableCommit) {
            int hangType = AppConfig.hangType;
            // Hang types 0 and 4 also print and move to the guider screen. Every other type only
            // adds to the hang receipt.
            if (hangType != 0 && hangType != 4) {
                SellingManager selling = RamStatic.sellingManager;
                HangReceiptManager.addToHang(selling.hangReceipt, selling.sellingData);
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
            } else {
                SellingManager selling = RamStatic.sellingManager;
                HangReceiptManager.addToHangAndPrint(selling.hangReceipt, selling.sellingData, true);
                go2GuiderFragment(tag + " go2GuiderFragment 111");
                showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
            }
            HangNotifier.notifyChanged(RamStatic.sellingManager.hangReceipt);
            return;
        }
        List<SdkRestaurantTable> sdkRestaurantTables = RamStatic.sellingManager.hangReceipt.getSdkRestaurantTables();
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
            if (!TextUtils.isEmpty(RamStatic.sellingManager.hangReceipt.getShowName())) {
                builder.append("(");
                builder.append(RamStatic.sellingManager.hangReceipt.getShowName());
                builder.append(")");
            }
            title = builder.toString();
        } else {
            title = RamStatic.sellingManager.hangReceipt.getMarkNO();
        }
        // 1 asks for a people count and 0 skips it.
        int peopleCntInput = !AppConfig.skipPeopleCnt ? 1 : 0;
        TableCommitInputFragment fragment = TableCommitInputFragment.newInstance(RamStatic.sellingManager.hangReceipt.getCnt(), title, peopleCntInput);
        fragment.setCntRequired(false);
        fragment.setRemarkVisible(true);
        // Printing is pre-checked only when the receipt flag is 5.
        fragment.setPrintChecked(RamStatic.sellingManager.hangReceipt.getFlag().intValue() != 5 ? false : printChecked);
        if (RamStatic.restaurantAreas.size() == 0) {
            fragment.setTableChangeable(false);
        }
        fragment.setOnCommitListener(new TableCommitInputFragment.OnCommitListener() {
            @Override
            public void onCommit(TableInputConfigVo vo) {
                RamStatic.sellingManager.sellingData.remark = vo.getRemark();
                RamStatic.sellingManager.sellingData.customName = vo.getName();
                RamStatic.sellingManager.sellingData.guider = vo.getSdkGuider();
                // Each commit appends the chosen guider to every source product's guider list.
                // Products are left untouched when no guider was chosen.
                for (Product product : RamStatic.sellingManager.sellingData.sourceProducts) {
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
                    SellingManager selling = RamStatic.sellingManager;
                    HangReceiptManager.addToHang(selling.hangReceipt, selling.sellingData);
                    MainActivity.this.showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
                } else {
                    SellingManager selling = RamStatic.sellingManager;
                    // For hang types 0 and 4, printing follows the choice made in the dialog.
                    HangReceiptManager.addToHangAndPrint(selling.hangReceipt, selling.sellingData, vo.isPrint());
                    MainActivity.this.showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.host_add_to_success);
                }
                HangNotifier.notifyChanged(RamStatic.sellingManager.hangReceipt);
                MainActivity.this.go2GuiderFragment(MainActivity.this.tag + " go2GuiderFragment 222");
            }
        });
        addFragment(fragment);
    }
}
