/*
 * Shows a dialog for entering an item's assist quantity on an on-screen keyboard and returns the
 * text to the caller. onCreateDialog shows the item's order quantity text, attaches the keyboard
 * to the quantity view and fills it with a default. The OK button passes the typed text back
 * through callback.onResult under the extra "assist_qty", and Cancel calls callback.onCancel. Both
 * buttons ignore clicks that ClickUtil reports as too fast and dismiss the dialog allowing state
 * loss.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

public class InputAssistQtyDialogFragment extends BaseDialogFragment {

    /**
     * The item travels as a Serializable argument and is read back in onCreateDialog.
     */
    public static InputAssistQtyDialogFragment newInstance(NeedAllocationOrderItem item) {
        InputAssistQtyDialogFragment fragment = new InputAssistQtyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    private void onCancelClicked(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void onOkClicked(TextView assistQtyView, View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        dismissAllowingStateLoss();
        if (callback != null) {
            String assistQty = assistQtyView.getText().toString();
            // Empty input shows a prompt and returns without calling onResult.
            if (TextUtils.isEmpty(assistQty)) {
                showToast(R.string.please_input_assist_qty);
                return;
            }
            Intent intent = new Intent();
            // The value is passed as the raw text, not parsed into a number.
            intent.putExtra("assist_qty", assistQty);
            callback.onResult(intent);
        }
    }

    private KeyboardForAdapterItem keyboard;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        NeedAllocationOrderItem item = (NeedAllocationOrderItem) getArguments().getSerializable("item");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_input_assist_qty, null, false);
        LinearLayout kdLl = view.findViewById(R.id.keyboard_ll);
        TextView assistQtyView = view.findViewById(R.id.assist_qty_tv);
        TextView msgView = view.findViewById(R.id.msg_tv);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button okBtn = view.findViewById(R.id.ok_btn);
        msgView.setText(item.getOrderQtySty());
        keyboard = new KeyboardForAdapterItem(getActivity());
        // The keyboard view is added only when the container has no children, so it is never
        // attached twice.
        if (kdLl.getChildCount() == 0) {
            kdLl.addView(keyboard.createKeyboardView(assistQtyView));
        }
        // Defaults to the stored sorting assist quantity, falling back to the original request
        // quantity when none is set.
        BigDecimal defaultNum = item.getSortingAssistQty() == null ? item.getOriginalRequestQuantity() : item.getSortingAssistQty();
        keyboard.setInput(NumberUtil2.formatDecimal(defaultNum));

        // These listeners are wired directly, independent of the annotated onViewClicked handler.
        cancelBtn.setOnClickListener(v -> onCancelClicked(v));
        okBtn.setOnClickListener(v -> onOkClicked(assistQtyView, v));

        dialog.setContentView(view);
        return dialog;
    }

    @OnClick(R.id.cancel_btn)
    public void onViewClicked(View view) {
        // Acts only for a view whose id is cancel_tv, sending a back press to the hosting
        // activity.
        if (view.getId() == R.id.cancel_tv) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
