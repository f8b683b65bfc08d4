/*
 * onCreate lists the pay methods that are not online pay, checks the first, and opens the subject
 * picker. A picked subject clears any earlier tickets and opens the ticket picker. Its JSON result
 * fills tickets and the owed sum and shows the repay button. Repay sends the subject, the ticket
 * sns, that sum, the checked method and the cashier. A successful answer queues the slip, toasts
 * what is still owed and closes with RESULT_OK. methods shares positions with the list rows;
 * tickets and owed always belong to the current subject.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.DebtRepaymentReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The repayment of credit: the debt subject is picked from the store's subjects, then the tickets
 * to repay among those it still owes on; the cashier picks the pay method the money comes in by
 * and repays what the tickets owe (debt/repayDebt). The repayment slip (DebtRepaymentReceipt)
 * prints with what the subject still owes after it. The title picks another subject.
 */
public class DebtRepaymentActivity extends BaseActivity {

    /** The cloud's answer to a repayment. */
    public static class Repayment {
        /**
         * Read from the cloud's answer and printed as given; the slip shows this amount, not the
         * locally summed owed.
         */
        public BigDecimal repaymentAmount;
        public BigDecimal remainingArrearAmount;
    }

    /**
     * Row i of the list is methods.get(i).
     */
    private final List<SdkCustomerPayMethod> methods = new ArrayList<>();
    private final List<PersonDebtSubjectDetailTicket> tickets = new ArrayList<>();
    private PersonDebtSubject subject;
    /**
     * Sum over the picked tickets of arrears minus what was already repaid. It is reset to zero
     * whenever a subject or a ticket set is picked.
     */
    private BigDecimal owed = BigDecimal.ZERO;
    private ListView list;
    private TextView summaryTv;
    private Button repayBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        TextView titleTv = findViewById(R.id.list_title_tv);
        titleTv.setText(R.string.debt_repayment_title);
        // Tapping the title reopens the subject picker to switch subjects.
        titleTv.setOnClickListener(v -> pickSubject());
        summaryTv = findViewById(R.id.list_summary_tv);
        List<String> names = new ArrayList<>();
        for (SdkCustomerPayMethod method : RamStatic.getPayments(false)) {
            // Online pay methods are left out, so a repayment can only come in by an offline
            // method.
            if (!method.isOnlinePay()) {
                methods.add(method);
                names.add(method.getDisplayName() != null ? method.getDisplayName() : method.getName());
            }
        }
        list = findViewById(R.id.list_lv);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // With no offline method nothing is checked, and repay then shows a toast instead of
        // sending.
        if (!methods.isEmpty()) {
            list.setItemChecked(0, true);
        }
        repayBtn = findViewById(R.id.list_action_btn);
        repayBtn.setOnClickListener(v -> repay());
        pickSubject();
    }

    private void pickSubject() {
        PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
        selector.setOnSubjectSelectedListener(picked -> {
            // Cancelling while a subject is already chosen keeps it and its tickets. Cancelling
            // the first pick, while subject is still null, closes the activity.
            if (picked != null) {
                subject = picked;
                tickets.clear();
                owed = BigDecimal.ZERO;
                summaryTv.setText("");
                // Hidden until showTickets runs for the new subject, so the earlier subject's sum
                // cannot be sent against it.
                repayBtn.setVisibility(View.GONE);
                pickTickets();
            } else if (subject == null) {
                finish();
            }
        });
        addFragment(selector);
    }

    private void pickTickets() {
        PopDebtRepaymentSubjectDetailSelector selector = PopDebtRepaymentSubjectDetailSelector.Companion.newInstance(subject.getUid());
        selector.setResultCallback((resultCode, data) -> {
            // A cancelled ticket pick leaves the cleared state, with no tickets and no repay
            // button. The title is then the way to pick again.
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns the picked tickets as a JSON array under "data".
                showTickets(JsonUtil.fromJson(data.getStringExtra("data"), PersonDebtSubjectDetailTicket[].class));
            }
        });
        addFragment(selector);
    }

    private void showTickets(PersonDebtSubjectDetailTicket[] picked) {
        tickets.clear();
        owed = BigDecimal.ZERO;
        for (PersonDebtSubjectDetailTicket ticket : picked) {
            tickets.add(ticket);
            // A null refund amount counts as nothing repaid yet.
            BigDecimal repaid = ticket.getRefundAmount() == null ? BigDecimal.ZERO : ticket.getRefundAmount();
            // Example: tickets owing 100 with 30 repaid and 50 with none give owed = 70 + 50 =
            // 120.
            owed = owed.add(ticket.getAmountInArrear().subtract(repaid));
        }
        summaryTv.setText(getString(R.string.debt_repayment_summary, subject.getName(), tickets.size(), NumberUtil2.format(owed)));
        repayBtn.setText(getString(R.string.debt_repayment_button, NumberUtil2.format(owed)));
        repayBtn.setVisibility(View.VISIBLE);
    }

    private void repay() {
        int position = list.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 (INVALID_POSITION) when nothing is checked. This test
        // covers that case and an empty methods list.
        if (position < 0 || position >= methods.size()) {
            showToast(R.string.hys_no_payments);
            return;
        }
        SdkCustomerPayMethod method = methods.get(position);
        List<String> sns = new ArrayList<>();
        for (PersonDebtSubjectDetailTicket ticket : tickets) {
            sns.add(ticket.getSn());
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("subjectUid", subject.getUid());
        params.put("sns", sns);
        // The whole locally summed amount is sent, so the request repays every picked ticket in
        // full.
        params.put("amount", owed);
        params.put("payMethodCode", method.getCode());
        params.put("cashierUid", RamStatic.getCashierUid());
        showLoading();
        ApiRequest<Repayment> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/repayDebt"), params,
                Repayment.class, tagPrefix + "repay");
        // The method is taken at tap time and passed along, so the slip names it even if another
        // row is checked while the request is running.
        request.setSuccessListener(data -> onRepaid(data, method)).setErrorListener(error -> {
            hideLoading();
            showToast(ApiRespondData.getVolleyErrorString(error));
        });
        ManagerApp.getRequestQueue().add(request);
    }

    private void onRepaid(ApiRespondData<Repayment> data, SdkCustomerPayMethod method) {
        hideLoading();
        // A success flag without a result counts as a failure.
        if (!data.isSuccess() || data.getResult() == null) {
            showToast(data.getAllErrorMessage());
            return;
        }
        Repayment repayment = data.getResult();
        // Queued for printing before the activity finishes. It uses the logged-in cashier's job
        // number, the account's company, the subject's name and the two amounts from the cloud.
        AppGlobals.printFormatHelper.addPrintJob(new DebtRepaymentReceipt(RamStatic.cashierData.getLoginCashier().getJobNumber(),
                RamStatic.loginAccount.getCompany(), DateUtil.now(), subject.getName(), repayment.repaymentAmount,
                method.getDisplayName() != null ? method.getDisplayName() : method.getName(), repayment.remainingArrearAmount));
        showToast(getString(R.string.debt_repayment_done, NumberUtil2.format(repayment.remainingArrearAmount)));
        setResult(RESULT_OK);
        finish();
    }
}
