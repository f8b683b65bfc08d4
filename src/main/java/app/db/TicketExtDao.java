/*
 * Stores one extension row per ticket in the ticketExt table, keyed by ticketUid and holding
 * invoice numbers, upload and payment flags and reserve fields. save inserts a row built from a
 * TicketExt, getByTicketUid reads it back through toTicketExt, and deleteByTicketUid removes it.
 * The table name and database handle are fields this class sets but does not declare, and the
 * handle is assigned in createTable.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.TicketExt;

import com.tencent.wcdb.Cursor;

public class TicketExtDao extends BaseDao {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TicketExtDao instance;

    public static TicketExtDao getInstance() {
        if (instance == null) {
            instance = new TicketExtDao();
        }

        return instance;
    }

    /**
     * Only sets the table name, which every statement in this class builds on.
     */
    private TicketExtDao() {
        tableName = "ticketExt";
    }

    @Override
    public boolean createTable() {
        // Every other method here uses this handle, and this class assigns it nowhere else, so
        // createTable is expected to run before them.
        database = DatabaseProvider.getDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" (");
        // toTicketExt reads by position. id is index 0 and is not read, ticketUid is 1 and
        // myrInvoiceUuid is 20, so a new column belongs at the end of this list and at the next
        // index there.
        sqlBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuilder.append("ticketUid INTEGER,");
        sqlBuilder.append("fjInvoiceNo VARCHAR(50),");
        sqlBuilder.append("twInvoiceNo VARCHAR(50),");
        sqlBuilder.append("twInvoiceSequenceNumber INT,");
        sqlBuilder.append("twInvoicePeriod VARCHAR(50),");
        sqlBuilder.append("twInvoiceDatetime VARCHAR(50),");
        sqlBuilder.append("twInvoiceRandomNumber VARCHAR,");
        sqlBuilder.append("twInvoiceEncryptData VARCHAR,");
        sqlBuilder.append("twInvoiceBuyer VARCHAR,");
        sqlBuilder.append("isTwInvoiceUploadSuccess INT,");
        sqlBuilder.append("containWanYouPay INT,");
        sqlBuilder.append("wanYouPayType VARCHAR,");
        sqlBuilder.append("wanYouCustCardNo VARCHAR,");
        sqlBuilder.append("miRleInvoiceNo VARCHAR(50),");
        sqlBuilder.append("twVehicleCode VARCHAR,");
        sqlBuilder.append("reserve1 TEXT DEFAULT '',");
        sqlBuilder.append("reserve2 TEXT DEFAULT '',");
        // These defaults apply only to inserts that leave a column out. save puts all twenty
        // columns explicitly, so the defaults do not fill in its values.
        sqlBuilder.append("state TINYINT(4) DEFAULT 0,");
        sqlBuilder.append("myrInvoiceNo VARCHAR(50),");
        sqlBuilder.append("myrInvoiceUuid VARCHAR(50),");
        // Allows one row per ticket. A save for a ticketUid already stored violates this
        // constraint, so the old row must be removed with deleteByTicketUid before a new one goes
        // in.
        sqlBuilder.append("UNIQUE(ticketUid));");


        String createSql = sqlBuilder.toString();
        database.execSQL(createSql);

        return true;
    }

    public synchronized void deleteByTicketUid(long ticketUid) {
        String whereClause = "ticketUid=?";
        // The uid is bound as decimal text and compared with the INTEGER column; for example, 55
        // becomes "55".
        String[] whereArgs = new String[]{ticketUid + ""};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * A plain insert of every column except id; this class has no update path.
     */
    public synchronized void save(TicketExt ticketExt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketUid", ticketExt.getTicketUid());
        contentValues.put("fjInvoiceNo", ticketExt.getFjInvoiceNo());
        contentValues.put("twInvoiceNo", ticketExt.getTwInvoiceNo());
        contentValues.put("twInvoiceSequenceNumber", ticketExt.getTwInvoiceSequenceNumber());
        contentValues.put("twInvoicePeriod", ticketExt.getTwInvoicePeriod());
        contentValues.put("twInvoiceDatetime", ticketExt.getTwInvoiceDatetime());
        contentValues.put("twInvoiceRandomNumber", ticketExt.getTwInvoiceRandomNumber());
        contentValues.put("twInvoiceEncryptData", ticketExt.getTwInvoiceEncryptData());
        contentValues.put("twInvoiceBuyer", ticketExt.getTwInvoiceBuyer());
        contentValues.put("isTwInvoiceUploadSuccess", ticketExt.getIsTwInvoiceUploadSuccess());
        contentValues.put("containWanYouPay", ticketExt.getContainWanYouPay());
        contentValues.put("wanYouPayType", ticketExt.getWanYouPayType());
        contentValues.put("wanYouCustCardNo", ticketExt.getWanYouCustCardNo());
        contentValues.put("miRleInvoiceNo", ticketExt.getMiRleInvoiceNo());
        contentValues.put("twVehicleCode", ticketExt.getTwVehicleCode());
        contentValues.put("reserve1", ticketExt.getReserve1());
        contentValues.put("reserve2", ticketExt.getReserve2());
        contentValues.put("state", ticketExt.getState());
        contentValues.put("myrInvoiceNo", ticketExt.getMyrInvoiceNo());
        contentValues.put("myrInvoiceUuid", ticketExt.getMyrInvoiceUuid());

        database.insert(tableName, null, contentValues);
    }

    public TicketExt getByTicketUid(long ticketUid) {
        TicketExt result = null;
        Cursor cursor = database.query(tableName, null, "ticketUid=?", new String[]{ticketUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop keeps the last row it reads. Because ticketUid is unique there is at
                // most one row, so the result is that row, or null when the ticket has none.
                while (!cursor.isAfterLast()) {
                    result = toTicketExt(cursor);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Converts the cursor's current row; the caller positions the cursor, and this method does not
     * move it.
     */
    private TicketExt toTicketExt(Cursor cursor) {
        long ticketUid = cursor.getLong(1);
        String fjInvoiceNo = cursor.getString(2);
        String twInvoiceNo = cursor.getString(3);
        int twInvoiceSequenceNumber = cursor.getInt(4);
        String twInvoicePeriod = cursor.getString(5);
        String twInvoiceDatetime = cursor.getString(6);
        String twInvoiceRandomNumber = cursor.getString(7);
        String twInvoiceEncryptData = cursor.getString(8);
        String twInvoiceBuyer = cursor.getString(9);
        int isTwInvoiceUploadSuccess = cursor.getInt(10);
        int containWanYouPay = cursor.getInt(11);
        String wanYouPayType = cursor.getString(12);
        String wanYouCustCardNo = cursor.getString(13);
        String miRleInvoiceNo = cursor.getString(14);
        String twVehicleCode = cursor.getString(15);
        String reserve1 = cursor.getString(16);
        String reserve2 = cursor.getString(17);
        int state = cursor.getInt(18);
        // The two last columns are checked for NULL and kept as null.
        String myrInvoiceNo = cursor.isNull(19) ? null : cursor.getString(19);
        String myrInvoiceUuid = cursor.isNull(20) ? null : cursor.getString(20);

        TicketExt ticketExt = new TicketExt();
        ticketExt.setTicketUid(ticketUid);
        ticketExt.setFjInvoiceNo(fjInvoiceNo);
        ticketExt.setTwInvoiceNo(twInvoiceNo);
        ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
        ticketExt.setTwInvoicePeriod(twInvoicePeriod);
        ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
        ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
        ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
        ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
        ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
        ticketExt.setContainWanYouPay(containWanYouPay);
        ticketExt.setWanYouPayType(wanYouPayType);
        ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
        ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
        ticketExt.setTwVehicleCode(twVehicleCode);
        ticketExt.setReserve1(reserve1);
        ticketExt.setReserve2(reserve2);
        ticketExt.setState(state);
        ticketExt.setMyrInvoiceNo(myrInvoiceNo);
        ticketExt.setMyrInvoiceUuid(myrInvoiceUuid);
        return ticketExt;
    }
}
