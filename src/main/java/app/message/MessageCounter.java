package app.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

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
}
