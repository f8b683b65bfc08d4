package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.config2.SessionState;
import app.db.PaymentManager;
import cn.valririo.www.data.ProductManager;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import sale.SaleCounter;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MainSearchFragment extends BaseFragment {

    /**
     * Five minutes, which is 300000 ms.
     */
    private static final long RELOAD_PRODUCT_TIME = 5 * 60 * 1000;

    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.discount_tv)
    TextView discountTv;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;

    private StringBuilder keywordBuilder = new StringBuilder(32);
    private List<SdkProduct> sdkProducts;

    private long lastClickTime = -1;

    private BaseAdapter listAdapter2;
    private FooterAdapter resultAdapter;
    ProductManager dataManager = ProductManager.getInstance();

    private int defaultSelectionTop = 0;

    @Subscribe
    public void setProductSelectEvent(ProductSelectedEvent productSelect) {
        int saleMode = RamStatic.currentSale.saleMode;
        int type = productSelect.getType();
        int position = productSelect.getPosition();
        Product product = productSelect.getProduct();

        // A null product clears the pending product and remarks, and it runs before the isActive
        // check so the clearing happens even when the fragment is inactive.
        if (product == null) {
            RamStatic.currentSale.sellingData.pendingProduct = null;
            SellingManager.clearRemarks();
            return;
        }

        // An inactive fragment ignores every non-null selection.
        if (!isActive) {
            return;
        }

        if (SellingManager.isRetailSale()) {
            ((MainActivity) getActivity()).prepareAddProduct(product, false);
        } else {
            int productPosition = -1;
            //找到商品位置
            if (position == -1) {
                for (int i = 0; i < RamStatic.currentSale.funProducts.size(); i++) {
                    Product findProduct = RamStatic.currentSale.funProducts.get(i);
                    if (findProduct.isSameProduct(product) && findProduct.isDiscardReasonEquals(product) && findProduct.isBatchEquals(product)) {
                        productPosition = i;
                        break;
                    }
                }
            } else {
                productPosition = position;
            }

            if (type == 0) {
                // When the product is found, input opens on the instance already stored in
                // funProducts, so edits land on that list entry.
                if (productPosition > -1) {
                    product = RamStatic.currentSale.funProducts.get(productPosition);
                }

                if (saleMode == 3) {
                    // A product not yet in the list starts from its stock quantity when the
                    // feature is enabled, and from zero otherwise.
                    if (productPosition == -1) {
                        if (RamStatic.hasAuth(1369619075620456481L)) {
                            product.setQty(product.getSdkProduct().getStock());
                        } else {
                            product.setQty(BigDecimal.ZERO);
                        }
                    }

                    ((MainActivity) getActivity()).showCheckInput(product, productPosition);
                } else if (saleMode == 7) {
                    ((MainActivity) getActivity()).showSerialInput(product, productPosition);
                } else if (saleMode == 5 || saleMode == 4 || saleMode == 9) {
                    ((MainActivity) getActivity()).prepareAddProduct(product, true);
                } else if (saleMode == 8) {
                    product.setQty(null);
                    ((MainActivity) getActivity()).showRemarkInput(product, position);
                }

                // Type 0 only opens input. It returns without refreshByType, because the list has
                // not changed yet.
                requestKeywordFocus();
                return;
                //删除
            } else if (type == -1) {
                // Removing an item that was not found does nothing.
                if (productPosition > -1) {
                    RamStatic.currentSale.funProducts.remove(productPosition);
                }
                //更新
            } else if (type == 1) {
                // A new product goes to the front in mode 3 and to the end in every other mode.
                if (productPosition == -1) {
                    if (saleMode == 3) {
                        RamStatic.currentSale.funProducts.add(0, product);
                    } else {
                        RamStatic.currentSale.funProducts.add(product);
                    }
                } else {
                    // With place-order enabled in mode 3 and autoRemoveZeroStock off, the product
                    // is inserted at the front and the entry at productPosition stays. Every other
                    // case replaces that entry in place.
                    if (AppSettings.isPlaceOrderEnabled() && saleMode == 3) {
                        if (!RamStatic.currentSale.autoRemoveZeroStock) {
                            RamStatic.currentSale.funProducts.add(0, product);
                        } else {
                            RamStatic.currentSale.funProducts.set(productPosition, product);
                        }
                    } else {
                        RamStatic.currentSale.funProducts.set(productPosition, product);
                    }
                }
                //添加
            } else if (type == 3) {
                Product funProduct = productSelect.getProduct();
                SdkProduct sdkProduct = funProduct.getSdkProduct();

                // With no pending quantity, products that have an attribute package go through the
                // activity's add flow, and the rest are added directly.
                if (RamStatic.currentSale.pendingQuantity == null) {
                    if (RamStatic.currentSale.hasAttributePackage(sdkProduct)) {
                        ((MainActivity) getActivity()).addProductToSale(funProduct, -1);
                    } else {
                        RamStatic.currentSale.addProductSimple(funProduct);
                    }
                } else {
                    RamStatic.currentSale.addProduct(sdkProduct);
                }
            } else if (type == 6) {
                ((MainActivity) getActivity()).prepareAddProduct(product, false);
            }

            // Every branch that reaches here has already changed the list or passed the product
            // on, so the view is redrawn for the current mode.
            refreshByType(saleMode);
        }
    }

    public int getSelectedPosition() {
        int selectedPosition = -1;
        // Returns -1 when the list is not bound yet or is empty.
        if (saleLs != null && saleLs.getCount() > 0) {
            selectedPosition = saleLs.getSelectedItemPosition();
        }
        return selectedPosition;
    }

    public void updateSummary() {
        int quantity = SaleCounter.countItems(RamStatic.currentSale.funProducts);
        amountTv.setText(quantity + "/" + lastClickTime);

        // The summary fields are only written while autoRemoveZeroStock is off. Otherwise they
        // keep their previous text.
        if (!RamStatic.currentSale.autoRemoveZeroStock) {
            if (!CollectionUtil.isEmpty(RamStatic.currentSale.funProducts)) {
                BigDecimal stockTotal = PaymentManager.getInstance().getTotal();
                qtyTv.setText(NumberUtil2.format(stockTotal));

                BigDecimal stock = BigDecimal.ZERO;
                for (Product pd : RamStatic.currentSale.funProducts) {
                    stock = stock.add(pd.getQty());
                }
                subtotalTv.setText(NumberUtil2.format(stock));

                // The last field shows the payment total minus the summed item quantities, for
                // example 10 - 7 = 3.
                stockTotal = stockTotal.subtract(stock);
                discountTv.setText(NumberUtil2.format(stockTotal));
            } else {
                amountTv.setText("0");
                qtyTv.setText("0");
                subtotalTv.setText("0");
                discountTv.setText("0");
            }
        }
    }

    public void checkStockRefresh() {
        // A full reload happens only when the last refresh is older than five minutes. The refresh
        // time is reset before reloadData, and the selection goes back to the top. A more recent
        // refresh only opens the store stock search.
        if (System.currentTimeMillis() - SessionState.lastRefreshTime > RELOAD_PRODUCT_TIME) {
            clearCache();
            SessionState.resetRefreshTime();
            dataManager.reloadData();
            defaultSelectionTop = 0;
            requestStockUpdate();
        } else {
            SearchStoreStockFragment fragment = SearchStoreStockFragment.create();
            ((BaseActivity) getActivity()).addFragment(fragment);
        }
    }

    /**
     * 更新 footer 禁用状态
     */
    public void updateDiscountEnabled() {
        // The discount footer is enabled only in mode 1 with at least one selected item.
        boolean enabled = RamStatic.currentSale.saleMode == 1 && CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.selectedItems);
        //折扣
        if (resultAdapter != null) {
            resultAdapter.setPromotionVisible(enabled);
        }
    }

    private void hideKeyboard() {
        ClickUtil.hideKeyboard(keywordEt);
    }

    private void searchByRfid(SyncUhfRfidProductBinding binding) {
        String keyword = String.valueOf(binding.getProductUid());
        searchKeywords(keyword, 9);
    }

    private void searchByCode(String code) {
        searchKeywords(code, 4);
    }

    public static MainSearchFragment newInstance() {
        MainSearchFragment fragment = new MainSearchFragment();
        return fragment;
    }

    public void searchByInput(String keyword) {
        searchKeywords(keyword, RamStatic.getSearchType());
    }

    public void refreshCurrentMode() {
        refreshByType(RamStatic.currentSale.saleMode);
    }

    public void updateCurrencySymbol() {
        symbolTv.setText(CurrencyConfig.symbol);
    }

    private class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.PromotionViewHolder> {
        private boolean promotionVisible = false;

        private void setPromotionVisible(boolean visible) {
            // Skipping an unchanged value avoids a needless rebind. Position 0 is the footer's
            // only item.
            if (promotionVisible == visible) {
                return;
            }

            promotionVisible = visible;
            notifyItemChanged(0);
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            // The listener is cleared first so that a hidden footer never keeps a click listener
            // from an earlier bind.
            holder.itemView.setOnClickListener(null);
            if (promotionVisible) {
                //调折
                holder.itemView.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DiscountRulesSelectFragment().showFor(MainSearchFragment.this);
                    }
                });
            } else {
                //不调折
                holder.selectButton.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
            }

            // This must run after the visibility is set, because the width follows the visibility.
            adjustWidthByVisibility(holder.itemView);
        }

        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_menu_promotion, parent, false);
            return new PromotionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The adapter always holds exactly one footer item.
            return 1;
        }

        class PromotionViewHolder extends RecyclerView.ViewHolder {
            ImageButton selectButton;

            PromotionViewHolder(View itemView) {
                super(itemView);

                selectButton = itemView.findViewById(R.id.promotion_select_ib);
            }
        }
    }
}
