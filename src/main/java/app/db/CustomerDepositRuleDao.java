/*
 * Stores customer deposit rules (uid, userId, depositAmount) in the customerDepositRule table and
 * reads them back as SyncCustomerDepositRule objects. The table name and database handle are
 * inherited fields set in the constructor. query leaves out rows whose deposit amount is null,
 * zero or negative.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerDepositRule;

import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户储值规则
 *
 */
public class CustomerDepositRuleDao extends BaseDao {

    private static CustomerDepositRuleDao instance;

    /**
     * Sets the inherited tableName and database that createTable and query use.
     */
    private CustomerDepositRuleDao() {
        tableName = "customerDepositRule";
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Lazily builds the single instance under the class lock.
     */
    public static synchronized CustomerDepositRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerDepositRuleDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // 表
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10) NOT NULL DEFAULT 0," +
                "`depositAmount` DECIMAL(16,8) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    /**
     * 查询
     */
    public List<SyncCustomerDepositRule> query(String keywords, String[] values) {
        List<SyncCustomerDepositRule> syncCustomerDepositRules = new ArrayList<>();

        // Columns come back in table order: id 0, uid 1, userId 2, depositAmount 3.
        Cursor cursor = database.query(tableName, null, keywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // A null depositAmount is skipped before it is parsed. Each skip must move the
                    // cursor first, or the loop would test the same row forever.
                    if (cursor.isNull(3)) {
                        cursor.moveToNext();
                        continue;
                    }

                    BigDecimal amount = NumberUtil2.toBigDecimal(cursor.getString(3));
                    // 储值金额大于0，才有意义
                    if(amount.compareTo(BigDecimal.ZERO) <= 0){
                        cursor.moveToNext();
                        continue;
                    }
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);

                    SyncCustomerDepositRule syncCustomerDepositRule = new SyncCustomerDepositRule();
                    syncCustomerDepositRule.setUid(uid);
                    syncCustomerDepositRule.setUserId(userId);
                    syncCustomerDepositRule.setDepositAmount(amount);

                    syncCustomerDepositRules.add(syncCustomerDepositRule);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return syncCustomerDepositRules;
    }

}
