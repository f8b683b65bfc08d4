package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.kitchen.Prefs;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkGuider;

/**
 * Takes the mark number (and, when asked, a remark) under which the sale is hung or checked out:
 * typed as text (input type 0) or digits (1), prefilled with the given default. The number typed
 * last is kept, and a number can be generated from a running counter.
 */
public class HangMarkNoInputFragment extends BaseFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_DEFAULT = "defaultMarkNo";
    private static final String ARG_INPUT_TYPE = "inputType";
    private static final String ARG_SHOW_REMARK = "showRemark";
    private static final String PREF_LAST_INPUT = "hangMarkLastInput";
    private static final String PREF_COUNTER = "hangMarkCounter";

    /** Receives the mark number, remark and guider that were confirmed. */
    public interface Callback {
        void onInput(String markNo, String remark, SdkGuider guider);
    }

    /** A callback that names its one method onConfirm. */
    public interface HangMarkCallback extends Callback {
        void onConfirm(String markNo, String remark, SdkGuider guider);

        @Override
        default void onInput(String markNo, String remark, SdkGuider guider) {
            onConfirm(markNo, remark, guider);
        }
    }

    /** The table-hang form of the callback: the number typed is the table number. */
    public interface HangCallback extends HangMarkCallback {
    }

    private Callback callback;

    public static HangMarkNoInputFragment newInstance(String title, String defaultMarkNo, int inputType) {
        return newInstance(title, defaultMarkNo, inputType, false);
    }

    public static HangMarkNoInputFragment newInstance(String title, String defaultMarkNo, int inputType, boolean showRemark) {
        HangMarkNoInputFragment fragment = new HangMarkNoInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DEFAULT, defaultMarkNo);
        args.putInt(ARG_INPUT_TYPE, inputType);
        args.putBoolean(ARG_SHOW_REMARK, showRemark);
        fragment.setArguments(args);
        return fragment;
    }

    /** The mark number confirmed last, or "" before any. */
    public static String getLastInput() {
        return Prefs.getOr(PREF_LAST_INPUT, "");
    }

    /** The next number of the running mark counter (1, 2, 3 ...). */
    public static synchronized String generateMarkNo() {
        int next = Integer.parseInt(Prefs.getOr(PREF_COUNTER, "0")) + 1;
        Prefs.put(PREF_COUNTER, String.valueOf(next));
        return String.valueOf(next);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hang_mark_no_input, container, false);
        Bundle args = requireArguments();
        if (!TextUtils.isEmpty(args.getString(ARG_TITLE))) {
            ((TextView) rootView.findViewById(R.id.hang_mark_title_tv)).setText(args.getString(ARG_TITLE));
        }
        EditText markNoEt = rootView.findViewById(R.id.hang_mark_no_et);
        markNoEt.setInputType(args.getInt(ARG_INPUT_TYPE) == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        markNoEt.setText(args.getString(ARG_DEFAULT));
        EditText remarkEt = rootView.findViewById(R.id.hang_mark_remark_et);
        remarkEt.setVisibility(args.getBoolean(ARG_SHOW_REMARK) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.hang_mark_ok_btn).setOnClickListener(v -> {
            String markNo = markNoEt.getText().toString().trim();
            if (markNo.isEmpty()) {
                showToast(R.string.hang_mark_hint);
                return;
            }
            Prefs.put(PREF_LAST_INPUT, markNo);
            if (callback != null) {
                callback.onInput(markNo, remarkEt.getText().toString().trim(), null);
            }
        });
        return rootView;
    }
}
