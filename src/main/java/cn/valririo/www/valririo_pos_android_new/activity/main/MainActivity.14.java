package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

import app.payment.FacePayHelper;
import app.payment.PaymentService;

import app.config.RamStatic;

import app.recognition.SessionHolder;

import scanner.ScannerHandler;
import appointment.AppointmentReminder;
import popup.SmartPopup;
import sync.SyncHandler;

public class MainActivity extends BaseActivity implements TipPopup.Callback {
    private HangController hangManager;
    private AppointmentReminder paymentManager;
    private SyncHandler cardAnimator;
    private ScannerHandler scannerHandler;

    // Releases the helpers and shared state held by this screen before it is destroyed.
    @Override
    protected void onDestroy() {
        // The flag check keeps session state that was already released from being released a
        // second time.
        if (!sessionReleased) {
            releaseSessionState();
        }
        SmartPopup.getInstance().release();
        // Helpers may never have been created, so each is released only when set.
        if (scannerHandler != null) {
            scannerHandler.release();
        }
        FacePayHelper.releaseFacePay();
        if (paymentManager != null) {
            paymentManager.release();
        }
        if (cardAnimator != null) {
            cardAnimator.stop();
        }
        SessionHolder.INSTANCE.clear();
        if (hangManager != null) {
            hangManager.release();
            hangManager = null;
        }

        // The static flag outlives this instance, so it must be reset here or it stays true after
        // the screen is gone.
        RamStatic.mainActivityActive = false;

        PaymentService.getInstance().release();
        super.onDestroy();
    }

}
