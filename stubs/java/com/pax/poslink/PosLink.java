// Stand-in for the PosLink SDK (the PAX terminal's client library, served by no registry): the
// link that carries one transaction to the terminal and back. This stand-in speaks TCP to
// CommSetting's DestIP:DestPort: one JSON line out ({"kind":"payment"|"batch", "request":...}),
// one JSON line back (the response). ProcessTrans sends the request set last (PaymentRequest, else
// BatchRequest) and consumes it; the answer lands in PaymentResponse or BatchResponse.
package com.pax.poslink;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Each ProcessTrans clears the chosen request and its old response before sending, so after a
 * failed link that response stays null. A timeout gives TimeOut, and any other failure gives ERROR
 * with the exception message. exchange opens a new socket per call and uses TimeOut, in
 * milliseconds, for both connect and read. It keeps the socket in a volatile field so that
 * CancelTrans can close it from another thread and end the wait.
 */
public class PosLink {
    private static final Gson GSON = new Gson();

    public String appDataFolder;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;

    private final Context context;
    private CommSetting commSetting = new CommSetting();
    private ReportStatusListener reportStatusListener;
    private volatile Socket socket;

    public interface ReportStatusListener {
        void onReportStatus(int status);
    }

    public PosLink(Context context) {
        this.context = context;
    }

    public void SetCommSetting(CommSetting setting) {
        commSetting = setting;
    }

    public void setReportStatusListener(ReportStatusListener listener) {
        reportStatusListener = listener;
    }

    public ProcessTransResult ProcessTrans() {
        JsonObject message = new JsonObject();
        boolean payment = PaymentRequest != null;
        if (payment) {
            message.addProperty("kind", "payment");
            message.add("request", GSON.toJsonTree(PaymentRequest));
            PaymentRequest = null;
            PaymentResponse = null;
        } else if (BatchRequest != null) {
            message.addProperty("kind", "batch");
            message.add("request", GSON.toJsonTree(BatchRequest));
            BatchRequest = null;
            BatchResponse = null;
        } else {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "No request");
        }
        String answer;
        try {
            answer = exchange(commSetting, GSON.toJson(message), reportStatusListener);
        } catch (SocketTimeoutException e) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.TimeOut, "Timeout");
        } catch (Exception e) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, String.valueOf(e.getMessage()));
        }
        if (payment) {
            PaymentResponse = GSON.fromJson(answer, PaymentResponse.class);
        } else {
            BatchResponse = GSON.fromJson(answer, BatchResponse.class);
        }
        return new ProcessTransResult();
    }

    /** Asks the terminal to drop the transaction under way: the open link is closed. */
    public void CancelTrans() {
        Socket open = socket;
        if (open != null) {
            try {
                open.close();
            } catch (Exception ignored) {
            }
        }
    }

    public String exchange(CommSetting setting, String line, ReportStatusListener listener) throws Exception {
        if (!"TCP".equalsIgnoreCase(setting.getType())) {
            throw new IllegalStateException("Link type " + setting.getType() + " not supported");
        }
        try (Socket s = new Socket()) {
            socket = s;
            int timeout = Integer.parseInt(setting.getTimeOut());
            s.connect(new InetSocketAddress(setting.getDestIP(), Integer.parseInt(setting.getDestPort())), timeout);
            s.setSoTimeout(timeout);
            if (listener != null) {
                listener.onReportStatus(1);
            }
            OutputStream out = s.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (answer == null) {
                throw new IllegalStateException("Terminal closed the link");
            }
            return answer;
        } finally {
            socket = null;
        }
    }
}
