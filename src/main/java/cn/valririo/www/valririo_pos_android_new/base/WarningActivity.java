/*
 * Shows a modal warning whose message and button layout come from the starting intent, and reports
 * the user's choice back to the caller as an activity result. onCreate reads the extras and sets
 * up the views that the binding class has filled in. The OK button ends the activity with
 * RESULT_OK, and the cancel button and the back key end it with RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.log.AppLog;

public class WarningActivity
        extends BaseActivity
        implements View.OnClickListener {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private String message;
    /**
     * 1 : 有确定按钮, 没有取消按钮
     * 2 : 显示2个按钮,都要具备自定义功能
     */
    private int showType;
    /**
     * Custom button labels, read only when showType is 2; in the other modes the layout's own
     * labels stay.
     */
    private String cancelText;
    private String okText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warning);
        // Binding must follow setContentView so that the view ids already exist in the window.
        ButterKnife.bind(this);

        // The intent must carry extras, since the bundle is used without a null check. A missing
        // msg becomes an empty message, and a missing show_type becomes 0, which keeps both
        // buttons with their layout labels.
        Bundle bundle = getIntent().getExtras();
        message = bundle.getString("msg", "");
        showType = bundle.getInt("show_type", 0);
        if (showType == 2) {
            cancelText = bundle.getString("cancel_text", "");
            okText = bundle.getString("ok_text", "");
        }
        //加粗标题
        titleTv.getPaint().setFakeBoldText(true);
        //仅显示确定按钮时隐藏取消按钮
        if (showType == 1) {
            cancelBtn.setVisibility(View.GONE);
        } else if (showType == 2) {
            //如果是是双按钮模式
            okBtn.setText(okText);
            cancelBtn.setText(cancelText);
        }
        //设置内容
        msgTv.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gives the same cancelled result as the cancel button, so the caller cannot tell the
        // two apart.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLog.i("DDDDDD BBBB");
            setResult(RESULT_CANCELED);
            finish();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ok_btn:
                setResult(RESULT_OK);
                finish();
                break;
        }

    }
}
