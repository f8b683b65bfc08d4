/*
 * Keeps one process-wide SQLiteDatabase handle in a static field and gives it to the DAOs through
 * getDatabase. init is synchronized. It opens the file, or reopens it on a new path, and then runs
 * createTables, which calls each DAO's createTable in a fixed sequence. getDatabase throws until
 * init has run, so any DAO that fetches the handle in its createTable or queries depends on init
 * coming first. The remaining static helpers build SQL text: quoting, id lists, row counts, table
 * checks and column additions. Schema upgrades can use them to inspect and extend existing tables.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.Collection;

/**
 * Opens the local database and hands its one handle to the DAOs. ManagerApp calls init when the
 * application starts, which runs every DAO's createTable; each table's CREATE statement lives in
 * its DAO. Also holds the small schema and SQL helpers the DAOs share.
 */
public class DatabaseProvider {
    /**
     * Resolved through context.getDatabasePath, so the file sits in that context's databases
     * directory rather than a fixed absolute path.
     */
    public static final String DATABASE_NAME = "valririo_pos.db";

    /**
     * Null until the first init; afterwards init never assigns a new object, only reopens this
     * one, so references the DAOs copied from getDatabase stay current.
     */
    private static SQLiteDatabase database;

    /**
     * Opens the database file of this context and creates the tables that are missing. Called
     * again with a context whose database file is another (a new application), the same handle
     * goes on with that file, so the DAOs that keep it follow.
     */
    public static synchronized void init(Context context) {
        File file = context.getDatabasePath(DATABASE_NAME);
        String path = file.getPath();
        // Returning here when the handle is already open on the same path avoids a second open and
        // a second pass through createTables on repeated init calls.
        if (database != null && database.isOpen() && path.equals(database.getPath())) {
            return;
        }
        // openOrCreateDatabase can create the file but not missing parent directories, so the
        // directory is created first when it is absent.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The first call creates the object; later calls with a different path keep the same
        // object and point it at the new file.
        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        } else {
            database.reopen(path);
        }
        // Runs after every open or reopen, so a fresh file gets its whole schema. The CREATE
        // statements in DAOs such as DeliveryRouteTable use IF NOT EXISTS, so tables and rows
        // already in the file are left untouched.
        createTables();
    }

    /**
     * Fails with IllegalStateException instead of returning null, so code that touches the
     * database before init stops at the point of use.
     */
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("DatabaseProvider.init has not run");
        }
        return database;
    }

    /**
     * The schema: every DAO creates its table(s) if missing.
     */
    private static void createTables() {
        // Each call runs one DAO's CREATE statement against the handle just opened. Calls go in
        // this listed order. Several DAOs, such as DeliveryRouteTable and LocalPackageTemplateDao,
        // store the handle in their own database field inside createTable, and their query methods
        // rely on that field.
        NeedAllocationOrderItemLogDao.INSTANCE.createTable();
        NeedAllocationOrderDao.getInstance().createTable();
        ProductDao.getInstance().createTable();
        // The dao. and db. prefixes here and below refer to classes by their qualified package
        // names; the call is the same createTable as on the other lines.
        dao.ColorSizeDao.getInstance().createTable();
        NeedAllocationOrderItemDao.getInstance().createTable();
        ProductLimitStockSettingDao.INSTANCE.createTable();
        ProductLimitStockItemDao.INSTANCE.createTable();
        ProductBatchTable.getInstance().createTable();
        ProductBatchPriceDao.getInstance().createTable();
        ProductFlowDao.getInstance().createTable();
        ProductRequestDao.getInstance().createTable();
        CustomerPassProductDao.getInstance().createTable();
        StockFlowCheckDeliveryDao.getInstance().createTable();
        StockFlowCheckItemDao.getInstance().createTable();
        CashierLoginTable.getInstance().createTable();
        CashierMenuTable.getInstance().createTable();
        CashierShiftTable.getInstance().createTable();
        CashierTicketTable.getInstance().createTable();
        CashierCacheTable.instance.createTable();
        ProductOrderPackageTable.INSTANCE.createTable();
        ProductPriceTable.getInstance().createTable();
        CurrentPriceDao.getInstance().createTable();
        PromotionComboDao.getInstance().createTable();
        ProductTagRelationTable.getInstance().createTable();
        StockflowRemarkTable.instance.createTable();
        AppointmentTable.getInstance().createTable();
        ProductCustomerPriceDao.getInstance().createTable();
        db.ProductNutrientDao.getInstance().createTable();
        UhfRfidBindingDao.instance.createTable();
        RfidBindingDao.instance.createTable();
        FastProductDao.getInstance().createTable();
        SdkCouponManager.getInstance().createTable();
        PromotionComboGroupDao.getInstance().createTable();
        ProductTagDao.getInstance().createTable();
        TicketStore.getInstance().createTable();
        ProductSnDao.getInstance().createTable();
        ProductOptionDao.getInstance().createTable();
        db.GiftProductDao.INSTANCE.createTable();
        db.SettingPlanDao.INSTANCE.createTable();
        db.SettingPlanItemDao.INSTANCE.createTable();
        BarcodeGenerationRuleTable.INSTANCE.createTable();
        db.NotifyFlagDb.getInstance().createTable();
        db.DrivePayConfigDb.instance.createTable();
        db.DrivePayTipDb.instance.createTable();
        db.AdditionalInfoDb.instance.createTable();
        OrderDb.getInstance().createTable();
        UnionPayDb.instance.createTable();
        TableHandover.getInstance().createTable();
        SupplierDao.getInstance().createTable();
        CategoryCache.getInstance().createTable();
        PackageLabelTextDao.getInstance().createTable();
        LocalPackageTemplateDao.getInstance().createTable();
        RemotePackageTemplateDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        GuiderDao.getInstance().createTable();
        db.EmployeeDao.getInstance().createTable();
        db.PetTypeDao.getInstance().createTable();
        db.TicketTagTable.getInstance().createTable();
        db.PrepaidCardRuleDb.getInstance().createTable();
        db.PaymethodMergeHelper.getInstance().createTable();
        db.ShowCodeRuleManager.INSTANCE.createTable();
        // Unlike the lines around it, this builds a new object instead of fetching a shared
        // instance, so the object exists only to run its CREATE statement and is then dropped.
        new dao.PendingOrderCouponCostDao().createTable();
        ProductCheckZeroLogDao.getInstance().createTable();
        VipUserDao.getInstance().createTable();
        TerminalDeviceDao.getInstance().createTable();
        TravelToCustomerRuleTable.INSTANCE.createTable();
        CategoryDao2.getInstance().createTable();
        ProductImageDao.getInstance().createTable();
        ProductUnitDao.getInstance().createTable();
        db.ProductBrandDao.getInstance().createTable();
        CheckHistoryDao.getInstance().createTable();
        FlavorProductDao.getInstance().createTable();
        InvoiceUserSettingInternationalTable.INSTANCE.createTable();
        PassProductItemTable.INSTANCE.createTable();
        PrintDayNoDao.INSTANCE.createTable();
        ProductSpuImageDao.getInstance().createTable();
        ProductSupplierRangeTable.getInstance().createTable();
        PromotionComboCategoryDao.INSTANCE.createTable();
        StockFlowItemSNTable.INSTANCE.createTable();
        TicketExtDao.getInstance().createTable();
        SaleProductHistoryCache.getInstance().createTable();
        OperateDtoDao.getInstance().createTable();
        DataTrackDao.INSTANCE.createTable();
        AiImageCloudDao.getInstance().createTable();
        db.PresetImageDao.getInstance().createTable();
        ShoppingCardRuleCache.getInstance().createTable();
        ProductSelectionRuleCache.getInstance().createTable();
        TicketItemTable.getInstance().createTable();
        TicketGratuityRuleItemDao.INSTANCE.createTable();
        // Referenced through its full package path, app.pendingorder, rather than from this
        // package.
        app.pendingorder.PendingOrderItemDao.getInstance().createTable();
        UsedCouponDao.getInstance().createTable();
        CouponManager.getInstance().createTable();
        CategoryDao.getInstance().createTable();
        PaymentRepository.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        AttributeCache.getInstance().createTable();
        TagCache.getInstance().createTable();
        ManagementCache.getInstance().createTable();
        PassProductManager.getInstance().createTable();
        CustomerPrivilegeCardRuleDao.INSTANCE.createTable();
        UserPrinterConfigDao.getInstance().createTable();
        UserTicketRefundReversedReasonDao.INSTANCE.createTable();
        AllocationCustomGroupRuleDao.INSTANCE.createTable();
        AllocationParameterTable.INSTANCE.createTable();
        DeliveryRouteItemTable.INSTANCE.createTable();
        ProductRequestTemplateDao.INSTANCE.createTable();
        AllocationProductPackageRuleTable.INSTANCE.createTable();
        BleDeviceExtTable.INSTANCE.createTable();
        CashierDao.getInstance().createTable();
        CashierExtDao.getInstance().createTable();
        CategoryDefaultSettingTable.INSTANCE.createTable();
        ChargeRuleGiftItemDao.getInstance().createTable();
        CloudPrinterDao.getInstance().createTable();
        CustomerCategoryDiscountDao.getInstance().createTable();
        CustomerDepositRuleDao.getInstance().createTable();
        CustomerPassProductItemDao.getInstance().createTable();
        FlowOutReturnNotifyDao.getInstance().createTable();
        InvoiceUserSettingDao.getInstance().createTable();
        PrepaidCardCostDao.getInstance().createTable();
        PrinterDao.getInstance().createTable();
        ProductAttributeMappingDao.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        ProductRestaurantTableDao.INSTANCE.createTable();
        ProductStockPositionRuleValueRangeTable.INSTANCE.createTable();
        ProductUnitExchangeDao.getInstance().createTable();
        SelfServiceSettingDao.getInstance().createTable();
        UserOptionDao.getInstance().createTable();
        SeparableProductRecordDao.INSTANCE.createTable();
        SubsidyTicketDao.getInstance().createTable();
        UserConfigDao.getInstance().createTable();
        CashierAuthDao.getInstance().createTable();
        DeliveryRouteTable.getInstance().createTable();
        BrandNoRuleTable.getInstance().createTable();
        dao.AllocationCustomGroupRuleAssignmentDao.INSTANCE.createTable();
        AllocationCashierItemDao.INSTANCE.createTable();
        ChainStoreReceiveSheetDao.getInstance().createTable();
        DiningCarKitchenProductItemTable.INSTANCE.createTable();
        EmployeeRoleCashAuthDao.getInstance().createTable();
        KitchenProductItemDao.getInstance().createTable();
        KitchenProductSplitExtTable.INSTANCE.createTable();
        KitchenSdkLogTable.INSTANCE.createTable();
        OrcAnalyzeTicketTable.INSTANCE.createTable();
        ProductPriceScheduleTable.getInstance().createTable();
        ProductReminderProductDao.INSTANCE.createTable();
        ProductSelectionRuleDao.getInstance().createTable();
        PaymentManager.getInstance().createTable();
        ProductSellInfoTable.INSTANCE.createTable();
        ProductStockPositionRecordDao.getInstance().createTable();
        PromotionAssignCashierDao.INSTANCE.createTable();
        PromotionGradientDiscountItemDao.getInstance().createTable();
        PromotionProductRedemptionDao.getInstance().createTable();
        PromotionShareRuleProductDao.getInstance().createTable();
        PromotionShareRuleProductSetDao.getInstance().createTable();
        PromotionSuperRuleDao.getInstance().createTable();
        QueueNumberTypeSettingDao.getInstance().createTable();
        RealCustomerDao.getInstance().createTable();
        SceneMarketingRuleDao.getInstance().createTable();
        StockTakingProductBatchItemDao.getInstance().createTable();
        TempSummaryStockTakingDao.getInstance().createTable();
        TicketSimpleInfoForStockTakingDao.INSTANCE.createTable();
        WholesaleCartRecordCache.getInstance().createTable();
    }

    /**
     * Doubles single quotes so that the text can stand inside a quoted SQL literal.
     */
    public static String escapeSql(String text) {
        // Null becomes the empty string rather than an exception; "it's" becomes "it''s", which
        // SQLite reads back as it's inside '...'.
        return text == null ? "" : text.replace("'", "''");
    }

    /**
     * Joins ids with commas for an IN (...) list: [1, 2, 3] gives "1,2,3".
     */
    public static String joinIds(Collection<Long> ids) {
        // A comma goes before every id except the first, which is detected by the builder still
        // being empty; a null or empty collection gives "".
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Long id : ids) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /**
     * Rows of the table that match selection (all rows when it is null).
     */
    public static long count(String table, String selection, String[] selectionArgs) {
        // The table name and selection are pasted into the SQL text; only selectionArgs are bound.
        // An empty selection string is treated like null, so no bare WHERE is produced.
        String sql = "SELECT COUNT(*) FROM " + table;
        if (selection != null && !selection.isEmpty()) {
            sql += " WHERE " + selection;
        }
        // For example, count("fastProduct", "productUid=?", new String[]{"7"}) runs SELECT
        // COUNT(*) FROM fastProduct WHERE productUid=? with 7 bound.
        Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
        try {
            // COUNT(*) yields one row even for an empty table, so 0 comes back either from that
            // row or from the no-row fallback. The finally block closes the cursor even if reading
            // fails.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * The till's receipts that the cloud has not taken yet: sales waiting to be sent (sentState 1
     * or 6) and reversals still to send, as the ticket upload picks them.
     */
    public static long countUnuploaded() {
        // Three separate counts are added together. For example, 2 tickets in sentState 1, 1 in
        // sentState 6 and 3 reversals give 6.
        return TicketStore.getInstance().countBySentState(1) + TicketStore.getInstance().countBySentState(6)
                + TicketStore.getInstance().countReverseTickets();
    }

    public static boolean tableExists(String table) {
        // Looks the name up in sqlite_master through count with the name bound as an argument. For
        // example, after init, tableExists("deliveryroute") is true.
        return count("sqlite_master", "type='table' AND name=?", new String[]{table}) > 0L;
    }

    public static String[] getColumnNames(String table) {
        // LIMIT 0 returns no rows, but the cursor still carries the result's column names, so the
        // schema is read without loading data.
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    public static void dropTable(String table) {
        // IF EXISTS makes dropping an absent table a no-op instead of an SQL error.
        getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Adds the column to an existing table that lacks it; defaultValue is SQL ("NULL", "'0'").
     */
    public static void addColumnIfNotExists(String table, String column, String type, String defaultValue) {
        // The comparison ignores case, as SQLite column names do.
        // addColumnIfNotExists("fastProduct", "SORTORDER", ...) returns here because sortOrder
        // already exists.
        for (String name : getColumnNames(table)) {
            if (name.equalsIgnoreCase(column)) {
                return;
            }
        }
        // Everything is concatenated: ("t", "c", "INTEGER", "'0'") runs ALTER TABLE t ADD COLUMN c
        // INTEGER DEFAULT '0'. Existing rows take that default for the new column.
        getDatabase().execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
    }

}
