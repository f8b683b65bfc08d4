/*
 * Renders each entry of a sale's group-product list as one row, choosing between two row layouts
 * by a style flag. A row whose group has a main product shows that product's name, quantity,
 * price, subtotal, discount and tag lines. A row without one shows the group's name, quantity and
 * prices, and nests a non-scrolling list of its sub-products. The view holder caches its views and
 * the entry it last bound, so a recycled row is rebound only when it receives a different entry
 * object. Delete clicks go to the registered action listener by row position. Sub-product taps go
 * to the hosting main activity.
 */
package app.sale2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.FeatureFlags;
import app.resource.ResourceHelper;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.groupbuy.GroupBuyHandler;
import app.log.AppLog;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.QtyTextUtil;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works on a snapshot of the group list taken at construction, so later additions to the source
 * list appear only in a new adapter.
 */
public class GroupProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GroupProduct> groupProducts;
    private SaleItemActionListener listener;
    private String discountString;
    private String subtotalString;
    /**
     * Label strings are resolved once in the constructor and reused for every row.
     */
    private String ssjString;

    public void setListener(SaleItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupProduct groupProduct = groupProducts.get(position);
        AppLog.info("SaleList3Adapter getView");

        if (convertView == null) {
            if (FeatureFlags.isNewStyle()) {
                convertView = inflater.inflate(R.layout.adapter_sale_product_new, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.adapter_sale_product_style_1, parent, false);
            }
        }

        // Views from a new inflation have no tag yet, so a fresh holder is created and attached
        // after its first bind.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }

        // The holder is rebound only when the recycled view last showed a different object
        // (compared by identity); the same object arriving again keeps the existing text,
        // listeners and row number.
        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            holder.bindViews(convertView);
            holder.bind(position, groupProduct);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * The list argument must be non-null because its elements are copied with addAll; the
     * copy-on-write list lets rows be read while another thread replaces its contents.
     */
    public GroupProductAdapter(Context context, List<GroupProduct> groupProducts) {
        this.context = context;
        this.groupProducts = new CopyOnWriteArrayList<GroupProduct>();
        this.groupProducts.addAll(groupProducts);
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        discountString = ResourceHelper.getString(R.string.discount);
        subtotalString = ResourceHelper.getString(R.string.subtotal);
        ssjString = ResourceHelper.getString(R.string.msg_selling_price);
    }

    /**
     * Uses the group list of the sale held in RamStatic at the moment of construction.
     */
    public GroupProductAdapter(Context context){
        this(context,RamStatic.currentSale.groupProducts);
    }

    private class ProductViewHolder {
        TextView noTv;
        ImageView discountIcon;
        TextView tagTv;
        TextView pluNameTv;
        TextView pluNumTv;
        TextView priceTv;
        ImageButton delButton;
        LinearLayout discountLayout;
        LinearLayout tagLayout;
        LinearLayout extLayout;
        TextView discountTv;
        TextView subtotalTv;
        TextView auxQtyTv;
        LinearLayout subtotalLayout;
        NonScrollListView groupProductList;
        GroupProduct groupProduct;
        /**
         * Holds the quantity text size in pixels from the first layout bound, so it can be
         * restored after a time product enlarges it; -1 means not yet captured.
         */
        float pluNumTextSize = -1;

        public void bindViews(View view) {
            discountIcon = view.findViewById(R.id.discount_icon);
            noTv = (TextView) view.findViewById(R.id.no_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) view.findViewById(R.id.plu_num_tv);
            // Captured only once per holder, before any bind has changed the size.
            if (pluNumTextSize < 0) {
                pluNumTextSize = pluNumTv.getTextSize();
            }
            priceTv = (TextView) view.findViewById(R.id.price_tv);
            delButton = (ImageButton) view.findViewById(R.id.del_ib);
            extLayout = view.findViewById(R.id.ext_ll);
            tagLayout = view.findViewById(R.id.tag_ll);
            discountLayout = view.findViewById(R.id.discount_ll);
            subtotalLayout = view.findViewById(R.id.subtotal_ll);
            tagTv = view.findViewById(R.id.tag_tv);
            discountTv = view.findViewById(R.id.discount_tv);
            subtotalTv = view.findViewById(R.id.subtotal_tv);
            auxQtyTv = view.findViewById(R.id.auxiliary_qty_tv);
            groupProductList = view.findViewById(R.id.group_product_ls);
        }

        /**
         * Fills every view for one entry: the main-product branch handles a single line item, the
         * other branch handles a group and its nested list. Each branch resets the views the other
         * one sets, because a recycled row may have shown either kind.
         */
        public void bind(final int position, final GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            final Product product = groupProduct.getMainProduct();
            // Row numbers are one-based, so position 0 shows 1.
            noTv.setText(NumberUtil2.formatInt(position + 1));

            // The click listener captures this bind's position; since rebinding is skipped for the
            // same object, the position reported is the one from the last bind.
            delButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Repeated taps within the fast-click window are dropped so one press cannot
                    // delete two rows.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    if (listener != null) {
                        listener.onItemDel(position);
                    }
                }
            });

            if (product != null) {
                //是否绑定了优惠，标签
                boolean orHasTags = bindDiscount(product) | bindTags(product, tagTv, tagLayout);
               
                //数量是否不等于1
                boolean qtyGreaterThan = (product.getQty().compareTo(BigDecimal.ONE) != 0);

                // The extra line is always shown in the old style; in the new style only when
                // there is a discount, tag text or a quantity other than one.
                if (orHasTags | qtyGreaterThan || FeatureFlags.isNewStyle() == false) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                SdkProduct sdkProduct = product.getSdkProduct();
                String name = SellingManager.getDisplayNameSimple(product.getSdkProduct());
                StringBuilder nameSb = new StringBuilder(SellingManager.buildProductName(product.getSdkProduct(), false));
                // The simple display name, when present, is appended after a hyphen to the built
                // product name.
                if (!TextUtils.isEmpty(name)) {

                    nameSb.append("-").append(name);
                }

                pluNameTv.setText(nameSb.toString());
                // Time products show their quantity converted to time text in a larger font; the
                // else branch restores the captured pixel size because the view may be recycled
                // from a time product.
                if (sdkProduct.isTimeProduct()) {
                    pluNumTv.setText(product.covertQty2Time());
                    pluNumTv.setTextSize(24);
                } else {
                    pluNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pluNumTextSize);
                    // With decimal quantities enabled, the format depends on app type first, then
                    // on whether the product is weighed.
                    if (ConfigUtil.isDecimalQtyEnabled()) {
                        if (AppConfig.appType.equals("uepay")) {
                            pluNumTv.setText(ScaleWeightUtil.formatWeight(sdkProduct.getBaseUnitName(), product.getQty()));
                        } else if (sdkProduct.isWeighting()) {
                            String unitName = "";
                            // When the unit is shown, a blank base unit name falls back to the
                            // product's own unit name before being resolved.
                            if (AppConfig.showUnit) {// 如果为true，显示单位名称
                                unitName = product.getSdkProduct().getBaseUnitName();
                                if (StringUtils.isBlank(unitName)) {
                                    unitName = product.getProductUnitName();
                                }
                                unitName = ScaleWeightUtil.resolveUnitName(unitName);
                            }

                            String qtyStr = NumberUtil2.formatQty(product.getQty()) + unitName;
                            pluNumTv.setText(qtyStr);
                        } else {
                            pluNumTv.setText(NumberUtil2.formatQtyPadded(product.getQty(), "0", 3));
                        }
                    } else {
                        pluNumTv.setText(NumberUtil2.formatNumber(product.getQty()));
                    }
                }

                BigDecimal auxiliaryQuantity = product.getAuxiliaryQuantity();
                // Shown only for a positive auxiliary quantity, e.g. 2 with unit name U gives
                // "(2U)"; zero, negative or null clears the text.
                if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                    String auxiliaryQtyStr = '(' + NumberUtil2.formatNumber(auxiliaryQuantity) + product.getAuxiliaryUnitName() + ')';
                    auxQtyTv.setText(auxiliaryQtyStr);
                } else {
                    auxQtyTv.setText("");
                }

                // The new style shows the list sell price (for time products, the time attribute's
                // minimum amount), while the old style shows the discounted price.
                if (FeatureFlags.isNewStyle()) {
                    BigDecimal sellPrice = sdkProduct.getSellPrice();

                    if (product.getSdkProduct().isTimeProduct()) {
                        sellPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                    }

                    priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(sellPrice));
                } else {
                    priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(product.getDiscountedSellPrice()));
                }

                BigDecimal amount = product.getAmount();
                // Without a stored amount, the subtotal is computed as quantity times sell price,
                // e.g. 3 × 2.50 = 7.50.
                if (amount != null) {
                    subtotalTv.setText(subtotalString + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(amount));
                } else {
                    BigDecimal subAmount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                    subtotalTv.setText(subtotalString + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(subAmount));
                }

                List<DiscountType> dts = product.getDiscountTypes();

                // In the new style the subtotal line is hidden only when quantity is exactly one,
                // function 7 is enabled and no real discount applies (no types, or only NONE);
                // otherwise it is shown.
                if (FeatureFlags.isNewStyle()
                        && BigDecimal.ONE.compareTo(product.getQty()) == 0
                        && ConfigUtil.isFunctionEnabled(7)
                        && (dts.isEmpty() || (dts.size() == 1 && dts.contains(DiscountType.NONE)))) {
                    subtotalLayout.setVisibility(View.GONE);
                } else {
                    subtotalLayout.setVisibility(View.VISIBLE);
                }

                // Quantity above one shows the subtract icon unless group buying allows
                // subtraction; the icon changes but the click still calls onItemDel.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0 && !GroupBuyHandler.canSubtract(product)) {
                    delButton.setImageResource(R.drawable.qty_subtract);
                } else {
                    delButton.setImageResource(R.drawable.qty_delete);
                }
                // Clears any nested list left over from a recycled group row.
                groupProductList.setAdapter(null);
                groupProductList.setVisibility(View.GONE);
            } else {
                final String groupName = groupProduct.getGroupName();

                pluNameTv.setText(groupName);
                pluNumTv.setText(NumberUtil2.formatNumber(groupProduct.getGroupQty()));
                pluNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pluNumTextSize);
                auxQtyTv.setText("");
                
                BigDecimal gop = groupProduct.getGroupOriginalPrice();
                BigDecimal gs = groupProduct.getGroupSubtotal();

                priceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(gop));
                // The subtotal line appears only when the group subtotal differs from the group
                // original price; equal values hide it.
                if(gop.compareTo(gs) != 0){
                    subtotalTv.setText(subtotalString + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(groupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                }else{
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }

                delButton.setImageResource(R.drawable.qty_delete);

                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);

                extLayout.setVisibility(View.VISIBLE);

                // The group is expected to hold at least one sub-product, since the first one is
                // read directly.
                final List<Product> subProducts = groupProduct.getGroupProducts();


                Product pp = subProducts.get(0);
                // Only the first sub-product's discount types decide whether the promotion icon is
                // shown for the whole group.
                bindPromotion(pp);

                // The nested adapter holds the group's own list directly, without copying it.
                SubProductAdapter subAdapter = new SubProductAdapter(subProducts);
                groupProductList.setAdapter(subAdapter);
                groupProductList.setVisibility(View.VISIBLE);
                groupProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                        if (ClickUtil.isFastClick()) {
                            return;
                        }

                        // The tapped sub-product is read from the group at click time, not from
                        // the list captured at bind.
                        Product pp = groupProduct.getGroupProducts().get(pos);
                        AppLog.info("subProduct = " + pp);
                        ((MainActivity)context).addProductWithTag(pp, pos, groupName, position,0);
                    }
                });
            }
        }

        /**
         * Returns true when the product carries a real discount, i.e. any discount types other
         * than a lone NONE.
         */
        private boolean bindDiscount(Product product) {
            List<DiscountType> dts = product.getDiscountTypes();
            BigDecimal sellPrice = product.getDiscountedSellPrice();

            // With the discount line enabled, the line always shows the discounted sell price, and
            // the discount amount below is not written.
            if (ConfigUtil.isShowDiscountLine()) {
                discountTv.setText(ssjString + CurrencyConfig.symbol + NumberUtil2.formatMoney(sellPrice));
            }

            if (!dts.isEmpty() && (dts.size() != 1 || !dts.contains(DiscountType.NONE))) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);

                // Discount equals amount minus undiscounted price minus tag charges, e.g. amount
                // 17, qty 2, price 10, tags 1 gives 17 − 20 − 1 = −4. A null stored amount would
                // throw here.
                BigDecimal d = product.getAmount().subtract(product.getQty().multiply(product.getSdkProduct().getSellPrice())).subtract(product.getTagsAmount());
                if (!ConfigUtil.isShowDiscountLine()) {
                    discountTv.setText(discountString + ": " + NumberUtil2.formatNumber(d));
                }
                discountLayout.setVisibility(View.VISIBLE);

                return true;
            } else {
                discountIcon.setVisibility(View.GONE);

                // With no discount the icon is hidden, but the line stays visible when the
                // discount-line setting is on so the selling price still shows.
                discountLayout.setVisibility(ConfigUtil.isShowDiscountLine() ? View.VISIBLE : View.GONE);

                return false;
            }
        }

        /**
         * Shows the promotion icon unless the discount types are empty or exactly one
         * PROMOTION_COMBO; when hiding, it also hides the discount line.
         */
        private boolean bindPromotion(Product product) {
            List<DiscountType> dts = product.getDiscountTypes();
            if ((!dts.isEmpty() && (dts.size() != 1 || !dts.contains(DiscountType.PROMOTION_COMBO)))) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);
                return true;
            }

            discountIcon.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            return false;
        }


        /**
         * Lists a group's sub-products inside the parent row; it uses the outer adapter's inflater
         * and the holder's tag formatter.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> products;

            SubProductAdapter(List<Product> products) {
                this.products = products;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int i) {
                return products.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                Product product = products.get(i);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, viewGroup, false);
                }

                SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new SubProductViewHolder();
                }

                // Same identity-based rebinding rule as the outer adapter.
                if (holder.product == null || holder.product != product) {
                    holder.bindViews(convertView);
                    holder.bind(product);
                    convertView.setTag(holder);
                }

                AppLog.info("SubProductAdapter getView");
                // Tags are rebuilt on every call, even when the holder was not rebound; passing
                // null as layout makes bindTags toggle the text view's own visibility.
                bindTags(product, holder.tagTv, null);

                return convertView;
            }

            class SubProductViewHolder {
                Product product;
                TextView pluNameTv;
                TextView pluNumTv;
                TextView tagTv;

                public void bindViews(View view) {
                    pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
                    pluNumTv = (TextView) view.findViewById(R.id.plu_num_tv);
                    tagTv = (TextView) view.findViewById(R.id.tag_tv);
                }

                public void bind(Product product) {
                    this.product = product;
                    pluNameTv.setText(SellingManager.buildProductName(product.getSdkProduct(),true));
                    pluNumTv.setText(
                            QtyTextUtil.formatQtyText(
                                    product.getQty(),
                                    product.getAuxiliaryQuantity(),
                                    product.getAuxiliaryUnitName(),
                                    false
                            ));
                }

            }
        }

        /**
         * Builds one text from tags, remarks, batches and package option, writes it to tagTv, and
         * returns true when the text is non-empty. Visibility is applied to tagLayout when one is
         * given, otherwise to tagTv.
         */
        private boolean bindTags(Product product, TextView tagTv, LinearLayout tagLayout) {
            StringBuffer sb = new StringBuffer(20);
            List<SdkProductAttribute> tags = product.getTags();
            if (CollectionUtil.isNotEmpty(tags)) {
                int len = tags.size();

                for (int i = 0; i < len; i++) {
                    SdkProductAttribute tag = tags.get(i);
                    BigDecimal attributeValue = NumberUtil2.parseDecimal(tag.getAttributeValue());
                    BigDecimal originalValue = NumberUtil2.parseDecimal(tag.getOriginalAttributeValue());
                    // d is the tag's change from its original value; NumberUtil2.parseDecimal
                    // handles both string values.
                    BigDecimal d = attributeValue.subtract(originalValue);
                    StringBuilder dsb = new StringBuilder(32);
                    dsb.append("(");
                    dsb.append(NumberUtil2.formatMoney(originalValue));
                    // A negative d already carries its minus sign; a positive one gets a '+'; zero
                    // adds nothing, leaving just the original value in brackets.
                    if (d.compareTo(BigDecimal.ZERO) < 0) {
                        dsb.append(NumberUtil2.formatNumber(d));
                    } else if (d.compareTo(BigDecimal.ZERO) > 0) {
                        dsb.append('+').append(NumberUtil2.formatNumber(d));
                    }
                    dsb.append(")");
                    sb.append(PosUtilKt.wrapRtl(tag.getAttributeName()) + dsb);
                    // A selected count above one is appended as "X" followed by the count.
                    if (tag.getSelectedQty() > 1) {
                        sb.append("X").append(tag.getSelectedQty());
                    }

                    // Commas separate tags, with none after the last.
                    if (i != len - 1) {
                        sb.append(",");
                    }
                }
            }

            StringBuilder sb2 = new StringBuilder(20);
            String remark = product.getRemarks();
            if (sb.length() > 0) {
                if (sb2.length() > 0) {
                    sb2.append(", ");
                }
                sb2.append(sb.toString());
            }
            // A non-blank remark is joined after the tag text with ", ".
            if (!StringUtils.isBlank(remark)) {
                if (sb2.length() > 0) {
                    sb2.append(", ");
                }
                sb2.append(remark);
            }

            // 批次
            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (CollectionUtil.isNotEmpty(productBatches)) {
                StringBuilder batchSb = new StringBuilder();
                batchSb.append(ResourceHelper.getString(R.string.product_batch));
                batchSb.append(":");
                for (SdkProductBatch batch : productBatches) {
                    batchSb.append(batch.getProductBatch().getBatchNo());
                    batchSb.append(",");
                }
                // Drops the trailing comma left by the loop, e.g. "label:B1,B2," becomes
                // "label:B1,B2".
                String _batch = batchSb.substring(0, batchSb.length() - 1);
                // Batches go on their own line when earlier text exists.
                if (sb2.length() > 0) {
                    sb2.append("\n");
                    sb2.append(_batch);
                } else {
                    sb2.append(_batch);
                }
            }

            if (product.getPackageOption() != null) {
                // The package option's remark text is appended directly, with no separator.
                sb2.append(product.getPackageOption().getRemarkStr());
            }

            if (sb2.length() > 0) {
                tagTv.setText(sb2.toString());
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                }

                return true;
            } else {
                tagTv.setText("");
                if (tagLayout != null) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    tagTv.setVisibility(View.GONE);
                }

                return false;
            }
        }
    }
}
