/*
 * Keeps this till's local record of the account's paid services and device bindings in step with
 * the server, and answers whether a service is usable. VIP-user query replies are saved into or
 * removed from VipUserDao, and binding replies are saved into or removed from TerminalDeviceDao.
 * The is/has checks then compare the stored rows in VipUserDao with the current time.
 * checkVipTypeStatus reports from the cached binding first, then asks the server and binds this
 * till when it finds no binding for it; the static binding flag lets only one such chain run at a
 * time, and requesting does the same for syncVipUser. start runs the whole sequence for service
 * 1800.
 */
package app.config2;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.vo.VipUserQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ai.imagesync.AppPaths;
import app.http.ApiRequest;
import app.api.ApiUrls;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.TerminalDeviceDao;
import app.db.UserConfigDao;
import app.db.VipUserDao;
import app.http.ApiCallback;
import app.http.HttpClient;
import cn.valririo.www.util.JsonUtil;
import app.kitchen.AppSettings;
import app.log.Logger;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class VipUserService {
    /**
     * Set while a syncVipUser request is in flight; both of its callbacks clear it, so later calls
     * are dropped until the reply arrives rather than queued.
     */
    public static boolean requesting = false;
    /**
     * Set while a binding query or bind chain runs; every end of that chain clears it, either
     * directly or through notifyDeviceOrFail.
     */
    private static boolean binding = false;

    /**
     * Asks the server to release this account's binding for the given service; the callback may be
     * null, in which case the reply is only logged.
     */
    public static void unbindTerminalDevice(int vipType, final ApiCallback callback) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/user/unbindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.sdkUser.getAccount());
        params.put("vipType", vipType);
        HttpClient.request(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                Logger.i("jcs---->unbindVipTypeTerminalDevice = " + data.getRaw());
                if (callback != null) callback.error(data);
            }

            @Override
            public void success(ApiRespondData data) {
                Logger.i("jcs---->unbindVipTypeTerminalDevice = " + data.getRaw());
                if (callback != null) callback.success(data);
            }
        });
    }

    /**
     * Refreshes the stored VIP row for one service from the server; a call made while another is
     * pending returns at once without a request.
     */
    public static void syncVipUser(final String vipType) {
        if (requesting) return;
        requesting = true;
        requestVipUser(vipType, RamStatic.sdkUser.getAccount(), new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                requesting = false;
            }

            @Override
            public void success(ApiRespondData data) {
                Logger.i("jcs---->" + data.getRaw());
                // A reply that is not a success leaves the stored row as it was; only a successful
                // reply can save or delete it.
                if (data.isSuccess()) {
                    VipUserStatus vipUserStatus = (VipUserStatus) data.getResult();
                    // haveConfig equal to 1 with both dates present is the only case that stores a
                    // row; otherwise the local row for this type is deleted, so the local checks
                    // then treat the service as not open.
                    if (vipUserStatus != null && vipUserStatus.getHaveConfig() == 1) {
                        if (StringUtils.isNotEmpty(vipUserStatus.getStartDatetime())
                                && StringUtils.isNotEmpty(vipUserStatus.getEndDatetime())) {
                            SdkVipUser sdkVipUser = new SdkVipUser();
                            sdkVipUser.setUserId(RamStatic.sdkUser.getUserId());
                            sdkVipUser.setVipTypeNumber(vipUserStatus.getVipTypeNumber());
                            sdkVipUser.setStartDatetime(vipUserStatus.getStartDatetime());
                            sdkVipUser.setEndDatetime(vipUserStatus.getEndDatetime());
                            Logger.i("jcs---->sdkVipUser = " + sdkVipUser.toString());
                            VipUserDao.getInstance().save(sdkVipUser);
                        } else {
                            VipUserDao.getInstance().deleteByVipType(vipType);
                        }
                    } else {
                        VipUserDao.getInstance().deleteByVipType(vipType);
                    }
                }
                // Cleared after the DAO work so that a new sync cannot start while this reply is
                // still being applied.
                requesting = false;
            }
        });
    }

    /**
     * The callback can fire twice: once at once from a cached binding and again when the server
     * query ends, unless a binding chain is already running, in which case only the cached result
     * is reported.
     */
    public static void checkVipTypeStatus(final String vipType, final VipCheckCallback callback) {
        VipTypeTerminalDevice vipTypeTerminalDevice = TerminalDeviceDao.getInstance().findByVipType(vipType);
        if (vipTypeTerminalDevice != null) {
            notifyDeviceExpiry(vipType,vipTypeTerminalDevice, callback);
        }
        // Guard set before the network call; queryTerminalBinding and its follow-ups are
        // responsible for clearing it.
        if (binding) return;
        binding = true;
        queryTerminalBinding(vipType, callback);
    }

    /**
     * Turns a binding's expiry into one callback: no expiry date or an unparsable one counts as
     * success, a past or present expiry fails, and 14 or fewer whole days left gives a warning
     * that includes the day count.
     */
    private static void notifyDeviceExpiry(String vipType, VipTypeTerminalDevice device, VipCheckCallback callback) {
        if(device.getExpiredDateTime() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                final long expiredDateTime = sdf.parse(device.getExpiredDateTime()).getTime();
                long currentTime = System.currentTimeMillis();
                // A difference of zero or less means already expired, so an expiry exactly at the
                // current millisecond fails.
                if (expiredDateTime - currentTime > 0) {
                    // Whole days by integer division, e.g. 20 days 5 hours left gives 20 and
                    // success, 3.9 days gives 3 and a warning, and under one day gives 0 and still
                    // a warning. The divisor 86,400,000 fits in an int.
                    int diff = (int) ((expiredDateTime - currentTime) / (1000 * 60 * 60 * 24));
                    if (diff <= 14) {
                        callback.OnWarning(ManagerApp.getInstance().getString(R.string.expired_notice, getVipTypeName(vipType), diff));
                    } else {
                        callback.OnSuccess();
                    }
                } else {
                    callback.OnFail(ManagerApp.getInstance().getString(R.string.service_is_expired, getVipTypeName(vipType)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                callback.OnSuccess();
            }
        } else {
            callback.OnSuccess();
        }
    }

    /**
     * Answers from the stored VIP row only, then starts a server sync on every path, so the
     * callback reflects the stored state and not the refreshed one.
     */
    public static void checkLocalVipExpiry(final String vipType, VipCheckCallback callback) {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{vipType});
        // Only the first stored row for the type is read; with no row the service is reported as
        // not open.
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            Logger.i("jcs---->" + sdkVipUser.toString());
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            String currentDate = DateUtil.now();
            // inStartTime holds when the start is not after now and inEndTime when now is not
            // after the end, both as judged by DateUtil.isNotAfter.
            boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
            boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
            if (inStartTime && inEndTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    final long expiredDateTime = sdf.parse(sdkVipUser.getEndDatetime()).getTime();
                    long currentTime = System.currentTimeMillis();
                    if (expiredDateTime - currentTime > 0) {
                        int diff = (int) ((expiredDateTime - currentTime) / (1000 * 60 * 60 * 24));
                        // Same 14-day rule as notifyDeviceExpiry: e.g. 10 days left warns and
                        // returns early after starting the sync, while 30 days left falls through
                        // to success.
                        if (diff <= 14) {
                            callback.OnWarning(ManagerApp.getInstance().getString(R.string.expired_notice, getVipTypeName(vipType), diff));
                            syncVipUser(vipType);
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Also reached when the end date cannot be parsed, so a bad date inside the window
                // counts as success.
                callback.OnSuccess();
            } else {
                callback.OnFail(ManagerApp.getInstance().getString(R.string.service_is_expired, getVipTypeName(vipType)));
            }
            syncVipUser(vipType);
            return;
        }
        // No stored row: fail first, then sync so that a later check can see a newly opened
        // service.
        callback.OnFail(getServiceNotOpenMessage(vipType));
        syncVipUser(vipType);
    }

    /**
     * Sends the account and service number; the reply's result is parsed as VipUserStatus, which
     * syncVipUser casts and reads.
     */
    public static void requestVipUser(String vipType, String account, ApiCallback callback) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/user/queryVipUser");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("vipTypeNumber", vipType);
        HttpClient.request(url, ManagerApp.getInstance(), params, VipUserStatus.class, 0, callback);
    }

    /**
     * Looks up the account's bindings on the server; a binding for this device and service is
     * cached and reported, otherwise the till is bound. Failures fall back to the cached binding.
     */
    public static void queryTerminalBinding(final String vipType, final VipCheckCallback callback) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/user/queryVipTypeTerminalDeviceBinding");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.sdkUser.getAccount());
        HttpClient.request(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                Logger.i("jcs---->" + data.getRaw());
                // A network error still reports from any cached binding, so an offline till keeps
                // working until the cached expiry.
                notifyDeviceOrFail(vipType, callback, data.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData data) {
                Logger.i("jcs---->success = " + data.getRaw());
                if (data.isSuccess()) {
                    // The list is read from the data field of the raw JSON rather than from a
                    // typed result, since the request is made with no result class.
                    List<VipTypeTerminalDevice> terminalDevices = JsonUtil.parseList(data.getRaw(),
                            "data", VipTypeTerminalDevice.class);
                    if (CollectionUtil.isNotEmpty(terminalDevices)) {
                        for (VipTypeTerminalDevice terminalDevice : terminalDevices) {
                            // A match needs both this device's id, compared without regard to
                            // case, and the same service, with the numeric vipType compared as
                            // text.
                            if (terminalDevice.getClientDeviceNo().equalsIgnoreCase(ClickUtil.getDeviceUid()) &&
                                    vipType.equals(String.valueOf(terminalDevice.getVipType()))) {
                                TerminalDeviceDao.getInstance().save(terminalDevice);
                                notifyDeviceExpiry(vipType, terminalDevice, callback);
                                binding = false;
                                return;
                            }
                        }
                        // Bindings exist but none for this device and service, so the till asks to
                        // be bound, the same as when the list is empty.
                        bindTerminalDevice(vipType, callback);
                    } else {
                        bindTerminalDevice(vipType, callback);
                    }
                } else {
                    notifyDeviceOrFail(vipType, callback, data.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * Binds this till to the service; a reply carrying a device with a key is cached and reported
     * as success, while a reply without one clears the cache and fails.
     */
    private static void bindTerminalDevice(final String vipType, final VipCheckCallback callback) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/user/bindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.sdkUser.getAccount());
        params.put("vipType", vipType);
        HttpClient.request(url, ManagerApp.getInstance(), params, VipTypeTerminalDevice.class, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                Logger.i("jcs---->error = " + data.getRaw());
                notifyDeviceOrFail(vipType, callback, data.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData data) {
                Logger.i("jcs---->success = " + data.getRaw());
                if (data.isSuccess()) {
                    VipTypeTerminalDevice terminalDevice = (VipTypeTerminalDevice) data.getResult();
                    // A null key is taken as a refused binding even when the server reports
                    // success.
                    if (terminalDevice != null && terminalDevice.getKey() != null) {
                        TerminalDeviceDao.getInstance().save(terminalDevice);
                        callback.OnSuccess();
                        binding = false;
                    } else {
                        // Removing the cached binding here means the next check cannot pass on the
                        // stale cache.
                        TerminalDeviceDao.getInstance().deleteByVipType(vipType);
                        callback.OnFail(data.getAllErrorMessage());
                        binding = false;
                    }
                } else {
                    notifyDeviceOrFail(vipType, callback, data.getAllErrorMessage());
                }
            }
        });
    }
    /**
     * True for any stored row of the type, whatever its dates; use the Active checks to test the
     * date window.
     */
    public static boolean hasVipType(String vipType) {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{vipType});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            return true;
        }
        return false;
    }

    /**
     * Loads every stored row and returns true on the first whose type is in vipTypes and whose
     * window contains now; no rows or no matching type gives false.
     */
    public static boolean hasActiveVipType(List<Integer> vipTypes) {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query(null,null);
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            final String currentDate = DateUtil.now();
            for (SdkVipUser vipUser : vipUsers) {
                for(Integer vipType : vipTypes) {
                    // Compares the stored type number with the unboxed Integer, so values are
                    // compared by number, not by reference.
                    if(vipUser.getVipTypeNumber() == vipType.intValue()) {
                        String startTime = vipUser.getStartDatetime();
                        String endTime = vipUser.getEndDatetime();
                        boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
                        boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
                        if(inStartTime && inEndTime){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the common parameters, puts the request on the app's request queue and returns it so
     * the caller can attach listeners.
     */
    public static ApiRequest createVipUserForType5100Request(){
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl,"pos/v1/user/queryVipUserForType5100");
        Map<String, Object> params = new HashMap<>(ApiUrls.commonParams);
        ApiRequest request = new ApiRequest(url, params, VipUserQuery.class, "pos/v1/user/queryVipUserForType5100");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static boolean isVipType1800Valid() {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"1800"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            final String currentDate = DateUtil.now();
            boolean inEndTime = DateUtil.isNotAfter(sdkVipUser.getEndDatetime(), currentDate);
            return inEndTime;
        }
        return false;
    }

    /**
     * Only the first stored 709 row is read, and active means start not after now and now not
     * after end; the 2400, 5600 and 1800 checks below follow the same steps.
     */
    public static boolean isVipType709Active() {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"709"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            final String currentDate = DateUtil.now();
            boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
            boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
            return inStartTime && inEndTime;
        }
        return false;
    }

    public static boolean isVipType2400Active() {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"2400"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            final String currentDate = DateUtil.now();
            boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
            boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
            return inStartTime && inEndTime;
        }
        return false;
    }

    public static boolean isVipType5600Active() {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"5600"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            final String currentDate = DateUtil.now();
            boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
            boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
            return inStartTime && inEndTime;
        }
        return false;
    }

    public static boolean isVipType1800Active() {
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"1800"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            SdkVipUser sdkVipUser = vipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();
            final String currentDate = DateUtil.now();
            boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
            boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
            return inStartTime && inEndTime;
        }
        return false;
    }

    /**
     * The null checks come before the comparisons with 10 and 2 because those comparisons unbox
     * the values, and a null there would throw.
     */
    public static boolean isSpecialAiActive(Integer SDKType) {
        return AppConfig.deviceType != null && AppConfig.deviceType == 10 && SDKType != null && SDKType == 2 && isVipType1800Active();
    }

    /**
     * Whether a 1800 or 1801 VIP type is currently active.
     */
    public static boolean isAnyVipType1800Active() {
        // Both types are fetched in one query with two placeholders; the first row whose window
        // holds now returns true.
        ArrayList<SdkVipUser> vipUsers = VipUserDao.getInstance().query("vipTypeNumber IN (?,?)", new String[]{"1800", "1801"});
        if (CollectionUtil.isNotEmpty(vipUsers)) {
            final String currentDate = DateUtil.now();
            for (SdkVipUser vipUser :
                    vipUsers) {
                String startTime = vipUser.getStartDatetime();
                String endTime = vipUser.getEndDatetime();
                boolean inStartTime = DateUtil.isNotAfter(startTime, currentDate);
                boolean inEndTime = DateUtil.isNotAfter(currentDate, endTime);
                if (inStartTime && inEndTime) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Turns the AI-ad setting off once this service is bound to any device; it does nothing when
     * the setting is already off.
     */
    private static void queryShowAiAd(final String vipType) {
        // With the setting on but AI unavailable, only the aiAdAvailable flag is cleared and the
        // setting itself is kept.
        if (AppSettings.isShowAiAd()) {
            if (!ConfigUtil.isAiAvailable()) {
                AppPaths.aiAdAvailable = false;
                return;
            }
        } else {
            return;
        }
        // A cached binding on this till is enough to turn the setting off without a network call.
        VipTypeTerminalDevice vipTypeTerminalDevice = TerminalDeviceDao.getInstance().findByVipType(vipType);
        if (vipTypeTerminalDevice != null) {
            AppSettings.setShowAiAd(false);
            Logger.i("jcs---->queryShowAiAd = false");
            return;
        }
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/user/queryAllUserVipTypeTerminalDeviceBindings");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.sdkUser.getAccount());
        HttpClient.request(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                Logger.i("jcs---->terminalDevices = " + data.getRaw());
            }

            @Override
            public void success(ApiRespondData data) {
                Logger.i("jcs---->terminalDevices = " + data.getRaw());
                if (data.isSuccess()) {
                    List<VipTypeTerminalDevice> terminalDevices = JsonUtil.parseList(data.getRaw(),
                            "data", VipTypeTerminalDevice.class);
                    if (CollectionUtil.isNotEmpty(terminalDevices)) {
                        for (VipTypeTerminalDevice device : terminalDevices) {
                            // Any binding of the service on any device of the account turns the
                            // setting off; errors and a list with no match leave it unchanged.
                            if (vipType.equals(device.getVipType() + "")) {
                                AppSettings.setShowAiAd(false);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The cashier home's start: the store's paid service 1800 (whose head-office user config the
     * home reads) is synced into VipUserDao and the till checked against it, bound while the
     * service runs and unbound once it has ended; then the head-office user config and the AI-ad
     * setting are brought up to date.
     */
    public static void start() {
        final String vipType = "1800";
        syncVipUser(vipType);
        // Runs in parallel with the sync above; a warning is shown as a toast and success needs no
        // action.
        checkVipTypeStatus(vipType, new VipCheckCallback() {
            @Override
            public void OnSuccess() {
            }

            @Override
            public void OnWarning(String warning) {
                ManagerApp.getInstance().showToast(warning);
            }

            @Override
            public void OnFail(String warning) {
                // On failure a local binding is removed and the server is told to unbind, so the
                // binding is freed once the service has ended; with no local binding nothing is
                // sent.
                if (TerminalDeviceDao.getInstance().findByVipType(vipType) != null) {
                    TerminalDeviceDao.getInstance().deleteByVipType(vipType);
                    unbindTerminalDevice(Integer.parseInt(vipType), null);
                }
            }
        });
        // Both steps run after the check has started, not after it ends, and read whatever is
        // stored at that moment.
        syncUserConfig();
        checkShowAiAd();
    }

    /**
     * Does nothing unless service 1800 is active; otherwise it asks for config type 1131 and
     * routes the reply to the two handlers below.
     */
    public static void syncUserConfig() {
        if (isVipType1800Active()) {
            List<Integer> configNumbers = new ArrayList<>();
            configNumbers.add(1131);
            queryUserConfigs(configNumbers)
                    .setSuccessListener(data -> handleUserConfigResult(data))
                    .setErrorListener(error -> handleConfigError(error));
        }
    }

    /**
     * Saves only the first returned config; an empty or null array changes nothing, and a failed
     * reply shows its error as a toast.
     */
    private static void handleUserConfigResult(ApiRespondData data) {
        if (data.isSuccess()) {
            SyncUserConfig[] configs = (SyncUserConfig[]) data.getResult();
            if (configs != null && configs.length > 0) {
                SyncUserConfig config = configs[0];
                UserConfigDao.getInstance().saveConfig(config);
                // 解析 configValue
                String configValue = config.getConfigValue();
                // An empty or missing value counts as enabled, so only a value other than 1, e.g.
                // 0, turns the flag off.
                AppConfig.topLevelConfigEnabled = TextUtils.isEmpty(configValue) || "1".equals(configValue);
            }
        } else {
            ManagerApp.getInstance().showToast(data.getAllErrorMessage());
        }
    }

    /**
     * Shows the error's message, or the generic network warning when no error object is given.
     */
    private static void handleConfigError(com.android.volley.VolleyError error) {
        if (error != null) {
            ManagerApp.getInstance().showToast(error.getMessage());
        } else {
            ManagerApp.getInstance().showToast(R.string.net_error_warning);
        }
    }

    public static ApiRequest<SyncUserConfig[]> queryUserConfigs(List<Integer> configTypeNumbers) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/userConfig/queryTopLevelUserConfigs");
        // A copy, so adding configTypeNumbers does not change the shared commonParams map.
        Map<String, Object> params = new HashMap<>(ApiUrls.commonParams);
        params.put("configTypeNumbers", configTypeNumbers);
        ApiRequest request = new ApiRequest(url, params, SyncUserConfig[].class, "pos/v1/userConfig/queryTopLevelUserConfigs");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Failure fallback shared by the binding calls: a cached binding is reported by its expiry,
     * otherwise the given message fails.
     */
    private static void notifyDeviceOrFail(String vipType, VipCheckCallback callback, String msg) {
        VipTypeTerminalDevice vipTypeTerminalDevice = TerminalDeviceDao.getInstance().findByVipType(vipType);
        if (vipTypeTerminalDevice != null) {
            notifyDeviceExpiry(vipType,vipTypeTerminalDevice, callback);
        } else {
            callback.OnFail(msg);
        }
        // Clears the guard on every fallback path, so a later checkVipTypeStatus can query again.
        binding = false;
    }

    public static String getServiceNotOpenMessage(String vipType) {
        return ManagerApp.getInstance().getString(R.string.service_not_open, getVipTypeName(vipType));
    }

    /**
     * Maps nine service codes to fixed display names for the notice strings.
     */
    public static String getVipTypeName(String vipType) {
        String name = "";
        switch (vipType) {
            case "1400":
                name = "烘焙AI半自助";
                break;
            case "1500":
                name = "烘焙AI全自助";
                break;
            case "2000":
                name = "餐饮AI全自助";
                break;
            case "2001":
                name = "餐饮AI半自助";
                break;
            case "7300":
                name = "人脸识别点位";
                break;
            case "7600":
                name = "正餐KDS";
                break;
            case "2002":
                name = "生鲜AI半自助";
                break;
            case "2003":
                name = "生鲜AI打标签";
                break;
            case "2004":
                name = "餐饮AI出品";
                break;
            // Any other code gets this general name, including 1800, which start checks.
            default:
                name = "对应服务";
                break;
        }
        return name;
    }

    /**
     * Always checks service 2002.
     */
    public static void checkShowAiAd() {
        queryShowAiAd("2002");
    }

    /**
     * Outcome of a service check; OnWarning and OnFail carry a display message, although both
     * parameters are named warning.
     */
    public interface VipCheckCallback {
        void OnSuccess();

        void OnWarning(String warning);

        void OnFail(String warning);
    }
}
