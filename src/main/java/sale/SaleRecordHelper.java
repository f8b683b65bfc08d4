package sale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.vo.SdkTicketPayment;

/** The payments a checkout built, kept under the sale's number (its external order number) until the sale is paid; SaleQuery reads them. */
public class SaleRecordHelper {

    static final Map<Long, List<SdkTicketPayment>> paymentsBySale = new HashMap<>();

    private SaleRecordHelper() {
    }

    public static synchronized void setPayments(long saleKey, List<SdkTicketPayment> payments) {
        if (payments == null) {
            paymentsBySale.remove(saleKey);
        } else {
            paymentsBySale.put(saleKey, new ArrayList<>(payments));
        }
    }
}
