package app.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiConfig;
import app.http.ApiRequest;
import app.kitchen.AppSettings;
import calendar.LunarDate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * The message center's counts that the cashier home keeps: unread notifications, reminder items and
 * tickets, and customers' birthdays (the badge count beside the list count).
 */
public class MessageCounter {
    private static int notificationCount;
    private static int remindItemCount;
    private static int remindTicketCount;
    private static int birthdayCount;
    private static int birthdayBadgeCount;
    private static int webOrderCount;
    private static int flowSyncCount;
    private static int selfServiceOrderCount;

    /** The notifications in the cloud's reply: a JSON array, or none when empty. */
    public static int countNotifications(String syncNotifications) {
        if (syncNotifications == null || syncNotifications.trim().isEmpty()) {
            return 0;
        }
        JsonArray array = JsonParser.parseString(syncNotifications).getAsJsonArray();
        return array.size();
    }

    /** Notifications read in the message center leave the unread count, which stays at zero or above. */
    public static synchronized void reduceUnread(int readCount) {
        notificationCount = Math.max(0, notificationCount - readCount);
    }

    public static synchronized void setNotificationCount(int count) {
        notificationCount = count;
    }

    public static synchronized void setRemindItemCount(int count) {
        remindItemCount = count;
    }

    public static synchronized void setRemindTicketCount(int count) {
        remindTicketCount = count;
    }

    public static synchronized void setBirthdayCount(int count) {
        birthdayCount = count;
    }

    public static synchronized void setBirthdayBadgeCount(int count) {
        birthdayBadgeCount = count;
    }

    /**
     * Asks the cloud for a page of the members whose lunar birthday falls within the store's
     * birthday reminder range (AppSettings.getCustomerBirthdayRange days after today; today alone
     * with none): the lunar month and day of each of those days are sent, and the members come
     * back on the bus under the tag as SdkCustomerSearch (totalSize: all of them).
     */
    public static void prepareLunarBirthdayQuery(int curPage, int pageSize, String tag) {
        List<String> lunarDays = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i <= AppSettings.getCustomerBirthdayRange(); i++) {
            String[] lunar = new LunarDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)).getLunarDate();
            lunarDays.add(lunar[1] + lunar[2]);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("lunarDays", lunarDays);
        params.put("curPage", curPage);
        params.put("pageSize", pageSize);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerLunarBirthdayPage"),
                params, SdkCustomerSearch.class, tag));
    }

    /** The web orders, flow syncs and self-service orders waiting, as the sync last counted them. */
    public static synchronized void setWaitingCounts(int webOrders, int flowSyncs, int selfServiceOrders) {
        webOrderCount = webOrders;
        flowSyncCount = flowSyncs;
        selfServiceOrderCount = selfServiceOrders;
    }

    public static synchronized int getNotificationCount() {
        return notificationCount;
    }

    public static synchronized int getRemindItemCount() {
        return remindItemCount;
    }

    public static synchronized int getRemindTicketCount() {
        return remindTicketCount;
    }

    public static synchronized int getMsgWebOrderCount() {
        return webOrderCount;
    }

    public static synchronized int getMsgFlowSyncCount() {
        return flowSyncCount;
    }

    public static synchronized int getmMsgSelfServiceOrderCount() {
        return selfServiceOrderCount;
    }

    public static synchronized int getMsgBirthdayCount() {
        return birthdayCount;
    }
}
