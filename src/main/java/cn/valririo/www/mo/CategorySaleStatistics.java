package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.util.List;

public class CategorySaleStatistics {
    private BigDecimal saleAmount;
    private int saleCount;
    private BigDecimal saleProductQty;
    private SdkCategory sdkCategory;
    private List<SdkTicketPayment> sdkTicketPayments;

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public BigDecimal getSaleProductQty() {
        return saleProductQty;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }
}
