/*
 * Handles one 20-row page response from AiImageSync.fetchAiImagePage in the download-based sync. A
 * successful page with rows is passed to downloadCloudImages, which empties the row list, so a
 * copy is taken first for CloudImageSaveCallback to save afterwards. An empty page ends the run
 * with success, and any failure goes straight to the stored callback.
 */
package ai.imagesync;

import app.http.ApiCallback;
import app.http.ErrorCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.ArrayList;
import java.util.List;

class CloudImagePageCallback implements ApiCallback {
    final String lastQueryTime;
    final ErrorCallback callback;

    CloudImagePageCallback(String lastQueryTime, ErrorCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            AiImageResponse aiResponse = (AiImageResponse) respondData.getResult();
            List<AiImageCloud> imageList = aiResponse.getRows();

            if (CollectionUtil.isNotEmpty(imageList)) {
                // The copy has to be taken before downloadCloudImages removes rows from imageList.
                List<AiImageCloud> snapshot = new ArrayList<>(imageList);
                List<String> keepIds = new ArrayList<>(imageList.size());
                AiImageSync.downloadCloudImages(imageList, keepIds, new CloudImagePageRunnable(this, snapshot, aiResponse));
            } else {
                callback.success();
            }
        } else {
            callback.error(respondData.getVolleyErrorMessage());
        }
    }

    @Override
    public void error(ApiRespondData respondData) {
        callback.error(respondData.getVolleyErrorMessage());
    }
}
