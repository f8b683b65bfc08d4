/*
 * usableCards reads the current sale's customer cards. onCreateView lists them as multiple-choice
 * rows under the amount due taken from the arguments. The confirm button maps ticked positions
 * back to cards and passes them to pay, which is static and reads only its arguments, so the split
 * can be checked without any view. removeSelf is called before the listener is told; cancelling
 * calls removeSelf without calling the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.PrepaidCardCost;

/**
 * Pays (part of) a sale with the customer's prepaid cards, in a popup laid over the screen: the
 * customer's enabled cards with money left, the cashier ticks the ones to use, and they pay in
 * the order shown, each as much as it holds, until the amount due is covered. The listener gets
 * what each card pays (none when nothing is ticked).
 */
public class PrepaidCardPayFragment extends BaseFragment {

    /** Hears what each chosen card pays. */
    public interface PrepaidCardSelectListener {
        void onCardsSelected(List<PrepaidCardCost> prepaidCardCosts);
    }

    private static final String ARG_AMOUNT = "amount";

    /**
     * Set by the host before the confirm button is pressed; when it is null, the confirmed choice
     * is dropped.
     */
    private PrepaidCardSelectListener listener;

    public static PrepaidCardPayFragment newInstance(BigDecimal amountDue) {
        PrepaidCardPayFragment fragment = new PrepaidCardPayFragment();
        Bundle args = new Bundle();
        // A null amount is stored as zero, which makes pay return no costs.
        args.putSerializable(ARG_AMOUNT, amountDue == null ? BigDecimal.ZERO : amountDue);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPrepaidCardSelectListener(PrepaidCardSelectListener listener) {
        this.listener = listener;
    }

    /** The current customer's enabled prepaid cards with money left. */
    static List<PrepaidCard> usableCards() {
        List<PrepaidCard> cards = new ArrayList<>();
        // customerCards is held as a plain object, so anything that is not a List, and any item
        // that is not a PrepaidCard, is skipped. With no current sale the result is empty.
        Object held = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.customerCards;
        if (held instanceof List) {
            for (Object item : (List<?>) held) {
                if (item instanceof PrepaidCard) {
                    PrepaidCard card = (PrepaidCard) item;
                    // A card with no enable flag counts as enabled; any value other than 1
                    // disables it.
                    boolean enabled = card.getEnable() == null || card.getEnable() == 1;
                    if (enabled && card.getBalance() != null && card.getBalance().signum() > 0) {
                        cards.add(card);
                    }
                }
            }
        }
        return cards;
    }

    /** What the cards pay, in order, toward the amount due. */
    static List<PrepaidCardCost> pay(List<PrepaidCard> cards, BigDecimal amountDue) {
        List<PrepaidCardCost> costs = new ArrayList<>();
        // Example: 100 due over cards holding 30 and 200 gives 30 from the first (leaving 0) and
        // 70 from the second (leaving 130). When the chosen cards hold less than is due, every
        // card is spent and the rest stays unpaid, with nothing in the result to show it.
        BigDecimal left = amountDue;
        for (PrepaidCard card : cards) {
            // Cards after the amount is covered get no entry, so a card that would pay nothing
            // never appears.
            if (left.signum() <= 0) {
                break;
            }
            BigDecimal amount = card.getBalance().min(left);
            PrepaidCardCost cost = new PrepaidCardCost();
            cost.setUid(card.getRuleUid());
            cost.setCardNumber(card.getCardNumber());
            // This balance is what the card would hold after paying; the card object itself is not
            // changed here.
            cost.setBalance(card.getBalance().subtract(amount));
            cost.setAmount(amount);
            costs.add(cost);
            left = left.subtract(amount);
        }
        return costs;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.prepaid_card_pay, container, false);
        BigDecimal amountDue = (BigDecimal) requireArguments().getSerializable(ARG_AMOUNT);
        List<PrepaidCard> cards = usableCards();
        List<String> names = new ArrayList<>();
        for (PrepaidCard card : cards) {
            names.add(getString(R.string.k_pf_prepaid_card_row, card.getCardNumber(), NumberUtil2.format(card.getBalance())));
        }
        ((TextView) rootView.findViewById(R.id.prepaid_card_due_tv)).setText(getString(R.string.k_pf_prepaid_card_due, NumberUtil2.format(amountDue)));
        rootView.findViewById(R.id.prepaid_card_empty_tv).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = rootView.findViewById(R.id.prepaid_card_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        rootView.findViewById(R.id.prepaid_card_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.prepaid_card_ok_btn).setOnClickListener(v -> {
            List<PrepaidCard> chosen = new ArrayList<>();
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            // Positions line up with cards because the names were built from the same list in the
            // same order. The chosen cards therefore follow list order, not the order they were
            // ticked.
            for (int i = 0; i < cards.size(); i++) {
                if (positions.get(i)) {
                    chosen.add(cards.get(i));
                }
            }
            removeSelf();
            if (listener != null) {
                listener.onCardsSelected(pay(chosen, amountDue));
            }
        });
        return rootView;
    }
}
