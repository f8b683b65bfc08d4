package presenter;

import cn.valririo.www.app.ManagerApp;

import app.http.ApiRequest;

/**
 * The member screen's background work between its start and stop: the cloud requests sent under
 * its tag are dropped when the screen stops.
 */
public class CustomerPresenter {
    private final String tag = ApiRequest.getRequestTag("customer-");
    private boolean started;

    public String getTag() {
        return tag;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        if (started) {
            started = false;
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
    }
}
