/*
 * Handles one server response for the 50-row learning-list page requested by
 * AiImageSync.fetchAiImageBatch. A successful response has its rows handed to an
 * AiImagePageRunnable on the background executor. A failed or unsuccessful response reports the
 * error text to the stored callback and then calls AiImageCloudDao.reRegisterAll.
 * AiImagePageSyncCallback reads the stored lastQueryTime and callback, so every later page uses
 * the same time filter and reaches the same final callback.
 */
package ai.imagesync;

import app.common.BackgroundExecutor;
import app.http.ApiCallback;
import app.http.ErrorCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import app.db.AiImageCloudDao;

import java.util.List;

class AiImageListCallback implements ApiCallback {
    final String lastQueryTime;
    final ErrorCallback callback;

    AiImageListCallback(String lastQueryTime, ErrorCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            AiImageResponse aiResponse = (AiImageResponse) respondData.getResult();
            List<AiImageCloud> imageList = aiResponse.getRows();
            BackgroundExecutor.getInstance().execute(new AiImagePageRunnable(this, imageList, aiResponse));
        } else {
            // The server answered but flagged a failure, and no further page is requested, so the
            // batch chain stops here.
            callback.error(respondData.getVolleyErrorMessage());
            AiImageCloudDao.getInstance().reRegisterAll();
        }
    }

    @Override
    public void error(ApiRespondData respondData) {
        callback.error(respondData.getVolleyErrorMessage());
        AiImageCloudDao.getInstance().reRegisterAll();
    }
}
