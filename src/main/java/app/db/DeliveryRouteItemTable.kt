/*
 * Stores the enterprises assigned to delivery routes and reads them back as SyncDeliveryRouteItem
 * objects. queryByDeliveryRoute filters query by the route's uid. query itself accepts any WHERE
 * clause with bound values and maps each row by column position.
 */
package app.db

import cn.leapad.valririo.sync.entity.SyncDeliveryRoute
import cn.leapad.valririo.sync.entity.SyncDeliveryRouteItem

import java.util.ArrayList

object DeliveryRouteItemTable : BaseDao() {
    init {
        tableName = "deliveryrouteitem"
    }

    override fun createTable(): Boolean {
        // Rows link to a route through deliveryRouteUid. sortNumber is stored, but query adds no
        // ORDER BY, so a caller that needs the items in route order has to sort the list by
        // sortNumber itself.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY,deliveryRouteUserId INTEGER,deliveryRouteUid INTEGER,storeId INTEGER,sortNumber INTEGER,enterpriseUserId INTEGER,enterpriseUid INTEGER,enterpriseCode VARCHAR,enterpriseName VARCHAR);")
        return true
    }


    /**
     * Matches on deliveryRouteUid only, not deliveryRouteUserId, so every row carrying that route
     * uid is returned regardless of its user id.
     */
    public fun queryByDeliveryRoute(deliveryRoute: SyncDeliveryRoute) = query("deliveryRouteUid=?", arrayOf(deliveryRoute.uid.toString()))

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncDeliveryRouteItem> {
        val tags = ArrayList<SyncDeliveryRouteItem>()
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    // Positions 0 to 8 follow createTable's column order. id, the user ids,
                    // storeId and sortNumber are read with getInt, while the two uids use getLong.
                    val id = c.getInt(0)
                    val deliveryRouteUserId = c.getInt(1)
                    val deliveryRouteUid = c.getLong(2)
                    val storeId = c.getInt(3)
                    val sortNumber = c.getInt(4)
                    val enterpriseUserId = c.getInt(5)
                    val enterpriseUid = c.getLong(6)
                    val enterpriseCode = c.getString(7)
                    val enterpriseName = c.getString(8)
                    val deliveryRouteItem = SyncDeliveryRouteItem()
                    deliveryRouteItem.id=id
                    deliveryRouteItem.deliveryRouteUserId=deliveryRouteUserId
                    deliveryRouteItem.deliveryRouteUid=deliveryRouteUid
                    deliveryRouteItem.storeId=storeId
                    deliveryRouteItem.sortNumber=sortNumber
                    deliveryRouteItem.enterpriseUserId=enterpriseUserId
                    deliveryRouteItem.enterpriseUid=enterpriseUid
                    deliveryRouteItem.enterpriseCode=enterpriseCode
                    deliveryRouteItem.enterpriseName=enterpriseName
                    tags.add(deliveryRouteItem)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return tags
    }
}
