/*
 * Reads the tickets from TicketStore and walks them from last to first. When a cashier is passed
 * in the intent, tickets that do not belong to that cashier are skipped. Each remaining ticket is
 * listed while its amount is added to the running sum, with a null amount counting as zero. shown
 * holds the listed tickets in row order, so a tap maps a position to its ticket. showTicket reads
 * that ticket's items from TicketItemTable and offers two choices, each of which finishes the
 * activity with its own result code.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.TicketItemTable;
import app.db.TicketStore;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The till's past orders from the local ticket table, newest first, with their count and sum; opened
 * for one cashier (the "cashier" extra), only that cashier's orders. A tap on an order shows its lines.
 */
public class HistoryOrderActivityNew extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.history_order_title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        // Without a cashier extra, no ticket is filtered out.
        SdkCashier cashier = (SdkCashier) getIntent().getSerializableExtra("cashier");
        // Tickets are read once, when the page is created; the list does not change while it stays
        // open.
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        List<SdkTicket> shown = new ArrayList<>();
        // The listener is set before shown is filled, but it reads shown only at tap time, after
        // the loop below has filled it.
        list.setOnItemClickListener((parent, view, position, id) -> showTicket(shown.get(position)));
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        // The walk runs backwards, so the ticket stored last becomes row 0.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            SdkTicket ticket = tickets.get(i).getSdkTicket();
            // With a filter set, a ticket with no cashier is dropped; for a cashier with uid 7,
            // only tickets whose cashier uid is 7 remain.
            if (cashier != null && (ticket.getSdkCashier() == null || ticket.getSdkCashier().getUid() != cashier.getUid())) {
                continue;
            }
            shown.add(ticket);
            count++;
            // A null amount becomes zero, so it shows as zero in its row and adds nothing to the
            // total.
            BigDecimal amount = ticket.getTotalAmount() == null ? BigDecimal.ZERO : ticket.getTotalAmount();
            adapter.add(getString(R.string.history_order_line, ticket.getSn(), NumberUtil.formatAmount(amount), ticket.getDatetime()));
            total = total.add(amount);
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.history_order_summary, count, NumberUtil.formatAmount(total)));
    }

    /**
     * The sale's lines. Its goods can be returned (result 1110: the home's return mode), or the
     * cashier goes back to selling (result 1111: the home's sale mode).
     */
    private void showTicket(SdkTicket ticket) {
        StringBuilder lines = new StringBuilder();
        // Items are matched to the ticket by its uid, passed as a string argument to the query.
        for (SdkTicketItem item : TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(ticket.getUid())})) {
            lines.append(getString(R.string.history_order_item_line, item.getName(), NumberUtil.format(item.getQuantity()),
                    NumberUtil.formatAmount(item.getTotalAmount()))).append('\n');
        }
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                getString(R.string.history_order_line, ticket.getSn(), NumberUtil.formatAmount(ticket.getTotalAmount()), ticket.getDatetime()), lines.toString().trim());
        dialog.setConfirmText(getString(R.string.history_order_return));
        dialog.setNegativeText(getString(R.string.history_order_sell));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // Each choice finishes the activity, so the caller acts on the result code alone;
                // no intent data is attached.
                setResult(1110);
                finish();
            }

            @Override
            public void onNegative() {
                setResult(1111);
                finish();
            }
        });
        dialog.show(this);
    }
}
