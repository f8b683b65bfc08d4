/*
 * Waits for a customer's payment code and hands it back to the caller as the activity result.
 * Codes come from hardware key events typed into a buffer, from bus input events (scanned codes,
 * on-screen keyboard keys or a direct code), and from the online pay request started in onCreate.
 * Each accepted code goes through returnBarcode, which returns RESULT_OK with the trimmed code in
 * the "code" extra and finishes. An OnlinePayEvent instead finishes with result 1. The scanner
 * module is released when the screen opens and again in finish.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.OnlinePayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.KeyEventUtil;
import cn.valririo.www.util.SoundPlayer;
import cn.valririo.www.util.StringUtils;

import com.squareup.otto.Subscribe;

import cn.valririo.www.app.AppConfig;
import config.DeviceFlags;
import app.config.RamStatic;

import hardware.HardwareConfig;

import app.log.AppLog;

import cn.valririo.www.log.AppLogger;

import onlinepay.OnlinePayManager;

import app.http.ErrorCallback;

import app.resource.ResourceHelper;

public class WaitOnlinePayScannerActivity extends BaseActivity {
    @BindView(ViewIds.hint_tv)
    TextView hintTv;
    @BindView(ViewIds.input_et)
    TextView inputEt;
    @BindView(ViewIds.keyboard_ll)
    LinearLayout keyboardLl;
    @BindView(ViewIds.close_ll)
    LinearLayout closeLl;
    @BindView(ViewIds.root_rl)
    RelativeLayout rootRl;
    @BindView(ViewIds.scan_mode_ib)
    ImageButton scanModeIb;
    @BindView(ViewIds.camera_ll)
    LinearLayout cameraLl;

    private CheckoutKeyboardFragment keyboardFragment;

    /**
     * Holds characters typed with hardware keys or the on-screen keyboard, and inputEt mirrors it.
     * Scanned codes (type 0) write inputEt directly and leave this buffer untouched.
     */
    private StringBuffer inputBuffer = new StringBuffer(32);
    /**
     * Set once a non-empty code is being returned, so later codes are dropped. It is cleared again
     * only when the code turns out empty.
     */
    private boolean scanBusy = false;
    private PayScanRequest payScanRequest;
    private boolean requestLoaded;
    /** While set, scanned codes (type 0) are not taken. */
    private boolean inputLocked;
    /**
     * Time of the last accepted scanned code, used for the 500 ms gap in onKeyboardEvent.
     */
    private long lastInputTime;

    /**
     * Synchronized together with the scanBusy check, so two sources delivering at once give a
     * single result. The code is trimmed first, so all-blank input counts as empty: a toast shows
     * and scanBusy is cleared to allow another try. The input is cleared in both cases.
     */
    private synchronized void returnBarcode(String barcode) {
        if (scanBusy) return;

        scanBusy = true;
        AppLogger.instance().debug("扫付款码返回，码：", barcode);

        barcode = barcode.trim();

        AppLog.info("barcode=" + barcode);
        if (!barcode.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("code", barcode);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast(R.string.input_null);
            scanBusy = false;
        }

        clearInput();
    }

    private void releaseScanner() {
        //释放扫描模块
        if (DeviceFlags.isScanEnabled()) {
            ManagerApp.scanner.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

        setContentView(R.layout.activity_wait_online);
        ButterKnife.bind(this);
        initViews();

        // May be null if the caller passed no request, and then requestOnlinePay does nothing.
        payScanRequest = (PayScanRequest) getIntent().getSerializableExtra("PayScanRequest");
        requestLoaded = true;

        if (!HardwareConfig.scanDisabled) {
            scanModeIb.setVisibility(View.VISIBLE);
        } else {
            scanModeIb.setVisibility(View.GONE);
        }

        keyboardFragment = new CheckoutKeyboardFragment();
        getSupportFragmentManager().beginTransaction().add(ViewIds.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        releaseScanner();
        if (AppConfig.payCodeSoundType != 0) {
            SoundPlayer.getInstance().play(this, R.raw.show_pay_code);
        }

        // Scan-head-only mode hides the camera button even when the check above showed it.
        if (RamStatic.isScanHeadOnly()) {
            scanModeIb.setVisibility(View.GONE);
            showToast("请使用扫描头扫描客户二维码");
        }

        requestOnlinePay();
    }

    /**
     * Starts the online request only when a gateway is configured and a request arrived. A
     * returned auth code goes through returnBarcode like a scanned one, but only while isActive;
     * otherwise it is just logged. Errors show a toast and leave the screen open.
     */
    private void requestOnlinePay() {
        if (AppConfig.payGateway != null && payScanRequest != null) {
            OnlinePayManager.requestPay(payScanRequest.getAmount(), OnlinePayManager.channel, payScanRequest.getPayMethod(), new OnlinePayManager.PayCallback() {
                @Override
                public void onSuccess(@NonNull String authCode) {
                    if (isActive) {
                        returnBarcode(authCode);
                    } else {
                        AppLogger.instance().debug("touchSuccess isActive = " + isActive);
                    }
                }

                @Override
                public void error(@Nullable String e) {
                    onPayError(e);
                }
            });
        }
    }

    private void onPayError(String e) {
        showToast(e);
        AppLogger.instance().debug("支付宝碰一碰-" + e);
    }

    /**
     * Releases the scanner on every exit through finish, which is where close, Back, returned
     * codes and the pay event all end.
     */
    @Override
    public void finish() {
        super.finish();

        //释放扫描模块
        if (DeviceFlags.isScanEnabled()) {
            ManagerApp.scanner.release();
        }
    }

    @OnClick({ViewIds.close_ll, ViewIds.scan_mode_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case ViewIds.close_ll:
                finish();
                break;
            case ViewIds.scan_mode_ib:
                // Ignores a tap that ClickUtil judges too soon after the previous one.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The camera fragment opens only after permission is granted, and a refusal leaves
                // the screen as it is.
                ResourceHelper.requestCameraPermission(this, new ErrorCallback() {
                    @Override
                    public void success() {
                        QrCodeFragment fragment = QrCodeFragment.newInstance(2);
                        addFragment(fragment);
                    }

                    @Override
                    public void error(String msg) {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the online pay request started in onCreate, using OnlinePayManager's request
        // tag.
        OnlinePayManager.cancel(OnlinePayManager.requestTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Consumed, so Back always finishes here rather than through the default back handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles bus input by type: 0 is a scanned code, 4 is an on-screen keyboard key, and 7 is a
     * code returned as is. Other types are ignored.
     */
    @Subscribe
    public void onKeyboardEvent(final InputEvent event) {
        int type = event.getType();
        final String data = event.getData();
        AppLog.info("dev----->onKeyboardEvent  data = " + data);

        switch (type) {
            case 0: {
                if (inputLocked) {
                    return;
                }

                // Drops a scanned code that arrives less than 500 ms after the last accepted one.
                // With lastInputTime at 1000, an event at 1300 is dropped, while one at 1600 is
                // taken and moves lastInputTime to 1600. The time is stored even when data turns
                // out empty.
                if (System.currentTimeMillis() - lastInputTime < 500) {
                    return;
                }
                lastInputTime = System.currentTimeMillis();

                if (data != null && !data.equals("")) {
                    // A code equal to the text already shown is skipped. Otherwise the field is
                    // set and the code returned on the UI thread.
                    if (!inputEt.getText().toString().equals(data)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inputEt.setText(data);
                                if (inputEt.length() > 0) {
                                    returnBarcode(inputEt.getText().toString());
                                }
                            }
                        });
                    }
                }
                break;
            }
            case 4: {
                AppLog.info("onDFKey data = " + data);
                if (data == null) {
                    return;
                }
                // DEL and ALL_DEL edit the buffer, OK submits the field or warns when it is empty,
                // and CAPS does nothing. Any other string is appended as typed text.
                if (data.equals("DEL")) {
                    deleteLastChar();
                } else if (data.equals("ALL_DEL")) {
                    clearInput();
                } else if (data.equals("OK")) {
                    if (inputEt.length() > 0) {
                        returnBarcode(inputEt.getText().toString());
                    } else {
                        showToast(R.string.input_null);
                    }
                } else if (data.equals("CAPS")) {

                } else {
                    appendInput(data);
                }
                break;
            }
            case 7: {
                returnBarcode(data);
                break;
            }
        }
    }

    @Subscribe
    public void onOnlinePayEvent(OnlinePayEvent event) {
        // Finishes with result code 1 and no code extra, unlike the RESULT_OK path in
        // returnBarcode.
        setResult(1);
        finish();
    }


    /**
     * Appends to the buffer and shows the whole buffer in the field; an empty string changes
     * nothing.
     */
    public void appendInput(String words) {
        AppLog.info("dev---->appendWords = " + words);
        inputBuffer.append(words);
        if (inputBuffer.length() > 0) {
            inputEt.setText(inputBuffer.toString());
        }
    }

    // 软键盘按回退按键
    public void deleteLastChar() {
        // Does nothing on an empty buffer, and removing the last character leaves the field empty.
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                inputEt.setText(inputBuffer.toString());
            } else {
                inputEt.setText("");
            }
        }
    }

    /**
     * Empties both the buffer and the field, and also runs after each returnBarcode.
     */
    public void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.setLength(0);
        }

        inputEt.setText("");

    }

    /**
     * On key down, Delete removes a character, and any key that KeyEventUtil maps to a nonzero
     * char is appended. Key-up events go straight to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            AppLog.info("dev---->dispatchKeyEvent = " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteLastChar();
            } else {
                char code = KeyEventUtil.getChar(event);
                if (code != 0) {
                    appendInput(String.valueOf(code));
                }
            }


            // Enter, numpad Enter and D-pad center submit a non-empty buffer and are consumed, so
            // they never reach the default handling. An empty buffer just consumes the key.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                if (inputBuffer != null) {
                    String barcode = inputBuffer.toString();
                    if (StringUtils.isNotEmpty(barcode)) {
                        returnBarcode(barcode);
                    }
                }

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
