/*
 * Follows saveAndRegisterPicture for one local learning image. On success the image is reported to
 * the server with operation "2" and no feature, and LocalImageNextCallback continues from there;
 * on failure the file is skipped and the next one starts at once.
 */
package ai.imagesync;

import app.http.ErrorCallback;

import java.util.List;

class LocalImageRegisterCallback implements ErrorCallback {
    final String fileName;
    /**
     * The same list that registerLocalFiles removes from, so progress carries over between steps.
     */
    final List remaining;
    final ErrorCallback callback;

    LocalImageRegisterCallback(String fileName, List remaining, ErrorCallback callback) {
        this.fileName = fileName;
        this.remaining = remaining;
        this.callback = callback;
    }

    @Override public void error(String errorText) {
        AiImageSync.registerLocalFiles(remaining, callback);
    }
    @Override public void success() {
        AiImageSync.uploadAiImage(fileName, "2", null, new LocalImageNextCallback(this));
    }
}
