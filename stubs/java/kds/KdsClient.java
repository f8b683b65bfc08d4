package kds;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/**
 * Stand-in for the kitchen display system (KDS) on the shop's network, a device that is not
 * attached here. It keeps, in the order they came, the call codes that the till scanned
 * ("kds://huacai?p=" codes) and the bake orders sent to a printer set up as a bake KDS, as the
 * KDS screen would list them.
 */
public final class KdsClient {

    private static final KdsClient INSTANCE = new KdsClient();

    private final List<String> calls = new ArrayList<>();
    private final List<KitchenOrder> bakeOrders = new ArrayList<>();

    private KdsClient() {
    }

    public static KdsClient getInstance() {
        return INSTANCE;
    }

    /** Sends a call code (the part after "kds://huacai?p=") to the KDS, which lists it. */
    public synchronized void send(String code) {
        calls.add(code);
        AppLogger.log("KdsClient", "call ", code);
    }

    /** The call codes the KDS lists, oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The bake orders the KDS got, oldest first. */
    public synchronized List<KitchenOrder> bakeOrders() {
        return new ArrayList<>(bakeOrders);
    }

    /** Sends a bake order to the KDS that the printer's bake-KDS setting names. */
    public static void printToBakeKds(KitchenOrder order, LocalUserPrinter printer, String tag) {
        synchronized (INSTANCE) {
            INSTANCE.bakeOrders.add(order);
        }
        AppLogger.log("KdsClient", tag, " bake order to ", printer.getBakeKds(), " ", printer.getIp());
    }
}
