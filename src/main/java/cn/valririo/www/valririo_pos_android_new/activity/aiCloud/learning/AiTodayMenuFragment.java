/*
 * Builds a three-column grid and loads the learned picture groups off the main thread with
 * BackgroundExecutor. Only groups that have a store product are kept. The adapter is then set on
 * the UI thread. Deletes here only change this grid: the adapter's callback is empty, so no result
 * reaches whoever opened the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.BackgroundExecutor;
import app.db.AiImageCloudDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

/**
 * Similar items: the products the recognizer has learned that the store sells, with their pictures
 * side by side, so that look-alikes can be told apart and a wrong one deleted.
 */
public class AiTodayMenuFragment extends BaseFragment {

    public static AiTodayMenuFragment newInstance() {
        return new AiTodayMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_item_list, container, false);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.ai_similar_items);
        // Back goes through the activity's own back handling rather than removing the fragment
        // directly.
        rootView.findViewById(R.id.back_ll).setOnClickListener(v -> getActivity().onBackPressed());
        RecyclerView itemRv = rootView.findViewById(R.id.item_rv);
        itemRv.setLayoutManager(new NpaGridLayoutManager(getActivity(), 3));
        BackgroundExecutor.getInstance().execute(() -> {
            List<AiPictures> sold = new ArrayList<>();
            // Loads with false, where InvalidListFragment passes true to get the groups without a
            // product.
            List<AiPictures> learned = AiImageCloudDao.getInstance().buildPictures(false);
            // A null result is treated as no learned groups, giving an empty grid.
            if (learned != null) {
                for (AiPictures pictures : learned) {
                    // A group that has an SdkProduct is one whose barcode the store still sells.
                    if (pictures.getSdkProduct() != null) {
                        sold.add(pictures);
                    }
                }
            }
            // The activity is fetched after loading; if the fragment was detached meanwhile it is
            // null and the loaded list is dropped.
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            // The empty delete callback means removals stay local to this grid.
            activity.runOnUiThread(() -> itemRv.setAdapter(new AiLearnedListAdapter(activity, sold, () -> {
            })));
        });
        return rootView;
    }
}
