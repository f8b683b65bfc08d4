package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Handler;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProgressUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import badge.BadgeHelper;
import app.http.ErrorCallback;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.log.AppLog;
import member.CustomerFlow;
import app.http.ApiConfig;
import net.UploadRequest;
import cn.valririo.www.log.AppLogger;
import app.discount.CashierDelegate;
import app.discount.SellingData;
import app.discount.SellingManager;
import app.discount.TicketCodes;
import selling.TicketPaymentUtil;
import app.sale2.ScaleBarcodeHandler;
import app.config2.CustomerApi;
import app.config2.OrderExtUtil;
import app.config2.PayUtils;
import storage.StorageDirs;
import top.zibin.luban.Luban;

public class MainActivity extends BaseActivity implements TipPopup.Listener {
    public String[] flowInUids;
    private String aiMatchKeyword;
    private ScaleBarcodeHandler deviceHelper;
    private String flowNote;
    SellingManager dataSyncHelper;
    SellingData cartData;
    private List<CustomerPromotionCoupon> couponList;
    private int lastScreenCode;
    private int displayMode;
    private BigDecimal pendingAmount;
    private String externalPayCode;
    public boolean autoPrint = true;
    private boolean alipayChecking = false;
    private boolean authCodeMode = false;
    private int defaultMode = AppConfig.defaultSellMode;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private int retryCount = 0;
    private boolean alipayChecked = false;
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private boolean alipayDialogShowing = false;
    private boolean customerChanged = false;
    public boolean refreshPending = false;
    private long lastClickTime = 0L;
    private long lastActionTime2 = 0L;
    private long lastEleDownGradeOrderPlayTime = 0L;
    public int currentPageIndex;
    private long lastKeyTime;
    Handler handler;
    private Runnable clearScanRunnable;
    private SdkCustomerPayMethod pendingPayMethod;
    private boolean isOnlinePaying;
    CashierDelegate orderView;
    private List<DiscardInventoryItem> discardItems;

    /**
     * Builds and completes a ticket from the shared current sale after the payment device replies.
     * This runs whatever the result code is; the code itself is handed to the delegate.
     */
    private void onPaymentEquipmentResult(PayEquipmentResult result, SdkTicketPayment payment) {
        // ==================== 支付结果处理 ====================
        int payResultCode = result.getCode();
        if (payResultCode == 0) {
            showToast(R.string.pay_success);
        } else {
            String payResponse = result.getMessage();
            if (payResponse != null) {
                toastText(payResponse);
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
                dataSyncHelper.getTotalAmount(),
                ticketPayments
        );

        // 复制商品列表（深拷贝）
        List<Product> saleProducts = new ArrayList<>();
        for (Product product : RamStatic.currentSale.sellingData.products) {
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
        SdkCustomer customer = RamStatic.currentSale.sellingData.customer;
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
                BigDecimal balance = RamStatic.currentSale.sellingData.balance.add(BigDecimal.ZERO);
                BigDecimal point = RamStatic.currentSale.sellingData.point.add(BigDecimal.ZERO);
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
            continueWithoutCustomer();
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
        orderView.setCashier(RamStatic.getCurrentCashier());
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
        SdkCustomer customer = cartData.customer;
        // 复制这个会员，避免原对象变化
        if (customer != null) {
            SdkCustomer customerClone = null;
            try {
                customerClone = (SdkCustomer) customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (customerClone != null) {
                BigDecimal balance = cartData.balance.add(BigDecimal.ZERO);
                BigDecimal point = cartData.point.add(BigDecimal.ZERO);
                orderView.setCustomer(customerClone, BigDecimal.ZERO, balance, BigDecimal.ZERO, point);
            }
        }

        // 处理餐台功能
        List<SdkRestaurantTable> saleSdkTables = new ArrayList<>();
        saleSdkTables.clear();
        List<SdkRestaurantTable> sdkTables = cartData.tables;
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
                BadgeHelper.setLowStockCount(RamStatic.lowStockProducts.size());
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
        if (RamStatic.currentSale.sellingData.scaleData == null) {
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
        List<SdkTicketPayment> sdkTicketPayments = getTicketPayments();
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
            List<Product> saleProducts = new ArrayList<>(cartData.products.size());
            for (Product item : cartData.products) {
                saleProducts.add(item);
                AppLog.info("product = " + item.getSdkProduct().getName() + ", amount = " + item.getAmount());
            }


            //计算的值
            BigDecimal providerTotal = dataSyncHelper.getTotalAmount();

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
                            list = Luban.with(MainActivity.this).load(buildWatermarkImagePath(discardProductImages.get(0).getImageUrl())).ignoreBy(100).setTargetDir(StorageDirs.tempImageDir).get();
                        } else {
                            list = Luban.with(MainActivity.this).load(buildWatermarkImagePath(discardProductImages.get(0).getImageUrl())).load(buildWatermarkImagePath(discardProductImages.get(1).getImageUrl())).ignoreBy(100).setTargetDir(StorageDirs.tempImageDir).get();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            File newFile = list.get(i);

                            // Each upload gets a new id under the login user's folder, so images
                            // do not overwrite each other.
                            String imagePath = "productImages/" + RamStatic.loginAccount.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";

                            RequestFuture<ApiRespondData<EditProductImageResponse>> future = uploadProductImage(imagePath, newFile.getAbsolutePath());

                            // The wait blocks this background thread for up to 30 seconds per
                            // file. A timeout or any other exception goes to the catch below, so
                            // the UI step never runs: no item is added, and neither submitHandover
                            // nor applyProductAt is called for this product.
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
                        if (product.getProductUnitUid() != null) {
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
                            SdkProductBatch sdkProductBatch = (SdkProductBatch) product.getProductBatches().get(0);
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
                }
            }
        }).start();
    }

    private void deleteFocusedProduct() {
        if (checkCartLocked("MainActivity.deleteFocusedProduct")) return;

        final int selectedPosition = getSelectedPosition();
        // -1 means nothing is selected. An out-of-range selection returns with no message.
        if (selectedPosition == -1) {
            showToast(R.string.not_select_product);
            return;
        }

        if (!(selectedPosition < RamStatic.currentSale.groupProducts.size())) {
            return;
        }

        // Both branches lead to checkExProductBeforePay. Without the permission, a cashier who has
        // it must confirm in the dialog; cancel does nothing.
        if (RamStatic.hasAuth(1533391464052506157L)) {
            checkExProductBeforePay(selectedPosition);
        } else {
            final AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    checkExProductBeforePay(selectedPosition);
                }

                @Override
                public void onCancel() {

                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    private void refreshSellFragments() {
        showCurrentTab();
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
                continueWithoutCustomer();
            }
        } else {
            continueWithoutCustomer();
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

}
