/*
 * Plays a sample once SoundPool finishes loading it, then posts a SoundStopTask on the player's
 * handler after the option's duration in milliseconds. This way each queued token sounds for its
 * fixed length before the queue advances.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.Queue;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundPlayer soundPlayer;
    final Queue queue;
    final Context context;
    final Runnable callback;
    final SoundPlayer.SoundOption option;


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The load status is not checked; playback uses full volume on both channels, priority 1,
        // no loop and normal rate.
        int postId = soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
        soundPlayer.handler.postDelayed(new SoundStopTask(this, soundPool, postId, sampleId), option.duration);
    }

    SoundLoadListener(SoundPlayer soundPlayer, Queue queue, Context context, Runnable callback, SoundPlayer.SoundOption option) {
        this.soundPlayer = soundPlayer;
        this.queue = queue;
        this.context = context;
        this.callback = callback;
        this.option = option;
    }
}
