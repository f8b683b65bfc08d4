/*
 * Plays voice announcements by splitting a VoiceMessage into tokens and playing the matching raw
 * resources one after another through a SoundPool, and also plays single resources. All work is
 * posted to one background HandlerThread. playQueue loads a token's sound and installs a
 * SoundLoadListener that plays it and schedules a SoundStopTask. That task unloads the sound and
 * calls playQueue for the next token, running the callback once the queue is empty. stopAll runs
 * before each new playback, clearing the pending queue and stopping, pausing and unloading what is
 * tracked.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import voice.VoiceMessage;
import e6.VoiceMessageParser;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SoundPlayer implements Handler.Callback {
    /**
     * MediaPlayers by key, released by handleMessage and stopAll under lock.
     */
    private final HashMap<String, MediaPlayer> mediaPlayers = new HashMap<>();
    /**
     * Token-to-sound table shared by every queued playback; playQueue writes each loaded soundId
     * back into these shared entries.
     */
    private final HashMap<String, SoundOption> soundOpts = createSoundMap();
    /**
     * Options for single-resource playback, keyed by the resource id as text, so stopAll can stop
     * and unload them.
     */
    private final HashMap<String, SoundOption> streamOpts = new HashMap<>();

    private SoundPool soundPool;
    private final Object lock = new Object();
    /**
     * Queue being played now; stopAll empties it so a pending SoundStopTask stops advancing.
     */
    private volatile Queue<String> activeQueue;

    /**
     * Each duration is how many milliseconds a token plays before the next one starts, so "伍" then
     * "元" takes 360 + 360 = 720 ms. Tokens with no entry here are skipped by playQueue.
     */
    public static HashMap<String, SoundOption> createSoundMap() {
        HashMap<String, SoundOption> voiceMap = new HashMap<>();
        voiceMap.put("零", new SoundOption(R.raw.sound0, 360));
        voiceMap.put("壹", new SoundOption(R.raw.sound1, 360));
        voiceMap.put("贰", new SoundOption(R.raw.sound2, 252));
        voiceMap.put("两", new SoundOption(R.raw.soundliang, 252));
        voiceMap.put("叁", new SoundOption(R.raw.sound3, 360));
        voiceMap.put("肆", new SoundOption(R.raw.sound4, 360));
        voiceMap.put("伍", new SoundOption(R.raw.sound5, 360));
        voiceMap.put("陆", new SoundOption(R.raw.sound6, 360));
        voiceMap.put("柒", new SoundOption(R.raw.sound7, 360));
        voiceMap.put("捌", new SoundOption(R.raw.sound8, 360));
        voiceMap.put("玖", new SoundOption(R.raw.sound9, 360));

        voiceMap.put("拾", new SoundOption(R.raw.soundshi, 360));
        voiceMap.put("佰", new SoundOption(R.raw.soundbai, 360));
        voiceMap.put("仟", new SoundOption(R.raw.soundqian, 360));
        voiceMap.put("角", new SoundOption(R.raw.soundjiao, 360));
        voiceMap.put("分", new SoundOption(R.raw.soundfen, 360));
        voiceMap.put("元", new SoundOption(R.raw.soundyuan, 360));
        voiceMap.put("整", new SoundOption(R.raw.soundzheng, 360));

        voiceMap.put("万", new SoundOption(R.raw.soundwan, 252));
        voiceMap.put("亿", new SoundOption(R.raw.soundyi, 360));

        voiceMap.put("$", new SoundOption(R.raw.soundsuccess, 1332));//收款成功
        voiceMap.put("@", new SoundOption(R.raw.soundtotal, 360));//合计
        voiceMap.put("&", new SoundOption(R.raw.soundshangpin, 900));//商品
        voiceMap.put("#", new SoundOption(R.raw.sounddaozhang, 540));//到账

        voiceMap.put("点", new SoundOption(R.raw.voice_dot, 360));
        voiceMap.put("成功收款", new SoundOption(R.raw.voice_success, 1000));
        voiceMap.put("银豹付", new SoundOption(R.raw.voice_valririo, 800));
        voiceMap.put("收款", new SoundOption(R.raw.voice_shoukuan, 600));
        voiceMap.put("即将为您开门", new SoundOption(R.raw.open_door, 1332));
        voiceMap.put("离店请扫门上二维码开门", new SoundOption(R.raw.scan_to_open_door, 2124));
        return voiceMap;
    }

    /**
     * soundId and streamId stay 0 until a load or play sets them, which lets stopAll skip stop and
     * unload; duration stays 0 when only a resource id is given.
     */
    static class SoundOption {
        int resId;
        int soundId;
        int streamId;
        long duration;

        public SoundOption(int resId) {
            this.resId = resId;
        }

        public SoundOption(int resId, long duration) {
            this.resId = resId;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "SoundOpt{" +
                    "resID=" + resId +
                    ", soundID=" + soundId +
                    ", streamID=" + streamId +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * The single instance, with its thread and SoundPool, is created on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private final static SoundPlayer INSTANCE = new SoundPlayer();
    }

    final Handler handler;
    private final HandlerThread playThread = new HandlerThread("play media");

    private SoundPlayer() {
        playThread.start();
        // The handler runs posted playback tasks and hands messages to handleMessage, all on this
        // one thread, so queue and map updates happen in order.
        handler = new Handler(playThread.getLooper(), this);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                // 设置音频的内容类型
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                // 设置音频类型
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(100)
                .build();
    }

    public static SoundPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void play(Context context, VoiceMessage message, @Nullable Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<String> keys = VoiceMessageParser.parse(message);
                // When the parser yields no tokens nothing is stopped and the callback is not run.
                if (CollectionUtil.isNotEmpty(keys)) {
                    Queue<String> queue = new LinkedList<>();
                    for (String key : keys) {
                        queue.add(key);
                    }
                    // Stopping before publishing the new queue lets the old queue's pending stop
                    // task find it empty and run the old callback instead of continuing.
                    stopAll();
                    activeQueue = queue;
                    playQueue(context, queue, callback);
                }
            }
        });
    }

    public void play(Context context, int resId) {
        playSoundResource(context, resId);
    }

    /**
     * Stops everything, loads the resource and plays it once loading completes; the stream id is
     * stored so stopAll can stop it.
     */
    public void playSoundResource(Context context, int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAll();
                SoundOption opt = new SoundOption(resId);
                final String key = String.valueOf(resId);
                streamOpts.put(key, opt);
                opt.soundId = soundPool.load(context, opt.resId, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        int streamId = soundPool.play(sampleId, 1.0f, 1.0f,
                                1, 0, 1.0f);
                        SoundOption item = streamOpts.get(key);
                        if (item != null) {
                            item.streamId = streamId;
                        }
                    }
                });
            }
        });
    }

    /**
     * A token with no table entry, or the null that poll returns on an empty queue, is skipped by
     * recursing, and the callback runs once nothing is left. SoundPool keeps a single load
     * listener, so each call replaces the previous one.
     */
    final void playQueue(Context context, Queue<String> queue, @Nullable Runnable callback) {
        String key = queue.poll();
        SoundOption v = soundOpts.get(key);
        if (v == null) {
            if (!queue.isEmpty()) {
                playQueue(context, queue, callback);
            } else if (callback != null) {
                callback.run();
            }
            return;
        }
        v.soundId = soundPool.load(context, v.resId, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, queue, context, callback, v));
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Releases the MediaPlayer named by the message's "key" extra; returning false lets the
        // Handler's own handleMessage run as well.
        String key = message.getData().getString("key");
        releasePlayer(key);
        return false;
    }

    private void releasePlayer(String key) {
        synchronized (lock) {
            MediaPlayer mp = mediaPlayers.get(key);
            if (mp != null) {
                mp.stop();
                mp.release();
            }
            mediaPlayers.remove(key);
        }
    }

    /**
     * Holds lock so map changes do not interleave with releasePlayer. autoPause pauses every
     * active SoundPool stream, including queued tokens whose stream ids are not tracked, and
     * tracked single-resource streams are also stopped and unloaded.
     */
    public void stopAll() {
        synchronized (lock) {
            Queue<String> pending = activeQueue;
            if (pending != null) {
                pending.clear();
                activeQueue = null;
            }
            for (String key : mediaPlayers.keySet()) {
                MediaPlayer mp = mediaPlayers.get(key);
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                }
            }
            mediaPlayers.clear();

            soundPool.autoPause();
            for (String key : streamOpts.keySet()) {
                SoundOption opt = streamOpts.get(key);
                if (opt != null) {
                    if (opt.streamId != 0) {
                        soundPool.stop(opt.streamId);
                    }
                    if (opt.soundId != 0) {
                        soundPool.unload(opt.soundId);
                    }
                }
            }
            streamOpts.clear();
        }
    }
}
