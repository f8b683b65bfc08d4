/*
 * Handles the delete button on a sale-list row, either lowering a product's quantity by one or
 * removing the row. A tap is first debounced, then refused while the cart is locked. In sale mode
 * 1 without the permission, it asks for authorization and runs again through the dialog callback,
 * with skipAuth letting that second call through once. After that, retail sales edit the row in
 * RamStatic.currentSale.groupProducts and reset the hang and refund flags once the cart is empty.
 * Other modes remove the entry from funProducts and refresh the adapter, counters and button text
 * for that mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProductLogFormatter;

import app.event.EventRegistry;

import app.groupbuy.GroupBuyHandler;

import java.math.BigDecimal;

import ai.imagesync.AppPaths;

import app.config.RamStatic;

import app.kitchen.CartOperations;

import app.db.ProductCache;

import app.sale2.SaleUtil;

import cn.valririo.www.log.AppLogger;

import v3.ProductSaleHelper;

import app.log.AppLog;

import app.discount.SellingManager;

/**
 * 需要认证的商品 itemDel
 */
class SaleItemActionListener implements app.sale2.SaleItemActionListener {
    /**
     * Set true only by the authorization callback, so the call it repeats passes the permission
     * check. It is cleared again after that one use, and also when the cart is locked, so the next
     * delete asks for authorization again.
     */
    boolean skipAuth;
    /**
     * Owning fragment that supplies the adapters, views, log tag and refresh methods touched by
     * each delete.
     */
    final MainSellFragment mainSellFragment;

    SaleItemActionListener(MainSellFragment mainSellFragment) {
        this.mainSellFragment = mainSellFragment;
        skipAuth = false;
    }

    /**
     * position indexes groupProducts in retail mode and funProducts in the other modes. An
     * out-of-range position leaves both lists unchanged but still runs the empty-cart flag resets
     * further down.
     */
    @Override
    public void onItemDel(int position) {
        // 防重复点击
        if (ClickUtil.isFastClick("onItemDel")) {
            return;
        }
        // A locked cart blocks manual deletes and drops any pending authorization grant.
        if (((MainActivity) mainSellFragment.requireActivity()).checkCartLocked("MainSellFragment.onItemDel")) {
            // 购物车已锁定，拦截手动删除
            skipAuth = false;
            return;
        }
        // 需要权限验证
        if (RamStatic.currentSale.saleMode == 1 && !RamStatic.hasAuth(1533391464052506157L) && !skipAuth) {
            // The dialog asks for the same permission id checked above. On success it repeats this
            // call with the same position, and that call skips the check because skipAuth is now
            // true.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
            authDialogFragment.setOnAuthListener(() -> {
                skipAuth = true;
                onItemDel(position);
            });
            authDialogFragment.show(mainSellFragment);
            // Nothing is deleted now; the deletion happens only in the repeated call.
            return;
        } else {
            // Consume the grant so it covers just this one delete.
            if (skipAuth) {
                skipAuth = false;
            }
        }
        AppLog.i("saleItemActionListener position = " + position);

        if (SellingManager.isRetailSale()) {//零售模式下
            if (position < RamStatic.currentSale.groupProducts.size()) {
                GroupProduct groupProduct = RamStatic.currentSale.groupProducts.get(position);
                // A null main product marks a combo or group row, which the else branch removes as
                // a whole.
                Product product = groupProduct.getMainProduct();

                if (product != null) {
                    // A registered interceptor may take over the delete. It gets a callback that
                    // repeats this method with the position, so the delete can continue later.
                    if (EventRegistry.interceptItemDel((BaseActivity) mainSellFragment.requireActivity(),
                            position, product, (pos) -> {
                                onItemDel(pos);
                                return null;
                            })) {
                        return;
                    }
                    String productName = product.getSdkProduct().getName();

                    //判断是否可以直接减少数量而不是删除该商品
                    BigDecimal miniQty = product.getSdkProduct().getMiniQty();
                    // Decrement only when the quantity exceeds both the minimum quantity and one,
                    // splitting is allowed, and it is not a group-buy item. For example, qty 3
                    // with miniQty 1 becomes 2, while qty 1 removes the whole row.
                    if (product.getQty().compareTo(miniQty) > 0 && product.getQty().compareTo(BigDecimal.ONE) > 0 && product.getDisableMergeAndSplit() == 0 && !GroupBuyHandler.isGroupBuyProduct(product)) {//还可以继续减少
                        // Saved before the change so the log can show old and new quantities.
                        BigDecimal oldQty = product.getQty();
                        product.setQty(product.getQty().subtract(BigDecimal.ONE));
                        AppLogger.getInstance().log(mainSellFragment.tag,
                                "\u624b\u52a8\u51cf\u5c11\u5546\u54c1\u6570\u91cf MainSellFragment.onItemDel\uff1a", ProductLogFormatter.format(product),
                                ", position=", position, ", oldQty=", oldQty, ", newQty=", product.getQty(),
                                ", source=saleListDelButton");
                        // Put the changed product back at the same index so the sale takes the new
                        // quantity before the list redraws.
                        RamStatic.currentSale.replaceGroupProduct(product, position);
                        mainSellFragment.saleAdapter.notifyDataSetChanged();
                        // 记录购物车变更
                        CartOperations.logRemoved(productName, BigDecimal.ONE, false, product);
                    } else {
                        AppLogger.getInstance().log(mainSellFragment.tag,
                                "\u624b\u52a8\u5220\u9664\u5546\u54c1 MainSellFragment.onItemDel\uff1a", ProductLogFormatter.format(product),
                                ", position=", position, ", source=saleListDelButton");
                        // Whole-row removal: the cart-change log records the product's full
                        // remaining quantity rather than one.
                        RamStatic.currentSale.removeGroup(position);
                        GroupBuyHandler.clearCouponInfo((BaseActivity) mainSellFragment.requireActivity(), product);
                        // 记录购物车变更
                        CartOperations.logRemoved(productName, product.getQty(), true, product);
                    }
                    // 同步 AI 商品
                    AiDetectView aiDetectView = mainSellFragment.aiDetectView;
                    // The AI detection view may be absent. When present, it is kept in step by
                    // dropping the same product.
                    if (aiDetectView != null) {
                        aiDetectView.removeProduct(product);
                    }
                } else {
                    AppLogger.getInstance().log(mainSellFragment.tag,
                            "\u624b\u52a8\u5220\u9664\u5957\u9910/\u7ec4\u5408\u5546\u54c1 MainSellFragment.onItemDel\uff1aposition=", position,
                            ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(),
                            ", source=saleListDelButton");
                    // Removes the group together with its members. The cart change is logged under
                    // the group name with a null product.
                    RamStatic.currentSale.deleteGroup(position, true);
                    // The extra log line is written only when clearing the group's coupon info
                    // reports true.
                    if (GroupBuyHandler.clearGroupCouponInfo((BaseActivity) mainSellFragment.requireActivity(), groupProduct)) {
                        AppLogger.getInstance().log(mainSellFragment.tag,
                                "\u5238\u626b\u7801\u4e0b\u5355\u5220\u9664\u5957\u9910\u540c\u6b65\u6e05\u7406\u5238\u4fe1\u606f MainSellFragment.onItemDel\uff1aposition=", position,
                                ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(),
                                ", source=saleListDelButton");
                    }
                    // 记录购物车变更（整组删除）
                    CartOperations.logRemoved(groupProduct.getGroupName(), groupProduct.getGroupQty(), true, null);
                }

                // 收起待处理商品面板
                if (mainSellFragment.pendingView != null && AppPaths.shouldHidePanel() && RamStatic.currentSale.groupProducts.size() == 1) {
                    // The size check runs after the removal, so it counts the rows that remain.
                    mainSellFragment.setPanelVisible(false);
                }
            }

            // Runs for any position, so an empty cart always clears the hang-receipt flag.
            if (RamStatic.currentSale.isHangReceipt && CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
                RamStatic.currentSale.isHangReceipt = false;
            }

            // Leaving refund mode also drops hangReceipts and redraws the whole sale view.
            if (RamStatic.currentSale.isRefunding && CollectionUtil.isEmpty(RamStatic.currentSale.sellingData.salingPlus)) {
                RamStatic.currentSale.isRefunding = false;
                RamStatic.currentSale.hangReceipts = null;
                mainSellFragment.refreshSaleView(mainSellFragment.tag + " onItemDel");
            }
        } else {
            //其他模式下
            int currentSaleMode = RamStatic.currentSale.saleMode;
            // Guards against an empty list and an index past its end.
            if (CollectionUtil.isNotEmpty(RamStatic.currentSale.funProducts) && position < RamStatic.currentSale.funProducts.size()) {
                Product removed = RamStatic.currentSale.funProducts.get(position);
                AppLogger.getInstance().log(mainSellFragment.tag,
                        "\u624b\u52a8\u5220\u9664\u529f\u80fd\u6a21\u5f0f\u5546\u54c1 MainSellFragment.onItemDel\uff1a", ProductLogFormatter.format(removed),
                        ", position=", position, ", currentMode=", currentSaleMode, ", source=funListDelButton");
                // Removes by index, which uses the int overload of remove.
                RamStatic.currentSale.funProducts.remove(position);
                if (currentSaleMode == 3) {
                    // Finds the removed product's tile in allProducts to clear its selection. This
                    // is skipped when it is not found (-1) or when another adapter is showing.
                    int index = RamStatic.allProducts.indexOf(removed);
                    AppLog.i("setProductSelectEvent index = " + index);
                    if (index > -1) {
                        if (mainSellFragment.currentAdapter == mainSellFragment.mainAdapter) {
                            mainSellFragment.mainAdapter.notifyProductSelect(index);
                        }
                    }

                    mainSellFragment.productAdapter.notifyDataSetChanged();

                    // Shows counted/total, e.g. entries with quantities 2 and 3 and totalCount 10
                    // give "5/10".
                    int qtySum = SaleUtil.sumQty(RamStatic.currentSale.funProducts);
                    mainSellFragment.amountTv.setText(qtySum + "/" + mainSellFragment.totalCount);
                    ProductSaleHelper.onProductRemoved((MainActivity) mainSellFragment.requireActivity(), removed);
                } else if (currentSaleMode == 8) {
                    mainSellFragment.labelAdapter.notifyDataSetChanged();
                } else if (currentSaleMode == 9) {
                    // Mode 9 also evicts the product from ProductCache before updating the
                    // subtotal text and total.
                    ProductCache.getInstance().removeProduct(removed);
                    mainSellFragment.discountAdapter.notifyDataSetChanged();
                    // The subtotal shows the entry count and the summed quantity from
                    // getFunProductQty.
                    mainSellFragment.amountTv.setText(mainSellFragment.getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), NumberUtil2.formatQty(RamStatic.currentSale.getFunProductQty())));
                    mainSellFragment.refreshTotal();
                } else {
                    mainSellFragment.discountAdapter.notifyDataSetChanged();
                    mainSellFragment.amountTv.setText(mainSellFragment.getString(R.string.subtotal_info, RamStatic.currentSale.funProducts.size(), NumberUtil2.formatQty(RamStatic.currentSale.getFunProductQty())));
                    mainSellFragment.refreshTotal();
                }
            }

            // When the list becomes empty, the function button text for the current mode is set.
            // Modes not listed keep their text.
            if (RamStatic.currentSale.funProducts.size() == 0) {
                if (currentSaleMode == 3) {
                    mainSellFragment.productAdapter.notifyDataSetChanged();

                    // isZeroCheck picks between the two empty-cart texts used in mode 3.
                    if (RamStatic.currentSale.isZeroCheck) {
                        mainSellFragment.fun1Btn.setText(R.string.check_zero_car_empty);
                    } else {
                        mainSellFragment.fun1Btn.setText(R.string.check_car_empty);
                    }
                } else if (currentSaleMode == 7) {
                    mainSellFragment.discountAdapter.notifyDataSetChanged();
                    mainSellFragment.fun1Btn.setText(R.string.discard_car_empty);
                } else if (currentSaleMode == 8) {
                    mainSellFragment.labelAdapter.notifyDataSetChanged();
                    mainSellFragment.fun1Btn.setText(R.string.label_car_empty);
                } else if (currentSaleMode == 5 || currentSaleMode == 4 || currentSaleMode == 9) {
                    mainSellFragment.discountAdapter.notifyDataSetChanged();
                    mainSellFragment.fun1Btn.setText(R.string.flow_car_empty);
                }
            }
        }
    }

}
