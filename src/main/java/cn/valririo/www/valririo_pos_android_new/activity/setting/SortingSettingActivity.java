/*
 * Hosts the settings screen of the sorting app. onCreate builds a side menu from the setting_menu
 * string array, and each tap on a different entry replaces the content area with the matching
 * settings fragment. Entries are matched to icons and to fragments by comparing the title with
 * known string resources, so both chains must use the same strings. The inherited selectedIndex
 * ties the two halves together. The adapter highlights the entry whose title equals
 * menuNames[selectedIndex], and the click handler updates that index only after the new fragment
 * has been shown.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.log.AppLog;

public class SortingSettingActivity extends SettingActivity {
    /**
     * Adapter over the MenuItem list. It is refreshed on each selection change so that the
     * highlight follows selectedIndex.
     */
    private CommonAdapter menuAdapter;
    @BindView(R.id.title_tv)
    AutofitTextView titleTv;
    @BindView(R.id.menu_list)
    ListView menuList;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.menu_ll)
    LinearLayout menuLl;
    @BindView(R.id.return_tv)
    TextView returnTv;
    @BindView(R.id.bluetooth_tv)
    TextView bluetoothEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_setting);
        ButterKnife.bind(this);

        menuNames = getResources().getStringArray(R.array.setting_menu);
        List<MenuItem> menuItems = new ArrayList<>(menuNames.length);

        // Titles are compared by exact string equality. A title that matches none of the seven
        // resources gets no MenuItem and therefore no row.
        for (String menuStr : menuNames) {
            if (menuStr.equals(getString(R.string.menu_sort))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_sorting_setting, R.drawable.icon_sorting_setting_hov));
            } else if (menuStr.equals(getString(R.string.menu_print))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_print_setting, R.drawable.icon_print_setting_hov));
            } else if (menuStr.equals(getString(R.string.menu_receipt_print))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_pos_print_setting, R.drawable.icon_pos_print_setting_hov));
            } else if (menuStr.equals(getString(R.string.menu_param))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_param_setting, R.drawable.icon_param_setting_hov));
            } else if (menuStr.equals(getString(R.string.menu_device))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_dianzicheng, R.drawable.icon_dianzicheng_hov));
            } else if (menuStr.equals(getString(R.string.menu_account))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_account, R.drawable.icon_account_hov));
            } else if (menuStr.equals(getString(R.string.menu_about))) {
                menuItems.add(new MenuItem(menuStr, R.drawable.icon_about, R.drawable.icon_about_hov));
            }
        }

        // convert runs for every row the list draws and picks both the icon and the activated
        // state. The highlight is therefore recomputed each time rather than stored in the row.
        menuAdapter = new CommonAdapter<MenuItem>(context, menuItems, R.layout.item_setting_menu) {
            @Override
            public void convert(ViewHolder holder, MenuItem itemMenu, int position) {
                holder.setText(R.id.menu_tv, itemMenu.getTitle());
                // A selectedIndex of -1 means nothing is selected yet. The check short-circuits
                // before menuNames[-1] could be read.
                if(selectedIndex != -1 && itemMenu.getTitle().equals(menuNames[selectedIndex])) {
                    holder.setActivated(R.id.menu_tv, true);
                    holder.setImageResource(R.id.menu_iv, itemMenu.getSelectedIconRes());
                }else {
                    holder.setActivated(R.id.menu_tv, false);
                    holder.setImageResource(R.id.menu_iv, itemMenu.getIconRes());
                }
            }
        };
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While clickEnabled is false, every tap is ignored, including the first.
                if (!clickEnabled) {
                    return;
                }

                // The fast-click throttle applies only once an entry is selected, so the very
                // first selection is never swallowed by it.
                if (selectedIndex != -1) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                }

                AppLog.i("menuList position = " + position);

                // Tapping the entry already shown does nothing: there is no redraw and no fragment
                // change.
                if (selectedIndex != position) {
                    // The list redraws on a later layout pass, by which time selectedIndex below
                    // already holds the new position, so the new row is the one highlighted.
                    menuAdapter.notifyDataSetChanged();

                    String s = menuNames[position];
                    titleTv.setText(s);
                    // Only when a page is already showing: currentFragment is refreshed from the
                    // content container, and onBackPressed runs if the back stack holds more than
                    // one entry. popBackStackImmediate then removes the top entry synchronously,
                    // before showFragment adds the new page.
                    if (currentFragment != null) {
                        FragmentManager fm = getSupportFragmentManager();
                        currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
                        AppLog.i("fm.getBackStackEntryCount() = " + fm.getBackStackEntryCount());
                        if (fm.getBackStackEntryCount() > 1) {
                            onBackPressed();
                        }
                        fm.popBackStackImmediate();
                    }
                    // Uses the same title-to-resource matching as the menu build. A title with no
                    // match shows no fragment, yet it still becomes the selected index.
                    if (s.equals(getString(R.string.menu_sort))) {
                        SettingSortFragment sort = new SettingSortFragment();
                        showFragment(sort);
                    } else if (s.equals(getString(R.string.menu_print))) {
                        LabelPrinterNew setPrinter = new LabelPrinterNew();
                        showFragment(setPrinter);
                    } else if (s.equals(getString(R.string.menu_receipt_print))) {
                        ReceiptPrinter setPrinter = new ReceiptPrinter();
                        setPrinter.setFrom(0);
                        showFragment(setPrinter);
                    } else if (s.equals(getString(R.string.menu_param))) {
                        SettingParamFragment param = new SettingParamFragment();
                        showFragment(param);
                    } else if (s.equals(getString(R.string.menu_device))) {
                        Devices devices = new Devices();
                        showFragment(devices);
                    } else if (s.equals(getString(R.string.menu_account))) {
                        SettingAccountFragment account = new SettingAccountFragment();
                        showFragment(account);
                    } else if (s.equals(getString(R.string.menu_about))) {
                        About about = new About();
                        showFragment(about);
                    }

                    // Recorded last, so the highlight check and the fast-click guard see the new
                    // index on the next tap.
                    selectedIndex = position;
                }
            }
        });
    }

    /**
     * An immutable pair of icon drawables per menu title: iconRes for normal rows and
     * selectedIconRes for the highlighted one.
     */
    class MenuItem {
        private String title;
        private int iconRes;
        private int selectedIconRes;

        public MenuItem(String title, int iconRes, int selectedIconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }

        public int getSelectedIconRes() {
            return selectedIconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }
}
