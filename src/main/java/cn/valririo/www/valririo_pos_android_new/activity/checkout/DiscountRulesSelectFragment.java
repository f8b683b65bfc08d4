/*
 * Lets the cashier pick a promotion rule in a single-choice dialog. onCreateView reads the enabled
 * rules from DiscountService, using the rule holder's context, and fills two parallel lists, one
 * of rules and one of shown names, so a list position is also a rule index. OK passes the checked
 * rule to applyRule, which puts its uid on the chosen lines and recalculates the current sale.
 * Cancel closes the dialog with no change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.discount.DiscountRuleHolder;
import app.discount.SellingManager;
import cn.leapad.valririo.checkout.discount.DiscountService;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkPromotionRule;

/**
 * Picks one of the store's enabled promotion rules for the sale's selected lines (all its lines
 * when none is selected): the lines take the rule's uid as their promotion and the sale is worked
 * out again.
 */
public class DiscountRulesSelectFragment extends BaseDialogFragment {

    /**
     * Filled in the same order as the adapter's names, so the checked position indexes this list
     * directly.
     */
    private final List<SdkPromotionRule> rules = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_flow_out_sn_select, container, false);
        ((TextView) view.findViewById(R.id.sn_title_tv)).setText(R.string.promotion_rule_select);
        List<String> names = new ArrayList<>();
        // The rule items come back untyped and each is cast to SdkPromotionRule.
        for (Object item : DiscountService.getInstance().getEnableDiscountRules(DiscountRuleHolder.getInstance().ruleContext).getExpectedRuleItems()) {
            SdkPromotionRule rule = (SdkPromotionRule) item;
            rules.add(rule);
            // A rule with no name is listed by its uid instead.
            names.add(rule.getName() == null ? String.valueOf(rule.getUid()) : rule.getName());
        }
        ListView listView = view.findViewById(R.id.sn_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        view.findViewById(R.id.sn_cancel_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.sn_ok_btn).setOnClickListener(v -> {
            int picked = listView.getCheckedItemPosition();
            // With nothing checked, getCheckedItemPosition returns -1, so the dialog stays open
            // and shows its title again as a toast.
            if (picked < 0 || picked >= rules.size()) {
                showToast(R.string.promotion_rule_select);
                return;
            }
            applyRule(rules.get(picked));
            dismissAllowingStateLoss();
        });
        return view;
    }

    private static void applyRule(SdkPromotionRule rule) {
        SellingManager sale = RamStatic.currentSale;
        // With two of five lines selected, only those two take the rule; with none selected, all
        // five do.
        List<Product> lines = sale.selectedProducts.isEmpty() ? sale.sellingData.salingPlus : sale.selectedProducts;
        for (Product line : lines) {
            line.setPromotionUid(rule.getUid());
        }
        // Recalculating once, after the loop, works the sale out with every line's new promotion
        // uid.
        sale.recalculate();
    }
}
