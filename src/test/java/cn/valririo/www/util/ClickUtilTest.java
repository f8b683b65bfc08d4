package cn.valririo.www.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The fast-click guard keeps a pick-list query or a sorting save from being sent twice by a double
 * tap; taps on other buttons, later taps and taps after a reset go through.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickUtilTest {

    @Test
    public void secondTapInsideTheWindowIsDropped() {
        assertFalse(ClickUtil.isFastClick("queryNeedAllocationOrders"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(ClickUtil.isFastClick("queryNeedAllocationOrders"));
        assertFalse(ClickUtil.isFastClick("goSplitPay"));

        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtil.MIN_CLICK_INTERVAL));
        assertFalse(ClickUtil.isFastClick("queryNeedAllocationOrders"));

        ClickUtil.reset("queryNeedAllocationOrders");
        assertFalse(ClickUtil.isFastClick("queryNeedAllocationOrders"));
    }
}
