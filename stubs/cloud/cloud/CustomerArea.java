package cloud;

import static cloud.CloudServer.text;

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
 * phone got); the members' pass products and whether each may still be used
 * (validateCustomerPassProducts), the uses a receipt's lines took (usePassProduct, from TicketArea), their tickets' payments of a period (queryCustomerTicketHistory),
 * and a member found by the dynamic code of the member app or by a pay code of a pay account
 * bound to the member (queryCustomerByDynamicCode, queryCustomerByAuthCode); a member's card
 * reported lost is disabled (reportCustomerLost); the members whose lunar birthday falls on given
 * lunar days (queryCustomerLunarBirthdayPage).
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
    /** The member-app dynamic codes handed out, each to its member (store, uid). */
    private final Map<String, long[]> dynamicCodes = new HashMap<>();
    /** The pay (auth) codes whose pay account belongs to a member (store, uid). */
    private final Map<String, long[]> payAccounts = new HashMap<>();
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
        server.on("pos/v1/customer/validateCustomerPassProducts", this::validatePassProducts);
        server.on("pos/v1/customer/queryCustomerPassProducts", call -> {
            JsonObject member = member(call, call.body.get("customerUid").getAsLong());
            return member.has("passProducts") ? member.getAsJsonArray("passProducts") : new JsonArray();
        });
        server.on("pos/v1/customer/queryCustomerTicketHistory", this::ticketHistory);
        server.on("pos/v1/customer/queryCustomerByDynamicCode", call -> byCode(call, dynamicCodes, "dynamicCode", true));
        server.on("pos/v1/customer/queryCustomerByAuthCode", call -> byCode(call, payAccounts, "authCode", false));
        server.on("pos/v1/customer/queryCustomerLunarBirthdayPage", this::lunarBirthdays);
        server.on("pos/v1/customer/reportCustomerLost", call -> {
            JsonObject member = member(call, call.body.get("customerUid").getAsLong());
            member.addProperty("enable", 0);
            member.addProperty("lostTime", LocalDateTime.now().format(TIME));
            return member;
        });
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
        for (String key : new String[]{"privilegeCards", "sdkShoppingCards", "prepaidCards", "customerCoupons", "passProducts"}) {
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

    /**
     * Gives the demo store's member a pass product: customerPassProductUid for the store's pass
     * product passProductUid on the product, with uses left, and at most limitTimes uses a count
     * period (null: no limit).
     */
    public synchronized void addPassProduct(long memberUid, long customerPassProductUid, long passProductUid, long productUid, int availableTimes, Integer limitTimes) {
        JsonObject item = new JsonObject();
        item.addProperty("passProductUid", passProductUid);
        item.addProperty("productUid", productUid);
        item.addProperty("availableTimes", availableTimes);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject passProduct = new JsonObject();
        passProduct.addProperty("uid", customerPassProductUid);
        passProduct.addProperty("availableTimes", availableTimes);
        passProduct.addProperty("usageLimitTimes", limitTimes);
        passProduct.addProperty("useTimes", 0);
        passProduct.addProperty("countStartTime", LocalDateTime.now().withDayOfMonth(1).toLocalDate().atStartOfDay().format(TIME));
        passProduct.add("customerPassProductItems", items);
        memberList(memberUid, "passProducts").add(passProduct);
    }

    /**
     * Gives the demo store's member a coupon: its code, of the store's coupon promotionCouponUid
     * (named, taking discountAmount off the sale it is used on).
     */
    public synchronized void addCoupon(long memberUid, long promotionCouponUid, String name, String customCode, String discountAmount) {
        JsonObject rule = new JsonObject();
        rule.addProperty("uid", promotionCouponUid);
        rule.addProperty("name", name);
        rule.addProperty("customCode", customCode);
        rule.addProperty("discountAmount", discountAmount);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("promotionCouponUid", promotionCouponUid);
        coupon.addProperty("customCode", customCode);
        coupon.add("promotionCoupon", rule);
        memberList(memberUid, "customerCoupons").add(coupon);
    }

    /**
     * Takes uses (given back when negative) from the store member's pass product of this uid, as a
     * receipt that used it tells: fewer left, more used this count period.
     */
    public synchronized void usePassProduct(long store, long memberUid, long customerPassProductUid, int uses) {
        JsonObject member = members.getOrDefault(store, new HashMap<>()).get(memberUid);
        if (member == null || !member.has("passProducts")) {
            return;
        }
        for (JsonElement element : member.getAsJsonArray("passProducts")) {
            JsonObject passProduct = element.getAsJsonObject();
            if (passProduct.get("uid").getAsLong() == customerPassProductUid) {
                passProduct.addProperty("availableTimes", passProduct.get("availableTimes").getAsInt() - uses);
                passProduct.addProperty("useTimes", passProduct.get("useTimes").getAsInt() + uses);
                for (JsonElement item : passProduct.getAsJsonArray("customerPassProductItems")) {
                    JsonObject line = item.getAsJsonObject();
                    line.addProperty("availableTimes", line.get("availableTimes").getAsInt() - uses);
                }
            }
        }
    }

    /** A receipt paid from the member's balance takes its amount off it (a refund's negative amount gives it back). */
    public synchronized void useBalance(long store, long memberUid, java.math.BigDecimal amount) {
        JsonObject member = members.getOrDefault(store, new HashMap<>()).get(memberUid);
        if (member != null) {
            String balance = text(member, "money");
            member.addProperty("money", (balance == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(balance)).subtract(amount).toPlainString());
        }
    }

    /** The uses left of the demo store member's pass product of this uid. */
    public synchronized int passProductUsesLeft(long memberUid, long customerPassProductUid) {
        for (JsonElement element : memberList(memberUid, "passProducts")) {
            if (element.getAsJsonObject().get("uid").getAsLong() == customerPassProductUid) {
                return element.getAsJsonObject().get("availableTimes").getAsInt();
            }
        }
        return -1;
    }

    /** The demo store member's list under key, started empty when the member has none yet. */
    private JsonArray memberList(long memberUid, String key) {
        JsonObject member = members.get(DEMO_STORE).get(memberUid);
        if (!member.has(key)) {
            member.add(key, new JsonArray());
        }
        return member.getAsJsonArray(key);
    }

    /** Records a ticket of the demo store's member: its time and one payment. */
    public synchronized void addTicket(long memberUid, String datetime, int payMethodCode, String amount) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("datetime", datetime);
        ticket.addProperty("payMethodCode", payMethodCode);
        ticket.addProperty("amount", amount);
        memberList(memberUid, "tickets").add(ticket);
    }

    /** A new dynamic code of the demo store's member, as the member app shows it; it replaces the member's last one. */
    public synchronized String issueDynamicCode(long memberUid) {
        dynamicCodes.values().removeIf(owner -> owner[0] == DEMO_STORE && owner[1] == memberUid);
        String code = "99" + String.format("%016d", Math.abs(random.nextLong()) % 10_000_000_000_000_000L);
        dynamicCodes.put(code, new long[]{DEMO_STORE, memberUid});
        return code;
    }

    /** Binds the pay account that shows this pay code to the demo store's member. */
    public synchronized void bindPayAccount(String authCode, long memberUid) {
        payAccounts.put(authCode, new long[]{DEMO_STORE, memberUid});
    }

    /**
     * {key}: the signed-in store's member that the code belongs to, under sdkCustomers (a page)
     * or alone; none (or null) for a code of no member of this store.
     */
    private synchronized Object byCode(CloudServer.Call call, Map<String, long[]> codes, String key, boolean page) throws CloudServer.Refusal {
        long store = server.area(AuthArea.class).accountOf(call).userId;
        long[] owner = codes.get(call.text(key));
        JsonObject member = owner == null || owner[0] != store ? null : storeMembers(call).get(owner[1]);
        if (!page) {
            return member;
        }
        List<JsonObject> found = new ArrayList<>();
        if (member != null) {
            found.add(member);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sdkCustomers", found);
        result.put("totalSize", found.size());
        return result;
    }

    /**
     * {customerUid, customerPassProductUids}: for each of the member's pass products asked, whether
     * it may be used (uses left, and fewer uses this count period than its limit), with the
     * period's start and the uses since; one the member does not hold may not be used.
     */
    private synchronized Object validatePassProducts(CloudServer.Call call) throws CloudServer.Refusal {
        JsonObject member = member(call, call.body.get("customerUid").getAsLong());
        JsonArray held = member.has("passProducts") ? member.getAsJsonArray("passProducts") : new JsonArray();
        List<Map<String, Object>> answers = new ArrayList<>();
        for (JsonElement asked : call.body.getAsJsonArray("customerPassProductUids")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("customerPassproductUid", asked.getAsLong());
            answer.put("canUse", 0);
            for (JsonElement element : held) {
                JsonObject passProduct = element.getAsJsonObject();
                if (passProduct.get("uid").getAsLong() == asked.getAsLong()) {
                    int used = passProduct.get("useTimes").getAsInt();
                    JsonElement limit = passProduct.get("usageLimitTimes");
                    boolean usable = passProduct.get("availableTimes").getAsInt() > 0
                            && (limit == null || limit.isJsonNull() || used < limit.getAsInt());
                    answer.put("canUse", usable ? 1 : 0);
                    answer.put("countStartTime", text(passProduct, "countStartTime"));
                    answer.put("useTimesFromCountStartTime", used);
                }
            }
            answers.add(answer);
        }
        return answers;
    }

    /** {customerUid, startDateTime, endDateTime}: the payments of the member's tickets of that time. */
    private synchronized Object ticketHistory(CloudServer.Call call) throws CloudServer.Refusal {
        long uid = call.body.get("customerUid").getAsLong();
        JsonObject member = member(call, uid);
        String start = call.text("startDateTime");
        String end = call.text("endDateTime");
        JsonArray payments = new JsonArray();
        if (member.has("tickets")) {
            for (JsonElement element : member.getAsJsonArray("tickets")) {
                JsonObject ticket = element.getAsJsonObject();
                String datetime = text(ticket, "datetime");
                if (datetime.compareTo(start) >= 0 && datetime.compareTo(end) <= 0) {
                    JsonObject payment = new JsonObject();
                    payment.add("payMethodCode", ticket.get("payMethodCode"));
                    payment.add("amount", ticket.get("amount"));
                    payment.addProperty("datetime", datetime);
                    payments.add(payment);
                }
            }
        }
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("customerUid", uid);
        history.put("sdkTicketpayments", payments);
        return history;
    }

    /**
     * {lunarDays (lunar month and day texts, e.g. "正月初一"), curPage, pageSize}: a page of the
     * store's members whose lunar birthday (year, then month and day) falls on one of those days,
     * under sdkCustomers, with totalSize the count of all of them.
     */
    private synchronized Object lunarBirthdays(CloudServer.Call call) throws CloudServer.Refusal {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject member : storeMembers(call).values()) {
            String lunar = text(member, "lunarBirthday");
            for (JsonElement day : call.body.getAsJsonArray("lunarDays")) {
                if (lunar != null && lunar.endsWith("年" + day.getAsString())) {
                    found.add(member);
                    break;
                }
            }
        }
        int pageSize = call.body.get("pageSize").getAsInt();
        int from = Math.min(found.size(), (call.body.get("curPage").getAsInt() - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("sdkCustomers", new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
        page.put("totalSize", found.size());
        return page;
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
