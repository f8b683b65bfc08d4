/*
 * Account settings screen that adds two switches, job-number auto login and starting the app on
 * boot, to the page that Account builds. onCreateView relies on Account's version to inflate the
 * layout, then fills the account label and the two checkboxes from AppSettings. Each toggle is
 * written to AppSettings at once through a static handler, with no separate save step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.config.RamStatic;

import app.kitchen.AppSettings;

import com.squareup.otto.Subscribe;

/**
 * 账户设置
 */
public class SettingAccountFragment extends Account {

    @BindView(R.id.job_number_auto_login_cb)
    CheckBox jobNumberAutoLoginCb;
    @BindView(R.id.power_on_start_app_cb)
    CheckBox powerOnStartAppCb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and accountTv are not assigned in this class, so this call must come first to
        // supply them.
        super.onCreateView(inflater, container, savedInstanceState);

        // RamStatic.sdkUser must be non-null when this view is created.
        accountTv.setText(RamStatic.sdkUser.getAccount());

        jobNumberAutoLoginCb.setChecked(AppSettings.isJobNumberAutoLogin());
        // The listeners are attached after the first setChecked, so restoring the stored values
        // does not write them back.
        jobNumberAutoLoginCb.setOnCheckedChangeListener(SettingAccountFragment::setJobNumberAutoLogin);
        powerOnStartAppCb.setChecked(AppSettings.isStartOnBooted());
        powerOnStartAppCb.setOnCheckedChangeListener(SettingAccountFragment::setPowerOnStartApp);
        return rootView;
    }

    private static void setJobNumberAutoLogin(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setJobNumberAutoLogin(isChecked);
    }

    private static void setPowerOnStartApp(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setStartOnBooted(isChecked);
    }

    @Subscribe
    @Override
    public void onInitEvent(InitEvent event) {
        super.onInitEvent(event);
    }

    @Subscribe
    @Override
    public void onProgress(ProgressEvent event) {
        super.onProgress(event);
    }

    @Subscribe
    @Override
    public void onHttpRespond(ApiRespondData data) {
        super.onHttpRespond(data);
    }
}
