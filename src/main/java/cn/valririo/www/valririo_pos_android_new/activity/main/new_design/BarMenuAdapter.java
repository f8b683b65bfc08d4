/*
 * Keeps the full menu list given at construction and a derived list of shown menus, those not
 * hidden, which is what the RecyclerView displays. Hiding and showing rebuild that list in the
 * original order. Badges are kept by menu code, apart from visibility, so a badge set on a hidden
 * menu appears once the menu is shown again. Each row is a plain TextView whose tap hands its menu
 * code to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The search screen's bar of main menus (codes of MainActivity.handleMenuAction, as the settings
 * list them): a menu can be hidden while a mode does not offer it and carry a badge (a count).
 */
public class BarMenuAdapter extends RecyclerView.Adapter<BarMenuAdapter.MenuHolder> {

    public interface OnMenuClickListener {
        void onMenuClick(int menu);
    }

    private final List<Integer> menus;
    private final Set<Integer> hidden = new HashSet<>();
    private final Map<Integer, String> badges = new HashMap<>();
    /**
     * Menus in constructor order minus the hidden ones; RecyclerView positions index this list.
     */
    private final List<Integer> shown = new ArrayList<>();
    private final OnMenuClickListener listener;

    public BarMenuAdapter(List<Integer> menus, OnMenuClickListener listener) {
        this.menus = menus;
        this.listener = listener;
        shown.addAll(menus);
    }

    public void showMenuItem(int menu) {
        // remove and add return false when nothing changed, so repeating a call does not rebuild
        // the list.
        if (hidden.remove(menu)) {
            refreshShown();
        }
    }

    public void hideMenuItem(int menu) {
        if (hidden.add(menu)) {
            refreshShown();
        }
    }

    /** The menu's badge text; null takes it away. */
    public void setBadge(int menu, String badge) {
        if (badge == null) {
            badges.remove(menu);
        } else {
            badges.put(menu, badge);
        }
        // A hidden menu has no row, so its badge is only stored; it shows up through the full
        // refresh in refreshShown.
        int index = shown.indexOf(menu);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    private void refreshShown() {
        shown.clear();
        for (Integer menu : menus) {
            if (!hidden.contains(menu)) {
                shown.add(menu);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 8, 24, 8);
        textView.setBackgroundResource(R.drawable.clickable_item_bg);
        return new MenuHolder(textView);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        int menu = shown.get(position);
        String[] names = holder.textView.getResources().getStringArray(R.array.main_bar_menu_names);
        String[] more = holder.textView.getResources().getStringArray(R.array.main_bar_menu_names_105);
        // Codes below the first array's length take their name from it. Codes from 105 read the
        // second array at menu - 105, so 107 reads its third entry. Code 203 has its own string,
        // and any other code shows as its number.
        String name = menu >= 0 && menu < names.length ? names[menu] : menu >= 105 && menu < 105 + more.length ? more[menu - 105]
                : menu == 203 ? holder.textView.getResources().getString(R.string.main_bar_menu_203) : String.valueOf(menu);
        String badge = badges.get(menu);
        holder.textView.setText(badge == null ? name : name + " (" + badge + ")");
        // The listener is bound again on each bind, so a recycled view reports the menu it shows
        // now.
        holder.textView.setOnClickListener(v -> listener.onMenuClick(menu));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        MenuHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
