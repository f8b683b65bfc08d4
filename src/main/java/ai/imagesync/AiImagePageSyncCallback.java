/*
 * Continues the paged sync after extractCloudFeatures has processed one page's rows. Both outcomes
 * request the page number plus one, with the same lastQueryTime and final callback, so a failed
 * page does not stop the loop; only success first posts AiEvent(4) on the bus.
 */
package ai.imagesync;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import app.http.ErrorCallback;

class AiImagePageSyncCallback implements ErrorCallback {
    final AiImagePageRunnable runnable;

    AiImagePageSyncCallback(AiImagePageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override public void error(String errorText) {
        // Example: a response whose page number is 3 leads to a request for page 4.
        int nextPage = runnable.response.getPageNumber() + 1;
        AiImageSync.fetchAiImageBatch(nextPage, runnable.outer.lastQueryTime, runnable.outer.callback);
    }
    @Override public void success() {
        BusProvider.getInstance().post(new AiEvent(4));
        int nextPage = runnable.response.getPageNumber() + 1;
        AiImageSync.fetchAiImageBatch(nextPage, runnable.outer.lastQueryTime, runnable.outer.callback);
    }
}
