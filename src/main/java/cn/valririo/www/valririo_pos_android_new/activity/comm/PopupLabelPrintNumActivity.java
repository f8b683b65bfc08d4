/*
 * Builds a number field, a flow-in button and a confirm button in code. The flow-in button
 * finishes with RESULT_OK and an empty Intent, so the caller tells the two answers apart by
 * whether "num" is present. Confirm finishes only on a number above 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * How many labels to print of each product: a number (returned as "num"), or each product's
 * flow-in quantity (returned without "num").
 */
public class PopupLabelPrintNumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText numEt = new EditText(this);
        numEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        numEt.setHint(R.string.label_print_num_hint);
        root.addView(numEt);
        Button flowInBtn = new Button(this);
        flowInBtn.setText(R.string.label_print_flow_in_num);
        root.addView(flowInBtn);
        Button okBtn = new Button(this);
        okBtn.setText(R.string.confirm);
        root.addView(okBtn);
        setContentView(root);

        flowInBtn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
        okBtn.setOnClickListener(v -> {
            String text = numEt.getText().toString().trim();
            int num;
            // Empty text counts as 0, and so does text that is no int, such as a value past
            // Integer.MAX_VALUE; "007" gives 7.
            try {
                num = text.isEmpty() ? 0 : Integer.parseInt(text);
            } catch (NumberFormatException e) {
                num = 0;
            }
            // 0 and below keep the screen open and show the hint as a toast, so "num" is never 0
            // or less.
            if (num <= 0) {
                showToast(R.string.label_print_num_hint);
                return;
            }
            Intent data = new Intent();
            data.putExtra("num", num);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
