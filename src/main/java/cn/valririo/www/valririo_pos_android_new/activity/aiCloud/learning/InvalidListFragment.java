/*
 * Reuses the item-list layout and the three-column grid of the similar-items page, loading
 * buildPictures(true) on BackgroundExecutor. The adapter's delete callback reports to the opener
 * through BaseFragment's resultCallback. The opener is told after each successful delete, not when
 * the page closes.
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
 * The learned products whose barcode no product of the store has any more; deleting one hands the
 * opener -1, so that its list reloads.
 */
public class InvalidListFragment extends BaseFragment {

    public static InvalidListFragment newInstance() {
        return new InvalidListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_item_list, container, false);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.ai_invalid_items);
        rootView.findViewById(R.id.back_ll).setOnClickListener(v -> getActivity().onBackPressed());
        RecyclerView itemRv = rootView.findViewById(R.id.item_rv);
        itemRv.setLayoutManager(new NpaGridLayoutManager(getActivity(), 3));
        BackgroundExecutor.getInstance().execute(() -> {
            List<AiPictures> loaded = AiImageCloudDao.getInstance().buildPictures(true);
            // A null load becomes an empty list, since the adapter calls size on it.
            List<AiPictures> invalid = loaded == null ? new ArrayList<>() : loaded;
            // Read after loading; a fragment detached meanwhile gets null and shows nothing.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> itemRv.setAdapter(new AiLearnedListAdapter(activity, invalid, () -> {
                // The opener may not have set a callback; when it has, each delete sends -1 with
                // no data.
                if (resultCallback != null) {
                    resultCallback.onResult(-1, null);
                }
            })));
        });
        return rootView;
    }
}
