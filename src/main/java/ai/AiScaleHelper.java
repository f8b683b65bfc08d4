package ai;

import android.media.AudioManager;
import android.media.ToneGenerator;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;

/**
 * The AI fresh-produce scale on the sale screen: on while the store runs the AI cloud mode. A line
 * that the scale recognised beeps when it reaches the cart, if the match beep is set.
 */
public class AiScaleHelper {

    private static ToneGenerator matchTone;

    public static boolean isEnabled() {
        return AppConfig.aiCloudMode;
    }

    public static void onProductAdded(Product product) {
        if (isEnabled() && AppConfig.aiMatchBeep && product != null && product.getFreshAiResponse() != null) {
            if (matchTone == null) {
                matchTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            matchTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }
}
