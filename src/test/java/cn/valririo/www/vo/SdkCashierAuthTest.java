package cn.valririo.www.vo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The permission gate that the flow-out, delete and print jobs ask the logged-in cashier for.
 */
public class SdkCashierAuthTest {

    @Test
    public void cashierHoldsOnlyItsOwnAuthsAndKeepsThemInACopy() {
        SdkCashierAuth auth = new SdkCashierAuth();
        auth.setAuthUid(1657263112514416332L);
        List<SdkCashierAuth> auths = new ArrayList<>();
        auths.add(auth);
        SdkCashier cashier = new SdkCashier(7L, auths, "001", "pw", "Ann", "", 1, 1, 1, "", "");

        assertTrue(cashier.hasAuth(1657263112514416332L));
        assertFalse(cashier.hasAuth(1657202402261722779L));
        assertFalse(new SdkCashier(8L).hasAuth(1657263112514416332L));

        SdkCashier copy = cashier.deepCopy();
        auths.clear();
        assertNotSame(cashier, copy);
        assertTrue(copy.hasAuth(1657263112514416332L));
        assertFalse(cashier.hasAuth(1657263112514416332L));
    }
}
