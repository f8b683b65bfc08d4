/*
 * Serves a fixed list of fragments to a view pager by index, with the page count taken from the
 * list size; the list is held as given, not copied.
 */
package cn.valririo.www.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a view pager, one fragment each, in list order.
 */
public class AppFragmentPageAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public AppFragmentPageAdapter(FragmentManager manager, List<? extends Fragment> fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state, while the other pages stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Valid positions run from 0 to getCount() - 1, and a fragment's index in the list is its
        // page number.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
