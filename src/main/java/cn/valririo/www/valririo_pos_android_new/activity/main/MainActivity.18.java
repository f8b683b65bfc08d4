package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.ProductLogFormatter;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.SettingsUtil;
import cn.valririo.www.util.MemberPriceUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkSupplier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import api.FlowPriceApi;
import app.http.ApiCallback;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.db.ProductPriceTable;
import app.db.ProductSupplierRangeTable;
import db.ProductTagRelationTable;
import db.SyncProductOptionDao;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import ordersave.SaveCallback;
import app.sale2.ScaleBarcodeHandler;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import stats.EventReporter;

/**
 * Main sale screen. It routes product adds by sale mode, starts online payment and guards settings
 * behind authorization.
 */
public class MainActivity extends BaseActivity implements TipPopup.Callback {
    private String company;
    private String notice;
    private String pendingMessage;

    /**
     * 扫码 数据处理适配
     */
    private ScaleBarcodeHandler deviceHelper;

    SellingData cartData;

    private List<CustomerPromotionCoupon> couponList;

    private Timer checkSyncTimer;

    private SoundPool soundPool;

    private int soundId;

    private String onlinePayCode;

    private BigDecimal pendingAmount;

    private boolean isCartLocked = false;
    private boolean authCodeMode = false;
    private int defaultMode = AppConfig.defaultSellMode;

    private int blockingCode = -1;

    private int selectedIndex = -1;

    private int retryCount = 0;
    private boolean alipayChecking = false;

    private final LinkedList<String> messageQueue = new LinkedList<>();

    private boolean alipayChecked = false;

    private boolean autoPrint2 = true;

    private String inputBuffer = "";

    /**
     * 3 × 60 × 1000 = 180000 ms, that is 3 minutes.
     */
    private int idleTimeoutMs = 3 * 60 * 1000;
    private long lastActionTime2 = 0L;

    private boolean isPassProductDialogShown;

    private SdkCustomerPayMethod pendingPayMethod;

    BigDecimal payAmount;

    private boolean isOnlinePaying;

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
        MemberPriceUtil.hideSoftInput(this);
        if (isScanMode) {
            PerfTracer.mark(this, "prepareAddProduct.afterHideSoftInput", hideStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
        }
        if (AppConfig.priceProbeLog) {//价格调试日志
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLogger.getInstance().log(logTag,
                    "prepareAddProduct priceProbe：",
                    "name=", sdkProduct == null ? "null" : sdkProduct.getName(),
                    ", barcode=", sdkProduct == null ? "null" : sdkProduct.getBarcode(),
                    ", currentMode=", RamStatic.currentSale.mode,
                    ", isWholeSaleMode=", AppSettings.isWholeSaleMode(),
                    ", showWholesalePrice=", RamStatic.isShowWholesalePrice(),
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
            for (Product mainProductTemp : cartData.products) {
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
                SellingManager.clearRemarks();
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
            if (RamStatic.currentSale.mode == 2 && SettingsUtil.isReturnQtyNegative() && !RamStatic.currentSale.keepPositiveQty) {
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
                    || isScanMode && SettingsUtil.isAutoReadWeight() && sdkProduct.isWeighting() && RamStatic.currentSale.sellingData.scaleReading == null && AppConfig.weighInDetail) {
                // 称重商品进入详情处理
                long detailStart = SystemClock.uptimeMillis();
                deviceHelper.handleProduct(product, 1);
                if (isScanMode) {
                    PerfTracer.mark(this, "prepareAddProduct.afterHandleProduct.detail", detailStart, "totalMs=" + (SystemClock.uptimeMillis() - land));
                }

            } else if (product.tagHas2Select() || (product.getSdkProduct() != null && product.getSdkProduct().getPackages() != null && !product.getSdkProduct().getPackages().isEmpty())) {  // 选择标签/打开商品详情选择套餐
                Product currentProduct = RamStatic.currentSale.sellingData.lastWeighedProduct;
                // When the last weighed product is the same product, its tags are reused and the
                // tag/package selection step is skipped.
                if (currentProduct != null && currentProduct.getSdkProduct().equals(product.getSdkProduct())) {  // 若上一次已读取重量的商品与当前商品相同，则直接使用相同标签
                    product.setTags(RamStatic.currentSale.sellingData.lastWeighedProduct.getTags());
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
            int currentMode = RamStatic.currentSale.mode;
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
                    Product tempProduct = prepareSearchProduct(product);
                    if (tempProduct != null) {
                        RamStatic.currentSale.addSelectedProduct(tempProduct);
                        ((MainSearchFragment) currentFragment).onProductAdded(currentMode);
                    }
                }
            }

            if (currentMode == 7) {
                // Only a positive scale quantity is added as a weighed line. Anything else is
                // added as a plain product.
                if (product.isScaleWeighing() && product.getQty() != null && product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    addWeighedProduct(product, -1);
                } else {
                    addSdkProduct(sdkProduct);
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
                    addProductWithoutQty(product, index);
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
                                showLoadingMessage(cn.valririo.www.valririo_pos_android_new.sorting.R.string.get_flow_out_price);

                                SyncUser loginUser = RamStatic.sdkUser;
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
                                showLoadingMessage(cn.valririo.www.valririo_pos_android_new.sorting.R.string.get_flow_request_price);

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
                        } else if (SellingManager.isCheckoutMode()) {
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
                            List<SdkProductSupplierRange> productSupplierRanges = ProductSupplierRangeTable.getInstance().query("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{"" + sdkProduct.getUid(), "1"});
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
        if (!isCartQtyUnchanged("MainActivity.startOnlinePay")) {
            return;
        }
        if (checkQty) {
            // The flag is set before the order is saved so a second start is refused while saving.
            // It is cleared only on error. On success it stays set while the pay screen opens.
            isOnlinePaying = true;
            showLoading();
            submitCheckout(new SaveCallback() {
                @Override
                public void success() {
                    hideLoading();
                    startPayActivity();
                }

                @Override
                public void error(String errMsg) {
                    hideLoading();
                    EventReporter.report("fail", "save_order", formatPayInfo(onlinePayCode), errMsg);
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
        if (RamStatic.currentSale.mode != 13) {
            return;
        }

        // The appointment is cleared even when no customer is attached.
        BakeAppointmentDetailFragment.Companion.clearAppointment();
        SellingManager currentSale = RamStatic.currentSale;
        if (currentSale.sellingData.customer == null) {
            return;
        }
        currentSale.resetSellingState();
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
}
