/*
 * Hands out one shared Otto event bus whose ThreadEnforcer.ANY lets any thread post or register.
 */
package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
