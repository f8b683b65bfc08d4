/*
 * Ends one token's playback by stopping its stream and unloading its sample. It then continues the
 * shared queue through playQueue or, when the queue is empty, runs the completion callback, all on
 * the player's handler thread.
 */
package cn.valririo.www.util;

import android.media.SoundPool;

class SoundStopTask implements Runnable {
    final SoundLoadListener listener;
    final SoundPool pool;
    final int streamId;
    final int soundId;

    @Override
    public void run() {
        pool.stop(streamId);
        pool.unload(soundId);
        if (!listener.queue.isEmpty()) {
            listener.soundPlayer.playQueue(listener.context, listener.queue, listener.callback);
        } else if (listener.callback != null) {
            listener.callback.run();
        }
    }

    SoundStopTask(SoundLoadListener listener, SoundPool pool, int streamId, int soundId) {
        this.listener = listener;
        this.pool = pool;
        this.streamId = streamId;
        this.soundId = soundId;
    }
}
