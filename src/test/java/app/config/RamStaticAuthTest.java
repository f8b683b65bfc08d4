package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

/**
 * The auth gates of the sorting screens: flow-out (1657263112514416332) and deleting a committed
 * sorting line (1657202402261722779) go through only for a cashier who holds the auth; otherwise
 * another cashier must authorize.
 */
public class RamStaticAuthTest {
    private static final long FLOW_OUT = 1657263112514416332L;
    private static final long DELETE_SORTED = 1657202402261722779L;

    @After
    public void signOut() {
        RamStatic.cashierData = null;
    }

    @Test
    public void gatesFollowTheSignedInCashiersAuths() {
        SdkCashier sorter = new SdkCashier(42L);
        SdkCashierAuth auth = new SdkCashierAuth();
        auth.setAuthUid(FLOW_OUT);
        sorter.setSdkCashierAuths(Collections.singletonList(auth));
        RamStatic.cashierData = new CashierData(sorter);

        assertEquals(42L, RamStatic.getCashierUid());
        assertTrue(RamStatic.hasAuth(FLOW_OUT));
        assertFalse(RamStatic.needAuth(FLOW_OUT));
        assertFalse(RamStatic.hasAuth(DELETE_SORTED));
        assertTrue(RamStatic.needAuth(DELETE_SORTED));
    }

    @Test
    public void nobodySignedInHoldsNoAuth() {
        assertFalse(RamStatic.hasAuth(FLOW_OUT));
        assertTrue(RamStatic.needAuth(FLOW_OUT));
    }
}
