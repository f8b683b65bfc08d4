/*
 * Lets the cashier spend uses of a customer's pass product, either as a counted single product or
 * as a combo, and submit them as a sale. onCreateView reads the customer and pass product from the
 * arguments and works out how many uses are allowed. The OK path checks stock or combo rules, may
 * ask for the customer's password, and then reloads the pass product from the server.
 * onHttpResponse goes on to combo selection or adds lines to the shared RamStatic.currentSale, and
 * showResults turns the resulting lines into a submitted order. onLoadingEvent then finishes the
 * use or rolls the sale back to the state saved before it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.CustomerPassProductDao;
import app.db.PromotionComboDao;
import app.db.PromotionComboGroupDao;
import app.db.ProductDao;

import app.config.RamStatic;

import app.config2.CustomerApi;

import helper.ComboSelector;
import customer.CustomerPasswordHelper;

import app.resource.ResourceHelper;

import cn.valririo.www.log.AppLogger;

import app.log.AppLog;

import app.discount.CashierDelegate;
import app.http.ErrorCallback;
import com.squareup.otto.Subscribe;
import app.discount.SellingManager;

/**
 * 次卡使用的弹出Fragment
 */
public class PopPassProductUseFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;

    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    @BindView(R.id.subtract_ib)
    ImageButton subtractIb;

    @BindView(R.id.add_ib)
    ImageButton addIb;

    /**
     * The text in this view is the use count itself: the minus, plus, OK, payment and getUseTimes
     * code all parse it again instead of trusting the useTimes field.
     */
    @BindView(R.id.use_time_tv)
    TextView useTimeTv;

    @BindView(R.id.single_pass_product_ll)
    LinearLayout single_pass_product_ll;

    @BindView(R.id.single_pass_product_dv)
    View single_pass_product_dv;

    @BindView(R.id.remainder_time_tv)
    TextView remainderTimeTv;

    @BindView(R.id.ok_btn)
    Button okBtn;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * Read only when the order is built in showResults, so a change to the box counts until
     * checkout.
     */
    @BindView(R.id.print_cb)
    CheckBox print_cb;

    /**
     * Shows the chosen guiders' names, or the null string when there are none, and is bold and
     * activated only while at least one real guider is chosen.
     */
    @BindView(R.id.guider_tv)
    TextView guider_tv;

    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;

    @BindView(R.id.guider_ll)
    LinearLayout guider_ll;

    private SdkCustomer customer;
    private NumberKeyboard keyHandler;
    /**
     * A scratch copy of the count, refreshed from useTimeTv on each plus or minus click.
     */
    private int useTimes = 1;
    /**
     * Passed back unchanged to the listener so the caller can tell which of its rows the new
     * remaining count belongs to.
     */
    private int position;
    /**
     * The upper bound for the count. It is the card's available times when usageLimitType is 0,
     * otherwise the period limit minus the uses already counted in this period. For example, a
     * limit of 5 with 2 used gives 3.
     */
    private int maxUseTimes;

    private LoadingDialog loadingDialog;
    /**
     * Created in showResults and used again in onLoadingEvent, so a successful wait-pay callback
     * expects showResults to have run first.
     */
    private CashierDelegate checkoutManager;
    /**
     * Set only when the combo selector returns OK. showResults then fails the use if no line
     * carries the pass product discount.
     */
    private boolean payPending;

    /**
     * Lines handed in by setProducts. When this list is not empty, the combo lookup is skipped and
     * these lines are added to the sale as they are.
     */
    private List<Product> products;

    /**
     * Filled on OK for a card with a product uid. If it is set, startPayment adds that one product
     * with the typed count.
     */
    private SdkProduct selectedProduct;
    /**
     * The first combo group found for the card's promotion rule, together with its combos. Both
     * are cleared in onDestroyView so a new view looks them up again.
     */
    private SdkPromotionComboGroup selectedComboGroup;
    private List<SdkPromotionCombo> selectedCombos;

    /**
     * Carries the pass product, the chosen guiders and the uses counted in the current period.
     * finishUse updates that count after a successful limited use.
     */
    private CheckedPassProduct checkedPassProduct;

    private PassProduct passProduct;

    private UseRemainingListener useListener;

    /** The pay result that came while the page was not in front; it is shown when the page resumes. */
    private LoadingEvent pendingLoadingEvent;
    /** The use finished while the page was not in front; the page closes when it resumes. */
    private boolean finishOnResume;


    public PopPassProductUseFragment() {
        fragmentType = 1;
        payPending = false;
    }


    /**
     * Handles results that arrived while the page was in the background: first it replays a stored
     * pay result, then it closes the page if a use already finished.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pendingLoadingEvent != null) {
            LoadingEvent event = pendingLoadingEvent;
            // The field is cleared before posting so that the same event cannot be replayed twice.
            pendingLoadingEvent = null;
            BusProvider.getInstance().post(event);
        }
        if (finishOnResume) {
            finishOnResume = false;
            getActivity().onBackPressed();
        }
    }

    /** Shows the uses left again after the cloud's pass products replaced the local ones. */
    private void refreshData() {
        if (passProduct.getUsageLimitType() == 0) {
            maxUseTimes = passProduct.getAvailableTimes();
        } else {
            maxUseTimes = passProduct.getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
        }
        // A null timeLimitable counts as limited, so the remaining number is shown. Any other
        // value except 1 shows the unlimited text instead.
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
            remainderTimeTv.setText(getString(R.string.pass_product_use_remain_str, maxUseTimes + ""));
        } else {
            remainderTimeTv.setText(ResourceHelper.getString(R.string.not_limit_times));
        }
    }

    /**
     * Posted from onCreateView so the root view takes focus after layout and the page's keys are
     * handled here.
     */
    private void focusRootView() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * The number keyboard gets the first chance at each key while it is shown. Back closes the
     * page, and minus or plus, on either the main keys or the numpad, act like the matching
     * buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.isShowing() && keyHandler.handleKey(keyCode)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().onBackPressed();
                return true;
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                onClick(subtractIb);
                return true;
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                onClick(addIb);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.guider_ll, R.id.root_ll, R.id.subtract_ib, R.id.add_ib, R.id.cancel_btn, R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guider_ll: {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Opens the guider picker on the guiders already chosen, and the callback writes
                // the new choice back into checkedPassProduct.
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(checkedPassProduct.getSdkGuiders(), false);
                popupGuiderSelector.setGuiderCallback(new PopupGuiderSelector.GuiderCallback() {
                    @Override
                    public void onGuiderSelected(List<SdkGuider> sdkGuiderList) {
                        checkedPassProduct.setSdkGuiders(sdkGuiderList);

                        StringBuilder text = new StringBuilder(32);
                        // An empty list, or a list whose first guider has uid 0, is treated as no
                        // guider.
                        if (CollectionUtil.isNotEmpty(sdkGuiderList) && sdkGuiderList.get(0).getUid() != 0) {
                            for (SdkGuider sg : sdkGuiderList) {
                                text.append(sg.getName()).append(", ");
                            }
                            // The two deletions remove the trailing ", ". For example, "A, B, "
                            // becomes "A, B".
                            text.deleteCharAt(text.length() - 1);
                            text.deleteCharAt(text.length() - 1);

                            guider_tv.setActivated(true);
                            guider_tv.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            text.append(getString(R.string.null_str));

                            guider_tv.setTypeface(Typeface.DEFAULT);
                            guider_tv.setActivated(false);
                        }

                        guider_tv.setText(text);
                    }
                });
                ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
                break;
            }
            // A tap on the page background confirms the number keyboard if it is open, and
            // otherwise works like OK.
            case R.id.root_ll:
                if (keyHandler != null && keyHandler.isShowing()) {
                    keyHandler.handleKey(KeyEvent.KEYCODE_ENTER);
                } else {
                    clickOkButton();
                }
                break;
            case R.id.subtract_ib:
                String subText = useTimeTv.getText().toString();
                if (StringUtils.isEmpty(subText)) {
                    // An empty field parses as 0. Because 0 is not greater than 1, the field then
                    // stays empty.
                    useTimes = 0;
                } else {
                    useTimes = Integer.parseInt(subText);
                }

                // The count never goes below 1. For example, "3" becomes "2" and "1" stays "1".
                if (useTimes > 1) {
                    useTimes -= 1;
                    useTimeTv.setText("" + useTimes);
                }
                break;
            case R.id.add_ib:
                String addText = useTimeTv.getText().toString();
                if (StringUtils.isEmpty(addText)) {
                    useTimes = 0;
                } else {
                    useTimes = Integer.parseInt(addText);
                }

                // The count never goes above maxUseTimes. With a maximum of 3, "3" stays; with an
                // empty field it becomes "1" as long as the maximum is at least 1.
                if (useTimes < maxUseTimes) {
                    useTimes += 1;
                    useTimeTv.setText("" + useTimes);
                }
                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The guard is keyed to this button, and onCreateView resets it before its
                // automatic OK click so that click is not dropped.
                if (ClickUtil.isFastClick("PopPassProductUseFragment.ok_btn")) {
                    return;
                }

                // Refuses to start while the sale is waiting for a recalculation, because the use
                // is built on RamStatic.currentSale.
                if (SellingManager.delayRecalculating) {
                    showToast("正在计算中，请重试");
                    AppLogger.getInstance().log(tagPrefix, "点击确认，isCalculating = ", SellingManager.delayRecalculating);
                    return;
                }

                String text = useTimeTv.getText().toString();
                if (StringUtils.isEmpty(text)) {
                    showToast(R.string.input_null);
                    return;
                }
                Integer qty = Integer.parseInt(text);
                if (qty == 0) {
                    showToast(R.string.not_select_product);
                    return;
                }

                // Too many uses: the plain quantity error for a card with no period limit;
                // otherwise the message names the monthly (3), weekly (2) or daily (1) limit and
                // shows the limit, the uses so far and the remainder.
                if (qty > maxUseTimes) {
                    if (passProduct.getUsageLimitType() == 0) {
                        showToast(R.string.qty_error);
                    } else {
                        StringBuilder sb = new StringBuilder(32);
                        sb.append("超过使用次数：");
                        switch (passProduct.getUsageLimitType()) {
                            case 3:
                                sb.append("每月限制使用");
                                break;
                            case 2:
                                sb.append("每星期限制使用");
                                break;
                            case 1:
                                sb.append("每日限制使用");
                                break;
                        }
                        sb.append(passProduct.getUsageLimitTimes()).append("次").append("，已经使用").append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次").append("，剩余")
                                .append(maxUseTimes).append("次");
                        showToast(sb.toString());
                    }
                    return;
                }

                // A single-product card needs that product to exist locally and to have stock for
                // the full count before anything is booked.
                if (passProduct.getProductUid() != 0) {
                    selectedProduct = ProductDao.getInstance().findOneByWhere("uid=?", new String[]{passProduct.getProductUid() + ""});
                    if (selectedProduct == null) {
                        showToast(getString(R.string.pass_product_not_found));
                        return;
                    }

                    if (!RamStatic.currentSale.checkSdkProductStock(selectedProduct, new BigDecimal(qty))) {
                        showToast(getString(R.string.stock_not_enough_outbound));
                        return;
                    }
                } else if (!CollectionUtil.isNotEmpty(products)) {
                    final Long promotionRuleUid = passProduct.getPromotionRuleUid();
                    ArrayList<SdkPromotionComboGroup> comboGroups = PromotionComboGroupDao.getInstance().queryList("promotionRuleUid=?", new String[]{String.valueOf(promotionRuleUid)});
                    if (CollectionUtil.isNotEmpty(comboGroups)) {
                        List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().queryList("promotionRuleUid=?", new String[]{"" + promotionRuleUid});
                        AppLog.info("combos.size = " + combos.size());

                        if (combos.size() == 0) {
                            showToast(R.string.combo_product_not_exist);
                            getActivity().onBackPressed();
                            return;
                        }

                        SdkPromotionRule promotionRule = comboGroups.get(0).getSdkPromotionRule();
                        if (promotionRule == null) {
                            showToast(R.string.combo_product_not_exist);
                            getActivity().onBackPressed();
                            return;
                        }

                        if (promotionRule.getEnable() == 0) {
                            showToast(R.string.combo_disable);
                            getActivity().onBackPressed();
                            return;
                        }

                        String ruleStartDatetime = promotionRule.getStartDatetime();
                        String ruleEndDatetime = promotionRule.getEndDatetime();
                        String today = DateUtil.now();
                        // The dates are compared as strings, so the rule's datetimes must use the
                        // same sortable format as DateUtil.now(). A null bound counts as open.
                        if ((ruleStartDatetime != null && ruleStartDatetime.compareTo(today) > 0)
                                || (ruleEndDatetime != null && ruleEndDatetime.compareTo(today) < 0)) {
                            showToast(R.string.combo_expired);
                            getActivity().onBackPressed();
                            return;
                        }

                        // Besides the date range, the rule's cron expression, excluded dates and
                        // time ranges must allow the current moment.
                        if (!PromotionUtils.canUseRuleAtTheTime(new Date(), promotionRule.getCronExpression(), promotionRule.getExcludeDateTime(), promotionRule.getCronTimeRanges())) {
                            showToast(R.string.combo_not_in_time);
                            getActivity().onBackPressed();
                            return;
                        }

                        // Every combo must point to a product that exists and is enabled; one bad
                        // combo stops the whole use.
                        for (SdkPromotionCombo p : combos) {
                            if (p.getSdkProduct() == null || p.getSdkProduct().getEnable() == 0) {
                                showToast(R.string.combo_can_not_use);
                                getActivity().onBackPressed();
                                return;
                            }
                        }

                        selectedComboGroup = comboGroups.get(0);
                        selectedCombos = combos;
                    }

                    // This catches the case where the rule has no combo groups at all, because
                    // selectedComboGroup is only set after every check above passes.
                    if (selectedComboGroup == null) {
                        showToast(R.string.combo_product_not_exist);
                        getActivity().onBackPressed();
                        return;
                    }
                }

                // 密码审核逻辑
                if (needPassword) {
                    // After the password is verified the flag is cleared, so later OK clicks on
                    // this page skip the prompt. A cancel closes the page only for cards with a
                    // promotion rule, which have no visible form; otherwise the page stays open.
                    CustomerPasswordDialogFragment.PasswordCallback callback = new CustomerPasswordDialogFragment.PasswordCallback() {
                        @Override
                        public void onVerified() {
                            needPassword = false;
                            PopPassProductUseFragment.this.refreshPassProduct();
                        }

                        @Override
                        public void onCancel() {
                            if (PopPassProductUseFragment.this.passProduct.getPromotionRuleUid() != 0) {
                                PopPassProductUseFragment.this.rootLl.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RamStatic.currentSale.restoreSellingState();
                                        PopPassProductUseFragment.this.getActivity().onBackPressed();
                                    }
                                });
                            }
                        }
                    };
                    CustomerPasswordHelper.verify((BaseActivity) getActivity(), customer, 0, callback);
                } else {
                    // Every path that gets this far reloads the card from the server before
                    // booking, so the server's available times are checked.
                    refreshPassProduct();
                }

                break;
        }
    }

    /**
     * Used as a method reference in the post calls and for the background tap, so both take the
     * same path as a real OK click.
     */
    private void clickOkButton() {
        onClick(okBtn);
    }


    /**
     * The arguments must hold the keys written by newInstance; the code reads them without
     * checking for null.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pass_product_use, container, false);
        ButterKnife.bind(this, rootView);

        initViews();

        Bundle arguments = getArguments();
        customer = (SdkCustomer) arguments.getSerializable("customer");
        position = arguments.getInt("position");

        checkedPassProduct = (CheckedPassProduct) arguments.getSerializable("usePassProduct");
        passProduct = checkedPassProduct.getPassProduct();
        // 没有使用限制时，最多可用次数为次卡剩余次数
        if (passProduct.getUsageLimitType() == 0) {
            maxUseTimes = passProduct.getAvailableTimes();
        } else {
            // 有使用限制时，为限制次数减去本周期已使用次数
            maxUseTimes = passProduct.getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
        }

        // 会员激活‘支付’是否需要密码校验
        int customerPayAuth = RamStatic.userOption == null ? 0 : RamStatic.userOption.getCustomerPayAuth();
        if (customerPayAuth == 1 && customer != null && !StringUtils.isEmpty(customer.getPassword())) {
            needPassword = true;
        }

        title_rl.setTitleName(passProduct.getDescription());
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
            remainderTimeTv.setText(getString(R.string.pass_product_use_remain_str, maxUseTimes + ""));
        } else {
            remainderTimeTv.setText(ResourceHelper.getString(R.string.not_limit_times));
        }

        // 组合商品
        if (passProduct.getProductUid() == 0) {
            single_pass_product_ll.setVisibility(View.GONE);
            single_pass_product_dv.setVisibility(View.GONE);
        }
        rootView.post(this::focusRootView);

        // A card with a promotion rule never shows the form. The click guard is reset, and OK is
        // clicked once after layout, which runs the checks and the server refresh right away.
        if (passProduct.getPromotionRuleUid() != 0) {
            rootView.setVisibility(View.GONE);
            ClickUtil.reset();
            okBtn.post(this::clickOkButton);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        if (ConfigUtil.isEmployeeMode()) {
            guiderStrTv.setText(R.string.employee);
        }

        return rootView;
    }

    /**
     * Clears the combo choice so that a recreated view runs the rule checks again instead of
     * reusing an old group.
     */
    @Override
    public void onDestroyView() {
        selectedComboGroup = null;
        selectedCombos = null;
        super.onDestroyView();
    }

    /**
     * 服务器连接回调
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData data) {
        // Ignores responses whose tag this fragment did not add through addRequestTag.
        if (!requestTags.contains(data.getTag())) {
            return;
        }

        String tag = data.getTag();

        AppLog.info("data.tag = " + tag + ", isSuccess = " + data.isSuccess());

        if (data.isSuccess()) {
            //获取最新次卡

            if (tag.equals(tagPrefix + "getPassProduct")) {
                SyncCustomerPassProduct[] syncCustomerPassProducts = (SyncCustomerPassProduct[]) data.getResult();
                for (SyncCustomerPassProduct syncCustomerPassProduct : syncCustomerPassProducts) {
                    // Only the record whose uid matches this card decides the outcome; the loop
                    // stops at it. If no record matches, only the loading indicator is hidden.
                    if (syncCustomerPassProduct.getUid().longValue() == passProduct.getCustomerPassProductUid()) {
                        // 判断可用次数是否足够
                        if (getUseTimes() > syncCustomerPassProduct.getAvailableTimes()) {
                            hideLoading();
                            showToast(getString(R.string.pass_product_lack, syncCustomerPassProduct.getAvailableTimes()));

                            // 删除所有的本地次卡
                            for (SyncCustomerPassProduct syncCustomerPassProduct1 : syncCustomerPassProducts) {
                                CustomerPassProductDao.getInstance().delete(syncCustomerPassProduct1);
                            }
                            CustomerApi.saveCustomerPassProducts(CustomerApi.toPassProducts(syncCustomerPassProducts));

                            // 将可用重新设置
                            passProduct.setAvailableTimes(syncCustomerPassProduct.getAvailableTimes());
                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(5);
                            BusProvider.getInstance().post(customerEvent);
                            refreshData();
                        } else {
                            // 将可用重新设置
                            passProduct.setAvailableTimes(syncCustomerPassProduct.getAvailableTimes());
                            CustomerPassProductDao.getInstance().save(passProduct);
                            hideLoading();
                            // The flow continues only while the page is in front. A combo card
                            // with no handed-in lines goes to the combo picker; every other card
                            // adds its lines to the sale at once.
                            if (isActive) {
                                if (passProduct.getProductUid() == 0 && !CollectionUtil.isNotEmpty(products)) {
                                    startComboSelection();
                                } else {
                                    startPayment();
                                }
                            }
                        }
                        break;
                    }
                }

                hideLoading();
            }
        } else {
            // Any failed response hides the loading indicator, but the error text is shown only
            // for the pass product request.
            hideLoading();

            if (tag.equals(tagPrefix + "getPassProduct")) {
                showToast(data.getAllErrorMessage());
            }

        }
    }

    /**
     * Set in onCreateView from the pay-auth option and cleared after a successful verification.
     */
    private boolean needPassword = false;

    /**
     * 从服务器获取最新次卡
     */
    private void refreshPassProduct() {
        // Registers the tag so that onHttpResponse will accept the reply; the rest of the use
        // continues there.
        showLoading(R.string.refresh_pass_product);
        final String tag = tagPrefix + "getPassProduct";
        CustomerApi.requestPassProducts(customer.getUid(), tag);
        addRequestTag(tag);
    }

    /**
     * 开始组合菜使用
     */
    private void startComboSelection() {
        // The selling state is saved before the sale is marked as a pass product use for this
        // customer and card, so that a cancel, a failure or finishUse can restore it.
        RamStatic.currentSale.saveSellingState();
        SellingManager s = RamStatic.currentSale;
        s.sellingData.usePassProduct = 1;
        s.sellingData.sdkCustomer = customer;
        s.addExpectedUid(passProduct.getCustomerPassProductUid());

        // The picker gets the combo list and the group's price, and its result goes to
        // onComboResult.
        new ComboSelector((BaseActivity) getActivity()).start(selectedComboGroup.getComboName(), selectedCombos, selectedComboGroup.getComboPrice(), selectedComboGroup.getComboPrice(), selectedComboGroup.getDefaultImagePath(),
                this::onComboResult);
    }

    private void startPayment() {
        // The wait-pay tag on this dialog is the one that showResults and onLoadingEvent match on.
        loadingDialog = LoadingDialog.create(tagPrefix + "waitPay", getString(R.string.paying));
        loadingDialog.show(this);

        // The current sale is saved first, then marked for pass product use with the expected card
        // uid, the same as in startComboSelection.
        RamStatic.currentSale.saveSellingState();
        SellingManager s = RamStatic.currentSale;
        s.sellingData.usePassProduct = 1;
        s.sellingData.sdkCustomer = customer;
        s.addExpectedUid(passProduct.getCustomerPassProductUid());

        if (selectedProduct != null) {
            // The count is parsed from the field again, so it is the value that was checked
            // against stock and against the server.
            int useTimes = Integer.parseInt(useTimeTv.getText().toString());
            Product product = new Product(selectedProduct, new BigDecimal(useTimes));
            product.setSdkGuiders(checkedPassProduct.getSdkGuiders());
            RamStatic.currentSale.addPlu(product);
        } else {
            if (CollectionUtil.isNotEmpty(products)) {
                for (Product p : products) {
                    p.setSdkGuiders(checkedPassProduct.getSdkGuiders());
                }
            }
            RamStatic.currentSale.addProducts(products);
        }
    }

    /**
     * RESULT_OK only marks the payment as pending and shows the waiting dialog, and showResults
     * does the rest. RESULT_CANCELED rolls the sale back and closes the page. Any other code is
     * ignored.
     */
    private void onComboResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            payPending = true;
            loadingDialog = LoadingDialog.create(tagPrefix + "waitPay", getString(R.string.paying));
            loadingDialog.show(this);
        } else if (result == Activity.RESULT_CANCELED) {
            RamStatic.currentSale.restoreSellingState();
            getActivity().onBackPressed();
        }
    }

    /**
     * Works out how many uses this action takes: the typed count for a single product, the total
     * of the handed-in line quantities (whole parts, for example 2 and 1 give 3), or 1 for a combo
     * picked in the selector.
     */
    private int getUseTimes() {
        int useTimes = 1;
        if (passProduct.getProductUid() != 0) {
            useTimes = Integer.parseInt(useTimeTv.getText().toString());
        } else if (CollectionUtil.isNotEmpty(products)) {
            useTimes = 0;
            for (Product product : products) {
                useTimes += product.getQty().intValue();
            }
        }

        return useTimes;
    }

    /**
     * 统一销售接口发回来的结果
     */
    @Subscribe
    public void showResults(RefreshEvent event) {
        if (event.getType() == 19) {
            List<Product> products = RamStatic.currentSale.sellingData.resultPlus;

            if (CollectionUtil.isNotEmpty(products)) {
                List<Product> customerPassProducts = new ArrayList<Product>();
                boolean hasUsedPassProduct = false;

                for (Product product : products) {
                    customerPassProducts.add(product.deepCopy());

                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasUsedPassProduct = true;
                    }
                }

                // Only for combo uses: if no line received the pass product discount, the use
                // fails with status 2 through the dialog, or as a warning when there is no dialog.
                // Either way nothing is submitted.
                if (payPending) {
                    payPending = false;
                    if (!hasUsedPassProduct) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(getString(R.string.use_combo_pass_product_fail));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            showWarning(getString(R.string.use_combo_pass_product_fail));
                        }

                        return;
                    }
                }

                // Each submission gets a new external order number, and that number also keys the
                // CashierDelegate.
                RamStatic.currentSale.externalOrderNo = NumberUtil2.generateUid();

                BigDecimal totalAmount = RamStatic.currentSale.sellingData.saleAmount;
                ArrayList<SdkTicketPayment> payments = new ArrayList<>();

                checkoutManager = new CashierDelegate(RamStatic.currentSale.externalOrderNo, totalAmount, payments);
                checkoutManager.setProducts(customerPassProducts);
                AppLogger.getInstance().log(tagPrefix, "保存单据， 商品数量=", customerPassProducts.size());

                // The order carries the customer with all four amounts at zero and an empty
                // payment list, and takes its tax, service fee and rounding from the sale's
                // discount result.
                checkoutManager.setCustomer(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                        BigDecimal.ZERO);
                checkoutManager.setNeedPrint(print_cb.isChecked());
                // fees
                checkoutManager.setTaxFee(RamStatic.currentSale.sellingData.discountResult.getTaxFee());
                checkoutManager.setServiceFee(RamStatic.currentSale.sellingData.discountResult.getServiceFee());
                checkoutManager.setRounding(RamStatic.currentSale.sellingData.discountResult.getRounding());
                checkoutManager.calculate();

                // An order that fails validation after calculate is dropped here without a
                // message.
                if (!checkoutManager.isValid()) {
                    return;
                }
                checkoutManager.submit(new ErrorCallback() {
                    @Override
                    public void success() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        // Status 1 is posted on the UI thread while the page is in front; the
                        // dialog is checked again when the runnable runs. In the background the
                        // order is marked finished now and the event is stored for
                        // onFragmentResume. With no dialog, the order is only marked finished.
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ResourceHelper.getString(R.string.pass_product_success));
                            if (isActive) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(loadingEvent);
                                        }
                                    }
                                });
                            } else {
                                checkoutManager.notifyFinished();
                                pendingLoadingEvent = loadingEvent;
                            }
                        } else {
                            checkoutManager.notifyFinished();
                        }
                    }

                    @Override
                    public void error(String errorMsg) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        // Failure mirrors success with status 2, but with no dialog nothing
                        // happens.
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(getString(R.string.use_pass_product_fail));
                            if (isActive) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(loadingEvent);
                                        }
                                    }
                                });
                            } else {
                                pendingLoadingEvent = loadingEvent;
                            }
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only the wait-pay dialog's callbacks count. Code 1 marks the order as paying and
        // finished and ends the use; code 2 clears the sale, restores the saved state and closes
        // the page. Other codes are ignored.
        if (event.getTag().equals(tagPrefix + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                checkoutManager.setPaying(true);
                checkoutManager.notifyFinished();
                finishUse();
            } else if (event.getCallBackCode() == 2) {
                RamStatic.currentSale.clearSelling(true, tagPrefix + "passProductUsed");
                RamStatic.currentSale.restoreSellingState();
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Reports the new remaining count and restores the sale. Example: 10 available and 3 used
     * reports 7 for this position. For a card with a period limit, the used count is also added to
     * the period's uses on the shared CheckedPassProduct.
     */
    private void finishUse() {
        hideLoading();

        int useTimes = getUseTimes();
        int availableTimes = passProduct.getAvailableTimes() - useTimes;
        if (useListener != null) {
            useListener.onRemainingTimesChanged(position, availableTimes);
        }

        RamStatic.currentSale.clearSelling(true, tagPrefix + "passProductUsed");
        RamStatic.currentSale.restoreSellingState();

        if (passProduct.getUsageLimitType() != 0) {
            checkedPassProduct.setUseTimesFromCountStartTime(checkedPassProduct.getUseTimesFromCountStartTime() + useTimes);
        }

        // In the background the page cannot close yet, so onFragmentResume closes it later.
        if (isActive) {
            getActivity().onBackPressed();
        } else {
            finishOnResume = true;
        }
    }

    public void setUseListener(UseRemainingListener useListener) {
        this.useListener = useListener;
    }

    /**
     * Must be called before OK. A non-empty list skips the combo rule checks and sets the count
     * that getUseTimes returns.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * The bundle keys here must match the keys read in onCreateView.
     */
    public static PopPassProductUseFragment newInstance(SdkCustomer customer, int position, CheckedPassProduct checkedPassProduct) {
        PopPassProductUseFragment fragment = new PopPassProductUseFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("customer", customer);
        bundle.putInt("position", position);
        bundle.putSerializable("usePassProduct", checkedPassProduct);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Called once for each finished use with the caller's row position and the card's available
     * times minus the uses just spent.
     */
    public interface UseRemainingListener {
        void onRemainingTimesChanged(int position, int availableTimes);
    }
}
