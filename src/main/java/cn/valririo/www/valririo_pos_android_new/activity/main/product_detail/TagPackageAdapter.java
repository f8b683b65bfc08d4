/*
 * Lays out one vertical row per item: an optional first row of specs, then one row per package.
 * Each row is a title over a horizontally scrolling line of tappable text items. The detail passes
 * every list through the constructor or refresh, and the adapter keeps those references rather
 * than copies. selectedTags is edited directly, so the detail reads the selection without a
 * callback. A tapped spec goes only to the listener, and the adapter shows the new product only
 * after the detail calls refresh with its lists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * The tag picker of the cart line detail: a row of the product's specs (the products that share
 * its barcode stem or attribute5, the shown one marked) when it has others, then a row per
 * attribute package with its tags (and their extra price). A tapped tag joins or leaves the
 * selected tags, the detail's own list changed in place; a tapped other spec hands the detail
 * that product, with the line's quantity.
 */
public class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.RowHolder> {

    public interface ProductChangeListener {
        void onProductChanged(Product p);
    }

    private final Context context;
    private List<SyncProductAttributePackage> packages;
    private List<SdkProductAttribute> attributes;
    /**
     * Shared with the detail and changed in place by tag taps; tags match by uid, not by object.
     */
    private List<SdkProductAttribute> selectedTags;
    private List<SdkProduct> specProducts;
    private Product product;
    /**
     * May be null, and spec taps are then ignored.
     */
    private ProductChangeListener listener;

    public TagPackageAdapter(Context context, List<SyncProductAttributePackage> packages, List<SdkProductAttribute> attributes,
                             List<SdkProductAttribute> selectedTags, List<SdkProduct> specProducts, Product product) {
        this.context = context;
        // refresh also sets the fields here, so a new adapter already holds its lists.
        refresh(packages, attributes, selectedTags, specProducts, product);
    }

    public void setOnProductChangeListener(ProductChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the lists of the product now on the detail. */
    public void refresh(List<SyncProductAttributePackage> packages, List<SdkProductAttribute> attributes,
                        List<SdkProductAttribute> selectedTags, List<SdkProduct> specProducts, Product product) {
        this.packages = packages;
        this.attributes = attributes;
        this.selectedTags = selectedTags;
        this.specProducts = specProducts;
        this.product = product;
        notifyDataSetChanged();
    }

    private int specRows() {
        // There is a spec row only when there is a choice: one spec or none gives 0, and the rows
        // start with the packages.
        return specProducts != null && specProducts.size() > 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, three specs and two packages give 3 rows: the specs at 0 and the packages
        // at 1 and 2.
        return specRows() + (packages == null ? 0 : packages.size());
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setPadding(8, 8, 8, 4);
        row.addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout items = new LinearLayout(context);
        scroll.addView(items);
        row.addView(scroll);
        return new RowHolder(row, title, items);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Holders are reused, so the items of whatever row this holder showed before are cleared
        // first.
        holder.items.removeAllViews();
        if (position < specRows()) {
            holder.title.setText(R.string.product_detail_specs);
            for (SdkProduct spec : specProducts) {
                // The spec with the shown product's uid is marked, and tapping it does nothing.
                boolean current = spec.getUid() == product.getSdkProduct().getUid();
                addItem(holder, spec.getName(), current, () -> {
                    if (!current && listener != null) {
                        // The other spec is handed over with the line's current quantity; this
                        // adapter changes nothing itself.
                        listener.onProductChanged(new Product(spec, product.getQty()));
                    }
                });
            }
            return;
        }
        // The package index is the position minus the spec row.
        SyncProductAttributePackage attributePackage = packages.get(position - specRows());
        holder.title.setText(attributePackage.getPackageName());
        // Only the attributes of this package become its items, in the order of the attributes
        // list.
        for (SdkProductAttribute attribute : attributes) {
            if (attribute.getPackageUid() != attributePackage.getUid()) {
                continue;
            }
            // A nonzero extra price is shown after the name, so a value of 2 gives the name, " +"
            // and 2 as NumberUtil2 formats it. A value that gives null or zero shows just the
            // name.
            BigDecimal extra = NumberUtil2.toBigDecimal(attribute.getAttributeValue());
            String text = extra != null && extra.signum() != 0
                    ? attribute.getAttributeName() + " +" + NumberUtil2.format(extra) : attribute.getAttributeName();
            addItem(holder, text, isSelected(attribute), () -> {
                // A tap toggles the tag: a selected tag is removed by uid, otherwise it is added.
                // The row is then rebound so the items' activated state follows.
                if (!removeSelected(attribute)) {
                    selectedTags.add(attribute);
                }
                // The holder's position is read at tap time, because the row may have moved since
                // it was bound.
                notifyItemChanged(holder.getBindingAdapterPosition());
            });
        }
    }

    private boolean isSelected(SdkProductAttribute attribute) {
        for (SdkProductAttribute selected : selectedTags) {
            if (selected.getUid() == attribute.getUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most the first match and tells whether one was there.
     */
    private boolean removeSelected(SdkProductAttribute attribute) {
        Iterator<SdkProductAttribute> iterator = selectedTags.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUid() == attribute.getUid()) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    private void addItem(RowHolder holder, String text, boolean activated, Runnable onClick) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setPadding(24, 12, 24, 12);
        item.setBackgroundResource(R.drawable.clickable_item_bg);
        // The activated state is what marks the current spec or a selected tag.
        item.setActivated(activated);
        item.setOnClickListener(v -> onClick.run());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 4, 8, 4);
        holder.items.addView(item, params);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout items;

        RowHolder(LinearLayout row, TextView title, LinearLayout items) {
            super(row);
            this.title = title;
            this.items = items;
        }
    }
}
