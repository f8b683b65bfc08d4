/*
 * Defines only the schema for this table: each row links an order uid to a product uid, barcode,
 * name, quantity and unit, with optional produce time, image and state columns.
 */
package app.db

object DiningCarKitchenProductItemTable : BaseDao() {
    init {
        tableName = "diningCarKitchenProductItem"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,uid BIGINT NOT NULL,orderUid BIGINT NOT NULL,productUid BIGINT NOT NULL,productBarcode VARCHAR(50) NOT NULL,productName VARCHAR(50) NOT NULL,quantity DECIMAL(10,3) NOT NULL,productUnitUid BIGINT NOT NULL,produceDatetime TEXT,imageUrl TEXT,state SMALLINT(2) DEFAULT `0`);")
        return true
    }

}
