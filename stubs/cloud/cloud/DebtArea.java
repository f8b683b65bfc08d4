package cloud;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Debt (credit sale) area of the cloud stand-in: the tickets each store's debt subjects (the
 * people or companies buying on credit) still owe on, listed by subject, creation time range and
 * ticket number, one page at a time (debt/getPersonDebtSubjectDetail); the store's subjects by
 * name (debt/getPersonDebtSubjects); tickets repaid in full at the till (debt/repayDebt).
 * <p>
 * The demo store's subjects: 1 "Chen Trading", which owes on three tickets of the last ten days,
 * and 2 "Harbour Canteen"; a test may add more with {@link #addSubject} and {@link #addTicket}.
 */
public class DebtArea implements CloudArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** store user id → subject uid → tickets */
    private final Map<Long, Map<Long, List<Map<String, Object>>>> tickets = new HashMap<>();
    /** store user id → subjects (uid, name) */
    private final Map<Long, List<Map<String, Object>>> subjects = new HashMap<>();
    private CloudServer server;

    public DebtArea() {
        addSubject(10001L, 1L, "Chen Trading");
        addSubject(10001L, 2L, "Harbour Canteen");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        addTicket(10001L, 1L, "D0001", now.minusDays(9), "120.00", "20.00");
        addTicket(10001L, 1L, "D0002", now.minusDays(4), "80.50", null);
        addTicket(10001L, 1L, "D0003", now.minusDays(1), "35.00", null);
    }

    /** A debt subject of the store. */
    public synchronized void addSubject(long store, long uid, String name) {
        Map<String, Object> subject = new LinkedHashMap<>();
        subject.put("uid", uid);
        subject.put("name", name);
        subjects.computeIfAbsent(store, k -> new ArrayList<>()).add(subject);
    }

    /** A ticket the subject owes amountInArrear on, of which refundAmount (or nothing) is repaid. */
    public synchronized void addTicket(long store, long subjectUid, String sn, LocalDateTime created, String amountInArrear, String refundAmount) {
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("sn", sn);
        ticket.put("sysCreateTime", created.format(TIME));
        ticket.put("amountInArrear", new BigDecimal(amountInArrear));
        ticket.put("refundAmount", refundAmount == null ? null : new BigDecimal(refundAmount));
        tickets.computeIfAbsent(store, k -> new HashMap<>()).computeIfAbsent(subjectUid, k -> new ArrayList<>()).add(ticket);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("debt/getPersonDebtSubjectDetail", this::subjectDetail);
        server.on("debt/repayDebt", this::repay);
        server.on("debt/getPersonDebtSubjects", call -> {
            synchronized (this) {
                return new ArrayList<>(subjects.getOrDefault(server.area(AuthArea.class).accountOf(call).userId, new ArrayList<>()));
            }
        });
    }

    /**
     * {subjectUid, startTime, endTime (excluded), sn?, curPage, pageSize}: the subject's tickets
     * not fully repaid, newest first, under result.result.
     */
    /**
     * {subjectUid, sns, amount, payMethodCode}: each ticket named is repaid in full; amount must be
     * what they still owed. Answers the amount repaid and what the subject still owes on its other
     * tickets.
     */
    private synchronized Object repay(CloudServer.Call call) throws CloudServer.Refusal {
        long store = server.area(AuthArea.class).accountOf(call).userId;
        List<Map<String, Object>> owned = tickets.getOrDefault(store, new HashMap<>()).getOrDefault(call.body.get("subjectUid").getAsLong(), new ArrayList<>());
        List<Map<String, Object>> repaid = new ArrayList<>();
        BigDecimal owedOnThem = BigDecimal.ZERO;
        for (com.google.gson.JsonElement sn : call.body.getAsJsonArray("sns")) {
            Map<String, Object> ticket = null;
            for (Map<String, Object> candidate : owned) {
                if (candidate.get("sn").equals(sn.getAsString())) {
                    ticket = candidate;
                }
            }
            if (ticket == null) {
                throw new CloudServer.Refusal("no ticket " + sn.getAsString() + " of this subject", 404);
            }
            owedOnThem = owedOnThem.add(owed(ticket));
            repaid.add(ticket);
        }
        BigDecimal amount = call.body.get("amount").getAsBigDecimal();
        if (amount.compareTo(owedOnThem) != 0) {
            throw new CloudServer.Refusal("the tickets owe " + owedOnThem.toPlainString(), 400);
        }
        BigDecimal remaining = BigDecimal.ZERO;
        for (Map<String, Object> ticket : owned) {
            if (repaid.contains(ticket)) {
                ticket.put("refundAmount", ticket.get("amountInArrear"));
            } else {
                remaining = remaining.add(owed(ticket));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("repaymentAmount", amount);
        answer.put("remainingArrearAmount", remaining);
        return answer;
    }

    private static BigDecimal owed(Map<String, Object> ticket) {
        BigDecimal repaid = ticket.get("refundAmount") == null ? BigDecimal.ZERO : (BigDecimal) ticket.get("refundAmount");
        return ((BigDecimal) ticket.get("amountInArrear")).subtract(repaid);
    }

    private synchronized Object subjectDetail(CloudServer.Call call) throws CloudServer.Refusal {
        long store = server.area(AuthArea.class).accountOf(call).userId;
        String start = call.text("startTime").substring(0, 19);
        String end = call.text("endTime").substring(0, 19);
        String sn = call.text("sn");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> ticket : tickets.getOrDefault(store, new HashMap<>()).getOrDefault(call.body.get("subjectUid").getAsLong(), new ArrayList<>())) {
            String created = (String) ticket.get("sysCreateTime");
            BigDecimal repaid = ticket.get("refundAmount") == null ? BigDecimal.ZERO : (BigDecimal) ticket.get("refundAmount");
            if (created.compareTo(start) >= 0 && created.compareTo(end) < 0 && (sn == null || ((String) ticket.get("sn")).contains(sn))
                    && ((BigDecimal) ticket.get("amountInArrear")).compareTo(repaid) > 0) {
                found.add(0, ticket);
            }
        }
        int pageSize = call.body.get("pageSize").getAsInt();
        int from = Math.min(found.size(), (call.body.get("curPage").getAsInt() - 1) * pageSize);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("result", new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
        return detail;
    }
}
