/*
 * Reads the enabled guiders from GuiderDao when the view is built and shows them as a
 * multiple-choice list, one row per guider in the query's order. A row starts checked when
 * selectAll is set or its uid is among the guiders passed to newInstance. OK collects the checked
 * rows in that same order, removes the popup and hands the list, possibly empty, to whichever
 * callback was set last. Cancel removes the popup with no call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.GuiderDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkGuider;

/**
 * Picks the guiders (shop assistants) of a sale among the enabled ones of this store, in a popup
 * laid over the screen; the guiders passed in start checked. A clear button (when asked for)
 * unchecks them all.
 */
public class PopupGuiderSelector extends BaseFragment {

    /** The chosen guiders under the names callers give them; each not overridden hands on. */
    public interface GuiderCallback {
        /**
         * The method this class calls; its default forwards to onGuidersSelected, so implementing
         * either name receives the list.
         */
        default void onGuiderSelected(List<SdkGuider> guiders) {
            onGuidersSelected(guiders);
        }

        default void onGuidersSelected(List<SdkGuider> guiders) {
        }
    }

    /**
     * Adds nothing: a second name for the same callback, accepted by both setters.
     */
    public interface OnGuiderSelectedListener extends GuiderCallback {
    }

    private static final String ARG_CHECKED = "checked";
    private static final String ARG_CLEAR = "clear";

    /**
     * Both setters write this one field, so the last call wins; with null, OK only closes the
     * popup.
     */
    private GuiderCallback guiderCallback;
    /**
     * Read only while the view is built, so it must be set before the view is created.
     */
    private boolean selectAll;

    public static PopupGuiderSelector newInstance(List<SdkGuider> checked, boolean showClear) {
        PopupGuiderSelector selector = new PopupGuiderSelector();
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable; null becomes an empty list so
        // onCreateView can loop over it without a check.
        args.putSerializable(ARG_CHECKED, checked == null ? new ArrayList<>() : new ArrayList<>(checked));
        args.putBoolean(ARG_CLEAR, showClear);
        selector.setArguments(args);
        return selector;
    }

    public void setGuiderCallback(GuiderCallback callback) {
        guiderCallback = callback;
    }

    public void setCallback(GuiderCallback callback) {
        guiderCallback = callback;
    }

    /** All guiders start checked. */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_guider_selector, container, false);
        List<SdkGuider> guiders = GuiderDao.getInstance().query("enable=?", new String[]{"1"});
        // Matched by uid, so the guiders passed in need not be the same objects the query returns.
        Serializable checkedArg = requireArguments().getSerializable(ARG_CHECKED);
        Set<Long> checkedUids = new HashSet<>();
        for (SdkGuider guider : (List<SdkGuider>) checkedArg) {
            checkedUids.add(guider.getUid());
        }
        List<String> names = new ArrayList<>();
        for (SdkGuider guider : guiders) {
            // Each row shows the name, then the job number in brackets, e.g. "Anna (12)".
            names.add(guider.getName() + " (" + guider.getJobNumber() + ")");
        }
        ListView listView = rootView.findViewById(R.id.guider_selector_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Row i stands for guiders.get(i); on OK the same index links a check mark back to its
        // guider.
        for (int i = 0; i < guiders.size(); i++) {
            listView.setItemChecked(i, selectAll || checkedUids.contains(guiders.get(i).getUid()));
        }
        View clear = rootView.findViewById(R.id.guider_selector_clear_btn);
        clear.setVisibility(requireArguments().getBoolean(ARG_CLEAR) ? View.VISIBLE : View.GONE);
        clear.setOnClickListener(v -> {
            // clearChoices only resets the stored state; notifyDataSetChanged redraws the visible
            // rows so their check marks disappear too.
            listView.clearChoices();
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        });
        rootView.findViewById(R.id.guider_selector_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.guider_selector_ok_btn).setOnClickListener(v -> {
            List<SdkGuider> chosen = new ArrayList<>();
            // Positions never checked are absent and read as false.
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            for (int i = 0; i < guiders.size(); i++) {
                if (positions.get(i)) {
                    chosen.add(guiders.get(i));
                }
            }
            // The popup is removed before the callback runs.
            removeSelf();
            if (guiderCallback != null) {
                guiderCallback.onGuiderSelected(chosen);
            }
        });
        return rootView;
    }
}
