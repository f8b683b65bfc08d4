package ui;

import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Opens the cashier's pages that sit on top of the current screen. */
public class PageLauncher {
    /** A web page of the cloud (such as a message's link) in the in-app browser. */
    public static void openWebPage(BaseActivity activity, String title, String url) {
        activity.addFragment(CommWebFragment.newInstance(url, title));
    }
}
