package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private final List<Integer> answers = new ArrayList<>();

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getCallBackCode() != 0) {
            answers.add(event.getCallBackCode());
        }
    }

    private static LoadingEvent status(String tag, int status) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        return event;
    }

    @Test
    public void theScreensLoadingEventClosesTheWaitAndIsAnsweredWithTheCallbackCode() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BusProvider.getInstance().register(this);
        try {
            LoadingDialog dialog = LoadingDialog.newInstance("customer-update", "saving");
            dialog.show(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());

            BusProvider.getInstance().post(status("other-request", 1));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());

            BusProvider.getInstance().post(status("customer-update", 2));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(List.of(2), answers);
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }
}
