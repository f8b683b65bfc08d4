/*
 * Builds a numeric keypad view and keeps the typed text in a buffer that is mirrored into a
 * caller-supplied TextView. createKeyboardView inflates the small or large layout, binds the keys
 * and sets the display, so it must run before any key press or setInput. setPopupWindow, if it is
 * called before that, selects the large layout and lets OK dismiss the popup. Each key press goes
 * through onViewClicked to onKeyInput, which applies the dot, delete and length rules.
 */
package cn.valririo.www.valririo_pos_android_new.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.barcode.NumberPadPopup;

/**
 * 用于替换adapter里的键盘
 */
public class KeyboardForAdapterItem {
    public KeyboardForAdapterItem(Context context) {
        this.context = context;
    }

    @BindView(R.id.num_1)
    TextView num1;
    @BindView(R.id.num_2)
    TextView num2;
    @BindView(R.id.num_3)
    TextView num3;
    @BindView(R.id.num_clear)
    TextView numClear;
    @BindView(R.id.num_4)
    TextView num4;
    @BindView(R.id.num_5)
    TextView num5;
    @BindView(R.id.num_6)
    TextView num6;
    @BindView(R.id.num_dot)
    TextView numDot;
    @BindView(R.id.num_7)
    TextView num7;
    @BindView(R.id.num_8)
    TextView num8;
    @BindView(R.id.num_9)
    TextView num9;
    @BindView(R.id.num_0)
    TextView num0;
    @BindView(R.id.num_del)
    ImageView numDel;
    @BindView(R.id.ok_btn)
    TextView okBtn;

    /**
     * Text typed so far. It is replaced rather than emptied on clear and on each new keyboard
     * view.
     */
    private StringBuffer input = new StringBuffer();
    private boolean useLargeLayout = false;
    private int maxLength = 6;


    private void onKeyInput(String in) {
        if (in != null) {
            //如果小数点输入两次直接拒绝
            if (!(input.length() > 0 && input.indexOf(".") > -1 && in.equals("."))) {
                if (in.equals("DEL")) {
                    if (input.length() > 0) {
                        //删除一个字符
                        input.deleteCharAt(input.length() - 1);
                        // If the deletion leaves only a minus sign, for example -7 becoming -, the
                        // buffer is cleared so that a bare sign is never shown.
                        if (input.length() == 1 && input.toString().equals("-")) {
                            //如果仅剩下负号
                            clearInput();
                        }
                        display.setText(input);
                    }
                } else if (in.equals("ALL_DEL")) {
                    //全部清除
                    input = new StringBuffer();
                    display.setText("");
                } else if (input.length() < maxLength) {
                    //如果输入的字符没有超过6位
                    input.append(in);
                    display.setText(input);
                }
            }

        }
    }

    private TextView display;

    private Context context;

    public LinearLayout createKeyboardView(final TextView inputView) {
        // The layout choice is read here, so setPopupWindow has to be called before this for the
        // large keypad.
        LinearLayout BackGround = (LinearLayout) LayoutInflater.from(context).inflate(useLargeLayout ? R.layout.keyborad : R.layout.keyborad_samll, null);

        ButterKnife.bind(this, BackGround);

        this.display = inputView;
        input = new StringBuffer();

        return BackGround;
    }


    public void clearInput() {
        input = new StringBuffer();
        if (display != null) {
            display.setText("");
        }
    }

    /**
     * Clears first, then passes initStr to onKeyInput as one token. On the empty buffer the dot
     * and length checks always pass, so the whole string is shown, apart from the DEL and ALL_DEL
     * tokens; null leaves the display empty.
     */
    public void setInput(String initStr) {
        clearInput();
        onKeyInput(initStr);
    }

    public void setPopupWindow(NumberPadPopup pop) {
        this.popupWindow = pop;
        useLargeLayout = true;
    }

    private NumberPadPopup popupWindow;

    @OnClick({R.id.num_1, R.id.num_2,
            R.id.num_3, R.id.num_clear,
            R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_dot,
            R.id.num_7, R.id.num_8,
            R.id.num_9, R.id.num_0,
            R.id.num_del, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.num_1:
                onKeyInput("1");
                break;
            case R.id.num_2:
                onKeyInput("2");
                break;
            case R.id.num_3:
                onKeyInput("3");
                break;
            case R.id.num_clear:
                onKeyInput("ALL_DEL");
                break;
            case R.id.num_4:
                onKeyInput("4");
                break;
            case R.id.num_5:
                onKeyInput("5");
                break;
            case R.id.num_6:
                onKeyInput("6");
                break;
            case R.id.num_dot:
                onKeyInput(".");
                break;
            case R.id.num_7:
                onKeyInput("7");
                break;
            case R.id.num_8:
                onKeyInput("8");
                break;
            case R.id.num_9:
                onKeyInput("9");
                break;
            case R.id.num_0:
                onKeyInput("0");
                break;
            case R.id.num_del:
                onKeyInput("DEL");
                break;
            case R.id.ok_btn:
                // OK only closes the popup when one was set, and the typed text stays in the
                // display.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }
}
