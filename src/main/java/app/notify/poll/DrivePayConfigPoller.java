/*
 * Keeps the drive-pay configs and tips current by polling two server endpoints once an hour on a
 * background daemon thread. Each pass sends an authenticated request and blocks on its future. On
 * success it replaces the matching database table with the parsed list; on a non-success reply it
 * reads the stored rows instead. Either way the list goes to the main thread, which replaces the
 * shared list in RamStatic only when the list is not empty. start() spawns the worker and stop()
 * clears the flag that the loop checks.
 */
package app.notify.poll;

import android.os.SystemClock;

import db.DrivePayConfigDb;
import db.DrivePayTipDb;
import app.config.RamStatic;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;

import com.android.volley.toolbox.RequestFuture;

import app.json.JsonParser;

import app.http.ApiConfig;
import app.http.PosRequest;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ServerLifecycle;

public class DrivePayConfigPoller implements ServerLifecycle {
    private static volatile DrivePayConfigPoller instance;
    /**
     * Read at the top of every pass, together with the worker check; clearing it takes effect only
     * after the current fetches and the hour-long sleep finish.
     */
    private final AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Marks the one thread allowed to keep looping: a second start() replaces it, and the older
     * thread exits at its next check because it no longer equals worker.
     */
    private volatile Thread worker;
    private DrivePayConfigPoller() {}
    /**
     * Lazy double-checked singleton; instance is volatile so a second thread never sees a partly
     * built object.
     */
    public static DrivePayConfigPoller getInstance() {
        if (instance == null) {
            synchronized (DrivePayConfigPoller.class) {
                if (instance == null) instance = new DrivePayConfigPoller();
            }
        }
        return instance;
    }

    /**
     * Each pass fetches config, then tips, then sleeps 1 h. An interrupt, execution failure or
     * timeout from either request skips the rest of that pass; the next pass retries.
     */
    private void runLoop() {
        try {
            while (running.get() && Thread.currentThread() == worker) {
                try {
                    fetchPollConfig();
                    fetchPollTips();
                } catch (InterruptedException | ExecutionException | TimeoutException ignored) {

                }
                // SystemClock.sleep keeps sleeping through interrupts, so interrupting the worker
                // does not shorten the wait; 60 * 60 * 1000 = 3,600,000 ms.
                SystemClock.sleep(60 * 60 * 1000L);
            }
        } finally {
            // Clears worker only if no newer start() has replaced it, so a retiring thread cannot
            // wipe out the live thread's reference.
            if (Thread.currentThread() == worker) worker = null;
        }
    }

    /**
     * Runs on the main thread. An empty result leaves the previous in-memory configs in place,
     * even though the database was already cleared and refilled with that empty result.
     */
    private static void applyPollConfigResult(List<ThirdPartyDrivePayConfig> results) {
        if (CollectionUtil.isNotEmpty(results)) {
            RamStatic.pollConfigs.clear();
            RamStatic.pollConfigs.addAll(results);
        }
    }

    private static void applyPollConfigCache(List<ThirdPartyDrivePayConfig> results) {
        if (CollectionUtil.isNotEmpty(results)) {
            RamStatic.pollConfigs.clear();
            RamStatic.pollConfigs.addAll(results);
        }
    }

    private static void applyPollTipsResult(List<ThirdPartyDrivePayTip> results) {
        if (CollectionUtil.isNotEmpty(results)) {
            RamStatic.pollTips.clear();
            RamStatic.pollTips.addAll(results);
        }
    }

    private static void applyPollTipsCache(List<ThirdPartyDrivePayTip> results) {
        if (CollectionUtil.isNotEmpty(results)) {
            RamStatic.pollTips.clear();
            RamStatic.pollTips.addAll(results);
        }
    }

    /**
     * Needs RamStatic.loginAccount and its token to be set, because the access token is read while
     * the request is built.
     */
    private void fetchPollConfig() throws ExecutionException, InterruptedException, TimeoutException {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/device/pollConfig");
        // The copy gives this request its own map, so the shared ApiConfig.commonParams is left
        // unchanged.
        HashMap<String, String> params = new HashMap<>(ApiConfig.commonParams);
        RequestFuture<ApiRespondData<?>> future = RequestFuture.newFuture();
        PosRequest<?> cloudReq = new PosRequest<>(url, params, null,
            future, RamStatic.loginAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(cloudReq);
        // Blocks the worker for up to 30 s. A timeout throws TimeoutException, which skips the
        // rest of this pass.
        ApiRespondData<Object> response = (ApiRespondData<Object>) future.get(30_000L, TimeUnit.MILLISECONDS);
        // The database is wiped and refilled before the main-thread update, so the stored copy
        // always mirrors the last successful reply and can serve as the fallback.
        if (response.isSuccess()) {
            List<ThirdPartyDrivePayConfig> results = JsonParser
                .parseList(response.getRaw(), "result", ThirdPartyDrivePayConfig.class);
            DrivePayConfigDb drivePayConfigDb = DrivePayConfigDb.instance;
            drivePayConfigDb.clearAll();
            drivePayConfigDb.insertAll(results);
            // RamStatic.pollConfigs is only modified on the main thread; the worker hands results
            // over rather than touching the list itself.
            ThreadUtil.runOnMainThread(() -> applyPollConfigResult(results));
        } else {
            // A non-success reply falls back to whatever the last successful pass stored in the
            // table.
            DrivePayConfigDb drivePayConfigDb = DrivePayConfigDb.instance;
            List<ThirdPartyDrivePayConfig> results = drivePayConfigDb.queryList(null, null);
            ThreadUtil.runOnMainThread(() -> applyPollConfigCache(results));
        }
    }

    /**
     * Mirrors fetchPollConfig for the tips endpoint, table and list. It runs only when the config
     * fetch returned without throwing.
     */
    private void fetchPollTips() throws ExecutionException, InterruptedException, TimeoutException {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/device/pollTips");
        HashMap<String, String> params = new HashMap<>(ApiConfig.commonParams);
        RequestFuture<ApiRespondData<?>> future = RequestFuture.newFuture();
        PosRequest<?> cloudReq = new PosRequest<>(url, params, null,
            future, RamStatic.loginAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(cloudReq);
        // Same 30 s limit as the config request. A timeout here also skips the rest of this pass.
        ApiRespondData<Object> response = (ApiRespondData<Object>) future.get(30_000L, TimeUnit.MILLISECONDS);
        if (response.isSuccess()) {
            List<ThirdPartyDrivePayTip> results = JsonParser
                .parseList(response.getRaw(), "result", ThirdPartyDrivePayTip.class);
            DrivePayTipDb drivePayTipDb = DrivePayTipDb.instance;
            drivePayTipDb.clearAll();
            drivePayTipDb.insertAll(results);
            ThreadUtil.runOnMainThread(() -> applyPollTipsResult(results));
        } else {
            DrivePayTipDb drivePayTipDb = DrivePayTipDb.instance;
            List<ThirdPartyDrivePayTip> results = drivePayTipDb.queryList(null, null);
            ThreadUtil.runOnMainThread(() -> applyPollTipsCache(results));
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
        // Only clears the flag. It neither interrupts the thread nor resets worker; the exiting
        // thread resets worker itself in runLoop's finally block.
        running.set(false);
    }
}
