package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import voice.VoiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The voice prompt of a paid checkout, as the pay screen sends it, is said clip by clip
 * through SoundPool on the play thread, and the callback runs after the last clip.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {

    @Test
    public void paymentPromptPlaysEachClipInOrderThenCallsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SoundPlayer player = SoundPlayer.getInstance();
        Field poolField = SoundPlayer.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(player));
        ShadowLooper looper = shadowOf(player.handler.getLooper());

        AtomicBoolean done = new AtomicBoolean();
        VoiceMessage message = new VoiceMessage.Builder().setAmount("12.5").setRepeat(false).setSuffix("成功收款").build();
        player.play(context, message, () -> done.set(true));
        looper.idle();

        List<Integer> expected = Arrays.asList(R.raw.soundshi, R.raw.sound2, R.raw.voice_dot,
                R.raw.sound5, R.raw.soundyuan, R.raw.voice_success);
        List<Integer> played = new ArrayList<>();
        for (int resId : expected) {
            // Each clip is loaded only once the one before has played for its duration.
            pool.notifyResourceLoaded(resId, true);
            if (pool.wasResourcePlayed(resId)) {
                played.add(resId);
            }
            looper.idleFor(Duration.ofMillis(1500));
        }
        assertEquals(expected, played);
        assertTrue(done.get());
    }
}
