/*
 * Builds its screen in code: a vertical stack of a date picker, a 24-hour time picker, a clear
 * button and a confirm button. Either button finishes with RESULT_OK and a "date" extra. Leaving
 * by back gives the caller RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.Locale;

/**
 * The time from which the label list takes its products: a date and time ("date", as
 * yyyy-MM-dd HH:mm:00), or none (the "choose a time" text) when cleared.
 */
public class PopupLabelPrintAccordingTimeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(this);
        root.addView(datePicker);
        TimePicker timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        root.addView(timePicker);
        Button clearBtn = new Button(this);
        clearBtn.setText(R.string.clear);
        root.addView(clearBtn);
        Button okBtn = new Button(this);
        okBtn.setText(R.string.confirm);
        root.addView(okBtn);
        setContentView(root);

        // Clearing returns the screen's own "choose a time" text, so the caller can show the extra
        // as it is.
        clearBtn.setOnClickListener(v -> returnDate(getString(R.string.label_print_choose_time)));
        // getMonth counts from 0, hence the + 1; seconds are always 00, and Locale.ROOT keeps the
        // digits ASCII. Example: month index 2, hour 9 and minute 7 give "-03-" and "09:07:00".
        okBtn.setOnClickListener(v -> returnDate(String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:00",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute())));
    }

    private void returnDate(String date) {
        Intent data = new Intent();
        data.putExtra("date", date);
        setResult(RESULT_OK, data);
        finish();
    }
}
