/*
 * Answers three cloud calls over one store's sales. register binds the summary, product-sales and
 * close paths, and each handler first looks up the caller's account through AuthArea. It then
 * takes its {start, end} window from period, where a sale counts when start <= time < end. summary
 * merges the demo Sale lines with the tickets TicketArea holds for that account, counting a demo
 * receipt once per distinct time*10+payMethodCode key and an uploaded one under its negated uid,
 * which keeps the two kinds apart while uids are positive. close appends to closedDays, whose last
 * endDate becomes the default start of every later period and the bound a new close may not start
 * before, so the order of closes matters. The handlers and closedDays() synchronize on the
 * instance because they share these lists.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Daily-statement area of the cloud stand-in: the demo store's receipts (three in the hours before
 * the server started: apples and pears of category 101, cabbage of 102, paid in cash (1) or by
 * card (2)) and those the store's tills uploaded (TicketArea), the cashiers' summary of a period
 * computed from them (product sales from the demo receipts, whose lines it holds), and the days
 * closed (…/dailycashiersummaries/add/). A period without dates runs from the end of the last day
 * closed (else a day back) to now; a closed period can't be closed again.
 */
public class DailySummaryArea implements CloudArea {

    /** One receipt line. */
    public static class Sale {
        public final long time;
        public final int payMethodCode;
        public final long productUid;
        public final long categoryUid;
        public final BigDecimal quantity;
        public final BigDecimal amount;
        public final BigDecimal cost;

        Sale(long time, int payMethodCode, long productUid, long categoryUid, String quantity, String amount, String cost) {
            this.time = time;
            this.payMethodCode = payMethodCode;
            this.productUid = productUid;
            this.categoryUid = categoryUid;
            this.quantity = new BigDecimal(quantity);
            this.amount = new BigDecimal(amount);
            this.cost = new BigDecimal(cost);
        }
    }

    private final List<Sale> sales = new ArrayList<>();
    private final List<Map<String, Object>> closedDays = new ArrayList<>();
    private CloudServer server;

    public DailySummaryArea() {
        long now = System.currentTimeMillis();
        sales.add(new Sale(now - 3 * 3_600_000L, 1, 1, 101, "2", "10.00", "6.00"));
        sales.add(new Sale(now - 3 * 3_600_000L, 1, 2, 101, "3", "13.50", "9.00"));
        sales.add(new Sale(now - 2 * 3_600_000L, 2, 3, 102, "1", "3.00", "2.00"));
    }

    public synchronized List<Map<String, Object>> closedDays() {
        return new ArrayList<>(closedDays);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("auth/mobile/shop/dailycashiersummaries/get/", this::summary);
        server.on("auth/mobile/shop/product/sale/summary/get/", this::productSales);
        server.on("auth/mobile/shop/dailycashiersummaries/add/", this::close);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    }

    /** The period asked for, as {start, end} in milliseconds. */
    private long[] period(CloudServer.Call call) throws CloudServer.Refusal {
        try {
            String start = call.text("startDate");
            String end = call.text("endDate");
            long endTime = end == null ? System.currentTimeMillis() : format().parse(end).getTime();
            long startTime;
            if (start != null) {
                startTime = format().parse(start).getTime();
            } else if (!closedDays.isEmpty()) {
                startTime = format().parse((String) closedDays.get(closedDays.size() - 1).get("endDate")).getTime();
            } else {
                startTime = endTime - 86_400_000L;
            }
            return new long[]{startTime, endTime};
        } catch (ParseException e) {
            throw new CloudServer.Refusal("Dates are yyyy-MM-dd HH:mm:ss", 400);
        }
    }

    private List<Sale> salesIn(long[] period) {
        List<Sale> in = new ArrayList<>();
        for (Sale sale : sales) {
            if (sale.time >= period[0] && sale.time < period[1]) {
                in.add(sale);
            }
        }
        return in;
    }

    /** {startDate, endDate} → the takings, receipts, profit and pay methods of the period. */
    private synchronized Object summary(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        long[] period = period(call);
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        Map<Long, Boolean> receipts = new LinkedHashMap<>();
        Map<Integer, Map<String, Object>> payMethods = new LinkedHashMap<>();
        for (Sale sale : salesIn(period)) {
            amount = amount.add(sale.amount);
            profit = profit.add(sale.amount.subtract(sale.cost));
            boolean newReceipt = receipts.put(sale.time * 10 + sale.payMethodCode, true) == null;
            Map<String, Object> payMethod = payMethods.computeIfAbsent(sale.payMethodCode, code -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("payMethodCode", String.valueOf(code));
                m.put("sellQuantity", BigDecimal.ZERO);
                m.put("sellAmount", BigDecimal.ZERO);
                return m;
            });
            if (newReceipt) {
                payMethod.put("sellQuantity", ((BigDecimal) payMethod.get("sellQuantity")).add(BigDecimal.ONE));
            }
            payMethod.put("sellAmount", ((BigDecimal) payMethod.get("sellAmount")).add(sale.amount));
        }
        // the receipts the store's tills uploaded, each under its payments' methods
        for (JsonObject ticket : server.area(TicketArea.class).tickets(account.userId)) {
            JsonObject sdkTicket = ticket.getAsJsonObject("sdkTicket");
            long time;
            try {
                time = format().parse(sdkTicket.get("datetime").getAsString()).getTime();
            } catch (ParseException e) {
                throw new CloudServer.Refusal("A receipt's datetime is yyyy-MM-dd HH:mm:ss", 500);
            }
            if (time < period[0] || time >= period[1]) {
                continue;
            }
            amount = amount.add(sdkTicket.get("totalAmount").getAsBigDecimal());
            if (sdkTicket.has("totalProfit")) {
                profit = profit.add(sdkTicket.get("totalProfit").getAsBigDecimal());
            }
            receipts.put(-sdkTicket.get("uid").getAsLong(), true);
            JsonArray payments = ticket.has("sdkTicketpayments") ? ticket.getAsJsonArray("sdkTicketpayments") : new JsonArray();
            Map<Integer, Boolean> counted = new LinkedHashMap<>();
            for (JsonElement element : payments) {
                JsonObject payment = element.getAsJsonObject();
                int code = payment.get("payMethodCode").getAsInt();
                Map<String, Object> payMethod = payMethods.computeIfAbsent(code, c -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("payMethodCode", String.valueOf(c));
                    m.put("sellQuantity", BigDecimal.ZERO);
                    m.put("sellAmount", BigDecimal.ZERO);
                    return m;
                });
                if (counted.put(code, true) == null) {
                    payMethod.put("sellQuantity", ((BigDecimal) payMethod.get("sellQuantity")).add(BigDecimal.ONE));
                }
                payMethod.put("sellAmount", ((BigDecimal) payMethod.get("sellAmount")).add(payment.get("amount").getAsBigDecimal()));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("startDate", format().format(new Date(period[0])));
        result.put("endDate", format().format(new Date(period[1])));
        result.put("totalAmount", amount);
        result.put("totalQuantity", receipts.size());
        result.put("totalProfit", profit);
        result.put("totalRechargeMoney", BigDecimal.ZERO);
        result.put("totalGiftMoney", BigDecimal.ZERO);
        result.put("paymethodSummary", new ArrayList<>(payMethods.values()));
        result.put("inStoreTicketCount", receipts.size());
        return result;
    }

    /** {startDate, endDate} → each product's quantity and amount sold in the period. */
    private synchronized Object productSales(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
        for (Sale sale : salesIn(period(call))) {
            Map<String, Object> product = products.computeIfAbsent(sale.productUid, uid -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("productUid", uid);
                m.put("productCategoryUid", sale.categoryUid);
                m.put("quantity", BigDecimal.ZERO);
                m.put("totalAmount", BigDecimal.ZERO);
                return m;
            });
            product.put("quantity", ((BigDecimal) product.get("quantity")).add(sale.quantity));
            product.put("totalAmount", ((BigDecimal) product.get("totalAmount")).add(sale.amount));
        }
        return new ArrayList<>(products.values());
    }

    /** {startDate, endDate, data} → the period is closed, with the cashier's summary. */
    private synchronized Object close(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        long[] period = period(call);
        if (!closedDays.isEmpty() && format().format(new Date(period[0]))
                .compareTo((String) closedDays.get(closedDays.size() - 1).get("endDate")) < 0) {
            throw new CloudServer.Refusal("This period is already closed", 1101);
        }
        JsonElement data = call.body.get("data");
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("startDate", format().format(new Date(period[0])));
        day.put("endDate", format().format(new Date(period[1])));
        day.put("data", data == null ? null : data.toString());
        closedDays.add(day);
        return null;
    }
}
