/*
 * Holds the per-message-type progress stamps (last id and last time) in a lazily loaded static
 * list backed by NotifyFlagDb. getStamps loads the flags for a fixed set of message types on first
 * use and converts them to stamps. saveStamps copies matching entries from a new list into the
 * cached stamps, then writes every cached stamp back as flags. clearCache drops the list, so the
 * next getStamps reloads it from the database.
 */
package app.notify.poll;

import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.vo.notification.NotifyFlag;

import java.util.ArrayList;
import java.util.List;

import db.NotifyFlagDb;

public class NotifyStampCache {
    /**
     * The fixed types queried from the database; the array also serves as the lock for loading and
     * updating the cache.
     */
    private static final int[] MESSAGE_TYPES = {3000, 2000, 12, 13, 14, 16, 140, 160, 1000, 4000, 4100,
            95276, 199, 10001, 150, 4200};

    private static volatile List<NotifyStamp> cachedStamps = null;

    // 清空缓存列表
    public static void clearCache() {
        if (cachedStamps != null) {
            cachedStamps.clear();
            cachedStamps = null;
        }
    }

    private static List<NotifyStamp> toStamps(List<NotifyFlag> flags) {
        List<NotifyStamp> stamps = new ArrayList<>();
        for (NotifyFlag flag : flags) {
            NotifyStamp stamp = new NotifyStamp();
            stamp.MessageType = flag.getMessageType();
            stamp.LastId = flag.getLastId();
            stamp.LastTime = flag.getLastTime();
            stamps.add(stamp);
        }
        return stamps;
    }

    public static List<NotifyStamp> getStamps() {
        if (cachedStamps == null) {
            synchronized (MESSAGE_TYPES) {
                if (cachedStamps == null) {
                    cachedStamps = toStamps(NotifyFlagDb.getInstance().getFlags(MESSAGE_TYPES));
                }
            }
        }
        return cachedStamps;
    }

    public static void saveStamps(List<NotifyStamp> stamps) {
        if (stamps != null) {
            synchronized (MESSAGE_TYPES) {
                // Only types already in the cache are updated; incoming stamps of other types are
                // ignored, and the first match by MessageType wins.
                for (NotifyStamp stamp: cachedStamps) {
                    for (NotifyStamp s: stamps) {
                        if (s.MessageType == stamp.MessageType) {
                            stamp.LastId = s.LastId;
                            stamp.LastTime = s.LastTime;
                            break;
                        }
                    }
                }
            }
        }
        // Persists the whole cache rather than only the changed entries, and does so even when
        // stamps is null.
        List<NotifyFlag> flags = toFlags(cachedStamps);
        NotifyFlagDb.getInstance().saveFlags(flags);
    }

    private static List<NotifyFlag> toFlags(List<NotifyStamp> stamps) {
        List<NotifyFlag> flags = new ArrayList<>();
        for (NotifyStamp stamp : stamps) {
            NotifyFlag flag = new NotifyFlag();
            flag.setMessageType(stamp.MessageType);
            flag.setLastId(stamp.LastId);
            flag.setLastTime(stamp.LastTime);
            flags.add(flag);
        }
        return flags;
    }
}
