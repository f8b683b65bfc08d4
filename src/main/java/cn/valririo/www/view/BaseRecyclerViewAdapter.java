/*
 * Subclasses supply the view types, holders and binding for data rows, and the adapter adds one
 * footer row at index mDataList.size() when showFooter is on and a load-more listener is set. The
 * RecyclerView scroll listener, the footer tap and the loadMore* calls all share loadState.
 * requestMore fires the listener only in IDLE or FAILED, so the caller should call loadMoreStart
 * when a load begins. When the load finishes, the caller then calls loadMoreSuccess, loadMoreFail
 * or loadMoreEnd, and each of these state changes rebinds the footer so its text follows the
 * state.
 */
package cn.valririo.www.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * RecyclerView adapter over a list with row taps and, once an OnLoadMoreListener is set, paging:
 * scrolling to the end asks for the next page, and a last row tells whether a page is loading,
 * failed (tap to retry) or there is no more.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * View type reserved for the footer; values from getViewType must differ from
     * Integer.MIN_VALUE, or onCreateViewHolder builds a footer view for those rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * IDLE and FAILED allow a new request, LOADING blocks one, and END stops paging until another
     * state is set.
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int FAILED = 2;
    private static final int END = 3;

    protected List<T> mDataList;
    protected final RecyclerView mRecyclerView;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int loadState = IDLE;
    /** The load-more footer row is shown (with a load-more listener). */
    private boolean showFooter = true;
    /** The footer's kind, as the lists count them. */
    private int footerType;

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        // A null list becomes an empty list, so size() and get() never meet null.
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being
                    // false means the end is reached; with a null RecyclerView no listener is
                    // added, so scrolling never asks for more.
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        requestMore();
                    }
                }
            });
        }
    }

    public abstract int getViewType(int position);

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    public int getFooterType() {
        return footerType;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    private void requestMore() {
        // This guard blocks duplicate requests: scrolls that keep hitting the end fire the
        // listener once, provided the listener switches to LOADING through loadMoreStart.
        if (onLoadMoreListener != null && (loadState == IDLE || loadState == FAILED)) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void setLoadState(int state) {
        loadState = state;
        if (showFooter && onLoadMoreListener != null) {
            // The footer sits right after the data, e.g. at position 20 for 20 items, and it is
            // refreshed only when it exists.
            notifyItemChanged(mDataList.size());
        }
    }

    public void loadMoreStart() {
        setLoadState(LOADING);
    }

    public void loadMoreSuccess() {
        setLoadState(IDLE);
    }

    public void loadMoreFail() {
        setLoadState(FAILED);
    }

    public void loadMoreEnd() {
        setLoadState(END);
    }

    @Override
    public int getItemCount() {
        // Example: 20 items with the footer on and a listener set give 21 rows; without a listener
        // the count is 20.
        return mDataList.size() + (showFooter && onLoadMoreListener != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The index after the last data row is the footer; when there is no footer, that index is
        // never asked for.
        return position == mDataList.size() ? TYPE_FOOTER : getViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            // This is 48 dp in pixels, e.g. 96 px at density 2.0, so the footer stays tall enough
            // to tap.
            footer.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                // A tap retries only after a failure and does nothing in IDLE, LOADING or END.
                if (loadState == FAILED) {
                    requestMore();
                }
            });
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == mDataList.size()) {
            // Picks the footer text from loadState; IDLE and any other value get the idle text.
            int text = loadState == LOADING ? R.string.comm_load_more_loading
                    : loadState == FAILED ? R.string.comm_load_more_failed
                    : loadState == END ? R.string.comm_load_more_end : R.string.comm_load_more_idle;
            ((TextView) holder.itemView).setText(text);
            return;
        }
        // Set on each bind, the listener reads the adapter position at tap time, so a moved row
        // reports its current index and a row being removed (NO_POSITION) is skipped.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at);
            }
        });
        bindHolder(holder, position);
    }
}
