/*
 * Sends takeout preparation reminders from a background daemon thread that scans every 30 s while
 * RamStatic.takeoutNoticeEnabled is set. Each scan reads the additional-info rows not yet marked
 * as notified and processes one row per order number. It skips rows that have no local order or no
 * notice data. When a row's reminder time has arrived, the scan marks the row as notified in the
 * database, then posts a TakeoutNotifyRemindEvent on the bus unless PrepNoticeDeduper has already
 * seen the same order and time. start() and stop() drive the loop through running and worker.
 */
package app.notify.poll;

import android.os.SystemClock;
import android.text.TextUtils;

import app.config.RamStatic;
import db.AdditionalInfoDb;
import app.db.OrderDb;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.valririo.www.log.AppLogger;
import app.core.ServerLifecycle;

public class TakeoutPrepNoticeManager implements ServerLifecycle {
    private static volatile TakeoutPrepNoticeManager instance;




    private final AtomicBoolean running = new AtomicBoolean(true);
    private volatile Thread worker;
    /**
     * Set on the first enabled pass and never reset, so stopping and restarting does not repeat
     * the initial skip.
     */
    private boolean initialized = false;
    /**
     * Order numbers handled in the current scan; the set is cleared at the start of each scan, so
     * duplicates are caught only within one query result.
     */
    private Set<String> handledOrderNos = new HashSet<>();

    private TakeoutPrepNoticeManager() {}

    public static TakeoutPrepNoticeManager getInstance() {
        if (instance == null) {
            synchronized (TakeoutPrepNoticeManager.class) {
                if (instance == null) instance = new TakeoutPrepNoticeManager();
            }
        }
        return instance;
    }

    /**
     * The first pass with notices enabled only sets initialized, so the first scan runs one period
     * (30 s) later. An exception in one pass is logged and the loop goes on.
     */
    private void runLoop() {
        try {
            while (running.get() && Thread.currentThread() == worker) {
                try {
                    if (RamStatic.takeoutNoticeEnabled) {
                        // 首次轮询只做标记，下一轮起才扫描
                        if (initialized) {
                            scanPreparationNotices();
                        }
                        else {
                            initialized = true;
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().warn("外卖平台提醒通知 >>> 扫描异常: " + e);
                }
                // Waits 30 s between passes, even when notices are disabled or the pass threw.
                SystemClock.sleep(30_000);
            }
        } catch (Exception ignored) {
        } finally {
            if (Thread.currentThread() == worker) worker = null;
        }
    }

    /**
     * True only when the stored row for this order is already marked 1 and its saved data has the
     * same remindStartCookingTime, e.g. stored "12:00" and incoming "12:00".
     */
    private boolean isDuplicateNotice(String orderNo, String remindStartTime) {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(remindStartTime)) {
            return false;
        }
        SdkSocketOrderAdditionalInfo inDb = AdditionalInfoDb.instance.getByOrderNo(orderNo);
        if (inDb == null) {
            return false;
        }
        if (inDb.getIsPreparationNotice() != 1 || TextUtils.isEmpty(inDb.getPreparationNoticeData())) {
            return false;
        }
        String dbRemindTime = OptionUtil.getString(inDb.getPreparationNoticeData(), "remindStartCookingTime");
        return TextUtils.equals(dbRemindTime, remindStartTime);
    }

    /**
     * Synchronized, so two workers that overlap after a restart cannot interleave on
     * handledOrderNos.
     */
    private synchronized void scanPreparationNotices() {
        handledOrderNos.clear();
        List<SdkSocketOrderAdditionalInfo> preparationOrders = AdditionalInfoDb.instance
            .queryList("isPreparationNotice<>1", null);

        if (!CollectionUtil.isNotEmpty(preparationOrders)) {
            return;
        }

        for (SdkSocketOrderAdditionalInfo info : preparationOrders) {
            if (info.getIsPreparationNotice() == 1) {
                AppLogger.getInstance().warn("外卖平台提醒通知 >>> 出现已发送状态重复取出！");
            }
            if (handledOrderNos.contains(info.getOrderNo())) {
                AppLogger.getInstance().warn("外卖平台提醒通知 >>> 出现数据库重复数据！");
            }
            // add returns false for an order number already seen in this scan, so only the first
            // unflagged row per order goes on.
            if (info.getIsPreparationNotice() == 1 || !handledOrderNos.add(info.getOrderNo())) {
                continue;
            }

            ProductOrderAndItems orderItems = OrderDb.getInstance()
                .getOrderWithItems(info.getOrderNo());
            if (orderItems == null || TextUtils.isEmpty(info.getPreparationNoticeData())) {
                continue;
            }

            String remindTime = OptionUtil.getString(info.getPreparationNoticeData(),
                "remindStartCookingTime");
            // A matching earlier send only marks and saves this row, so it drops out of the next
            // query without a second post.
            if (isDuplicateNotice(info.getOrderNo(), remindTime)) {
                info.setIsPreparationNotice(1);
                AdditionalInfoDb.instance.update(info);
                AppLogger.getInstance().warn("外卖平台提醒通知 >>> 检测到历史已发送同提醒，跳过重复发送");
                continue;
            }

            // Fires once the reminder time is at or before now; a future time leaves the row
            // unmarked, so a later scan tries it again.
            if (DateParser.parse(remindTime) <= DateParser.now()) {
                // The row is marked and saved before the dedupe check, so even a suppressed repeat
                // is not picked up again.
                info.setIsPreparationNotice(1);
                AdditionalInfoDb.instance.update(info);
                if (!PrepNoticeDeduper.tryMarkSent(info.getOrderNo(), info.getPreparationNoticeData())) {
                    AppLogger.getInstance().warn("外卖平台提醒通知 >>> 命中幂等，跳过重复发送");
                    continue;
                }
                AppLogger.getInstance().warn("外卖平台提醒通知 >>> 通知进程 发送消息!");
                TakeoutNotifyRemindEvent event = new TakeoutNotifyRemindEvent("173", orderItems,
                    info.getPreparationNoticeData());
                BusProvider.getInstance().post(event);
            }
        }
    }

    @Override
    public void start() {
        running.set(true);
        worker = new Thread(this::runLoop);
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void stop() {
        // Only clears the flag; the worker finishes its pass and 30 s sleep before it exits.
        running.set(false);
    }
}
