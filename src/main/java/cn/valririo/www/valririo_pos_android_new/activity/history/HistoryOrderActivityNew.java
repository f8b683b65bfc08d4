package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.TicketStore;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;

/**
 * The till's past orders from the local ticket table, newest first, with their count and sum; opened
 * for one cashier (the "cashier" extra), only that cashier's orders.
 */
public class HistoryOrderActivityNew extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.history_order_title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.list_lv)).setAdapter(adapter);
        SdkCashier cashier = (SdkCashier) getIntent().getSerializableExtra("cashier");
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (int i = tickets.size() - 1; i >= 0; i--) {
            SdkTicket ticket = tickets.get(i).getSdkTicket();
            if (cashier != null && (ticket.getSdkCashier() == null || ticket.getSdkCashier().getUid() != cashier.getUid())) {
                continue;
            }
            count++;
            BigDecimal amount = ticket.getTotalAmount() == null ? BigDecimal.ZERO : ticket.getTotalAmount();
            adapter.add(getString(R.string.history_order_line, ticket.getSn(), NumberUtil.formatAmount(amount), ticket.getDatetime()));
            total = total.add(amount);
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.history_order_summary, count, NumberUtil.formatAmount(total)));
    }
}
