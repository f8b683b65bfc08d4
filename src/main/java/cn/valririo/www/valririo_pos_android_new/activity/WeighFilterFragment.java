/*
 * Shows two toggle views, weigh and no-weigh, whose activated state serves as a filter flag. Each
 * click flips one flag and asks the host SortingByProductActivity to re-apply its filters. Views
 * are bound in onCreateView and unbound in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

public class WeighFilterFragment extends BaseFragment {
    @BindView(R.id.weigh_tv)
    TextView weighTv;
    @BindView(R.id.no_weigh_tv)
    TextView noWeighTv;
    /**
     * Set in onCreateView and cleared in onDestroyView; the null check there stops a second
     * destroy from unbinding twice.
     */
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is not attached to container here.
        rootView = inflater.inflate(R.layout.fragment_weigh_filter, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    @OnClick({R.id.weigh_tv, R.id.no_weigh_tv})
    public void onViewClicked(View view) {
        // Each toggle is flipped before applyFilters runs, so the host reads the new state; the
        // host must be a SortingByProductActivity or the cast throws.
        switch (view.getId()) {
            case R.id.weigh_tv:
                weighTv.setActivated(!weighTv.isActivated());
                ((SortingByProductActivity) getActivity()).applyFilters();
                break;
            case R.id.no_weigh_tv:
                noWeighTv.setActivated(!noWeighTv.isActivated());
                ((SortingByProductActivity) getActivity()).applyFilters();
                break;
        }
    }
}
