package cn.valririo.www.valririo_pos_android_new.base;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;

/**
 * What a screen, page or dialog takes from the bus: its @Subscribe methods get the events while
 * it is registered, and the HTTP replies of the requests it sent are picked by their tags.
 */
final class BusSubscription {

    /** Tags of the requests the owner sent; its replies are picked by them. */
    final List<String> requestTags = new ArrayList<>();
    private final Object owner;
    private boolean registered;

    BusSubscription(Object owner) {
        this.owner = owner;
    }

    void register() {
        if (!registered) {
            BusProvider.getInstance().register(owner);
            registered = true;
        }
    }

    void unregister() {
        if (registered) {
            BusProvider.getInstance().unregister(owner);
            registered = false;
        }
    }

    void addRequestTag(String tag) {
        if (tag != null && !requestTags.contains(tag)) {
            requestTags.add(tag);
        }
    }

    /** Drops the pending requests: their replies have nobody to go to. */
    void cancelRequests() {
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();
    }
}
