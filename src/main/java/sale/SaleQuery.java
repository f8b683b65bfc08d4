package sale;

import java.util.List;

import cn.valririo.www.vo.SdkTicketPayment;

/** The payments stored for a sale (SaleRecordHelper), or null when none are. */
public class SaleQuery {

    private SaleQuery() {
    }

    public static List<SdkTicketPayment> query(long saleKey) {
        synchronized (SaleRecordHelper.class) {
            return SaleRecordHelper.paymentsBySale.get(saleKey);
        }
    }
}
