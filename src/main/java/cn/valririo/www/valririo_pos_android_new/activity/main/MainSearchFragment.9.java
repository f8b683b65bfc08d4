package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.history.discard.DiscardHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.SettingsUtil;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import session.SessionFlags;
import app.config2.SessionState;
import app.db.ProductDao;
import db.StockSyncManager;
import app.kitchen.AppSettings;
import app.rfid.sync.RfidQueryWorker;
import app.sale2.LabelPrintAdapter;
import app.sale2.ProductFlowAdapter;
import app.sale2.SearchProductAdapter;
import app.sale2.SearchSaleListAdapter;
import app.sale2.SearchSaleProductAdapter;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.resource.ResourceHelper;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

public class MainSearchFragment extends BaseFragment {
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.bottom_discount_dv)
    View bottomDiscountDv;
    @BindView(R.id.bottom_discount_ll)
    LinearLayout bottomDiscountLl;
    @BindView(R.id.cart_rl)
    LinearLayout cartRl;
    private int counter;
    @BindView(R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(R.id.correct_stock_btn)
    Button correctStockBtn;
    @BindView(R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(R.id.customer_dv)
    View customerDv;
    @BindView(R.id.discard_history_tv)
    TextView discard_history_tv;

    private SideCustomerLoginFragment customerLoginFragment;

    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.hang_btn)
    Button hangBtn;
    @BindView(R.id.hang_dv)
    View hangDv;

    @BindView(R.id.info_1_tv)
    TextView info1Tv;
    @BindView(R.id.info_2_tv)
    TextView info2Tv;
    @BindView(R.id.info_3_tv)
    TextView info3Tv;
    @BindView(R.id.info_4_tv)
    TextView info4Tv;
    @BindView(R.id.info_5_tv)
    TextView info5Tv;
    @BindView(R.id.info_6_tv)
    TextView info6Tv;
    @BindView(R.id.info_7_tv)
    TextView info7Tv;
    @BindView(R.id.info_qty_tv)
    TextView infoQtyTv;
    @BindView(R.id.label_print_ll)
    RelativeLayout labelPrintLl;
    @BindView(R.id.main_search_bottom_ll)
    LinearLayout mainSearchBottomLl;

    @BindView(R.id.mode_ll)
    LinearLayout modeLl;
    @BindView(R.id.mode_tv)
    TextView modeTv;
    @BindView(R.id.next_step_tv)
    TextView nextStepTv;
    @BindView(R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @BindView(R.id.scan_mode_rl)
    RelativeLayout scan_mode_rl;

    @BindView(R.id.flow_in_header_ll)
    LinearLayout flow_in_header_ll;
    @BindView(R.id.general_header_ll)
    LinearLayout general_header_ll;

    BarMenuAdapter barMenuAdapter;

    private int dataType;
    private BaseAdapter currentListAdapter;

    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;

    private boolean hasPendingSearch;
    private SearchSaleProductAdapter listAdapter;
    private ProductFlowAdapter flowInAdapter;
    private LabelPrintAdapter labelPrintAdapter;
    private RfidQueryWorker dialogHelper;


    public void switchMode(int mode) {
        AppLog.info("switchMode currentMode = " +  RamStatic.currentSale.saleMode);
        AppLog.info("switchMode mode = " + mode);

        // Switching to the current mode returns at once, so re-selecting a mode does not reset its
        // views, adapters or lists.
        if (RamStatic.currentSale.saleMode == mode) {
            return;
        }


        ((MainActivity) getActivity()).clearScannerBuffer();
        // A switch is refused while either the sale items or funProducts still hold entries. The
        // scanner buffer has already been cleared at this point, so buffered scans are dropped
        // even when the switch is refused.
        if ((RamStatic.currentSale.sellingData.saleItems.size() > 0 || RamStatic.currentSale.funProducts.size() > 0)) {
            showToast(R.string.finish_progress_first);
            return;
        }
        // A customer event is posted only when leaving mode 13 for a different mode.
        if (RamStatic.currentSale.saleMode == 13 && mode != 13) {
            ((MainActivity) getActivity()).postCustomerEvent();
        }
        // Any running query worker is stopped on every accepted switch. Only the refund branch
        // starts a new one, so leaving that mode always stops it.
        if (dialogHelper != null) {
            dialogHelper.setStopped(true);
        }


        // The cleanup steps from here to the reset read saleMode while it still holds the mode
        // being left. They must stay before any branch that assigns the new mode.
        if (RamStatic.currentSale.saleMode == 1 && titleRl.getVisibility() == View.VISIBLE) {
            titleRl.setVisibility(View.GONE);
            modeLl.setVisibility(View.VISIBLE);
        }

        if (RamStatic.currentSale.saleMode == 4 || RamStatic.currentSale.saleMode == 5) {
            RamStatic.productByUid = null;
        }
        // Leaving flow-in restores the general header and drops the flow-in records and summary.
        if (RamStatic.currentSale.saleMode == 9) {
            flow_in_header_ll.setVisibility(View.GONE);
            general_header_ll.setVisibility(View.VISIBLE);
            RamStatic.flowInRecords = null;
            RamStatic.flowInSummary = null;
        }

        // Leaving the stock check with manual zero handling brings back the bottom discount views
        // that the check hid.
        if (RamStatic.currentSale.saleMode == 3 && !RamStatic.currentSale.autoRemoveZeroStock) {
            bottomDiscountDv.setVisibility(View.VISIBLE);
            bottomDiscountLl.setVisibility(View.VISIBLE);
        }

        resetModeViews();

        if (mode == 3) {
            AppLog.info("MODE_CHECK");
            // lastClickTime holds the product count here and feeds the "0/total" label below. For
            // example, 120 products shows "0/120".
            lastClickTime = ProductDao.getInstance().countAll(false);

            if (RamStatic.currentSale.autoRemoveZeroStock) {
                modeTv.setText(R.string.menu_product_check_zero);
                cartRl.setVisibility(View.GONE);
            } else {
                modeTv.setText(R.string.menu_product_check);
                scan_mode_rl.setVisibility(View.VISIBLE);
                if (AppConfig.stockCorrectMode == 0) {
                    correctStockBtn.setVisibility(View.VISIBLE);
                }
                setting_tv.setVisibility(View.VISIBLE);

                if (AppConfig.scanMode == 1) {
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                }else {
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                cartRl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.no_check_qty);
                tvJian.setText(R.string.checked_qty);
                tvZone.setText(R.string.diff_qty);
            }
            info1Tv.setText("");
            info2Tv.setText(R.string.stock_original);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.stock_change);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText("0/" + lastClickTime);

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 3;

            StockSyncManager.getInstance().flush();
            // Reload product data when the last refresh is older than five minutes
            if (System.currentTimeMillis() - SessionState.lastRefreshMillis > 300000L) {
                prepareRefresh();
                SessionState.markRefreshed();
                dataManager.reset();
                defaultSelectionTop = 0;
                requestStockUpdate();
                // Both paths build a fresh adapter over funProducts and keep it in cacheHelper.
                // The list always matches the data as it stands after the optional refresh.
                setSaleListAdapter(cacheHelper = new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts));
            } else {
                setSaleListAdapter(cacheHelper = new SearchProductAdapter(getActivity(), RamStatic.currentSale.funProducts));
                if (!RamStatic.currentSale.autoRemoveZeroStock) {
                    ((MainActivity) getActivity()).promptContinueLastCheck(-999L);
                }
            }
        }


        if (mode == 5) {
            modeTv.setText(R.string.menu_product_request);
            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 5;
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();


            // Leaving this mode or mode 4 clears productByUid, so on entry it is normally null and
            // gets a new empty map.
            if (RamStatic.productByUid == null) {
                RamStatic.productByUid = new LongSparseArray<>(256);
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            initCartSummary();
            // listAdapter is created once and shared by the request, flow-out and discard
            // branches, all over funProducts.
            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }


        if (mode == 4) {
            modeTv.setText(R.string.menu_product_flow_out);
            info1Tv.setText(R.string.flow_out_price);
            info2Tv.setText(R.string.stock);
            info3Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            if (SettingsUtil.isInfo6Shown()) {
                info6Tv.setVisibility(View.VISIBLE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 4;
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();
            AppConfig.loadPrinterCodeConfig();


            // Unlike the request branch, the map is always replaced or cleared here. It only
            // exists when SessionFlags is enabled.
            if (SessionFlags.isEnabled()) {
                RamStatic.productByUid = new LongSparseArray<>(256);
            } else {
                RamStatic.productByUid = null;
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            tvZone.setText(R.string.pin_print_all_amount);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);

            scan_mode_rl.setVisibility(View.VISIBLE);

            updateScanModeViews();
            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }

        if (mode == 9) {
            modeTv.setText(R.string.menu_product_flow_in);
            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 9;
            RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            initCartSummary();
            checkoutLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);

            scan_mode_rl.setVisibility(View.VISIBLE);
            clearHangLl.setVisibility(View.GONE);
            setting_tv.setVisibility(View.VISIBLE);

            flow_in_header_ll.setVisibility(View.VISIBLE);
            general_header_ll.setVisibility(View.GONE);

            updateScanModeViews();

            // Pending items are moved into funProducts before the adapter is bound and are then
            // cleared, so entering this mode again does not add them twice.
            if (RamStatic.pendingSaleItems.size() > 0) {
                RamStatic.currentSale.funProducts.addAll(RamStatic.pendingSaleItems);
                RamStatic.pendingSaleItems.clear();
            }
            updateFlowInViews();

            if (flowInAdapter == null) {
                flowInAdapter = new ProductFlowAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(flowInAdapter);
        }

        if (mode == 8) {
            modeTv.setText(R.string.menu_label_print);
            info1Tv.setText("");
            info1Tv.setText("");
            info2Tv.setText("");
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);

            amountTv.setText("");
            barcodeTv.setVisibility(View.GONE);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            timeFilterLl.setVisibility(View.VISIBLE);
            cartRl.setVisibility(View.GONE);
            mainSearchBottomLl.setVisibility(View.GONE);

            RamStatic.currentSale.saleMode = 8;

            // This uses the same five-minute refresh rule as the stock check branch, but no
            // continue prompt follows it.
            if (System.currentTimeMillis() - SessionState.lastRefreshMillis > 300000L) {
                prepareRefresh();
                SessionState.markRefreshed();
                dataManager.reset();
                defaultSelectionTop = 0;
                requestStockUpdate();
            }

            if (labelPrintAdapter == null) {
                labelPrintAdapter = new LabelPrintAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(labelPrintAdapter);
        }


        // The discard history link is hidden for every mode first, so only the discard branch
        // shows it.
        discard_history_tv.setVisibility(View.GONE);
        if (mode == 7) {
            modeTv.setText(R.string.menu_discard);
            info1Tv.setText("");
            info2Tv.setText(R.string.discard_reason);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            discard_history_tv.setVisibility(View.VISIBLE);
            discard_history_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), DiscardHistoryActivity.class));
                }
            });
            info7Tv.setVisibility(AppConfig.showInfo7 ? View.VISIBLE : View.GONE);

            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText("");

            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.GONE);
            }
            timeFilterLl.setVisibility(View.GONE);
            cartRl.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            RamStatic.currentSale.saleMode = 7;

            if (listAdapter == null) {
                listAdapter = new SearchSaleProductAdapter(getActivity(), RamStatic.currentSale.funProducts);
            }
            setSaleListAdapter(listAdapter);
        }

        if (mode == 1) {
            // The full sale layout is rebuilt only when the title row is hidden. That only happens
            // after leaving another mode through the cleanup above. The pay area starts disabled.
            if (titleRl.getVisibility() == View.GONE) {
                modeLl.setVisibility(View.GONE);
                titleRl.setVisibility(View.VISIBLE);
                barcodeTv.setVisibility(View.VISIBLE);
                checkoutLl.setVisibility(View.VISIBLE);
                clearHangLl.setVisibility(View.VISIBLE);
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.VISIBLE);
                checkoutLl.setEnabled(false);
                if (!AppConfig.sideCustomerEnabled) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                timeFilterLl.setVisibility(View.GONE);
                cartRl.setVisibility(View.VISIBLE);
                mainSearchBottomLl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.main_cnt);
                tvJian.setText(R.string.amount);
                tvZone.setText(R.string.benefit_str);

                nextStepTv.setVisibility(View.GONE);
                labelPrintLl.setVisibility(View.GONE);
                scan_mode_rl.setVisibility(View.GONE);
                correctStockBtn.setVisibility(View.GONE);

                info1Tv.setText(R.string.price);
                info2Tv.setText(R.string.discount);
                info3Tv.setText(R.string.current_price);
                info4Tv.setText(R.string.subtotal);
                info4Tv.setVisibility(View.VISIBLE);
                infoQtyTv.setText(R.string.qty);
                info5Tv.setText(R.string.stock);
                exchangeBtn.setVisibility(View.GONE);
            }

            if (AppConfig.wholesaleEnabled && AppSettings.isWholesaleMode()) {
                checkoutActionTv.setText(R.string.wholesale);
            } else {
                checkoutActionTv.setText(R.string.pay);
            }

            AppLogger.getInstance().log("页面恢复(MainSearchFragment)：mode=", mode, ", currentMode=", RamStatic.currentSale.saleMode, ", isWholeSaleMode=", AppSettings.isWholesaleMode(), ", showWholesalePrice=", RamStatic.showWholesalePrice(), ", checkoutAction=", AppConfig.wholesaleEnabled && AppSettings.isWholesaleMode() ? "wholesale" : "pay");

            // The sale and order types are reset to 0 for normal sales; the refund branch sets
            // them to -1.
            RamStatic.currentSale.sellingData.saleType = 0;
            RamStatic.currentSale.sellingData.orderType = 0;
        }

        if (mode == 2) {
            AppLog.info("退货");
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.title_product_refund);
            checkoutActionTv.setText(RamStatic.showWholesalePrice() ? R.string.wholesale_product_refund : R.string.menu_product_back);
            RamStatic.currentSale.saleMode = 2;
            RamStatic.currentSale.isRestoredRecord = false;
            if (SettingsUtil.isExchangeAllowed()) {
                exchangeBtn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's layout space, so the row does not shift when
                // exchange is not allowed.
                exchangeBtn.setVisibility(View.INVISIBLE);
            }

            exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
            exchangeBtn.setText(ResourceHelper.getString(R.string.add_refund_product));
            // The refund branch marks the sale and order types as -1 and starts the refund amount
            // at zero.
            RamStatic.currentSale.sellingData.saleType = -1;
            RamStatic.currentSale.sellingData.orderType = -1;
            RamStatic.currentSale.sellingData.refundAmount = BigDecimal.ZERO;

            dialogHelper = new RfidQueryWorker();
            dialogHelper.start();
        }

        if (mode == 6) {
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.menu_hang_add);
            checkoutActionTv.setText(R.string.hang_add);

            RamStatic.currentSale.saleMode = 6;
        }

        // Only modes 1, 2 and 6 keep a logged-in member. Every other mode drops it and posts a
        // type 9 customer event, so the customer views reset.
        if (mode != 1 && mode != 2 && mode != 6) {
            if (RamStatic.currentSale.sellingData.loginMember != null) {
                RamStatic.currentSale.sellingData.loginMember = null;
                CustomerEvent event = new CustomerEvent();
                event.setType(9);

                onCustomerEvent(event);
            }

            if (AppConfig.sideCustomerEnabled) {
                goSideBack();
                // When side customer mode is on, the side fragment is told about leaving sale
                // mode. The else branch tells it about entering.
                customerLoginFragment.onLeaveSaleMode();
            }

            if (mode == 4) {
                info3Tv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the column widths of the header row. Among the
                // non-sale modes, only flow-out (mode 4) shows this column.
                info3Tv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Modes 1, 2 and 6 share one lazily created adapter over the sale items, not
            // funProducts.
            if (productAdapter == null) {
                productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.saleItems);
            }

            setSaleListAdapter(productAdapter);
            if (!AppConfig.sideCustomerEnabled) {
                customerCouponLl.setVisibility(View.VISIBLE);
                customerDv.setVisibility(View.VISIBLE);
            }
            cartRl.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setText("0.00");
            if (AppConfig.sideCustomerEnabled) {
                customerLoginFragment.onEnterSaleMode();
            }
            info3Tv.setVisibility(View.VISIBLE);

            refreshInfoViews();
        }

        hideQuickCashPanel();
        updateNoCodeMode(mode);

        // Every accepted switch ends with saleMode equal to the requested mode, including modes
        // that have no branch above. The assignments inside the branches happen earlier so that
        // later steps in the same branch already see the new mode.
        RamStatic.currentSale.saleMode = mode;
        updateDiscountEnabled();

        requestKeywordFocus();
    }

}
