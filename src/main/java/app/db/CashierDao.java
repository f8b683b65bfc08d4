/*
 * Stores cashiers in the cashier table, keyed uniquely by uid, and links each one to its
 * permission records held by CashierAuthDao and to a role uid from cashierExt. Writes go through
 * saveCashier, which picks update or insert; both paths then save the cashier's auth records after
 * setting their back-reference. Reads build SdkCashier objects in parseCashiers, which runs one
 * extra auth query per row and reads optional columns by name so it works with and without the
 * cashierExt join. createTable must run first, as it also sets the database handle inherited from
 * BaseDao.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.AppLog;

import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银员数据库操作
 */
public class CashierDao extends BaseDao {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile CashierDao instance;

    private CashierDao() {
        // Names the table for getEnabledCashiers and queryCashiersWithLimit.
        tableName = "cashier";
    }

    public static CashierDao getInstance() {
        if (instance == null) {
            synchronized (CashierDao.class) {
                if (instance == null) {
                    instance = new CashierDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS cashier (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("jobNumber TEXT,");
        sb.append("name TEXT,");
        sb.append("password TEXT,");
        sb.append("tel TEXT,");
        sb.append("enable INTEGER,");
        sb.append("authFrontend INTEGER,");
        sb.append("authBackend INTEGER,");
        sb.append("createdDatetime TEXT,");
        sb.append("updatedDatetime TEXT,");
        sb.append("uid INTEGER,");
        sb.append("limitProductAuth INTEGER,");
        sb.append("clientLoginType INTEGER,");
        // uid is the business key; every lookup, update and toggle in this class matches on it
        // rather than on id.
        sb.append("UNIQUE(uid)");

        sb.append(");");
        database.execSQL(sb.toString());
        // Indexes on name and tel serve lookups by those columns; IF NOT EXISTS keeps repeated
        // calls harmless.
        database.execSQL("CREATE INDEX IF NOT EXISTS `cashierNameIds` ON `cashier` (`name`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `cashierTelIds` ON `cashier` (`tel`);");
        return false;
    }

    /**
     * Flips the stored enable flag: -1 becomes 1 and any other value becomes -1, so a stored 0
     * also ends as -1. Reads the current row first and does nothing when the uid is unknown.
     */
    public synchronized void toggleEnable(SdkCashier sdkCashier) {
        List<SdkCashier> cashiers = queryCashiersWithLimit("uid=?", new String[]{"" + sdkCashier.getUid()}, "1");
        if (cashiers.size() == 0) {
            return;
        }

        SdkCashier json = cashiers.get(0);
        int enable = json.getEnable() == -1 ? 1 : -1;
        ContentValues values = new ContentValues();
        values.put("enable", enable);
        database.update("cashier", values, "uid=?", new String[]{"" + json.getUid()});
    }


    /**
     * Positions 0 to 13 follow the cashier table's declared order, which holds because cashier.*
     * is selected first; employeeRoleUid, limitProductAuth and clientLoginType are looked up by
     * name because employeeRoleUid exists only in the joined query.
     */
    private ArrayList<SdkCashier> parseCashiers(Cursor cursor) {
        ArrayList<SdkCashier> sdkCashiers = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CashierAuthDao cashierAuthDao = CashierAuthDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);

                    String name = cursor.getString(3);
                    String tel = cursor.getString(5);

                    int enable = cursor.getInt(6);

                    int authFrontend = cursor.getInt(7);

                    int authBackend = cursor.getInt(8);
                    String createdDatetime = cursor.getString(9);
                    String updatedDatetime = cursor.getString(10);
                    long uid = cursor.getLong(11);

                    String password = cursor.getString(4);

                    // Stays 0 when the query did not join cashierExt, as in getEnabledCashiers.
                    long employeeRoleUid = 0;

                    int positionLoc = cursor.getColumnIndex("employeeRoleUid");

                    if (positionLoc != -1) {
                        employeeRoleUid = cursor.getLong(positionLoc);
                        AppLog.debug("employeeRoleUid==", employeeRoleUid);
                    }

                    // Null only when the column is absent from the result; a present column is
                    // read with getInt.
                    Integer limitProductAuth = null;
                    positionLoc = cursor.getColumnIndex("limitProductAuth");
                    if (positionLoc != -1) {
                        limitProductAuth = cursor.getInt(positionLoc);
                        AppLog.debug("limitProductAuth==", limitProductAuth);
                    }

                    Integer clientLoginType = 0;
                    positionLoc = cursor.getColumnIndex("clientLoginType");
                    if (positionLoc != -1) {
                        clientLoginType = cursor.getInt(positionLoc);
                    }

                    // One auth query per cashier, keyed by the cashier's uid.
                    ArrayList<SdkCashierAuth> auths = cashierAuthDao.queryAuths("cashierUid=?", new String[]{uid + ""});

                    SdkCashier sdkCashier = new SdkCashier(uid, auths, jobNumber, password, name, tel, authFrontend, authBackend, enable, createdDatetime, updatedDatetime);
                    sdkCashier.setRoleUid(employeeRoleUid);
                    sdkCashier.setLimitProductAuth(limitProductAuth);
                    sdkCashier.setClientLoginType(clientLoginType);
                    sdkCashiers.add(sdkCashier);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkCashiers;
    }

    /**
     * Overwrites every column of the row with this uid, always writing userId 0, then saves each
     * attached auth after pointing it back at this cashier. When no row has the uid, the update
     * changes nothing but the auths are still saved.
     */
    public synchronized void updateCashier(SdkCashier sdkCashier) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", sdkCashier.getJobNumber());
        values.put("name", sdkCashier.getName());
        values.put("password", sdkCashier.getPassword());
        values.put("tel", sdkCashier.getTel());
        values.put("enable", sdkCashier.getEnable());
        values.put("authFrontend", sdkCashier.getAuthFrontend());
        values.put("authBackend", sdkCashier.getAuthBackend());
        values.put("createdDatetime", sdkCashier.getCreatedDatetime());
        values.put("updatedDatetime", sdkCashier.getUpdatedDatetime());
        values.put("uid", sdkCashier.getUid());
        values.put("limitProductAuth", sdkCashier.getLimitProductAuth());
        values.put("clientLoginType", sdkCashier.getClientLoginType());
        database.update("cashier", values, "uid=?", new String[]{sdkCashier.getUid() + ""});
        CashierAuthDao dao = CashierAuthDao.getInstance();
        if (sdkCashier.getSdkCashierAuths() != null)
        for (SdkCashierAuth sdkCashierAuth : sdkCashier.getSdkCashierAuths()) {
            sdkCashierAuth.setSdkCashier(sdkCashier);
            dao.saveAuth(sdkCashierAuth);
        }
    }

    /**
     * Returns the first match or null; the lookup goes through the singleton, which is this same
     * object.
     */
    public SdkCashier getCashierByUid(long uid) {
        CashierDao cashierDao = CashierDao.getInstance();
        List<SdkCashier> cashierList = cashierDao.queryCashiers("uid=?", new String[]{uid + ""});
        if (CollectionUtil.isNotEmpty(cashierList)) {
            return cashierList.get(0);

        }
        return null;
    }

    /**
     * Same column mapping as updateCashier; with UNIQUE(uid) a second insert for a stored uid is
     * rejected by the constraint, which is why saveCashier checks first.
     */
    public synchronized void insertCashier(SdkCashier sdkCashier) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", sdkCashier.getJobNumber());
        values.put("name", sdkCashier.getName());
        values.put("password", sdkCashier.getPassword());
        values.put("tel", sdkCashier.getTel());
        values.put("enable", sdkCashier.getEnable());
        values.put("authFrontend", sdkCashier.getAuthFrontend());
        values.put("authBackend", sdkCashier.getAuthBackend());
        values.put("createdDatetime", sdkCashier.getCreatedDatetime());
        values.put("updatedDatetime", sdkCashier.getUpdatedDatetime());
        values.put("uid", sdkCashier.getUid());
        values.put("limitProductAuth", sdkCashier.getLimitProductAuth());
        values.put("clientLoginType", sdkCashier.getClientLoginType());
        database.insert("cashier", null, values);
        CashierAuthDao dao = CashierAuthDao.getInstance();
        List<SdkCashierAuth> auths = sdkCashier.getSdkCashierAuths();
        if (auths != null) {
            for (SdkCashierAuth sdkCashierAuth : auths) {
                sdkCashierAuth.setSdkCashier(sdkCashier);
                dao.saveAuth(sdkCashierAuth);
            }
        }
    }

    /**
     * Upsert by uid: an existing row is updated, otherwise a new one is inserted.
     */
    public void saveCashier(SdkCashier sdkCashier) {
        if (exists("uid=?", new String[]{"" + sdkCashier.getUid()})) {
            updateCashier(sdkCashier);
        } else {
            insertCashier(sdkCashier);
        }
    }

    /**
     * Reads only the cashier table, without the cashierExt join, so every result has role uid 0;
     * it matches enable=1 exactly, so cashiers toggled to -1 are left out.
     */
    public ArrayList<SdkCashier> getEnabledCashiers() {
        Cursor cursor = database.query(tableName, new String[]{tableName + ".*"}, tableName + ".enable=1", null, null, null, null, null);
        return parseCashiers(cursor);
    }

    /**
     * The LEFT JOIN keeps cashiers with no cashierExt row; limit is passed as SQL LIMIT text, such
     * as "1" in toggleEnable, and null means no limit.
     */
    public ArrayList<SdkCashier> queryCashiersWithLimit(String condition, String[] args, String limit) {
        String tables = tableName + " LEFT JOIN cashierExt ON " + tableName + ".uid=cashierExt.cashierUid";
        Cursor cursor = database.query(tables, new String[]{tableName + ".*, cashierExt.employeeRoleUid"}, condition, args, null, null, null, limit);
        return parseCashiers(cursor);
    }

    public ArrayList<SdkCashier> queryCashiers(String condition, String[] args) {
        return queryCashiersWithLimit(condition, args, null);
    }
}
