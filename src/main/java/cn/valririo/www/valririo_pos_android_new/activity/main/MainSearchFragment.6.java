package cn.valririo.www.valririo_pos_android_new.activity.main;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutCache;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCustomer;
import java.util.List;

import com.squareup.otto.Subscribe;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.config2.CustomerApi;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.rfid.sync.RfidQueryWorker;
import cn.valririo.www.data.ProductManager;
import cn.valririo.www.log.AppLogger;
import app.sale2.ProductFlowAdapter;
import app.sale2.SearchSaleListAdapter;
import app.support.ClientDisplaySync;
import app.support.OperationLog;

import app.log.AppLog;

public class MainSearchFragment extends BaseFragment {

    public static String MODE_KEY = "mode";
    /**
     * 一开始是否需要开启其他模式
     */
    private int currentMode = 1;

    private ProductFlowAdapter flowInAdapter;


    private List<PassProduct> passProducts;

    private int dataType;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;

    @BindView(R.id.coupon_tv)
    TextView couponTv;

    @BindView(R.id.customer_balance_tv)
    TextView customerBalanceTv;

    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;

    @BindView(R.id.customer_point_tv)
    TextView customerPointTv;

    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;

    @BindView(R.id.customer_use_point_tv)
    TextView customerUsePointTv;

    @BindView(R.id.login_tv)
    TextView loginTv;

    @BindView(R.id.net_state_ib)
    ImageButton netStateIb;

    @BindView(R.id.symbol_tv)
    TextView symbolTv;

    @BindView(R.id.sale_ls)
    ListView saleLs;

    @BindView(R.id.keyword_et)
    EditText keywordEt;

    @BindView(R.id.scan_mode_tv)
    TextView scan_mode_tv;

    @BindView(R.id.scan_mode_iv)
    ImageView scan_mode_iv;

    private boolean hasPendingSearch;
    ProductManager dataManager = ProductManager.getInstance();
    private BaseAdapter listAdapter2;

    private String lastKeyword = "";

    private int currentPage;

    private StringBuilder inputBuffer = new StringBuilder(32);

    /**
     * The animation is loaded from the application context when the fragment is constructed,
     * before any view exists.
     */
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    //RFID读取窗口
    private RfidQueryWorker dialogHelper;
    private SimpleWarningDialogFragment warningDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_new2, container, false);
        ButterKnife.bind(this, rootView);
        onViewBound();

        // A MODE_KEY argument overrides currentMode. If the argument is missing, the default of 1
        // stays.
        if (getArguments() != null) {
            currentMode = getArguments().getInt(MODE_KEY, currentMode);
        }

        symbolTv.setText(CurrencyConfig.symbol);

        PaymentCache.register(this);


        setupMenuAdapter();

        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.info("MainSearchFragment saleLs onItemClick position = " + position);
                if (ClickUtil.isFastClick()) {
                    //防止连续点击
                    return;
                }

                // While the sale has an appointment, tapping a row changes nothing and only shows
                // a toast.
                if (RamStatic.currentSale.hasAppointment) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }

                int saleMode = RamStatic.currentSale.saleMode;

                // In the retail branch, position indexes sellingData.products. The other branch
                // indexes funProducts instead, and returns early when position is past the end of
                // that list.
                if (SellingManager.isRetailSale()) {
                    //零售
                    Product product = RamStatic.currentSale.sellingData.products.get(position);
                    // Both flags are set before the product is added again, so the sale is rebuilt
                    // and recalculated afterwards.
                    RamStatic.currentSale.isRebuildPending = true;
                    RamStatic.currentSale.needsRecalc = true;
                    // A product that carries a ticket item package is added together with that
                    // package's name, group position and group index. Any other product is added
                    // by group index only.
                    if (product.getTicketItemPackage() != null) {
                        ((MainActivity) getActivity()).addProductWithTag(product, product.getGroupPosition(), product.getTicketItemPackage().getName(), product.getGroupIndex(), 0);
                    } else {
                        ((MainActivity) getActivity()).addProductToSale(product, product.getGroupIndex());
                    }
                } else {
                    //其它业务
                    if (position >= RamStatic.currentSale.funProducts.size()) {
                        return;
                    }

                    // The sale modes are tested one after another, not as a chain. Modes other
                    // than 3, 7, 4, 5 and 9 do nothing on tap.
                    if (saleMode == 3) {
                        ((MainActivity) getActivity()).showCheckInput(RamStatic.currentSale.funProducts.get(position), position);
                    }

                    if (saleMode == 7) {
                        ((MainActivity) getActivity()).showAheadBuyInput(RamStatic.currentSale.funProducts.get(position), position);
                    }

                    if (saleMode == 5 || saleMode == 4 || saleMode == 9) {
                        ((MainActivity) getActivity()).openFlowInput(RamStatic.currentSale.funProducts.get(position), position);
                    }
                }
            }
        });

        saleLs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This is trace logging only. Every field read from the event is null-guarded,
                // with -1 or "" written when the event is null.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    AppLogger.trace(tag, "scanTrace saleLs.onKey enter keyCode=", keyCode,
                            ", action=", (event == null ? -1 : event.getAction()),
                            ", deviceId=", (event == null ? -1 : event.getDeviceId()),
                            ", source=0x", (event == null ? "" : Integer.toHexString(event.getSource())),
                            ", scanCode=", (event == null ? -1 : event.getScanCode()),
                            ", unicode=", (event == null ? -1 : event.getUnicodeChar()),
                            ", eventTime=", (event == null ? -1L : event.getEventTime()),
                            ", keywordFocused=", keywordEt.isFocused(),
                            ", saleLsFocused=", saleLs.isFocused(),
                            ", etText=", keywordEt.getText().toString(),
                            ", waitSize=", SellingManager.pendingLines.size());
                }
                // On the list, a space key-down does the same thing as tapping checkoutLl. A space
                // key-up and all other keys return false.
                if (keyCode == KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(checkoutLl);

                    return true;
                }

                return false;
            }
        });
        saleLs.setItemsCanFocus(true);

        keywordEt.setFilters(new InputFilter[]{keywordFilter});


        // TYPE_NULL together with disableSoftInput() keeps the soft keyboard from opening. Text
        // therefore reaches keywordEt only through hardware key events and keywordFilter.
        keywordEt.setInputType(InputType.TYPE_NULL);
        disableSoftInput();

        keywordEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    AppLogger.trace(tag, "scanTrace keywordEt.onKey enter keyCode=", keyCode,
                            ", action=", (event == null ? -1 : event.getAction()),
                            ", deviceId=", (event == null ? -1 : event.getDeviceId()),
                            ", source=0x", (event == null ? "" : Integer.toHexString(event.getSource())),
                            ", scanCode=", (event == null ? -1 : event.getScanCode()),
                            ", unicode=", (event == null ? -1 : event.getUnicodeChar()),
                            ", eventTime=", (event == null ? -1L : event.getEventTime()),
                            ", isLoading=", isLoading,
                            ", keywordFocused=", keywordEt.isFocused(),
                            ", saleLsFocused=", saleLs.isFocused(),
                            ", etText=", keywordEt.getText().toString(),
                            ", waitSize=", SellingManager.pendingLines.size());
                }
                // Only key-down events get past this point. While isLoading is set, every key is
                // consumed, so nothing reaches the EditText. Every key-up is also consumed, which
                // means the EditText never sees a release for any key.
                if (isLoading || event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }

                MainActivity activity = (MainActivity) requireActivity();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SPACE:
                        OperationLog.getInstance().log(tag, "按压键盘空格");
                        getActivity().onKeyDown(keyCode, event);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // The three Enter variants are consumed here and do nothing else. This
                        // keeps the EditText from acting on Enter, while the trace above still
                        // records them.
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_ADD:
                        // The numpad add and subtract shortcuts are swallowed until
                        // activity.isScanIntervalElapsed() returns true. The key is consumed
                        // either way, so it never reaches the EditText.
                        if (!activity.isScanIntervalElapsed()) {
                            return true;
                        }
                        OperationLog.getInstance().log(tag, "快捷键增加商品数量keyCode：", keyCode);
                        activity.addFocusedProduct();
                        return true;
                    case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                        if (!activity.isScanIntervalElapsed()) {
                            return true;
                        }
                        OperationLog.getInstance().log(tag, "快捷键减少商品数量keyCode：", keyCode);
                        activity.reduceFocusedProduct();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        OperationLog.getInstance().log(tag, "按压键盘上箭头");
                        // The selection moves inside post(), so it runs after this key event has
                        // finished. If nothing is selected, the position is -1, and the up key
                        // then does nothing because -1 is not greater than 0.
                        final int selectedUp = saleLs.getSelectedItemPosition();
                        if (selectedUp > 0) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(selectedUp - 1);
                                }
                            });
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        OperationLog.getInstance().log(tag, "按压键盘下箭头");
                        // With nothing selected (-1), down moves the selection to row 0, as long
                        // as the list has at least one row. With 0 rows, -1 < -1 is false and the
                        // selection stays put. The last row never moves past count - 1.
                        final int selectedDown = saleLs.getSelectedItemPosition();
                        if (selectedDown < saleLs.getCount() - 1) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(selectedDown + 1);
                                }
                            });
                        }
                        return true;
                }

                // Any key not matched above returns false, so the EditText handles it normally.
                return false;// 让keywordEt处理
            }
        });

        ClickUtil.setScanModeListener(pos -> updateScanModeVisibility(pos));

        customerSideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                AppLog.info("onPageSelected position = " + position);
                if (position == 0) {
                    // The customer is checked before clearSaleState(), so this flag reflects the
                    // sale as it was before clearing. Only if a customer was present is the sale
                    // recalculated and the customer discount refreshed.
                    boolean hasCustomer = RamStatic.currentSale.sellingData.customer != null;
                    clearSaleState();
                    if (hasCustomer) {
                        RamStatic.currentSale.isRebuildPending = true;
                        RamStatic.currentSale.needsRecalc = true;
                        RamStatic.currentSale.recalculate();
                        RamStatic.currentSale.refreshCustomerDiscount();
                    }
                }

                // currentPage is updated for every page, after the page-0 handling above has run.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        reloadCategoryProduct(AppConfig.defaultTab);

        RamStatic.currentSale.refreshByType(true);
        // dataType is read after setInputType(TYPE_NULL) above, so it records the input type that
        // was just set.
        dataType = keywordEt.getInputType();

        scan_mode_iv.setActivated(true);
        // Only a value of 1 selects auto-add. Any other value, for example 2, is written back as 0
        // and shown as manual mode.
        if (AppConfig.scanModeAuto == 1) {
            AppSettings.setScanMode(1);
            AppConfig.scanModeAuto = 1;
            scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
            scan_mode_tv.setText(R.string.scan_mode_auto_add);
        } else {
            AppSettings.setScanMode(0);
            AppConfig.scanModeAuto = 0;
            scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
            scan_mode_tv.setText(R.string.scan_mode_manual);
        }
        refreshBarMenu();
        // The adapter is given the same products list that sellingData holds.
        productAdapter = new SearchSaleListAdapter((MainActivity) requireActivity(), RamStatic.currentSale.sellingData.products);

        refreshInfoViews();

        refreshCartBadge();

        // Only a mode other than 1 triggers switchMode, and it runs after all views and adapters
        // are set up.
        if (currentMode != 1) {
            switchMode(currentMode);
        }

        return rootView;
    }


    /**
     * 底部购物车商品
     */
    private SearchSaleListAdapter productAdapter;

    private int pageSize = 1;

    @Subscribe
    public void onDeviceEvent(final DeviceEvent event) {
        AppLog.info("onDeviceEvent = " + event.getDevice() + ", type = " + event.getType());
        // Events that arrive after release are ignored.
        if (isReleased) {
            return;
        }

        // The activity gets the event first. If it returns true, the event has been handled and
        // the status icon is left unchanged.
        if (((MainActivity) getActivity()).onDeviceEvent(event)) {
            return;
        }

        int currentNetState = MainActivity.getDeviceStatusCode();

        // pageSize holds the last status code returned by MainActivity.getDeviceStatusCode(),
        // starting at 1. Work is done only when the code changes, for example from 1 to 3.
        if (pageSize == currentNetState) {
            return;
        }
        // The previous code is logged before it is overwritten.
        OperationLog.getInstance().logEvent(event, pageSize);
        pageSize = currentNetState;

        // View changes run on the UI thread. They are skipped if the activity is finishing or the
        // fragment is being removed by the time the runnable executes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                    // Code 1 hides the icon. Code 5 blinks it every 1000 ms, and code 3 blinks it
                    // every 500 ms. Any other code leaves the icon exactly as it was.
                    if (pageSize == 1) {
                        netStateIb.clearAnimation();
                        netStateIb.setVisibility(View.INVISIBLE);
                    } else if (pageSize == 5) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_inner_white);

                        // A single fadeAnimation is shared by codes 5 and 3. It is created once,
                        // fading from alpha 1 to 0, reversing forever, and kept at its end state.
                        // After that only its duration is reset, so switching codes changes the
                        // blink rate.
                        if (fadeAnimation == null) {
                            fadeAnimation = new AlphaAnimation(1, 0);
                            fadeAnimation.setDuration(1000);
                            fadeAnimation.setFillAfter(true);
                            // 闪动
                            fadeAnimation.setRepeatMode(Animation.REVERSE);
                            fadeAnimation.setRepeatCount(Animation.INFINITE);
                        } else {
                            fadeAnimation.setDuration(1000);
                        }
                        netStateIb.startAnimation(fadeAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    } else if (pageSize == 3) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_error_white);

                        if (fadeAnimation == null) {
                            fadeAnimation = new AlphaAnimation(1, 0);
                            fadeAnimation.setDuration(500);
                            fadeAnimation.setFillAfter(true);
                            // 闪动
                            fadeAnimation.setRepeatMode(Animation.REVERSE);
                            fadeAnimation.setRepeatCount(Animation.INFINITE);
                        } else {
                            fadeAnimation.setDuration(500);
                        }
                        netStateIb.startAnimation(fadeAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        final int type = event.getType();
        OperationLog.getInstance().log("MainSearchFragment onCustomerEvent type = " + type);
        // Type 0 with the side pager enabled: if the config hides the pager during an appointment,
        // the pager is hidden and execution falls through to the compact customer display below.
        // Otherwise the pager path returns early, which means no ClientDisplayEvent is posted.
        if (type == 0) {
            if (AppConfig.customerSideEnabled) {
                if (ConfigUtil.isSideCustomerHiddenOnAppointment() && RamStatic.currentSale.hasAppointment) {
                    customerSideVp.setVisibility(View.GONE);
                } else {
                    //完整顾客界面
                    if (customerSideVp.getCurrentItem() == 1) {
                        // Here sellingData.customer is dereferenced, so it must be non-null. Login
                        // is redone only when the customer differs from pendingCustomer.
                        if (!RamStatic.currentSale.sellingData.customer.equals(RamStatic.currentSale.sellingData.pendingCustomer)) {
                            prepareCustomerLogin();
                        }
                        sideCustomerFragment.refreshView();
                    } else {
                        prepareCustomerLogin();
                    }
                    return;
                }
            }

            SdkCustomer customer = RamStatic.currentSale.sellingData.customer;
            // Coupon text is always set, but it is visible only when the count is above 0.
            int subsidyAmountStatus = CustomerApi.getCouponCount(RamStatic.currentSale.sellingData.subsidyAmountStatistics);
            if (subsidyAmountStatus > 0) {
                couponTv.setText(subsidyAmountStatus + "");
                couponTv.setVisibility(View.VISIBLE);
            } else {
                couponTv.setText(subsidyAmountStatus + "");
                couponTv.setVisibility(View.GONE);
            }

            loginTv.setVisibility(View.GONE);

            showCustomerInfo(customer);
        } else if (type == 1) {
            // Type 1 with the side pager enabled refreshes the pager only when page 1 is showing.
            // It then returns without posting a client display event.
            if (AppConfig.customerSideEnabled) {
                if (customerSideVp.getCurrentItem() == 1) {
                    sideCustomerFragment.refreshView();
                }
                return;
            }

            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
            couponTv.setText("");
            couponTv.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);

            // A sale with an appointment only redraws its selling data. It skips the
            // recalculation, the coupon and cache clearing, and the client display update.
            if (RamStatic.currentSale.hasAppointment) {
                showSellingData();
                return;
            }

            RamStatic.currentSale.isRebuildPending = true;
            RamStatic.currentSale.needsRecalc = true;
            RamStatic.currentSale.recalculate();
            clearCoupon();
            CheckoutCache.clear();
            RamStatic.currentSale.refreshCustomerDiscount();
        } else if (type == 7) {
            // Type 7 replaces the stored customer only when the stored one equals the event's
            // customer. This way refreshed data replaces the old object without switching to a
            // different customer.
            SdkCustomer customer = event.getSdkCustomer();
            SdkCustomer saleCustomer = RamStatic.currentSale.sellingData.customer;
            if (saleCustomer == null) {
                //当前没有已登录顾客
            } else {
                if (saleCustomer.equals(customer)) {
                    RamStatic.currentSale.sellingData.customer = customer;
                }
                showCustomerInfo(RamStatic.currentSale.sellingData.customer);
            }

            SdkCustomer pendingCustomer = RamStatic.currentSale.sellingData.pendingCustomer;
            // pendingCustomer is replaced under the same equality rule. The side fragment is told
            // only when page 1 is showing.
            if (pendingCustomer != null && pendingCustomer.equals(customer)) {
                RamStatic.currentSale.sellingData.pendingCustomer = customer;
                if (customerSideVp.getCurrentItem() == 1) {
                    sideCustomerFragment.updateCustomer(customer);
                }
            }
        }

        ClientDisplayEvent event1 = new ClientDisplayEvent(1);
        // Types 1 and 9 clear the customer on the client display. Types 0 and 7 send the current
        // customer, or none if it is null. Any other type posts the event without setting a
        // customer.
        if (type == 1 || type == 9) {
            event1.setCDCustomer(null);
        } else if (type == 0 || type == 7) {
            SdkCustomer customer = RamStatic.currentSale.sellingData.customer;

            if (customer != null) {
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(customer.getUid());
                cdCustomer.setName(customer.getName());
                cdCustomer.setMoney(customer.getMoney());
                cdCustomer.setPoint(customer.getPoint());
                cdCustomer.setNumber(customer.getNumber());

                cdCustomer.setPhotoPath(customer.getPhotoPath());
                if (customer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                }

                event1.setCDCustomer(cdCustomer);
            }
        }

        // The same event is posted on the bus and also passed to ClientDisplaySync.
        BusProvider.getInstance().post(event1);
        ClientDisplaySync.send(event1);
    }

    @Override
    public void onDestroyView() {
        // This resets the shared customerSideEnabled flag when the view is destroyed, before the
        // RFID reader is released.
        AppConfig.customerSideEnabled = false;
        releaseRfidReader();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, focus returns to the keyword field. When it is hidden,
        // handleHidden() runs instead.
        if (!hidden) {
            AppLog.info("onHiddenChanged requestFocus");
            requestKeywordFocus();
        } else {
            handleHidden();
        }
    }

    private SideCustomerFullInfoFragment sideCustomerFragment;
    private AlphaAnimation fadeAnimation;
}
