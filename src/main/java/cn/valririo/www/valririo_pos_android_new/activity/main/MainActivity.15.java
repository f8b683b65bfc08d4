package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.hardware.printer.oject.PrintDiscardFormat;
import cn.valririo.www.hardware.printer.oject.PrintFlowFormat;
import cn.valririo.www.hardware.printer.oject.PrintRequestFormat;
import cn.valririo.www.hardware.printer.oject.StockCheckPrint;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.Utility;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.vo.VipUserQuery;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.squareup.otto.Subscribe;
import app.cloud.CloudApi;
import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.config2.CustomerApi;
import app.config2.VipUserService;
import app.db.CategoryDao;
import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.DatabaseProvider;
import app.db.ProductBatchTable;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import app.db.ProductRequestDao;
import app.db.ProductUnitExchangeDao;
import app.discount.SellingData;
import app.kitchen.AppSettings;
import app.kitchen.NetworkChecker;
import app.log.AppLog;
import app.message.MessageCounter;
import cn.valririo.www.log.AppLogger;
import app.resource.ResourceHelper;
import app.sale2.CouponPageOpener;
import app.sale2.ProductGroupHelper;
import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;

public class MainActivity
        extends BaseActivity
        implements TipPopup.Callback
{
    public String[] flowInData;
    private LoadingDialog loadingDialog;
    private String flowTarget;
    private String flowNote;
    private String flowOutRemarks;
    private SdkProductRequest productRequest;
    private DatabaseHolder checkStateHolder;
    private String discardRemark;
    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;
    private UsePromotionRuleDiscountTime[] promotionDiscountTimes;
    SellingData cartData;
    private List<CustomerPromotionCoupon> couponsToUse;
    private String customerSearchKey;
    private int notificationCount = 0;
    public boolean printCheckReceipt = true;
    private boolean couponUsed = false;
    private boolean customerLoading = false;
    private int stepIndex = 0;
    private boolean busy = false;
    public boolean customerChanged = false;
    public boolean customerReloading = false;
    private String checkAction = "";
    private String lastQueryNumber = null;
    private SdkCustomer currentCustomer = null;
    private boolean needsCheck = false;
    boolean passProductsReady = false;
    private AtomicInteger pendingCustomerRequests;
    private boolean forceApplyCustomer;
    private SdkCustomerPayMethod onlinePayMethod;
    private boolean onlinePaying;

    /**
     * Handles every API response for this activity and dispatches on the request tag. Success
     * branches mostly return early, while failures share the trailing cleanup.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData paramApiRespondData)
    {
        String str = paramApiRespondData.getTag();

        AppLog.i("respondTag = " + str + ", isSuccess = " + paramApiRespondData.isSuccess());
        // Responses to requests this activity did not send are ignored, and nothing below runs for
        // them.
        if (!this.requestTags.contains(str)) {
            return;
        }
        // Any owned response clears the pending check.
        needsCheck = false;

        if (paramApiRespondData.isSuccess())
        {
            if ((str.equals(this.tagPrefix + "product-check")) || (str.equals(this.tagPrefix + "product-food_check")) || (str.equals(this.tagPrefix + "product-food-check-recovery")))
            {
                // A food check needs a second recovery request. The dialog is retagged to wait for
                // it, and the finish event, printing and stock update happen only when the
                // recovery response arrives.
                if (str.equals(tagPrefix + "product-food_check"))
                {
                    this.loadingDialog.setRequestTag(this.tagPrefix + "product-food-check-recovery");
                    recoverCateSellState();
                    this.checkStateHolder.start();
                    return;
                }
                if (str.equals(tagPrefix + "product-food-check-recovery")) {
                    this.checkStateHolder.finish();
                }
                String str2;
                if (RamStatic.currentSale.autoRemoveZeroStock) {
                    str2 = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.checked_zero_finish);
                } else {
                    str2 = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.checked_finish);
                }
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(str);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(str2);
                BusProvider.getInstance().post(loadingEvent);
                AppLog.i("BusProvider post " + str);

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
                    StockCheckPrint stockCheckPrint = new StockCheckPrint(printProducts, RamStatic.currentSale.autoRemoveZeroStock);
                    stockCheckPrint.setRemarks(cartData.checkRemarks);
                    AppGlobals.printFormatHelper.addPrintJob(stockCheckPrint);
                }
                // The remarks are cleared even when no receipt printed, so the next check starts
                // without them.
                cartData.checkRemarks = null;
                // a submitted full check keeps the server stock, otherwise the checked quantities become the local stock
                if ((!str.equals(tagPrefix + "product-check")) || (!TextUtils.equals(this.checkAction, "SUBMIT")))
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
                if ((RamStatic.currentSale.autoRemoveZeroStock) && (AppConfig.terminalMode != 1))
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
                            RamStatic.currentSale.saveFunProductDefault(product);
                        }
                    }
                }
                deleteCheckHistory(-999L);
                return;
            }
            if (str.equals(this.tagPrefix + "product-request")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(str);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.product_requested));
                BusProvider.getInstance().post(loadingEvent);
                if (AppSettings.isPrintProductRequest()) {
                    AppLog.debug("alex", "打印订货申请单");
                    PrintRequestFormat print = new PrintRequestFormat(productRequest);
                    AppGlobals.printFormatHelper.addPrintJob(print);
                }
                // The request is marked sent only after the server accepts it and before
                // productRequest is cleared.
                this.productRequest.setIsSent(1);
                ProductRequestDao.getInstance().update(this.productRequest);
                return;
            }
            if (str.equals(this.tagPrefix + "flow-out")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(str);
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
            if (str.equals(this.tagPrefix + "flow-in")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(str);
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
            if (str.equals(tagPrefix + "upload-discard")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(str);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceHelper.getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.finish_discard));
                BusProvider.getInstance().post(loadingEvent);

                // The discard receipt prints without checking a print setting.
                PrintDiscardFormat print = new PrintDiscardFormat(RamStatic.currentSale.funProducts, discardRemark);
                AppGlobals.printFormatHelper.addPrintJob(print);

                // With submitType 1 every product is skipped, so the discard is printed but local
                // stock is unchanged.
                Integer submitType = (Integer) paramApiRespondData.getRequestMap().get("submitType");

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
            if (str.equals(this.tagPrefix + "customer-reload")) {
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) paramApiRespondData.getResult();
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
            if (str.equals(this.tagPrefix + "searchCustomers")) {
                SdkCustomer sdkCustomer = (SdkCustomer) paramApiRespondData.getResult();
                if (sdkCustomer == null)
                {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.search_no_customers);
                    clearSearchedCustomers();
                    return;
                }
                selectCustomer(sdkCustomer);
                return;
            }
            if (str.equals(this.tagPrefix + "customerAttachedInfo"))
            {
                CustomerAttachedInfo attachedInfo = (CustomerAttachedInfo) paramApiRespondData.getResult();
                // During online payment this response only decides the next payment step and
                // returns early. It leaves the pass products, the cards and
                // pendingCustomerRequests untouched. Coupons present open the coupon page,
                // otherwise the balance payment runs when pass products are enabled, otherwise
                // online paying ends.
                if ((AppConfig.hasCustomerCouponFeature) && (onlinePaying))
                {
                    hideLoading();
                    if (ListUtil.isNotEmpty(CustomerApi.splitCustomerCoupons(attachedInfo.getCustomerCoupons(), new ArrayList<>(), new ArrayList<>()))) {
                        CouponPageOpener.open(this, tagPrefix);
                    } else if (AppConfig.isPassProductFeature) {
                        payByCustomerBalance(RamStatic.currentSale.sellingData.currentCustomer);
                    } else {
                        onlinePaying = false;
                    }
                    return;
                }
                passProductsReady = true;
                List<SyncCustomerPassProduct> all = attachedInfo.getPassProducts();

                // Item rows are cleared on every response, but pass product rows are replaced only
                // when the response brings some.
                CustomerPassProductItemDao.getInstance().deleteAll();
                if (ListUtil.isNotEmpty(all))
                {
                    SyncCustomerPassProduct[] syncPassProducts = new SyncCustomerPassProduct[all.size()];
                    CustomerPassProductDao.getInstance().deleteAll();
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
                        CustomerApi.reportPassProductUse(tagPrefix, currentCustomer.getUid(), uids);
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
                RamStatic.currentSale.sellingData.privilegeCards = attachedInfo.getPrivilegeCards();
                RamStatic.currentSale.sellingData.prepaidCards = attachedInfo.getPrepaidCards();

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
            if (str.equals(this.tagPrefix + "queryUsePromotionTimes")) {
                this.promotionDiscountTimes = ((UsePromotionRuleDiscountTime[]) paramApiRespondData.getResult());
                int count = this.pendingCustomerRequests.decrementAndGet();
                if ((this.passProductsReady) && (count == 0))
                {
                    applyCustomerToSell();
                }
                return;
            }
            if (str.equals(this.tagPrefix + "searchMessage")) {
                int count = MessageCounter.countNotifications(((MessageResult) paramApiRespondData.getResult()).getSyncNotifications());
                MessageCounter.setNotificationCount(count);

                // The sell screens are redrawn only when the notification count differs from the
                // last one seen.
                if (count != notificationCount) {
                    refreshSellFragments();
                    notificationCount = count;
                }
                return;
            }
            if (str.equals(this.tagPrefix + "queryNeedRemindItems")) {
                MessageRemindItemsResult remindItemsResult = (MessageRemindItemsResult) paramApiRespondData.getResult();
                if ((remindItemsResult != null) && (remindItemsResult.getTotalSize() > 0))
                {
                    MessageCounter.setRemindItemCount(remindItemsResult.getTotalSize());
                    refreshSellFragments();
                }
                return;
            }
            if (str.equals(this.tagPrefix + "queryNeedRemindTickets")) {
                CustomerPetReminderResult remindItemsResult = (CustomerPetReminderResult) paramApiRespondData.getResult();
                if ((remindItemsResult != null) && (remindItemsResult.getTotalSize() > 0))
                {
                    MessageCounter.setRemindTicketCount(remindItemsResult.getTotalSize());
                    refreshSellFragments();
                }
                return;
            }
            if (str.equals(this.tagPrefix + "queryCustomerBirthday"))
            {
                SdkCustomerSearch birthdayResult = (SdkCustomerSearch) paramApiRespondData.getResult();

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
            if (str.equals(this.tagPrefix + "queryCustomerLunarBirthday")) {
                SdkCustomerSearch alarmResult = (SdkCustomerSearch) paramApiRespondData.getResult();

                int m = 0;
                // Lunar results are added only while the birthday count is below 30. For example,
                // 12 plus 5 lunar gives 17 and a refresh. At 30 or more, m stays 0 and nothing
                // refreshes.
                if ((alarmResult != null) && (RamStatic.msgCounter.getMsgBirthdayCount() < 30))
                {
                    m = RamStatic.msgCounter.getMsgBirthdayCount() + alarmResult.getTotalSize();
                    MessageCounter.setBirthdayCount(m);
                    MessageCounter.setBirthdayBadgeCount(m);
                }
                if (m > 0) {
                    refreshSellFragments();
                }
                return;
            }
            if (str.equals(this.tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT"))
            {
                ValidateCustomerPassProduct[] validated = (ValidateCustomerPassProduct[]) paramApiRespondData.getResult();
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
            if (str.equals(this.tagPrefix + "getSupplier")) {
                hideLoading();
                // A null result is stored as an empty array, so readers of supplierArray never see
                // null after this response.
                if ((RamStatic.supplierArray = (SdkSupplier[]) paramApiRespondData.getResult()) == null)
                {
                    RamStatic.supplierArray = new SdkSupplier[0];
                }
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
            if (str.equals(tagPrefix + "oauth-token"))
            {
                hideLoading();
                openWebPage(CommWebFragment.newInstance(
                        CloudApi.buildOauthUrl((String) paramApiRespondData.getResult(), "/ClientFrame/StockFlow/SelectProductRequestMode"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_request)));
                return;
            }
            if (str.equals(tagPrefix + "oauthTokenFlowOut"))
            {
                hideLoading();
                openWebPage(CommWebFragment.newInstance(
                        CloudApi.buildOrderModeUrl((String) paramApiRespondData.getResult(), "/ClientFrame/CssStockFlow/OrderMode"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_flow_out)));
                return;
            }
            if (str.equals(tagPrefix + "/EshopOrder/Orders?refundState=1"))
            {
                hideLoading();
                openWebPage(CommWebFragment.newInstance(
                        CloudApi.buildOauthUrl((String) paramApiRespondData.getResult(), "/EshopOrder/Orders?refundState=1"),
                        getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.web_order_after_sale)));
                return;
            }
            if (str.equals(tagPrefix + "use-coupon"))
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
            if ((str.equals(this.tagPrefix + "acceptance-notice-oauth-token")) || (str.equals(this.tagPrefix + "big-customer-oauth-token")) || (str.equals(tagPrefix + "partner-oauth-token")) || (str.equals(tagPrefix + "check-history-token")) || (str.equals(tagPrefix + "community_group_purchase_order")) || (str.equals(tagPrefix + "tag_stock_flow_in_oauth_token")) || (str.equals(tagPrefix + "tag_stock_flow_return_oauth_token")))
            {
                hideLoading();
                String str1 = (String) paramApiRespondData.getResult();
                String label;
                String uri;
                if (str.contains("acceptance-notice-oauth-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_acceptance_notice);
                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                }
                else if (str.contains("big-customer-oauth-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_bake_big_customer);
                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/StoreWholesale/ProductOrderManage");
                }
                else if (str.contains("check-history-token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.check_histoiry);
                    // Only the path is URL-encoded, and the extra flags are appended after it.
                    uri = CloudApi.buildOauthUrl(str1,
                            URLEncoder.encode("/ClientFrame/Inventory/StockTakingHistory")
                            + "&isGoToCloud=False&forClientFrame=False");
                }
                else if (str.contains("community_group_purchase_order"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.community_group_purchase_order);
                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/ProductOrder/CommunityGroupPurchaseOrder");
                }
                else if (str.equals(tagPrefix + "tag_stock_flow_in_oauth_token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_product_flow_in);

                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/CssStockFlow/StockFlowInMode");
                }
                else if (str.equals(tagPrefix + "tag_stock_flow_return_oauth_token"))
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_outbound);

                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/CssStockFlow/StockFlowReturnMode");
                }
                else
                {
                    label = getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.menu_partner);
                    uri = CloudApi.buildOauthUrl(str1, "/ClientFrame/Distributer/Manage");
                }
                AppLog.debugValue("sam", "===oauthUrl==", uri);

                openWebPage(CommWebFragment.newInstance(uri, label));
                return;
            }
            if (str.equals(tagPrefix + "verifyParentNewFlowRequest"))
            {
                hideLoading();
                VipUserQuery vipUserQuery = (VipUserQuery) paramApiRespondData.getResult();
                // Access is blocked only when the account has the setting configured and
                // unexpired, and the operator lacks permission or is expired. A missing permission
                // takes precedence over expiry in the message.
                boolean userFlag = (vipUserQuery.getHaveConfig() == 1) && (vipUserQuery.getExpired() == 0);

                boolean hasPermission = VipUserService.hasPermission("1800");
                boolean expired = VipUserService.isExpired();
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
            if (str.equals(tagPrefix + "queryUsePromotionTimes")) {
                promotionDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (passProductsReady) {
                    applyCustomerToSell();
                }
                return;
            }
            else if ((str.contains("product-check")) || (str.contains("product-food_check")) || (str.equals(tagPrefix + "product-food-check-recovery")) || (str.contains("product-request")) || (str.contains("upload-discard")) || (str.contains("flow-out")) || (str.contains("flow-in")) || (str.contains("add_cash_record")))
            {
                AppLog.i("LoadingEvent STATUS_FAIL");
                if (paramApiRespondData.getVolleyError() == null) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(str);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(paramApiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isOffline) {
                        showNetworkError();
                    } else {
                        showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.net_error_warning);
                    }
                }
            }
            else if ((str.equals(tagPrefix + "customer-reload")) || (str.equals(tagPrefix + "customerAttachedInfo"))) {
                // Any failed customer load ends the loading state and forgets the search key.
                customerLoading = false;
                customerSearchKey = null;

                // A failed attached-info lookup during online payment abandons the payment method,
                // so a retry starts over.
                if (str.equals(tagPrefix + "customerAttachedInfo") && onlinePaying)
                {
                    AppLogger.getInstance().logError(tagPrefix,
                            "\u4f1a\u5458\u9644\u52a0\u4fe1\u606f\u67e5\u8be2\u5931\u8d25\uff0c\u590d\u4f4d\u5728\u7ebf\u652f\u4ed8\u72b6\u6001\uff1a",
                            paramApiRespondData.getAllErrorMessage());
                    onlinePayMethod = null;
                    onlinePaying = false;
                }

                // A changed or reloading customer still resolves its hang receipts when the load
                // fails.
                if ((customerChanged) || (customerReloading))
                {
                    handleHangReceipts();
                    customerReloading = false;
                }

                showToast(paramApiRespondData.getAllErrorMessage());
            }
            else if (str.equals(tagPrefix + "use-coupon")) {
                // A failed coupon drops every remaining coupon and the coupon amounts, then
                // payment still completes through onPayOk. The server message is shown only when
                // the request itself reached the server.
                if (paramApiRespondData.getVolleyError() == null) {
                    showToast(paramApiRespondData.getAllErrorMessage());
                }
                couponUsed = false;
                couponsToUse = new ArrayList<>();
                cartData.couponUsage = null;
                cartData.couponUsageAmount = null;
                onPayOk();
            }
            else if (NetworkChecker.isOnline()) {
                showToast(paramApiRespondData.getVolleyErrorMessage());
            }
            else {
                showNetworkError();
            }
        }
        // Reached only by branches that do not return: the flow-request check, unmatched
        // successful tags, and every failure except promotion times.
        productRequest = null;
    }
}
