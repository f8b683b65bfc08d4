/*
 * Remembers each order-and-reminder-time pair for two hours, so a preparation notice passes at
 * most once per pair within that window.
 */
package app.notify.poll;

import android.text.TextUtils;

import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.OptionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PrepNoticeDeduper {
    private static final Map<String, Long> recentKeys = new HashMap<>();

    // 移除超过两小时的记录
    private static void purgeExpired() {
        long now = DateParser.now();
        Iterator<Map.Entry<String, Long>> it = recentKeys.entrySet().iterator();
        while (it.hasNext()) {
            // 7,200,000 ms = 2 h; old entries are pruned on every call before the lookup.
            if (now - it.next().getValue() > 7_200_000L) it.remove();
        }
    }

    public static synchronized boolean tryMarkSent(String orderNo, String preparationNoticeData) {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(preparationNoticeData)) return false;
        purgeExpired();
        String remindTime = OptionUtil.getString(preparationNoticeData, "remindStartCookingTime");
        // A missing reminder time becomes EMPTY_TIME, so such an order still dedupes, e.g. key
        // "A1|EMPTY_TIME".
        String key = orderNo + "|" +
            (TextUtils.isEmpty(remindTime) ? "EMPTY_TIME" : remindTime);
        if (recentKeys.containsKey(key)) return false;
        recentKeys.put(key, DateParser.now());
        return true;
    }
}
