/*
 * Gates one incoming notification. A non-null message that fails the filter is rejected and the
 * stamps stay untouched; a null or passing message has its stamps applied and is accepted.
 */
package app.notify.poll;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.network.entity.NotifyStamp;

import java.util.List;

class NotifyGate {

    private final StampUpdater stampUpdater;
    private final NotifyFilter filter;

    interface StampUpdater { void apply(List<NotifyStamp> stamps); }
    interface NotifyFilter { boolean matches(NotifyMessage msg); }
    NotifyGate(StampUpdater stampUpdater, NotifyFilter filter) {
        this.stampUpdater = stampUpdater;
        this.filter = filter;
    }

    // true=正常，false=拦截
    boolean handle(List<NotifyStamp> stamps, NotifyMessage msg) {
        if (msg != null && !filter.matches(msg)) {
            return false;
        }
        stampUpdater.apply(stamps);
        return true;
    }



}
