/*
 * Shows the small keypad as a fragment. Instead of keeping any text, it posts one InputEvent of
 * type 4 per key press, carrying the key's token, to the shared bus from BusProvider. Digits and
 * the dot are sent as themselves, and the delete, clear and OK keys are sent as DEL, ALL_DEL and
 * OK, so subscribers must apply any length or dot rules themselves.
 */
package cn.valririo.www.valririo_pos_android_new.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * 键盘操作类
 */
public class KeyboardFragment extends BaseFragment {


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, and binding it here wires each key's click to onClick.
        rootView = inflater.inflate(R.layout.keyborad_samll, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * A new event is built for each press, so no event instance is shared between keys.
     */
    private void postInput(String in) {
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        inputEvent.setData(in);
        BusProvider.getInstance().post(inputEvent);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * The ids are listed in a different order from KeyboardForAdapterItem, which has no effect
     * because dispatch is by view id.
     */
    @OnClick({R.id.num_1, R.id.num_4, R.id.num_7, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0, R.id.num_3, R.id.num_6, R.id.num_9, R.id.num_dot, R.id.num_del, R.id.num_clear, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_1:
                postInput("1");
                break;
            case R.id.num_4:
                postInput("4");
                break;
            case R.id.num_7:
                postInput("7");
                break;
            case R.id.num_2:
                postInput("2");
                break;
            case R.id.num_5:
                postInput("5");
                break;
            case R.id.num_8:
                postInput("8");
                break;
            case R.id.num_0:
                postInput("0");
                break;
            case R.id.num_3:
                postInput("3");
                break;
            case R.id.num_6:
                postInput("6");
                break;
            case R.id.num_9:
                postInput("9");
                break;
            case R.id.num_dot:
                postInput(".");
                break;
            case R.id.num_del:
                postInput("DEL");
                break;
            case R.id.num_clear:
                postInput("ALL_DEL");
                break;
            // OK is forwarded as a token too; unlike KeyboardForAdapterItem, nothing is dismissed
            // here.
            case R.id.ok_btn:
                postInput("OK");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
