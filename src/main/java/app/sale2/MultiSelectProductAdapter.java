/*
 * Backs a list of products the user can tick for multi-selection. getView inflates or reuses a row
 * and lets the nested holder fill its text from the products list. It then enables or disables the
 * row by a stock check and marks it activated when the product is in selectedProducts.
 * toggleSelect and selectAll change that selection and call notifyDataSetChanged, so every visible
 * row is redrawn. The price column depends on priceType and on two permission flags that are read
 * once in the constructor.
 */
package app.sale2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.ProductPriceDao;
import app.discount.SellingManager;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.price.PriceType;

import app.log.AppLog;

public class MultiSelectProductAdapter extends BaseAdapter {
    /**
     * Backing list, held as the reference given, so later changes by the caller show after the
     * next refresh; a null list makes getCount report zero rows.
     */
    private List<SdkProduct> products;

    /**
     * Ticked products. Membership is decided by contains and remove, so the equality of SdkProduct
     * decides whether a tap selects or unselects.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();

    /**
     * Ordinal of a PriceType that picks which amount bind shows; it defaults to the sell price.
     */
    private int priceType = PriceType.SELL_PRICE.ordinal();

    /**
     * Without this permission, purchase and last-buy prices show as asterisks instead of an
     * amount.
     */
    private boolean showCostPrice = false;

    /**
     * Decides whether the holder's bind writes the stock figure or a masked placeholder after the
     * stock label.
     */
    private boolean showStock = false;

    public MultiSelectProductAdapter(List<SdkProduct> products) {
        this.products = products;
        // Both flags are read only here, so a change in the user's rights takes effect only with a
        // new adapter.
        showCostPrice = RamStatic.hasAuth(1376879633495704861L);
        showStock = RamStatic.hasAuth(1369619075620456481L);
    }

    public void toggleSelect(SdkProduct product) {

        // Membership decides the direction, so a second tap on the same product removes it again.
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product);
        } else {
            selectedProducts.add(product);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_multi_select_product, null);
        }

        // A reused row keeps its holder in the tag; a freshly inflated row has none, so one is
        // built here and stored below.
        MultiSelectViewHolder viewHolder = (MultiSelectViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new MultiSelectViewHolder(convertView);
        }

        // Text is rebound on every call, so a changed price type, product or stock shows after
        // notifyDataSetChanged, as do the enabled and activated state below.
        viewHolder.bind(position);
        convertView.setTag(viewHolder);

        SdkProduct sdkProduct = products.get(position);
        AppLog.i("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());

        // With stock checking on, the row is disabled when the current sale reports that a
        // quantity of one is not available for this product.
        if (SellingManager.isStockCheckEnabled()) {
            boolean enough = RamStatic.currentSale.checkSdkProductStock(sdkProduct, BigDecimal.ONE);
            if (enough) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }
        }

        // Set on every call, so a recycled row shows only the current product's selection state.
        convertView.setActivated(selectedProducts.contains(sdkProduct));

        return convertView;
    }

    public void selectAll(boolean selectAll) {

        // Clearing first means selectAll(true) never adds duplicates and selectAll(false) empties
        // the selection.
        selectedProducts.clear();

        if (selectAll) {
            selectedProducts.addAll(products);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see later toggles.
     */
    public List<SdkProduct> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Only stores the value; the caller must call notifyDataSetChanged for visible rows to show
     * the new price.
     */
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    /**
     * Finds a row's views once per inflated row and fixes the visibility of the goods-number and
     * stock views from configuration; bind rewrites the text on every getView.
     */
    class MultiSelectViewHolder {

        ImageView selectIv;
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView goodsNumberTv;
        TextView stockTv;

        MultiSelectViewHolder(View itemView) {
            selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
            barcodeTv = (TextView) itemView.findViewById(R.id.barcode_tv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            attrTv = (TextView) itemView.findViewById(R.id.attr_tv);
            sellPriceTv = (TextView) itemView.findViewById(R.id.sell_price_tv);
            goodsNumberTv = (TextView) itemView.findViewById(R.id.goods_number_tv);
            goodsNumberTv.setVisibility(ConfigUtil.isGoodsNumberEnabled() ? View.VISIBLE : View.GONE);
            stockTv = itemView.findViewById(R.id.stock_tv);

            // Stock view is visible for display modes 0 and 2 and gone for any other value; this
            // local only sets visibility, while bind uses the adapter's permission flag to pick
            // the text.
            boolean showStock = AppConfig.stockDisplayMode == 2 || AppConfig.stockDisplayMode == 0;
            stockTv.setVisibility(showStock ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct product = products.get(position);
            barcodeTv.setText(product.getBarcode());

            goodsNumberTv.setText(product.getAttribute4() == null ? " " : product.getAttribute4());

            nameTv.setText(product.getName());

            String attrText = SellingManager.buildDisplayText(product, false);
            // Hides the attribute line entirely when SellingManager returns no text, so empty rows
            // take no space for it.
            if (!TextUtils.isEmpty(attrText)) {
                attrTv.setText(attrText);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }

            // Time-priced products get a unit suffix: 60 minutes gives the hour suffix, 1440 gives
            // the day suffix, and any other value such as 30 gives "30" followed by the minute
            // suffix, shown after a slash behind the price.
            SyncProductCommonAttribute timeAttribute = product.getTimeAttribute();
            Integer time = null;
            String suffix = null;
            if (timeAttribute != null) {
                time = timeAttribute.getMinutesForSalePrice();
                if (time == 1 * 60) {
                    suffix = "小时";
                } else if (time == 24 * 60) {
                    suffix = "天";
                } else {
                    suffix = "" + time + "分钟";
                }
            }

            if (showStock) {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + " " + NumberUtil2.format(product.getStock()));
            } else {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + "**");
            }

            // Precedence: the wholesale display wins over priceType and the cost permission; next,
            // without the cost permission, the purchase and last-buy types are masked; otherwise
            // priceType picks the amount.
            if (RamStatic.showWholesalePrice()) {
                sellPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getSellPrice2()) + (suffix != null ? "/" + suffix : ""));
            } else if (!showCostPrice && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal())) {
                sellPriceTv.setText("***");
                // Returning here skips the price formatting below; the other fields were already
                // set earlier in bind.
                return;
            } else {
                BigDecimal priceDecimal;
                if (priceType == PriceType.PURCHASE_PRICE.ordinal()) {
                    priceDecimal = product.getBuyPrice();
                } else if (priceType == PriceType.WHOLESALE_PRICE.ordinal()) {
                    priceDecimal = product.getSellPrice2();
                } else if (priceType == PriceType.LAST_BUY_PRICE.ordinal()) {
                    // Last-buy price is taken from the first price record stored for the product
                    // uid; with no record it falls back to the sell price.
                    ArrayList<SyncProductPrice> productPricePromotions = ProductPriceDao.getInstance().query("productUid=?", new String[]{product.getUid() + ""});
                    if (CollectionUtil.isNotEmpty(productPricePromotions)) {
                        priceDecimal = productPricePromotions.get(0).getLastBuyPrice();

                        // Zero means no base unit was found, in which case the stored last-buy
                        // price is shown unconverted.
                        long baseProductUnitUid = 0;
                        List<SdkProductUnit> sdkProductUnits = product.getSdkProductUnits();
                        if (!CollectionUtil.isEmpty(sdkProductUnits)) {
                            for (int i = 0; i < sdkProductUnits.size(); i++) {
                                SdkProductUnit sdkProductUnit = sdkProductUnits.get(i);
                                if (sdkProductUnit.isBase()) {
                                    baseProductUnitUid = sdkProductUnit.getSyncProductUnit().getUid();
                                    break;
                                }
                            }
                        }
                        if (baseProductUnitUid != 0) {
                            // Converts the stored last-buy price using the uid of the base unit
                            // found above.
                            priceDecimal = product.getConvertUnitBuyPrice(0L, baseProductUnitUid, priceDecimal);
                        }
                    } else {
                        priceDecimal = product.getSellPrice();
                    }
                } else {
                    priceDecimal = product.getSellPrice();
                }
                sellPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(priceDecimal) + (suffix != null ? "/" + suffix : ""));
            }
        }
    }
}
