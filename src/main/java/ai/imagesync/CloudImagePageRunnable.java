/*
 * Receives the file paths that downloadCloudImages kept for one page and passes them to
 * AppPaths.deleteLocalFiles, together with a CloudImageSaveCallback that then saves the page and
 * fetches the next one. It holds the page's row snapshot and response so that step can still read
 * them.
 */
package ai.imagesync;

import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

class CloudImagePageRunnable implements AiImageSync.LearnedIdsCallback {
    final CloudImagePageCallback outer;
    final List<AiImageCloud> snapshot;
    final AiImageResponse response;

    CloudImagePageRunnable(CloudImagePageCallback outer, List<AiImageCloud> snapshot, AiImageResponse response) {
        this.outer = outer;
        this.snapshot = snapshot;
        this.response = response;
    }

    @Override
    public void onIdsCollected(List<String> learnedIds) {
        AppPaths.deleteLocalFiles(learnedIds, new CloudImageSaveCallback(this));
    }
}
