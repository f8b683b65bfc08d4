/*
 * Both buttons go through book, which differs only in sign. Income adds the amount to the shift's
 * running income/expense total, expense subtracts it, and each booking adds one to the count. The
 * shift is RamStatic.cashierData, and it is saved right after both fields change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.log.AppLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Cash put into or taken out of the drawer outside sales (出入金): the amount and what it was for.
 * It is booked into the shift's income/expense total and count, which the handover slip prints.
 */
public class PopCashIncomeExpenseFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pop_cash_income_expense, container, false);
        EditText amountEt = rootView.findViewById(R.id.cash_amount_et);
        EditText remarkEt = rootView.findViewById(R.id.cash_remark_et);
        rootView.findViewById(R.id.cash_income_btn).setOnClickListener(v -> book(amountEt, remarkEt, false));
        rootView.findViewById(R.id.cash_expense_btn).setOnClickListener(v -> book(amountEt, remarkEt, true));
        rootView.findViewById(R.id.cash_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    private void book(EditText amountEt, EditText remarkEt, boolean expense) {
        BigDecimal amount;
        // Empty or non-numeric text throws NumberFormatException and is treated like a missing
        // amount.
        try {
            amount = new BigDecimal(amountEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = null;
        }
        // Zero and negative amounts are refused; the direction comes from the button, not from the
        // sign.
        if (amount == null || amount.signum() <= 0) {
            showToast(R.string.cash_amount_invalid);
            return;
        }
        CashierData shift = RamStatic.cashierData;
        // For example, a total of 200 with an expense of 50 becomes 150, and the count goes up by
        // one.
        shift.setIncomeExpenseAmount(shift.getIncomeExpenseAmount().add(expense ? amount.negate() : amount));
        shift.setIncomeExpenseNum(shift.getIncomeExpenseNum() + 1);
        CashierData.saveCashierData();
        // The remark is only written to the log; it is not stored on the shift.
        AppLog.info("cash", expense ? "expense " : "income ", amount.toPlainString(), " ", remarkEt.getText().toString().trim());
        showToast(expense ? R.string.cash_expense_done : R.string.cash_income_done);
        removeSelf();
    }
}
