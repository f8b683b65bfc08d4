package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.OrderDb;
import app.weborder.WebOrderScanner;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** I5: a web order put on the queue is kept in the local orders and handed on to the cashier home as a new web order. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderQueueTest {

    private final List<WebOrderEvent> handedOn = new ArrayList<>();

    @Subscribe
    public void onWebOrder(WebOrderEvent event) {
        handedOn.add(event);
    }

    @After
    public void stop() {
        WebOrderScanner.getInstance().stop();
        BusProvider.getInstance().unregister(this);
    }

    @Test
    public void aQueuedWebOrderIsKeptAndHandedOn() throws Exception {
        BusProvider.getInstance().register(this);
        WebOrderScanner.getInstance().start();
        ProductOrderAndItems order = JsonUtil.fromJson("{\"orderNo\":\"E2002\",\"id\":5,\"state\":0}", ProductOrderAndItems.class);

        WebOrderScanner.getInstance().enqueueOrders(Collections.singletonList(order));

        assertTrue(StartFlow.waitUntil(() -> !handedOn.isEmpty(), 5000));
        assertEquals(0, handedOn.get(0).getType());
        assertEquals("E2002", handedOn.get(0).getProductOrderAndItems().get(0).getOrderNo());
        assertEquals(5, OrderDb.getInstance().getOrderWithItems("E2002").getId());
    }
}
