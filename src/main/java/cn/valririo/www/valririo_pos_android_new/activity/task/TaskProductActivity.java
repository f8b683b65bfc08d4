/*
 * Shows one allocation order passed in the "needAllocationOrder" extra: its customer name, order
 * number and one row per item with its sorting progress and units. Nothing is edited here; the OK
 * button only closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

/**
 *
 *  展示订单中所有商品的界面
 */
public class TaskProductActivity extends BaseActivity {
    /**
     * Null when the extra is missing, in which case the header and list stay empty.
     */
    private NeedAllocationOrder order;
    @BindView(R.id.store_name_tv)
    TextView storeNameTv;
    @BindView(R.id.order_no_tv)
    TextView orderNoTv;
    @BindView(R.id.product_lv)
    ListView productLv;
    @BindView(R.id.ok_tv)
    TextView okTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_sorting_task_item);
        ButterKnife.bind(this);
        // Unchecked cast of the serializable extra; only the OK button works when it is absent.
        order = (NeedAllocationOrder) getIntent().getSerializableExtra("needAllocationOrder");
        if(order != null){
            storeNameTv.setText(order.getCustomerName());
            orderNoTv.setText(order.getOrderNumber());
            productLv.setAdapter(new CommonAdapter<NeedAllocationOrderItem>(activity, order.getItems(), R.layout.item_sorting_product) {
                @Override
                public void convert(ViewHolder holder, NeedAllocationOrderItem item, int position) {
                    holder.setText(R.id.name_tv, item.getProductName());
                    // Unsorted items show the "not sorted" text; sorted ones show sorted quantity
                    // over ordered quantity, e.g. 3 / 5.
                    String progress;
                    if(!item.isSorted()){
                        progress = "未分拣";
                    }else {
                        progress = NumberUtil2.formatQuantity(item.getSortingQty()) + " / " + NumberUtil2.formatQuantity(item.getQuantity());
                    }
                    // Suffixes are appended in this order, so an item that is both short and not
                    // distributed shows both markers after its progress.
                    if(item.isShortage()){
                        progress = progress + "（缺货）";
                    }
                    if(item.isNotDistribution()){
                        progress = progress + "（不配）";
                    }
                    holder.setText(R.id.progress_tv, progress);
                    holder.setText(R.id.unit_tv, item.getProductUnitName());
                    // Second unit column shows the unit of the original request, which can differ
                    // from the product unit in the column before it.
                    holder.setText(R.id.assist_unit_tv, item.getOriginalRequestProductUnitName());
                }
            });
        }

        okTv.setOnClickListener(this::onOkClicked);
    }

    private void onOkClicked(View view){
        finish();
    }
}
