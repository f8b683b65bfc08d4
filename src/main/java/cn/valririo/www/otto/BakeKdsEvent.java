package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/**
 * A bakery kitchen-display order to print (type 110) on a user printer.
 */
public class BakeKdsEvent {
    private int type;
    private KitchenOrder kitchenOrder;
    private LocalUserPrinter localUserPrinter;

    public int getType() {
        return type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }
}
