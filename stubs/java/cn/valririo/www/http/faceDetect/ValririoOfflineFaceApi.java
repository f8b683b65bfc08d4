/*
 * Stand-in for the offline face library on the face-recognition device (its SDK cannot be had
 * here): with no device there are no registered faces to reload.
 */
package cn.valririo.www.http.faceDetect;

public final class ValririoOfflineFaceApi {

    public static final ValririoOfflineFaceApi INSTANCE = new ValririoOfflineFaceApi();

    private ValririoOfflineFaceApi() {
    }

    /** Reloads the device's registered faces; there is no device, so there is nothing to load. */
    public void queryAllFaceInfo(Object callback) {
    }
}
