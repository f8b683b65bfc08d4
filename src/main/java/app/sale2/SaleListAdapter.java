/*
 * Renders the line items of the current sale as list rows and sends delete taps and sub-product
 * taps back to the caller. The constructor copies RamStatic.currentSale.groupProducts into a
 * private list. getView reuses each row's ProductViewHolder. That holder fills the row in one of
 * two ways. If the item has a main product, it shows that product's badges, prices, tags, remarks,
 * guiders, quantity, subtotal and an icon chosen from the quantity. If it has none, it shows the
 * group's totals and nests a SubProductAdapter inside a non-scrolling list. Delete taps go to the
 * SaleItemActionListener from setListener, and sub-product taps go to TemplateHelper.
 */
package app.sale2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.discount.SellingManager;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProductBadgeUtil;
import cn.valririo.www.util.QtyTextUtil;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import app.groupbuy.GroupBuyHandler;
import app.resource.ResourceHelper;
import app.log.AppLog;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter for the sale list, with one row per GroupProduct.
 */
public class SaleListAdapter extends BaseAdapter {

    /**
     * Activity context. The constructor also casts it to BaseActivity for TemplateHelper.
     */
    private Context context;
    /**
     * Snapshot of the sale's group products taken in the constructor. Nothing in this class
     * refreshes it later.
     */
    private List<GroupProduct> saleProducts;
    private LayoutInflater inflater;
    /**
     * Receives taps on sub-products inside group rows.
     */
    private TemplateHelper templateHelper;
    /**
     * Localized label read once and reused in every subtotal line.
     */
    private String subtotalLabel;
    /**
     * Optional callback for the delete icon. It may be null, and onDeleteClick checks for that.
     */
    private SaleItemActionListener listener;

    /**
     * Copies the current sale's items into a CopyOnWriteArrayList, so later changes to currentSale
     * do not show until a new adapter is built. The context must be a BaseActivity, or the
     * TemplateHelper cast throws ClassCastException.
     */
    public SaleListAdapter(Context context) {
        this.context = context;
        saleProducts = new CopyOnWriteArrayList<>();
        saleProducts.addAll(RamStatic.currentSale.groupProducts);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subtotalLabel = ResourceHelper.getString(R.string.subtotal);
        this.templateHelper = new TemplateHelper((BaseActivity) context);
    }

    @Override
    public int getCount() {
        // Returns zero when the list is null, so the ListView simply shows no rows.
        return saleProducts != null ? saleProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the GroupProduct at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

  @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupProduct useProduct;
        useProduct = this.saleProducts.get(position);

        AppLog.i("SaleList3Adapter getView");
        // Inflates with attachToRoot false, so the parent's layout params apply but the ListView
        // still does the attaching.
        if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_main_sale_product, parent, false);
        }

        // Recycled rows already carry their holder in the tag, so the findViewById lookups run
        // only once per inflated view.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
                holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // Binding runs on every call, even for recycled views. Each branch in bindData must
        // therefore set every view it touches, or values from the previous item stay visible.
        holder.bindData(position, useProduct);

        return convertView;
    }

    /**
     * Holds one row's views and fills them from either a single product or a product group.
     */
    private class ProductViewHolder {
        TextView passMarkView;
        TextView discountBadge;
        TextView waitCallBadge;
        TextView giftBadge;
        TextView takePackBadge;
        TextView promotionView;
        TextView nameView;
        TextView qtyView;
        TextView priceView;
        TextView originalPriceView;
        ImageView deleteIcon;
        PredicateLayout tagLayout;
        PredicateLayout guiderLayout;
        TextView tagView;
        TextView subtotalView;
        TextView remarkView;
        TextView auxQtyView;
        NonScrollListView groupListView;
        /**
         * The item most recently bound to this row.
         */
        GroupProduct groupProduct;

        /**
         * Clears the views used only by single-product rows. Group rows call this first, because a
         * recycled view may still show tags, guiders, a remark or an auxiliary quantity from a
         * single product.
         */
        private void resetViews() {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.GONE);
            guiderLayout.removeAllViews();
            guiderLayout.setVisibility(View.GONE);
            remarkView.setText("");
            remarkView.setVisibility(View.GONE);
            auxQtyView.setText("");
        }

        /**
         * The position comes from the bind that created this click listener. ClickUtil.isFastClick
         * drops rapid repeat taps, so one tap cannot fire several deletes.
         */
        private void onDeleteClick(int position, View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onItemDel(position);
            }
        }

        /**
         * Decides whether to show the original price next to the discounted price. The plain
         * layout is used when the discount list is empty, or when it has exactly one entry that is
         * NONE or PROMOTION_GROUP. For example, [NONE] gives the plain layout, but [NONE,
         * PROMOTION_GROUP] has size 2 and shows the original price. In the discounted case
         * priceView is set to the activated state.
         */
        private void updatePriceBadges(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (!discountTypes.isEmpty() && (discountTypes.size() != 1
                    || (!discountTypes.contains(DiscountType.NONE) && !discountTypes.contains(DiscountType.PROMOTION_GROUP)))) {
                promotionView.setVisibility(View.GONE);
                originalPriceView.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(product.getSdkProduct().getSellPrice()));
                originalPriceView.setVisibility(View.VISIBLE);
                priceView.setActivated(true);
            } else {
                promotionView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
                priceView.setActivated(false);
            }
            // The pass mark appears only when the pass-product feature is on and the product has a
            // customer pass cost.
            if (ConfigUtil.isPassProductEnabled() && product.getSdkCustomerPassProductCost() != null) {
                passMarkView.setVisibility(View.VISIBLE);
            } else {
                passMarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the guider chips from scratch. removeAllViews comes first so a recycled row
         * does not collect chips from earlier items.
         */
        private void showGuiders(Product product) {
            guiderLayout.removeAllViews();
            guiderLayout.setViewMargin(0, 0, 4, 4);
            List<SdkGuider> guiders = product.getSdkGuiders();
            if (CollectionUtil.isNotEmpty(guiders)) {
                int count = guiders.size();
                for (int i = 0; i < count; i++) {
                    // Inflates with a null root because PredicateLayout.addView places the chip
                    // itself.
                    TextView textView = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    textView.setText(guiders.get(i).getName());
                    guiderLayout.addView(textView);
                }
                guiderLayout.setVisibility(View.VISIBLE);
            } else {
                guiderLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Adds the localized remark label in front of the remark text, and hides the view when
         * there is no remark.
         */
        private void showRemarks(Product product) {
            String remarks = product.getRemarks();
            if (StringUtils.isNotEmpty(remarks)) {
                remarkView.setText(ManagerApp.getInstance().getText(R.string.self_order_remark) + remarks);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            }
        }

        /**
         * Badge check for a whole group, using the GroupProduct overloads of ProductBadgeUtil.
         */
        private void showGroupBadges(GroupProduct groupProduct) {
            discountBadge.setVisibility(ProductBadgeUtil.hasDiscount(groupProduct) ? View.VISIBLE : View.GONE);
            waitCallBadge.setVisibility(ProductBadgeUtil.isWaitCall(groupProduct) ? View.VISIBLE : View.GONE);
            giftBadge.setVisibility(ProductBadgeUtil.isGift(groupProduct) ? View.VISIBLE : View.GONE);
            takePackBadge.setVisibility(ProductBadgeUtil.isTakePack(groupProduct) ? View.VISIBLE : View.GONE);
        }

        /**
         * Same four badges as for a group, but checked on a single Product.
         */
        private void showProductBadges(Product product) {
            discountBadge.setVisibility(ProductBadgeUtil.hasDiscount(product) ? View.VISIBLE : View.GONE);
            waitCallBadge.setVisibility(ProductBadgeUtil.isWaitCall(product) ? View.VISIBLE : View.GONE);
            giftBadge.setVisibility(ProductBadgeUtil.isGift(product) ? View.VISIBLE : View.GONE);
            takePackBadge.setVisibility(ProductBadgeUtil.isTakePack(product) ? View.VISIBLE : View.GONE);
        }

        /**
         * Adds one chip per attribute, written as name, then the formatted value in parentheses,
         * then "X" and the count when more than one is selected. For example, an attribute Ice
         * with value 2 and selected qty 3 gives "Ice(<formatted 2>)X3", and with qty 1 the suffix
         * is left off.
         */
        private void showAttributeTags(Product product) {
            tagLayout.removeAllViews();
            tagLayout.setViewMargin(0, 0, 4, 4);
            List<SdkProductAttribute> tags = product.getTags();
            if (CollectionUtil.isNotEmpty(tags)) {
                int count = tags.size();
                for (int i = 0; i < count; i++) {
                    StringBuilder tagText = new StringBuilder(20);
                    SdkProductAttribute attribute = tags.get(i);
                    BigDecimal value = NumberUtil2.parseDecimal(attribute.getAttributeValue());
                    StringBuilder price = new StringBuilder(32).append("(")
                            .append(NumberUtil2.formatDecimal(value))
                            .append(")");
                    tagText.append(attribute.getAttributeName() + price);
                    if (attribute.getSelectedQty() > 1) {
                        tagText.append("X");
                        tagText.append(attribute.getSelectedQty());
                    }
                    TextView textView = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    textView.setText(tagText.toString());
                    tagLayout.addView(textView);
                }
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up every child view of adapter_main_sale_product once per inflated row.
         */
        public void bindViews(View v) {
            passMarkView = v.findViewById(R.id.pass_product_mark_tv);
            discountBadge = v.findViewById(R.id.discount_badge_tv);
            waitCallBadge = v.findViewById(R.id.wait_call_badge_tv);
            giftBadge = v.findViewById(R.id.gift_badge_tv);
            takePackBadge = v.findViewById(R.id.take_pack_badge_tv);
            promotionView = v.findViewById(R.id.promotion_tv);
            nameView = v.findViewById(R.id.plu_name_tv);
            qtyView = v.findViewById(R.id.qty_tv);
            priceView = v.findViewById(R.id.price_tv);
            originalPriceView = v.findViewById(R.id.original_price_tv);
            deleteIcon = v.findViewById(R.id.del_iv);
            tagLayout = v.findViewById(R.id.tag_pl);
            guiderLayout = v.findViewById(R.id.guider_pl);
            tagView = v.findViewById(R.id.tag_tv);
            subtotalView = v.findViewById(R.id.subtotal_tv);
            remarkView = v.findViewById(R.id.remark_tv);
            auxQtyView = v.findViewById(R.id.auxiliary_qty_tv);
            groupListView = v.findViewById(R.id.group_product_ls);
        }

        /**
         * Picks a layout from getMainProduct(): a non-null main product is shown as a single item,
         * and null means the item is a group shown through its sub-products.
         */
        public void bindData(int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            Product product = groupProduct.getMainProduct();

            // The listener is replaced on every bind so it captures this row's current position
            // rather than a stale one.
            deleteIcon.setOnClickListener(v -> onDeleteClick(position, v));

            if (product != null) {
                showProductBadges(product);

                updatePriceBadges(product);

                showAttributeTags(product);

                showRemarks(product);

                showGuiders(product);

                SdkProduct sdkProduct = product.getSdkProduct();
                // Adds "-" and the short attribute name to the product name only when that name is
                // non-empty.
                String attribute = SellingManager.getDisplayNameSimple(product.getSdkProduct());
                StringBuilder productName = new StringBuilder(sdkProduct.getName());
                if (!TextUtils.isEmpty(attribute)) {
                    productName.append("-");
                    productName.append(attribute);
                }

                nameView.setText(productName.toString());

                // Time products show their quantity converted to time text at size 24. For scale
                // type 7, the uepay app type formats the quantity as a weight using the base unit
                // name, and other app types use NumberUtil2.formatQty with the arguments "0" and
                // 3. All remaining cases use the amount format.
                if (sdkProduct.isTimeProduct()) {
                    qtyView.setText(product.covertQty2Time());
                    qtyView.setTextSize(24);
                } else if (AppConfig.SCALE_TYPE == 7) {
                    if (AppConfig.appType.equals("uepay")) {
                        qtyView.setText(ScaleWeightUtil.formatWeight(product.getSdkProduct().getBaseUnitName(), product.getQty()));
                    } else {
                        qtyView.setText(NumberUtil2.formatQty(product.getQty(), "0", 3));
                    }
                } else {
                    qtyView.setText(NumberUtil2.formatAmount(product.getQty()));
                }
                priceView.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(product.getPriceAfterDiscount()));

                // The subtotal line is hidden only when quantity equals one. compareTo is used so
                // 1.00 counts as 1 even though equals would say otherwise. If no amount is stored,
                // the subtotal is qty times sell price, so qty 2 at 5.00 shows 10.00.
                if (product.getQty().compareTo(BigDecimal.ONE) != 0) {
                    BigDecimal amount = product.getAmount();
                    if (amount != null) {
                        subtotalView.setText(subtotalLabel + ": " + CurrencyConfig.symbol + NumberUtil2.formatAmount(amount));
                    } else {
                        BigDecimal tempAmount = product.getQty().multiply((product.getSdkProduct().getSellPrice()));
                        subtotalView.setText(subtotalLabel + ": " + CurrencyConfig.symbol + NumberUtil2.formatAmount(tempAmount));
                    }
                    subtotalView.setVisibility(View.VISIBLE);
                } else {
                    subtotalView.setVisibility(View.GONE);
                }

                // A quantity above one shows the decrement icon, unless the product is a group-buy
                // item. Group-buy items and quantities of one or less show the clear icon.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    if (GroupBuyHandler.isGroupBuyProduct(product)) {
                        deleteIcon.setImageResource(R.drawable.ic_text_clear_f16);
                    } else {
                        deleteIcon.setImageResource(R.drawable.ic_qty_cut_f16);
                    }
                } else {
                    deleteIcon.setImageResource(R.drawable.ic_text_clear_f16);
                }

                // Shows the auxiliary quantity only when it is present and positive, as
                // "(<formatted qty><unit name>)". Zero, negative or null clears the text.
                BigDecimal auxQty = product.getAuxiliaryQuantity();
                if (auxQty != null && auxQty.signum() > 0) {
                    String secondQtyText = "(" + NumberUtil2.formatAmount(auxQty) + product.getAuxiliaryUnitName() + ")";
                    auxQtyView.setText(secondQtyText);
                } else {
                    auxQtyView.setText("");
                }

                // Removes any nested adapter left over from a group item that used this recycled
                // row before.
                groupListView.setAdapter(null);
                groupListView.setVisibility(View.GONE);
            } else {
                // Group branch. It clears the single-product views first, then fills the row from
                // the group's totals.
                resetViews();

                showGroupBadges(groupProduct);

                String groupName = groupProduct.getGroupName();
                nameView.setText(groupName);

                qtyView.setText(NumberUtil2.formatAmount(groupProduct.getGroupQty()));

                BigDecimal without = groupProduct.getGroupOriginalPrice();
                BigDecimal amount = groupProduct.getGroupSubtotal();
                // A PROMOTION_GROUP shows its subtotal as the price. Other groups show the
                // original price.
                if ("PROMOTION_GROUP".equals(groupProduct.getGroupType())) {
                    priceView.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(amount));
                } else {
                    priceView.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(without));
                }

                // For groups that are not promotions, the subtotal line appears only when the
                // subtotal differs from the original price. For example, original 30 and subtotal
                // 25 shows a price of 30 and a subtotal of 25. getGroupOriginalPrice must not be
                // null here, since compareTo is called on it.
                if (!"PROMOTION_GROUP".equals(groupProduct.getGroupType())
                        && without.compareTo(amount) != 0) {
                    subtotalView.setText(subtotalLabel + ": " + CurrencyConfig.symbol + NumberUtil2.formatAmount(groupProduct.getGroupSubtotal()));
                    subtotalView.setVisibility(View.VISIBLE);
                } else {
                    subtotalView.setText("");
                }

                deleteIcon.setImageResource(R.drawable.ic_text_clear_f16);

                List<Product> subProducts = groupProduct.getGroupProducts();
                // The price styling is taken from the first sub-product, so this branch expects
                // the group to have at least one. An empty list throws IndexOutOfBoundsException.
                updatePriceBadges(subProducts.get(0));

                // A new adapter is made on every bind, so the nested list always reflects this
                // group's current children and type.
                SubProductAdapter subProductAdapter = new SubProductAdapter(subProducts, groupProduct.getGroupType());
                groupListView.setAdapter(subProductAdapter);
                groupListView.setVisibility(View.VISIBLE);
                // groupName and the outer position are captured for the callback, which receives
                // both the child index and the row index.
                groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                        // Children of a promotion group ignore taps. For other groups, fast repeat
                        // taps are dropped before the tap reaches TemplateHelper.
                        if ("PROMOTION_GROUP".equals(groupProduct.getGroupType())) {
                            return;
                        }
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        Product childProduct = groupProduct.getGroupProducts().get(childPosition);
                        AppLog.i("subProduct = " + childProduct);
                        templateHelper.onSubProductClick(childProduct, childPosition, groupName, position, 0);
                    }
                });
            }
        }

        /**
         * Lists one group's sub-products. It uses the outer adapter's inflater, and groupType
         * decides which attribute value each tag shows.
         */
        class SubProductAdapter extends BaseAdapter {

            private List<Product> products;
            private String groupType;

            SubProductAdapter(List<Product> products, String groupType) {
                this.products = products;
                this.groupType = groupType;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int childPosition, View convertView, ViewGroup parent) {

                Product useProduct = products.get(childPosition);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new SubProductViewHolder();
                    holder.bindViews(convertView);
                    convertView.setTag(holder);
                }

                holder.bindProduct(useProduct);

                AppLog.i("SubProductAdapter getView");
                return convertView;
            }

            /**
             * Holds one sub-product row. The product field must be set before buildTagText runs.
             */
            class SubProductViewHolder {
                TextView nameView;
                TextView quantityView;
                TextView tagView;
                TextView waitCallBadge;
                TextView takePackBadge;
                Product product;

                /**
                 * Joins the remark and the attribute tags into one line with ", " between them.
                 * Attributes are separated only by ",". For example, the remark "no ice" with two
                 * attributes gives "no ice, A(x),B(y)X2".
                 */
                private void buildTagText() {
                    StringBuffer tagText = new StringBuffer(20);
                    List<SdkProductAttribute> attrs = product.getTags();
                    if (CollectionUtil.isNotEmpty(attrs)) {
                        int count = attrs.size();
                        for (int i = 0; i < count; i++) {
                            SdkProductAttribute attribute = attrs.get(i);
                            BigDecimal attributePrice;
                            // Promotion groups show each attribute's original value. Other groups
                            // show its current value.
                            if ("PROMOTION_GROUP".equals(groupType)) {
                                attributePrice = NumberUtil2.parseDecimal(attribute.getOriginalAttributeValue());
                            } else {
                                attributePrice = NumberUtil2.parseDecimal(attribute.getAttributeValue());
                            }
                            StringBuilder price = new StringBuilder(32).append("(")
                                    .append(NumberUtil2.formatDecimal(attributePrice))
                                    .append(")");
                            tagText.append(attribute.getAttributeName() + price);
                            if (attribute.getSelectedQty() > 1) {
                                tagText.append("X");
                                tagText.append(attribute.getSelectedQty());
                            }
                            // The comma goes between attributes only, so the last attribute has no
                            // trailing comma.
                            if (i != count - 1) {
                                tagText.append(",");
                            }
                        }
                    }

                    StringBuilder fullTag = new StringBuilder(20);
                    String remarks = product.getRemarks();
                    if (!StringUtils.isEmpty(remarks)) {
                        if (fullTag.length() > 0) {
                            fullTag.append(", ");
                        }
                        fullTag.append(remarks);
                    }
                    if (tagText.length() > 0) {
                        if (fullTag.length() > 0) {
                            fullTag.append(", ");
                        }
                        fullTag.append(tagText.toString());
                    }

                    // The tag view is hidden when there is neither a remark nor an attribute.
                    if (fullTag.length() > 0) {
                        tagView.setText(fullTag.toString());
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setText("");
                        tagView.setVisibility(View.GONE);
                    }
                }

                public void bindViews(View v) {
                    nameView = v.findViewById(R.id.plu_name_tv);
                    quantityView = v.findViewById(R.id.plu_num_tv);
                    tagView = v.findViewById(R.id.tag_tv);
                    waitCallBadge = v.findViewById(R.id.wait_call_badge_tv);
                    takePackBadge = v.findViewById(R.id.take_pack_badge_tv);
                }

                /**
                 * Stores the product first, because buildTagText reads this field rather than
                 * taking a parameter.
                 */
                public void bindProduct(Product product) {
                    this.product = product;

                    nameView.setText(SellingManager.buildDisplayNameWithAttr(product.getSdkProduct()));

                    waitCallBadge.setVisibility(ProductBadgeUtil.isWaitCall(product) ? View.VISIBLE : View.GONE);

                    takePackBadge.setVisibility(ProductBadgeUtil.isTakePack(product) ? View.VISIBLE : View.GONE);

                    // QtyTextUtil combines the main quantity with the auxiliary quantity and its
                    // unit name.
                    quantityView.setText(QtyTextUtil.formatQtyText(
                            product.getQty(),
                            product.getAuxiliaryQuantity(),
                            product.getAuxiliaryUnitName(),
                            false
                    ));

                    buildTagText();
                }
            }
        }
    }

    /**
     * Sets or replaces the delete callback. Passing null turns off delete handling, because
     * onDeleteClick skips a null listener.
     */
    public void setListener(SaleItemActionListener listener) {
        this.listener = listener;
    }

}
