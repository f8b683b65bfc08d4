package cn.valririo.www.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import cn.valririo.www.app.ManagerApp;

/**
 * Speaks a text through the device's text-to-speech engine (the program's own when no context is
 * given). A text asked for before the engine is ready is spoken once it is.
 */
public class VoiceUtil {
    private static TextToSpeech tts;
    private static boolean ready;
    private static String pending;

    public static synchronized void speak(Context context, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (tts == null) {
            pending = text;
            tts = new TextToSpeech(context != null ? context : ManagerApp.getInstance(), status -> {
                synchronized (VoiceUtil.class) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready && pending != null) {
                        tts.speak(pending, TextToSpeech.QUEUE_ADD, null, null);
                    }
                    pending = null;
                }
            });
        } else if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        } else {
            pending = text;
        }
    }
}
