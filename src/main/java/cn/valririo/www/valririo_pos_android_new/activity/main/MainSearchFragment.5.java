package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintAccordingTimeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintNumActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.CheckModelSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowInSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SalesModelHeaderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.valririo.www.hardware.printer.oject.BusinessUtils;
import business.SessionManager;

import app.kitchen.CartOperations;

import checkout.SaleResetHelper;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.resource.ResourceHelper;

import app.event.EventRegistry;

import sale.CheckProductAdapter;
import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import sale.SaleLauncher;
import app.sale2.SearchSaleListAdapter;

import app.discount.SellingManager;

import stock.CaseStockService;

/**
 * Handles the main search screen's buttons through one click method. Most actions read and change
 * the shared sale in RamStatic.currentSale.
 */
public class MainSearchFragment extends BaseFragment {
    private SearchSaleListAdapter productAdapter;
    private ProductFlowAdapter flowInAdapter;
    private LabelPrintAdapter labelPrintAdapter;
    private CheckProductAdapter checkProductAdapter;

    private boolean isAdjustToolbarCallbacks;
    /**
     * 当前模式
     */
    private int currentMode = 1;

    private int currentPage;

    private int dataType;

    private SimpleWarningDialogFragment warningDialog;

    SessionManager sessionManager = SessionManager.getInstance();

    /**
     * 震动动画
     */
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    private picker.ProductPicker productPicker;

    /**
     * 快捷搜索
     */
    private QuickProductHelper quickProductHelper;
    private List<PassProduct> passProducts;

    private SideCustomerFullInfoFragment sideCustomerFragment;

    private int lastPosition;

    private boolean customerLoginPending;

    private List<Fragment> childFragments;

    private List<SdkProduct> sdkProducts;

    private SyncProductSN matchedSyncProductSN = null;

    /**
     * Outstanding pack requests from the last stock correction.
     */
    private AtomicInteger packPendingCount = new AtomicInteger(0);

    /**
     * Outstanding unpack requests from the last stock correction.
     */
    private AtomicInteger pendingSearchCount = new AtomicInteger(0);
    private StringBuilder inputBuffer = new StringBuilder(32);
    private int defaultSelectionTop = 1;
    private int pageIndex = 0;

    private String traceCode = "";

    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(R.id.time_filter_unselect_tv)
    TextView timeFilterUnselectTv;
    @BindView(R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.mode_tv)
    TextView modeTv;

    @BindView(R.id.mode_no_barcode_ib)
    ImageButton mode_no_barcode_ib;
    @BindView(R.id.mode_no_code_ib)
    ImageButton modeNoCodeIb;
    @BindView(R.id.setting_tv)
    TextView setting_tv;
    @BindView(R.id.scan_mode_rl)
    RelativeLayout scan_mode_rl;
    @BindView(R.id.ivRfidRead)
    ImageView ivRfidRead;

    @OnClick({R.id.customer_rl, R.id.coupon_ll, R.id.clear_ib, R.id.hang_btn, R.id.clear_btn,
            R.id.mode_tv, R.id.setting_tv, R.id.exchange_btn, R.id.checkout_ll,
            R.id.next_step_tv, R.id.net_state_ib, R.id.label_print_ll, R.id.promotion_recommend_tv,
            R.id.time_filter_ll, R.id.mode_no_barcode_ib, R.id.mode_no_code_ib, R.id.search_ib,
            R.id.scan_mode_rl, R.id.help_tv, R.id.scan_mode_ib,
            R.id.correct_stock_btn, R.id.ivRfidRead})
    public void onClick(View view) {
        // Every button shares this guard. A second tap inside the guard window is dropped before
        // any branch runs.
        if (ClickGuard.isFastClick()) {
            logging.AppLogger.getInstance().info(logTag + "onClick isFastDoubleClick" + ClickGuard.describeView(view));
            return;
        }

        // Clicks are ignored while the "isScanKeyDown" key state is set, so a tap made during a
        // scan does nothing.
        if (ClickGuard.isKeyDown("isScanKeyDown")) {
            logging.AppLogger.getInstance().info(logTag + "onClick isScanKeyDown" + ClickGuard.describeView(view));
            return;
        }
        switch (view.getId()) {
            case R.id.next_step_tv:
                ((MainActivity) getActivity()).openCheckout();
                break;
            case R.id.checkout_ll:
                // When trace mode and trace codes are both on, only the trace-code check runs and
                // the serial-number check is skipped. Checkout opens only when no product fails
                // the check that runs.
                if (AppConfig.traceMode && ConfigUtil.isTraceCodeEnabled()) {
                    Product product = SellingManager.findTraceProduct();
                    if (product == null) {
                        ((MainActivity) getActivity()).openCheckout();
                    } else {
                        String msg = getString(R.string.product_trace_code_qty_error, product.getSdkProduct().getName());
                        WarningDialogFragment.newInstance(msg).show(this);
                        return;
                    }
                } else {
                    // 结账要判断序列号商品
                    Product serialProduct = SellingManager.findSerialProduct();
                    // A product found here blocks checkout and its name is shown in the warning.
                    if (serialProduct == null) {
                        ((MainActivity) getActivity()).openCheckout();
                    } else {
                        String name = serialProduct.getSdkProduct().getName();
                        String msg = getString(R.string.product_sn_qty_error, name);
                        WarningDialogFragment.newInstance(msg).show(this);
                    }
                }
                break;
            case R.id.help_tv: // 帮助
                ResourceHelper.showHelp((BaseActivity) getActivity());
                break;
            case R.id.correct_stock_btn: // 校正库存
                boolean isPackEnabled = BusinessUtils.getInstance().isPackEnabled();
                boolean isUnpackEnabled = BusinessUtils.getInstance().isUnpackEnabled();
                // Correction needs at least one of pack or unpack enabled. Otherwise only a
                // warning is shown.
                if (!isPackEnabled && !isUnpackEnabled) {
                    showWarning(R.string.correct_stock_error);
                    return;
                }

                List<SdkCaseProductItemForRetail> packItems = BusinessUtils.getInstance().getPackItems();
                List<SdkCaseProductItemForRetail> unpackItems = BusinessUtils.getInstance().getUnpackItems();
                // If there is nothing to pack or unpack, a warning is shown and no progress dialog
                // appears.
                if (packItems.isEmpty() && unpackItems.isEmpty()) {
                    showWarning(R.string.stock_no_enough);
                    return;
                }

                // The progress is shown once for both batches. Each batch then sets its own
                // counter to the number of requests it sends.
                showLoading(getString(R.string.correcting_stock));
                if (!packItems.isEmpty()) {
                    // The counter is replaced, not added to. For example, 3 pack items give a
                    // count of 3, whatever a previous click left behind.
                    packPendingCount = new AtomicInteger(packItems.size());
                    String packTag = logTag + "packProduct";
                    // The tag is registered before any request goes out under it.
                    registerPendingTag(packTag);
                    for (SdkCaseProductItemForRetail packItem : packItems) {
                        CaseStockService.packProduct(
                                packItem.getCaseProductUid(),
                                packItem.getProductStock().abs(),
                                packTag
                        );
                    }
                }

                if (!unpackItems.isEmpty()) {
                    // Unpack requests are counted in pendingSearchCount, separately from the pack
                    // counter.
                    pendingSearchCount = new AtomicInteger(unpackItems.size());
                    String unpackTag = logTag + "unpackProduct";
                    registerPendingTag(unpackTag);
                    for (SdkCaseProductItemForRetail unpackItem : unpackItems) {
                        SdkCaseProductRequest req = new SdkCaseProductRequest();
                        // Each unpack request gets a fresh uid, so two requests for the same item
                        // stay distinct.
                        req.setUnPackUid(NumberUtil2.generateUid());
                        req.setCaseItemProductUid(unpackItem.getCaseItemProductUid());
                        // A minimum stock of zero is asked for the case item.
                        req.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
                        req.setOperateType("ADJUST_BEFORE_STOCKTAKING");
                        CaseStockService.unpackProduct(req, unpackTag);
                    }
                }
                break;
            case R.id.promotion_recommend_tv:// 推广
                EventRegistry.showPromotionRecommend(this);
                break;
            case R.id.coupon_ll: // 优惠券
                SellingManager sellingManager = RamStatic.currentSale;
                // An appointment blocks coupon changes. This is checked before the sale-mode
                // check.
                if (sellingManager.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }
                // Sale mode 2 refuses coupons when support mode is configured.
                if ((sellingManager.saleMode == 2) && ConfigUtil.isSupportMode()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }
                SaleLauncher.openCoupon((BaseActivity) requireActivity(), 0, null, "");
                break;
            case R.id.mode_no_barcode_ib: {
                String cs = ManagerApp.getInstance().getString(R.string.no_barcode_quick);
                PaymentCache.showTip(this, modeNoCodeIb, cs);
            }
            break;
            case R.id.search_ib:// 点击搜索
                String obj = keywordEt.getText().toString();
                // Blank input is not searched, but the keyboard is hidden either way.
                if (!StringUtils.isBlank(obj)) {
                    logging.AppLogger.getInstance().info(logTag + "search_ib:" + obj);
                    searchByInput(obj);
                }
                ClickGuard.hideKeyboard(keywordEt);
                break;
            case R.id.scan_mode_rl://切换扫描模式
                showScanModePopup(scan_mode_rl);
                break;

            case R.id.mode_no_code_ib: {
                String cs = ManagerApp.getInstance().getString(R.string.no_code_product);
                PaymentCache.showTip(this, modeNoCodeIb, cs);
            }
            break;
            case R.id.mode_tv: // 切换模式
                // In sale mode 8 the time filter is reset and funProducts and secondaryProducts
                // are emptied before the cart check below. So in that mode only
                // sellingData.products can block the switch.
                if (RamStatic.currentSale.saleMode == 8) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                    RamStatic.currentSale.funProducts.clear();
                    RamStatic.secondaryProducts.clear();
                }

                // Any item in the cart blocks the mode switch. The exception is sale mode 3
                // without autoRemoveZeroStock: there the products are cleared and the summary
                // refreshed instead, and the switch does not happen on this click.
                if (RamStatic.currentSale.sellingData.products.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {
                    SellingManager sellingManager2 = RamStatic.currentSale;
                    if (sellingManager2.saleMode == 3 && !sellingManager2.autoRemoveZeroStock) {
                        ((MainActivity) getActivity()).clearSellProducts();
                        updateSummary();
                        return;
                    }
                    showWarning(R.string.finish_progress_first);
                    return;
                }

                // After switchMode(1), the screen is left only if currentMode still differs from
                // 1.
                switchMode(1);
                if (currentMode != 1) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.label_print_ll:// 标签打印
                // Label printing needs selected products and a ready label printer. The chosen
                // count comes back under request code 4399.
                if (RamStatic.currentSale.funProducts.size() <= 0) {
                    showWarning(R.string.label_print_selected_product);
                    return;
                }
                if (!AppGlobals.printFormatHelper.isPrinterReady(LabelPrinter.class, 0L)) {
                    showWarning(R.string.set_label_printer_first);
                    return;
                }
                //进行打印界面的打开和显示的操作
                startActivityForResult(
                        new Intent(getActivity(), PopupLabelPrintNumActivity.class),
                        4399
                );
                break;
            case R.id.setting_tv: // 设置
                SellingManager sellingManager1 = RamStatic.currentSale;
                int mode = sellingManager1.saleMode;
                // Sale modes 1, 2 and 6 open the same header settings. Mode 9 opens flow-in
                // settings. Mode 3 opens check settings only when funProducts is empty. Any other
                // mode does nothing.
                if (mode == 1 || mode == 2) {
                    SettingFragment fragment = new SalesModelHeaderFragment();
                    fragment.setCallback(new SettingFragment.SettingCallback() {
                        @Override
                        public void onSettingSaved() {
                            // The save callback can run after the fragment has left its activity,
                            // and requireActivity would throw then. So the list is rebuilt only
                            // while an activity is attached.
                            if (getActivity() != null) {
                                // The adapter is rebuilt over the current sellingData.products, so
                                // the list reflects the saved settings.
                                productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(),
                                        RamStatic.currentSale.sellingData.products);
                                setSaleListAdapter(productAdapter);
                                refreshInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).addFragment(fragment);
                } else if (mode != 3) {
                    if (mode == 6) {
                        SettingFragment fragment2 = new SalesModelHeaderFragment();
                        fragment2.setCallback(new SettingFragment.SettingCallback() {
                            @Override
                            public void onSettingSaved() {
                                if (getActivity() != null) {
                                    productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(),
                                            RamStatic.currentSale.sellingData.products);
                                    setSaleListAdapter(productAdapter);
                                    refreshInfoViews();
                                }
                            }
                        });
                        ((BaseActivity) getActivity()).addFragment(fragment2);
                    } else if (mode == 9) {
                        SettingFragment fragment = new FlowInSettingFragment();
                        fragment.setCallback(new SettingFragment.SettingCallback() {
                            @Override
                            public void onSettingSaved() {
                                updateFlowInVisibility();
                                flowInAdapter = new ProductFlowAdapter(getActivity(), RamStatic.currentSale.funProducts);
                                setSaleListAdapter(flowInAdapter);
                            }
                        });
                        ((BaseActivity) getActivity()).addFragment(fragment);
                    }
                } else if (CollectionUtil.isNotEmpty(sellingManager1.funProducts)) {
                    showWarning(R.string.finish_progress_first);
                } else {
                    CheckModelSettingFragment fragment3 = new CheckModelSettingFragment();
                    ((BaseActivity) getActivity()).addFragment(fragment3);
                }
                break;
            case R.id.time_filter_ll:
                // The time filter result comes back under request code 1130.
                startActivityForResult(new Intent(getActivity(), PopupLabelPrintAccordingTimeActivity.class), 1130);
                break;
            case R.id.scan_mode_ib:
                openQrCodeScan();
                break;
            case R.id.clear_btn: // 清空
                if (RamStatic.currentSale.sellingData.products.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {
                    BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.warning, R.string.clear_product_warning);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onPositiveClick(Intent intent) {
                            // In sale mode 1, clearing needs permission 1533391464052506157L.
                            // Without it an auth dialog is shown, and the cart is cleared only on
                            // successful auth. Cancelling leaves the cart as it is.
                            if (RamStatic.currentSale.saleMode == 1
                                    && !RamStatic.hasAuth(1533391464052506157L)) {
                                AuthDialogFragment authDialogFragment
                                        = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier cashier) {
                                        // The cart is cleared first, then the customer, and only
                                        // then is the reset helper told the sale was cleared.
                                        CartOperations.clearCart(); // 清空购物车
                                        clearCustomer(logTag + " clear_btn doPositiveClick 1");
                                        SaleResetHelper.onSaleCleared((MainActivity) requireActivity());
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                authDialogFragment.show(MainSearchFragment.this);
                            } else {
                                CartOperations.clearCart(); // 清空购物车
                                clearCustomer(logTag + " clear_btn doPositiveClick 2");
                                SaleResetHelper.onSaleCleared((MainActivity) requireActivity());
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    dialog.show(this);
                    // Reading stops as soon as the confirm dialog is shown, whether or not the
                    // user goes on to confirm.
                    stopRfidRead(false);
                }
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                break;
            case R.id.net_state_ib:
                // 查看连接状态
                ConnectStateFragment fragment = ConnectStateFragment.newInstance();
                ((BaseActivity) getActivity()).addFragment(fragment);
                break;
            case R.id.exchange_btn:
                // 切换换货与退货
                RamStatic.currentSale.isRestoredRecord ^= true;
                if (RamStatic.currentSale.isRestoredRecord) {
                    modeTv.setText(R.string.title_product_exchange);
                    exchangeBtn.setBackgroundResource(R.drawable.green_clickable);
                    exchangeBtn.setText(R.string.add_exchange_product);
                } else {
                    modeTv.setText(R.string.title_product_refund);
                    exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
                    exchangeBtn.setText(R.string.add_refund_product);
                }
                break;
            case R.id.hang_btn: // 挂单
                // With items in sellingData.products, the order is committed unless it is
                // refunding, recalculating or an appointment. If only funProducts are present,
                // nothing happens.
                if (RamStatic.currentSale.sellingData.products.size() > 0
                        || RamStatic.currentSale.funProducts.size() > 0) {

                    if (RamStatic.currentSale.sellingData.products.size() > 0) {
                        if (RamStatic.currentSale.isRefunding) {
                            showWarning(R.string.hang_repeat_warn);
                            return;
                        }

                        // While a delayed recalculation is pending, the tap is ignored silently.
                        if (SellingManager.delayRecalculating) {
                            return;
                        }

                        if (RamStatic.currentSale.hasAppointment) {
                            showWarning(R.string.bill_can_not_hold);
                            return;
                        }

                        ((MainActivity) getActivity()).commitCartOrder();
                    }
                    return;
                }
                // With an empty cart, only sale mode 1 goes on to open the hang list.
                if (RamStatic.currentSale.saleMode != 1) {
                    return;
                }
                if (SellingManager.delayRecalculating) {
                    return;
                }

                if (RamStatic.currentSale.hasAppointment) {
                    showWarning(R.string.bill_can_not_hold);
                    return;
                }

                int hangMode = AppConfig.hangMode;
                // hangMode 0 or 1 opens the hang table and 3 closes the hang dialog; any other
                // value does nothing.
                if (hangMode == 0 || hangMode == 1) {
                    ((MainActivity) getActivity()).openHangTable();
                    return;
                } else {
                    if (hangMode == 3) {
                        ((MainActivity) getActivity()).closeHangDialog();
                        return;
                    }
                    return;
                }
            case R.id.customer_rl: {
                SellingManager sm = RamStatic.currentSale;
                if (sm.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }
                // With a customer attached the details open; otherwise customer selection opens.
                if (sm.sellingData.customer != null) {
                    //进行会员详情的打开操作
                    SaleLauncher.openCustomerDetail((BaseActivity) getActivity(), RamStatic.currentSale.sellingData.customer);
                } else {
                    //打开会员选择
                    SaleLauncher.openCustomerSelect((BaseActivity) getActivity());
                }
            }
            break;
            case R.id.ivRfidRead:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // && binds tighter than ||, so reading stops when the reader exists and is
                // running, or whenever the icon is fully opaque (alpha 1.0 or more). Only when
                // neither holds does it retry reading.
                if (RamStatic.rfidReader != null && RamStatic.rfidReader.isRunning()
                        || ivRfidRead.getAlpha() >= 1.0f) {
                    stopRfidRead(false);
                } else {
                    retryRfidRead();
                }
                break;
        }
    }
}
