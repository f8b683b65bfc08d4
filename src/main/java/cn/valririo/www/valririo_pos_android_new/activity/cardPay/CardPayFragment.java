package cn.valririo.www.valririo_pos_android_new.activity.cardPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.FragmentNavigator;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Pays an amount with cards (a card pay method), in a popup laid over the pay screen: each card
 * line is a card number and the amount it pays; the lines already taken show again; the cashier
 * adds lines (the amount starts with what is still due) and OK hands all lines back (the card
 * payment records their card numbers). A tap on a line takes it off. While it is up it stands on
 * the pay screen's page stack.
 */
public class CardPayFragment extends BaseFragment {

    /** One card's part of the payment. */
    public static class CardPayItem implements Serializable {
        private Integer code;
        public String cardNo;
        public BigDecimal amount;

        public CardPayItem(Integer code, String cardNo, BigDecimal amount) {
            this.code = code;
            this.cardNo = cardNo;
            this.amount = amount;
        }

        /** The pay method code the card pays under. */
        public Integer getCode() {
            return code;
        }

        public CardPayItem copy() {
            return new CardPayItem(code, cardNo, amount);
        }
    }

    /** Hears the card lines the cashier confirmed. */
    public interface OnCardPayListener {
        void onCardPay(List<CardPayItem> items);
    }

    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_CODE = "code";

    private final List<CardPayItem> items = new ArrayList<>();
    private String title;
    private OnCardPayListener listener;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();

    /** amount: what the cards are to pay; payMethodCode: the card method; sn: the receipt, or null for the current sale. */
    public static CardPayFragment newInstance(BigDecimal amount, int payMethodCode, String sn) {
        CardPayFragment fragment = new CardPayFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AMOUNT, amount == null ? BigDecimal.ZERO : amount);
        args.putInt(ARG_CODE, payMethodCode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The card lines taken before (copied; the screen's own list stays as it is until OK). */
    public void setCardPayItems(List<CardPayItem> taken) {
        items.clear();
        if (taken != null) {
            for (CardPayItem item : taken) {
                items.add(item.copy());
            }
        }
    }

    public void setOnCardPayListener(OnCardPayListener listener) {
        this.listener = listener;
    }

    private BigDecimal due() {
        BigDecimal left = (BigDecimal) requireArguments().getSerializable(ARG_AMOUNT);
        for (CardPayItem item : items) {
            left = left.subtract(item.amount);
        }
        return left.max(BigDecimal.ZERO);
    }

    private void refresh(TextView dueTv, EditText amountEt) {
        rows.clear();
        for (CardPayItem item : items) {
            rows.add(item.cardNo + "  " + NumberUtil2.format(item.amount));
        }
        adapter.notifyDataSetChanged();
        dueTv.setText(getString(R.string.k_pf_card_pay_due, NumberUtil2.format(due())));
        amountEt.setText(NumberUtil2.format(due()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentNavigator.getStack().push(this);
    }

    @Override
    public void onDestroy() {
        FragmentNavigator.getStack().remove(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_pay, container, false);
        int code = requireArguments().getInt(ARG_CODE);
        if (title != null) {
            ((TextView) rootView.findViewById(R.id.card_pay_title_tv)).setText(title);
        }
        TextView dueTv = rootView.findViewById(R.id.card_pay_due_tv);
        EditText cardNoEt = rootView.findViewById(R.id.card_pay_no_et);
        EditText amountEt = rootView.findViewById(R.id.card_pay_amount_et);
        ListView listView = rootView.findViewById(R.id.card_pay_lv);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            items.remove(position);
            refresh(dueTv, amountEt);
        });
        rootView.findViewById(R.id.card_pay_add_btn).setOnClickListener(v -> {
            String cardNo = cardNoEt.getText().toString().trim();
            BigDecimal amount = NumberUtil2.parseDecimal(amountEt.getText().toString());
            if (TextUtils.isEmpty(cardNo) || amount.signum() <= 0) {
                showToast(R.string.k_pf_card_pay_line_needed);
                return;
            }
            items.add(new CardPayItem(code, cardNo, amount));
            cardNoEt.setText("");
            refresh(dueTv, amountEt);
        });
        rootView.findViewById(R.id.card_pay_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.card_pay_ok_btn).setOnClickListener(v -> {
            removeSelf();
            if (listener != null) {
                List<CardPayItem> confirmed = new ArrayList<>();
                for (CardPayItem item : items) {
                    confirmed.add(item.copy());
                }
                FragmentNavigator.setCardItems(confirmed);
                listener.onCardPay(confirmed);
            }
        });
        refresh(dueTv, amountEt);
        return rootView;
    }
}
