package cn.valririo.www.valririo_pos_android_new.activity.main.weight;

import android.view.KeyEvent;

import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.vo.SdkProduct;

/**
 * The sell screen of the key scale (app type "KeyScale", or multi mode with the key-scale mode): the
 * weighed products only, narrowed by the code typed on the scale keyboard's digit keys.
 */
public class MainKeyScaleFragment extends MainSellFragment {
    private final StringBuilder typedCode = new StringBuilder();

    @Override
    protected boolean sells(SdkProduct product) {
        return product.isWeighting();
    }

    /** The digit and point keys of the scale keyboard, with which a PLU number is typed. */
    public boolean isScaleKey(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isScaleKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        typedCode.append((char) event.getUnicodeChar());
        onSearchTextChanged(typedCode.toString());
        return true;
    }

    /** Function 25, the scale keyboard's extra key: the scale is zeroed. */
    public void onExtraFuncKey() {
        if (RamStatic.electronicScale != null) {
            RamStatic.electronicScale.setZero();
        }
    }

    @Override
    public void resetInput() {
        typedCode.setLength(0);
        super.resetInput();
    }
}
