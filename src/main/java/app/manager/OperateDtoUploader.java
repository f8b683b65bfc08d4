package app.manager;

import app.db.TicketItemTable;
import app.db.TicketStore;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import app.db.OperateDtoDao;
import cn.valririo.www.vo.OperateDtoRecord;
import java.util.Map;

/**
 * Sends the till's receipts to the cloud, one call a receipt, the receipt as JSON with its lines
 * (sdkTicket.sdkTicketItems). A receipt the cloud takes is marked sent (sentState 0, which a
 * reversal later turns into 5); one it refuses, or that does not get through, counts one more
 * upload try, so the upload loops move on.
 */
public final class OperateDtoUploader {
    static final String TICKET_PATH = "pos/v1/ticket/uploadTicket";
    static final String OPERATE_PATH = "pos/v1/ticket/uploadOperateDto";

    private OperateDtoUploader() {
    }

    public static void uploadTickets(List<Ticket> tickets) {
        for (Ticket ticket : tickets) {
            upload(ticket);
        }
    }

    private static void upload(final Ticket ticket) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // the receipt with its lines (table ticketitem), each line without the receipt it belongs to
        JsonObject json = JsonUtil.getGson().toJsonTree(ticket).getAsJsonObject();
        JsonArray items = new JsonArray();
        for (SdkTicketItem item : TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())})) {
            JsonObject line = JsonUtil.getGson().toJsonTree(item).getAsJsonObject();
            line.remove("sdkTicket");
            items.add(line);
        }
        json.getAsJsonObject("sdkTicket").add("sdkTicketItems", items);
        params.put("ticket", json.toString());
        HttpClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, TICKET_PATH), ManagerApp.getSessionToken(), params, null, 0,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (respondData.isSuccess()) {
                            ticket.setSentState(0);
                            TicketStore.getInstance().updateTicket(ticket);
                        } else {
                            failed(ticket, respondData);
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        failed(ticket, respondData);
                    }
                });
    }

    /**
     * Sends one operation record of a hang order; the cloud's acceptance deletes it, any other
     * outcome counts one more try.
     */
    public static void upload(final OperateDtoRecord record) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("operateDto", JsonUtil.getGson().toJson(record));
        HttpClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, OPERATE_PATH), ManagerApp.getSessionToken(), params, null, 0,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (respondData.isSuccess()) {
                            OperateDtoDao.getInstance().delete(record);
                        } else {
                            OperateDtoDao.getInstance().incrementUploadCount(record);
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        OperateDtoDao.getInstance().incrementUploadCount(record);
                    }
                });
    }

    private static void failed(Ticket ticket, ApiRespondData respondData) {
        AppLogger.getInstance().log("单据上传失败：sn=", ticket.getSdkTicket().getSn(), ", reply=", respondData.getRaw());
        TicketStore.getInstance().countUploadTry(ticket.getSdkTicket().getUid());
    }
}
