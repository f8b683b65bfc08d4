package printer

import app.config.AppGlobals
import app.db.CategoryDao
import app.db.ProductDao
import cn.valririo.www.mo.SelectValue

/** The kitchen printers that go with a category, for a new product of it. */
object KitchenPrinterHelper {

    /**
     * Fills printers with the local kitchen printers that the category's products print to (those
     * of its first product that has any; none when no product of it has), then calls done.
     */
    @JvmStatic
    fun loadCategoryPrinters(categoryUid: Long, printers: ArrayList<SelectValue>, done: () -> Unit) {
        printers.clear()
        for (product in ProductDao.getInstance().listByWhereOrder("categoryUid=?", arrayOf(categoryUid.toString()), "id")) {
            val printerUids = CategoryDao.getInstance()
                .queryLimit("productUid=?", arrayOf(product.uid.toString()), "1").firstOrNull()?.printerUids
            if (printerUids.isNullOrEmpty()) continue
            for (uid in printerUids.split(",")) {
                AppGlobals.localPrinters.firstOrNull { it.userPrinter.uid == uid.trim().toLongOrNull() }
                    ?.let { printers.add(SelectValue(it.userPrinter.name, it.userPrinter.uid)) }
            }
            break
        }
        done()
    }
}
