package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;

import butterknife.BindView;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.stock.CaseProductChecker;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import app.sale2.LabelPrintAdapter;
import app.sale2.SearchProductAdapter;
import helper.WeighingHelper;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.kitchen.AppSettings;
import app.kitchen.CartOperations;
import app.resource.ResourceHelper;
import app.discount.SellingManager;
import app.config2.SessionState;

public class MainSearchFragment extends BaseFragment {

    @BindView(ViewIds.barcode_tv)
    TextView barcodeTv;

    @BindView(ViewIds.keyword_et)
    EditText keywordEt;
    @BindView(ViewIds.info_1_tv)
    TextView info1Tv;
    @BindView(ViewIds.info_2_tv)
    TextView info2Tv;
    @BindView(ViewIds.info_3_tv)
    TextView info3Tv;
    @BindView(ViewIds.info_4_tv)
    TextView info4Tv;
    @BindView(ViewIds.info_5_tv)
    TextView info5Tv;
    @BindView(ViewIds.info_6_tv)
    TextView info6Tv;
    @BindView(ViewIds.info_7_tv)
    TextView info7Tv;
    @BindView(ViewIds.info_8_tv)
    TextView info8Tv;
    @BindView(ViewIds.info_9_tv)
    TextView info9Tv;
    @BindView(ViewIds.info_10_tv)
    TextView info10Tv;
    @BindView(ViewIds.info_11_tv)
    TextView info11Tv;
    @BindView(ViewIds.sale_ls)
    ListView saleLs;

    @BindView(ViewIds.customer_name_tv)
    TextView customerNameTv;
    @BindView(ViewIds.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(ViewIds.customer_point_tv)
    TextView customerPointTv;
    @BindView(ViewIds.customer_use_point_tv)
    TextView customerUsePointTv;

    @BindView(ViewIds.coupon_tv)
    TextView couponTv;

    @BindView(ViewIds.flow_in_ctg_tv)
    TextView flow_in_ctg_tv;

    @BindView(ViewIds.flow_in_gift_qty_tv)
    TextView flow_in_gift_qty_tv;

    @BindView(ViewIds.flow_in_goods_number_tv)
    TextView flow_in_goods_number_tv;

    @BindView(ViewIds.flow_in_mfd_tv)
    TextView flow_in_mfd_tv;

    @BindView(ViewIds.flow_in_expired_tv)
    TextView flow_in_expired_tv;

    @BindView(ViewIds.flow_in_shelf_life_tv)
    TextView flow_in_shelf_life_tv;

    @BindView(ViewIds.flow_in_subtotal_tv)
    TextView flow_in_subtotal_tv;

    @BindView(ViewIds.flow_in_last_price_tv)
    TextView flow_in_last_price_tv;

    private PopupWindow popupWindow;
    /**
     * -1 means no row was selected yet.
     */
    private int lastSelectedPosition = -1;
    private StringBuilder scanBuffer = new StringBuilder(32);
    @BindView(ViewIds.coupon_iv)
    ImageView couponIv;
    @BindView(ViewIds.scan_mode_iv)
    ImageView scan_mode_iv;

    private boolean hasPendingSearch;
    private int pageSize = 1;
    private int scanCount = 0;
    private int defaultSelectionTop;
    @BindView(ViewIds.tv_zone)
    TextView tvZone;

    private boolean hasLoaded = false;

    @BindView(ViewIds.scan_mode_tv)
    TextView scan_mode_tv;

    @BindView(ViewIds.setting_tv)
    TextView setting_tv;

    private SearchProductAdapter cacheHelper;
    private LabelPrintAdapter labelPrintAdapter;
    private void showScanModePopup(View anchor) {
        if (anchor == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.pop_scan_mode, null);


        LinearLayout autoAddLl = (LinearLayout) view.findViewById(ViewIds.auto_add_ll);
        LinearLayout manualInputLl = (LinearLayout) view.findViewById(ViewIds.manual_ll);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ViewIds.auto_add_ll) {
                    // Mode 3 has its own scan mode setting. Both the saved setting and the
                    // in-memory value are written so they stay in step.
                    if (RamStatic.currentSale.saleMode == 3) {
                        AppSettings.saveSpecialScanMode(1);
                        AppConfig.specialScanMode = 1;
                    } else {
                        AppSettings.saveScanMode(1);
                        AppConfig.scanMode = 1;
                    }
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else if (id == ViewIds.manual_ll) {
                    if (RamStatic.currentSale.saleMode == 3) {
                        AppSettings.saveSpecialScanMode(0);
                        AppConfig.specialScanMode = 0;
                    } else {
                        AppSettings.saveScanMode(0);
                        AppConfig.scanMode = 0;
                    }
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        };

        autoAddLl.setOnClickListener(clickListener);
        manualInputLl.setOnClickListener(clickListener);

        // The highlighted row follows the same per-mode setting that a click writes.
        if (RamStatic.currentSale.saleMode == 3) {
            if (AppConfig.specialScanMode == 1) {
                autoAddLl.setActivated(true);
                manualInputLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualInputLl.setActivated(true);
            }
        } else {
            if (AppConfig.scanMode == 1) {
                autoAddLl.setActivated(true);
                manualInputLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualInputLl.setActivated(true);
            }
        }


        // A new popup replaces the field on every call. The click listener dismisses whichever one
        // is stored when it runs.
        popupWindow = new CustomPopupWindow(view,
                getDimen(R.dimen.pop_scan_mode_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The transparent background, together with outside touch, lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(anchor, 0, 0);
    }





    private void refreshSaleAdapter() {

    hideLoading();
        showToast(R.string.get_stock_ok);
        // The stock time is taken once loading has finished.
        SessionState.stockTime = System.currentTimeMillis();

        switch (RamStatic.currentSale.saleMode) {
            case 3:{

                // Only modes 3 and 8 replace the list adapter. Every mode re-enables the keyword
                // box.
                cacheHelper =new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts) ;
                setSaleListAdapter(cacheHelper);

                // The category selection is reset unless the sale asks to keep it.
                if (!RamStatic.currentSale.keepCategory) {
                    ((MainActivity) getActivity()).selectCategory(-999L);
                }

            }
            break;
            case 8:{
                labelPrintAdapter = new LabelPrintAdapter(getActivity(),RamStatic.currentSale.funProducts);
                setSaleListAdapter(labelPrintAdapter);

            }
            break;
        }

        keywordEt.setEnabled(true);
    }
    private void clearCoupon() {
        RamStatic.currentSale.sellingData.couponCode = null;
        RamStatic.currentSale.sellingData.couponList = null;
        RamStatic.currentSale.sellingData.usedCoupons = null;
        // Resets the shown count to "0" and hides it along with the coupon data.
        couponTv.setText("0");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);
    }
    /**
     * Any state other than VISIBLE, INVISIBLE included, gives width 0, so the view takes no
     * horizontal space. Layout params are set again only when the width changes.
     */
    private void adjustWidthByVisibility(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) return;

        int target = v.getVisibility() == View.VISIBLE
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : 0;

        if (lp.width != target) {
            lp.width = target;
            v.setLayoutParams(lp);
        }
    }
    /**
     * Runs at most once per pending search: the flag is cleared before any early return, so an
     * empty or missing list still uses up the request. The focused position in the activity is
     * reset to -1 only while the fragment is attached, because requireActivity() throws otherwise.
     */
    private boolean applyPendingSelection() {
        if (!hasPendingSearch) {
            return false;
        }

        hasPendingSearch = false;
        if (isAdded() && requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).focusedPosition = -1;
        }
        if (saleLs == null || saleLs.getCount() <= 0) {
            return false;
        }
        // A saved position of -1 means none was found, so the last selected row is used instead.
        int pos = findSavedPosition();
        if (pos == -1) {
            pos = lastSelectedPosition;
        }
        // Clamps into the list's range. With 5 rows, a saved -1 becomes 0 and a stale 9 becomes 4,
        // so the initial -1 of lastSelectedPosition lands on the first row.
        pos = Math.max(0, Math.min(pos, saleLs.getCount() - 1));
        saleLs.setSelectionFromTop(pos, defaultSelectionTop);
        return true;
    }
    private boolean handleTraceCode(String code) {
        SdkProduct sdkProduct = ProductDao.getInstance().findByTraceCode(code);
        if (sdkProduct != null) {
            AppLogger.getInstance().log(logTag + "溯源码查询到 = " + sdkProduct.getName());
            // A trace code always adds a quantity of one, with the scanned code attached to the
            // line. An unknown code shows a toast and returns false.
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            List<String> traceCodeList = new ArrayList<>();
            traceCodeList.add(code);
            product.setTraceCodeList(traceCodeList);
            addProductToSale(product);
            return true;

        } else {
            showToast(R.string.scan_barcode_please);
            return false;
        }
    }
    private void showCustomerInfo(SdkCustomer customer) {
        customerNameTv.setText(ResourceHelper.getString(R.string.name) + ": " + customer.getName());
        // Balances longer than six characters, such as "12345.67", drop the label format so the
        // amount fits.
        if (NumberUtil2.format(customer.getMoney()).length() > 6) {
            customerBalanceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(customer.getMoney()));

        } else {
            customerBalanceTv.setText(ResourceHelper.getString(R.string.main_customer_balance, CurrencyConfig.symbol + NumberUtil2.format(customer.getMoney())));

        }
        customerPointTv.setText(ResourceHelper.getString(R.string.main_customer_point, NumberUtil2.format(customer.getPoint())));
        customerUsePointTv.setText("使用积分: 0");
        // A sale being restored only redraws its selling data and returns before the discount
        // logic. That keeps the stored discount.
        if (RamStatic.currentSale.restoring) {
            showSellingData();
            return;
        }

        RamStatic.currentSale.sellingData.customerDiscountEnabled = true;

        // The discount comes from the customer held in the selling data, not from the method
        // argument. A category with uid 0 counts as no category, and the customer's own discount
        // is used.
        if (RamStatic.currentSale.sellingData.customer != null) {
            SdkCustomerCategory category = RamStatic.currentSale.sellingData.customer.getSdkCustomerCategory();
            if (category == null || category.getUid() == 0) {
                RamStatic.currentSale.sellingData.customerDiscount = RamStatic.currentSale.sellingData.customer.getDiscount();
            } else {
                RamStatic.currentSale.sellingData.customerDiscount = category.getDiscount();
            }
        } else {
            RamStatic.currentSale.sellingData.customerDiscount = NumberUtil2.defaultDiscount;
        }

        ((MainActivity) getActivity()).refreshCustomerViews(false);

        // Both flags must be set before recalculate(), and views refresh after it, so the new
        // discount shows in the totals.
        RamStatic.currentSale.discountChanged = true;
        RamStatic.currentSale.customerChanged = true;
        RamStatic.currentSale.recalculate();
        RamStatic.currentSale.refreshViews();

    }

    private void showBarcodeInfoViews() {
        setting_tv.setVisibility(View.GONE);
        barcodeTv.setVisibility(View.VISIBLE);
        info1Tv.setVisibility(View.VISIBLE);
        info2Tv.setVisibility(View.VISIBLE);
        info3Tv.setVisibility(View.VISIBLE);

        info5Tv.setVisibility(View.VISIBLE);
        info4Tv.setVisibility(View.VISIBLE);
        info6Tv.setVisibility(View.GONE);
        info7Tv.setVisibility(View.GONE);
        info8Tv.setVisibility(View.GONE);
        info9Tv.setVisibility(View.GONE);
        info10Tv.setVisibility(View.GONE);
        info11Tv.setVisibility(View.GONE);

    }
    private void updateZoneLabel() {
        // The zone label changes only in modes 9 and 5. In other modes it keeps its current text.
        if (RamStatic.currentSale.saleMode == 9 ||
                RamStatic.currentSale.saleMode == 5) {
            if (RamStatic.hasAuth(1376879633495704861L)) {
                tvZone.setText(R.string.flow_in_amount);
                hasLoaded = true;
            } else {
                tvZone.setText(R.string.flow_sell_amount);
            }
        }
    }
    private void updateFlowInVisibility() {
        if (AppConfig.showFlowInGiftQty) {
            flow_in_gift_qty_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_gift_qty_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInGoodsNumber) {
            flow_in_goods_number_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_goods_number_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInSupplier) {
            flow_in_supplier_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_supplier_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInCategory) {
            flow_in_ctg_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_ctg_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInSubtotal) {
            flow_in_subtotal_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_subtotal_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInUnit) {
            flow_in_unit_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_unit_tv.setVisibility(View.GONE);
        }

        if (AppConfig.showFlowInMfd) {
            flow_in_mfd_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_mfd_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInExpired) {
            flow_in_expired_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_expired_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInShelfLife) {
            flow_in_shelf_life_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_shelf_life_tv.setVisibility(View.GONE);
        }
        if (AppConfig.showFlowInLastPrice) {
            flow_in_last_price_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_last_price_tv.setVisibility(View.GONE);
        }

    }
    private void showCustomerDetails(SdkCustomer customer) {
        if (customer != null) {
            AppLog.i("customer.EquivalentShoppingCardMone = " + customer.getEquivalentShoppingCardMoney());
            // Replaces a missing card amount with zero on the customer object itself. The log line
            // above still shows the raw value.
            if (customer.getEquivalentShoppingCardMoney() == null) {
                customer.setEquivalentShoppingCardMoney(BigDecimal.ZERO);
            }


            customerNameTv.setText(customer.getName());
            customerBalanceTv.setText(NumberUtil2.format(customer.getMoney()));
            customerPointTv.setText(NumberUtil2.format(customer.getPoint()));
            customerUsePointTv.setText("");
        } else {
            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
        }
    }
    private void addProductToSale(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        // Stop-selling blocks the product only when all three hold: sale mode is on, the check is
        // enabled, and the product's newly state is 3.
        if (!SellingManager.isSaleMode() || !AppConfig.checkStopSelling || sdkProduct.getNewlyState() != 3) {
            if (RamStatic.currentSale.isStockEnough(sdkProduct, sdkProduct.getSellMiniQty())) {
                ((MainActivity) getActivity()).addScanBeepKey(product);
                ((MainActivity) getActivity()).prepareAddProduct(product, true);
            } else {

                // A stock shortage is final only when negative stock is forbidden and this
                // product's stock is limited. Otherwise the item goes to weighing or to the case
                // checker.
                boolean checkStock = AppConfig.forbidNegativeStock
                        && ProductAttributeDao.getInstance().isStockLimited(sdkProduct.getUid());
                if (!checkStock) {
                    if (sdkProduct.isWeighting()) {
                        WeighingHelper weightingHelper = new WeighingHelper((BaseActivity) getActivity());
                        // Weighed items start from a quantity of one.
                        weightingHelper.weigh(new Product(sdkProduct, BigDecimal.ONE), -1, 0);
                    } else {
                        CaseProductChecker caseChecker = new CaseProductChecker((BaseActivity) getActivity(), new CaseProductChecker.OnCaseProductListener() {
                            @Override
                            public void onProductReady(Product ob) {
                                // The checker may call back after the fragment has left its
                                // activity, so the add is skipped then.
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).addScanBeepKey(ob);
                                    ((MainActivity) getActivity()).prepareAddProduct(ob, true);
                                }
                            }
                        });
                        if (!caseChecker.check(product, sdkProduct.getSellMiniQty())) {
                            showToast(R.string.stock_not_enough);
                        }
                    }
                } else {
                    showToast(R.string.stock_not_enough);
                }
            }
        } else {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
            SellingManager.notifyError();
        }
    }

    private void updateNoCodeMode(int saleMode) {
        // The no-code buttons are shown only in modes 1, 2 and 6.
        boolean noCode =  saleMode == 1 || saleMode == 2 || saleMode == 6;

        if (noCode) {
            modeNoCodeIb.setVisibility(View.VISIBLE);
            mode_no_barcode_line.setVisibility(View.VISIBLE);
            mode_no_barcode_ib.setVisibility(View.VISIBLE);
        } else {
            modeNoCodeIb.setVisibility(View.GONE);
            mode_no_barcode_line.setVisibility(View.GONE);
            mode_no_barcode_ib.setVisibility(View.GONE);
        }
    }
    private void updateAmountTotals() {
        BigDecimal totalQty;

        if (RamStatic.currentSale.funProducts.size() > 0) {
            totalQty = BigDecimal.ZERO;
            BigDecimal amountCount = BigDecimal.ZERO;
            for (Product product : RamStatic.currentSale.funProducts) {
                BigDecimal amount;
                // The quantity total always sums plain quantities, whatever price basis the amount
                // uses.
                totalQty = totalQty.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                if (RamStatic.currentSale.saleMode == 9) {
                    // hasLoaded is only ever set true, in updateZoneLabel and only for modes 9 and
                    // 5 with the permission. From then on these modes total at buy price.
                    if (hasLoaded) {
                        amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                    } else {
                        // Sell-price totals use the base unit quantity, while buy-price totals use
                        // the plain quantity. For example a sell price of 2.50 with a base unit
                        // quantity of 4 gives 10.00.
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.currentSale.saleMode == 5) {
                    if(hasLoaded){
                        if(RamStatic.flowPrices != null){
                            BigDecimal itemPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                            // Price from the unit price map, times exchange quantity, times
                            // quantity. For example 0.5 × 12.00 × 3 = 18.00.
                            amount = product.getExchangeQuantity().multiply(itemPrice).multiply(product.getQty());
                        }else{
                            amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                        }
                    }else {
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.currentSale.saleMode == 4) {
                    amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                } else {
                    amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                }

                amountCount = amountCount.add(amount);
            }

            updateSummary(totalQty, amountCount);
        } else {
            // An empty list reports zero for both quantity and amount.
            totalQty = BigDecimal.ZERO;
            updateSummary(totalQty, totalQty);
        }
    }
    private void refreshInfoViews() {
        // The settings entry appears only when there is an adapter to set headers on.
        if (productAdapter != null) {
            productAdapter.setHeaderVisibility(null, barcodeTv, info1Tv, info2Tv, info3Tv, info5Tv, info4Tv,
                    info6Tv, info7Tv, info8Tv, info9Tv, info10Tv, info11Tv, trace_code_tv);
            setting_tv.setVisibility(View.VISIBLE);
        }
    }
    private void setupMenuAdapter() {

        resultAdapter = new FooterAdapter();

        // The bar menu rows come first and the footer rows after them.
        ConcatAdapter listConcatAdapter = new ConcatAdapter(barMenuAdapter, resultAdapter);
        menu_rv.setAdapter(listConcatAdapter);

        updateDiscountEnabled();
    }
    /**
     * While the pay screen is on top, no warning is shown and any open one is dismissed.
     */
    private void showRfidEpcWarning(long epc) {
        if (isPayFragmentShown()) {
            AppLogger.getInstance().log(logTag, "skip rfid warn dialog, PayFragment on top");
            dismissRfidWarnDialog(logTag + " showErrorRfidEpcWarningDialog");
            return;
        }

        SdkProduct boundProduct = ProductDao.getInstance().findByEpc(epc);
        String warningMsg = getString(R.string.epc_binding_not_recognized_simple, String.valueOf(epc));
        if (boundProduct != null) {
            // A bound product gets the return wording only in mode 2 outside exchange mode. An
            // unbound code keeps the simple message with just the code.
            if (RamStatic.currentSale.saleMode == 2 && !RamStatic.currentSale.exchangeMode) {
                warningMsg = getString(R.string.epc_binding_not_recognized_return, boundProduct.getName(), boundProduct.getBarcode());
            } else {
                warningMsg = getString(R.string.epc_binding_not_recognized, boundProduct.getName(), boundProduct.getBarcode());
            }
        }
        SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.newInstance(warningMsg);
        // The dialog is kept so it can be dismissed from elsewhere. Every callback clears it
        // again.
        warningDialog = warningDialogFragment;
        warningDialogFragment.setShowCancel(false);
        warningDialogFragment.setConfirmVisible(true);
        warningDialogFragment.showOn(MainSearchFragment.this);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                // Checked again on confirm, because the pay screen may have opened while the
                // dialog was showing.
                if (isPayFragmentShown()) {
                    AppLogger.getInstance().log(logTag, "rfid warn dialog positive ignored, PayFragment on top");
                    dismissRfidWarnDialog(logTag + " rfid warn dialog positive");
                    return;
                }
                warningDialog = null;
                // Confirming resets the cart and then clears the customer.
                CartOperations.reset();
                clearCustomer(logTag + " rfid warn dialog");
            }

            @Override
            public void onCancel() {
                warningDialog = null;
            }

            @Override
            public void onDismiss() {
                warningDialog = null;
            }
        });
    }

}
