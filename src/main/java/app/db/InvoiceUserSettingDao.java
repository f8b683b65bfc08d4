/*
 * Keeps per-user electronic invoice settings in the invoiceusersetting table, one row per uid
 * because of UNIQUE(uid). createTable sets up the schema and refreshes the shared database handle.
 * queryList then reads a subset of columns by position into SyncInvoiceUserSetting objects.
 * Nothing here writes rows, so inserts happen elsewhere.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 用户电子发票信息
 */
public class InvoiceUserSettingDao {
    /**
     * Created lazily, and only through the synchronized getInstance, so concurrent first calls
     * still build a single DAO.
     */
    private static InvoiceUserSettingDao instance;
    /**
     * Taken from DatabaseProvider in the constructor and replaced on every createTable call, so
     * later queries use the most recently fetched handle.
     */
    private SQLiteDatabase db;

    private InvoiceUserSettingDao() {
        db = DatabaseProvider.getDatabase();
    }

    public synchronized static InvoiceUserSettingDao getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseProvider.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, but it also means new columns are never
        // added to a table that already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS invoiceusersetting" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INTEGER," +//用户uid
                "taxpayerName VARCHAR(64)," +//纳税人名称
                "taxpayerNumber VARCHAR(128)," +//纳税人编号
                "companyAddress VARCHAR(256)," +//公司地址
                "depositBank VARCHAR(128)," +//开户银行
                "bankAccount VARCHAR(128)," +//银行账号
                "contactTel VARCHAR(32)," +//联系电话
                "invoicePlatform VARCHAR(64)," +//开票平台
                "authorizationCode VARCHAR(128)," +//授权码
                "applyInvoiceLimitDay INT(10)," +//s申请发票时间限制
                "KPY VARCHAR(128)," +//开票员
                "FHR VARCHAR(128)," +//复核人
                "SKY VARCHAR(128)," +//收款人
                "invoiceEnable INT(10)," +//是否启用发票
                "miniAppInvoiceEnable INT(4)," +//是否启用小程序端功能
                "invoiceContentType VARCHAR(128)," +//开票内容 如["mingxi"], 明细;0:按商品类别汇总(默认)1:按商品名称汇总2:按商品属性字段汇总3:按消费分类汇总4:按品牌简要汇总5:按组合名称汇总 [\"leibie\",\"pinpai\",\"jianyao\",\"shangping\",\"fenlei\",\"zuhe\"]
                "notAllowPaymethodCode VARCHAR(128)," +//不允许开票的支付方式
                "showTicketSn INT(10)," +//是否显示小票编号//0不显示1显示后排6位2显示全部
                "placeOrderPrintType INT(4)," +//普通开票的打印方式 0：小票 1：发票
                "thirdOrderInvoiceEnable INT(4)," +//是否生成三方发票
                "thirdOrderInoviceAmount INT(4)," +//三方发票最大金额
                "customerRechargeInvoiceSetting INT(4)," +//会员点击储值时是否用户必须选择工号开票
                "clientCustomerRechargeInvoiceSetting INT(4)," +//会员点击储值时是否必须开票
                "rechargePrintType INT(4)," +//会员点击储值的打印方式  0：小票 1：发票
                "UNIQUE(uid)" +
                ");");

        // Always true; a failing execSQL reports by throwing, not by returning false.
        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound in order from values; passing
     * null for both returns every row, in no defined order.
     */
    public ArrayList<SyncInvoiceUserSetting> queryList(String searchKeywords, String[] values) {
        ArrayList<SyncInvoiceUserSetting> settingList = new ArrayList<>();
        Cursor cursor = db.query("invoiceusersetting", null, searchKeywords, values,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE TABLE column order: 0 id, 1 userId, 2 uid, 15
                    // invoiceEnable, 18 notAllowPaymethodCode, 20 placeOrderPrintType through 25
                    // rechargePrintType. A column inserted earlier in the schema shifts every
                    // index. A NULL integer column comes back as 0 here, not as a null Integer.
                    Integer id = cursor.getInt(0);
                    Integer userId = cursor.getInt(1);
                    Long uid = cursor.getLong(2);
                    Integer invoiceEnable = cursor.getInt(15);
                    String notAllowPaymethodCode = cursor.getString(18);
                    Integer placeOrderPrintType = cursor.getInt(20);
                    Integer thirdOrderInvoiceEnable = cursor.getInt(21);
                    Integer thirdOrderInoviceAmount = cursor.getInt(22);
                    Integer clientCustomerRechargeInvoiceSetting = cursor.getInt(24);
                    Integer rechargePrintType = cursor.getInt(25);

                    SyncInvoiceUserSetting setting = new SyncInvoiceUserSetting();
                    setting.setId(id);
                    setting.setUserId(userId);
                    setting.setUid(uid);
                    setting.setInvoiceEnable(invoiceEnable);
                    setting.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    setting.setPlaceOrderPrintType(placeOrderPrintType);
                    setting.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    setting.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);
                    setting.setClientCustomerRechargeInvoiceSetting(clientCustomerRechargeInvoiceSetting);
                    setting.setRechargePrintType(rechargePrintType);

                    settingList.add(setting);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Empty rather than null when nothing matches or the cursor is null.
        return settingList;
    }
}
