/*
 * Stand-in for the on-device face recognition engine (a native library that does not run here).
 * It has no engine behind it, so it offers no GPU acceleration.
 */
package app.face;

public class FaceEngine {
    public static final FaceEngine instance = new FaceEngine();

    public boolean isGpuSupported() {
        return false;
    }
}
