package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.config.RamStatic;
import app.handover.CashierLogoutHelper;
import app.db.TableHandover;
import app.db.TicketStore;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;

/**
 * The shift close of the signed-in cashier: the orders taken since the sign-in and their sum; the
 * button records the closing handover row, prints the shift's summary and opens the cashier login,
 * and returns RESULT_OK, on which MainActivity finishes.
 */
public class HandoverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.handover_title);
        SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
        String since = RamStatic.cashierData.getLoginDatetime();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.list_lv)).setAdapter(adapter);
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Ticket ticket : TicketStore.getInstance().queryTickets("datetime>=?", new String[]{since == null ? "" : since})) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            BigDecimal amount = sdkTicket.getTotalAmount() == null ? BigDecimal.ZERO : sdkTicket.getTotalAmount();
            adapter.add(sdkTicket.getSn() + "  " + NumberUtil.formatAmount(amount));
            total = total.add(amount);
            count++;
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.handover_summary,
                cashier.getName(), cashier.getJobNumber(), since, count, NumberUtil.formatAmount(total)));
        Button handoverBtn = findViewById(R.id.list_action_btn);
        handoverBtn.setVisibility(View.VISIBLE);
        handoverBtn.setText(R.string.handover_confirm);
        handoverBtn.setOnClickListener(v -> {
            TableHandover.getInstance().insertHandover(1, DateUtil.now(), cashier);
            // the home closes itself on RESULT_OK: the shift's summary prints and the cashier login
            // opens here, as the home's own handover ends (MainActivity.exitActivity)
            CashierLogoutHelper.finishLogout(true);
            RamStatic.loggedIn = false;
            startActivity(new Intent(this, CashierLoginActivity.class).putExtra("from", 1));
            setResult(RESULT_OK);
            finish();
        });
    }
}
