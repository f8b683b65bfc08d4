/*
 * Final step for one page of the download-based sync. Rows not marked as deleted are saved to the
 * cache; then the next page is requested while pages remain, and otherwise the run succeeds.
 */
package ai.imagesync;

import app.http.ErrorCallback;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.ai.AiImageCloud;

import app.db.AiImageCloudDao;

class CloudImageSaveCallback implements ErrorCallback {
    final CloudImagePageRunnable runnable;

    CloudImageSaveCallback(CloudImagePageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override public void success() {
        for (AiImageCloud item : runnable.snapshot) {
            if (item.getIsDelete() == 1) {
                continue;
            }
            AiImageCloudDao.getInstance().save(item);
        }

        // Example: page 2 of 3 fetches page 3 with the same lastQueryTime, and page 3 of 3 ends
        // the run. An AiEvent(4) is posted before each further page.
        if (runnable.response.getPageNumber() < runnable.response.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            int nextPage = runnable.response.getPageNumber() + 1;
            AiImageSync.fetchAiImagePage(nextPage, runnable.outer.lastQueryTime, runnable.outer.callback);
        } else {
            runnable.outer.callback.success();
        }
    }

    @Override public void error(String errorText) {
        // A failure in the file step ends the whole run, and this page's rows are not saved.
        runnable.outer.callback.error("学习列表同步失败：" + errorText);
    }
}
