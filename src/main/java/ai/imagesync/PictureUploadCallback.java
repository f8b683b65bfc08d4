/*
 * Follows the server report of one region. Success registers the next region from the same base
 * bitmap, while failure rolls back the same way PictureRegisterCallback does.
 */
package ai.imagesync;

import app.http.ErrorCallback;

class PictureUploadCallback implements ErrorCallback {
    final PictureRegisterCallback outer;

    PictureUploadCallback(PictureRegisterCallback outer) {
        this.outer = outer;
    }

    @Override public void error(String errorText) {
        outer.remaining.add(outer.picture);
        AiImageSync.removeRegisteredPictures(outer.remaining, errorText, outer.callback);
    }
    @Override public void success() {
        AiImageSync.registerPictures(outer.remaining, outer.bitmap, outer.callback);
    }
}
