/*
 * Follows saveAndRegisterPicture for one cropped region in registerPictures. Success reports the
 * image to the server with operation "1" and hands on to PictureUploadCallback. Failure puts the
 * current picture back at the end of the remaining list and has removeRegisteredPictures delete it
 * and every unprocessed picture from the compute stick before the caller gets an error.
 */
package ai.imagesync;

import android.graphics.Bitmap;

import app.http.ErrorCallback;
import cn.valririo.www.vo.ai.AiRegisterPicture;

import java.util.List;

class PictureRegisterCallback implements ErrorCallback {
    final String pictureId;
    final List remaining;
    final Bitmap bitmap;
    final ErrorCallback callback;
    final AiRegisterPicture picture;

    PictureRegisterCallback(String pictureId, List remaining, Bitmap bitmap, ErrorCallback callback, AiRegisterPicture picture) {
        this.pictureId = pictureId;
        this.remaining = remaining;
        this.bitmap = bitmap;
        this.callback = callback;
        this.picture = picture;
    }

    @Override
    public void error(String errorText) {
        remaining.add(picture);
        AiImageSync.removeRegisteredPictures(remaining, errorText, callback);
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(pictureId, "1", null, new PictureUploadCallback(this));
    }
}
