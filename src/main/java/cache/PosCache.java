package cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.api.ApiUrls;
import app.config.RamStatic;
import app.http.ApiCallback;
import app.http.ErrorCallback;
import app.http.HttpClient;
import app.kitchen.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.ServiceExpireVo;

/**
 * The cashier home's counts and notices that its badges and dialogs read: products near the end
 * of their shelf life, web orders that came in, and the cloud's message notices (the SMS balance
 * warning and the paid services about to expire).
 */
public final class PosCache {

    /** The paid services about to expire, as checkServiceExpire last took them from the notices. */
    public static List<ServiceExpireVo> serviceExpireVos = new ArrayList<>();
    /** VIP types whose expiry the cashier has already seen this session: no second dialog. */
    public static final Set<Integer> ignoredVipTypeNumbers = new HashSet<>();

    private static volatile int expiringCount;
    private static volatile int expiringBadgeCount;
    private static volatile int webOrderCount;
    private static volatile MessageNotifies notifies = new MessageNotifies();

    private PosCache() {
    }

    /** Days before the end of shelf life from which a product counts as expiring (the warn-day setting). */
    public static int getExpireDays() {
        return AppSettings.getShelfLifeWarnDay();
    }

    public static void setExpiringCount(int count) {
        expiringCount = count;
    }

    public static void setExpiringBadgeCount(int count) {
        expiringBadgeCount = count;
    }

    public static synchronized void increaseWebOrderCount() {
        webOrderCount++;
    }

    /** The web orders that came in while the sell or search screen was shown. */
    public static synchronized int getWebOrderCount() {
        return webOrderCount;
    }

    /** Asks the cloud for the store's message notices; the callback hears when they are kept. */
    public static void loadMessageNotifies(final ErrorCallback callback) {
        String url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/message/queryMessageNotifies");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", RamStatic.sdkUser.getAccount());
        HttpClient.request(url, ManagerApp.getInstance(), params, MessageNotifies.class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                if (!data.isSuccess() || data.getResult() == null) {
                    callback.error(data.getAllErrorMessage());
                    return;
                }
                notifies = (MessageNotifies) data.getResult();
                callback.success();
            }

            @Override
            public void error(ApiRespondData data) {
                callback.error(data.getAllErrorMessage());
            }
        });
    }

    /** Takes the paid services about to expire from the notices last loaded. */
    public static void checkServiceExpire() {
        List<ServiceExpireVo> expiring = notifies.serviceExpires;
        serviceExpireVos = expiring == null ? new ArrayList<>() : new ArrayList<>(expiring);
    }

    /** The SMS balance warning of the notices last loaded, or null when the balance is fine. */
    public static MessageNotify getSmsNotify() {
        return notifies.smsNotify;
    }

    /** The cloud's answer to queryMessageNotifies. */
    public static class MessageNotifies {
        MessageNotify smsNotify;
        List<ServiceExpireVo> serviceExpires;
    }
}
