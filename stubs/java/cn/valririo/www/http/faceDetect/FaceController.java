/*
 * Stand-in for the face-recognition device of the customer screens (a camera module with its own
 * SDK, which cannot be had here): it reports that no face device is present, so the screens skip
 * face capture and the offline face library.
 */
package cn.valririo.www.http.faceDetect;

public final class FaceController {

    private FaceController() {
    }

    /** Whether a face camera is attached: none here. */
    public static boolean isSupportFace() {
        return false;
    }

    /** Whether faces are matched on the device's offline library: not without the device. */
    public static boolean isValririoOfflineFace() {
        return false;
    }
}
