package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import popup.PopupMenuHelper;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ReceiptTextFormatter;
import cn.valririo.www.util.SoundPlayer;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.CustomerPayDisplay;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.db.ProductFlowDao;
import app.db.ProductDao;
import app.db.PaymentManager;
import app.db.CategoryDao;
import app.db.DatabaseProvider;

import app.log.AppLog;
import appointment.AppointmentReminder;
import cn.valririo.www.log.AppLogger;
import support.PaymentFragmentFactory;
import support.TravelerSellHelper;
import sell.SellNotifier;
import app.discount.SellingData;
import app.discount.SellingManager;

public class MainActivity extends BaseActivity implements TipPopup.Callback {

    private int keyRepeatCount = 0;
    private boolean keyLocked = false;
    private long lastKeyTime;
    private int lastKeyCode;
    private String discardRemark;
    private PopupMenuHelper binding;
    private AppointmentReminder paymentManager;
    private BigDecimal pendingAmount;
    private boolean isPassProductDialogShown;
    StringBuffer scanBuffer;
    private SdkProductRequest pendingProductRequest;
    private boolean authCodeMode = false;
    private int defaultMode = AppConfig.defaultMode;
    SellingManager dataSyncHelper;
    SellingData cartData;
    private int selectedIndex = -1;
    private long cashierUid;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private int retryCount = 0;
    private boolean alipayChecking = false;
    private final LinkedList<String> messageQueue = new LinkedList<String>();
    private String company;
    private boolean alipayChecked = false;
    private WarningDialogFragment currentDialog = null;
    private String aiMatchKeyword;

    /**
     * Offers to resume saved check records that have no plan and no participant. If none exist, no
     * dialog appears. Positive loads them. Cancel and negative both delete the history for the
     * same categoryUid.
     */
    public void promptContinueLastCheck(final long categoryUid) {
        AppLog.info("getLastCheck categoryUid = " + categoryUid);
        List<SdkProductCK> posChecks = null;
        PaymentManager posBiz = PaymentManager.getInstance();
        // Both -999 and 0 mean no category filter. Any other uid keeps only records whose syncUid
        // matches it.
        if (categoryUid != -999L && categoryUid != 0) {
            posChecks = posBiz.query("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
        } else {
            posChecks = posBiz.query("planUid ISNULL AND participantUid ISNULL", null);
        }
        AppLog.info("getLastCheck funPLUs = " + RamStatic.sellingManager.sellProducts);
        if (posChecks.size() > 0) {
            final List<SdkProductCK> pcs = posChecks;
            final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_check_history);
            dialogFragment.setShowTitle(false);
            dialogFragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.continue_last_check));
            dialogFragment.setShowClose(false);
            // With no close button and no outside-touch dismissal, the user has to choose continue
            // or reset. A cancel still counts as reset.
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.reset_last_check));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    deleteCheckHistory(categoryUid);
                }

                @Override
                public void onNegative() {
                    deleteCheckHistory(categoryUid);
                }

                @Override
                public void onPositive(Intent data) {
                    loadCheckHistory(pcs);
                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Opens payment only when a payment method exists for the current mode; sell mode 2 asks for
     * its own payment list. Otherwise a toast is shown.
     */
    public void startPayment(boolean toSelectPayment, boolean checkSwitch, BigDecimal autoPayValue, long paymentWay) {
        if (RamStatic.getPayments(RamStatic.sellingManager.sellMode == 2).size() > 0) {
            addFragment(PaymentFragmentFactory.INSTANCE.create(toSelectPayment, checkSwitch, autoPayValue, paymentWay));
        } else {
            showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.payment_null_toast);
        }
    }

    /**
     * Returns true only when it closed the popup menu, so the caller stops; false means nothing
     * was open.
     */
    @Override
    public boolean closeTopPopup() {
        if (binding != null && binding.isShowing()) {
            binding.dismiss();
            return true;
        }

        return false;
    }

    /**
     * In check mode 1 the sell list is rebuilt with one product per category whose sellState is 1,
     * carrying that product's stock. Categories whose product is missing or disabled are skipped.
     * Other modes reload records whose plan and participant are both -1.
     */
    public void loadCheckProducts() {
        if (AppConfig.checkMode == 1) {
            ArrayList<SyncCate> categories = CategoryDao.getInstance().query("sellState=1", null);
            List<Product> reductProducts = new ArrayList<>();
            for (SyncCate category : categories) {
                List<SdkProduct> products = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{category.getProductUid() + ""});
                if (products.size() == 0) {
                    continue;
                }
                BigDecimal stock = products.get(0).getStock();
                Product product = new Product(products.get(0), stock);
                reductProducts.add(product);
            }
            // The new list is built before the clear, so a failed query leaves the old sell list
            // untouched.
            RamStatic.sellingManager.sellProducts.clear();
            RamStatic.sellingManager.sellProducts.addAll(reductProducts);
            // Exact class comparison, so subclasses of these fragments are not refreshed.
            // currentFragment must not be null here.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshProducts();
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshSaleAdapter();
            }
        } else {
            List<SdkProductCK> posChecks = PaymentManager.getInstance().query("planUid=-1 AND participantUid=-1", null);
            AppLog.info("getLastCheckZero funPLUs = " + RamStatic.sellingManager.sellProducts);
            loadCheckHistory(posChecks);
        }

    }

    /**
     * Asks once per undecided sale whether to use pass products. Skipped when the activity is
     * inactive, a prompt is already open, no product has a pass cost, or sell mode is 13. The flag
     * is cleared in every callback, so a later call can ask again if the choice is reset.
     */
    public void showPassProductUseDialog() {
        AppLog.debug("xyz", "========showPassProductUseDialog==========");
        if (!isPassProductDialogShown && isActive) {
            SellingData sellingData = RamStatic.sellingManager.sellingData;
            // only ask while the use of pass products is still undecided
            if (sellingData.usePassProduct == 0) {
                boolean hasPassProduct = false;
                for (Product product : sellingData.resultProducts) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        hasPassProduct = true;
                        break;
                    }
                }
                if (hasPassProduct && RamStatic.sellingManager.sellMode != 13) {
                    BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.confirm_use_pass_product);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            // Declining sets -1, zeroes the pass amount and recalculates, so
                            // totals stop counting pass products. Accepting only sets 1 and does
                            // not recalculate here.
                            SellingData data = RamStatic.sellingManager.sellingData;
                            data.usePassProduct = -1;
                            data.passProductAmount = BigDecimal.ZERO;
                            RamStatic.sellingManager.calculate();
                            isPassProductDialogShown = false;
                        }

                        @Override
                        public void onNegative() {
                            SellingData data = RamStatic.sellingManager.sellingData;
                            data.usePassProduct = -1;
                            data.passProductAmount = BigDecimal.ZERO;
                            RamStatic.sellingManager.calculate();
                            isPassProductDialogShown = false;
                        }

                        @Override
                        public void onPositive(Intent data) {
                            RamStatic.sellingManager.sellingData.usePassProduct = 1;
                            isPassProductDialogShown = false;
                        }
                    });
                    dialogFragment.show(activity);
                    // The flag is set after show(), and every callback clears it.
                    isPassProductDialogShown = true;
                }
            }
        }
    }

    /**
     * Routes keys by the screen on top. Enter-class keys and key code 62 are treated alike as keys
     * that end a scanned code. Returning true consumes the event; falling through to super lets
     * the focused view handle it. Tracing is recorded only for Enter-class keys, so key 62 leaves
     * no trace entries.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.infoWith("dispatchKeyEvent event ===== ", event);

        int keyCode = event.getKeyCode();
        boolean traceScan = ReceiptTextFormatter.isEnterKey(keyCode);
        if (traceScan) {
            PerfTracer.record(this, "start", event, "");
        }
        if (currentFragment == null) {
            if (traceScan) {
                PerfTracer.record(this, "currentFragmentNull:returnSuper", event, "");
            }
            return super.dispatchKeyEvent(event);
        }

        boolean bufferKey = traceScan || keyCode == 62;

        if (currentFragment instanceof MainSellFragment && currentFragment.isVisible()) {
            if (bufferKey) {
                BaseFragment subFragment = currentFragment.subFragment;
                // When a search view or a weight view in input mode is showing, the key belongs to
                // that view's text field rather than the scan buffer.
                if (subFragment instanceof SearchFragment || subFragment instanceof WeightSearchFragment
                        || (subFragment instanceof WeightFragment && ((WeightFragment) subFragment).isInputMode())) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.subFragment:returnSuper", event, subFragment.getClass().getSimpleName());
                    }
                    return super.dispatchKeyEvent(event);
                }
                // An empty buffer means the key did not end a scan, so it goes to normal handling
                // instead of starting an empty search.
                if (scanBuffer.length() == 0) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.bufferEmpty:returnSuper", event, "");
                    }
                    return super.dispatchKeyEvent(event);
                }

                // A result of 2 means the side customer input took the key, so no search runs but
                // the event is still consumed. Any other result searches only on ACTION_DOWN; the
                // matching ACTION_UP is swallowed so one key press never searches twice.
                int sideCustomerAction = ((MainSellFragment) currentFragment).handleSideCustomerKey('\n');
                if (sideCustomerAction != 2) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (traceScan) {
                            PerfTracer.record(this, "MainSell.enterToSearch", event, "sideCustomerAction=" + sideCustomerAction);
                        }
                        searchProductFromScanBuffer();
                    }
                } else {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSell.sideCustomer:returnTrue", event, "sideCustomerAction=" + sideCustomerAction);
                    }
                }
                return true;
            }

            if (handleCombinationKey(event)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainSell.combinationKey:returnTrue", event, "");
                }
                return true;
            }
            if (CustomerPayDisplay.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleFuncKey(keyCode)) {
                    return true;
                }
            }
        } else if (currentFragment instanceof MainSearchFragment && currentFragment.isVisible()) {
            if (bufferKey) {
                int sideCustomerAction = ((MainSearchFragment) currentFragment).handleSideCustomerKey('\n');
                if (sideCustomerAction == 2) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSearch.sideCustomer:returnTrue", event, "sideCustomerAction=" + sideCustomerAction);
                    }
                    return true;
                }
            }
            if (handleCombinationKey(event)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainSearch.combinationKey:returnTrue", event, "");
                }
                return true;
            }
            if (CustomerPayDisplay.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleFuncKey(keyCode)) {
                    if (traceScan) {
                        PerfTracer.record(this, "MainSearch.pageKey:returnTrue", event, "");
                    }
                    return true;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A device id of -1 is the platform's virtual keyboard. On-screen Enter searches
                // the typed keywords directly. Hardware Enter searches the scan buffer if it holds
                // anything, otherwise it pre-searches keywords.
                if (event.getDeviceId() != -1) {
                    if (bufferKey) {
                        if (scanBuffer.length() > 0) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.bufferEnter:enterToSearch", event, "");
                            }
                            AppLogger.trace(tag, "scanTrace dispatchKeyEvent enterToSearch keyCode=", keyCode, ", action=", event.getAction(), ", buffer=", scanBuffer.toString(), ", waitSize=", SellingManager.scanWaitQueue.size(), ", eventTime=", event.getEventTime());
                            searchProductFromScanBuffer();
                            return true;
                        }
                        // While a warning dialog is up, an Enter with nothing scanned is swallowed
                        // so no search starts behind the dialog.
                        if (currentDialog != null && currentDialog.isShowing()) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.noSearchDialog:returnTrue", event, "");
                            }
                            return true;
                        }

                        if (traceScan) {
                            PerfTracer.record(this, "MainSearch.bufferEmpty:preSearchKeywords", event, "");
                        }
                        AppLogger.trace(tag, "scanTrace dispatchKeyEvent preSearchKeywords keyCode=", keyCode, ", action=", event.getAction(), ", bufferEmpty=true", ", waitSize=", SellingManager.scanWaitQueue.size(), ", eventTime=", event.getEventTime());
                        ((MainSearchFragment) currentFragment).preSearchKeywords();
                        return true;
                    } else if (handleScannerKeyEvent(keyCode, event, "dispatchKeyEvent.MainSearchFragment")) {
                        return true;
                    }
                } else {
                    if (bufferKey) {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            if (traceScan) {
                                PerfTracer.record(this, "MainSearch.virtual.noSearchDialog:returnTrue", event, "");
                            }
                            return true;
                        }
                        if (traceScan) {
                            PerfTracer.record(this, "MainSearch.virtual:searchKeywords", event, "");
                        }
                        ((MainSearchFragment) currentFragment).searchKeywords();
                        return true;
                    }
                }
            } else if (traceScan) {
                PerfTracer.record(this, "MainSearch.notActionDown:fallthrough", event, "");
            }
        } else if (currentFragment instanceof TakeOutOrderFragment) {
            // The take-out screen swallows keys that end a scan so they start no search there.
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "TakeOutOrderFragment:returnTrue", event, "");
                }
                return true;
            }
        } else if (currentFragment instanceof ProductDetailFragmentNew) {
            // The product detail screen's own scan handling gets the first chance. Only keys it
            // declines and that end a scan are forwarded to onKeyDown.
            if (handleProductDetailScanKey(event)) {
                return true;
            }
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "ProductDetailFragmentNew:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            // The key scale screen also takes its own scale keys, besides keys that end a scan.
            if (bufferKey || ((MainKeyScaleFragment) currentFragment).isScaleKey(keyCode)) {
                if (traceScan) {
                    PerfTracer.record(this, "MainKeyScaleFragment:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopTravelerToCustomerFragment) {
            if (bufferKey) {
                if (traceScan) {
                    PerfTracer.record(this, "PopTravelerToCustomerFragment:onKeyDown:returnTrue", event, "");
                }
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }

        } else if (currentFragment instanceof PopScanToPickupFragment) {
            // This screen receives every key, of any kind, and nothing reaches super.
            if (traceScan) {
                PerfTracer.record(this, "PopScanToPickupFragment:onKeyDown:returnTrue", event, "");
            }
            currentFragment.onKeyDown(keyCode, event);
            return true;
        }
        if (traceScan) {
            PerfTracer.record(this, "end:returnSuper", event, "");
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true and restarts the timer once more than lastKeyCode milliseconds have passed
     * since the last accepted call. Calls inside that window return false and leave the timer
     * alone.
     */
    public boolean isScanIntervalElapsed() {
        if ((System.currentTimeMillis() - lastKeyTime) > lastKeyCode) {
            lastKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Offers to resume unsaved flow-in rows. Reset discards all of them by dropping and recreating
     * the product_flow table.
     */
    public void promptContinueLastFlowIn() {
        final List productFlows = ProductFlowDao.getInstance().query(null, null);
        if (CollectionUtil.isNotEmpty(productFlows)) {
            final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_flow_in_history);
            dialogFragment.setShowTitle(false);
            dialogFragment.setConfirmText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.continue_last_flow_in));
            dialogFragment.setShowClose(false);
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.reset_last_flow_in));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    // The table is recreated right after the drop so later flow-in queries find an
                    // empty table instead of none.
                    DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                    ProductFlowDao.getInstance().createTable();

                    //未保存的进货重置后，需要重新弹出供应商选择
                    if (AppConfig.flowInSelectSupplier) {
                        showSupplierSelector(RamStatic.suppliers);
                    }
                }

                @Override
                public void onNegative() {
                    // Negative delegates to onCancel so both reset paths stay identical, supplier
                    // prompt included.
                    onCancel();
                }

                @Override
                public void onPositive(Intent data) {
                    loadFlowInHistory(productFlows);
                }
            });
            dialogFragment.show(MainActivity.this);
        }
    }

    /**
     * In sell mode 3 with traveler selling enabled, removal covers all traveler products rather
     * than only the visible sell list. Each product goes through removeProduct before the list is
     * cleared. Both main screens then return to mode 1, and a null change is broadcast.
     */
    public void clearSellProducts() {
        List<Product> tmpProducts = RamStatic.sellingManager.sellProducts;
        if (dataSyncHelper.sellMode == 3
                && AppSettings.isTravelerSellEnabled()) {

            tmpProducts = TravelerSellHelper.getAllProducts();
        }

        for (Product product : tmpProducts) {
            RamStatic.sellingManager.removeProduct(product);
        }

        RamStatic.sellingManager.sellProducts.clear();
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(1);
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(1);
        }

        SellNotifier.INSTANCE.notifyChanged(null);
    }

    /**
     * Business types 3 and 4 refuse current-price products outright. Elsewhere such a product asks
     * for its price first, unless one is already entered. Every other product is added with -1.
     */
    public void onProductSelected(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isCurrentProduct = sdkProduct.isCurrentProduct();
        if ((AppConfig.businessType == 3 || AppConfig.businessType == 4) && isCurrentProduct) {
            ManagerApp.getInstance().showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.hys_can_not_buy_current_price);
            return;
        } else {
            if (isCurrentProduct && !RamStatic.sellingManager.hasEnteredPrice(sdkProduct)) {
                addFragment(CurrentPriceFragment.newInstance(product.getSdkProduct(), 1));
                return;
            }

            addProductToSale(product, -1);
            return;
        }
    }

    @Override
    public void openBakeAppointment() {
        // An open bake appointment screen is reloaded instead of stacking a second one.
        if (currentFragment.getClass() == BakeAppointmentFragment.class) {
            ((BakeAppointmentFragment) currentFragment).reload();
            return;
        }

        BaseFragment fragment = BakeAppointmentFragment.Companion.newInstance();
        addFragment(fragment);
        fragment.setResultCallback(new BaseFragment.ResultCallback() {

            @Override
            public void onResult(int requestCode, Intent data) {
                // On OK the sell screen enters mode 13, reusing the current one if it is a sell
                // screen. A result of 2 switches the sell mode to 13 instead.
                if (requestCode == Activity.RESULT_OK) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).switchMode(13);
                    } else {
                        MainSellFragment fragment1 = MainSellFragment.newInstance(13);
                        addFragment(fragment1);
                    }
                } else if (requestCode == 2) {
                    switchSellMode(13);
                }
            }
        });
    }

    public void openHangGet() {
        Intent intent = new Intent(MainActivity.this, HangGetActivity.class);
        // The hang-get result comes back under request code 12345.
        startActivityForResult(intent, 12345);
    }

    public void showGuiderSelector(BaseFragment tag, List<SdkGuider> guiders, PopupGuiderSelector.GuiderCallback aii, boolean isClear, boolean isSelectAll) {

        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, isClear);
        popupGuiderSelector.setCallback(aii);
        popupGuiderSelector.setSelectAll(isSelectAll);
        addFragment(popupGuiderSelector);
    }

    @Override
    public void openAppointment() {
        if (currentFragment.getClass() == AppointmentFragment.class) {
            return;
        }

        addFragment(AppointmentFragment.newInstance());
    }

    /**
     * The config flag is checked first and refuses without asking for authorization. A cashier
     * without the permission can still proceed once another cashier authorizes. Cancelling does
     * nothing. The barcode is passed only when it is non-empty.
     */
    public void openProductAdd(final String barcode) {
        if (!AppConfig.allowAddProduct) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.has_no_auth));
            return;
        }

        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Beeps at most once, when any product in the sale has AI match data containing the keyword.
     * The keyword is cleared on every path, so each keyword can trigger the beep only once.
     */
    public void playAiMatchBeep() {
        if (AppConfig.aiMatchBeep && !TextUtils.isEmpty(aiMatchKeyword)) {
            for (Product product : RamStatic.sellingManager.sellingData.products) {
                if (product.getAiMatchKeys() == null || product.getAiMatchKeys().getData() == null) {
                    continue;
                }

                if (product.getAiMatchKeys().getData().contains(aiMatchKeyword)) {
                    SoundPlayer.getInstance().play(this, cn.valririo.www.valririo_pos_android_new.sorting.R.raw.scanner_beep);
                    break;
                }
            }

            aiMatchKeyword = null;

        } else {
            aiMatchKeyword = null;
        }
    }

    @Override
    public void openTakeOutOrder() {
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            return;
        }

        addFragment(TakeOutOrderFragment.newInstance());
    }

    /**
     * The request is kept in pendingProductRequest before the popup opens. Confirm and cancel both
     * pass the edited texts on, and the last argument tells them apart.
     */
    public void showProductRequestRemark(SdkProductRequest productRequest) {
        pendingProductRequest = productRequest;
        PopupProductRequestRemark.RemarkCallback callback = new PopupProductRequestRemark.RemarkCallback() {
            @Override
            public void onConfirm(String orderRemark, String printInfo, String prdRemark) {
                applyOrderDeliveryInfo(orderRemark, printInfo, prdRemark, true);
            }

            @Override
            public void onCancel(String orderRemark, String printInfo, String prdRemark) {
                applyOrderDeliveryInfo(orderRemark, printInfo, prdRemark, false);
            }
        };
        PopupProductRequestRemark popupProductRequestRemark = PopupProductRequestRemark
                .newInstance(productRequest.getRemarks(), productRequest.getSpecifiedDeliveryTime(), productRequest.getSpecifiedDeliveryTime());
        popupProductRequestRemark.setCallback(callback);
        addFragment(popupProductRequestRemark);
    }
}
