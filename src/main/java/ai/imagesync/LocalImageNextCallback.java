/*
 * Moves registerLocalFiles on to the next file after one image's server report, whether that
 * report succeeded or failed, using the list and callback held by the LocalImageRegisterCallback.
 */
package ai.imagesync;

import app.http.ErrorCallback;

class LocalImageNextCallback implements ErrorCallback {
    final LocalImageRegisterCallback outer;

    LocalImageNextCallback(LocalImageRegisterCallback outer) {
        this.outer = outer;
    }

    @Override public void error(String errorText) {
        AiImageSync.registerLocalFiles(outer.remaining, outer.callback);
    }
    @Override public void success() {
        AiImageSync.registerLocalFiles(outer.remaining, outer.callback);
    }
}
