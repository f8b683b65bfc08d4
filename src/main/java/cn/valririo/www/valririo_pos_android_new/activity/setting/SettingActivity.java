package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import app.http.ErrorCallback;
import app.kitchen.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import setting.ThemeCallback;

/**
 * A settings screen: a menu of pages, each page a SettingFragment shown in R.id.content_ll.
 * Subclasses fill menuNames and open a page for the tapped entry; selectedIndex is the shown
 * entry (-1 for none) and clickEnabled gates the menu.
 * Started itself, it is the cashier's settings (MainActivity.goToSetting, request 12349): the
 * "target" extra 1002 opens the theme page, and a theme change ends it with -12346, on which
 * MainActivity opens it again at that page.
 */
public class SettingActivity extends BaseActivity implements ThemeCallback {
    protected String[] menuNames;
    protected int selectedIndex = -1;
    protected boolean clickEnabled = true;
    protected SettingFragment currentFragment;
    private TextView titleTv;
    private TextView saveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses (SortingSettingActivity) build their own screen.
        if (getClass() != SettingActivity.class) {
            return;
        }
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        titleTv = findViewById(R.id.title_tv);
        saveTv = findViewById(R.id.save_tv);
        // A sub page's values are checked by its validateAndSave; false means they were taken.
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment != null && !currentFragment.validateAndSave()) {
                    onBackPressed();
                }
            }
        });
        menuNames = getResources().getStringArray(R.array.cashier_setting_menu);
        ListView menuList = findViewById(R.id.menu_list);
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, menuNames));
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            if (clickEnabled && selectedIndex != position
                    && (currentFragment == null || !currentFragment.isSettingValid())) {
                openPage(position);
            }
        });
        if (getIntent().getIntExtra("target", 0) == 1002) {
            menuList.setItemChecked(1, true);
            openPage(1);
        }
    }

    /**
     * Shows the menu entry's page in place of the one shown.
     */
    private void openPage(int position) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        selectedIndex = position;
        titleTv.setText(menuNames[position]);
        Bundle args = new Bundle();
        SettingFragment page;
        switch (position) {
            case 0:
                page = new SecondDsp();
                break;
            case 1:
                page = new Theme();
                break;
            case 2:
                page = new TwInvoiceSettingFragment();
                break;
            case 3:
                page = new MaxAmountErrorSetFragment();
                break;
            case 4:
            case 5:
                page = new MarkNoSettingFragment();
                args.putString("key_markno_desc", menuNames[position]);
                args.putInt("key_markno_min_value", AppSettings.getMinMarkNo());
                args.putInt("key_markno_max_value", AppSettings.getMaxMarkNo());
                args.putBoolean("key_markno_is_min", position == 4);
                break;
            case 6: {
                StartNumSelector selector = new StartNumSelector();
                args.putStringArray("values", getResources().getStringArray(R.array.start_num_modes));
                args.putInt("type", 2);
                args.putInt("defaultPosition", AppSettings.isManualConfigStartNum() ? 1 : 0);
                selector.setArguments(args);
                showPage(selector);
                return;
            }
            default:
                showPage(MarkStartNumFragment.newInstance(AppSettings.getHysStartNum()));
                return;
        }
        page.setArguments(args);
        showFragment(page);
    }

    private void showPage(androidx.fragment.app.Fragment page) {
        saveTv.setVisibility(View.GONE);
        currentFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ll, page)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * A top page shows no confirm button: it saves when it is left.
     */
    public void initSettingView() {
        saveTv.setVisibility(View.GONE);
    }

    /**
     * A sub page takes its values through the confirm button (validateAndSave).
     */
    public void enterSubSetting() {
        saveTv.setVisibility(View.VISIBLE);
    }

    /**
     * The values the mark-number and start-number pages hand back: 24 a bound of the mark-number
     * range (valueBoolean: the lowest), 2 the start number's source, 1 the start number typed.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        switch (event.getType()) {
            case 24:
                if (event.isValueBoolean()) {
                    AppSettings.setMinMarkNoNumber(event.getValueInt());
                } else {
                    AppSettings.setMaxMarkNoNumber(event.getValueInt());
                }
                break;
            case 2:
                AppSettings.setManualConfigStartNum(event.getValueInt() == 1);
                break;
            case 1:
                AppSettings.setHysStartNum(event.getValueString());
                break;
            default:
                break;
        }
    }

    /**
     * A theme change is shown once every screen is built again: the screen ends with -12346 and
     * its opener brings it back at the theme page.
     */
    @Override
    public void onThemeChanged(int type) {
        setResult(-12346);
        finish();
    }

    /**
     * Saves the settings that a page (a setting plan) changed into the running configuration:
     * what the screens read from AppConfig is read again from the stored settings.
     */
    public static void saveSettings(ErrorCallback callback) {
        try {
            ManagerApp.getInstance().reloadConfig();
            callback.success();
        } catch (RuntimeException e) {
            callback.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Shows the page in the content area on the back stack, so a back press leaves it.
     */
    public void showFragment(SettingFragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ll, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Pops a stacked page; with one page or none the screen closes. The cashier's screen keeps
     * its menu: back leaves the page shown, then the screen, with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        boolean cashier = getClass() == SettingActivity.class;
        if (cashier && currentFragment != null && currentFragment.isSettingValid()) {
            return;
        }
        if (fm.getBackStackEntryCount() > (cashier ? 0 : 1)) {
            fm.popBackStackImmediate();
            currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
            if (cashier) {
                selectedIndex = -1;
                saveTv.setVisibility(View.GONE);
            }
        } else {
            // the cashier home takes the settings again (MainActivity.backFromSettingReInit)
            if (cashier) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
