package converter;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;

/**
 * Turns a line of a pending (table) order into a sale line.
 */
public interface ProductConverter {

    Product convert(PendingOrderItem item);
}
