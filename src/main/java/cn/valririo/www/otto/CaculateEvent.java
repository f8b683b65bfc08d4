package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import java.util.List;

/**
 * The sale's lines after the discounts were calculated.
 */
public class CaculateEvent {
    private List<Product> resultPlus;

    public List<Product> getResultPlus() {
        return resultPlus;
    }

    public CaculateEvent(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }
}
