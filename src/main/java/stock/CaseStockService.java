package stock;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.CaseProductItemDao;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.util.JsonUtil;

/**
 * The cloud's stock correction of boxed products: loose items packed into boxes, and boxes
 * unpacked into loose items. Each call carries the box relation the till holds (box, loose item,
 * items a box); its answer comes on the bus under the caller's tag.
 */
public final class CaseStockService {

    static final String PACK_PATH = "pos/v1/caseProduct/packProduct";
    static final String UNPACK_PATH = "pos/v1/caseProduct/unpackProduct";

    private CaseStockService() {
    }

    /** Packs this many boxes of the box product from its loose items. */
    public static void packProduct(long caseProductUid, BigDecimal cases, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("caseProductUid", caseProductUid);
        params.put("quantity", cases);
        SdkCaseProductItemForRetail relation = CaseProductItemDao.getInstance().findByCaseProductUid(caseProductUid);
        if (relation != null) {
            params.put("caseItemProductUid", relation.getCaseItemProductUid());
            params.put("caseItemProductQuantity", relation.getCaseItemProductQuantity());
        }
        send(PACK_PATH, params, tag);
    }

    /** Unpacks as many boxes as the loose item needs to reach the stock the request asks for. */
    public static void unpackProduct(SdkCaseProductRequest request, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        for (Map.Entry<String, JsonElement> field : JsonUtil.getGson().toJsonTree(request).getAsJsonObject().entrySet()) {
            JsonPrimitive value = field.getValue().getAsJsonPrimitive();
            params.put(field.getKey(), value.isNumber() ? value.getAsBigDecimal() : value.getAsString());
        }
        long itemUid = ((BigDecimal) params.get("caseItemProductUid")).longValue();
        List<SdkCaseProductItemForRetail> relations = CaseProductItemDao.getInstance()
                .queryWhere("caseItemProductUid=?", new String[]{String.valueOf(itemUid)});
        if (!relations.isEmpty()) {
            params.put("caseProductUid", relations.get(0).getCaseProductUid());
            params.put("caseItemProductQuantity", relations.get(0).getCaseItemProductQuantity());
        }
        send(UNPACK_PATH, params, tag);
    }

    private static void send(String path, Map<String, Object> params, String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, Object.class, tag));
    }
}
