package cn.valririo.www.util;

import android.content.Context;
import android.media.MediaPlayer;

/** Short prompt sounds from res/raw. */
public final class AudioUtil {
    private AudioUtil() {
    }

    /** Plays the raw sound once; the player is released when it ends. */
    public static void playSound(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
