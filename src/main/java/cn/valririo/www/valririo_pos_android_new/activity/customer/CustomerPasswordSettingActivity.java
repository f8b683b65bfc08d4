/*
 * Builds its form in code rather than from a layout: two password fields and a confirm button in a
 * vertical column. On confirm, matching texts are returned with RESULT_OK and the activity
 * finishes. A mismatch marks the second field with an error and keeps the activity open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Sets a member's password: typed twice; the same text both times comes back in the "password"
 * extra. A password passed in "password" fills both fields.
 */
public class CustomerPasswordSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText passwordEt = newPasswordField(R.string.customer_password);
        EditText confirmEt = newPasswordField(R.string.customer_password_again);
        root.addView(passwordEt);
        root.addView(confirmEt);
        Button okBtn = new Button(this);
        okBtn.setText(R.string.confirm);
        root.addView(okBtn);
        setContentView(root);

        // Because both fields are prefilled, confirming without edits returns the passed password
        // unchanged.
        String password = getIntent().getStringExtra("password");
        if (password != null) {
            passwordEt.setText(password);
            confirmEt.setText(password);
        }
        okBtn.setOnClickListener(v -> {
            String typed = passwordEt.getText().toString();
            // The comparison is exact and untrimmed, so two empty fields match and an empty
            // password is returned.
            if (!typed.equals(confirmEt.getText().toString())) {
                confirmEt.setError(getString(R.string.customer_password_differs));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("password", typed));
            finish();
        });
    }

    private EditText newPasswordField(int hintRes) {
        EditText field = new EditText(this);
        field.setHint(hintRes);
        // The password variation masks the typed characters.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }
}
