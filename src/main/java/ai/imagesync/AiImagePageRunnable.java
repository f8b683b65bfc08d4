/*
 * Runs on the background executor for one fetched page and decides whether the paged sync goes on.
 * A non-empty row list goes to AiImageSync.extractCloudFeatures, which consumes it item by item.
 * An empty page ends the whole chain by reporting success to the original callback.
 */
package ai.imagesync;

import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

class AiImagePageRunnable implements Runnable {
    final AiImageListCallback outer;
    final List rows;
    final AiImageResponse response;

    AiImagePageRunnable(AiImageListCallback outer, List rows, AiImageResponse response) {
        this.outer = outer;
        this.rows = rows;
        this.response = response;
    }

    @Override public void run() {
        // In this chain, paging ends when a page comes back empty; no total page count is checked.
        if (CollectionUtil.isNotEmpty(rows)) {
            AiImageSync.extractCloudFeatures(rows, new AiImagePageSyncCallback(this));
        } else {
            outer.callback.success();
        }
    }
}
