/*
 * Shows an editing panel for one item of a hung receipt, where the cashier can change its
 * discounted unit price and quantity, mark it served in the kitchen, urge it, or discard it.
 * onCreateView reads the receipt and product from the arguments, deep-copies the product and fills
 * the views. onClick routes each tap, and the price, quantity and discard paths first pass an
 * AuthDialogFragment check. Each path that saves clones the receipt without its products, adds
 * only the edited copy, hands it to HangReceiptManager.saveReceipt and closes the panel. The urge
 * and save paths also change the service state of the matching tables in the shared
 * RamStatic.restaurantAreas list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.CategoryDao;
import app.kitchen.HangReceiptManager;
import app.log.AppLog;
import app.resource.ResourceHelper;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PopHangProductHandleFragment extends BaseFragment {

    /**
     * ButterKnife fills these views in onCreateView, so none of them may be touched before that
     * call.
     */
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.amount_ll)
    LinearLayout amountLl;
    @BindView(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;
    @BindView(R.id.qty_tv)
    TextView qtyTv;

    @BindView(R.id.state_ll)
    LinearLayout stateLl;
    @BindView(R.id.state_iv)
    ImageView stateIv;
    @BindView(R.id.state_tv)
    TextView stateTv;

    @BindView(R.id.discard_btn)
    Button discardBtn;
    @BindView(R.id.state_dv)
    View stateDv;

    @BindView(R.id.hurry_dv)
    View hurryDv;

    @BindView(R.id.hurry_ll)
    LinearLayout hurryLl;

    @BindView(R.id.hurry_tv)
    TextView hurryTv;

    @BindView(R.id.hurry_iv)
    ImageView hurryIv;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * One keypad is shared by the price and quantity rows; setInputView moves it to whichever row
     * was tapped last.
     */
    private NumberKeyboard numberKeypad;

    //---------------------------------------------------------------------------//

    private boolean priceAuthorized;
    /**
     * These two flags and priceAuthorized are read once from RamStatic.hasAuth in the constructor.
     * They are set to true after a successful AuthDialogFragment, so later taps skip the dialog.
     * In terminal modes 3 and 4 they are cleared before each check.
     */
    private boolean operationAuthorized;

    //数字键盘的输入
    private BigDecimal inputQty;
    private BigDecimal inputPrice;

    //打开时的数量和折后单价
    private BigDecimal originalQty;
    private BigDecimal originalPrice;

    //选中的商品项
    private Product selectedProduct;

    //选中的挂单
    private HangReceipt receipt;

    /**
     * Holds the last reason typed, so reopening the reason popup starts from it.
     */
    private String discardReason;

    //是否为特殊商品
    private boolean isSpecialProduct = false;
    /**
     * Lowest manual discount, in percent, that may be saved without asking; null means no limit.
     * It is set in onCreateView and replaced by the authorizing cashier's value in
     * saveModifications.
     */
    private Integer lowestDiscount;

    interface FragmentResult {
    }

    /**
     * Authorization is sampled when the fragment is built, so a permission change after that is
     * not seen unless a mode-3/4 reset forces the dialog.
     */
    public PopHangProductHandleFragment() {
        fragmentType = 1;
        priceAuthorized = RamStatic.hasAuth(1356752322002306705L);
        operationAuthorized = RamStatic.hasAuth(1383290484018525230L);
    }

    /**
     * Price keypad uses mode 0 in every case; only the quantity keypad switches modes.
     */
    private void showPriceKeypad() {
        if (numberKeypad == null) {
            numberKeypad = new NumberKeyboard(priceAfterDiscountTv);
        }

        numberKeypad.setInputView(priceAfterDiscountTv);
        numberKeypad.setMode(0);
        numberKeypad.attachTo(amountLl);
        numberKeypad.show();
    }

    /**
     * The special product gets keypad mode 1 for its quantity, and every other product gets mode
     * 0.
     */
    private void showQtyKeypad() {
        if (numberKeypad == null) {
            numberKeypad = new NumberKeyboard(qtyTv);
        }

        numberKeypad.setInputView(qtyTv);
        if (isSpecialProduct) {
            numberKeypad.setMode(1);
        } else {
            numberKeypad.setMode(0);
        }

        numberKeypad.attachTo(qtyLl);
        numberKeypad.show();
    }

    @OnClick({R.id.amount_ll, R.id.qty_ll, R.id.cancel_btn, R.id.ok_btn, R.id.close_ib, R.id.discard_btn,
            R.id.hurry_ll, R.id.state_ll})
    public void onClick(View v) {
        // Each tap is routed by view id; the price, quantity and discard cases may open an
        // authorization dialog before acting.
        switch (v.getId()) {
            case R.id.amount_ll:
                if (isSpecialProduct) {
                    return;
                }

                // The special product's price cannot be edited. In terminal modes 3 and 4 the
                // cached price permission is dropped here, so the dialog is shown on every tap.
                int terminalMode = AppConfig.terminalMode;
                if (terminalMode == 3 || terminalMode == 4) {
                    priceAuthorized = false;
                }

                if (priceAuthorized) {
                    showPriceKeypad();
                } else {
                    // The same permission id as in the constructor is requested; on success it is
                    // cached and the keypad opens.
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1356752322002306705L);
                    authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            priceAuthorized = true;

                            showPriceKeypad();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialog.show(this);
                }
                break;
            case R.id.qty_ll:
                // A positive group uid marks a combo component, whose quantity may not be changed.
                if (selectedProduct.getGroupUid() > 0) {
                    showToast(R.string.combo_product_forbid_change_qty);
                    return;
                }

                terminalMode = AppConfig.terminalMode;
                if (terminalMode == 3 || terminalMode == 4) {
                    operationAuthorized = false;
                }

                if (!operationAuthorized) {
                    final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1383290484018525230L);
                    authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            operationAuthorized = true;

                            showQtyKeypad();
                            // This dialog is dismissed after the keypad is shown, both on success
                            // and on cancel.
                            authDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel() {
                            authDialog.dismissAllowingStateLoss();
                        }
                    });
                    authDialog.show(this);
                } else {
                    showQtyKeypad();
                }

                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                saveModifications();
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.discard_btn:

                // Clears the cached permission in terminal modes 3 and 4, so confirmDiscard always
                // asks there.
                terminalMode = AppConfig.terminalMode;
                if (terminalMode == 3 || terminalMode == 4) {
                    operationAuthorized = false;
                }

                confirmDiscard();
                break;
            case R.id.hurry_ll:
                // Urging sets service state 3 on every area table equal to one of the receipt's
                // tables, in the shared RamStatic list.
                List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
                AppLog.info("sdkRestaurantTables = " + tables);
                if (CollectionUtil.isNotEmpty(RamStatic.restaurantAreas) && CollectionUtil.isNotEmpty(tables)) {
                    for (SdkRestaurantTable table : tables) {
                        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                            for (SdkRestaurantTable areaTable : area.getSdkRestaurantTables()) {
                                if (table.equals(areaTable)) {
                                    areaTable.setServiceState(3);
                                }
                            }
                        }
                    }
                }
                AppLog.info("sdkRestaurantTables = " + tables);

                // Flag 2 marks the item as urged. saveModifications later scans for this value to
                // decide whether a table still has urged items.
                selectedProduct.setFlag(2);
                // Only the urged item goes into the cloned receipt, so the save carries this one
                // product.
                HangReceipt hangReceipt = receipt.deepCloneWithoutProducts();
                List<Product> products = new ArrayList<>();
                products.add(selectedProduct);
                hangReceipt.setProducts(products);
                hangReceipt.setStatus(3);
                HangReceiptManager.saveReceipt(hangReceipt, false, false);
                getActivity().onBackPressed();
                break;

            case R.id.state_ll:
                // The icon's enabled state doubles as the served toggle; saveModifications reads
                // it back as flag 1 (served) or 0.
                if (stateIv.isEnabled()) {
                    stateTv.setText(R.string.kitchenNotServing);
                    stateIv.setEnabled(false);
                } else {
                    stateIv.setEnabled(true);
                    stateTv.setText(R.string.kitchenServed);
                }
                break;

        }
    }

    /**
     * Either asks for authorization and then calls itself again, or, once authorized, shows the
     * delete warning.
     */
    private void confirmDiscard() {
        if (!operationAuthorized) {
            AppLog.info("removeListItem");
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1383290484018525230L);
            authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    operationAuthorized = true;
                    // Re-entering with operationAuthorized now true takes the else branch and
                    // shows the warning.
                    confirmDiscard();
                }

                @Override
                public void onCancel() {
                    authDialog.dismissAllowingStateLoss();
                }
            });
            authDialog.show(this);
        } else {
            // The warning's onResult opens the reason popup; onConfirm and onDismiss do nothing,
            // so the item stays unless a reason is given.
            BaseDialogFragment removeDialog = WarningDialogFragment.newInstance(R.string.warning, R.string.hang_item_delete_hint);
            removeDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    showDiscardReasonDialog();
                }

                @Override
                public void onConfirm() {

                }

                @Override
                public void onDismiss() {

                }
            });
            removeDialog.show(this);
        }
    }

    /**
     * The item is only changed and saved inside onRemarkSet, after a reason is entered.
     */
    private void showDiscardReasonDialog() {
        PopupRemark popupRemark = PopupRemark.newInstance(discardReason);
        popupRemark.setRemarkCallback(new PopupRemark.RemarkCallback() {
            @Override
            public void onRemarkSet(String remark) {
                discardReason = remark;
                // A discarded item is represented by a quantity of zero, saved into its hung
                // receipt as the other actions save it.
                selectedProduct.setQty(BigDecimal.ZERO);
                selectedProduct.setAmount(BigDecimal.ZERO);
                HangReceipt discarded = receipt.deepCloneWithoutProducts();
                List<Product> discardedProducts = new ArrayList<>();
                discardedProducts.add(selectedProduct);
                discarded.setProducts(discardedProducts);
                HangReceiptManager.saveReceipt(discarded, false, false);
                getActivity().onBackPressed();
            }
        });

        // The title depends on the hang mode: mode 1 asks for a discard reason, and other modes
        // ask for a general reason.
        popupRemark.setInputType(3);
        if (AppConfig.hangMode == 1) {
            popupRemark.setTitle(ResourceHelper.getString(R.string.input_hang_product_discard_resason));
        } else {
            popupRemark.setTitle(ResourceHelper.getString(R.string.input_reason));
        }

        ((BaseActivity) getActivity()).addFragment(popupRemark);
    }

    /**
     * Checks both text fields, works out the manual discount from the typed price, and enforces
     * the price limit and lowest discount. It saves only if the quantity, price or served flag
     * differ from what was loaded.
     */
    private void saveModifications() {
        String qty = qtyTv.getText().toString().trim();
        AppLog.info("QQQQQ qty = " + qty);
        if (StringUtils.isEmpty(qty)) {
            showToast(R.string.input_null);
            return;
        }

        // Zero is rejected for both quantity and price, so the discount division and the amount
        // below never work from a zero entry.
        if (NumberUtil2.parseDecimal(qty).signum() == 0) {
            showToast(R.string.can_not_input_0);
            return;
        }

        inputQty = NumberUtil2.parseDecimal(qty);
        String inputAmountString = priceAfterDiscountTv.getText().toString().trim();

        if (StringUtils.isEmpty(inputAmountString)) {
            showToast(R.string.input_null);
            return;
        }

        if (NumberUtil2.parseDecimal(inputAmountString).signum() == 0) {
            showToast(R.string.can_not_input_0);
            return;
        }

        inputPrice = NumberUtil2.parseDecimal(inputAmountString);

        // Both fields are read again, and only the price is checked for emptiness a second time.
        String countStr = qtyTv.getText().toString().trim();
        inputAmountString = priceAfterDiscountTv.getText().toString().trim();


        AppLog.info("QQQQQ amount = " + inputAmountString);
        if (StringUtils.isEmpty(inputAmountString)) {
            showToast(R.string.input_null);
            return;
        }

        // Zero values are rejected above. This constructor
        // throws on text that is not a plain decimal, unlike parseDecimal.
        BigDecimal count = new BigDecimal(countStr);
        BigDecimal amount = NumberUtil2.parseDecimal(priceAfterDiscountTv.getText().toString().trim());
        // The list price is the base for the percentage discount.
        final BigDecimal sellPrice = selectedProduct.getSdkProduct().getSellPrice();
        BigDecimal manualDiscount = selectedProduct.getManualDiscount();

        AppLog.info("0000 sellPrice = " + sellPrice);
        AppLog.info("0000 amount = " + selectedProduct.getAmount());

        //单价发生了变化时重新计算手动折扣
        if (sellPrice.compareTo(BigDecimal.ZERO) != 0 && selectedProduct.getGroupUid() == 0 && amount.compareTo(originalPrice) != 0) {
            // The discount is the new price as a percentage of the list price, kept to 9 decimals,
            // for example 15 / 20 × 100 = 75.000000000. It is skipped for a zero list price (no
            // division by zero) and for combo parts. compareTo ignores scale, so 12.5 and 12.50
            // count as unchanged.
            manualDiscount = amount.multiply(NumberUtil2.HUNDRED).divide(sellPrice, 9, BigDecimal.ROUND_HALF_UP);

            AppLog.info("0000 manualDiscount = " + manualDiscount);
            AppLog.info("0000 selectProduct.getPromotionDiscount() = " + selectedProduct.getPromotionDiscount());
        }

        // With the limit on, a price above the list price is refused: 25 on a list price of 20
        // gives 125, which is above 100.
        if (AppConfig.limitModifyPrice) {
            if (manualDiscount.compareTo(NumberUtil2.HUNDRED) > 0) {
                showToast(R.string.modify_price_limit);
                return;
            }
        }

        //当修改的折扣低于收银员允许的最低折扣时询问收银员
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {

            // Below the cashier's floor, for example floor 80 and discount 75, a warning is shown
            // and a second cashier is asked to authorize the amount.
            showWarning(getString(R.string.lowest_discount_warning, "" + lowestDiscount, NumberUtil2.formatDecimal(manualDiscount)));

            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(222222L);
            authDialog.setAmount(manualDiscount);
            authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    // The authorizing cashier's floor replaces the current one, and the whole
                    // method runs again from the text fields. If the new floor is still too high,
                    // the dialog appears again.
                    lowestDiscount = cashier.getLowestDiscount();
                    saveModifications();
                }

                @Override
                public void onCancel() {

                }
            });
            authDialog.show(this);
            return;
        }

        AppLog.info("mamualDiscount = " + manualDiscount);
        //有手动折扣
        if (manualDiscount.compareTo(NumberUtil2.HUNDRED) != 0) {
            // A discount of 100 means full price. Any other value is stored as a single
            // item-manual discount, and 100 clears the discount types.
            selectedProduct.setManualDiscount(manualDiscount);
            //手动折扣
            List<DiscountType> discountTypes = new ArrayList<>(1);
            discountTypes.add(DiscountType.ITEM_MANUAL_DISCOUNT);
            selectedProduct.setDiscountTypes(discountTypes);
        } else {
            selectedProduct.setManualDiscount(NumberUtil2.HUNDRED);
            selectedProduct.setDiscountTypes(new ArrayList<DiscountType>(0));
        }

        AppLog.info("000 PopProductHandleFragment.flag = " + selectedProduct.getFlag());
        // Only 1 (served) or 0 can come out of the toggle, while a stored null is compared as 0.
        int flag = stateIv.isEnabled() ? 1 : 0;
        AppLog.info("111 PopProductHandleFragment.flag = " + flag);

        // The fragment is closed before the product is updated. The edits below go to
        // selectedProduct, the deepCopy from onCreateView, which is then saved into the receipt.
        getActivity().onBackPressed();
        //点击确定按钮
        if (count.compareTo(selectedProduct.getQty()) != 0 || amount.compareTo(originalPrice) != 0
                || flag != (selectedProduct.getFlag() == null ? 0 : selectedProduct.getFlag())) {

            //数量发生了变化
            if (!selectedProduct.getSdkProduct().isTimeProduct()) {
                // A timed product keeps its stored quantity, and only its amount is recalculated
                // from the shown time quantity.
                selectedProduct.setQty(count);
            }

            //厨房状态
            selectedProduct.setFlag(flag);


            //金额发生了变化
            selectedProduct.setAmount(amount.multiply(count));

            // The changed copy goes back into its hung receipt, as the hurry path saves it.
            HangReceipt changed = receipt.deepCloneWithoutProducts();
            // The amount saved is unit price × quantity, for example 12.5 × 2 = 25.
            List<Product> changedProducts = new ArrayList<>();
            changedProducts.add(selectedProduct);
            changed.setProducts(changedProducts);
            HangReceiptManager.saveReceipt(changed, false, false);

            //检查餐桌的挂单中是否还有催菜的商品
            List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
            AppLog.info("sdkRestaurantTables = " + sdkRestaurantTables);
            // Walks table uid → same-ids → hung receipts → products in the RamStatic maps, and
            // stops at the first product with flag 2.
            boolean hasHurry = false;
            if (CollectionUtil.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    List<Long> chks = RamStatic.sameIdsByTableUid.get(table.getUid());
                    if (CollectionUtil.isNotEmpty(chks)) {
                        for (Long uid : chks) {
                            List<HangReceipt> purchaseReceipts = RamStatic.hangReceiptsBySameId.get(uid);
                            if (CollectionUtil.isNotEmpty(purchaseReceipts)) {
                                for (HangReceipt px : purchaseReceipts) {
                                    List<Product> ps = px.getProducts();
                                    if (CollectionUtil.isNotEmpty(ps)) {
                                        for (Product p : ps) {
                                            if (p.getFlag() != null && p.getFlag() == 2) {
                                                hasHurry = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasHurry) {
                                        break;
                                    }
                                }
                            }
                            if (hasHurry) {
                                break;
                            }
                        }
                    }
                    if (hasHurry) {
                        break;
                    }
                }
            }


            //更新餐桌的服务状态
            if (CollectionUtil.isNotEmpty(RamStatic.restaurantAreas) && CollectionUtil.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                        for (SdkRestaurantTable areaTable : area.getSdkRestaurantTables()) {
                            if (table.equals(areaTable)) {
                                // A table with any urged item left stays in state 3; otherwise it
                                // goes back to 2.
                                areaTable.setServiceState(hasHurry ? 3 : 2);
                            }
                        }
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the views before the arguments are read, so the fields
        // below can be filled.
        rootView = inflater.inflate(R.layout.dialog_hang_item_operation, container, false);
        ButterKnife.bind(this, rootView);

        // The caller must pass the receipt and product under these two keys, or the casts and
        // calls below fail.
        receipt = (HangReceipt) getArguments().getSerializable("selectReceipt");
        selectedProduct = (Product) getArguments().getSerializable("selectProduct");
        // Edits go to a deep copy. The caller's product changes only through the receipt saved by
        // one of the actions.
        selectedProduct = selectedProduct.deepCopy();
        // This uid marks the special product, which may not change price and has no urge or state
        // row.
        isSpecialProduct = (selectedProduct.getSdkProduct().getUid() == 999912388869479999L);

        // The loaded price is rounded to the configured price scale, and save compares the typed
        // price against this value.
        originalPrice = selectedProduct.getPriceAfterDiscount().setScale(AppConfig.priceScale, RoundingMode.HALF_EVEN);
        originalQty = selectedProduct.getQty();
        SdkProduct sdkProduct = selectedProduct.getSdkProduct();
        title_rl.setTitleName(sdkProduct.getName());

        // A timed product shows the time-based quantity for the receipt's datetime instead of its
        // stored quantity.
        if (selectedProduct.getSdkProduct().isTimeProduct()) {
            //计时商品显示的是当前时间
            qtyTv.setText(NumberUtil2.format(selectedProduct.getHangItemTimeQty(receipt.getDatetime())));
        } else {
            qtyTv.setText(NumberUtil2.format(selectedProduct.getQty()));
        }
        priceAfterDiscountTv.setText(NumberUtil2.format(selectedProduct.getPriceAfterDiscount()));

        Integer flag = selectedProduct.getFlag();
        // An item already served (flag 1) cannot be toggled back or urged, so both rows are
        // disabled.
        if (flag != null && flag == 1) {
            stateTv.setText(R.string.kitchenServed);
            stateIv.setEnabled(true);
            stateLl.setEnabled(false);
            stateTv.setEnabled(false);
            hurryLl.setEnabled(false);
        } else {
            stateTv.setText(R.string.kitchenNotServing);
            stateIv.setEnabled(false);
            stateLl.setEnabled(true);
            stateTv.setEnabled(true);
            hurryLl.setEnabled(true);
        }


        String attribute2 = sdkProduct.getAttribute2();
        String attribute3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();
        // An item matches the kitchen only outside terminal mode 1, and only if category control
        // is on or any of attributes 2–4 is "y", in any case.
        boolean matchKitchen = AppConfig.terminalMode != 1;
        matchKitchen &= AppConfig.categoryControlled || (attribute2 != null && attribute2.equalsIgnoreCase("y"))
                || (attribute3 != null && attribute3.equalsIgnoreCase("y")) ||
                (attribute4 != null && attribute4.equalsIgnoreCase("y"));

        // With category control on, the product also needs at least one CategoryDao row for its
        // uid.
        if (matchKitchen && AppConfig.categoryControlled && CategoryDao.getInstance().count("productUid=?", new String[]{sdkProduct.getUid() + ""}) == 0) {
            matchKitchen = false;
        }

        // Urging is offered only in hang mode 1, for kitchen items. It is withheld for receipts
        // flagged 5 and for the special product.
        boolean supportUrge = matchKitchen && AppConfig.hangMode == 1;

        if (receipt.getFlag() != null && receipt.getFlag() == 5) {
            supportUrge = false;
        }
        if (sdkProduct.getUid() == 999912388869479999L) {
            supportUrge = false;
        }
        if (supportUrge) {
            hurryDv.setVisibility(View.VISIBLE);
            hurryLl.setVisibility(View.VISIBLE);
        } else {
            hurryDv.setVisibility(View.GONE);
            hurryLl.setVisibility(View.GONE);
        }


        // The served toggle is hidden under the same conditions that withhold urging, apart from
        // the kitchen match.
        if (AppConfig.hangMode != 1 || ((receipt.getFlag() != null && receipt.getFlag() == 5)
                || sdkProduct.getUid() == 999912388869479999L)) {
            stateLl.setVisibility(View.GONE);
            stateDv.setVisibility(View.GONE);
        }

        qtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        BigDecimal manualDiscount = selectedProduct.getManualDiscount();
        // If the item already has a discount below the cashier's floor, the floor is lowered just
        // under it. For example, floor 80 and discount 75 give 74.5, truncated to 74, so saving
        // the same discount needs no new authorization.
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            lowestDiscount = manualDiscount.subtract(new BigDecimal("0.5")).intValue();
        }

        // Timed items cannot change quantity. INVISIBLE keeps the state and urge rows' space in
        // the layout, unlike GONE.
        if (sdkProduct.isTimeProduct()) {
            qtyLl.setEnabled(false);
            stateLl.setVisibility(View.INVISIBLE);
            if (hurryLl.getVisibility() == View.VISIBLE) {
                hurryLl.setVisibility(View.INVISIBLE);
            }
        }

        int hangMode = AppConfig.hangMode;
        // In hang modes 0, 2, 3 and 5 the discard button is labeled as delete; the action it runs
        // is the same.
        if (hangMode == 5 || hangMode == 3 || hangMode == 0 || hangMode == 2) {
            discardBtn.setText(R.string.delete);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
 }
