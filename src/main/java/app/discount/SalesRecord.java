package app.discount;

import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.List;

/** What a receipt sold, as the shift's takings count it. */
public final class SalesRecord {
    private SalesRecord() {
    }

    /**
     * The number of items on the receipt: the quantities added up, each weighed item counting as
     * one whatever its weight. For example, 2 of one product plus 0.35 kg of a weighed one give 3.
     */
    public static BigDecimal toSaleQuantities(List<SdkTicketItem> sdkTicketItems) {
        BigDecimal total = BigDecimal.ZERO;
        for (SdkTicketItem item : sdkTicketItems) {
            boolean weighed = item.getSdkProduct() != null && item.getSdkProduct().isWeighting();
            total = total.add(weighed ? BigDecimal.ONE : item.getQuantity().abs());
        }
        return total;
    }
}
