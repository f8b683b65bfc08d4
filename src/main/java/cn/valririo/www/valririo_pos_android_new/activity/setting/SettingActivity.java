package cn.valririo.www.valririo_pos_android_new.activity.setting;

import androidx.fragment.app.FragmentManager;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A settings screen: a menu of pages, each page a SettingFragment shown in R.id.content_ll.
 * Subclasses fill menuNames and open a page for the tapped entry; selectedIndex is the shown
 * entry (-1 for none) and clickEnabled gates the menu.
 */
public class SettingActivity extends BaseActivity {
    protected String[] menuNames;
    protected int selectedIndex = -1;
    protected boolean clickEnabled = true;
    protected SettingFragment currentFragment;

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
     * Pops a stacked page; with one page or none the screen closes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
            currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
        } else {
            finish();
        }
    }
}
