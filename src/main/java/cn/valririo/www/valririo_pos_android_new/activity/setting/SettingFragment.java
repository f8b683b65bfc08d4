package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * One page of a settings screen (SettingActivity). A page that keeps its input in fields writes
 * it back in saveSettings (or saveParams), which runs whenever the page is paused: when another
 * page replaces it and when the settings screen is left.
 */
public class SettingFragment extends BaseFragment {

    /** Told once the page has saved what was edited on it (the opener redraws what the settings show). */
    public interface SettingCallback {
        void onSettingSaved();
    }

    private SettingCallback settingCallback;

    public void setCallback(SettingCallback callback) {
        settingCallback = callback;
    }

    /**
     * Called once the page's views are bound.
     */
    public void onSettingsReady() {
    }

    /**
     * Writes the page's edited values back to the settings.
     */
    public void saveParams() {
    }

    /**
     * A sub page's check of its input when it is confirmed: true keeps the page (the input was
     * refused, the user was told), false lets it close, which saves it.
     */
    public boolean validateAndSave() {
        return false;
    }

    /**
     * True while the page's input may not be left as it stands (the user was told why).
     */
    public boolean isSettingValid() {
        return false;
    }

    /**
     * Reads the stored theme settings of a theme page.
     */
    protected void loadThemeSettings() {
    }

    /**
     * What a page does when it is paused: pages override this one or saveParams.
     */
    public void saveSettings() {
        saveParams();
    }

    /**
     * Readies a freshly inflated page: its root takes the taps that land on it.
     */
    protected void initRootView() {
        if (rootView != null) {
            rootView.setClickable(true);
        }
    }

    protected void onViewsBound() {
        initViews();
        onSettingsReady();
    }

    @Override
    public void onPause() {
        saveSettings();
        if (settingCallback != null) {
            settingCallback.onSettingSaved();
        }
        super.onPause();
    }
}
