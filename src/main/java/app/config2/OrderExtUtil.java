package app.config2;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.db.DatabaseProvider;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.resource.ResourceIds;
import cn.valririo.www.util.NumberFormatter;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Helpers for the orders that come from outside the till (web shops and delivery platforms).
 */
public class OrderExtUtil {
    /** The store's own channels ("ZIYING_…", self-run), as against the third-party platforms. */
    private static final String LOCAL_SOURCE_PREFIX = "ZIYING";

    /**
     * Whether the order source is one of the store's own channels rather than a third-party
     * platform such as MEITUAN_WAIMAI or ELEME_WAIMAI.
     */
    public static boolean isLocalSource(String orderSource) {
        return orderSource != null && orderSource.startsWith(LOCAL_SOURCE_PREFIX);
    }

    /**
     * The name a web order's source is shown and printed under: the localized platform name for
     * the Meituan channels, otherwise the source code as it came; empty when there is none.
     */
    public static String getSourceDisplayName(String subOrderSource, int platType) {
        if (subOrderSource == null) {
            return "";
        }
        if (subOrderSource.startsWith("MEITUAN")) {
            return ManagerApp.getContext().getString(ResourceIds.order_source_meituan);
        }
        return subOrderSource;
    }

    /** The order source a ticket of the web order keeps (the name its receipt compares and prints). */
    public static String getOrderSource(String subOrderSource, int platType, int businessType) {
        return getSourceDisplayName(subOrderSource, platType);
    }

    /** The takeout extra data of a web order (its platform times), or null. */
    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems order) {
        return order.getTakeoutOrderExt();
    }

    /**
     * The uid a web order's ticket takes from the order number: the number itself when it is all
     * digits (and fits), otherwise a new uid.
     */
    public static long getUidFromOrderNo(String orderNo) {
        if (orderNo != null && orderNo.matches("\\d{1,18}")) {
            return Long.parseLong(orderNo);
        }
        return NumberFormatter.getDefault();
    }

    /** The pass product (member card) whose promotion takes in the product, 0 when none does. */
    public static long getPromotionPassProductUid(long productUid) {
        Cursor cursor = DatabaseProvider.getDatabase().rawQuery(
                "SELECT passProductUid FROM passProductPromotion WHERE productUid=? AND enable=1 LIMIT 1",
                new String[]{String.valueOf(productUid)});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * The flow (flow sync) of a sale being ordered: the cloud's pos/v1/ticket/queryFlow gives the
     * receipt number the flow keeps for the ticket code (with the external pay code, the flow uid
     * when one is known, and whether tables are on the sale); the callback gets it, or, where the
     * cloud gives none, the prefixed ticket code the till uses without flow sync.
     */
    public static void queryFlow(String ticketCode, String externalPayCode, String flowUid, boolean hasTables, Consumer<String> callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketCode", ticketCode);
        params.put("externalPayCode", externalPayCode);
        params.put("flowUid", flowUid);
        params.put("hasTables", hasTables);
        String localSn = AppConfig.ticketUidPrefix + ticketCode;
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryFlow"),
                params, String.class, ApiRequest.getRequestTag("query-flow-"), new ApiCallback<String>() {
                    @Override
                    public void success(ApiRespondData<String> respondData) {
                        String sn = respondData.getResult();
                        callback.accept(sn == null || sn.isEmpty() ? localSn : sn);
                    }

                    @Override
                    public void error(ApiRespondData<String> respondData) {
                        callback.accept(localSn);
                    }
                }));
    }

    /**
     * The cargo types a delivery platform takes (company: the LogisticsPlatform name; type: the
     * business the order is sent for), as DeliverGoodsType from pos/v1/logistics/queryCargoTypes,
     * to the callback.
     */
    public static void queryCargoTypes(String company, int type, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("logisticsPlatform", company);
        params.put("businessType", type);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logistics/queryCargoTypes"),
                params, DeliverGoodsType.class, ApiRequest.getRequestTag("cargo-types-"), callback));
    }
}
