/*
 * Shows an AlertDialog with a date picker and a 24-hour time picker, both filled from a
 * "yyyy-MM-dd HH:mm:ss" string. The constructor keeps that string and its year, month and day
 * parts. show inflates and fills the pickers, then builds the dialog. Confirm rebuilds the string
 * from the pickers before calling onConfirm, so the callback can read getDateTimeText; Cancel
 * leaves it unchanged.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.log.AppLog;

/**
 * 日期时间选择器对话框
 */
public class DateTimePickerDialog {
    
    private Context context;
    private AlertDialog.Builder builder;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private String dateTimeText;
    private PickerCallback callback;
    /**
     * Kept in step with dateTimeText; buildView reads it to set the date picker.
     */
    private String[] dateParts; // 日期的[年, 月, 日]
    
    /**
     * 回调接口
     */
    public interface PickerCallback {
        void onCancel();
        void onConfirm();
    }
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param dateTime 初始日期时间字符串，格式为yyyy-MM-dd HH:mm:ss
     * @param callback 回调函数
     */
    public DateTimePickerDialog(Context context, String dateTime, PickerCallback callback) {
        this.context = context;
        this.dateTimeText = dateTime;
        this.callback = callback;
        
        // 从字符串中提取日期部分
        String[] parts = dateTime.substring(0, dateTime.indexOf(' ')).split("-");
        this.dateParts = parts;
    }
    
    /**
     * 查找视图中所有的NumberPicker
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        // Walks the tree recursively but descends only into LinearLayout children. The first
        // nested LinearLayout that holds any pickers wins, and its list replaces pickers found
        // directly at this level.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        
        if (viewGroup == null) {
            return npList;
        }
        
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            
            if (child instanceof NumberPicker) {
                npList.add((NumberPicker) child);
            } else if (child instanceof LinearLayout) {
                List<NumberPicker> childList = findNumberPickers((ViewGroup) child);
                if (childList.size() > 0) {
                    return childList;
                }
            }
        }
        
        return npList;
    }
    
    /**
     * 获取选择的日期时间值
     */
    private boolean updateDateTimeValue() {
        // 获取日期选择器的值
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datePicker.getYear());
        // DatePicker months are 0-based like Calendar's, so no adjustment is needed here.
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        
        // 获取时间选择器的值
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        // Seconds are always written as 00, whatever the initial string held.
        calendar.set(Calendar.SECOND, 0);
        
        // 格式化为字符串
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTimeText = format.format(date.getTime());
        // Recomputed so dateParts matches the new text if the view is built again.
        dateParts = dateTimeText.substring(0, dateTimeText.indexOf(' ')).split("-");
        
        AppLog.i("getDatePickerValue...." + dateTimeText + "......");
        // Always returns true; no caller uses the result.
        return true;
    }
    
    /**
     * 构建UI视图
     */
    private View buildView() {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_datepicker_single, null);
        
        // 获取时间选择器和日期选择器
        timePicker = (TimePicker) view.findViewById(R.id.start_time_picker);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        
        // 以24小时制显示时间
        timePicker.setIs24HourView(Boolean.valueOf(true));
        
        // 设置NumberPicker样式
        styleAllPickers(timePicker);
        // Both pickers are FrameLayout subclasses, which styleAllPickers accepts.
        styleAllPickers(datePicker);
        
        // 设置初始日期
        AppLog.i("jcs....." + dateTimeText + ".........");
        datePicker.updateDate(
            Integer.parseInt(dateParts[0]),  // 年
            Integer.parseInt(dateParts[1]) - 1,  // 月（从0开始）
            Integer.parseInt(dateParts[2])   // 日
        );
        
        // 设置初始时间
        timePicker.setCurrentHour(
            Integer.parseInt(dateTimeText.substring(
                dateTimeText.indexOf(' ') + 1, 
                dateTimeText.indexOf(':')
            ))
        );
        timePicker.setCurrentMinute(
            Integer.parseInt(dateTimeText.split(":")[1])
        );
        
        return view;
    }
    
    /**
     * 设置按钮
     */
    private void setupButtons(View view) {
        // 设置确定按钮
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value must be updated before the callback, which may call getDateTimeText.
                updateDateTimeValue();
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        
        // 设置取消按钮
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
                dialog.dismiss();
            }
        });
        
        builder.setView(view);
    }
    
    /**
     * 设置NumberPicker样式
     */
    private void styleNumberPicker(NumberPicker picker) {
        // Width and margins are raw pixels, not dp: 120 px wide with 10 px on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        picker.setLayoutParams(params);
    }
    
    /**
     * 应用样式到所有NumberPicker
     */
    private void styleAllPickers(FrameLayout layout) {
        List<NumberPicker> allPickers = findNumberPickers(layout);
        for (NumberPicker picker : allPickers) {
            styleNumberPicker(picker);
        }
    }
    
    /**
     * 显示对话框
     */
    public void show() {
        View view = buildView();
        // The view is built first; setupButtons needs this builder to exist.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        setupButtons(view);
        builder.show();
    }
    
    /**
     * 获取日期时间文本
     */
    public String getDateTimeText() {
        return dateTimeText;
    }
}
