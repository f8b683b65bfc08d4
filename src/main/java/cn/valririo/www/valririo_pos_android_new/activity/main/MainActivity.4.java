package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.HandoverPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.web_order.Productorder;

import app.http.ApiConfig;
import app.http.ApiRequest;
import app.common.BackgroundExecutor;
import app.cloud.CloudApi;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.config2.OrderExtUtil;
import app.config2.VipUserService;

import menu.MenuBadge;

import app.db.ProductDao;
import db.PromotionComboTable;
import app.db.TicketStore;

import app.sale2.ScaleBarcodeHandler;
import app.discount.SellingManager;
import app.discount.CashierDelegate;
import app.discount.TicketCodes;

import alipay.AlipayTouchManager;
import appointment.AppointmentReminder;
import app.http.ApiCallback;
import app.handover.CashierLogoutHelper;
import handover.HandoverChecker;
import app.log.AppLog;
import app.resource.ResourceHelper;
import cn.valririo.www.log.AppLogger;
import app.manager.OperateDtoUploader;

public class MainActivity extends BaseActivity implements TipPopup.Listener {
    private cn.valririo.www.valririo_pos_android_new.activity.hang.HangController hangManager;
    private ScaleBarcodeHandler deviceHelper;
    private boolean busy;
    private String aiMatchKeyword;
    SellingManager dataSyncHelper;
    private LoadingDialog loadingDialog;
    private SdkCashier cashier;
    private AppointmentReminder paymentManager;
    private List<CustomerPromotionCoupon> couponList;
    private boolean ready = false;
    private boolean authCodeMode = false;
    private boolean isOnlinePaying;
    private String onlinePayCode;
    private BigDecimal pendingAmount2;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    //补贴统计结果
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private int retryCount = 0;
    private boolean alipayChecking = false;
    // 待安装的插件文件路径
    private final LinkedList<String> messageQueue = new LinkedList<>();
    private boolean installing = false;
    private String currentPluginPath = null;
    private String currentPluginPackage = null;
    private boolean alipayChecked = false;
    private boolean handoverShowing = false;
    public boolean customerChanged = false;
    private TicketStore cartManager = TicketStore.getInstance();
    private String externalPayCode;

    //是否继续上传销售单
    private boolean autoPrint2 = true;
    BigDecimal changeAmount;
    CashierDelegate orderView;
    private final List<PrintEvent> printEvents;
    private WarningDialogFragment printErrorDialog;
    private List<DiscardInventoryItem> discardItems;
    private String pendingRemark;
    private long cashierUid;

    private void flushUploads(SdkCashier cashier) {
        // Loops until autoPrint2 is cleared, uploading up to 20 pending tickets per pass. Each
        // pass queries again, so it only advances if uploadTickets changes the sentState or
        // uploadCount of the rows it sends. UI work is posted through runOnUiThread, so this loop
        // is written to run off the main thread.
        while (autoPrint2) {
            // 还有待上传的销售单
            if (cartManager.countBySentState(1) > 0 || cartManager.countBySentState(6) > 0) {
                // 获取上传次数小于10的待上传单据
                List sellOrderPositions = cartManager
                        .listAdds("uploadCount<10 AND (sentState=? OR sentState=?)",
                                new String[]{"1", "6"}, 20);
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
                    autoPrint2 = false;
                    runOnUiThread(() -> onCashierChanged(cashier));
                }
            } else if (this.cartManager.countReverseTickets() > 0) {
                // 上传已冲红的单据
                List list = this.cartManager.queryTickets("reversed=? AND (sentState=? OR sentState=?)",
                        new String[]{"1", "8", "5"});
                OperateDtoUploader.uploadReversedTickets(list);
            } else {
                autoPrint2 = false;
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
                        handleDeliverOrder(orderNo, typeId);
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
        dialog.show(hostActivity);
    }

    /**
     * 对当前选中的商品执行操作
     */
    private void changeFocusedProduct(int target) {
        // Locked carts are logged with the target and left unchanged.
        if (checkCartLocked("MainActivity.changeFocusedProduct target=" + target)) {
            return;
        }
        int selected = focusedIndex();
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

                        List combos = PromotionComboTable.getInstance().query("promotionRuleUid=?", new String[]{groupUid + ""});
                        if (combos.size() == 0) {
                            showToast(R.string.combo_product_not_exist);
                            return;
                        }

                        AppLog.info("comboGroup = " + comboGroup);

                        // The cart keeps the combo list so the selector and the cart work on the
                        // same items.
                        RamStatic.currentSale.cart.comboProducts = combos;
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
            List<Product> products = RamStatic.currentSale.cart.products;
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
        Product product = RamStatic.currentSale.candidateProducts.get(itemIndex);
        addProductAt(product, selectedIndex, itemIndex + 1);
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
        dialog.show(hostActivity);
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
            showCurrentTab();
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
        // pluginsReady() is the method and pluginsReady is the local flag; the flag is true only
        // when both plugin packages are installed.
        if (pluginsReady()) {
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
            AppGlobals.printer.addJob(HandoverPrintJob.create());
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
        if (RamStatic.saleRecords.size() > 0) {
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
}
