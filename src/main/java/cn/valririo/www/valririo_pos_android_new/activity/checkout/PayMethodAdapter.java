package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.payment.PayItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The pay methods of the pay screen, one tappable row each. The methods on the pay lines (the pay
 * items the screen shares with it) show selected. A tap goes to the screen's listener, which may
 * refuse it; an accepted one redraws the rows, tells the online-pay listener when an online method
 * came on or went off the lines, and then runs the listener's after-click step. While locked, or
 * with the rows disabled, taps are ignored. In multi-select (combine) mode two methods may be on
 * the lines (each marked with a tick); the screen's listener keeps the lines. The prepaid card row has its own flags: selected,
 * checked, used and paid.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.Holder> {

    /** Hears a tap on a method: false refuses it; afterItemClick runs once it was taken. */
    public interface OnPayMethodClickListener {
        boolean onItemClick(int position);

        boolean afterItemClick(int position);
    }

    /** Hears an online method coming on the pay lines (restoreView: the lines are rebuilt) or going off them. */
    public interface OnlinePayListener {
        void onOnlinePayEnter(boolean restoreView);

        void onOnlinePayExit();
    }

    /** Space between the method rows, and a wider gap before the first method of another kind (online or not). */
    public static class Decoration extends RecyclerView.ItemDecoration {
        private final List<SdkCustomerPayMethod> methods;

        public Decoration(List<SdkCustomerPayMethod> methods) {
            this.methods = methods;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int gap = view.getResources().getDisplayMetrics().densityDpi / 40;
            outRect.set(gap, gap, gap, gap);
            if (position > 0 && position < methods.size()
                    && methods.get(position).isOnlinePay() != methods.get(position - 1).isOnlinePay()) {
                outRect.top = gap * 3;
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        Holder(TextView nameTv) {
            super(nameTv);
            this.nameTv = nameTv;
        }
    }

    private final List<SdkCustomerPayMethod> methods;
    private final OnPayMethodClickListener clickListener;
    private OnlinePayListener onlinePayListener;
    private List<PayItem> payItems = new ArrayList<>();
    private boolean multiSelect;
    private boolean combineMode;
    private boolean itemsEnabled = true;
    private boolean locked;
    private boolean refund;
    private int selectedIndex = -1;
    /** Set while the screen's afterItemClick runs: the default method it picks again takes no second afterItemClick. */
    private boolean afterClickRunning;
    private boolean prepaidCardSelected;
    private boolean prepaidCardChecked;
    private boolean prepaidCardUsed;
    private boolean prepaidCardPaid;

    public PayMethodAdapter(List<SdkCustomerPayMethod> methods, OnPayMethodClickListener clickListener) {
        this.methods = methods;
        this.clickListener = clickListener;
    }

    public void setOnlinePayListener(OnlinePayListener onlinePayListener) {
        this.onlinePayListener = onlinePayListener;
    }

    /** The pay lines: their methods show selected. */
    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems == null ? new ArrayList<>() : payItems;
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public void setCombineMode(boolean combineMode) {
        this.combineMode = combineMode;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean itemsEnabled) {
        this.itemsEnabled = itemsEnabled;
        notifyDataSetChanged();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A refund: the rows read as refund methods. */
    public void setRefund(boolean refund) {
        this.refund = refund;
        notifyDataSetChanged();
    }

    /** The row the keys move on (shown focused). */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setPrepaidCardSelected(boolean selected) {
        prepaidCardSelected = selected;
    }

    public void setPrepaidCardChecked(boolean checked) {
        prepaidCardChecked = checked;
    }

    public void setPrepaidCardUsed(boolean used) {
        prepaidCardUsed = used;
    }

    public void setPrepaidCardPaid(boolean paid) {
        prepaidCardPaid = paid;
    }

    /** Whether the sale pays (in part) with a prepaid card: picked, or already paid with one. */
    public boolean isPrepaid() {
        return prepaidCardSelected || prepaidCardChecked || prepaidCardUsed || prepaidCardPaid;
    }

    private boolean hasOnlineItem() {
        for (PayItem item : payItems) {
            if (item != null && item.getPayMethod() != null && item.getPayMethod().isOnlinePay()) {
                return true;
            }
        }
        return false;
    }

    private boolean isOnLines(SdkCustomerPayMethod method) {
        for (PayItem item : payItems) {
            if (item != null && item.getPayMethod() != null && item.getPayMethod().getCode() != null
                    && item.getPayMethod().getCode().equals(method.getCode())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the method at this position, as the cashier would. */
    public void select(int position) {
        if (locked || !itemsEnabled || position < 0 || position >= methods.size()) {
            return;
        }
        boolean onlineBefore = hasOnlineItem();
        if (!clickListener.onItemClick(position)) {
            return;
        }
        selectedIndex = position;
        // the screen took the method: its pay line now pays with it (in multi-select mode the screen's listener keeps the lines)
        if (!multiSelect && !payItems.isEmpty()) {
            payItems.get(0).setPayMethod(methods.get(position));
        }
        notifyDataSetChanged();
        boolean onlineAfter = hasOnlineItem();
        if (onlinePayListener != null && onlineAfter != onlineBefore) {
            if (onlineAfter) {
                onlinePayListener.onOnlinePayEnter(false);
            } else {
                onlinePayListener.onOnlinePayExit();
            }
        }
        if (!afterClickRunning) {
            afterClickRunning = true;
            try {
                clickListener.afterItemClick(position);
            } finally {
                afterClickRunning = false;
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView nameTv = new TextView(parent.getContext());
        nameTv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDisplayMetrics().densityDpi / 3));
        nameTv.setGravity(Gravity.CENTER);
        nameTv.setTextSize(16);
        return new Holder(nameTv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SdkCustomerPayMethod method = methods.get(position);
        boolean onLines = isOnLines(method);
        String name = method.getDisplayName();
        if (onLines && (multiSelect || combineMode)) {
            name = "\u2713 " + name;
        }
        holder.nameTv.setText(refund ? holder.nameTv.getResources().getString(R.string.k_pf_refund_method, name) : name);
        holder.nameTv.setSelected(onLines || position == selectedIndex);
        holder.nameTv.setBackgroundResource(onLines ? R.drawable.comm_btn_confirm_bg : R.drawable.comm_btn_cancel_bg);
        holder.nameTv.setTextColor(holder.nameTv.getResources().getColor(onLines ? R.color.comm_confirm_text : R.color.comm_text, null));
        holder.nameTv.setEnabled(itemsEnabled && !locked);
        holder.nameTv.setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }
}
