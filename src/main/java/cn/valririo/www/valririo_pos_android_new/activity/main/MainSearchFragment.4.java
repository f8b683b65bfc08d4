package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickCashSearchFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.PayDialogs;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.AppFragmentPageAdapter;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.grantland.widget.AutofitTextView;

import app.api.FlowRequestApi;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;

import app.resource.ResourceHelper;
import app.helper.SaleHelper;

import app.kitchen.AppSettings;
import app.kitchen.CartOperations;
import app.kitchen.HangReceiptManager;

import app.log.AppLog;

import app.quick.QuickProductListener;
import app.quick.QuickProductView;

import app.recommend.RecommendManager;

import app.rfid.RfidTagCache;

import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import app.sale2.SearchProductAdapter;
import app.sale2.SearchSaleProductAdapter;

import app.discount.SellingData;
import app.discount.SellingManager;

/**
 * Main screen search panel: keyword input, sale list, customer info and the checkout bar. Its
 * behaviour branches on the numeric mode of RamStatic.currentSale.
 */
public class MainSearchFragment extends BaseFragment {

    @BindView(R.id.keyword_ll)
    LinearLayout keyword_ll;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(R.id.print_label_iv)
    ImageView print_label_iv;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.coupon_iv)
    ImageView couponIv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.label_print_tv)
    AutofitTextView labelPrintTv;
    @BindView(R.id.cart_rl)
    LinearLayout cartRl;
    @BindView(R.id.hang_btn)
    Button hangBtn;
    @BindView(R.id.hang_dv)
    View hangDv;
    @BindView(R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(R.id.promotion_recommend_tv)
    public TextView promotionRecommendTv;
    // 快捷商品选择相关view变量
    @BindView(R.id.quick_cash_fl)
    FrameLayout quick_cash_fl;
    @BindView(R.id.quick_cash_dv)
    View quick_cash_dv;

    // 商品搜索适配器
    private FooterAdapter resultAdapter;
    // 商品清单适配器
    private SearchProductAdapter productListAdapter;
    // 商品流水适配器
    private ProductFlowAdapter flowInAdapter;
    private SearchSaleProductAdapter listAdapter;
    // 条码打印适配器
    private LabelPrintAdapter labelPrintAdapter;
    private BaseAdapter listAdapter2;

    private List<SdkProduct> sdkProducts;
    private SimpleWarningDialogFragment warningDialog;
    private QuickProductView productPicker;

    private PayDialogs quickProductHelper;

    private List<PassProduct> passProducts;

    private int pageSize = 1;
    private int currentMode = 1;
    private boolean customerLoginPending;
    private boolean searchFlag;
    // 侧边会员登录
    private SideCustomerLoginFragment customerLoginFragment;
    // 会员完整信息
    private SideCustomerFullInfoFragment sideCustomerFragment;
    private List<Fragment> fragmentList;

    public boolean isWideScreen = false;

    /**
     * Loaded at field initialisation from the application context.
     */
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    BarMenuAdapter barMenuAdapter;

    private String lastKeyword = "";

    /**
     * 显示会员信息
     *
     * @param sdkCustomer 对应的会员
     */
    public void showCustomerInfo2(SdkCustomer sdkCustomer) {
        loginTv.setVisibility(View.GONE);
        customerNameTv.setText(ResourceHelper.getString(R.string.name) + ": " + sdkCustomer.getName());
        customerBalanceTv.setText(ResourceHelper.getString(R.string.main_customer_balance, CurrencyConfig.symbol + NumberUtil2.format(sdkCustomer.getMoney())));
        customerPointTv.setText(ResourceHelper.getString(R.string.main_customer_point, NumberUtil2.format(sdkCustomer.getPoint())));
        customerUsePointTv.setText("使用积分: 0");
    }

    /**
     * Swaps the adapter shown by the sale list; listAdapter2 always holds the one currently
     * attached.
     */
    public void setSaleListAdapter(BaseAdapter adapter) {
        if (listAdapter2 != null) {
            listAdapter2 = null;
        }
        saleLs.setAdapter(adapter);

        listAdapter2 = adapter;
    }

    public void refreshByType(int mode) {
        requestKeywordFocus();

        clearBtn.setText(R.string.clear);
        hangDv.setVisibility(View.GONE);
        hangBtn.setVisibility(View.GONE);
        // Clear and the checkout area are enabled only while the cart holds products.
        if (RamStatic.currentSale.saleProducts.size() > 0) {
            clearHangLl.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            checkoutLl.setEnabled(true);
        } else {
            clearHangLl.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
            checkoutLl.setEnabled(false);
        }

        // Each mode has its own adapter: 3 uses productListAdapter, 4, 5 and 7 share listAdapter,
        // 9 uses flowInAdapter and 8 uses labelPrintAdapter.
        if (mode == 3) {
            productListAdapter.notifyDataSetChanged();
            updateSummary();
        } else if (mode == 7) {
            listAdapter.notifyDataSetChanged();

            amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.saleProducts.size(), "" + RamStatic.currentSale.getTotalAmount()));
        } else if (mode == 5 || mode == 4 || mode == 9) {
            if (mode == 9) {
                flowInAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
            amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.saleProducts.size(), "" + RamStatic.currentSale.getTotalAmount()));
            updateAmountTotals();
        } else if (mode == 8) {
            clearBtn.setVisibility(View.GONE);
            labelPrintAdapter.notifyDataSetChanged();

        }

        // Scrolls to the last row so the newest item is visible.
        saleLs.setSelection(saleLs.getCount() - 1);

        ((MainActivity) getActivity()).handleNextBarcode();
    }

    private int lastMode = -1;

    /**
     * Menu items 1 and 202 and the coupon row are shown only on entering mode 0 or 1 from another
     * mode, and hidden only when the previous mode was neither 3 nor 4. Because lastMode starts at
     * -1, the first call always applies one of the two branches.
     */
    public void reloadCategoryProduct(int mode) {
        AppLog.i("reloadCategoryProduct currentFragment = " + currentFragment);

        // Checkout stays disabled after a mode reload until a later refresh finds products.
        checkoutLl.setEnabled(false);

        // mode 当前模式，lastMode 上个模式
        if (mode == 0 || mode == 1) {

            if (lastMode != 0 && lastMode != 1) {
                barMenuAdapter.showMenuItem(1);
                if (!AppConfig.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                barMenuAdapter.showMenuItem(202);
            }

            if (mode == 0) {
                checkoutActionTv.setText(R.string.pay);
            } else {
                checkoutActionTv.setText(R.string.checkout);
            }

        } else {

            if (lastMode != 4 && lastMode != 3) {
                barMenuAdapter.hideMenuItem(1);
                if (!AppConfig.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.GONE);
                }
                barMenuAdapter.hideMenuItem(202);
                checkoutActionTv.setText(R.string.checkout);
            }
        }

        // Recorded after the toggles so that the next call compares against this mode, not the one
        // before it.
        lastMode = mode;


        // 关闭快捷商品结算
        hideQuickCashPanel();
        // 切换会员信息模式
        updateSideCustomerLayout();
    }

    public void clearKeywordFocus() {
        disableSoftInput();
        keywordEt.clearFocus();
    }

    public void clearCustomer(String tag) {
        customerNameTv.setText("");
        customerBalanceTv.setText("");
        customerPointTv.setText("");
        customerUsePointTv.setText("");

        couponTv.setText("");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);

        loginTv.setVisibility(View.VISIBLE);
        // The side customer pager is brought back only when the side layout, the feature setting
        // and the sale flag all allow it and it is currently hidden.
        if (AppConfig.sideCustomerLayout && ConfigUtil.isSideCustomerEnabled() && RamStatic.currentSale.showSideCustomer && customerSideVp.getVisibility() == View.GONE) {
            customerSideVp.setVisibility(View.VISIBLE);
        }

        promotionRecommendTv.setVisibility(View.INVISIBLE);

        RamStatic.currentSale.clearSale(true, tag);
        RecommendManager.refresh(null, RamStatic.currentSale.sellingData.recommendData, barcodeListener);

        // The mode is read after clearSale, so the checks below use the mode left by clearing, not
        // the one before it.
        int mode = RamStatic.currentSale.mode;

        if (SellingManager.isFastSaleMode()) {
            showSellingData();

            // In fast sale mode, modes 6 and 13 do not outlive a cleared sale and fall back to
            // mode 1.
            if (mode == 6 || mode == 13) {
                switchMode(1);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearHangLl.setVisibility(View.GONE);

            if (mode == 3) {
                productListAdapter.notifyDataSetChanged();
                updateSummary();

            } else if (mode == 7) {
                listAdapter.notifyDataSetChanged();

                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            } else if (mode == 5 || mode == 4) {
                listAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateAmountTotals();
            } else if (mode == 9) {
                flowInAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateAmountTotals();

                print_label_iv.setActivated(false);
                labelPrintTv.setText(R.string.label_print_name);
            }
        }

        if (clearBtn.getVisibility() == View.VISIBLE) {
            clearBtn.setVisibility(View.GONE);
        }

        if (customerSideVp.getVisibility() == View.VISIBLE) {
            goSideBack();
        }

        // Clearing a customer also drops cached RFID tags and stops reading, so tags from the old
        // sale are not added to the next one.
        RfidTagCache.getTags().clear();

        stopRfidRead(true);

        updateDiscountEnabled();
    }

    /**
     * 初始化快捷商品View操作商品一些回调
     */
    void initQuickProductView() {
        QuickProductListener listener = new QuickProductListener() {
            @Override
            public void onProductsSelected(List<? extends SdkProduct> selectedProducts) {
                // Selections repeated in quick succession are dropped, keyed per this listener.
                if (ClickUtil.isFastClick("quickProductInterface")) {
                    return;
                }

                if (AppSettings.useNewQuickProduct()) {
                    BaseFragment fragment = QuickCashSearchFragmentNew.Companion.newInstance();

                    ((MainActivity) getActivity()).addFragment(fragment);
                    fragment.setResultCallback((resultCode, data) -> {

                        onQuickResult(resultCode, data);
                    });
                } else {
                    SaleHelper.addQuickProducts(MainSearchFragment.this, selectedProducts);
                }
            }

            @Override
            public void onProductClick(SdkProduct product) {
                // A product clicked in the picker is added with its minimum sale quantity.
                Product p = new Product(product, product.getSellMiniQty());
                ((MainActivity) getActivity()).prepareAddProduct(p, false);
            }

            private void onQuickResult(int resultCode, Intent data) {
                productPicker.refresh();
            }

            @Override
            public int getViewType() {
                return 2;
            }

            @Override
            public int getBackgroundColor() {
                return ResourceHelper.getColor(R.color.transparent);
            }

            @Override
            public void close() {
                hideQuickCashPanel();
            }
        };

        // Only one picker lives in the frame; it is emptied first. Both pickers share the same
        // listener, and -1, -1 is MATCH_PARENT for width and height.
        if (AppSettings.useNewQuickProduct()) {
            productPicker = new QuickProductView(getActivity());

            productPicker.setQuickProductInterface(listener);
            quick_cash_fl.removeAllViews();
            quick_cash_fl.addView(productPicker, -1, -1);
            productPicker.init();
        } else {
            quickProductHelper = new PayDialogs(getActivity());

            quickProductHelper.setQuickProductInterface(listener);
            quick_cash_fl.removeAllViews();
            quick_cash_fl.addView(quickProductHelper, -1, -1);
            quickProductHelper.init();
        }
    }

    private long lastClickTime = -1L;

    private AtomicInteger pendingSearchCount = new AtomicInteger(0);

    private StringBuilder keywordBuilder = new StringBuilder(32);

    /**
     * Both the typed key buffer and the field are cleared, so buffered keys do not reappear.
     */
    public void clearKeyword() {
        if (keywordBuilder.length() > 0) {
            keywordBuilder.delete(0, keywordBuilder.length());
        }

        keywordEt.setText("");
    }

    private int counter;

    public void showMarkNoRepeatDialog(String markNo, String sameTableNo) {
        // The repeat dialog is shown only for mark number print modes 0 and 1.
        if (AppConfig.markNoPrintMode == 0 || AppConfig.markNoPrintMode == 1) {
            BaseDialogFragment markNoSameDialogFragment = MarkNoSameDialogFragment.newInstance(getString(R.string.markno_repeat, markNo));
            markNoSameDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    SellingData sellingData = RamStatic.currentSale.sellingData;
                    // The sale takes the other table's number.
                    sellingData.markNo = sameTableNo;
                    if (sellingData.guider != null) {
                        for (Product product : sellingData.products) {
                            List<SdkGuider> guiders = product.getSdkGuiders();
                            if (guiders == null) {
                                guiders = new ArrayList<>();
                            }
                            guiders.add(RamStatic.currentSale.sellingData.guider);
                        }
                        RamStatic.currentSale.sellingData.guider = null;
                    }

                    // Mode 0 saves the current sale as a hang receipt and starts an empty sale;
                    // mode 1 hangs the current sale in one step.
                    if (AppConfig.markNoPrintMode == 0) {
                        SellingManager sellingManager = RamStatic.currentSale;
                        HangReceiptManager.saveHang(sellingManager.hangReceipt, sellingManager.sellingData, true);
                        CartOperations.clear(RamStatic.currentSale.hangReceipt);
                        clearCustomer(tagPrefix + " showSameTableNo");
                    } else {
                        HangReceiptManager.hangCurrent();
                    }
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onConfirm() {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    onBackPressed3();
                    // Set before commitCartOrder so the commit can read the same table number.
                    MainActivity.sameTableNo = sameTableNo;
                    ((MainActivity) getActivity()).commitCartOrder();
                }
            });
            markNoSameDialogFragment.show(MainSearchFragment.this);
        }
    }

    /**
     * 隐藏快捷商品
     */
    void hideQuickCashPanel() {
        // The divider's visibility serves as the "panel open" flag, so repeated calls do nothing.
        // Closing restores the keyword and cart widths that were narrowed to make room for the
        // panel.
        if (quick_cash_dv.getVisibility() == View.VISIBLE) {
            quick_cash_dv.setVisibility(View.GONE);
            quick_cash_fl.setVisibility(View.GONE);
            quick_cash_fl.removeAllViews();

            // The keyword width is restored only when screenScale is not -1.0F.
            if (ManagerApp.screenScale != -1.0F) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) keyword_ll.getLayoutParams();
                llp.width = getDimen(R.dimen.main_search_keyword_ll_width);
                keyword_ll.setLayoutParams(llp);
            }

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cartRl.getLayoutParams();
            llp.width = getDimen(R.dimen.main_search_cart_ll_width);
            cartRl.setLayoutParams(llp);
        }
    }

    /**
     * 根据屏幕尺寸切换侧边会员布局
     */
    public void updateSideCustomerLayout() {
        // The side layout flag is recomputed from the current screen size on every call, so
        // rotation or resizing can switch layouts.
        Point p = ClickUtil.getScreenSize(getActivity());
        AppConfig.sideCustomerLayout = AppConfig.isSideCustomerLayout(p);

        if (AppConfig.sideCustomerLayout) {
            isWideScreen = false;

            // Already in side layout, so the pager, adapter and fragments are not rebuilt.
            if (customerSideVp.getVisibility() == View.VISIBLE) {
                return;
            }

            customerCouponLl.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = checkoutLl.getLayoutParams();
            lp.width = getDimen(R.dimen.search_mode_checkout_width_mini);
            checkoutLl.setLayoutParams(lp);

            // The two side fragments are created once and reused each time the side layout is
            // entered again.
            if (customerLoginFragment == null) {
                customerLoginFragment = SideCustomerLoginFragment.newInstance();
            }

            if (sideCustomerFragment == null) {
                sideCustomerFragment = SideCustomerFullInfoFragment.newInstance();
                sideCustomerFragment.setBottomHeight(getDimen(R.dimen.main_search_bottom_ll_height));
            }
            fragmentList = new ArrayList<>(2);
            fragmentList.add(customerLoginFragment);
            fragmentList.add(sideCustomerFragment);
            customerSideVp.setAdapter(new AppFragmentPageAdapter(getChildFragmentManager(), fragmentList));
            customerSideVp.setScrollable(false);
            customerSideVp.setVisibility(View.VISIBLE);
        } else {
            if (customerLoginFragment != null) {
                customerLoginFragment.reset();
            }

            // Wide means an aspect ratio above 1.59: 1920x1080 gives 1.78 (wide), 1280x800 gives
            // 1.60 (wide), 1024x768 gives 1.33 (not wide).
            isWideScreen = p.x * 1.0f / p.y > 1.59f;

            if (customerSideVp.getVisibility() == View.GONE) {
                return;
            }

            // The adapter is detached before its backing list is cleared and dropped.
            customerSideVp.setAdapter(null);
            fragmentList.clear();
            fragmentList = null;
            customerSideVp.setVisibility(View.GONE);

            customerCouponLl.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = checkoutLl.getLayoutParams();
            lp.width = getDimen(R.dimen.search_mode_checkout_width);
            checkoutLl.setLayoutParams(lp);
        }
    }

    public void refreshBarMenu() {
        if (AppConfig.couponMenuEnabled && RamStatic.currentSale.mode == 1) {
            barMenuAdapter.showMenuItem(13);
        } else {
            barMenuAdapter.hideMenuItem(13);
        }
    }

    /**
     * 查询会员关键字
     */
    public int querySideCustomerKey(char key) {
        // Keys reach the login page only while the pager is shown and on page 0; a result of 0
        // means the key was not consumed here.
        if (customerSideVp.getVisibility() == View.VISIBLE && customerSideVp.getCurrentItem() == 0) {
            return customerLoginFragment.inputKey(key);
        }

        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12350) {
            // 9870 asks the user to pick a flow request mode; 9871 brings pending flow products
            // into the sale under mode 5.
            if (resultCode == 9870) {
                BaseDialogFragment selectFlowRequestModeDialog = new PopFlowRequestModeSelectDialog();
                selectFlowRequestModeDialog.show(this);
                selectFlowRequestModeDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        showLoading();
                        String tag = tagPrefix + "template-flow-request-oauth-token";
                        FlowRequestApi.requestOAuthToken(tag);
                        // The tag is registered so the token response is delivered back to this
                        // fragment.
                        addRequestTag(tag);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                        switchMode(5);
                    }
                });
            } else if (resultCode == 9871) {
                switchMode(5);
                // Flow products are appended to the sale before the flow list is cleared; in the
                // reverse order they would be lost. switchMode(5) runs first so that
                // refreshByType(5) refreshes the mode 5 adapter.
                RamStatic.currentSale.saleProducts.addAll(RamStatic.currentSale.sellingData.flowProducts);
                RamStatic.currentSale.sellingData.flowProducts.clear();
                refreshByType(5);

                amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.saleProducts.size(), "" + RamStatic.currentSale.getTotalAmount()));
                if (RamStatic.currentSale.saleProducts.size() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        if (requestCode == 12358) {
            // A cancelled result reopens the scanner.
            if (resultCode == Activity.RESULT_CANCELED) {
                openQrCodeScan();
            }

            return;
        }

        if (requestCode == 12355) {
            // Only a successful payment clears the customer and the sale.
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.customer_pay_success);
                clearCustomer(tagPrefix + " HysPayQrcodeActivity.REQUEST");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(R.string.pay_fail);
            }

            return;
        }

        if (requestCode == 1130) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.i("searchFragment....PopupLabelPrintAccordingTimeActivity");
                String datetime = data.getStringExtra("date");
                String unSelect = getString(R.string.label_print_choose_time);

                // The date is compared with the "choose time" label ignoring case; equal means no
                // time was chosen.
                if (unSelect.equalsIgnoreCase(datetime)) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                } else {
                    timeFilterGbLl.setActivated(true);
                    timeFilterUnselectTv.setVisibility(View.GONE);
                    timeFilterSelectedTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setText(datetime + "\n" + getString(R.string.label_print_add_print_list));

                    // The label print list is rebuilt over the current sale products.
                    labelPrintAdapter = new LabelPrintAdapter(getActivity(), RamStatic.currentSale.saleProducts);
                    setSaleListAdapter(labelPrintAdapter);
                }
            }

            return;
        }

        if (requestCode == 4399) {
            if (resultCode == Activity.RESULT_OK) {
                // num is -1 when the extra is missing, and the general flow-in label is shown
                // instead of a count.
                int num = data.getIntExtra("num", -1);
                print_label_iv.setActivated(true);

                if (num != -1) {
                    labelPrintTv.setText(getString(R.string.label_print_num_show, num));
                } else {
                    labelPrintTv.setText(getString(R.string.label_print_flow_in_num));
                }
            }

            return;
        }

        if (requestCode == 6669) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedIdentifiers = data.getExtras().getStringArrayList("selectedIds");
                quickProductHelper.setSelectedIds(selectedIdentifiers);
            }
        }
    }
}
