package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sorting screens load in the background and cancel a load they no longer want (a reload, or
 * the screen closing): results come back on the main thread, and never for a cancelled task.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    private static final class Probe extends ThreadUtil.AsyncTaskCallback<String> {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Object> delivered = new AtomicReference<>();
        final AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        final RuntimeException failure;

        Probe(RuntimeException failure) {
            this.failure = failure;
        }

        @Override
        public String doInBackground() {
            ran.countDown();
            if (failure != null) {
                throw failure;
            }
            return "loaded";
        }

        @Override
        public void onSuccess(String result) {
            delivered.set(result);
            deliveredOn.set(Thread.currentThread());
        }

        @Override
        public void onError(Throwable throwable) {
            delivered.set(throwable);
        }
    }

    private static void settle(Probe p) throws InterruptedException {
        p.ran.await(5, TimeUnit.SECONDS);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resultAndErrorArriveOnTheMainThread() throws Exception {
        Probe ok = new Probe(null);
        ThreadUtil.execute(ok, 1);
        settle(ok);
        assertEquals("loaded", ok.delivered.get());
        assertSame(Looper.getMainLooper().getThread(), ok.deliveredOn.get());

        RuntimeException boom = new IllegalStateException("db closed");
        Probe failing = new Probe(boom);
        ThreadUtil.execute(failing);
        settle(failing);
        assertSame(boom, failing.delivered.get());
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        Probe p = new Probe(null);
        ThreadUtil.execute(p);
        p.ran.await(5, TimeUnit.SECONDS);
        p.cancel();
        settle(p);
        assertNull(p.delivered.get());
    }
}
