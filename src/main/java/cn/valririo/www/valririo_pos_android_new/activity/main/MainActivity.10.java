package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import app.http.ApiConfig;
import app.http.ApiRequest;
import appointment.AppointmentReminder;
import app.http.ErrorCallback;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CodeSearchUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.app.AppConfig;
import state.AppState;
import app.db.DatabaseProvider;
import app.db.OrderDb;
import db.PriceAdjustDao;
import app.db.ProductFlowDao;
import app.log.AppLog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import cn.valririo.www.log.AppLogger;
import app.resource.ResourceHelper;
import app.sale2.ScaleBarcodeHandler;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.CartOperations;
import app.kitchen.HangReceiptManager;
import service.NetStatus;
import app.weborder.WebOrderScanner;

public class MainActivity extends BaseActivity implements TipPopup.TipCallback {

    private LoadingDialog loadingDialog;
    SellingManager dataSyncHelper;
    SellingData cartData;

    private HangController hangManager;
    private TipPopup backupPresenter;
    private ScaleBarcodeHandler deviceHelper;
    private AppointmentReminder paymentManager;
    private Timer timer;

    private boolean sellPending = false;
    private boolean authCodeMode = false;
    private int soundDirect;
    private int displayMode;
    private int blockingCode = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;

    private int selectedIndex = -1;

    private boolean isFfwCode;
    public String[] flowInUids;

    private int retryCount = 0;

    private boolean alipayChecking = false;

    private final LinkedList<String> messageQueue = new LinkedList<>();

    private String currentPluginPackage = null;

    private int waitCount = 0;

    private boolean alipayChecked = false;

    private WarningDialogFragment currentDialog = null;
    private String aiMatchKeyword;

    private String company;
    private String flowSheetTitle;

    private String flowNote;

    boolean customerPassLoaded = false;
    private int mode;

    public void updateOrderState(final String orderNumber, final int newState) {
        // Only the first order with this number is loaded; if none exists, nothing is saved.
        List<ProductOrderAndItems> orders = OrderDb.getInstance().query("orderNo=?", new String[]{orderNumber}, 1);

        if (!CollectionUtil.isNotEmpty(orders)) {
            return;
        }

        Productorder order = orders.get(0);
        order.setState(newState);
        // The cargo type is cleared whenever the state is changed here.
        order.setCargoType(null);

        List<Productorder> orderList = new ArrayList<>(1);
        orderList.add(order);
        WebOrderScanner.getInstance().saveOrders(orderList);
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
        if (SellingManager.paying) {
            return false;
        }

        boolean intercepted = false;
        if (isFfwCode && AppConfig.scanPayCodeEnabled && AppState.sellingManager.sellingData.resultProducts.size() > 0) {
            String paymentType = AppState.getPayCodeType(scanString);
            if ("alipay".equals(paymentType) || "wexin".equals(paymentType)) {
                if (!hasPendingPayment()) {
                    prepareAfterPay();
                    recordStep("MainActivity.afterHandlePayCode");
                    sendPayCode(scanString);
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
        if (AppState.sellingManager.mode == 9
                || AppState.sellingManager.mode == 3
                || AppState.sellingManager.mode == 7) {
            return CodeSearchUtil.search(code, new CodeSearchUtil.SearchCallback(){

                @Override
                public void onSingleProduct(Product product) {
                    if (AppState.sellingManager.mode == 7) {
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
            syncNegativeProductStock(product);
        }

        if (products.size() > 1) {
            showProductList(code, products);
        }

        // True for one match or several; several only open a chooser.
        return true;
    }

    public void resetProductFlow() {
        // The table is rebuilt from the in-memory list. flowProducts must be saved before it is
        // cleared, or the stored flow would be empty.
        DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
        ProductFlowDao.getInstance().createTable();
        ProductFlowDao.getInstance().save(AppState.sellingManager.flowProducts);
        AppState.sellingManager.flowProducts.clear();

        // On KeyScale devices the mode goes back to 1 and the screen is left. Elsewhere only an
        // exact MainSellFragment is refreshed; subclasses are not.
        if (AppConfig.deviceType.equals("KeyScale")) {
            AppState.sellingManager.mode = 1;
            onBackPressed();
        } else {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment mainSellFragment = (MainSellFragment) currentFragment;
                mainSellFragment.refresh(1);
            }
        }
    }

    public void openSearchFragment() {
        MainSearchFragment fragment = MainSearchFragment.newInstance();
        addFragment(fragment);
    }

    public void submitStockFlow(boolean isSplit, SyncUser targetUser, String flowType, String remark, BigDecimal costMoney, long orderUid, Integer transferAddMode, boolean updateSupplerProduct, long userid, long remarksUid) {
        ArrayList<StockFlowsInItem> stockFlowsInItems = new ArrayList();
        Iterator<Product> iterator = AppState.sellingManager.flowProducts.iterator();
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
        postParams.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        postParams.put("uid", orderUid);
        postParams.put("remarksOptionUserId", userid);
        postParams.put("remarksOptionUid", remarksUid);

        if (flowType.equalsIgnoreCase("flow-in")) {
            SdkUser sdkUser = AppState.loginUser;
            if (sdkUser != null && sdkUser.getCompany() != null) {
                company = AppState.loginUser.getCompany();
            }
            // The placeholder remark text is sent as an empty remark.
            boolean b = !this.getString(R.string.flow_in_add_remark).equals(remark);
            String flowinRemark = b ? remark : "";

            postParams.put("paid", costMoney);
            postParams.put("remark", flowinRemark);
            postParams.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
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
            tag = this.logTag + "flow-in";
            loadingDialog = LoadingDialog.create(tag, ResourceHelper.getString(R.string.flow_in_going));
        } else {
            company = targetUser.getCompany();
            if (AppState.sellingManager.mode == 4) {
                String t = NumberUtil2.newSerialNo();
                // The prefix follows transferTarget's return-out flag, not the one on targetUser.
                if (AppState.transferTarget.getIsReturnOut() == 1) {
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
            tag = this.logTag + "flow-out";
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

    /**
     * Acts only on the sell screen. Any stored adjust history prompts whether to continue or reset
     * it; with no history, adjusting starts directly.
     */
    public void checkLastAdjustPrice() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }

        Cursor cursor = PriceAdjustDao.getInstance().queryAll();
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
        if (!NetStatus.isConnected()) {
            showNetError();
            return false;
        }

        AppLogger.getInstance().log(this.logTag + "go2NetHang()");

        // In mode 6 the cart is submitted to the existing hangTarget, with an optional remark
        // asked for first.
        if (AppState.sellingManager.mode == 6) {
            if (AppConfig.hangRemarkEnabled) {
                PopupRemark pr = PopupRemark.newInstance("");
                pr.setCallback(new PopupRemark.RemarkCallback(){

                    @Override
                    public void onRemark(String remarkContent) {
                        AppLogger.getInstance().log(logTag + "PopupRemark remark：" + remarkContent);
                        showClientHangAddLoading();
                        AppState.sellingManager.sellingData.remark = remarkContent;
                        HangReceiptManager.submit(AppState.sellingManager.hangTarget, AppState.sellingManager.sellingData);
                    }
                });
                addFragment(pr);
            } else {
                this.showClientHangAddLoading();
                HangReceiptManager.submit(AppState.sellingManager.hangTarget, AppState.sellingManager.sellingData);
            }

        } else {
            // Once exchange items are in use, a cart holding either points-exchange discount
            // cannot be hung.
            if (AppState.sellingManager.sellingData.exProductState == 1) {
                for (Product itProduct : AppState.sellingManager.sellingData.resultProducts) {
                    if (itProduct.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT) || itProduct.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        showToast(R.string.hang_can_not_ex);
                        return false;
                    }
                }
            }

            List<SdkRestaurantArea> areas = AppState.restaurantAreas;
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
                    saveVallaDor(HangMarkNoInputFragment.generateMarkNo(), null, null);
                    return true;
                }
                // The third argument is 1 when hang remarks are disabled and 0 otherwise.
                HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstance("", "", !AppConfig.hangRemarkEnabled ? 1 : 0, true);
                fragment.setCallback(new HangMarkNoInputFragment.HangCallback() {
                    @Override
                    public void onConfirm(String tableNo, String remark, SdkGuider guider) {
                        saveVallaDor(tableNo, remark, guider);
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
        if (AppState.needAuth(1369635735297559806L)) {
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

        for (Product product : cartData.resultProducts) {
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

        // When service fees are not discountable, both the service fee and the service tax fee are
        // held back; with no discountResult yet, nothing is added.
        if (!AppConfig.serviceFeeDiscountable) {
            // 不计算服务费和价外税
            DiscountResult discountResult = cartData.discountResult;
            if (discountResult != null) {
                cannotDiscountAmount = cannotDiscountAmount.add(discountResult.getServiceFee())
                        .add(cartData.discountResult.getServiceTaxFee());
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
        // The selling items checked depend on whether the mode is 2.
        boolean hasSellingProduct = AppState.getSellingItems(AppState.sellingManager.mode == 2).size() > 0;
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
        if (AppState.userOption != null && AppState.userOption.getStockBelowZero() == 1) {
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
                    goToPayFragment();
                }
            });

            return;
        }

        goToPayFragment();
    }

    public void showNoSearchProduct(String barCode) {
        AppLog.i("showNoSearchProduct");

        // Action 3 goes straight to adding a product, without the sound or the operation record.
        if (AppConfig.notFoundAction == 3) {
            openProductAdd(barCode);
            return;
        }

        CartOperations.record("找不到条码(" + barCode + ")对应的商品");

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
        boolean skipCheck = AppState.sellingManager.mode == 2 && ConfigUtil.skipExProductCheck();

        if (skipCheck) {
            return false;
        }

        if (AppState.sellingManager.mode == 13) {
            return false;
        }

        // One-shot bypass: the flag is cleared as it is consumed, so only the next check is
        // skipped.
        if (AppState.sellingManager.skipExCheck) {
            AppState.sellingManager.skipExCheck = false;
            return false;
        }

        for (Product product : AppState.sellingManager.sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Stops at the first exchangeable product while the state is still 0 (undecided); one
            // answer covers the whole cart.
            if (AppState.sellingManager.isExProduct(sdkProduct) && AppState.sellingManager.sellingData.exProductState == 0) {
                if (ClickUtil.isClickAllowed()) {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning, R.string.confirm_use_ex_product);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback(){

                        @Override
                        public void onConfirm() {
                            // Each dialog answer moves the state off 0 and re-runs the check with
                            // needUpdate, so the loop passes and the cart is recalculated.
                            AppState.sellingManager.sellingData.exProductState = -1;
                            checkExProductBeforePay(true);
                        }

                        @Override
                        public void onDismiss() {
                            AppState.sellingManager.sellingData.exProductState = -1;
                            checkExProductBeforePay(true);
                        }

                        @Override
                        public void onExtra(Intent data) {
                            SellingData sellingData = AppState.sellingManager.sellingData;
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
            AppState.sellingManager.recalculate();
        }
        return false;
    }

}
