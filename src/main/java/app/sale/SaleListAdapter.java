/*
 * Feeds a sale list where each row is a CDGroupProduct, either one main product or a named group
 * of sub-products. getView reuses rows through a SaleItemHolder kept in the view tag and rebinds
 * only when the row gets a different group object. For a single product, bind fills name,
 * quantity, price and subtotal, and shows an extra area when there is a discount, a flavor text or
 * a quantity other than one. For a group, it shows group totals and attaches a nested
 * SubProductAdapter listing each sub-product with its quantity and flavor. Discount and subtotal
 * labels are loaded once when the adapter is built.
 */
package app.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.view.NonScrollListView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.AppLog;
import me.grantland.widget.AutofitTextView;
import app.resource.ResourceHelper;

public class SaleListAdapter extends BaseAdapter {
    private String discountLabel;
    private List<CDGroupProduct> items;
    private Context context;
    private LayoutInflater inflater;
    private String subtotalLabel;

    public SaleListAdapter(Context context, List<CDGroupProduct> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Read once here, so a language change after construction does not reach these labels
        // until a new adapter is made.
        discountLabel = ResourceHelper.getString(R.string.discount);
        subtotalLabel = ResourceHelper.getString(R.string.subtotal);
    }

    /**
     * A null list counts as empty, so the view shows no rows.
     */
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getItem(int index) {
        return null;
    }

    public long getItemId(int index) {
        return 0;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        AppLog.info("SaleList3Adapter getView");
        CDGroupProduct groupProduct = items.get(index);
        View view = convertView;
        SaleItemHolder itemHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_sale_product_dsp, parent, false);
        }
        itemHolder = (SaleItemHolder) view.getTag();
        if (itemHolder == null) {
            itemHolder = new SaleItemHolder();
        }
        // Reference comparison: a recycled row that still holds the same group object is returned
        // untouched, even if that object's content changed.
        if (itemHolder.groupProduct == null || itemHolder.groupProduct != groupProduct) {
            itemHolder.initViews(view);
            itemHolder.bind(index, groupProduct);
            view.setTag(itemHolder);
        }
        return view;
    }

    private class SaleItemHolder {
        ImageView discountIcon;
        TextView noText;
        AutofitTextView pluNameText;
        TextView pluNumText;
        TextView priceText;
        ImageButton deleteButton;
        LinearLayout extLayout;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;
        TextView tagText;
        TextView discountText;
        TextView subtotalText;
        NonScrollListView subProductList;
        CDGroupProduct groupProduct;

        /**
         * Builds the label, ": ", the currency symbol and the amount in that order. Digit
         * conversion happens before the symbol is added, so only the number is converted.
         */
        private String formatSubtotal(BigDecimal value) {
            String formatted = NumberUtil2.formatMoney(value);
            if (isLocaleMatched()) {
                formatted = NumberUtil2.localizeDigits(formatted);
            }
            return subtotalLabel + ": " + CurrencyConfig.symbol + formatted;
        }

        // True when the configured language equals the currency locale's language and country
        private boolean isLocaleMatched() {
            Locale locale = CurrencyConfig.locale;
            String langId = locale.getLanguage() + locale.getCountry();
            String appLang = AppConfig.language;
            return appLang != null && appLang.equalsIgnoreCase(langId);
        }

        private boolean bindDiscount(CDProduct product) {
            // Shows the promotion icon and a discount line only for discounted items; otherwise
            // both are hidden so a recycled row drops an earlier discount.
            if (product.getIsDiscount()) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);
                // Difference between the subtotal and quantity x price, without the tag surcharges
                BigDecimal tagTotal = product.getSubtotal()
                        .subtract(product.getQuantity().multiply(product.getPrice()));
                Map<String, BigDecimal> tags = product.getOriginalTags();
                BigDecimal sum = BigDecimal.ZERO;
                // Tag surcharges are per unit, so their sum is scaled by quantity. One tag of 1.00
                // at quantity 2 adds 2.00, and with the -3.00 above the discount shown is -5.00.
                // With no tags the sum stays zero.
                if (tags != null && tags.size() > 0) {
                    for (String key : tags.keySet()) {
                        sum = sum.add(tags.get(key));
                    }
                    sum = sum.multiply(product.getQuantity());
                }
                BigDecimal discount = tagTotal.subtract(sum);
                // The discount is shown with neither currency symbol nor digit conversion, unlike
                // the subtotal.
                discountText.setText(discountLabel + ": " + NumberUtil2.formatMoney(discount));
                discountLayout.setVisibility(View.VISIBLE);
                return true;
            }
            discountIcon.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            return false;
        }

        /**
         * When layout is null, as for sub-product rows, the text view itself is shown or hidden
         * instead of its container. Returns whether any flavor text was shown.
         */
        private boolean bindFlavor(CDProduct product, TextView textView, LinearLayout layout) {
            String flavor = product.getFlavor();
            if (StringUtils.hasText(flavor)) {
                textView.setText(flavor);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                return true;
            }
            // Clears the text as well as hiding it, so a recycled row never keeps an earlier
            // flavor.
            textView.setText("");
            if (layout != null) {
                layout.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Must run before bind, which writes to every one of these fields.
         */
        public void initViews(View v) {
            discountIcon = (ImageView) v.findViewById(R.id.discount_icon);
            noText = (TextView) v.findViewById(R.id.no_tv);
            pluNameText = (AutofitTextView) v.findViewById(R.id.plu_name_tv);
            pluNumText = (TextView) v.findViewById(R.id.plu_num_tv);
            priceText = (TextView) v.findViewById(R.id.price_tv);
            deleteButton = (ImageButton) v.findViewById(R.id.del_ib);
            extLayout = (LinearLayout) v.findViewById(R.id.ext_ll);
            tagLayout = (LinearLayout) v.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) v.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) v.findViewById(R.id.subtotal_ll);
            tagText = (TextView) v.findViewById(R.id.tag_tv);
            discountText = (TextView) v.findViewById(R.id.discount_tv);
            subtotalText = (TextView) v.findViewById(R.id.subtotal_tv);
            subProductList = (NonScrollListView) v.findViewById(R.id.group_product_ls);
        }

        public void bind(int index, CDGroupProduct product) {
            CDProduct mainProduct = product.getMainCDProduct();
            noText.setText(NumberUtil2.formatIndex(index + 1));
            // The delete button is hidden and its image cleared on every bind, so no recycled row
            // ever shows it.
            deleteButton.setImageResource(0);
            deleteButton.setVisibility(View.GONE);
            if (mainProduct != null) {
                // Uses |= rather than ||, so bindDiscount and bindFlavor both always run and set
                // their own visibility even once an earlier check is true.
                boolean hasContent = false;
                hasContent |= bindDiscount(mainProduct);
                hasContent |= bindFlavor(mainProduct, tagText, tagLayout);
                // compareTo ignores scale, so a quantity of 1.00 counts as one and does not by
                // itself open the extra area.
                hasContent |= mainProduct.getQuantity().compareTo(BigDecimal.ONE) != 0;
                if (hasContent) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }
                pluNameText.setText(mainProduct.getName());
                // Only for the app type named in this literal is the quantity formatted with its
                // unit; any other type prints the BigDecimal as is.
                if (AppConfig.appType.equals("uepay")) {
                    pluNumText.setText(ScaleWeightUtil.formatWeight(mainProduct.getUnitName(), mainProduct.getQuantity()));
                } else {
                    pluNumText.setText("" + mainProduct.getQuantity());
                }
                priceText.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(mainProduct.getPrice()));
                BigDecimal subtotal = mainProduct.getSubtotal();
                if (subtotal != null) {
                    subtotalText.setText(formatSubtotal(subtotal));
                } else {
                    // When the product has no subtotal, quantity times price stands in for it.
                    subtotal = mainProduct.getQuantity().multiply(mainProduct.getPrice());
                    subtotalText.setText(formatSubtotal(subtotal));
                }
                subtotalLayout.setVisibility(View.VISIBLE);
                // Detaches any nested adapter left from an earlier group bind on this recycled
                // row.
                subProductList.setAdapter(null);
                subProductList.setVisibility(View.GONE);
            } else {
                String name = product.getGroupName();
                pluNameText.setText(name);
                pluNumText.setText("" + product.getGroupQty());
                BigDecimal price = product.getGroupOriginalPrice();
                BigDecimal subtotal = product.getGroupSubtotal();
                priceText.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(price));
                // Compared by value; the group subtotal is shown only when it differs from the
                // original price, for example 30.00 against 27.00.
                if (price.compareTo(subtotal) != 0) {
                    subtotalText.setText(formatSubtotal(product.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalText.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }
                // Group rows never show a tag, discount line or promotion icon, but always open
                // the extra area.
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                discountIcon.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);
                List<CDProduct> subProducts = product.getCdProducts();
                // A new nested adapter is built on each group bind.
                SubProductAdapter adapter = new SubProductAdapter(subProducts);
                subProductList.setAdapter(adapter);
                subProductList.setVisibility(View.VISIBLE);
            }
        }

        class SubProductAdapter extends BaseAdapter {
            private List<CDProduct> products;

            SubProductAdapter(List<CDProduct> products) {
                this.products = products;
            }

            public int getCount() {
                // Reads the list handed over at construction.
                return products.size();
            }

            public Object getItem(int position) {
                return products.get(position);
            }

            public long getItemId(int position) {
                return (long) position;
            }

            public View getView(int index, View convertView, ViewGroup parent) {
                CDProduct product = products.get(index);
                View view = convertView;
                // Built the same way as the outer getView: inflate only when no convertView is
                // given, then reuse the holder kept in the tag.
                SaleListAdapter.SaleItemHolder.SubProductAdapter.SubProductHolder holder = null;
                if (view == null) {
                    view = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }
                holder = (SaleListAdapter.SaleItemHolder.SubProductAdapter.SubProductHolder) view.getTag();
                if (holder == null) {
                    holder = new SaleListAdapter.SaleItemHolder.SubProductAdapter.SubProductHolder();
                }
                // Reference check as in the outer adapter: the same product object on a recycled
                // row skips the name and quantity rebind.
                if (holder.product == null || holder.product != product) {
                    holder.bindViews(view);
                    holder.bind(product);
                    view.setTag(holder);
                }
                AppLog.info("SubProductAdapter getView");
                // Runs on every call, outside the rebind check, so the flavor text is refreshed
                // even when the holder is reused.
                bindFlavor(product, holder.tagText, null);
                return view;
            }

            class SubProductHolder {
                TextView nameText;
                TextView numText;
                TextView tagText;
                CDProduct product;

                /**
                 * Must run before bind, and before the bindFlavor call in getView reads tagText.
                 */
                public void bindViews(View view) {
                    nameText = (TextView) view.findViewById(R.id.plu_name_tv);
                    numText = (TextView) view.findViewById(R.id.plu_num_tv);
                    tagText = (TextView) view.findViewById(R.id.tag_tv);
                }

                public void bind(CDProduct product) {
                    // Recorded first, so getView can tell later whether this holder already shows
                    // this product.
                    this.product = product;
                    nameText.setText(product.getName());
                    numText.setText(NumberUtil2.formatQuantity(product.getQuantity()));
                }
            }
        }
    }
}
