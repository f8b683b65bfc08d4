/*
 * Contract for a device that can be initialised, enabled, reset and released, reporting messages
 * and completion to a listener.
 */
package app.sale2;

public interface DeviceController {
    void setStatusListener(StatusListener listener);

    void setEnabled(boolean state);

    void reset();

    int getStatus();

    void init();

    void release();

    interface StatusListener{
        void onMessage(String msg);

        void onFinished();
    }
}
