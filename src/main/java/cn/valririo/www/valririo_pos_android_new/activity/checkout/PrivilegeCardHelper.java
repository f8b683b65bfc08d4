package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.discount.SellingData;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;

/**
 * The customer's privilege cards on the pay screen: the customer's cards (SellingData's
 * customerPrivilegeCard) and the ones this sale uses (selectedPrivilegeCards), which the sale's
 * discount is worked out with. The card row shows how many cards the customer has and, while the
 * sale uses one, the button that takes it off.
 */
public class PrivilegeCardHelper {

    private PrivilegeCardHelper() {
    }

    private static SellingData data() {
        return RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData;
    }

    /** A card of the sale's customer can be used. */
    public static boolean isUsable(CustomerPrivilegeCardDto card) {
        SellingData data = data();
        return card != null && data != null && data.sdkCustomer != null;
    }

    /** The sale uses these cards; its discount is worked out again with them. */
    public static void selectCards(List<CustomerPrivilegeCardDto> cards) {
        SellingData data = data();
        if (data == null) {
            return;
        }
        List<CustomerPrivilegeCard> selected = new ArrayList<>();
        if (cards != null) {
            for (CustomerPrivilegeCardDto card : cards) {
                selected.add(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(card), CustomerPrivilegeCard.class));
            }
        }
        data.selectedPrivilegeCards = selected;
        RamStatic.currentSale.recalculate();
    }

    /** The card row: the customer's card count, and the take-off button while the sale uses a card. */
    public static void refreshView(Fragment payView) {
        View root = payView.getView();
        SellingData data = data();
        if (root == null || data == null) {
            return;
        }
        int owned = data.customerPrivilegeCard == null ? 0 : data.customerPrivilegeCard.size();
        boolean used = data.selectedPrivilegeCards != null && !data.selectedPrivilegeCards.isEmpty();
        TextView countTv = root.findViewById(R.id.privilege_card_cnt_tv);
        if (countTv != null) {
            countTv.setText(owned == 0 ? "" : String.valueOf(owned));
        }
        View clear = root.findViewById(R.id.privilege_card_clear_ib);
        if (clear != null) {
            clear.setVisibility(used ? View.VISIBLE : View.GONE);
        }
        View useTv = root.findViewById(R.id.privilege_card_use_tv);
        if (useTv != null) {
            useTv.setSelected(used);
        }
    }

    /** Another customer came on the sale: cards picked for the one before no longer apply. */
    public static void onCustomerFound(Fragment payView) {
        SellingData data = data();
        if (data != null) {
            data.selectedPrivilegeCards = null;
        }
        refreshView(payView);
    }

    /** The cashier takes the cards off the sale. */
    public static void clearPrivilegeCard(Fragment payView) {
        SellingData data = data();
        if (data == null) {
            return;
        }
        data.selectedPrivilegeCards = null;
        RamStatic.currentSale.recalculate();
        refreshView(payView);
    }

    /** The cashier puts the customer's cards on the sale (a note when the customer has none). */
    public static void selectPrivilegeCard(Fragment payView) {
        SellingData data = data();
        if (data == null || data.customerPrivilegeCard == null || data.customerPrivilegeCard.isEmpty()) {
            if (payView.getContext() != null) {
                Toast.makeText(payView.getContext(), R.string.k_pf_no_privilege_card, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        selectCards(data.customerPrivilegeCard);
        refreshView(payView);
    }

    /** The store's card rules changed: the sale's discount is worked out again with its cards. */
    public static void applyRules(Fragment payView) {
        if (RamStatic.currentSale != null) {
            RamStatic.currentSale.recalculate();
        }
        refreshView(payView);
    }
}
