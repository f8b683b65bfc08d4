package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Member (customer) area of the cloud stand-in: each store's members and member categories, the
 * members added at the till (auth/pad/customer/add/), found by number or phone
 * (queryCustomerPage), changed (updateCustomer), their full info, tags and face photos, the
 * subsidy they still have (querySubsidyStatistics), and the SMS codes of a registration (the SMS itself is not sent: {@link #smsCode} reads the code a
 * phone got).
 * <p>
 * The demo store's categories: Silver (95 %) and Gold (90 %); its members Lin Mei (1001) and Zhou
 * Jun (1002), Lin Mei with 30.00 of subsidy left; a test may add more with {@link #add}.
 */
public class CustomerArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<Long, Map<Long, JsonObject>> members = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    /** The coupon codes used at a till, with when. */
    private final Map<String, String> usedCoupons = new HashMap<>();
    private final JsonArray categories = new JsonArray();
    private final Random random = new Random();
    private CloudServer server;

    /** The demo store's user id (AuthArea's account "demo"). */
    private static final long DEMO_STORE = 10001L;

    public CustomerArea() {
        categories.add(category(1L, "Silver", "95"));
        categories.add(category(2L, "Gold", "90"));
        add(1, "1001", "Lin Mei", "13800000001", "95", "120", "50");
        add(2, "1002", "Zhou Jun", "13800000002", "100", "0", "0");
        members.get(DEMO_STORE).get(1L).addProperty("subsidy", "30.00");
    }

    /** Adds a member to the demo store. */
    public synchronized JsonObject add(long uid, String number, String name, String tel, String discount, String point, String money) {
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("number", number);
        member.addProperty("name", name);
        member.addProperty("tel", tel);
        member.addProperty("discount", discount);
        member.addProperty("point", point);
        member.addProperty("money", money);
        member.addProperty("enable", 1);
        members.computeIfAbsent(DEMO_STORE, k -> new LinkedHashMap<>()).put(uid, member);
        return member;
    }

    private static JsonObject category(long uid, String name, String discount) {
        JsonObject category = new JsonObject();
        category.addProperty("uid", uid);
        category.addProperty("name", name);
        category.addProperty("discount", discount);
        category.addProperty("payUpgrade", 0);
        return category;
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("auth/pad/customer/add/", this::add);
        server.on("pos/v1/customer/queryCustomerPage", this::queryPage);
        server.on("pos/v1/customer/updateCustomer", this::update);
        server.on("pos/v1/customer/queryCustomerCategories", call -> {
            server.area(AuthArea.class).accountOf(call);
            return categories;
        });
        server.on("pos/v1/customer/queryCustomerFullInfo", call -> member(call, call.body.get("customerUid").getAsLong()));
        server.on("pos/v1/customer/querySubsidyStatistics", this::subsidyStatistics);
        server.on("pos/v1/customer/sendSmsCode", this::sendSmsCode);
        server.on("pos/v1/customer/verifySmsCode", this::verifySmsCode);
        server.on("pos/v1/customer/pasteCustomerTags", call -> {
            member(call, call.body.get("customerUid").getAsLong()).add("customerTagUids", call.body.get("customerTagUids"));
            return null;
        });
        server.on("pos/v1/customer/uploadCustomerPhoto", this::uploadPhoto);
        server.on("pos/v1/customer/queryCustomerAttachedInfo", this::attachedInfo);
        server.on("pos/v1/customer/useCoupon", this::useCoupon);
        server.on("pos/v1/customer/recharge", this::recharge);
    }

    private synchronized Map<Long, JsonObject> storeMembers(CloudServer.Call call) throws CloudServer.Refusal {
        return members.computeIfAbsent(server.area(AuthArea.class).accountOf(call).userId, k -> new LinkedHashMap<>());
    }

    /** The signed-in store's member of this uid; refuses an unknown one. */
    public synchronized JsonObject member(CloudServer.Call call, long uid) throws CloudServer.Refusal {
        JsonObject member = storeMembers(call).get(uid);
        if (member == null) {
            throw new CloudServer.Refusal("会员不存在", 2001);
        }
        return member;
    }

    /**
     * {customerUid}: the subsidy the member still has (its "subsidy" property) under
     * subsidyAmountStatitis, with the time it was taken; no result for a member without one.
     */
    private synchronized Object subsidyStatistics(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        if (!member.has("subsidy")) {
            return null;
        }
        JsonObject remains = new JsonObject();
        remains.addProperty("remainsSubsidyAmount", member.get("subsidy").getAsString());
        JsonArray list = new JsonArray();
        list.add(remains);
        JsonObject statistics = new JsonObject();
        statistics.add("subsidyAmountStatitis", list);
        statistics.addProperty("subsidyDateTime", LocalDateTime.now().format(TIME));
        return statistics;
    }

    /** The member of any store with this number, or null. */
    public synchronized JsonObject findByNumber(String number) {
        for (Map<Long, JsonObject> store : members.values()) {
            for (JsonObject member : store.values()) {
                if (number.equals(text(member, "number"))) {
                    return member;
                }
            }
        }
        return null;
    }

    /** The last code sent to this phone, or null. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** {sdkCustomer, ignoreSamePhone}: a number is unique; a phone too, unless ignoreSamePhone is 1 (error 2017). */
    private synchronized Object add(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        Map<Long, JsonObject> store = storeMembers(call);
        JsonObject customer = call.body.getAsJsonObject("sdkCustomer").deepCopy();
        String number = text(customer, "number");
        String tel = text(customer, "tel");
        boolean ignoreSamePhone = call.body.has("ignoreSamePhone") && call.body.get("ignoreSamePhone").getAsInt() == 1;
        for (JsonObject member : store.values()) {
            if (number != null && number.equals(text(member, "number"))) {
                throw new CloudServer.Refusal("会员编号已存在", 2016);
            }
            if (!ignoreSamePhone && tel != null && !tel.isEmpty() && tel.equals(text(member, "tel"))) {
                throw new CloudServer.Refusal("手机号已存在", 2017);
            }
        }
        customer.addProperty("createUserCompany", account.company);
        if (!customer.has("createdDate") || customer.get("createdDate").isJsonNull()) {
            customer.addProperty("createdDate", LocalDateTime.now().format(TIME));
        }
        store.put(customer.get("uid").getAsLong(), customer);
        return null;
    }

    /**
     * {number}: the store's members with that number or phone; {keyword}: those whose number, name
     * or phone holds it (all without either); under sdkCustomers.
     */
    private synchronized Object queryPage(CloudServer.Call call) throws CloudServer.Refusal {
        String number = call.text("number");
        String keyword = call.text("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject member : storeMembers(call).values()) {
            String memberNumber = String.valueOf(text(member, "number"));
            String tel = String.valueOf(text(member, "tel"));
            if (number != null ? number.equals(memberNumber) || number.equals(tel)
                    : keyword == null || memberNumber.contains(keyword) || tel.contains(keyword) || String.valueOf(text(member, "name")).contains(keyword)) {
                found.add(member);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("sdkCustomers", found);
        page.put("totalSize", found.size());
        return page;
    }

    /** {customerUid, name, tel, customerCategoryUid, birthday, ...}: the changed member. */
    private synchronized Object update(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        for (String key : new String[]{"name", "tel", "birthday", "expiryDate", "address", "remarks"}) {
            if (call.body.has(key)) {
                member.add(key, call.body.get(key));
            }
        }
        if (call.body.has("customerCategoryUid")) {
            long categoryUid = call.body.get("customerCategoryUid").getAsLong();
            member.addProperty("customerCategoryUid", categoryUid);
            member.add("sdkCustomerCategory", null);
            for (JsonElement category : categories) {
                if (category.getAsJsonObject().get("uid").getAsLong() == categoryUid) {
                    member.add("sdkCustomerCategory", category);
                    member.add("discount", category.getAsJsonObject().get("discount"));
                }
            }
        }
        return member;
    }

    /** {eventUid, eventType, tel}: a new six-digit code for the phone. */
    private synchronized Object sendSmsCode(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String tel = call.text("tel");
        if (tel == null || tel.isEmpty()) {
            throw new CloudServer.Refusal("手机号不能为空", 2018);
        }
        smsCodes.put(tel, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    /** {tel, code}: refuses a code that is not the last one sent to the phone. */
    private synchronized Object verifySmsCode(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String code = smsCodes.get(call.text("tel"));
        if (code == null || !code.equals(call.text("code"))) {
            throw new CloudServer.Refusal("验证码错误", 2019);
        }
        return null;
    }

    /**
     * {customerUid}: what the member holds besides the member record: privilege cards, shopping
     * cards, prepaid cards and coupons, each the list the member record keeps (empty without).
     */
    private synchronized Object attachedInfo(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        JsonObject info = new JsonObject();
        for (String key : new String[]{"privilegeCards", "sdkShoppingCards", "prepaidCards", "customerCoupons"}) {
            JsonElement list = member.get(key);
            info.add(key, list != null && list.isJsonArray() ? list : new JsonArray());
        }
        return info;
    }

    /** {customCode, promotionCouponUid}: uses the coupon once; refuses a code used before (40003). */
    private synchronized Object useCoupon(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String code = call.text("customCode");
        if (code == null || code.isEmpty()) {
            throw new CloudServer.Refusal("券码不能为空", 400);
        }
        if (usedCoupons.containsKey(code)) {
            throw new CloudServer.Refusal("券已使用", 40003);
        }
        String now = LocalDateTime.now().format(TIME);
        usedCoupons.put(code, now);
        Map<String, Object> used = new LinkedHashMap<>();
        used.put("customCode", code);
        used.put("promotionCouponUid", call.text("promotionCouponUid"));
        used.put("useDateTime", now);
        return used;
    }

    /** {customerUid, rechargeMoney, payMethodCode, type, guiderUids}: the member's balance grows by the money; answers the member. */
    private synchronized Object recharge(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        String money = call.text("rechargeMoney");
        java.math.BigDecimal amount = money == null ? null : new java.math.BigDecimal(money);
        if (amount == null || amount.signum() <= 0) {
            throw new CloudServer.Refusal("充值金额必须大于0", 2021);
        }
        String balance = text(member, "money");
        member.addProperty("money", (balance == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(balance)).add(amount).toPlainString());
        return member;
    }

    /** {customerUid, image (base64)}: keeps the photo and answers its path. */
    private synchronized Object uploadPhoto(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        byte[] image = Base64.getDecoder().decode(call.text("image"));
        if (image.length == 0) {
            throw new CloudServer.Refusal("图片为空", 2020);
        }
        String path = "customer/" + member.get("uid").getAsLong() + "-" + System.nanoTime() + ".jpg";
        photos.put(path, image);
        member.addProperty("photoPath", path);
        return path;
    }
}
