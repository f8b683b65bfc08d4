/*
 * Feeds online orders into a blocking queue that a QueueWorker drains. Orders arrive through
 * direct enqueueing, through recovery of unfinished orders from OrderDb, and through a daemon
 * thread that checks every 30 seconds for reservation or delivery orders whose preparation time
 * has passed. Each path calls isQueued first, which looks at both the queue and the order the
 * worker is currently handling, so an order is not processed twice. start() must be called to
 * create the worker and scan thread. It first runs stop(), which shuts both down and empties the
 * queue.
 */
package app.weborder;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import app.config2.OrderExtUtil;
import app.db.OrderDb;
import app.kitchen.AppSettings;

import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.log.OrderTrace;

/**
 * 网单处理队列及预约网单到点扫描
 */
public class WebOrderScanner {

    private WebOrderScanner() {
    }

    /**
     * The nested holder class is initialised by the JVM on the first call, so exactly one instance
     * is created without explicit locking.
     */
    public static WebOrderScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /* 用来处理订单的队列 */
    private final LinkedBlockingQueue<ProductOrderAndItems> pendingQueue = new LinkedBlockingQueue<>();
    /* 用于处理订单的worker */
    private QueueWorker queueWorker;

    /**
     * 网单入队，并将本地未完成的订单恢复到队列中
     *
     * @param newQueueData 新入队的网单
     */
    public synchronized void enqueueOrders(List<ProductOrderAndItems> newQueueData) {
        if (ListUtil.isNotEmpty(newQueueData)) {
            // The batch is added as given, without the isQueued check. Passing the same list to
            // recovery is what keeps recovery from adding these orders a second time.
            pendingQueue.addAll(newQueueData);
            recoverUnfinishedOrders(newQueueData);
        }
    }

    /**
     * 将一个新的网络订单加入对列
     *
     * @param po 待加入对列的网络订单
     */
    public synchronized void enqueueOrder(ProductOrderAndItems po) {
        if (po != null) {
            // Both contains and the worker check rely on ProductOrderAndItems.equals. Duplicates
            // are detected by that equality, not by reference.
            if (!isQueued(po)) {
                pendingQueue.add(po);
            }
        }
    }

    /**
     * 判断 {@code po} 是否处于已经排队或正在处理的状态
     *
     * @param po 网络订单
     * @return 是否已经排队或正在处理
     */
    private boolean isQueued(ProductOrderAndItems po) {
        //判断 po 是否在 pendingQueue 中
        boolean inPending = pendingQueue.contains(po);

        //或者其正在被 queueWorker 处理
        if (!inPending) {
            // A local copy keeps the null check and the call on the same worker while start or
            // stop swaps the field.
            QueueWorker worker = queueWorker;
            if (worker != null) {
                ProductOrderAndItems currentPo = worker.getCurrentOrder();
                // equals is called on po, which is non-null here, so a worker that is idle and
                // returns null simply does not match.
                if (po.equals(currentPo)) {
                    inPending = true;
                }
            }
        }
        return inPending;
    }

    /**
     * 未完成订单添加到修复对列中
     *
     * @param data 已经入队的数据，不会重复添加
     */
    public void recoverUnfinishedOrders(List<ProductOrderAndItems> data) {
        if (AppSettings.isAutoSetting()) {
            long dayOffset;
            long now = System.currentTimeMillis();
            // The lookback window is 8 days when the extended range is supported and switched on,
            // or when it is required. Otherwise it is 3 days.
            if ((ConfigUtil.supportsExtendedRange() && AppConfig.extendedOrderRange) || ConfigUtil.requiresExtendedRange()) {
                dayOffset = DateUtil.add(now, Calendar.DAY_OF_MONTH, -8);
            } else {
                dayOffset = DateUtil.add(now, Calendar.DAY_OF_MONTH, -3);
            }
            AppLog.log("dbg", "dayOffset ===" + dayOffset);

            String sql = "state!=? and state!=? and datetime>?";
            // Orders in states 4 and 3 are excluded. The window start is passed as a millisecond
            // string.
            String args[] = new String[]{"" + 4, "" + 3, dayOffset + ""};
            // At most five unfinished orders are pulled back per call.
            int limit = 5;
            List<ProductOrderAndItems> faultyOrders = OrderDb.getInstance().query(sql, args, limit);

            if (ListUtil.isNotEmpty(faultyOrders)) {
                for (ProductOrderAndItems po : faultyOrders) {
                    // Orders with no reservation or delivery time are always recovered. Orders
                    // with either time are recovered only while reservation orders are enabled,
                    // and this path does not wait for their due time the way scanReservations
                    // does.
                    if (po.getReservationTime() == null && po.getDeliveryTime() == null) {
                        if (data != null && data.contains(po)) {
                            continue;
                        }
                        if (!isQueued(po)) {
                            OrderTrace.record(po.getOrderNo(), po.getId(), null, po.getOrderSource(),
                                    po.getState(), "断点恢复-加入处理队列");
                            AppLogger.getInstance().log("本地未完成订单继续收银，orderNo：", po.getOrderNo());
                            pendingQueue.add(po);
                        }
                    } else {
                        if (AppSettings.isReservationOrderEnabled()) {
                            if (data != null && data.contains(po)) {
                                continue;
                            }
                            if (!isQueued(po)) {
                                OrderTrace.record(po.getOrderNo(), po.getId(), null, po.getOrderSource(), po.getState(), "断点恢复-预约单加入队列");
                                pendingQueue.add(po);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 启动队列处理和扫描程序
     */
    public void start() {
        // Stopping first prevents a second worker or scan thread from running alongside the old
        // one. It also means any orders still pending are dropped on restart.
        stop();
        queueWorker = new QueueWorker(pendingQueue);
        queueWorker.start();
        startScanThread();
    }

    /**
     * 停止网络订单处理
     */
    public void stop() {
        QueueWorker worker = queueWorker;
        if (worker != null) {
            worker.shutdown();
        }
        stopScanThread();
        // 清空数据
        pendingQueue.clear();
    }

    // 以下为预约网单到点处理逻辑

    private volatile Thread scanThread;
    private volatile boolean stopped = false;

    private void startScanThread() {
        // The flag is reset before the new thread exists, so the new loop does not see the stop
        // request from the earlier stop().
        stopped = false;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread thisThread = Thread.currentThread();
                // The identity check makes an older thread exit after start() has replaced
                // scanThread, even though the shared stopped flag has been reset to false.
                while (!stopped && scanThread == thisThread) {
                    try {
                        scanReservations();
                        // Android's SystemClock.sleep does not return early on interrupt. A
                        // stopped thread therefore finishes its current 30-second sleep before the
                        // loop condition ends it.
                        SystemClock.sleep(30000L);
                    } catch (Exception e) {
                        // Once stopped, exceptions are neither logged nor followed by a sleep, so
                        // the loop exits straight away.
                        if (!stopped) {
                            AppLogger.getInstance().log("预约网单到点扫描异常：", e.getMessage());
                            SystemClock.sleep(30000L);
                        }
                    }
                }
            }
        }, "WebOrderAppointmentScan");
        // A daemon thread does not keep the process alive.
        scanThread.setDaemon(true);
        scanThread.start();
    }

    private void stopScanThread() {
        stopped = true;
        Thread t = scanThread;
        if (t != null) {
            t.interrupt();
            scanThread = null;
        }
    }

    /**
     * Synchronising on the same monitor as the enqueue methods makes the isQueued check and the
     * add a single step with respect to those methods.
     */
    private synchronized void scanReservations() {
        if (!AppSettings.isAutoSetting() || !AppSettings.isReservationOrderEnabled()) {
            return;
        }
        List<ProductOrderAndItems> pos = loadRecentOrders(0);
        // A null or empty result ends this scan. The next attempt comes after the 30-second sleep.
        if (!ListUtil.isNotEmpty(pos)) {
            return;
        }
        for (ProductOrderAndItems po : pos) {
            if (isDueForProcessing(po) && !isQueued(po)) {
                OrderTrace.record(po.getOrderNo(), po.getId(), null, po.getOrderSource(), po.getState(), "预约网单到点-加入处理队列");
                AppLogger.getInstance().log("预约网单到点加入处理队列，orderNo：", po.getOrderNo());
                pendingQueue.add(po);
            }
        }
    }

    private List<ProductOrderAndItems> loadRecentOrders(int limit) {
        long now = System.currentTimeMillis();
        long dayOffset;
        if ((ConfigUtil.supportsExtendedRange() && AppConfig.extendedOrderRange) || ConfigUtil.requiresExtendedRange()) {
            dayOffset = DateUtil.add(now, Calendar.DAY_OF_MONTH, -8);
        } else {
            dayOffset = DateUtil.add(now, Calendar.DAY_OF_MONTH, -3);
        }
        String sql = "state!=? and state!=? and datetime>?";
        String[] args = new String[]{"" + 4, "" + 3, dayOffset + ""};
        return OrderDb.getInstance().query(sql, args, limit);
    }

    private boolean isDueForProcessing(ProductOrderAndItems po) {
        // Only orders with a reservation or delivery time are candidates. Missing state, extension
        // data or time data all count as not due.
        if (po == null || (po.getReservationTime() == null && po.getDeliveryTime() == null)) {
            return false;
        }
        Integer state = po.getState();
        if (state == null) {
            return false;
        }
        SdkTakeoutOrderExt ext = OrderExtUtil.getTakeoutOrderExt(po);
        if (ext == null) {
            return false;
        }
        SdkWaimaiTimes times = ext.getWaimaiTimes();
        if (times == null) {
            return false;
        }
        // States 0, 1, 5 and 8 use the self-take average prepare time. States 2 and 100 use the
        // preparation time. Every other state is never due.
        switch (state) {
            case 0:
            case 1:
                return isWithinWindow(times.getSelfTakeAvgPrepareDate());
            case 2:
                return isWithinWindow(times.getPreparationDate());
            case 5:
            case 8:
                return isWithinWindow(times.getSelfTakeAvgPrepareDate());
            case 100:
                return isWithinWindow(times.getPreparationDate());
            default:
                return false;
        }
    }

    private boolean isWithinWindow(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        long datetime = DateParser.parse(dateStr);
        // A non-positive parse result counts as not due. The current time goes through the same
        // format and parse, so both sides have the same precision. A preparation time five minutes
        // in the past is due, while one a minute ahead waits for a later scan.
        return datetime > 0 && datetime <= DateParser.parse(DateParser.currentTime());
    }

    private static class InstanceHolder {
        private static final WebOrderScanner INSTANCE = new WebOrderScanner();
    }
}
