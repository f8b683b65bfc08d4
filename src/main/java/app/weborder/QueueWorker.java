package app.weborder;

import app.db.OrderDb;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import app.log.OrderTrace;

/**
 * The worker of the web-order queue: takes each queued order in turn, writes it to the local
 * orders, and hands a new one (state 0) on to the cashier home as a web-order event.
 */
class QueueWorker extends Thread {
    private final LinkedBlockingQueue<ProductOrderAndItems> queue;
    private volatile boolean running = true;
    private volatile ProductOrderAndItems currentOrder;

    QueueWorker(LinkedBlockingQueue<ProductOrderAndItems> queue) {
        super("WebOrderQueueWorker");
        this.queue = queue;
        setDaemon(true);
    }

    ProductOrderAndItems getCurrentOrder() {
        return currentOrder;
    }

    void shutdown() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                currentOrder = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            ProductOrderAndItems order = currentOrder;
            OrderDb.getInstance().updateOrder(order);
            OrderTrace.record(order.getOrderNo(), order.getId(), null, order.getOrderSource(), order.getState(), "处理队列-已处理");
            if (order.getState() == 0) {
                WebOrderEvent event = new WebOrderEvent(0, Collections.singletonList(order));
                ThreadUtil.runOnMainThread(() -> BusProvider.getInstance().post(event));
            }
            currentOrder = null;
        }
    }
}
