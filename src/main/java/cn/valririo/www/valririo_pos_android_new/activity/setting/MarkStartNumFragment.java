/*
 * Asks for a starting value of at most two characters and reports it back. newInstance stores the
 * initial value in the arguments, and onCreateView restricts what the field accepts before showing
 * that value. OK posts a type-1 SettingEvent with the text, navigates back, and then passes the
 * same text to resultCallback when one is set. Cancel only navigates back. The binding class fills
 * the view fields, and its click listeners call onViewClicked.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;

public class MarkStartNumFragment extends BaseFragment {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.title_tv)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;

    public static MarkStartNumFragment newInstance(String startNumValue) {
        MarkStartNumFragment markStartNumFragment = new MarkStartNumFragment();
        Bundle bundle = new Bundle();
        // A null value is stored as an empty string, so onCreateView always reads a non-null
        // argument.
        bundle.putString("start_num_value", startNumValue == null ? "" : startNumValue);
        markStartNumFragment.setArguments(bundle);
        return markStartNumFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        markNoDescTv.setText(getString(R.string.start_num));

        String startNumValue = getArguments().getString("start_num_value");
        // setFilters replaces any filters from the layout. The limit also applies to the setText
        // call below, so a longer stored value is cut to its first two characters.
        markNoEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        markNoEt.setHint(R.string.start_num_hit);
        // Only characters from the dst_alphabet_and_number string are accepted. getInputType
        // returns plain text, so a text keyboard is shown instead of the numeric one this listener
        // would otherwise request.
        markNoEt.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.dst_alphabet_and_number).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        markNoEt.setText(startNumValue);

        ClickUtil.focusAndShowKeyboard(markNoEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickUtil.hideKeyboard(markNoEt);
        super.onDestroyView();
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // Read once, before navigating back, so the event and the callback get the same
                // text; nothing is checked, and an empty field posts an empty string.
                String startNumValue = markNoEt.getText().toString();
                SettingEvent event = new SettingEvent();
                event.setType(1);
                event.setValueString(startNumValue);
                BusProvider.getInstance().post(event);
                getActivity().onBackPressed();
                // The callback is optional; without it only the bus event carries the value.
                if (resultCallback != null) {
                    Intent intent = new Intent();
                    intent.putExtra("start_num_value", startNumValue);
                    resultCallback.onResult(Activity.RESULT_OK, intent);
                }
                break;
            default:
                break;
        }
    }
}
