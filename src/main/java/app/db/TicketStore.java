package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The till's receipts (table ticket): the columns receipts are looked up by (uid, sn, refund,
 * reversed, sellTicketUid: the sale a refund takes back, sentState, uploadCount, datetime, cashierUid)
 * and the whole receipt as JSON (data). Their lines are in ticketitem.
 */
public class TicketStore extends BaseDao {
    private static TicketStore instance;

    public static synchronized TicketStore getInstance() {
        if (instance == null) {
            instance = new TicketStore();
        }
        return instance;
    }

    private TicketStore() {
        tableName = "ticket";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS ticket (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,sn TEXT,"
                + "refund INTEGER,reversed INTEGER,sellTicketUid INTEGER DEFAULT 0,sentState INTEGER,uploadCount INTEGER DEFAULT 0,datetime TEXT,data TEXT,cashierUid INTEGER,UNIQUE(uid));");
        return true;
    }

    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {
        List<Ticket> tickets = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"data", "sentState"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            Ticket ticket = JsonUtil.getGson().fromJson(cursor.getString(0), Ticket.class);
            ticket.setSentState(cursor.getInt(1));
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }

    /** Stores a new receipt; false when one with its uid is already stored. */
    public boolean insertTicket(Ticket ticket) {
        ContentValues values = rowOf(ticket);
        values.put("uid", ticket.getSdkTicket().getUid());
        return database.insert(tableName, null, values) != -1;
    }

    /** Writes the receipt over its stored row (by uid). */
    public void updateTicket(Ticket ticket) {
        database.update(tableName, rowOf(ticket), "uid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
    }

    /** The receipt's columns but its uid. */
    private static ContentValues rowOf(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ContentValues values = new ContentValues();
        values.put("sn", sdkTicket.getSn());
        values.put("refund", sdkTicket.getRefund());
        values.put("reversed", sdkTicket.getReversed());
        values.put("sellTicketUid", ticket.getSellTicketUid());
        values.put("sentState", ticket.getSentState());
        values.put("datetime", sdkTicket.getDatetime());
        if (sdkTicket.getSdkCashier() != null) {
            values.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }
        values.put("data", JsonUtil.getGson().toJson(ticket));
        return values;
    }

    /** The receipts in this upload state (1 or 6: waiting to be sent). */
    public long countBySentState(int sentState) {
        return DatabaseProvider.count(tableName, "sentState=?", new String[]{String.valueOf(sentState)});
    }

    /** The reversed receipts whose reversal the cloud has not taken yet (sentState 8 or 5). */
    public long countReverseTickets() {
        return DatabaseProvider.count(tableName, "reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"});
    }

    /** One more try to upload the receipt (by uid). */
    public void countUploadTry(long uid) {
        database.execSQL("UPDATE ticket SET uploadCount=uploadCount+1 WHERE uid=?", new Object[]{uid});
    }
}
