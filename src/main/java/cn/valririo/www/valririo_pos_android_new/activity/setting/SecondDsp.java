/*
 * Settings screen for the second display: it loads the ad-playback, coupon lottery,
 * billing-layout, customer-info and weight-info options from AppSettings, shows them in checkboxes
 * and text rows, and writes most of them back in saveSettings. onCreateView runs loadSettings,
 * initViews and initListeners in that order, so stored values exist before the views are filled
 * and the listeners attached. Value pickers report back over the event bus: onSettingEvent
 * receives type 11 for the refresh-time index and type 48 for the lottery probability text. The
 * weight-info checkbox works differently: each tap is posted to the server at once, and the box is
 * reverted if that save fails.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ConfigUtil;

import app.http.HttpClient;
import app.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

import app.kitchen.AppSettings;
import prefs.BaseApplication;
import cn.valririo.www.app.AppConfig;
import app.http.ApiConfig;
import app.log.AppLog;

import com.squareup.otto.Subscribe;

public class SecondDsp extends SettingFragment {
    /**
     * The ad flags and the refresh-time index are static, so the last loaded or saved values are
     * shared by every instance of this fragment.
     */
    private static boolean playAd;
    private static boolean useVideo;
    private static boolean usePicture;
    private static boolean useVoice;
    /**
     * Index into refreshTimeItems. onSettingEvent changes it, and saveSettings persists it as it
     * stands.
     */
    private static int refreshTimeIndex;
    private CheckBox useVideoCb;
    private CheckBox usePictureCb;
    private CheckBox useVoiceCb;
    private TextView videoPathTv;
    private TextView picturePathTv;
    private TextView voicePathTv;
    private CheckBox couponLotteryCb;
    private CheckBox advertisingBillingCb;
    private CheckBox fixedLeftShoppingAreaCb;
    private TextView lotteryProbabilityTv;
    private LinearLayout llLotteryProbability;
    private LinearLayout llAdvertisingBilling;
    private LinearLayout llFixedLeftShoppingArea;
    private LinearLayout llCouponLottery;
    private LinearLayout llCustomerInfo;
    private CheckBox customerInfoCb;
    private CheckBox wxCustomerLoginCb;

    private LinearLayout showWeightInfoLl;
    private CheckBox showWeightInfoCb;
    /**
     * Set by loadSettings. saveSettings does nothing until this is true, because before that point
     * the checkbox fields are still null.
     */
    private boolean initialized = false;
    private boolean couponLottery = false;
    private int lotteryProbability = 100;
    private boolean advertisingBilling = false;
    private boolean fixedLeftShoppingArea = true;
    private boolean customerInfo = true;
    private boolean wxCustomerLogin = true;
    private String[] refreshTimeItems;
    private LinearLayout playAdLl;
    private CheckBox playAdCb;
    private LinearLayout videoInfoLl;
    private LinearLayout pictureInfoLl;
    private LinearLayout voiceInfoLl;
    private LinearLayout frushTimeLl;
    private TextView frushTimeTv;

    private boolean showWeightInfo = false;

    /**
     * Only looks up views and sets no state. It needs rootView to be inflated already by
     * onCreateView.
     */
    protected void initViews() {
        playAdLl = rootView.findViewById(R.id.play_ad_ll);
        playAdCb = rootView.findViewById(R.id.play_ad_cb);

        videoInfoLl = rootView.findViewById(R.id.video_info_ll);
        pictureInfoLl = rootView.findViewById(R.id.picture_info_ll);
        voiceInfoLl = rootView.findViewById(R.id.voice_info_ll);
        frushTimeLl = rootView.findViewById(R.id.frush_time_ll);
        frushTimeTv = rootView.findViewById(R.id.frush_time_tv);
        useVideoCb = rootView.findViewById(R.id.use_video_cb);
        usePictureCb = rootView.findViewById(R.id.use_picture_cb);
        useVoiceCb = rootView.findViewById(R.id.use_voice_cb);
        videoPathTv = rootView.findViewById(R.id.path_video_tv);
        picturePathTv = rootView.findViewById(R.id.path_picture_tv);
        voicePathTv = rootView.findViewById(R.id.path_voice_tv);
        couponLotteryCb = rootView.findViewById(R.id.coupon_lottery_cb);
        advertisingBillingCb = rootView.findViewById(R.id.advertising_billing_cb);
        fixedLeftShoppingAreaCb = rootView.findViewById(R.id.fixed_left_shopping_area_cb);
        lotteryProbabilityTv = rootView.findViewById(R.id.lottery_probability_tv);
        llLotteryProbability = rootView.findViewById(R.id.ll_lottery_probability);
        llAdvertisingBilling = rootView.findViewById(R.id.ll_advertising_billing);
        llFixedLeftShoppingArea = rootView.findViewById(R.id.ll_fixed_left_shopping_area);
        llCouponLottery = rootView.findViewById(R.id.ll_coupon_lottery);
        llCustomerInfo = rootView.findViewById(R.id.ll_customer_info);
        customerInfoCb = rootView.findViewById(R.id.customer_info_cb);
        wxCustomerLoginCb = rootView.findViewById(R.id.wx_customer_login_cb);
        showWeightInfoLl = rootView.findViewById(R.id.show_weight_info_ll);
        showWeightInfoCb = rootView.findViewById(R.id.show_weight_info_cb);
    }

    protected void loadSettings() {
        // Keeps this fragment object across configuration changes, so the loaded fields below
        // survive together with it.
        setRetainInstance(true);
        initialized = true;

        // Loaded here because both initListeners and onSettingEvent index into this array with
        // refreshTimeIndex.
        refreshTimeItems = getResources().getStringArray(R.array.refresh_time_items);

        playAd = AppSettings.isSecondDspPlayAd();
        useVideo = AppSettings.isSecondDspUseVideo();
        usePicture = AppSettings.isSecondDspUsePicture();
        useVoice = AppSettings.isSecondDspUseVoice();
        refreshTimeIndex = AppSettings.getSecondDspRefreshTimeIndex();
        couponLottery = AppSettings.isCouponLottery();
        lotteryProbability = AppSettings.getCouponLotteryProbability();
        advertisingBilling = AppSettings.isAdvertisingBilling();
        fixedLeftShoppingArea = AppSettings.isFixedLeftShoppingArea();
        customerInfo = AppSettings.isSecondDspCustomerInfo();
        wxCustomerLogin = AppSettings.isSecondDspWxCustomerLogin();
        showWeightInfo = AppSettings.isSecondDspShowWeightInfo();
    }

    protected void initListeners() {
        // Each path label joins a string resource with a path part held on BaseApplication.
        videoPathTv.setText(getString(R.string.setting_ad_video) + BaseApplication.secondDspVideoPathPart);
        picturePathTv.setText(R.string.setting_ad_picture_yun);
        voicePathTv.setText(getString(R.string.setting_ad_picture) + BaseApplication.secondDspPicturePathPart);

        frushTimeTv.setText(refreshTimeItems[refreshTimeIndex]);
        // The media checkboxes are restored before their listeners exist, so restoring video and
        // picture both as checked does not set off the mutual unchecking below.
        useVideoCb.setChecked(useVideo);
        usePictureCb.setChecked(usePicture);
        useVoiceCb.setChecked(useVoice);
        showWeightInfoCb.setChecked(showWeightInfo);

        if (ConfigUtil.isWeightInfoAvailable()) {
            showWeightInfoLl.setVisibility(View.VISIBLE);
        } else {
            showWeightInfoLl.setVisibility(View.GONE);
        }

        // On this app type, voice is forced off and locked whatever the stored value is, so
        // saveSettings will then write false for it.
        if (AppConfig.appType.equals("sunmi")) {

            useVoiceCb.setChecked(false);
            useVoiceCb.setEnabled(false);
            voiceInfoLl.setEnabled(false);

            // Ad playback is disabled on the T105 and T109 models
            String deviceModel = ManagerApp.device.getModel();
            if (StringUtils.isNotEmpty(deviceModel)
                    && (deviceModel.equals("T105") || deviceModel.equals("T109"))) {
                playAdLl.setEnabled(false);
                playAdCb.setEnabled(false);
            }
        }

        // Turns every ad option row on or off with the master switch. On sunmi the voice row stays
        // disabled even when ads are switched on.
        playAdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    usePictureCb.setEnabled(true);
                    useVideoCb.setEnabled(true);
                    videoInfoLl.setEnabled(true);
                    pictureInfoLl.setEnabled(true);
                    frushTimeLl.setEnabled(true);
                    if (!AppConfig.appType.equals("sunmi")) {
                        useVoiceCb.setEnabled(true);
                        voiceInfoLl.setEnabled(true);
                    }
                } else {
                    useVideoCb.setEnabled(false);
                    usePictureCb.setEnabled(false);
                    useVoiceCb.setEnabled(false);

                    videoInfoLl.setEnabled(false);
                    pictureInfoLl.setEnabled(false);
                    voiceInfoLl.setEnabled(false);
                    frushTimeLl.setEnabled(false);
                }
            }
        });


        // Video excludes both picture and voice: checking it unchecks them and disables the
        // refresh-time row. Their own listeners do nothing when called with false, so the row
        // stays disabled.
        useVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    usePictureCb.setChecked(false);
                    frushTimeLl.setEnabled(false);

                    useVoiceCb.setChecked(false);
                }
                AppLog.i("1111" + " isChecked = " + b);
            }
        });

        // Picture and voice each exclude video but not each other, and checking either one enables
        // the refresh-time row again.
        usePictureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    useVideoCb.setChecked(false);
                    frushTimeLl.setEnabled(true);
                }
                AppLog.i("2222" + " isChecked = " + b);
            }
        });

        // Same rule as picture. Unchecking voice leaves video and the refresh-time row as they
        // are.
        useVoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    useVideoCb.setChecked(false);
                    frushTimeLl.setEnabled(true);
                }
                AppLog.i("3333" + " b = " + b);

            }
        });

        frushTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 11 matches the case in onSettingEvent that stores the chosen index. The
                // current refreshTimeIndex is passed in.
                PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(11, refreshTimeItems, refreshTimeIndex);
                popValueSelector.setTitle(R.string.ad_pic_play_time);
                popValueSelector.show(SecondDsp.this);
            }
        });

        // Set after the listener is attached so that the enable/disable branch can run. The
        // listener fires only when this value differs from the checkbox's current state; if they
        // match, the rows keep their layout state.
        playAdCb.setChecked(playAd);

        couponLotteryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    llLotteryProbability.setEnabled(true);
                } else {
                    llLotteryProbability.setEnabled(false);
                }
            }
        });

        llLotteryProbability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 48 matches the case in onSettingEvent that copies the entered text into
                // lotteryProbabilityTv. The current label text is passed in as the input's text.
                PopTextInput popTextInput = PopTextInput.Companion.create(48, lotteryProbabilityTv.getText().toString(), 0L, InputType.TYPE_CLASS_NUMBER);
                popTextInput.setTitle(R.string.coupon_lottery_probability);
                popTextInput.show(SecondDsp.this);
            }
        });

        lotteryProbabilityTv.setText(Integer.toString(lotteryProbability));
        // Setting the opposite value first makes the second call a real state change, so the
        // listener above always runs once and the probability row's enabled state matches the
        // stored flag.
        couponLotteryCb.setChecked(!couponLottery);
        couponLotteryCb.setChecked(couponLottery);
        advertisingBillingCb.setChecked(advertisingBilling);
        fixedLeftShoppingAreaCb.setChecked(fixedLeftShoppingArea);
        customerInfoCb.setChecked(customerInfo);
        wxCustomerLoginCb.setChecked(wxCustomerLogin);

        // The kybio app type hides all the coupon and billing-layout rows, but saveSettings still
        // writes their values back.
        if ("kybio".equals(AppConfig.appType)) {
            llLotteryProbability.setVisibility(View.GONE);
            llAdvertisingBilling.setVisibility(View.GONE);
            llFixedLeftShoppingArea.setVisibility(View.GONE);
            llCouponLottery.setVisibility(View.GONE);
        }

        if (ConfigUtil.isCustomerInfoAvailable()) {
            llCustomerInfo.setVisibility(View.VISIBLE);
        } else {
            llCustomerInfo.setVisibility(View.GONE);
        }
        // This is a click listener, not a checked-change one, so only user taps post to the
        // server; the programmatic setChecked in updateShowWeightInfo does not send the value
        // again.
        showWeightInfoCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserConfig(9430, showWeightInfoCb.isChecked() ? "1" : "0");
            }
        });
    }

    /**
     * When ads are switched on, video or picture must be checked, and voice alone does not satisfy
     * this. Returns false after showing a toast in that case.
     */
    protected boolean validateInput() {
        if (playAdCb.isChecked() && !useVideoCb.isChecked() && !usePictureCb.isChecked()) {
            showToast(R.string.select_ad_type_first);
            return false;
        }

        return true;
    }

    @Override
    public void saveSettings() {
        if (!initialized) {
            return;
        }

        playAd = playAdCb.isChecked();
        useVideo = useVideoCb.isChecked();
        usePicture = usePictureCb.isChecked();
        useVoice = useVoiceCb.isChecked();

        AppSettings.setSecondDspPlayAd(playAd);
        AppSettings.setSecondDspUseVideo(useVideo);
        AppSettings.setSecondDspUsePicture(usePicture);
        AppSettings.setSecondDspUseVoice(useVoice);
        // The index is not read from a view. It is the value last set by loadSettings or
        // onSettingEvent.
        AppSettings.setSecondDspRefreshTimeIndex(refreshTimeIndex);

        couponLottery = couponLotteryCb.isChecked();
        // Keeps the previous value if the text is empty or not an integer. Text from the input
        // popup is not checked before it reaches here.
        try {
            lotteryProbability = Integer.parseInt(lotteryProbabilityTv.getText().toString());
        } catch (NumberFormatException e) {
            AppLog.i("lotteryProbability text invalid, keeping " + lotteryProbability);
        }
        AppSettings.setCouponLottery(couponLottery);
        AppSettings.setCouponLotteryProbability(lotteryProbability);

        advertisingBilling = advertisingBillingCb.isChecked();
        fixedLeftShoppingArea = fixedLeftShoppingAreaCb.isChecked();
        AppSettings.setAdvertisingBilling(advertisingBilling);
        AppSettings.setFixedLeftShoppingArea(fixedLeftShoppingArea);

        // showWeightInfo is not written here; updateShowWeightInfo persists it after each server
        // reply.
        customerInfo = customerInfoCb.isChecked();
        AppSettings.setSecondDspCustomerInfo(customerInfo);

        wxCustomerLogin = wxCustomerLoginCb.isChecked();
        AppSettings.setSecondDspWxCustomerLogin(wxCustomerLogin);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: loadSettings fills refreshTimeItems and the stored flags that
        // initListeners reads, and initViews must find the views before initListeners uses them.
        rootView = inflater.inflate(R.layout.fragment_setting_second_dsp, container, false);
        registerBus();

        loadSettings();
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public boolean isSettingValid() {
        return !validateInput();
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        // The int value is used directly as an index into refreshTimeItems, so it must be within
        // that array's bounds. The probability text is stored as it is and is only parsed in
        // saveSettings.
        switch (event.getType()) {
            case 11:
                refreshTimeIndex = event.getValueInt();
                frushTimeTv.setText(refreshTimeItems[refreshTimeIndex]);
                break;
            case 48:
                lotteryProbabilityTv.setText(event.getValueString());
                break;
        }
    }

    /**
     * Posts the config type and value to pos/v1/userConfig/save and shows the loading indicator
     * until a reply arrives. An error, or a reply whose isSuccess is false, reverts the checkbox
     * through updateShowWeightInfo(false).
     */
    private void saveUserConfig(int configTypeNumber, String configValue) {
        showLoading();
        AppLog.i("mira---->configTypeNumber = " + configTypeNumber + "  configValue = " + configValue);
        // Copies the shared commonParams so that adding the two keys leaves ApiConfig's map
        // unchanged.
        Map<String, Object> keys = new HashMap<>(ApiConfig.commonParams);
        keys.put("configTypeNumber", configTypeNumber);
        keys.put("configValue", configValue);
        HttpClient.post(
                ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/userConfig/save"),
                ManagerApp.getContext(),
                keys,
                null,
                null,
                new ApiCallback() {
                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        hideLoading();
                        showToast(apiRespondData.getAllErrorMessage());
                        updateShowWeightInfo(false);
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        hideLoading();
                        AppLog.i("mira---->response = " + apiRespondData.getRaw());
                        boolean showWeightInfo = showWeightInfoCb.isChecked();
                        if (apiRespondData.isSuccess()) {
                            updateShowWeightInfo(true);
                        } else {
                            showToast(apiRespondData.getMessage());
                            updateShowWeightInfo(false);
                        }
                    }
                });
    }

    /**
     * Reads the checkbox, which already holds the user's new choice when the reply comes back. On
     * failure it stores the opposite and sets the box back: a tap that checked the box and then
     * failed leaves showWeightInfo false and the box unchecked. In both cases the result goes to
     * AppConfig.secondDspShowWeightInfo and to AppSettings.
     */
    void updateShowWeightInfo(boolean success) {
        boolean showWeightInfo = showWeightInfoCb.isChecked();
        if (success) {
            SecondDsp.this.showWeightInfo = showWeightInfo;
        } else {
            // Revert the checkbox when saving failed
            SecondDsp.this.showWeightInfo = !showWeightInfo;
            showWeightInfoCb.setChecked(SecondDsp.this.showWeightInfo);
        }
        AppSettings.setSecondDspShowWeightInfo(AppConfig.secondDspShowWeightInfo = SecondDsp.this.showWeightInfo);
    }
}
