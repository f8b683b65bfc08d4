package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import butterknife.BindView;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import picker.ProductPicker;

import app.cloud.CloudApi;

import app.stock.CaseProductChecker;

import k5.WebViewHelper;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.kitchen.HangReceiptDao;

import app.config2.CustomerApi;
import app.config2.SessionState;

import app.rfid.sync.ProductRfidKt;
import app.rfid.sync.RfidQueryWorker;

import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.ProductDao;
import cn.valririo.www.data.ProductManager;
import app.db.ProductSnDao;

import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import app.sale2.SearchSaleProductAdapter;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

import app.discount.SellingData;
import app.discount.SellingManager;

public class MainSearchFragment extends BaseFragment {
    private SearchSaleProductAdapter listAdapter;
    private ProductFlowAdapter flowInAdapter;
    private LabelPrintAdapter labelPrintAdapter;
    private int dataType;
    private RfidQueryWorker rfidWorker;
    BarMenuAdapter barMenuAdapter;
    private FooterAdapter resultAdapter;
    private BaseAdapter listAdapter2;
    private ProductPicker productPicker;
    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;

    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;

    private SideCustomerLoginFragment customerLoginFragment;
    private int currentPage;
    private boolean customerLoginPending;
    private PopupWindow popupWindow;
    private boolean hasPendingSearch;
    private int counter;
    private long lastRequestTime;
    private SyncProductSN matchedSyncProductSN = null;
    public boolean isWideScreen = false;
    private AtomicInteger packPendingCount = new AtomicInteger(0);
    private AtomicInteger pendingSearchCount = new AtomicInteger(0);
    private StringBuilder inputBuilder = new StringBuilder(32);
    private int pageNo = 1;
    private int defaultSelectionTop = 0;
    ProductManager dataManager = ProductManager.getInstance();
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);
    private int lastMode = -1;
    private boolean hasLoaded = false;

    @Subscribe
    public void onHttpRespond(ApiRespondData response) {
        String tag = response.getTag();
        AppLog.info("onHttpRespond tag = " + tag);

        // Responses for tags this fragment did not register are ignored, so other screens'
        // requests sharing the bus never reach the branches below.
        if (!knownTags.contains(tag)) {
            return;
        }

        if (tag.equals(tagPrefix + "packProduct")) {
            packPendingCount.decrementAndGet();
            // Pack replies decrement packPendingCount and unpack replies decrement
            // pendingSearchCount. The loading dialog and success toast appear only once both
            // counters reach zero, so a batch of several pack/unpack calls gives a single toast.
            if (packPendingCount.get() == 0 && pendingSearchCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (tag.equals(tagPrefix + "unpackProduct")) {
            pendingSearchCount.decrementAndGet();
            if (packPendingCount.get() == 0 && pendingSearchCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (response.isSuccess()) {
            if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 3) {

                ProductStock[] productStocks = (ProductStock[]) response.getResult();
                AppLog.info("productStocks.size = " + productStocks.length);

                dataManager.save(productStocks);
                // a full page of 1000 means more stock remains to be fetched
                if (productStocks.length == 1000) {
                    // The id of the last stock row in the full page is stored before requesting
                    // again. For example, a page of 1000 rows ending with id 5230 leaves
                    // defaultSelectionTop at 5230.
                    defaultSelectionTop = productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    // Last page reached. Products still pending in SessionState are fetched before
                    // the session is reset and the list refreshed; otherwise it is reset and
                    // refreshed at once.
                    dataManager.clear();
                    if (SessionState.isPending(tagPrefix)) {
                        addRequestTag(tagPrefix + "queryProductsByUids");
                    } else {
                        SessionState.reset();
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 8) {
                ProductStock[] productStocks = (ProductStock[]) response.getResult();
                AppLog.info("productStocks.size = " + productStocks.length);
                dataManager.save(productStocks);
                if (productStocks.length == 1000) {
                    defaultSelectionTop = productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    dataManager.clear();
                    if (SessionState.isPending(tagPrefix)) {
                        addRequestTag(tagPrefix + "queryProductsByUids");
                    } else {
                        SessionState.reset();
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.currentSale.saleMode == 1) {
                // In sale mode 1 the save runs on a worker thread. Paging and opening the store
                // stock are posted back to uiHandler, so they run on the main thread only after
                // the save finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) response.getResult();
                        AppLog.info("productStocks.size = " + productStocks.length);
                        dataManager.save(productStocks);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (productStocks.length == 1000) {
                                    defaultSelectionTop = productStocks[productStocks.length - 1].getId();
                                    requestStockUpdate();
                                } else {
                                    dataManager.clear();
                                    if (SessionState.isPending(tagPrefix)) {
                                        addRequestTag(tagPrefix + "queryProductsByUids");
                                    } else {
                                        SessionState.reset();
                                        openStoreStock();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            } else if (tag.endsWith("queryProductsByUids")) {
                SdkProduct[] sdkProducts = (SdkProduct[]) response.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);

                // Several product pages may arrive. Only the reply that finds nothing pending
                // resets the session and refreshes the view for the current sale mode.
                if (!SessionState.isPending(tagPrefix)) {
                    SessionState.reset();
                    if (RamStatic.currentSale.saleMode == 1) {
                        openStoreStock();
                    } else {
                        refreshSaleAdapter();
                    }
                }
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();

                SdkCustomer customer = (SdkCustomer) response.getResult();
                if (customer != null) {
                    if (customer.getEnable() == 0) {
                        showToast(R.string.customer_disable);
                        clearCustomerState();
                        return;
                    }

                    String expiryDate = customer.getExpiryDate();
                    // The expiry is compared as text, so the ordering holds only while both
                    // strings share the same fixed-width date-time format.
                    if (!StringUtils.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.now()) < 0) {
                        showToast(R.string.customer_expired);
                        clearCustomerState();
                        return;
                    }

                    SellingData sellingData = RamStatic.currentSale.sellingData;
                    sellingData.customer = customer;
                    // Customer, attached info and history replies can arrive in any order. Each
                    // handler continues to login only if the data from the others is already
                    // present. Non-null customerTags marks attached info as received.
                    if (sellingData.customerTags != null && customerLoginPending) {
                        goToCustomerLogin();
                    }
                }
            } else if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                hideLoading();

                CustomerAttachedInfo attachedInfo = (CustomerAttachedInfo) response.getResult();

                //处理有效期商品
                List<SyncCustomerPassProduct> syncCustomerPassProducts = attachedInfo.getPassProducts();
                // The item table is dropped on every attached-info reply. The pass product table
                // is cleared only when new pass products arrived.
                CustomerPassProductItemDao.getInstance().dropTable();

                if (CollectionUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] passProductArr = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    CustomerPassProductDao.getInstance().clear();
                    for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                        SyncCustomerPassProduct s = syncCustomerPassProducts.get(i);
                        passProductArr[i] = s;
                        CustomerPassProductDao.getInstance().insert(s);

                        List<SyncCustomerPassProductItem> syncCustomerPassProductItems = s.getCustomerPassProductItems();
                        if (CollectionUtil.isNotEmpty(syncCustomerPassProductItems)) {
                            CustomerPassProductItemDao.getInstance().insertAll(syncCustomerPassProductItems);
                        }
                    }
                    RamStatic.clearSaleCache();
                    passProducts = CustomerApi.toPassProducts(passProductArr);
                    CustomerApi.setPassProducts(passProducts);
                    if (RamStatic.currentSale.sellingData.customer != null) {
                        // The list starts empty. It is filled here when no uids need checking, or
                        // later by the VALIDATE_CUSTOMER_PASS_PRODUCT reply.
                        checkedPassProducts = new ArrayList<>(passProducts.size());
                        ArrayList<Long> customerPassProductUids = CustomerApi.collectPassProductUids(passProducts);
                        if (CollectionUtil.isNotEmpty(customerPassProductUids)) {
                            CustomerApi.queryPassProductValidity(tagPrefix, RamStatic.currentSale.sellingData.customer.getUid(), customerPassProductUids);
                            addRequestTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                        } else {
                            for (PassProduct passProduct : passProducts) {
                                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                                checkedPassProduct.setPassProduct(passProduct);
                                checkedPassProduct.setCanUse(1);
                                checkedPassProducts.add(checkedPassProduct);
                            }
                            RamStatic.currentSale.sellingData.checkedPassProducts = checkedPassProducts;
                        }

                    }

                } else {
                    // Null means the customer has no pass products. An empty non-null list means
                    // validation is still outstanding, and login waits for it below.
                    checkedPassProducts = null;
                }


                //电子购物卡
                List shoppingCards = attachedInfo.getSdkShoppingCards();
                AppLog.info("sdkShoppingCards.szie = " + shoppingCards);
                if (CollectionUtil.isNotEmpty(shoppingCards)) {
                    CustomerApi.saveShoppingCards(shoppingCards);
                } else {
                    // Null keeps whatever shopping cards sellingData already holds. Coupons, pets
                    // and babies below follow the same rule, while privilegeCards is always
                    // overwritten, even with null.
                    shoppingCards = null;
                }

                List<CustomerCoupon> coupons = attachedInfo.getCustomerCoupons();
                PosUtilKt.applyCouponSourceTypes(coupons);
                List<CustomerPets> pets = attachedInfo.getCustomerPets();
                List<CustomerBaby> babies = attachedInfo.getCustomerBabies();
                List<CustomerPrivilegeCardDto> privilegeCards = attachedInfo.getPrivilegeCards();
                SellingData sellingData = RamStatic.currentSale.sellingData;
                sellingData.checkedPassProducts = checkedPassProducts;
                if (shoppingCards != null) {
                    sellingData.shoppingCards = shoppingCards;
                }
                if (coupons != null) {
                    sellingData.coupons = coupons;
                }
                if (pets != null) {
                    sellingData.pets = pets;
                }
                if (babies != null) {
                    sellingData.babies = babies;
                }
                sellingData.privilegeCards = privilegeCards;
                if (CollectionUtil.isNotEmpty(privilegeCards)) {
                    CheckoutHelper.applyPrivilegeCards(privilegeCards);
                }

                List<CustomerTagMapping> customerTagMappings = attachedInfo.getCustomerTagMappings();
                if (customerTagMappings == null) {
                    // An empty list instead of null, so customerTags being non-null still signals
                    // that attached info was received.
                    customerTagMappings = new ArrayList<>(0);
                } else {
                    CustomerTagUtil.normalizeTags(customerTagMappings);
                }
                RamStatic.currentSale.sellingData.customerTags = customerTagMappings;
                RamStatic.currentSale.sellingData.consumeStatistics = attachedInfo.getConsumeStatistics();

                // 是否在折扣时段
                CustomerDiscountTime customerDiscountTimeDto = attachedInfo.getCustomerDiscountTimeDto();
                if (RamStatic.currentSale.sellingData.customer != null) {
                    // A discount time is kept only when its customer category matches the
                    // logged-in customer's; otherwise any earlier one is cleared.
                    if (customerDiscountTimeDto != null && customerDiscountTimeDto.getCustomerCategoryUid() == RamStatic.currentSale.sellingData.customer.getCustomerCategoryUid()) {
                        RamStatic.currentSale.sellingData.customerDiscountTime = attachedInfo.getCustomerDiscountTimeDto();
                    } else {
                        RamStatic.currentSale.sellingData.customerDiscountTime = null;
                    }
                }

                if (RamStatic.currentSale.sellingData.customer != null) {
                    if (customerLoginPending) {
                        // Login proceeds when there are no pass products or validation already
                        // filled the list. An empty list is still waiting for the VALIDATE reply.
                        if (checkedPassProducts == null || checkedPassProducts.size() > 0) {
                            goToCustomerLogin();
                        }
                    }
                }

            } else if (tag.endsWith("history_ticket")) {
                hideLoading();

                // The history reply sets the pending flag, and the other handlers only open login
                // once it is set.
                customerLoginPending = true;
                RamStatic.currentSale.sellingData.sdkTicketAdd = (SdkTicketAdd) response.getResult();
                if (RamStatic.currentSale.sellingData.customer != null) {
                    if (RamStatic.currentSale.sellingData.customerTags != null) {
                        goToCustomerLogin();
                    }
                }

            } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) response.getResult();

                for (PassProduct passProduct : passProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);

                    // Pass products with usage limit type 0 are always usable. Others take canUse
                    // and count data from the validation entry with the same customer pass product
                    // uid, and keep their constructed values when none matches.
                    if (passProduct.getUsageLimitType().intValue() == 0) {//不限制使用次数
                        checkedPassProduct.setCanUse(1);
                    } else {
                        for (ValidateCustomerPassProduct validateCustomerPassProduct : validateCustomerPassProducts) {
                            if (validateCustomerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validateCustomerPassProduct.getCanUse());
                                checkedPassProduct.setCountStartTime(validateCustomerPassProduct.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validateCustomerPassProduct.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    }

                    checkedPassProducts.add(checkedPassProduct);
                }

                RamStatic.currentSale.sellingData.checkedPassProducts = checkedPassProducts;
                // Opens login only if the history reply has already set customerLoginPending.
                if (RamStatic.currentSale.sellingData.customer != null && customerLoginPending) {
                    goToCustomerLogin();
                }
            } else if (tag.equals(tagPrefix + "template-flow-request-oauth-token")) {
                hideLoading();

                String oauthToken = (String) response.getResult();
                String webViewUrl = CloudApi.buildOauthUrl(oauthToken, "/ClientFrame/StockFlow/SelectProductRequestTemplate");
                AppLog.debug("lucky", "===oauthUrl==", webViewUrl);
                WebViewHelper.openUrl(getContext(), webViewUrl,
                        getString(R.string.template_flow_request_hint),
                        false);
            } else if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                RamStatic.currentSale.sellingData.usePromotionTimes = (UsePromotionRuleDiscountTime[]) response.getResult();
            }
        } else {
            hideLoading();
            // A failed stock update falls back to mode 1 and drops the customer.
            if (tag.equals(tagPrefix + "update-stock")) {
                switchMode(1);
                clearCustomer(tag);

            }

            // Failure of any customer lookup step discards the partly loaded customer.
            if (tag.equals(tagPrefix + "searchCustomers") || tag.equals(tagPrefix + "customerAttachedInfo") || tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                clearCustomerState();
            } else if (tag.endsWith("queryProductsByUids")) {
                SessionState.reset();
                hideLoading();
            }
        }
    }

    /**
     * 接收搜输入
     */
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        AppLog.info("MainSearchFragment event = " + inputEvent);
        // Scans are dropped while the fragment is hidden, paused or a sync is running.
        if (!isVisibleToUser || !isResumed || isPendingSync) {
            return;
        }

        int eventType = inputEvent.getType();
        int operationType = inputEvent.getResultType();
        String originData = inputEvent.getData();

        AppLogger.getInstance().log(tagPrefix + "onInputEvent " + inputEvent.toString());

        if (eventType == 7) {
            // Result types 0 and 9 are searched as codes. Type 1 is a hang receipt mark number,
            // and any other type is ignored.
            if (operationType != 0 && operationType != 9) {
                // 挂单号
                if (operationType == 1) {
                    HangReceipt hangReceipt = new HangReceipt();
                    hangReceipt.setMarkNO(originData);
                    List<HangReceipt> hangReceipts = HangReceiptDao.query(hangReceipt);
                    if (hangReceipts != null && hangReceipts.size() != 0) {
                        // All hang receipts sharing the mark number are merged into one before
                        // loading.
                        HangReceipt mergedReceipt = HangReceiptDao.merge(hangReceipts);
                        RamStatic.currentSale.hangReceipts = new ArrayList<>();
                        RamStatic.currentSale.hangReceipts.add(mergedReceipt);
                        ((MainActivity) getActivity()).loadHangReceipts();
                        setCustomer(RamStatic.currentSale.sellingData.receiptCustomer);
                    } else {
                        showToast(getString(R.string.hang_num) + originData
                                + getString(R.string.hang_order_not_exist));
                    }
                }
            } else {
                // 扫描条码搜索
                final MainActivity mainActivity = (MainActivity) getActivity();
                // URLs are handled before any product search, and the method returns whether or
                // not the URL was handled.
                if (ConfigUtil.isUrlScanEnabled() && originData.toLowerCase(Locale.ROOT).startsWith("http")) {
                    boolean isSuccess = handleScannedUrl(originData);
                    if (isSuccess) {
                        BaseFragment currentFragment = mainActivity.currentFragment;
                        if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                            getActivity().onBackPressed();
                        }
                    }
                    return;
                }

                final String barcode = SellingManager.splitRemarkLines(originData);

                int searchMode = RamStatic.getSearchMode(1);

                List<SdkProduct> sdkProducts = RamStatic.currentSale.searchProducts(barcode, searchMode);
                AppLog.info("BarcodeCallback sdkProducts = " + sdkProducts.size());
                if (sdkProducts.size() == 0) {
                    // Only with remote search enabled does an unmatched code get looked up as a
                    // product serial number.
                    if (ConfigUtil.isSearchByRemote()
                            && (matchedSyncProductSN = ProductSnDao.getInstance().findBySn(barcode)) != null) {
                        Cursor cursor = ProductDao.getInstance().queryByCategory("" + matchedSyncProductSN.getProductUid(), 9, -999L, RamStatic.currentSale.saleMode);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                SdkProduct sdkProduct = ProductDao.getInstance().readAndClose(cursor, true);
                                // A serial number identifies one item, so the quantity is one.
                                Product product = new Product(sdkProduct, BigDecimal.ONE);
                                product.setEnableSn(1);
                                product.setProductSn(matchedSyncProductSN.getSn());
                                addSnProduct(product);
                                return;
                            }
                            // The cursor is closed here when it holds no row.
                            cursor.close();
                        }
                    }

                    // Payment codes are checked before the code is searched as a product, so a pay
                    // code never reaches the product lookup.
                    if (mainActivity.preHandlePayCode(barcode)) {
                        clearSearchInput();
                        BaseFragment currentFragment = mainActivity.currentFragment;
                        if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                            getActivity().onBackPressed();
                        }
                        return;
                    }

                    // A code that matches no product is tried as a payment code last, and the
                    // not-found screen is shown only if that also fails.
                    if (!mainActivity.searchProductByCode(barcode)) {
                        if (mainActivity.handlePayCode(barcode)) {
                            BaseFragment currentFragment = mainActivity.currentFragment;
                            if (currentFragment != null && (currentFragment instanceof SearchQrCodeFragment)) {
                                getActivity().onBackPressed();
                            }

                            clearSearchInput();
                        } else {
                            // 展示没有找到商品的 界面
                            mainActivity.showNoSearchProduct(barcode);
                        }
                    }
                } else if (sdkProducts.size() == 1) {
                    SdkProduct sdkProduct = sdkProducts.get(0);
                    // The quantity starts at the product's minimum sell quantity.
                    Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());

                    SellingManager sellingManager = RamStatic.currentSale;
                    int mode = sellingManager.saleMode;
                    if (mode == 1 || mode == 2) {
                        // In modes 1 and 2, low stock hands the product to CaseProductChecker,
                        // which may add another product through the callback. The stock toast
                        // shows only when the checker returns false.
                        if (!sellingManager.isStockEnough(product)) {
                            CaseProductChecker caseProductChecker = new CaseProductChecker((BaseActivity) getActivity(), new CaseProductChecker.OnCaseProductListener() {
                                @Override
                                public void onProductSelected(Product selected) {
                                    ((MainActivity) getActivity()).addScanBeepKey(selected);
                                    ((MainActivity) getActivity()).prepareAddProduct(selected, true);
                                }
                            });
                            boolean check = caseProductChecker.check(product, sdkProduct.getSellMiniQty());
                            if (!check) {
                                showToast(R.string.stock_not_enough);
                            }
                        } else {
                            ((MainActivity) getActivity()).addScanBeepKey(product);
                            ((MainActivity) getActivity()).prepareAddProduct(product, true);
                        }
                    } else if (mode == 8) {
                        // Mode 8 closes the current screen first, then adds the product with a
                        // null quantity.
                        getActivity().onBackPressed();
                        product.setQty(null);
                        ((MainActivity) getActivity()).addSaleProduct(product, -1);
                    } else if (mode == 9 || mode == 4 || mode == 5) {
                        ((MainActivity) getActivity()).prepareAddProduct(product, true);
                    } else if (mode == 3 && !sellingManager.autoRemoveZeroStock) {
                        int addMode = AppConfig.addMode;
                        if (addMode == 1) {
                            RamStatic.currentSale.addFunProduct(product);
                            refreshFunProducts(mode);
                        } else if (addMode == 0) {
                            // With addMode 0 an existing equal line is edited with its index;
                            // otherwise the new product is edited with index -1.
                            int index = RamStatic.currentSale.funProducts.indexOf(product);
                            Product existing = index > -1 ? RamStatic.currentSale.funProducts.get(index) : product;
                            ((MainActivity) getActivity()).showProductEdit(existing, index);
                        }
                    } else {
                        sellingManager.addFunProduct(product);
                        refreshFunProducts(mode);
                    }
                } else if (sdkProducts.size() > 1) {
                    ((MainActivity) getActivity()).showProductList(barcode, sdkProducts);
                }
            }
        } else if (inputEvent.getType() == 8) {
            AppLog.info("TYPE_CUSTOMER_UID");

            // Customer codes are accepted only while the customer side pager is visible and its
            // login screen is not already showing. A customer already set also stops the lookup.
            if (customerSideVp.getVisibility() != View.VISIBLE || customerLoginFragment.isLoginShowing()) {
                return;
            }

            SellingData sellingData = RamStatic.currentSale.sellingData;
            if (sellingData.customer != null) {
                return;
            }

            // Statistics and the ticket from an earlier lookup are cleared so they cannot satisfy
            // the login checks for this customer. Resetting customerLoginPending likewise waits
            // for the new history reply.
            sellingData.customer = null;
            sellingData.consumeStatistics = null;
            sellingData.sdkTicketAdd = null;

            customerLoginPending = false;

            String customerTag = tagPrefix + "searchCustomers";
            // Throws NumberFormatException if the event data is not a whole number.
            long customerUid = Long.parseLong(inputEvent.getData());
            CustomerApi.cacheCustomerId("" + customerUid, customerTag);

            // Four requests are sent in parallel: customer, attached info, history and promotion
            // times. Their replies meet in onHttpRespond.
            addRequestTag(customerTag);
            CustomerApi.loadCustomerInfo(tagPrefix, customerUid, true);

            addRequestTag(tagPrefix + "customerAttachedInfo");

            CustomerApi.queryCustomerHistory(customerUid, DateUtil.getDateTimeByDayOffset(-30), DateUtil.now(), tagPrefix);//获取客户近30天消费情况
            addRequestTag(tagPrefix + "history_ticket");

            if (CustomerApi.isPromotionTimesNeeded(tagPrefix + "queryUsePromotionTimes", customerUid)) {
                addRequestTag(tagPrefix + "queryUsePromotionTimes");
            } else {
                // An empty array records that no promotion times are needed for this customer.
                RamStatic.currentSale.sellingData.usePromotionTimes = new UsePromotionRuleDiscountTime[0];
            }
        } else if (inputEvent.getType() == 9) {
            if (isPayFragmentOnTop()) {
                AppLogger.getInstance().log(tagPrefix, "rfid event ignored, PayFragment on top");
                logIgnoredEvent(tagPrefix + " onInputEvent TYPE_RFID");
                return;
            }
            if (AppConfig.rfidEnabled) {
                SyncUhfRfidProductBinding binding = ProductRfidKt.findBindingByEpc(inputEvent);
                // A product uid above zero means bound, zero means checked and unbound, and a
                // negative uid means the binding is not yet known.
                long productUid = binding.getProductUid();
                if (productUid > 0) {
                    SellingManager sellingManager = RamStatic.currentSale;
                    if (sellingManager.saleMode == 2 && !sellingManager.isRestoredRecord) {
                        // In mode 2 without a restored record, card status 1 is treated as
                        // unbound. In every other case, status 100 is.
                        if (binding.getRfidCardStatus() == 1) {
                            productUid = 0;
                        }
                    } else {
                        if (binding.getRfidCardStatus() == 100) {
                            productUid = 0;
                        }

                    }
                }
                if (productUid > 0) {
                    // 有找到绑定
                    ClickUtil.startGuard();
                    ClickUtil.markBusy();

                    ThreadUtil.runOnBackground(() -> handleRfidBinding(binding));
                } else if (productUid == 0) {
                    // 查询过，但是断定未绑定
                    ClickUtil.markIdle();
                    setRfidProcessing(false);
                    // The original uid from the binding is passed on, not the zeroed local value.
                    onRfidUnbound(binding.getProductUid());
                } else {
                    // 查询状态未知
                    if (RamStatic.currentSale.saleMode == 2) {
                        // Unknown tags are queued for another query only in mode 2 and are dropped
                        // in other modes.
                        rfidWorker.enqueueEpc(inputEvent.getExtra());
                    }
                }
            } else {
                // 将 Rfid 压进常规搜索流程
                if (!TextUtils.isEmpty(originData)) {
                    ClickUtil.startGuard();
                    ClickUtil.markBusy();
                    ThreadUtil.runOnBackground(() -> searchRfid(originData));
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // handlePause runs only when this fragment is actually the one shown.
        if (getUserVisibleHint() && !isHidden()) {
            handlePause();
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (RamStatic.currentSale.saleMode == 8 && event.getType() == 0) {
            // replace an already queued event for the same job, else queue it
            int index = RamStatic.printEvents.indexOf(event);
            if (index > -1) {
                RamStatic.printEvents.set(index, event);
            } else {
                RamStatic.printEvents.add(event);
            }
            // The adapter refresh is posted to the UI thread, so notifyDataSetChanged always runs
            // on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (labelPrintAdapter != null) {
                        labelPrintAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
