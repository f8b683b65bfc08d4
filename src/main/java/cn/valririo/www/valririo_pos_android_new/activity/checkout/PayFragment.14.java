package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cache.CacheHelper;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import coupon.ThirdPartyCouponHolder;
import customer.CustomerDialogs;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.payment.PayItem;
import point.PointPayHelper;
import sale.SaleQuery;
import app.kitchen.AppSettings;
import app.db.TipSettings;
import app.resource.ResourceHelper;

public class PayFragment extends BaseFragment {
    private static long creationBlocked;
    BigDecimal originalAmount;
    BigDecimal balanceAmount3;
    private String payMethodCode;
    private boolean isFreeOrder;
    private String lastInputCode;
    protected List<CustomerPromotionCoupon> coupons;
    private List<SdkCustomerPayMethod> customPayMethods;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    BigDecimal maxPrepaidAmount;
    protected BigDecimal prepayAmount;
    protected boolean refund;
    protected long deliveryTypeId;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    BigDecimal pendingAmount;
    protected List<SdkGuider> guiders;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    protected PersonDebtSubject debtSubject;
    private boolean isCouponMode;
    @BindView(R.id.after_amount_ll)
    LinearLayout afterAmountLl;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    private BigDecimal pendingAmount2;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    private TextView extraInfoTv;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    private String couponCode;
    LinearLayout couponPayLl;
    public boolean isNeedReward;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    private String customerLabel;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.print_cb)
    CheckBox printCb;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A null view is returned when the view was already destroyed or checkout is blocked, and
        // no state below is touched.
        if (this.viewDestroyed) {
            return null;
        }

        if (RamStatic.isCheckoutBlocked()) {
            return null;
        }

        // This stores the calling thread's running time, not wall-clock time.
        creationBlocked = SystemClock.currentThreadTimeMillis();

        rootView = inflater.inflate(R.layout.fragment_pay_new, group, false);
        ButterKnife.bind(this, rootView);

        initViews();

        AppLogger.getInstance().record(tag, "打开收银页面" + this.toString());
        // Payment and cache state are reset before the arguments are read, so nothing from a
        // previous checkout leaks in.
        PaymentCache.reset();
        CacheHelper.clear();
        if (getArguments() != null) {
            autoSubmit = getArguments().getBoolean("isFromTakeout");
            couponCode = getArguments().getString("webOrderNo");
            customerLabel = getArguments().getString("sourceRemark");
            payMethodCode = getArguments().getString("webReservationTime");
            pendingAmount2 = (BigDecimal) getArguments().getSerializable("shippingFee");
            lastInputCode = getArguments().getString("webInStoreTime");
            deliveryAddress = getArguments().getString("daySeq");
            // A missing delivery type keeps the current webDeliveryType.
            SdkTicketDeliveryType deliveryType = (SdkTicketDeliveryType) getArguments().getSerializable("webDeliveryType");
            if (deliveryType != null) {
                webDeliveryType = deliveryType;
            }
            prepayMode = getArguments().getBoolean("receiveTheDeposit");
            isBookingMode = getArguments().getBoolean("hidePromotionEntrance");
            customPayMethods = (List<SdkCustomerPayMethod>) getArguments().getSerializable("customPayMethods");
            this.currentTradeNo = getArguments().getString("backTvName");


            // Auto-submit and booking orders hide the discount area and make the after-amount row
            // unclickable.
            if (autoSubmit || isBookingMode) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountLl.setClickable(false);
            }


            isPrepaidEnabled = getArguments().getBoolean("needFullPay");
            prepayAmount = (BigDecimal) getArguments().getSerializable("prepayAmount");
            // If no prepay amount is passed, the current sale's deposit is used. maxPrepaidAmount
            // is pinned to this starting value.
            if (prepayAmount == null) {
                prepayAmount = RamStatic.currentSale.sellingData.depositAmount;
            }
            maxPrepaidAmount = prepayAmount;
            deliveryTypeId = getArguments().getLong("appointmentUid");
            isCustomerAttached = getArguments().getBoolean("isFromDianDanAndShouYin");

            if (prepayMode) {
                funLl.setVisibility(View.GONE);
                if (!ConfigUtil.showDepositDiscount()) {
                    discountCouponLl.setVisibility(View.GONE);
                }
                helpTv.setVisibility(View.GONE);
                printLl.setVisibility(View.GONE);
                // INVISIBLE keeps the row's space in the layout, whereas GONE would not.
                if (shouldShowCombinePay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }

            }

            hasSaleItems = CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.saleItems);
        }

        initTicketUid();
        buildTicketCode();
        initData();

        keyboardFragment = new CheckoutKeyboardFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // The title prefers the passed trade number, then the deposit text, then refund or
        // checkout.
        if (!TextUtils.isEmpty(currentTradeNo)) {
            backTv.setText(currentTradeNo);
        } else if (prepayMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(refund ? R.string.return_goods : R.string.check_out);
        }


        // The guider row shows only with more than one guider and businessType other than 4. The
        // first guider's name is preset.
        if (RamStatic.sdkGuiders.size() > 1 && AppConfig.businessType != 4) {
            guiderTv.setText(RamStatic.sdkGuiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        // A guider already on the sale overrides the list, so the default guider load below is
        // skipped.
        if (RamStatic.currentSale.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(RamStatic.currentSale.sellingData.guider);
            showGuiderNames();
        }

        showOrderNumber();

        if (ConfigUtil.checkHideNumber() && RamStatic.currentSale.numberHidden) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(AppConfig.numberEnabled && !AppConfig.numberDisabled ? View.VISIBLE : View.GONE);
        }

        // A locked number keeps the row visible but disabled.
        if (checkoutState.numberLocked) {
            numberLl.setEnabled(false);
        }

        if (hasSpecialRule) {
            boolean flag = true;
            // Discount switching and the after-amount row are disabled only when both the discount
            // and promotion lists are non-empty.
            if (checkoutData.discountItems.size() == 0 || checkoutData.promotionItems.size() == 0) {
                flag = false;
            }
            discountSwitchBtn.setEnabled(!flag);
            afterAmountLl.setClickable(!flag);
        }

        // Method list priority is methods passed in the arguments first, then the "tyro" list,
        // which is restricted to -501 only in prepay mode, then the general list. In special-rule
        // mode the flag passed is whether the total exceeds the payable amount rather than refund.
        if (CollectionUtil.isNotEmpty(customPayMethods)) {
            customerPayMethods = customPayMethods;
        } else if ("tyro".equals(AppConfig.company)) {
            ArrayList<Integer> codes = null;
            if(prepayMode) {
                codes = new ArrayList<>();
                codes.add(-501);
            }
            customerPayMethods = RamStatic.getPayMethodsWithCodes(refund, codes);
        } else {
            customerPayMethods = RamStatic.getPayMethods(hasSpecialRule ? (cachedTotalAmount.compareTo(cachedPayableAmount) > 0) : refund);
        }
        customerPayMethods = filterPayMethods(customerPayMethods);

        if (ConfigUtil.useEmployeeTitle()) {
            guider_str_tv.setText(R.string.employee);
        }

        AppLog.i("payFragment onCreateView");

        // This runs after filterPayMethods, so the single -2009 method replaces the whole list and
        // is never filtered out.
        if (PayMethodMode.isSingleMethodOnly()) {
            customerPayMethods.clear();
            customerPayMethods.add(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009));
        }

        payMethodAdapter = new PayMethodAdapter(customerPayMethods, new PayMethodAdapter.OnPayMethodClickListener() {
            private int lastPayItemCount = 1;

            // A null subject clears the debt subject on both the fragment and checkoutData and
            // falls back to the default method. A chosen subject is stored as two separate deep
            // copies, so the two never share one object.
            private void onDebtSubjectSelected(PersonDebtSubject subject) {
                if (subject == null) {
                    debtSubject = null;
                    checkoutData.personDebtSubject = null;
                    selectDefaultPayMethod();

                } else {
                    debtSubject = subject.deepCopy();
                    checkoutData.personDebtSubject = debtSubject.deepCopy();
                }


            }

            // Returning false rejects the click. Cash input, the reward flow and loading all block
            // method changes.
            @Override
            public boolean onItemClick(final int position) {
                if (cashInput) {
                    return false;
                }

                if (isNeedReward) {
                    return false;
                }

                if (isPayFragmentLoading()) {
                    return false;
                }

                SdkCustomerPayMethod method = customerPayMethods.get(position);

                AppLogger.getInstance().record(tag, "点击支付方式=", method.getCode());
                // Point pay is refused for deposits and appointments before any state is reset.
                if (method.isPointPay()) {
                    if (prepayMode) {
                        //预付款
                        showToast(R.string.deposit_can_not_use_customer_point);
                        return false;
                    }

                    if (checkoutState.isAppointment) {
                        showToast(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }
                customerLoaded = false;
                payMethodIndex = 0;

                updatePayUI("s2");

                // This records how many pay lines existed before the adapter applies the click.
                // afterItemClick compares it with 2 to tell re-picking both methods from adding a
                // second one.
                lastPayItemCount = payItems.size();

                isFacePaying = false;
                // With nothing left to exchange and the sale already stored under saleKey, the
                // click is accepted without any method-specific handling.
                if (exchangeAmount.signum() == 0 && SaleQuery.query(checkoutData.saleKey) != null) {
                    return true;
                }
                if (method.getCode() == 2 || method.getCode() == 19) {
                    if (checkoutData.customer == null) {
                        // Codes 2 and 19 need a customer first. Quick search is offered only for
                        // the method at position 0 and when the setting is on.
                        if(position==0&& AppSettings.useQuickCustomerSearch()){
                            openQuickCustomerSearch();
                        }else {
                            CustomerDialogs.showCustomerLogin((BaseActivity) getActivity());
                        }
                    } else {
                        if (method.getCode() == 19) {
                            activePayRow = position;
                            // In combine mode the pay-code flow starts only if no line already
                            // uses code 19, so it never starts twice.
                            if (combinePayCb.isChecked()) {
                                boolean hasPayMethod19 = false;
                                for (PayItem payItem : payItems) {
                                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getCode() == 19) {
                                        hasPayMethod19 = true;
                                    }
                                }
                                if (!hasPayMethod19) {
                                    PayStateHelper.startPayCode(PayFragment.this);
                                }
                            } else {
                                PayStateHelper.startPayCode(PayFragment.this);
                            }
                        } else {
                            if (!combinePayCb.isChecked()) {
                                isFacePaying = true;
                            }
                        }
                    }
                } else if (method.getCode() == 48) {
                    // Code 48 acts as a toggle. When prepaid card costs are already chosen, they
                    // are cleared and the fee recalculated. Otherwise the prepaid card flow opens.
                    // Both paths return false.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        isFromCoupon = false;
                        prepaidAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardSelected(false);
                        payMethodAdapter.notifyItemChanged(position);

                        isCashRounding = true;
                        applyServiceFee();

                        BytesEncoder.refresh(PayFragment.this);
                    } else {
                        activePayRow = position;
                        handlePrepaidCardPay();
                    }
                    return false;

                } else if (method.isCardPay()) {
                    activePayRow = position;
                } else if (AppConfig.company.equals("Wanyouhaima") && "会员余额".equals(method.getName())) {
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    } else {
                        if (PaymentCache.getWanYouCustomer() == null) {
                            outCustomerIv2.performClick();
                        } else {
                            WanYouCouponResponseData couponResponseData = PaymentCache.getWanYouCouponData();
                            if (couponResponseData != null && couponResponseData.getCanBalance() == 0) {
                                showToast(R.string.can_no_choose_wanyou_customer);
                                return false;
                            }
                        }
                    }
                } else if (method.isDebtPay() && !checkoutState.isRestricted()) {
                    PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
                    ((BaseActivity) getActivity()).addFragment(selector);
                    selector.setOnSubjectSelectedListener(subject -> onDebtSubjectSelected(subject));
                }
                return true;
            }

            @Override
            public boolean afterItemClick(final int position) {
                if (cashInput) {
                    return false;
                }

                PayStateHelper.refreshState(PayFragment.this);
                if (!hasCardPayItem()) {
                    ensureDefaultPayMethod();
                }

                AppLogger.getInstance().record(tag, "afterItemClick paymethod=", customerPayMethods.get(position).getCode());

                // This assumes the adapter has already put at least one pay item in place for the
                // clicked method.
                PayItem firstPayItem = payItems.get(0);
                if (combinePayCb.isChecked()) {
                    if (payItems.size() == 1) {
                        SdkCustomerPayMethod firstMethod = firstPayItem.getPayMethod();
                        if (!firstMethod.isCouponPay()) {
                            payMethod1NameTv.setText(firstMethod.getDisplayName());

                            firstPayAmountSet = true;
                            BigDecimal compareAmount = getPayableAmount();


                            setPayLineAmount(firstPayItem, compareAmount);

                            discountType = 6;
                            payMethod2Ll.setVisibility(View.INVISIBLE); // 组合支付再加第二个支付方式时，第二个支付方式列隐藏

                            PayLineViews.showAmountLine(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(firstMethod.getDisplayName());
                            PayLineViews.showCouponLine(PayFragment.this, first_pay_ll, firstMethod.getCode());
                        }

                        if (firstMethod.isPointPay()) {
                            PointPayHelper.applyCombinePay(PayFragment.this, firstMethod);
                        }
                        updatePayUI("s2");


                        if (!prepayMode && !autoSubmit && !firstMethod.isCouponPay()) {
                            sendKeyboardInput("0");
                        }


                        // This applies only when the clicked method became the second line. The
                        // second line is editable unless the first method is a coupon, and a newly
                        // picked point method must be confirmed again.
                        if (firstPayItem.getPosition() != position) {
                            PayLineViews.setLineEditable(PayFragment.this, second_pay_ll, !firstMethod.isCouponPay());

                            if (customerPayMethods.get(position).isPointPay()) {
                                PointPayHelper.setPointPayConfirmed(false);
                            }
                        }

                        isAdyenOpen = firstMethod.getSurchargePromotionRule() != null;

                    } else if (payItems.size() == 2) {
                        PayItem secondPayItem = payItems.get(1);

                        //重新输入组合支付方式
                        SdkCustomerPayMethod firstMethod = firstPayItem.getPayMethod();
                        payMethod1NameTv.setText(firstMethod.getDisplayName());
                        SdkCustomerPayMethod secondMethod = secondPayItem.getPayMethod();
                        payMethod2NameTv.setText(secondMethod.getDisplayName());

                        payMethod2Ll.setVisibility(View.VISIBLE); // 重新选择一个支付方式时，第二个支付列显示

                        // Only when there were already two lines before this click are both lines
                        // rebuilt. A newly added second method only gets its coupon line if it is
                        // a coupon.
                        if (lastPayItemCount == 2) {
                            isTakeOutPay = firstMethod.getSurchargePromotionRule() != null && firstMethod.getCode().intValue() == lastPayTime;
                            discountType = 6;
                            if (firstMethod.isCouponPay()) {
                                // 如果优惠券靠上
                                if (second_pay_ll.getChildCount() == 2) {
                                    couponPayLl = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(couponPayLl);
                                }
                            } else if (secondMethod.isCouponPay()) {
                                PayLineViews.showCouponLine(PayFragment.this, second_pay_ll, secondMethod.getCode());
                            } else {
                                PayLineViews.showAmountLine(PayFragment.this, first_pay_ll);
                                PayLineViews.showAmountLine(PayFragment.this, second_pay_ll);
                                updatePayUI("s2");
                            }
                        } else {
                            if (secondMethod.isCouponPay()) {
                                PayLineViews.showCouponLine(PayFragment.this, second_pay_ll, secondMethod.getCode());
                            }
                        }

                        if (secondMethod.isPointPay()) {
                            PointPayHelper.applyCombinePay(PayFragment.this, secondMethod);
                        }

                        // In combine mode a negative change means the two lines do not yet cover
                        // the total. The second line takes the shortfall, so with change -25 it is
                        // set to 25, while a coupon line stays at 0.
                        BigDecimal changeAmount = NumberUtil2.parseDecimal(changeTv.getText().toString());

                        if (changeAmount.signum() == -1) {
                            if (secondPayItem.getPayMethod().isCouponPay()) {
                                setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                            } else {
                                setPayLineAmount(secondPayItem, changeAmount.abs());
                            }

                            updatePayUI("s2");
                        } else {
                            BigDecimal compareAmount = getPayableAmount();

                            AppLog.i("firstPay = " + firstPayItem.getAmount() + ", compareAmount = " + compareAmount);
                            // If the first line alone exceeds the payable amount, it is clamped to
                            // it unless keepFirstPayAmount is set, and the second line gets 0.
                            // Otherwise the second line takes the rest, e.g. payable 100 with
                            // first 30 gives second 70.
                            if (firstPayItem.getAmount().compareTo(compareAmount) > 0) {
                                if (!AppConfig.keepFirstPayAmount) {
                                    setPayLineAmount(firstPayItem, compareAmount.add(BigDecimal.ZERO));
                                }
                                setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                            } else {
                                if (secondPayItem.getPayMethod().isCouponPay()) {
                                    setPayLineAmount(secondPayItem, BigDecimal.ZERO);
                                } else {
                                    setPayLineAmount(secondPayItem, compareAmount.subtract(firstPayItem.getAmount()));
                                }
                            }

                            AppLog.i("secondPay = " + secondPayItem.getAmount());
                            // discountType must be 6 while updatePayUI runs. It is then set to 4
                            // after focus moves to the second line, so later keyboard input uses
                            // 4.
                            discountType = 6;
                            updatePayUI("s2");
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            discountType = 4;
                        }

                    }

                    if (!prepayMode && !autoSubmit) {
                        updatePayMethodState();
                        isCashRounding = true;
                        applyServiceFee();
                    }
                } else {
                    SdkCustomerPayMethod method = customerPayMethods.get(position);
                    // Coupon and point methods start at 0, while other methods start at the
                    // deposit or the full exchange amount.
                    if (method.isCouponPay() || method.isPointPay()) {
                        setPayLineAmount(firstPayItem, BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else {
                        if (prepayMode) {
                            setPayLineAmount(firstPayItem, prepayAmount);
                            realTakeEt.setText(NumberUtil2.format(prepayAmount));
                        } else {
                            setPayLineAmount(firstPayItem, exchangeAmount);
                            realTakeEt.setText(NumberUtil2.format(exchangeAmount));
                        }
                    }

                    changeTv.setText("0");

                    singlePayTv.setText(method.getDisplayName());
                    discountType = 3;

                    //预存款模式
                    if (prepayMode && !isPrepaidEnabled && !method.isCouponPay()) {
                        discountType = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // Surcharge and fee recalculation run for normal sales and for deposits in
                    // sale mode 13, never for auto-submit. Other deposits paid by code 2 outside
                    // mode 2 go to the deposit balance flow instead.
                    if ((!prepayMode || (prepayMode && RamStatic.currentSale.mode == 13)) && !autoSubmit) {
                        if (method.hasSurcharge()) {
                            checkoutData.surcharge = method.getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }

                        updatePayMethodState();
                        isCashRounding = true;
                        applyServiceFee();
                    } else if (prepayMode && RamStatic.currentSale.mode != 2 && customerPayMethods.get(position).getCode() == 2) {
                        handleDepositBalancePay();
                    }

                    PayLineViews.bindPayMethod(PayFragment.this, method, singlePayLl, true);
                    PointPayHelper.applySinglePay(PayFragment.this, method);
                }

                // This runs after both branches. A card method with an existing card line is
                // picked again.
                SdkCustomerPayMethod method = customerPayMethods.get(position);
                if (method.isCardPay() && hasCardPayItem()) {
                    pickPayMethod(method);
                }

                return true;
            }

        });

        payMethodAdapter.setOnlinePayListener(new PayMethodAdapter.OnlinePayListener() {
            @Override
            public void onOnlinePayEnter(boolean restoreView) {
                AppLog.i("onlinePayEnter");
                combinePayLl.setVisibility(View.INVISIBLE);

                // Entering online pay always hides combine pay. Only a view restore also unchecks
                // it.
                if (restoreView) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onOnlinePayExit() {
                AppLog.i("onlinePayExit");
                // Combine pay comes back only when it is allowed at all, and stays INVISIBLE
                // rather than GONE so the layout does not shift.
                if (AppConfig.isCombinePayAllowed()) {
                    combinePayLl.setVisibility(shouldShowCombinePay() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        payMethodAdapter.setPayItems(payItems);
        payMethodAdapter.setRefund(refund);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(customerPayMethods));

        if (rootView != null) {
            // These are posted so they run on the UI thread after this method returns and the view
            // is attached.
            rootView.post(PayFragment.this::loadCustomerCoupons);
        }

        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no pay items the click is ignored and nothing is rolled back.
                if (payItems.size() == 0) {
                    return;
                }

                if (!shouldShowCombinePay()) {
                    combinePayCb.setChecked(false);
                    return;
                }


                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state. Every rejection below unchecks it again.
                boolean isChecked = combinePayCb.isChecked();

                combinePayCb.setChecked(isChecked);
                AppLog.i("combinePayCb setOnClickListener isChecked = " + isChecked);

                if (isChecked && AppConfig.company.equals("Wanyouhaima") && PaymentCache.hasThirdPartyPay(PayFragment.this)) {
                    showToast(R.string.third_party_payment_can_not_combine);
                    combinePayCb.setChecked(false);
                    return;
                }

                if (isChecked && checkoutState.isAppointment) {
                    if (checkoutData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                        showToast(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }
                }

                if (isChecked) {
                    AppLog.i("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());
                    combinePayLl.setSelected(true);

                    payMethodAdapter.setCombineMode(true);
                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ResourceHelper.animateIn(null, combinePayMethodLl, 0.8f, 4);
                    singlePayLl.setVisibility(View.GONE);

                    alipayBrushFaceIv.setEnabled(false);
                    realTakeHintTv.setVisibility(View.VISIBLE);
                    realTakeLl.setEnabled(false);
                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    discountType = 3;


                    // An existing first item is reused for the first combine line. Otherwise the
                    // loop picks code 2 when a customer is attached and anything but 48 without
                    // one. If nothing matches, nothing is selected.
                    if ((payItems.size() > 0) && (!payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL()))) {
                        SdkCustomerPayMethod method = getPayMethod(0);

                        if (payItems.size() == 1) {
                            isAdyenOpen = method.getSurchargePromotionRule() != null;
                        }

                        PayLineViews.bindPayMethod(PayFragment.this, method, first_pay_ll, true);
                        payMethod1NameTv.setText(method.getDisplayName());
                        payMethod1Et.setText(NumberUtil2.format(payItems.get(0).getAmount()));
                        payMethod1Ll.performClick();
                    } else {
                        // select the first method that fits: balance pay with a customer, otherwise anything but the prepaid card
                        for (int i = 0; i < customerPayMethods.size(); i++) {
                            int code = customerPayMethods.get(i).getCode();
                            boolean flag;
                            if (checkoutData.customer != null) {
                                flag = (code == 2);
                            } else {
                                flag = code != 48;
                            }
                            if (flag) {
                                selectPayMethodAt(i);
                                break;
                            }
                        }
                    }
                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombineMode(false);
                    PayLineViews.bindPayMethod(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl, true);
                    ResourceHelper.animateOut(combinePayMethodLl, null, 0.8f, 8);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);
                    SdkCustomerPayMethod method = getPayMethod(0);

                    singlePayTv.setText(method.getDisplayName());
                    singlePayLl.setVisibility(View.VISIBLE);

                    alipayBrushFaceIv.setEnabled(true);
                    // This compares the length of the hint text. Hints longer than 16 characters
                    // are hidden and the method name is greyed instead.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);
                        singlePayTv.setTextColor(ResourceHelper.getColor(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);
                        singlePayTv.setTextColor(ResourceHelper.getColor(R.color.themeRed));
                    }

                    realTakeLl.setEnabled(true);
                    // The click is posted so it happens after the layout change. It is skipped
                    // when the first method is a coupon and third-party coupons are held.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || ThirdPartyCouponHolder.coupons.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    if (!method.isCouponPay()) {
                        // When refreshState returns true the line takes balanceAmount, otherwise
                        // the payable amount. Coupon lines keep their amount.
                        if (PayStateHelper.refreshState(PayFragment.this)) {
                            setPayLineAmount(payItems.get(0), balanceAmount);
                        } else {
                            BigDecimal compareAmount = getPayableAmount();
                            setPayLineAmount(payItems.get(0), compareAmount);
                        }
                    }

                    discountType = 6;
                    updatePayUI("s2");
                }

                // isCashRounding is set only when updatePayMethodState succeeds.
                if (!updatePayMethodState()) {
                    return;
                }

                isCashRounding = true;
            }
        });

        pointExMoneyCallback = new PopPointExMoneyFragment.PointExMoneyCallback() {
            @Override
            public void onCancel() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);
                // For a free order, cancelling keeps pointExchangeFlag at 1 but marks points
                // unavailable. Otherwise the flag drops to 0.
                if (isFreeOrder) {
                    checkoutData.pointExchangeFlag = 1;
                    checkoutData.pointAvailable = false;
                } else {
                    checkoutData.pointExchangeFlag = 0;
                }
                couponCleared = true;
                applyServiceFee();
            }

            @Override
            public void onExchange(boolean isDiscountPoint, float exPointMoney) {
                if (exPointMoney > 0) {
                    //兑换积分
                    checkoutData.exPoint = new BigDecimal("" + exPointMoney);
                    BigDecimal subtract = checkoutData.exPointMoney.add(BigDecimal.ZERO);
                    // The label shows checkoutData.exPointMoney, not the exPointMoney argument.
                    exPointTv.setText("-" + CurrencyConfig.symbol + NumberUtil2.format(subtract));
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.pointExchangeFlag = 1;
                } else {
                    //取消兑换积分
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.pointExchangeFlag = 0;
                }

                if (isDiscountPoint) {
                    discountRate = exPointMoney;
                    checkoutData.discountPoint = new BigDecimal("" + exPointMoney);
                }
                couponCleared = true;
                applyServiceFee();
            }
        };

        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
            }
        });

        // The listener is set first, so printLl follows the initial state. The listener runs only
        // if the state actually changes.
        printCb.setChecked(AppConfig.autoPrint);

        if (checkoutData.discount != null && checkoutData.discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            couponAmount = checkoutData.discount;

            if (cardAmount.compareTo(BigDecimal.ZERO) > 0) {
                // This undoes the discount on the card part and then adds cash back. For example,
                // with a discount at half of FULL_DISCOUNT, a card amount of 40 becomes 80, and 80
                // plus cash 10 gives 90. Rounding mode 4 is HALF_UP at AppConfig.decimalScale. It
                // only runs when a non-full discount is set and cardAmount is positive.
                originalAmount = cardAmount.multiply(NumberUtil2.FULL_DISCOUNT).divide(couponAmount, AppConfig.decimalScale, 4);
                originalAmount = originalAmount.add(cashAmount);
                balanceAmount3 = originalAmount.add(BigDecimal.ZERO);
            }
        }

        PayFragment that = this;
        that.rootView.post(() -> that.refreshPaymentState());

        if (AppSettings.defaultGuiderEnabled() && CollectionUtil.isEmpty(guiders)) {
            loadGuiderForCashier();
        }

        RamStatic.payPageShown = true;

        if (AppConfig.showNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        updatePrintVisibility();

        // Split and tip share the same exclusions. Here they are only ever made visible, never
        // hidden.
        if (AppConfig.splitEnabled && !refund && !hasSpecialRule && !prepayMode && !checkoutState.isAppointment && !autoSubmit && !checkoutState.isRestricted()) {
            splitBtn.setVisibility(View.VISIBLE);
        }

        //打赏
        if (TipSettings.instance.isEnabled() && !refund && !hasSpecialRule && !prepayMode && !checkoutState.isAppointment && !autoSubmit && !checkoutState.isRestricted()) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        rootView.post(new Runnable() {
            @Override
            public void run() {
                showGeneralCoupons();
            }
        });

        if ("jpJiYong".equals(AppConfig.company)) {
            couponBtn.setVisibility(View.GONE);
            couponEt.setVisibility(View.GONE);
        }

        return rootView;
    }
}
