package cloud;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reservations of the cloud stand-in: a store has those a test books ({@link #book}); clearing a
 * reservation's table (pos/v1/appointment/clearTable) sets its table state to 20 (cleared) and
 * the time it was cleared. A ticket paid ahead is bound to a reservation (pos/v1/appointment/bindTicket),
 * or prepays it with its amount and payments (pos/v1/appointment/payTicket).
 */
public class AppointmentArea implements CloudArea {

    static final int TABLE_CLEARED = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** uid → {uid, tableState, clearTableTime} */
    private final Map<Long, Map<String, Object>> appointments = new LinkedHashMap<>();
    private CloudServer server;

    public synchronized void book(long uid) {
        Map<String, Object> appointment = new LinkedHashMap<>();
        appointment.put("uid", uid);
        appointment.put("tableState", 0);
        appointment.put("clearTableTime", null);
        appointments.put(uid, appointment);
    }

    public synchronized Map<String, Object> appointment(long uid) {
        return appointments.get(uid);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/appointment/clearTable", this::clearTable);
        server.on("pos/v1/appointment/bindTicket", this::bindTicket);
        server.on("pos/v1/appointment/payTicket", this::payTicket);
    }

    private Map<String, Object> find(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        Map<String, Object> appointment = appointments.get(call.body.get("appointmentUid").getAsLong());
        if (appointment == null) {
            throw new CloudServer.Refusal("no such appointment", 404);
        }
        return appointment;
    }

    private synchronized Object bindTicket(CloudServer.Call call) throws CloudServer.Refusal {
        find(call).put("ticketUid", call.text("ticketUid"));
        return null;
    }

    private synchronized Object payTicket(CloudServer.Call call) throws CloudServer.Refusal {
        Map<String, Object> appointment = find(call);
        appointment.put("ticketUid", call.text("ticketUid"));
        appointment.put("prepayAmount", call.body.get("prepayAmount").getAsBigDecimal());
        appointment.put("payments", call.body.get("payments").toString());
        return null;
    }

    private synchronized Object clearTable(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        Map<String, Object> appointment = appointments.get(call.body.get("appointmentUid").getAsLong());
        if (appointment == null) {
            throw new CloudServer.Refusal("no such appointment", 404);
        }
        appointment.put("tableState", TABLE_CLEARED);
        appointment.put("clearTableTime", LocalDateTime.now().format(TIME));
        return null;
    }
}
