package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import cn.valririo.www.hardware.printer.oject.CouponPrint;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.db.SdkCouponManager;
import cn.valririo.www.log.AppLogger;
import app.sale2.SearchProductAdapter;

import y.DebugLogger;
import app.discount.SellingManager;

import com.squareup.otto.Subscribe;

import app.helper.SaleHelper;
import app.event.EventRegistry;

/**
 * Sale list screen driven by bus events; it reads and rewrites the shared RamStatic.currentSale,
 * so the order of steps below matters.
 */
public class MainSearchFragment extends BaseFragment {
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.coupon_iv)
    ImageView couponIv;

    private SearchProductAdapter cacheHelper;
    private int dataType;

    /**
     * Types 1, 2 and 4 are handled only when the result is 1; each drops the customer and returns
     * to mode 1.
     */
    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        int ev_type = event.getType();
        int ev_result = event.getResult();

        if (ev_type == 1 && ev_result == 1) {
            clearCustomer(logTag + " onProductOperation ProductOperationEvent.TYPE_CHECK");
            switchMode(1);
        }
        if (ev_type == 2 && ev_result == 1) {
            clearCustomer(logTag + " onProductOperation ProductOperationEvent.TYPE_FLOW_IN");
            switchMode(1);
        }
        if (ev_type == 4 && ev_result == 1) {
            clearCustomer(logTag + " onProductOperation ProductOperationEvent.TYPE_DISCARD");
            switchMode(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so these run after the list's pending layout; refreshRfidState below runs first.
        saleLs.post(new Runnable() {
            @Override
            public void run() {
                refreshCartBadge();
                focusSaleList();
                requestKeywordFocus();
            }
        });
        refreshRfidState();
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        switch (event.getType()) {
            case 1:
                clearCustomer(logTag + " SaleEvent.TYPE_CLEAR");
                break;
            case 4:
                // Sale modes other than 3, 4, 5, 7 and 9 leave the summary text unchanged.
                if (RamStatic.currentSale.saleMode == 3) {
                    updateSummary();
                } else if (RamStatic.currentSale.saleMode == 7) {
                    amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunQtySum()));
                } else if (RamStatic.currentSale.saleMode == 5 || RamStatic.currentSale.saleMode == 4 || RamStatic.currentSale.saleMode == 9) {
                    amountTv.setText(getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), "" + RamStatic.currentSale.getFunQtySum()));
                    updateAmountTotals();
                }
                break;
            case 2:
                // When coupons are present, any selected coupon and customer are dropped before
                // recalculating.
                if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.coupons)) {
                    couponIv.setSelected(true);
                    RamStatic.currentSale.sellingData.selectedCoupon = null;
                    RamStatic.currentSale.sellingData.selectedCustomer = null;
                } else {
                    couponIv.setSelected(false);
                }
                // Both flags are read by refrushResult; setting them sends the next self-refund
                // result through the rebuild branch.
                RamStatic.currentSale.isRebuildPending = true;
                RamStatic.currentSale.needsRecalc = true;
                RamStatic.currentSale.splitNegativeProducts();
                RamStatic.currentSale.recalculate();
                break;
            case 3:
                couponIv.setSelected(false);
                RamStatic.currentSale.isRebuildPending = true;
                RamStatic.currentSale.needsRecalc = true;
                RamStatic.currentSale.splitNegativeProducts();
                RamStatic.currentSale.recalculate();
                break;
            case 0:
                clearCustomer(logTag + " SaleEvent.TYPE_CHECKOUT");
                break;
            case 6:
                // The pending coupon is cleared only after it is stored and its print job queued;
                // with no coupon nothing changes.
                if (RamStatic.pendingCoupon.coupon == null) {
                    return;
                }

                SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                sdkCreateCoupon.setCode(RamStatic.pendingCoupon.coupon.getCode());
                sdkCreateCoupon.setTicketUid(RamStatic.pendingCoupon.ticketUid);
                sdkCreateCoupon.setCustomerUid(RamStatic.pendingCoupon.customerUid);
                sdkCreateCoupon.setPromotionCouponUid(RamStatic.pendingCoupon.coupon.getPromotionCoupon().getUid());
                // Stored with send state 0.
                sdkCreateCoupon.setSendState(0);
                SdkCouponManager.getInstance().addCoupon(sdkCreateCoupon);

                AppGlobals.printFormatHelper.addPrintJob(new CouponPrint(RamStatic.pendingCoupon.coupon));
                RamStatic.clearPendingCoupon();
                break;
            case 5:
                clearCustomer(logTag + " SaleEvent.TYPE_RETURN_SALE");
                switchMode(1);
                // In app mode 5 the screen is also closed.
                if (AppConfig.appMode == 5) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void refrushResult(CaculateEvent event) {
        long startMs = SystemClock.uptimeMillis();
        List<Product> result = event.getResultPlus();
        AppLogger.log(logTag, "scanTrace refrushResult start resultSize=",
                result == null ? -1 : result.size(),
                ", waitSize=", SellingManager.pendingLines.size(),
                ", isCalculating=", SellingManager.delayRecalculating,
                ", isLoading=", isLoading);

        // Sale mode 3 ignores results entirely, including the unregister and display notification
        // at the end.
        if (RamStatic.currentSale.saleMode == 3) {
            return;
        }

        boolean selfRefundMode = RamStatic.currentSale.isSelfRefundMode();

        if (result != null) {
            // Without a pending rebuild the result lines are negated in place, e.g. qty 2, amount
            // 10.00 become -2, -10.00.
            if (selfRefundMode) {
                if (!RamStatic.currentSale.isRebuildPending) {
                    for (Product product : result) {
                        product.setQty(product.getQty().negate());
                        product.setAmount(product.getAmount().negate());
                    }
                } else {
                    RamStatic.currentSale.sellingData.cachedProducts = RamStatic.currentSale.sellingData.baseProducts;
                }
            }
            // Product refresh is skipped while the pay screen is showing.
            if (!(((MainActivity) getActivity()).currentFragment instanceof PayFragment)) {
                SaleHelper.refreshProducts(result, RamStatic.currentSale.sellingData.totalAmount, barcodeListener);
            }

            // Both lists hold the same Product objects in the same order.
            RamStatic.currentSale.sellingData.products.clear();
            RamStatic.currentSale.sellingData.products.addAll(result);

            RamStatic.currentSale.sellingData.displayProducts.clear();
            RamStatic.currentSale.sellingData.displayProducts.addAll(result);
            // A rebuild appends the refunded lines after the result; otherwise the hang lines go
            // in front at index 0.
            if (selfRefundMode) {
                if (RamStatic.currentSale.isRebuildPending) {
                    RamStatic.currentSale.sellingData.products.addAll(RamStatic.currentSale.sellingData.refundedProducts);
                    RamStatic.currentSale.sellingData.displayProducts.addAll(RamStatic.currentSale.sellingData.refundedProducts);
                } else {
                    RamStatic.currentSale.sellingData.products.addAll(0, RamStatic.currentSale.sellingData.hangProducts);
                    RamStatic.currentSale.sellingData.displayProducts.addAll(0, RamStatic.currentSale.sellingData.hangProducts);
                }
                // Group indexes are renumbered 0..n-1 to match the final order, which the display
                // list shares.
                for (int index = 0; index < RamStatic.currentSale.sellingData.products.size(); index++) {
                    RamStatic.currentSale.sellingData.products.get(index).setGroupIndex(index);
                }
                // Both flags are cleared before recalculating, so this branch runs once per
                // request.
                if (RamStatic.currentSale.needsRecalc) {
                    RamStatic.currentSale.needsRecalc = false;
                    RamStatic.currentSale.isRebuildPending = false;
                    RamStatic.currentSale.sellingData.payableAmount = RamStatic.currentSale.sellingData.totalAmount.add(BigDecimal.ZERO);
                    RamStatic.currentSale.sellingData.payAmountBase = RamStatic.currentSale.sellingData.subtotal.add(BigDecimal.ZERO);
                    RamStatic.currentSale.splitNegativeProducts();
                    // A non-empty list is recalculated and the method returns, skipping display,
                    // unregister and payment.
                    if (RamStatic.currentSale.sellingData.products.size() > 0) {
                        RamStatic.currentSale.recalculate();
                        return;
                    }
                    RamStatic.currentSale.sellingData.products.addAll(result);
                    RamStatic.currentSale.sellingData.refundedProducts.clear();
                    RamStatic.currentSale.sellingData.refundAmount = BigDecimal.ZERO;
                } else {
                    // Refunded lines are rebuilt as negated copies; after the in-place negation
                    // above, a scanned qty 2 shows here as 2 again.
                    RamStatic.currentSale.sellingData.refundedProducts.clear();
                    for (Product product : result) {
                        Product refund = product.deepCopy();
                        refund.setQty(product.getQty().negate());
                        refund.setAmount(product.getAmount().negate());
                        RamStatic.currentSale.sellingData.refundedProducts.add(refund);
                    }
                    RamStatic.currentSale.sellingData.refundAmount = RamStatic.currentSale.sellingData.totalAmount.add(BigDecimal.ZERO);
                    RamStatic.currentSale.sellingData.subtotal = RamStatic.currentSale.sellingData.subtotal.add(RamStatic.currentSale.sellingData.payAmountBase);
                    // New total is payable minus the old total, e.g. payable 100, total 30 gives
                    // 70.
                    RamStatic.currentSale.sellingData.totalAmount = RamStatic.currentSale.sellingData.totalAmount.negate().add(RamStatic.currentSale.sellingData.payableAmount);
                }
            }
            // A hang receipt stops being one once its list is empty.
            if (RamStatic.currentSale.isHangReceipt && CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.products)) {
                RamStatic.currentSale.isHangReceipt = false;
            }

            // Refund mode ends when no lines remain, dropping the hang receipts and the customer.
            if (RamStatic.currentSale.isRefunding) {
                refreshHangReceipt();

                if (CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.products)) {
                    RamStatic.currentSale.isRefunding = false;
                    RamStatic.currentSale.hangReceipts = null;
                    clearCustomer(logTag + " refrushResult isHangReceipt");
                }
            }
            long showStartMs = SystemClock.uptimeMillis();
            showSellingData();
            ((MainActivity) getActivity()).playAiMatchBeep();
            AppLogger.log(logTag, "scanTrace refrushResult showSellingData costMs=",
                    SystemClock.uptimeMillis() - showStartMs,
                    ", elapsedMs=", SystemClock.uptimeMillis() - startMs,
                    ", waitSize=", SellingManager.pendingLines.size());
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            BusProvider.getInstance().post(refreshEvent);
            if (isMainSellShown()) {
                DebugLogger.print("MainSellFragment refrushResult barcodeWaitingList = ", SellingManager.pendingLines.size());
                AppLogger.log(logTag, "scanTrace refrushResult beforeHandleNext elapsedMs=",
                        SystemClock.uptimeMillis() - startMs,
                        ", waitSize=", SellingManager.pendingLines.size(),
                        ", waitPeek=", SellingManager.pendingLines.peek());
                // While queued barcodes are being handled, the closing steps wait for the last
                // result.
                if (((MainActivity) getActivity()).handleNextBarcode()) {
                    return;
                }
            }
        }
        // Also reached for a null result.
        EventRegistry.unregister(this);
        SellingManager.notifyClientDisplay();
        if (!selfRefundMode) {
            ((MainActivity) getActivity()).confirmPassProductUse();
        }
        // Flag is reset before paying so go2Pay fires once per change.
        if (((MainActivity) getActivity()).customerChanged) {
            ((MainActivity) getActivity()).customerChanged = false;
            ((MainActivity) getActivity()).go2Pay();
        }
    }

}
