/*
 * Helpers for allocation orders in sorting: splitting a combined order into its sub-orders,
 * sending one batch-ration request for all of them, and working out a status label.
 * requestBatchRation uses expandOrders to collect the source keys. updateStatusText does not
 * return its results; it writes them to the shared static fields sortedItemCount and statusText,
 * so callers read those fields after the call.
 */
package telvidor;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;

import app.http.ApiConfig;
import app.http.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

public class TelviDorUtil {

    public static String TAG = "TAG_METHOD_CONFIRM_TO_STOCK_FLOW_OUT";

    /**
     * Each updateStatusText call overwrites both fields, so they hold only the most recent order's
     * values for every caller.
     */
    public static int sortedItemCount;
    public static String statusText;

    /**
     * 原订单拆分
     */
    public static List<NeedAllocationOrder> expandOrders(NeedAllocationOrder orgOrder) {
        List<NeedAllocationOrder> list = new ArrayList<>();
        // An order with request sub-orders yields only those sub-orders, not itself; otherwise it
        // yields the order alone, so the list always has at least one entry.
        if (CollectionUtil.isNotEmpty(orgOrder.getRequestNeedAllocationOrderList())) {
            list.addAll(orgOrder.getRequestNeedAllocationOrderList());
        } else {
            list.add(orgOrder);
        }
        return list;
    }

    /**
     * 同步出库自动分拣
     *
     */
    public static void requestBatchRation(NeedAllocationOrder orgOrder, String TAG) {
        if (!RamStatic.hasAuth(1657263112514416332L)) {
            ManagerApp.getInstance().showToast(R.string.authid_sorting_flow_out_null);
            return;
        }
        List<String> ids = new ArrayList<>();
        List<NeedAllocationOrder> orders = expandOrders(orgOrder);
        for (NeedAllocationOrder order : orders) {
            ids.add(order.getOrderSourceKey());
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/batchRationByAllocationPlanUids");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", NumberUtil2.generateUid());
        // Sends one plan uid per expanded order; a combined order with three sub-orders sends
        // three ids.
        params.put("allocationPlanUids", ids);
        params.put("cashierUid", RamStatic.getCashierUid());
        // The TAG parameter shadows the static field, so the request carries the caller's tag.
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, TAG);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 根据商品分拣状态，更新文字
     */
    public static void updateStatusText(Context context, NeedAllocationOrder order) {
        sortedItemCount = 0;
        statusText = context.getString(R.string.sorting_filter_wait);
        for (NeedAllocationOrderItem item : order.getItems()) {
            if (item.isSorted()) {
                sortedItemCount++;
            }
        }
        // Later checks override earlier ones, so status 3 wins, then all sorted, then in progress,
        // then waiting; for example, 2 of 5 items sorted gives the in-progress label.
        if (sortedItemCount > 0) {
            statusText = context.getString(R.string.sorting_filter_ing);
        }
        // An order with no items never gets the complete label here, whatever isItemAllSorted
        // returns.
        if (CollectionUtil.isNotEmpty(order.getItems()) && order.isItemAllSorted()) {
            statusText = context.getString(R.string.sorting_filter_complete);
        }
        if (order.getStatus() == 3) {
            statusText = context.getString(R.string.task_flow_already_status);
        }
    }
}
