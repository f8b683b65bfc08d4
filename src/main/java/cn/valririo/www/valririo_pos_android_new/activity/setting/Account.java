package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Account page: shows the logged-in account and offers a fresh login. The fresh login ends the
 * settings screen with result code -12345, which its caller (request 12349) answers by going
 * back to the welcome screen with "relogin".
 */
public class Account extends SettingFragment {
    public static final int RESULT_RELOGIN = -12345;

    TextView accountTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    void onReloginClicked(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(RESULT_RELOGIN);
            activity.finish();
        }
    }

    /**
     * Bus hooks of the account page; subclasses re-declare them with @Subscribe.
     */
    public void onInitEvent(InitEvent event) {
    }

    public void onProgress(ProgressEvent event) {
    }

    public void onHttpRespond(ApiRespondData data) {
    }
}
