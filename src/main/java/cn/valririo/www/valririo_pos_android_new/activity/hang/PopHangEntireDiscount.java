/*
 * Lets the cashier set a discount on the whole held order, either as a percentage or as a target
 * amount, typed on an embedded number keyboard into one shared text view. The keyboard's action
 * listener reads the text and turns an amount into a percentage using the amounts passed to
 * newInstance. It checks the result against the logged-in cashier's lowest discount and lowest
 * price, then hands it to returnDiscount. returnDiscount closes the screen and only then reports
 * the percentage to the callback set through setCallback, under the extra "discount".
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;

import java.math.BigDecimal;

public class PopHangEntireDiscount extends BaseFragment {
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.discount_rl)
    RelativeLayout discount_rl;
    @BindView(R.id.amount_rl)
    RelativeLayout amount_rl;
    @BindView(R.id.discount_tv)
    AppCompatTextView discount_tv;
    @BindView(R.id.percent_symbol_tv)
    AppCompatTextView percent_symbol_tv;
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;

    /**
     * Number keyboard added as a child fragment into keyboard_ll. It writes into discount_tv, and
     * its action listener does all the validation. It stays null until onCreateView, which is why
     * onKeyDown and the background tap check it.
     */
    private AppendNumberKeyboard keyboard;
    /**
     * Discount passed in at creation, possibly null. It is shown again whenever percentage mode is
     * reselected.
     */
    private BigDecimal originalDiscount;
    private BigDecimal originalAmount;
    /**
     * Part of the order total the percentage does not apply to. It is subtracted from an entered
     * amount before that amount is turned into a percentage.
     */
    private BigDecimal cannotDiscountAmount;
    /**
     * Part of the total the percentage does apply to. It is the divisor in that conversion, so a
     * zero value is refused.
     */
    private BigDecimal canDiscountAmount;
    /**
     * Receives the chosen percentage; while it is null, confirming only closes the screen.
     */
    private BaseDialogFragment.DialogCallback callback;

    public PopHangEntireDiscount() {
        fragmentType = 1;
    }

    /**
     * The original discount is stored only when discount is non-null; otherwise onCreateView reads
     * it back as null. The three amounts are always stored.
     */
    public static PopHangEntireDiscount newInstance(BigDecimal discount, BigDecimal originalAmount, BigDecimal cannotDiscountAmount, BigDecimal canDiscountAmount) {
        PopHangEntireDiscount pop = new PopHangEntireDiscount();
        Bundle args = new Bundle();
        if (discount != null) {
            args.putSerializable("originalDiscount", discount);
        }
        args.putSerializable("originalAmount", originalAmount);
        args.putSerializable("cannotDiscountAmount", cannotDiscountAmount);
        args.putSerializable("canDiscountAmount", canDiscountAmount);

        pop.setArguments(args);
        return pop;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_entire_discount, container, false);
        ButterKnife.bind(this, rootView);
        // Without arguments all four values stay null and the text view keeps its layout text.
        if (getArguments() != null) {
            originalDiscount = (BigDecimal) getArguments().getSerializable("originalDiscount");
            originalAmount = (BigDecimal) getArguments().getSerializable("originalAmount");
            cannotDiscountAmount = (BigDecimal) getArguments().getSerializable("cannotDiscountAmount");
            canDiscountAmount = (BigDecimal) getArguments().getSerializable("canDiscountAmount");
            discount_tv.setText(NumberUtil2.formatDecimal(ClickUtil.convertDiscount(originalDiscount)));
        }

        // Percentage mode is the starting mode; the action listener picks its branch from which
        // row is selected, with no separate flag.
        discount_rl.setSelected(true);

        keyboard = AppendNumberKeyboard.newInstance();
        keyboard.setInputType(0);
        keyboard.setInputView(discount_tv);
        keyboard.setActionListener(intent -> {
            // A non-null intent from the keyboard skips the typed input and every limit check and
            // reports 100.
            if (intent != null) {
                //原价返回
                returnDiscount(NumberUtil2.HUNDRED);
                return true;
            }

            String value = discount_tv.getText().toString();
            // Empty input is refused with a toast before any parsing.
            if (StringUtils.isEmpty(value)) {
                showToast(R.string.input_first);
                return false;
            }

            if (discount_rl.isSelected()) {
                //按折扣打
                BigDecimal discount = ClickUtil.convertDiscount(NumberUtil2.parseDecimal(value));
                // Lowest-discount rule: with a limit of 80, a discount of 75 is refused while 80
                // or more passes; a null limit means no check. Any exception here, such as from
                // reading the logged-in cashier, becomes a toast and the screen stays open.
                try {
                    Integer lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
                    if (lowestDiscount != null) {
                        BigDecimal lowestDiscountBigDecimal = new BigDecimal(lowestDiscount);
                        if (lowestDiscountBigDecimal.compareTo(discount) > 0) {
                            showToast(getString(R.string.lowest_discount_warning, "" + lowestDiscount, value));
                            return false;
                        }
                    }

                    returnDiscount(discount);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("折扣出错");
                    return false;
                }
            } else {
                //按金额
                BigDecimal discountAmount = NumberUtil2.parseDecimal(value);
                // Percent = (entered − cannotDiscountAmount) × 100 / canDiscountAmount, kept to 9
                // places with half-even rounding. For example, entered 80, cannot 20, can 100
                // gives 60. A zero canDiscountAmount cannot give a percentage and is refused
                // with a toast.
                if (canDiscountAmount.signum() == 0) {
                    showToast("折扣出错");
                    return false;
                }
                BigDecimal discount = discountAmount.subtract(cannotDiscountAmount).multiply(NumberUtil2.HUNDRED).divide(canDiscountAmount, 9, BigDecimal.ROUND_HALF_EVEN);

                // Same lowest-discount rule as the percentage branch, applied to the derived
                // percentage; the toast shows that percentage formatted.
                Integer lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
                if (lowestDiscount != null) {
                    BigDecimal lowestDiscountBigDecimal = new BigDecimal(lowestDiscount);
                    if (lowestDiscountBigDecimal.compareTo(discount) > 0) {
                        showToast(getString(R.string.lowest_discount_warning, "" + lowestDiscount, NumberUtil2.formatDecimal(discount)));
                        return false;
                    }
                }

                BigDecimal lowestPriceBigDecimal = RamStatic.cashierData.getLoginCashier().getLowestPrice();
                if (lowestPriceBigDecimal != null) {
                    // Subtracts the entered amount from the original amount and refuses when the
                    // lowest price is smaller than the difference. For example, original 100 and
                    // entered 80 give 20, so a lowest price of 10 is refused and 30 passes; a null
                    // lowest price means no check.
                    BigDecimal PostDiscountAmount = originalAmount.subtract(discountAmount);
                    if (lowestPriceBigDecimal.compareTo(PostDiscountAmount) < 0) {
                        showToast(getString(R.string.lowest_price_warning, "" + lowestPriceBigDecimal, NumberUtil2.formatDecimal(PostDiscountAmount)));
                        return false;
                    }
                }

                returnDiscount(discount);
                return true;
            }
        });

        // The keyboard only appears once this transaction commits, which happens asynchronously
        // after onCreateView returns.
        getChildFragmentManager().beginTransaction().add(R.id.keyboard_ll, keyboard).commit();

        return rootView;
    }

    private void returnDiscount(BigDecimal discount) {
        // With the price limit enabled, a percentage above 100 is refused and the screen stays
        // open. For example, entering 130 with cannot 20 and can 100 gives (130 − 20) × 100 / 100
        // = 110.
        if (AppConfig.priceLimitEnabled && discount.compareTo(NumberUtil2.HUNDRED) > 0) {
            showToast(R.string.modify_price_limit);
            return;
        }

        // Closing is issued before the callback runs, and a refused value above never reaches
        // either step.
        getActivity().onBackPressed();

        if (callback != null) {
            Intent intent = new Intent();
            intent.putExtra("discount", discount);
            callback.onConfirm(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While the keyboard is visible it gets every key first; only keys it does not handle fall
        // through.
        if (keyboard != null && keyboard.isVisible() && keyboard.handleKey(keyCode)) {
            return true;
        }

        // Back is consumed even when there is no activity to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @OnClick({
            R.id.discount_rl,
            R.id.amount_rl,
            R.id.root_ll,
            R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discount_rl:
                amount_rl.setSelected(false);
                discount_rl.setSelected(true);
                // Switching to percentage mode discards whatever was typed and reloads the
                // discount given at creation.
                discount_tv.setText(NumberUtil2.formatDecimal(ClickUtil.convertDiscount(originalDiscount)));
                percent_symbol_tv.setVisibility(View.VISIBLE);
                keyboard.setInputView(discount_tv);
                break;
            case R.id.amount_rl:
                discount_rl.setSelected(false);
                amount_rl.setSelected(true);
                // Amount mode starts from the current sale's selling amount in RamStatic, not from
                // originalAmount, and hides the percent sign.
                discount_tv.setText(NumberUtil2.formatDecimal(RamStatic.currentSale.sellingData.amount));
                percent_symbol_tv.setVisibility(View.GONE);
                keyboard.setInputView(discount_tv);
                break;
            case R.id.root_ll:
                if (keyboard != null && keyboard.isVisible()) {
                    // A tap on the background is passed to the keyboard as an Enter key.
                    keyboard.handleKey(KeyEvent.KEYCODE_ENTER);
                }

                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Should be set before the user confirms; each call replaces the previous callback.
     */
    public void setCallback(BaseDialogFragment.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
