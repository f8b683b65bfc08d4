/*
 * Lists the boxes (deliveries) of one customer store in a horizontal RecyclerView and lets the
 * user add, pick into, delete, or commit and print them. Boxes come from StockFlowCheckDeliveryDao
 * keyed by the order's target store id. Each box's items are reloaded from StockFlowCheckItemDao
 * on every bind, so a DAO write followed by notifyDataSetChanged is how the screen refreshes. The
 * chosen box is shared through the static SortingHelper2.currentDelivery, and this screen posts
 * SortingEvent -62 whenever it changes that field. SortingEvent -63 refreshes the box count shown
 * here.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.DeliveryPrintTask;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SortingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.ApiRequest;

import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppGlobals;

import app.db.StockFlowCheckDeliveryDao;
import app.db.StockFlowCheckItemDao;

import com.squareup.otto.Subscribe;

public class StockFlowCheckDeliveryActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.list_rv)
    RecyclerView listRv;
    @BindView(R.id.box_count_tv)
    TextView boxCountTv;

    /**
     * Read from the launching Intent's "order" extra; onCreate dereferences it immediately, so the
     * extra is required.
     */
    private NeedAllocationOrder needAllocationOrder;
    /**
     * The adapter shares this list, so every add or remove here must be followed by
     * notifyDataSetChanged.
     */
    private List<StockFlowCheckDelivery> deliveries = new ArrayList<>();
    private CommonRecyclerViewAdapter<StockFlowCheckDelivery> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_flow_check_delivery);

        ButterKnife.bind(this);

        registerBus();

        needAllocationOrder = (NeedAllocationOrder) getIntent().getSerializableExtra("order");

        titleTv.setText(getString(R.string.store_box_list, needAllocationOrder.getCustomerName()));

        deliveries = StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(needAllocationOrder.getTargetStoreId());
        adapter = new CommonRecyclerViewAdapter<StockFlowCheckDelivery>(context, deliveries, R.layout.item_stock_flow_check_delivery) {
            @Override
            protected void convert(final ViewHolder holder, final StockFlowCheckDelivery item, final int position) {
                holder.setText(R.id.name_tv, item.getShowName());
                // Highlights the box that equals the shared current selection.
                holder.getConvertView().setActivated(item.equals(SortingHelper2.currentDelivery));
                ListView productLv = holder.getView(R.id.product_lv);
                // Items are queried on every bind and attached to the box, so deletions show up
                // after notifyDataSetChanged, and commitDelivery sends the item list from the
                // box's latest bind.
                List<StockFlowCheckDeliveryItem> itemList = StockFlowCheckItemDao.getInstance().getItemsByDelivery(item);
                item.setItems(itemList);
                holder.setText(R.id.item_count_tv, getString(R.string.box_item_count, itemList.size()));
                // An empty box shows only the start button; a box with items shows its product
                // list and the continue and commit buttons instead.
                holder.setVisible(R.id.start_pick_btn, !ListUtil.isNotEmpty(itemList));
                productLv.setVisibility(!ListUtil.isNotEmpty(itemList) ? View.GONE : View.VISIBLE);
                holder.setVisible(R.id.bottom_btn_ll, ListUtil.isNotEmpty(itemList));


                productLv.setAdapter(new CommonAdapter<StockFlowCheckDeliveryItem>(StockFlowCheckDeliveryActivity.this.context, itemList, R.layout.item_product_delivery) {
                    @Override
                    public void convert(cn.valririo.www.view.CommonAdapter.ViewHolder holder, StockFlowCheckDeliveryItem item, int position) {
                        holder.setText(R.id.product_name_tv, item.getProductName());
                        holder.setText(R.id.qty_unit_tv, item.showQtyAndUnit());
                        // Each product row's delete icon asks for confirmation before the item is
                        // removed.
                        holder.setViewOnClickListener(R.id.del_iv, v -> onDeleteItemClick(item, v));
                    }

                    private void onDeleteItemClick(StockFlowCheckDeliveryItem item, View v) {
                        confirmDeleteItem(item);
                    }
                });
                // Start and continue both just select the box and close the screen; they differ
                // only in which state of the box shows them.
                holder.setOnClickListener(R.id.start_pick_btn, v -> onStartPickClick(item, v));
                holder.setOnClickListener(R.id.continue_pick_btn, v -> onContinuePickClick(item, v));
                holder.setOnClickListener(R.id.commit_print_btn, v -> onCommitPrintClick(item, v));
                holder.setOnClickListener(R.id.del_iv, v -> onDeleteBoxClick(item, v));
            }

            private void onStartPickClick(StockFlowCheckDelivery item, View v) {
                selectDelivery(item);
            }

            private void onContinuePickClick(StockFlowCheckDelivery item, View v) {
                selectDelivery(item);
            }

            private void onCommitPrintClick(StockFlowCheckDelivery item, View v) {
                commitDelivery(item);
            }

            private void onDeleteBoxClick(StockFlowCheckDelivery item, View v) {
                confirmDeleteBox(item);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Boxes are laid out side by side.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listRv.setLayoutManager(layoutManager);
        listRv.setAdapter(adapter);

        // Fills the box count through onSortingEvent; registerBus is called earlier in onCreate so
        // this screen can receive its own event.
        BusProvider.getInstance().post(new SortingEvent(-63));
    }

    @Subscribe
    public void onSortingEvent(SortingEvent event) {
        // -63 asks for the box count to be refreshed
        if (event.getType() == -63) {
            // The count is the size of the in-memory list, so each -63 post comes after deliveries
            // has been changed.
            boxCountTv.setText(getString(R.string.customer_box_count, deliveries.size()));
        }
    }

    private void confirmDeleteItem(StockFlowCheckDeliveryItem item) {
        BaseDialogFragment fragment = WarningDialogFragment.newInstance(getString(R.string.box_del_warn, item.getProductName()));
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(@androidx.annotation.Nullable Intent data) {
                // Only the DAO is changed; on rebind, convert re-queries the items, so the row
                // drops the deleted product.
                StockFlowCheckItemDao.getInstance().deleteItem(item);
                adapter.notifyDataSetChanged();
            }
        });
        fragment.show(this);
    }

    private void confirmDeleteBox(StockFlowCheckDelivery delivery) {
        BaseDialogFragment fragment = WarningDialogFragment.newInstance(getString(R.string.box_del_warn, delivery.getShowName()));
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(@androidx.annotation.Nullable Intent data) {
                // The box leaves both the shown list and the DAO before the count is refreshed
                // with -63.
                deliveries.remove(delivery);
                StockFlowCheckDeliveryDao.getInstance().delete(delivery);
                adapter.notifyDataSetChanged();
                BusProvider.getInstance().post(new SortingEvent(-63));
                // If the deleted box was the shared current one, the selection is cleared and -62
                // is posted.
                if (delivery.equals(SortingHelper2.currentDelivery)) {
                    SortingHelper2.currentDelivery = null;
                    BusProvider.getInstance().post(new SortingEvent(-62));
                }
            }
        });
        fragment.show(this);
    }

    private void commitDelivery(StockFlowCheckDelivery delivery) {
        // A print device for DeliveryPrintTask must be set up first; otherwise the user gets a
        // toast and no request is sent.
        if (!AppGlobals.printFormatHelper.hasDevice(DeliveryPrintTask.class, 0L)) {
            showToast(R.string.set_label_printer_first);
            return;
        }

        String tag = "saveStockFlowCheckDelivery";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/saveStockFlowCheckDelivery");
        // Copying commonParams into a new HashMap keeps the shared defaults unchanged when
        // deliveryInfo is added.
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("deliveryInfo", delivery);
        ApiRequest request = new ApiRequest<>(url, map, null, tag, new ApiCallback() {
            @Override
            public void success(ApiRespondData result) {
                hideLoading();

                // The print job is queued only after the server accepts the box.
                DeliveryPrintTask deliveryPrintTask = new DeliveryPrintTask(delivery);
                AppGlobals.printFormatHelper.addPrintJob(deliveryPrintTask);
                showToast(R.string.delivery_commit_print_success);

                // The committed box stops being the current one and the rows are rebound so its
                // highlight goes away.
                SortingHelper2.currentDelivery = null;
                adapter.notifyDataSetChanged();
                BusProvider.getInstance().post(new SortingEvent(-62));
            }

            @Override
            public void error(ApiRespondData errorMessage) {
                hideLoading();
                String msg = errorMessage.getMessage();
                // Falls back to a generic network message when the server sends none.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.net_error_warning);
                }
                showToast(msg);
            }
        });
        ManagerApp.getRequestQueue().add(request);
        // The loading indicator stays up until one of the two callbacks hides it.
        showLoading(getString(R.string.saving));
    }

    private void selectDelivery(StockFlowCheckDelivery delivery) {
        // Sets the shared selection, posts -62 and closes this screen.
        SortingHelper2.currentDelivery = delivery;
        BusProvider.getInstance().post(new SortingEvent(-62));
        finish();
    }

    private void addBox() {
        StockFlowCheckDelivery delivery = new StockFlowCheckDelivery();
        delivery.setUid(NumberUtil2.generateUid());
        delivery.setTargetUserId(needAllocationOrder.getTargetStoreId());
        // Box names use a running counter from SortingSettings padded to three digits: a flag of 7
        // gives "007" and stores 8; 1234 gives "1234", since %03d is only a minimum width.
        int count = SortingSettings.getSortingFlag();
        delivery.setShowName(getString(R.string.box_no_index, String.format("%03d", count)));
        delivery.createDeliveryNo();
        SortingSettings.setSortingFlag(count + 1);
        StockFlowCheckDeliveryDao.getInstance().saveIfAbsent(delivery);
        deliveries.add(delivery);
        StockFlowCheckDeliveryDao.getInstance().saveIfAbsent(delivery);
        adapter.notifyDataSetChanged();
        // Scrolls to the box just appended; deliveries is non-empty here, so the index is at least
        // 0.
        listRv.smoothScrollToPosition(deliveries.size() - 1);
        BusProvider.getInstance().post(new SortingEvent(-63));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.back_tv, R.id.add_box_btn})
    public void onViewClicked(View view) {
        // Handles the two buttons bound by @OnClick; any other id is ignored.
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.add_box_btn:
                addBox();
                break;
        }
    }
}
