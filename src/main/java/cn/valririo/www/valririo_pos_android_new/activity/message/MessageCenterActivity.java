/*
 * Shows seven count lines, read from MessageCounter when the activity is created, in a
 * single-choice list that marks the line named by the "msgType" extra. The close button and back
 * both end it the same way, with RESULT_OK and the notification count in "readCount". The counts
 * are not read again while the page is open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.message.MessageCounter;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The message center: what the cashier home has counted for the store (unread notifications,
 * reminder items and tickets, birthdays, web orders, flow syncs, self-service orders), one line
 * each, the line of extra "msgType" chosen. Closing it hands back "readCount": the notifications
 * shown here, which the home takes off its unread count.
 */
public class MessageCenterActivity extends BaseActivity {

    /**
     * The notification count as read on creation; it is what goes back as readCount, whatever the
     * user tapped.
     */
    private int readCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.message_center_title);
        readCount = MessageCounter.getNotificationCount();
        // The line order is what msgType indexes: 0 notifications, 1 reminder items, 2 reminder
        // tickets, 3 birthdays, 4 web orders, 5 flow syncs, 6 self-service orders.
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getString(R.string.message_center_notifications, readCount));
        lines.add(getString(R.string.message_center_remind_items, MessageCounter.getRemindItemCount()));
        lines.add(getString(R.string.message_center_remind_tickets, MessageCounter.getRemindTicketCount()));
        lines.add(getString(R.string.message_center_birthdays, MessageCounter.getMsgBirthdayCount()));
        lines.add(getString(R.string.message_center_web_orders, MessageCounter.getMsgWebOrderCount()));
        lines.add(getString(R.string.message_center_flow_syncs, MessageCounter.getMsgFlowSyncCount()));
        lines.add(getString(R.string.message_center_self_orders, MessageCounter.getmMsgSelfServiceOrderCount()));
        ListView list = findViewById(R.id.list_lv);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, lines));
        // A missing extra gives 0, the notifications line; a value outside 0 to 6 marks no line.
        int selected = getIntent().getIntExtra("msgType", 0);
        if (selected >= 0 && selected < lines.size()) {
            list.setItemChecked(selected, true);
            // Brings the marked line into view, for example msgType 6 on a short screen.
            list.setSelection(selected);
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.message_center_summary, readCount));
        Button close = findViewById(R.id.list_action_btn);
        close.setText(R.string.message_center_close);
        close.setVisibility(Button.VISIBLE);
        close.setOnClickListener(v -> finishWithReadCount());
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the close button instead of a plain cancel.
        finishWithReadCount();
    }

    private void finishWithReadCount() {
        Intent data = new Intent();
        data.putExtra("readCount", readCount);
        setResult(RESULT_OK, data);
        finish();
    }
}
