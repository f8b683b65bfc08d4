/*
 * Runs a non-cancelable progress dialog that sends distribution outbound requests for a list of
 * sorting orders one at a time and reports how many succeeded. onCreateDialog merges orders that
 * share a request order number, then starts the first request. Each result arrives on the event
 * bus in onHttpRespond, which records the outcome for every order covered by the current request
 * and calls processNextOrder. That method advances the shared currentIndex and schedules the next
 * request after 800 ms; past the last order it shows the success count, fires the callback with
 * null and dismisses.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.NeedAllocationOrderDao;

import telvidor.TelviDorUtil;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchFlowOutDialogFragment extends BaseDialogFragment {

    /**
     * Holds the merged work list built in onCreateDialog, indexed by currentIndex.
     */
    private List<NeedAllocationOrder> orders = new ArrayList<>();

    private int currentIndex = 0;
    private int successCount = 0;

    /**
     * The order whose request is in flight, read by onHttpRespond to know which orders the result
     * applies to.
     */
    private NeedAllocationOrder currentOrder;
    private TextView messageView;

    private void processNextOrder() {
        currentIndex++;
        if (currentIndex < orders.size()) {
            // The delayed step is posted on the message view, so it runs on the UI thread that
            // owns that view.
            messageView.postDelayed(() -> resumeFlowOut(), 800);
        } else {
            showToast(getString(R.string.task_flow_success_qty, successCount));
            if (callback != null) {
                callback.onResult(null);
            }
            dismiss();
        }
    }

    public static BatchFlowOutDialogFragment newInstance(List<NeedAllocationOrder> orders) {
        BatchFlowOutDialogFragment fragment = new BatchFlowOutDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("orders", (Serializable) orders);
        fragment.setArguments(args);
        return fragment;
    }

    private void flowOutCurrentOrder() {
        // With an empty list no request is sent and the text is not updated.
        if (CollectionUtil.isNotEmpty(orders)) {
            // Shows progress as a one-based position: at index 1 of 3 orders it displays 2 and 3.
            messageView.setText(getString(R.string.batch_flow_out_ing, currentIndex + 1, orders.size()));
            NeedAllocationOrder order = orders.get(currentIndex);
            currentOrder = order;
            TelviDorUtil.requestBatchRation(order, TelviDorUtil.TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registration happens before the first request so the response event can reach
        // onHttpRespond.
        registerBus();
        List<NeedAllocationOrder> orders = (List<NeedAllocationOrder>) getArguments().getSerializable("orders");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_batch_flow_out, null, false);
        messageView = view.findViewById(R.id.msg_tv);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        // 按订单号分组，同一订单号的分拣单合并出库
        Map<String, List<NeedAllocationOrder>> orderMap = new HashMap<>();
        for (NeedAllocationOrder order : orders) {
            String key = TextUtils.isEmpty(order.getProductRequestOrderNumber()) ? "Unknown" : order.getProductRequestOrderNumber();
            if (!orderMap.containsKey(key)) {
                orderMap.put(key, new ArrayList<>());
            }
            orderMap.get(key).add(order);
        }

        for (Map.Entry<String, List<NeedAllocationOrder>> entry : orderMap.entrySet()) {
            List<NeedAllocationOrder> list = entry.getValue();
            // Orders without a number are never merged; each becomes its own request.
            if (entry.getKey().equals("Unknown")) {
                this.orders.addAll(list);
                continue;
            }

            if (list.size() == 1) {
                this.orders.add(list.get(0));
            } else if (list.size() > 1) {
                NeedAllocationOrder order = list.get(0);
                // The first order stands for the group and carries the whole list, including
                // itself.
                order.setRequestNeedAllocationOrderList(list);
                this.orders.add(order);
            }
        }
        flowOutCurrentOrder();

        return dialog;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // A success whose tag does not contain TelviDorUtil.TAG only hides the loading state.
        if (respondData.isSuccess()) {
            hideLoading();
            // 配货出库
            if (tag.contains(TelviDorUtil.TAG)) {
                List<NeedAllocationOrder> allOrder = TelviDorUtil.expandOrders(currentOrder);
                for (NeedAllocationOrder dbOrder : allOrder) {
                    AppLogger.getInstance().log("配货出库成功，分拣单号：" + dbOrder.getOrderNumber() + ",订单号：" + dbOrder.getProductRequestOrderNumber());
                    // Status 3 is set on the object and saved through the DAO for each covered
                    // order.
                    dbOrder.setStatus(3);
                    NeedAllocationOrderDao.getInstance().setOrderStatus(dbOrder, 3);
                }
                successCount++;
                processNextOrder();
            }
        } else {
            showToast(respondData.getAllErrorMessage());
            // 配货出库
            if (tag.contains(TelviDorUtil.TAG)) {
                List<NeedAllocationOrder> allOrder = TelviDorUtil.expandOrders(currentOrder);
                for (NeedAllocationOrder dbOrder : allOrder) {
                    AppLogger.getInstance().log("配货出库失败，分拣单号：" + dbOrder.getOrderNumber() + ",订单号：" + dbOrder.getProductRequestOrderNumber() + ",错误信息：" + respondData.getAllErrorMessage());
                    dbOrder.setApiErrorMsg(respondData.getAllErrorMessage());
                    NeedAllocationOrderDao.getInstance().update(dbOrder);
                }
                // A failed order still counts as processed, so the batch continues and
                // successCount is not raised.
                processNextOrder();
            } else {

                // Failures for other tags end the batch at once without the summary toast.
                if (callback != null) {
                    callback.onResult(null);
                }
                dismiss();
            }
        }
    }

    private void resumeFlowOut() {
        flowOutCurrentOrder();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
