/*
 * Runs a camera preview on a SurfaceView and decodes QR codes from its frames. The surface
 * callbacks open the camera when the surface exists and release it when the surface goes away.
 * zxing reads each preview frame until one yields a code; the found flag then stops further
 * decoding, and onCodeFound posts the text and closes. close, reached from a code or from a tap on
 * the screen, releases the camera first and then removes the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Scans a QR code with the camera: the preview's frames are read with zxing, and the first code
 * found goes on the bus as an InputEvent of the type this scan was opened with (2: a customer's
 * pay code, taken as the scanned code, type 7), after which the scan closes.
 */
public class QrCodeFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The open camera; it is null before the surface exists, after a failed open and after
     * release.
     */
    private Camera camera;
    /**
     * Set on the first decoded code and never reset, so frames already queued after it are
     * ignored.
     */
    private boolean found;

    public static QrCodeFragment newInstance(int scanType) {
        QrCodeFragment fragment = new QrCodeFragment();
        Bundle args = new Bundle();
        args.putInt("scanType", scanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFF000000);
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(this);
        root.addView(preview);
        TextView hint = new TextView(inflater.getContext());
        hint.setText(R.string.qr_code_scan_hint);
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(20);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        root.setOnClickListener(v -> close());
        return root;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; the scan then shows only the black screen and the hint.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting the preview releases whatever was opened, so
            // the camera is not left held.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Also covers leaving without a code: when the view is torn down, the surface goes and the
        // camera is freed.
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (found || data == null) {
            return;
        }
        // Read on every frame, because the buffer's layout follows the current preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // decode throws when a frame holds no readable code, so reaching this line means a
            // code was read.
            found = true;
            onCodeFound(result.getText());
        } catch (Exception notFound) {
            // no code in this frame: the next one is read
        }
    }

    /** Hands the code on as the scanner would, then closes the scan. */
    void onCodeFound(String code) {
        InputEvent event = new InputEvent();
        // Only scanType 2 maps to event type 7; any other scanType, or missing arguments, gives
        // type 0.
        event.setType(getArguments() != null && getArguments().getInt("scanType") == 2 ? 7 : 0);
        event.setData(code);
        BusProvider.getInstance().post(event);
        close();
    }

    private void close() {
        releaseCamera();
        if (isAdded()) {
            // commitAllowingStateLoss lets the removal go through even after the host's state is
            // saved; the isAdded check skips a fragment that is no longer attached.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops so that no frame reaches
            // onPreviewFrame after release. Nulling camera turns a later call, such as close
            // followed by surfaceDestroyed, into a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
