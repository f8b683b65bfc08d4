/*
 * Stand-in for the V4 product recognition engine (a native library that does not run here).
 * It has no engine behind it, so it offers no GPU acceleration.
 */
package app.recognition;

public class V4Engine {
    public static final V4Engine instance = new V4Engine();

    public boolean isGpuSupported() {
        return false;
    }
}
