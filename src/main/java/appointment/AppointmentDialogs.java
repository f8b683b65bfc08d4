package appointment;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.vo.SdkTicketPayment;

/** The prepayment of reservations: the sale paid ahead is written to the reservation in the cloud. */
public final class AppointmentDialogs {

    private AppointmentDialogs() {
    }

    /** One ticket paid ahead for several reservations: the ticket is bound to this one. */
    public static void bindTicket(Context context, Appointment appointment, String ticketUid, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointmentUid", appointment.getUid());
        params.put("ticketUid", ticketUid);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/bindTicket"), context, params, null, 0, callback);
    }

    /** The reservation is prepaid by the ticket: the amount paid and the payments it was paid with. */
    public static void payTicket(Context context, Appointment appointment, String ticketUid, ApiCallback callback,
                                 BigDecimal realAmount, List<SdkTicketPayment> payments) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointmentUid", appointment.getUid());
        params.put("ticketUid", ticketUid);
        params.put("prepayAmount", realAmount);
        params.put("payments", payments);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/payTicket"), context, params, null, 0, callback);
    }
}
