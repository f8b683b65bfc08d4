/*
 * Shows a list of customer tags in a RecyclerView, each row a styled TextView built in code that
 * displays the tag's name. The list is kept as given, not copied, so the caller must notify the
 * adapter after changing it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.leapad.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.List;

import app.resource.ResourceHelper;

/**
 * The tags given to a member, one label each in a row.
 */
public class CustomerTagAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SyncCustomerTag> tags;

    public CustomerTagAdapter2(List<SyncCustomerTag> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setBackgroundResource(R.drawable.customer_tag_bg);
        label.setTextColor(ResourceHelper.getColor(R.color.form_clickable_item_text));
        // The 8 dp value becomes the left and right padding, and half of it, 4 dp, the top and
        // bottom.
        int padding = ResourceHelper.dpToPx(8);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(tags.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return tags == null ? 0 : tags.size();
    }
}
