package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The search screen's code page: the code read (a scanner's keystrokes or typed) goes to the bus
 * as an input event of type 7 whose result type is this page's mode (0 a product or pay code,
 * 1 a hang mark number). The search screen handles it and closes this page when it was used.
 */
public class SearchQrCodeFragment extends BaseFragment {
    private static final String MODE_KEY = "mode";
    private EditText codeEt;

    public static SearchQrCodeFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(MODE_KEY, mode);
        SearchQrCodeFragment fragment = new SearchQrCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_qr_code, container, false);
        codeEt = rootView.findViewById(R.id.qr_code_et);
        codeEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                postCode();
                return true;
            }
            return false;
        });
        rootView.findViewById(R.id.qr_code_ok_btn).setOnClickListener(v -> postCode());
        rootView.findViewById(R.id.qr_code_close_btn).setOnClickListener(v -> removeSelf());
        codeEt.requestFocus();
        return rootView;
    }

    private void postCode() {
        String code = codeEt.getText().toString().trim();
        if (code.isEmpty()) {
            showToast(R.string.input_null);
            return;
        }
        codeEt.setText("");
        InputEvent event = new InputEvent();
        event.setType(7);
        event.setResultType(requireArguments().getInt(MODE_KEY, 0));
        event.setData(code);
        BusProvider.getInstance().post(event);
    }
}
