package hardware.secondary_display;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the customer (second) display service: this build drives no second screen, so the
 * service only runs between the home screen's start and stop calls and shows nothing.
 */
public class PresentationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
