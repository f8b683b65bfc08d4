package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group-buy area of the cloud stand-in (pos/v1/groupBuyCoupon/consume): the group-buy
 * (third-party platform) coupons a store's customers bought, by code, each with its book value,
 * the discount the platform gave on it and the copies bought. A consume prices the codes asked,
 * up to the copies a code has: each consumed line carries its amounts for all its copies; codes
 * the store does not know are left out of the answer. The demo store holds GB1001 (book 100.00,
 * discount 20.00, 2 copies) and GB2002 (book 50.00, discount 5.00, 1 copy); a test may add more.
 */
public class GroupBuyArea implements CloudArea {

    private static final long DEMO_STORE = 10001L;

    private static final class Coupon {
        final BigDecimal book;
        final BigDecimal discount;
        final int copies;

        Coupon(BigDecimal book, BigDecimal discount, int copies) {
            this.book = book;
            this.discount = discount;
            this.copies = copies;
        }
    }

    private final Map<Long, Map<String, Coupon>> coupons = new LinkedHashMap<>();
    private CloudServer server;
    private int sequence;

    public GroupBuyArea() {
        add(DEMO_STORE, "GB1001", new BigDecimal("100.00"), new BigDecimal("20.00"), 2);
        add(DEMO_STORE, "GB2002", new BigDecimal("50.00"), new BigDecimal("5.00"), 1);
    }

    /** A store's customers hold this code. */
    public synchronized void add(long userId, String code, BigDecimal book, BigDecimal discount, int copies) {
        coupons.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(code, new Coupon(book, discount, copies));
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/groupBuyCoupon/consume", this::consume);
    }

    /** {payMethodCode, coupons: [{code, consumeCount}]} → {localOrderNo, totalDiscountAmount, consumeInfo}. */
    private synchronized Object consume(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        JsonElement asked = call.body.get("coupons");
        if (asked == null || !asked.isJsonArray() || asked.getAsJsonArray().size() == 0) {
            throw new CloudServer.Refusal("coupons are required", 400);
        }
        Map<String, Coupon> known = coupons.getOrDefault(account.userId, new LinkedHashMap<>());
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal totalDiscount = BigDecimal.ZERO;
        for (JsonElement element : (JsonArray) asked) {
            JsonObject wanted = element.getAsJsonObject();
            String code = wanted.has("code") ? wanted.get("code").getAsString() : null;
            Coupon coupon = code == null ? null : known.get(code);
            int count = wanted.has("consumeCount") ? wanted.get("consumeCount").getAsInt() : 1;
            if (coupon == null || count <= 0) {
                continue;
            }
            BigDecimal copies = BigDecimal.valueOf(Math.min(count, coupon.copies));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("couponCode", code);
            line.put("bookAmount", coupon.book.multiply(copies));
            line.put("couponUseAmount", coupon.book.multiply(copies));
            line.put("couponCanUseAmount", coupon.book.multiply(copies));
            line.put("discountAmount", coupon.discount.multiply(copies));
            lines.add(line);
            totalDiscount = totalDiscount.add(coupon.discount.multiply(copies));
        }
        sequence++;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("localOrderNo", "GB" + (100000 + sequence));
        result.put("totalDiscountAmount", totalDiscount);
        result.put("consumeInfo", lines);
        return result;
    }
}
