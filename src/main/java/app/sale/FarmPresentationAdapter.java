/*
 * Feeds a list view with one row per CDProduct, showing name, unit price, quantity and amount. The
 * pre-discount price appears only when it differs from the selling price, and the pre-discount
 * amount only when it differs beyond a tolerance. getView inflates one of two row layouts chosen
 * by layoutType and keeps a FarmItemHolder in the view's tag. It rebinds only when that holder
 * last showed a different product object. The holder formats numbers through NumberUtil2, converts
 * digits when the app language matches the currency locale, and prefixes CurrencyConfig.symbol
 * when ClickUtil allows it. The first row is marked activated.
 */
package app.sale;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import app.log.AppLog;

public class FarmPresentationAdapter extends BaseAdapter {
    private Context context;
    /**
     * 0 selects the 1024x768 row layout and 1 the 1920x1080 one; getView checks no other value.
     */
    private int layoutType;
    /**
     * Held by reference, so changes the caller makes to this list show up at the next getCount and
     * getView.
     */
    private List<CDProduct> products;
    private LayoutInflater inflater;

    public FarmPresentationAdapter(Context context, int layoutType, List<CDProduct> products) {
        this.context = context;
        this.layoutType = layoutType;
        this.products = products;
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list counts as empty, so the view shows no rows instead of failing.
     */
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    public Object getItem(int index) {
        return null;
    }

    public long getItemId(int index) {
        return 0;
    }

    /**
     * Reuses convertView when one is given; a fresh row is inflated only when it is null, with
     * parent passed but not attached.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        AppLog.info("SaleList3Adapter getView");
        CDProduct product = products.get(index);
        View view = convertView;
        FarmItemHolder itemHolder = null;
        if (view == null) {
            if (layoutType == 0) {
                view = inflater.inflate(R.layout.adapter_farm_presentation_item_1024_768, parent, false);
            } else if (layoutType == 1) {
                view = inflater.inflate(R.layout.adapter_farm_presentation_item_1920_1080, parent, false);
            }
        }
        // A freshly inflated view has no tag yet, so the holder is created here and stored below
        // after its first bind.
        itemHolder = (FarmItemHolder) view.getTag();
        if (itemHolder == null) {
            itemHolder = new FarmItemHolder();
        }
        // Set on every call, outside the rebind check, so a recycled view moved away from position
        // 0 loses the activated state.
        view.setActivated(index == 0);
        // Comparison is by reference: a row already showing this same product object keeps its
        // text, even if that object's fields changed since it was bound.
        if (itemHolder.product == null || itemHolder.product != product) {
            // View lookups run again on every rebind, so a holder moved to another view picks up
            // that view's children before bind writes to them.
            itemHolder.bindViews(view);
            itemHolder.bind(index, product);
            view.setTag(itemHolder);
        }
        return view;
    }

    private class FarmItemHolder {
        TextView nameText;
        TextView discountedPriceText;
        TextView sellPriceText;
        TextView weightText;
        TextView amountText;
        TextView originalAmountText;
        CDProduct product;

        /**
         * Returns the input unchanged unless the app language matches the currency locale, in
         * which case NumberUtil2 rewrites its digits.
         */
        private String formatText(String input) {
            if (isLocaleMatched()) {
                input = NumberUtil2.localizeDigits(input);
            }
            return input;
        }

        // Number of digits after the first '.', or 0 when there is none
        private int decimalPlaces(String formatted) {
            // Example: "12.50" has its dot at index 2 and length 5, so 5 - 2 - 1 = 2 places; "12"
            // has no dot and gives 0.
            int dotIndex = formatted.indexOf(".");
            if (dotIndex < 0) {
                return 0;
            }
            return formatted.length() - dotIndex - 1;
        }

        // True when the configured language equals the currency locale's language and country
        private boolean isLocaleMatched() {
            Locale locale = CurrencyConfig.locale;
            // For a locale with language "en" and country "US" this gives "enUS", compared
            // ignoring case with AppConfig.language; a null app language never matches.
            String langId = locale.getLanguage() + locale.getCountry();
            String appLang = AppConfig.language;
            return appLang != null && appLang.equalsIgnoreCase(langId);
        }

        /**
         * Must run before bind, which writes to these fields without checking them for null.
         */
        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.name_tv);
            discountedPriceText = (TextView) view.findViewById(R.id.discounted_sell_price_tv);
            sellPriceText = (TextView) view.findViewById(R.id.sell_price_tv);
            weightText = (TextView) view.findViewById(R.id.weight_tv);
            amountText = (TextView) view.findViewById(R.id.amount_tv);
            originalAmountText = (TextView) view.findViewById(R.id.original_amount_tv);
        }

        /**
         * Also records the product in the holder on both paths, which is what lets getView skip
         * rebinding the same object later.
         */
        public void bind(int index, CDProduct product) {
            nameText.setText(product.getName());
            // setFlags replaces all paint flags, so the original price appears crossed out.
            sellPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            BigDecimal price = product.getPrice();
            // When there is no discounted price the selling price stands in, so the comparison
            // below finds no difference and hides the struck-through price.
            BigDecimal discountedSellPrice = price;
            if (product.getDiscountedSellPrice() != null) {
                discountedSellPrice = product.getDiscountedSellPrice();
            }
            BigDecimal quantity = product.getQuantity();
            // If price, quantity or subtotal is missing the row shows zeros and hides both
            // pre-discount fields; the discounted price is not needed on this path.
            if (price == null || quantity == null || product.getSubtotal() == null) {
                sellPriceText.setVisibility(View.GONE);
                discountedPriceText.setText("0");
                sellPriceText.setText("0");
                weightText.setText("× 0");
                amountText.setText("0");
                originalAmountText.setVisibility(View.GONE);
                this.product = product;
            } else {
                // Pre-discount amount, for example price 4.00 times quantity 2.5 gives 10.000.
                BigDecimal originalAmount = price.multiply(quantity);
                // Compares by value through subtract and signum, so 5.0 and 5.00 count as equal,
                // which equals would not.
                if (discountedSellPrice.subtract(price).signum() == 0) {
                    sellPriceText.setVisibility(View.GONE);
                } else {
                    sellPriceText.setVisibility(View.VISIBLE);
                }
                String priceText = NumberUtil2.formatMoney(discountedSellPrice);
                String originalPriceText = NumberUtil2.formatMoney(price);
                String weightStr = "× " + NumberUtil2.formatQuantity(quantity);
                String subtotalStr = NumberUtil2.formatMoney(product.getSubtotal());
                // Only the subtotal and the padded original amount go through digit conversion;
                // the price strings stay as NumberUtil2 formatted them.
                String amountStr = formatText(subtotalStr);
                // Pads the original amount to as many decimals as the subtotal string has. That
                // string is measured before digit conversion, so the '.' is still found. For
                // example, a subtotal "9.00" gives 2 places, so 10.000 is shown with 2 places.
                String originalAmountStr = NumberUtil2.formatQtyPadded(originalAmount, "0", decimalPlaces(subtotalStr));
                originalAmountStr = formatText(originalAmountStr);
                // The symbol is added after digit conversion, so the conversion never sees it.
                if (ClickUtil.shouldShowCurrency()) {
                    originalPriceText = CurrencyConfig.symbol + originalPriceText;
                    priceText = CurrencyConfig.symbol + priceText;
                    amountStr = CurrencyConfig.symbol + amountStr;
                    originalAmountStr = CurrencyConfig.symbol + originalAmountStr;
                }
                // Weighed items show quantity with 3 decimals plus the resolved unit name, and
                // both prices read per unit. Counted items get "pcs" appended to the plain
                // quantity. Others keep "× quantity".
                if (product.isWeighting() || product.isCounting()) {
                    if (product.isWeighting()) {
                        String unit = ScaleWeightUtil.resolveUnitName(product.getUnitName());
                        weightStr = "× " + NumberUtil2.formatQuantityWithScale(quantity, "0", 3, false) + unit;
                        priceText = priceText + "/" + unit;
                        originalPriceText = originalPriceText + "/" + unit;
                    } else {
                        weightStr = weightStr + "pcs";
                    }
                }
                discountedPriceText.setText(priceText);
                sellPriceText.setText(originalPriceText);
                weightText.setText(weightStr);
                amountText.setText(amountStr);
                // With price 4.00, quantity 2.5 and subtotal 9.00 the gap is 1.000. That is above
                // any tolerance smaller than 1, so the original amount is shown; a gap within the
                // tolerance hides it.
                if (originalAmount.subtract(product.getSubtotal()).abs().compareTo(NumberUtil2.zeroTolerance()) <= 0) {
                    originalAmountText.setVisibility(View.GONE);
                } else {
                    originalAmountText.setVisibility(View.VISIBLE);
                    originalAmountText.setText(originalAmountStr);
                }
                this.product = product;
            }
        }
    }
}
