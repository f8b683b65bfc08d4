/*
 * Shows one product's detail page during a sale and turns the cashier's edits of quantity, price
 * or discount, tags, remark, guiders, technicians and next-visit reminder into a cart line.
 * onCreateView reads the product and position from the arguments, loads tag packages and sibling
 * variants, then refreshDisplay fills the views and attaches text watchers that keep price,
 * discount and subtotal in step through calculateFromPrice and calculateFromDiscount, with the
 * calculating flag stopping their own setText calls from re-entering. The add path runs addProduct
 * (cart lock, stopped sale, required tags, stock, batches) and then submitProduct (minimum price,
 * lowest discount or price with authorization dialogs, quantity sign), which writes into
 * RamStatic.currentSale, the weighing helper or a combo event and closes the page. Subscribed bus
 * events deliver scale weights, pet choices, customer-info replies and tag-change notices.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductReminder;
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ComboProductEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.TagPackageAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.ProductLogFormatter;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.http.ApiConfig;
import biz.BizHelper;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import db.GiftProductDao;
import db.PetTypeDao;
import app.db.ProductAttributeDao;
import app.db.ProductImageDao;
import cn.valririo.www.log.AppLogger;
import app.kitchen.CartOperations;
import app.log.AppLog;
import popup.PopupHelper;
import app.config2.CustomerApi;
import app.resource.ResourceHelper;
import app.stock.CaseProductChecker;
import app.listener.ProductSaleListener;
import app.discount.SellingManager;

/**
 * A position of -1 means a product being newly added; any other position is the index of the line
 * being edited, in the sale or, when groupName is set, inside a combo group. Most state below is
 * filled once in onCreateView and refreshDisplay and then changed by clicks, keypad input and bus
 * events.
 */
public class ProductDetailFragment extends BaseFragment {
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.add_ib)
    ImageButton addIb;
    @BindView(R.id.subtract_ib)
    ImageButton subtractIb;
    @BindView(R.id.picture_iv)
    NetworkImageView pictureIv;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    @BindView(R.id.show_qty_tv)
    AlignTextView show_qty_tv;
    @BindView(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @BindView(R.id.discount_tv)
    AppCompatTextView discountEt;
    @BindView(R.id.price_et)
    AppCompatTextView priceEt;
    @BindView(R.id.qty_et)
    AlignTextView qtyEt;
    @BindView(R.id.original_subtotal_tv)
    TextView originalPriceTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.discount_switch_tv)
    TextView discountSwitchTv;
    @BindView(R.id.qty_rl)
    RelativeLayout qtyRl;
    @BindView(R.id.discount_rl)
    LinearLayout discountRl;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.remark_tv)
    TextView remarkEt;
    @BindView(R.id.tag_rcv)
    RecyclerView tagRcv;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.close_ll)
    LinearLayout closeLl;
    @BindView(R.id.price_symbol_tv)
    TextView priceSymbolTv;
    @BindView(R.id.time_unit_tv)
    TextView timeUnitTv;
    @BindView(R.id.stock_tv)
    TextView stockTv;
    @BindView(R.id.percent_symbol_tv)
    TextView percentSymbolTv;
    @BindView(R.id.peeling_tv)
    TextView peelingTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;
    @BindView(R.id.gift_btn)
    Button giftBtn;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.discount_arrow_iv)
    ImageView discountArrowIv;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.stock_ll)
    LinearLayout stockLl;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.detail_rl)
    RelativeLayout detailRl;
    @BindView(R.id.sell_price_time_unit_tv)
    TextView sellPriceTimeUnitTv;

    // 参数
    private Product product;
    /**
     * The SdkProduct of product; it is swapped when the tag adapter switches to another variant
     * and when a stock check hands back a product, so reads after those points see the new record.
     */
    private SdkProduct sdkProduct;
    /**
     * Tag packages, all attributes and the current selection are rebuilt together by
     * loadAttributes; selectedTags holds copies, so the product's own tags change only when
     * submitProduct writes them back.
     */
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> selectedTags;
    private List<SdkProductAttribute> allAttributes;
    /**
     * Index into pets of the chosen pet, or -1 when none is chosen; it is also the preselected
     * entry of the pet selector.
     */
    private int petIndex = -1;
    /**
     * Read from the arguments in onCreateView with -1 as default; -1 adds a new product, otherwise
     * it is the line index passed to replaceProductAt or setGroupProduct, or carried by a
     * ComboProductEvent.
     */
    private int position;
    /**
     * Caller context checked in submitProduct: 3 makes a new product also set the activity result,
     * and 1 makes a combo member post a ComboProductEvent instead of calling setGroupProduct.
     */
    private int fromSource = 0;
    /**
     * A non-empty groupName marks a combo member, which hides the quantity row and the discount
     * and gift buttons; groupPosition -1 shows only the group name in the barcode line, other
     * values prefix a formatted index of groupPosition + 1.
     */
    private String groupName;
    private int groupPosition;
    /**
     * Working quantity; for timed products it holds minutes while the page is open, and
     * submitProduct converts it to billable units.
     */
    private BigDecimal qty;
    /**
     * Label naming the control that last changed the quantity, written into the quantity-change
     * log.
     */
    private String source = "productDetailDefault";
    /**
     * Whether the discount row is open; the discount switch toggles it and refreshDisplay opens it
     * when the cashier may discount.
     */
    private boolean useDiscount = false;
    /**
     * Discount as a percentage of the sell price: 100 means none, 0 is used for gifts, and values
     * above 100 raise the price. The discount field shows ClickUtil.convertDiscount of this value
     * rather than the value itself.
     */
    private BigDecimal discountRate = NumberUtil2.HUNDRED;
    /**
     * Set while calculateFromPrice, calculateFromDiscount or the restore step in refreshDisplay
     * writes to the other field, so the watchers ignore those writes instead of recalculating in a
     * loop.
     */
    private boolean calculating = false;
    /**
     * Both start from the login session's permissions in the constructor and are set to true after
     * an authorization dialog succeeds; hasPriceAuth gates the gift button and a zero price or
     * discount.
     */
    private boolean hasDiscountAuth = false;
    private boolean hasPriceAuth = false;
    /**
     * Discount restored from the product in onCreateView; manualDiscountType is 0 when the rate
     * came from the discount field and 1 when it came from the price field, and both are stored
     * back on the product on submit.
     */
    private BigDecimal manualDiscount;
    private int manualDiscountType = 0;
    /**
     * Guiders (type 0) and technicians (type 1) split out of the product's list in onCreateView
     * and merged again on submit.
     */
    private List<SdkGuider> guiders = new ArrayList<>();
    private List<SdkGuider> technicians = new ArrayList<>();
    // 记录点战的按钮
    private int pendingClick = 0;
    /**
     * Sibling products handed to the tag adapter, found by loadComboProducts; ones with a spec
     * order come first.
     */
    private List<SdkProduct> comboProducts;
    /**
     * Limits of the login cashier checked in submitProduct; an authorization dialog replaces them
     * with the authorizing cashier's limits before the add is retried.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;
    /**
     * Amount the plus and minus buttons add or remove: 1 by default, or the minutes per priced
     * block for timed products not priced per hour or day.
     */
    private BigDecimal unitStep = BigDecimal.ONE;
    /**
     * Chosen from the time unit in refreshDisplay: the hour or day factor, otherwise 1.
     */
    private BigDecimal priceFactor = BigDecimal.ONE;
    /**
     * Starting quantity of a new non-weighed product and the floor the minus button stops at; for
     * timed products it is the minimum stay as a unit count for hour or day pricing, otherwise
     * rounded up to whole blocks in minutes.
     */
    private BigDecimal timeStep = BigDecimal.ONE;
    /**
     * Time-billing settings of the product, or null for ordinary products; non-null switches
     * quantity handling to minutes.
     */
    private SyncProductCommonAttribute timeAttribute;

    /**
     * The product object passed in the arguments. When editing it is the same object as product,
     * so its quantity must be read before product.setQty; when adding, product is a deep copy and
     * this one stays untouched.
     */
    private Product sourceProduct;
    /**
     * Currently shown keypad, if any; onKeyDown and root clicks forward Enter to it while it is
     * showing.
     */
    private NumberKeyboard keyboardPopup;
    private PopupHelper popupHelper;
    private BizHelper weightHelper;
    /**
     * Whether the product is sold by weight; set in onCreateView before refreshDisplay, which
     * reads it.
     */
    private boolean weighing;
    /**
     * Last scale reading seen, used to drop repeated events carrying the same weight.
     */
    private BigDecimal lastWeight = BigDecimal.ZERO;
    /**
     * Net weight last written into the quantity field; while it is non-zero, manual quantity
     * changes are refused unless the product allows updating its sale quantity.
     */
    private BigDecimal realWeight = BigDecimal.ZERO;

    /**
     * Set when an edited line already has a negative quantity, so the plus and minus buttons
     * change its size and keep the minus sign.
     */
    private boolean negativeQty;
    /** Made again from saved state (after a process or configuration restart): it shows nothing. */
    private boolean recreated;
    /** The product's tags changed while the page was in the background: it closes on its return. */
    private boolean pendingExit;

    /**
     * Remark text being edited; the popup callback updates it, while submitProduct reads the
     * remark view's text.
     */
    private String remarks;

    /**
     * Reminder and its cycles for the next consumption, filled by loadReminder so that both
     * describe the same schedule.
     */
    private SyncProductReminder productReminder;
    //具体时间提醒
    private List<SyncProductReminderCycle> reminderCycles;
    /**
     * Name and uid of the product's base unit when multiple units are enabled; written to the
     * product only when unit conversion is also on.
     */
    private String unitName;
    private long unitUid;
    /**
     * Pets of the sale's customer, filled from the sale's cached list or from the customer-info
     * reply.
     */
    private List<CustomerPets> pets = new ArrayList<>();

    /**
     * Puts the product and position into the arguments; onCreateView reads them back, with
     * position -1 meaning the product is added rather than edited.
     */
    public static ProductDetailFragment newInstance(Product product, int position) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        AppLog.i("ProductDetailFragment getInstance product = " + product);
        bundle.putSerializable("product", product);
        bundle.putInt("position", position);
        productDetailFragment.setArguments(bundle);

        AppLog.i("productAttributePackages = " + product.getSdkProduct().getAttributePackages());
        return productDetailFragment;
    }


    /**
     * Reads permissions once at construction: either of two permission codes gives discount
     * editing, a third gives the gift and zero-price rights. Both flags may be raised later by
     * authorization dialogs.
     */
    public ProductDetailFragment() {
        hasDiscountAuth = RamStatic.hasAuth(1356752322002306705L) | RamStatic.hasAuth(1356752328991462543L);
        hasPriceAuth = RamStatic.hasAuth(1473430314500210927L);
    }

    /**
     * Fills the views from product, sdkProduct and the fields set in onCreateView, so it must run
     * after loadAttributes, loadComboProducts and the weighing flag. It derives the quantity, unit
     * labels and subtotal and attaches the tag adapter and the three text watchers; fields written
     * before the watchers are attached only display values and trigger no recalculation.
     */
    private void refreshDisplay() {
        // 去皮和清零按钮只在称重商品且非该业务模式下显示
        boolean scaleButtonsShown = AppConfig.businessType != 7 && weighing;
        if (scaleButtonsShown) {
            ElectronicScale electronicScale = RamStatic.electronicScale;
            if (electronicScale != null) {
                // Supported functions are read as bit flags: value 2 shows the clear button, whose
                // click calls setZero, and value 1 shows the peeling button, whose click calls
                // tare. With no scale both stay hidden.
                int cmdPro = electronicScale.getSupportedFunctions();
                if ((cmdPro & 2) == 2) {
                    clearTv.setVisibility(View.VISIBLE);
                } else {
                    clearTv.setVisibility(View.GONE);
                }
                if ((cmdPro & 1) == 1) {
                    peelingTv.setVisibility(View.VISIBLE);
                } else {
                    peelingTv.setVisibility(View.GONE);
                }
            } else {
                peelingTv.setVisibility(View.GONE);
                clearTv.setVisibility(View.GONE);
            }
        } else {
            peelingTv.setVisibility(View.GONE);
            clearTv.setVisibility(View.GONE);
        }

        // Timed products hide the stock row; their quantity is kept in units or minutes as chosen
        // below.
        timeAttribute = sdkProduct.getTimeAttribute();
        if (timeAttribute != null) {
            stockLl.setVisibility(View.GONE);
            //每单位多少分钟的值
            Integer mfsp = timeAttribute.getMinutesForSalePrice();
            //最少需要消费的分钟数
            Integer atm = timeAttribute.getAtLeastMinutes();
            //需要增加多少个单位，当最少消费为60分钟，每30分钟1元时，则需要增加一个单位输入框。
            int unitNum = atm / mfsp + (atm % mfsp == 0 ? 0 : 1);

            // The minimum stay is rounded up to whole priced blocks: at least 45 minutes at 30
            // minutes per block gives 45/30 = 1 plus 1 for the remainder, so 2 blocks. Hourly and
            // daily pricing keep that count and step by 1; other block sizes step by the block and
            // turn the count into minutes, here 2 × 30 = 60.
            if (mfsp == 60) {
                priceFactor = NumberUtil2.HOUR_FACTOR;
                unitStep = BigDecimal.ONE;
                timeUnitTv.setText("小时");
            } else if (mfsp == 24 * 60) {
                priceFactor = NumberUtil2.DAY_FACTOR;
                unitStep = BigDecimal.ONE;
                timeUnitTv.setText("天");
            } else {
                priceFactor = BigDecimal.ONE;
                unitStep = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());
                timeUnitTv.setText(R.string.minute);
                unitNum = unitNum * mfsp;
            }
            timeUnitTv.setVisibility(View.VISIBLE);
            timeStep = new BigDecimal(unitNum);
        } else if (ConfigUtil.isMultiUnitEnabled()) {
            // Shows the base unit's name beside the quantity only when the unit record and its
            // name exist; otherwise unitName stays unset.
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtils.isNotNullOrEmpty(baseUnit.getSyncProductUnit().getName())) {
                unitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();

                timeUnitTv.setText(unitName);
                timeUnitTv.setVisibility(View.VISIBLE);
            } else {
                timeUnitTv.setVisibility(View.GONE);
            }
        } else {
            unitName = null;
            unitUid = 0;
            timeUnitTv.setVisibility(View.GONE);
        }

        // A new weighed product starts at 0 for the scale to fill, other new products at timeStep.
        // An edited line copies its quantity; for timed products the stored units are turned back
        // into minutes by calculateTimeQty.
        if (position == -1) {
            if (sdkProduct.isWeighting()) {
                qty = BigDecimal.ZERO;
            } else {
                qty = timeStep;
            }
        } else {
            qty = product.getQty().add(BigDecimal.ZERO);
            if (timeAttribute != null) {
                qty = calculateTimeQty(qty);
            }

            negativeQty = qty.compareTo(BigDecimal.ZERO) < 0;
        }

        // These setText calls run before the watchers below are attached, so they only display
        // values.
        discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(discountRate)));
        qtyEt.setText(NumberUtil2.format(qty));
        // In the app type checked here the quantity is also shown through show_qty_tv, formatted
        // with the unit name.
        if (AppConfig.appType.equals("uepay")) {
            show_qty_tv.setText(ScaleWeightUtil.formatWeight(unitName, qty));
        }
        if (position > -1) {
            addTv.setText(R.string.modify);
        }

        // Looks up cover images by barcode; the last one with a non-empty path wins, and its path
        // is converted in place before being joined to the image URL prefix.
        SdkProductImage productImage = null;
        List<SdkProductImage> productImageList = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        if (productImageList.size() > 0) {
            for (SdkProductImage m : productImageList) {
                if (m.getPath() != null && !m.getPath().equals("")) {
                    m.setPath(ImagePathUtils.convertPath(m.getPath()));
                    productImage = m;
                }
            }
        }
        if (productImage != null && productImage.getPath() != null) {
            String imageUrl = ApiConfig.getImageUrlPrefix() + productImage.getPath();
            pictureIv.setImageUrl(imageUrl, ManagerApp.getImageLoader());
        } else {
            // A null URL lets the view fall back to the default image set just below.
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader());
        }
        pictureIv.setDefaultImageResId(ResourceHelper.getDefaultProductImage(true));
        pictureIv.setErrorImageResId(ResourceHelper.getDefaultProductImage(true));

        symbolTv.setText(CurrencyConfig.symbol);
        priceSymbolTv.setText(CurrencyConfig.symbol);
        // The suffix after the original price shows the time unit, else the base unit name, else
        // nothing.
        originalPriceTv.setText(NumberUtil2.format(sdkProduct.getSellPrice()));
        if (timeAttribute != null) {
            String time = DateUtil.getTimeUnitName(timeAttribute.getMinutesForSalePrice());
            sellPriceTimeUnitTv.setText("/" + time);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotNullOrEmpty(unitName)) {
            sellPriceTimeUnitTv.setText("/" + unitName);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else {
            sellPriceTimeUnitTv.setVisibility(View.GONE);
        }
        originalPriceTv.getPaint().setAntiAlias(true);

        barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());
        // Stock is shown only with this permission; otherwise it is masked.
        if (RamStatic.hasAuth(1369619075620456481L)) {
            stockTv.setText(NumberUtil2.formatStock(sdkProduct.getStock()));
        } else {
            stockTv.setText("**");
        }

        // 禁用自带键盘
        priceEt.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the system keyboard from opening on these views; values come from
        // NumberKeyboard instead.
        discountEt.setInputType(InputType.TYPE_NULL);
        qtyEt.setInputType(InputType.TYPE_NULL);

        remarks = product.getRemarks();
        remarkEt.setText(remarks);

        refreshGuiderText();

        //标签
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 设置RecyclerView 布局方式为竖直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(layoutManager);

        // The adapter gets the same lists this fragment later reads, including selectedTags, which
        // submitProduct copies onto the product.
        TagPackageAdapter adapter = new TagPackageAdapter(getActivity(), attributePackages, allAttributes, selectedTags, comboProducts, product);
        tagRcv.setAdapter(adapter);
        // When the adapter switches to another variant, product and sdkProduct are replaced, the
        // price, barcode and stock labels are refreshed and the tag lists are rebuilt from the new
        // product before the adapter is refreshed. The quantity, discount and subtotal are not
        // recalculated here.
        adapter.setOnProductChangeListener(new TagPackageAdapter.ProductChangeListener() {
            @Override
            public void onProductChanged(Product p) {
                product = p;
                sdkProduct = product.getSdkProduct();

                originalPriceTv.setText(NumberUtil2.format(sdkProduct.getSellPrice()));
                barcodeTv.setText(getString(R.string.product_barcode) + ": " + sdkProduct.getBarcode());
                stockTv.setText(NumberUtil2.format(sdkProduct.getStock()));


                loadAttributes(sdkProduct);

                adapter.refresh(attributePackages, allAttributes, selectedTags, comboProducts, product);
            }
        });

        // Discount edits recompute the price and subtotal; both guards drop writes made while the
        // page is not active or during a calculation.
        discountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive || calculating) {
                    return;
                }
                calculateFromDiscount();
            }
        });

        // Price edits recompute the discount rate from the typed price.
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive || calculating) {
                    return;
                }
                calculateFromPrice();
            }
        });

        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.i("afterTextChanged = " + s);
                AppLog.i("isCaculating = " + calculating);
                // qty is updated before the guard, so keypad and scale writes reach qty even
                // during a calculation; the recalculation then goes through the discount, so a
                // typed price is rebuilt from its rate, e.g. sell price 40 and price 30 give rate
                // 75 and price 30 again.
                qty = NumberUtil2.parseDecimal(s.toString());
                if (!isActive || calculating) {
                    return;
                }
                calculateFromDiscount();
            }
        });

        // Register types 0 and 1 show the discount switch, gift button and guider row; other types
        // hide them.
        if (AppConfig.registerType == 0 ||
                AppConfig.registerType == 1) {
            discountSwitchTv.setVisibility(View.VISIBLE);
            giftBtn.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);

        } else {
            discountSwitchTv.setVisibility(View.GONE);
            giftBtn.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        }


        // Products not marked as gift-enabled hide the gift button; submitProduct also uses its
        // visibility to skip the lowest-limit checks.
        if (sdkProduct.getIsGift() == 0) {
            giftBtn.setVisibility(View.GONE);
        }

        // A combo member keeps its name but shows where it comes from in the barcode line, hides
        // the quantity row and the discount and gift buttons, and disables guider selection.
        if (StringUtils.isEmpty(groupName)) {
            if (position == -1) {
                nameTv.setText(sdkProduct.getName());
            } else {
                nameTv.setText(sdkProduct.getName());
            }


        } else {
            nameTv.setText(sdkProduct.getName());
            discountSwitchTv.setVisibility(View.INVISIBLE);
            giftBtn.setVisibility(View.INVISIBLE);

            if (groupPosition == -1) {
                barcodeTv.setText(getString(R.string.come_from, groupName));
            } else {
                String groupContent = NumberUtil2.formatIndex(groupPosition + 1) + groupName;
                barcodeTv.setText(getString(R.string.come_from, groupContent));
            }

            guiderTv.setText(R.string.select_guider_in_combo);
            qtyLl.setVisibility(View.INVISIBLE);
            guiderLl.setEnabled(false);
        }

        /**
         *当折扣不是100%的时候显示折扣等信息。
         */
        if (manualDiscount.compareTo(NumberUtil2.HUNDRED) != 0) {
            // An existing discount is restored by opening the discount row through a click on the
            // switch with the right granted for the moment; if that branch passes its checks it
            // also resets the rate to 100 and replays any pendingClick, so the saved rate is put
            // back right after. The permission is then recomputed from the login cashier.
            hasDiscountAuth = true;
            discountSwitchTv.performClick();
            discountRate = manualDiscount;

            // calculating is raised because the watchers are attached by now; the price is the
            // sell price times the rate over 100 at five decimals, e.g. 25 × 80 / 100 = 20.00000.
            calculating = true;
            manualDiscountType = 0;

            BigDecimal manualDiscountPrice = sdkProduct.getSellPrice().multiply(discountRate).divide(NumberUtil2.HUNDRED, 5, BigDecimal.ROUND_HALF_UP);

            priceEt.setText(NumberUtil2.format(manualDiscountPrice));
            discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(discountRate)));

            if (discountRate.compareTo(NumberUtil2.HUNDRED) < 0) {
                symbolTv.setEnabled(false);
                originalPriceTv.setEnabled(false);
                originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            calculating = false;

            SdkCashier sdkCashier = RamStatic.cashierData.getLoginCashier();
            hasDiscountAuth = sdkCashier.hasAuth(1356752328991462543L) | sdkCashier.hasAuth(1356752322002306705L);
        }

        //判断商品是否允许使用打折
        if (hasDiscountAuth && !sdkProduct.isDisableDiscountProduct()) {
            // Opens the discount row when the cashier may discount and the product is not
            // fixed-price.
            discountArrowIv.setVisibility(View.VISIBLE);
            discountRl.setVisibility(View.VISIBLE);
            discountSwitchTv.setText(R.string.cancel_discount);
            discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(discountRate)));

            useDiscount = true;
        }

        // The initial subtotal uses the discounted sell price, or the saved manual price when the
        // sell price is 0; e.g. sell price 0, manual price 12 and quantity 2 give 24. Dividing by
        // 100 always terminates, so the exact divide cannot fail.
        BigDecimal inputPrice = product.getManualInputSellPrice();
        BigDecimal price;
        if (inputPrice == null || sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) != 0) {
            price = sdkProduct.getSellPrice().multiply(discountRate).divide(NumberUtil2.HUNDRED);
        } else {
            price = inputPrice;
        }

        // For timed products the minutes are turned into billable units before multiplying.
        BigDecimal qtyTemp = getChargeableQty(qty);
        BigDecimal subtotal = price.multiply(qtyTemp);
        subtotalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(subtotal));

        loadReminder();

        // 如果name设置为员工名称，则导购改为员工
        if (ConfigUtil.useEmployeeTitle()) {
            guider_str_tv.setText(R.string.employee);
        }
    }

    /**
     * Turns a timed quantity in minutes into billable units; other products pass through
     * unchanged. Minutes beyond the minimum stay are charged per block only once they reach the
     * free minutes, and then all of them count. Example: minimum 60, free 10, block 30, minimum
     * quantity 1: 120 minutes gives (120 − 60) / 30 = 2 plus 1 = 3 units, while 65 minutes leaves
     * 5, under 10, so 0 plus 1 = 1 unit.
     */
    public BigDecimal getChargeableQty(BigDecimal qtyTemp) {
        if (timeAttribute != null) {
            timeAttribute.getAtLeastAmount();
            //免费分钟数
            BigDecimal ff = new BigDecimal(timeAttribute.getMinutesForFree());
            //最少消费分钟数
            BigDecimal atm = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue());
            //每多少分钟的价格
            BigDecimal mfsp = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());

            BigDecimal tempQty = qtyTemp.subtract(atm);
            BigDecimal pff = BigDecimal.ZERO;
            if (tempQty.subtract(ff).signum() >= 0) {
                pff = tempQty.divide(mfsp, 9, BigDecimal.ROUND_HALF_UP);
            }

            //最小数量
            BigDecimal minQty = sdkProduct.getMiniQty();
            qtyTemp = minQty.add(pff);
        }
        return qtyTemp;
    }

    /**
     * First half of the add path: it stops on a locked cart, a stopped product (which also closes
     * the page), a locked sale, a missing required tag, or lacking stock or batches, and otherwise
     * calls submitProduct.
     */
    private void addProduct() {
        if (isMainActivityBlocked("ProductDetailFragment.addProduct")) {
            return;
        }

        if (AppConfig.checkNewlyState && sdkProduct.getNewlyState() == 3) {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));

            SellingManager.clearRemarkLines();

            getActivity().onBackPressed();
            return;
        }

        if (RamStatic.currentSale.locked) {
            return;
        }

        // Packages with a type above 2 need at least one selected tag; the first one without any
        // stops the add with a message naming it.
        for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
            if (syncProductAttributePackage.getPackageType() > 2) {
                boolean has = false;
                long pUid = syncProductAttributePackage.getUid();
                for (SdkProductAttribute st : selectedTags) {
                    if (st.getPackageUid() == pUid) {
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    showToast(getString(R.string.tag_must_be_selected_str, syncProductAttributePackage.getPackageName()));
                    return;
                }
            }
        }

        // The quantity is read again from the field, an empty field or a lone point counting as 0.
        parseQtyInput();

        // When editing the same product only the change is checked against stock: a line of 3
        // raised to 5 checks 2. A switched variant or a new product checks the whole quantity.
        if (position > -1 && product.getSdkProduct().equals(sourceProduct.getSdkProduct())) {
            final BigDecimal checkQty = qty.subtract(product.getQty());
            ProductStockCheckResult stockCheckResult = RamStatic.currentSale.checkStock(sdkProduct, checkQty);
            // On a failed check a deep copy with the new quantity goes to CaseProductChecker; if
            // it takes the product on, its callback continues in resumeAfterStockCheck, otherwise
            // a message names the short case products or says stock is not enough. The add stops
            // here either way.
            if (!stockCheckResult.isResult()) {
                final Product curProduct = product.deepCopy();
                curProduct.setQty(qty);

                CaseProductChecker checker = new CaseProductChecker((BaseActivity) getActivity(),
                        new CaseProductChecker.OnCaseProductListener() {
                            @Override
                            public void onProductReady(Product p) {
                                resumeAfterStockCheck(p, checkQty);
                            }
                        });
                boolean isCaseProduct = checker.check(curProduct, checkQty);
                if (!isCaseProduct) {
                    if (stockCheckResult.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames()));
                    } else {
                        showToast(R.string.stock_not_enough);
                    }
                }

                return;
            }
        } else {
            ProductStockCheckResult stockCheckResult = RamStatic.currentSale.checkStock(sdkProduct, qty);
            if (!stockCheckResult.isResult()) {
                final Product curProduct = product.deepCopy();
                curProduct.setQty(qty);

                CaseProductChecker checker = new CaseProductChecker((BaseActivity) getActivity(),
                        new CaseProductChecker.OnCaseProductListener() {
                            @Override
                            public void onProductReady(Product p) {
                                resumeAfterStockCheck(p, qty);
                            }
                        });
                boolean isCaseProduct = checker.check(curProduct, qty);
                if (!isCaseProduct) {
                    if (stockCheckResult.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames()));
                    } else {
                        showToast(R.string.stock_not_enough);
                    }
                }

                return;
            }
        }

        // For an edited line with batches, the batch quantities are summed and compared with the
        // new quantity, e.g. batches of 2 and 1 against a quantity of 5 need more batches, against
        // 2 they are trimmed.
        if (position > -1
                && AppConfig.batchEnabled
                && ProductAttributeDao.getInstance().hasBatches(product.getSdkProduct().getUid())) {
            List<SdkProductBatch> baches = product.getProductBatches();
            if (CollectionUtil.isNotEmpty(baches)) {
                // 计算已经存在的批次商品总数
                BigDecimal allBatchQty = BigDecimal.ZERO;
                for (SdkProductBatch pb : baches) {
                    allBatchQty = allBatchQty.add(pb.getQty());
                }

                // The sum is below the quantity, so batches are added, and the add stops if none
                // remain to sell.
                if (allBatchQty.compareTo(qty) < 0) {
                    // 批次低于总量，需要增加批次
                    boolean add = SellingManager.addBatches(product, qty);
                    if (!add) {
                        // 没有新的批次可以销售
                        ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);

                        return;
                    }
                } else if (allBatchQty.compareTo(qty) > 0) {
                    final Product curProduct = product.deepCopy();
                    curProduct.setQty(qty);
                    SellingManager.trimBatchQty(curProduct);
                }
            }
        }

        submitProduct();
    }

    /**
     * Continues an add after CaseProductChecker has prepared the product: its SdkProduct replaces
     * the current one and the stock label is updated. When the user option for stock below zero is
     * non-zero, stock is checked again before submitting.
     */
    private void resumeAfterStockCheck(Product p, BigDecimal checkQty) {
        sdkProduct = p.getSdkProduct();
        stockTv.setText(NumberUtil2.format(sdkProduct.getStock()));

        SyncUserOption userOption = RamStatic.userOption;
        if (userOption != null && userOption.getStockBelowZero() != 0) {
            if (RamStatic.currentSale.checkSdkProductStock(sdkProduct, checkQty)) {
                submitProduct();
            } else {
                showToast(R.string.stock_not_enough);
            }
        } else {
            submitProduct();
        }
    }

    /**
     * Second half of the add path: it validates price, discount and quantity, writes the edits
     * onto product and hands it to the sale, the weighing helper or the combo caller, then closes
     * the page. An authorization dialog restarts the add from onClick(addLl).
     */
    private void submitProduct() {
        // With price increases forbidden a rate above 100 is refused.
        if (AppConfig.priceIncreaseForbidden) {
            if (discountRate.compareTo(NumberUtil2.HUNDRED) > 0) {
                showToast(R.string.modify_price_limit);

                return;
            }
        }

        // inputPrice is the price field's value with the sign dropped; price is how far it lies
        // below the sell price, e.g. sell 50 and input 42 give 8.
        BigDecimal inputPrice = NumberUtil2.parseDecimal(priceEt.getText().toString()).abs();
        BigDecimal price = sdkProduct.getSellPrice().subtract(inputPrice);
        // The minimum sell price applies under any of the three limits, except for current, timed
        // and fixed-price products, and for gift-enabled products only when the price is not 0.
        // The limit comes from the first common attribute found, e.g. a limit of 30 and an input
        // of 28 stop the add.
        if ((ConfigUtil.limitsMinSellPrice() || ConfigUtil.limitsMinSellPriceByStore() || ConfigUtil.limitsMinSellPriceByChain())
                && !product.getSdkProduct().isCurrentProduct()
                && !product.getSdkProduct().isTimeProduct()
                && !product.getSdkProduct().isDisableDiscountProduct()
                && (product.getSdkProduct().getIsGift() == 0 || inputPrice.compareTo(BigDecimal.ZERO) != 0)) {
            List sdkProductCommonAttributes = ProductAttributeDao.getInstance().query("productUid=?", new String[]{String.valueOf(product.getSdkProduct().getUid())});
            if (CollectionUtil.isNotEmpty(sdkProductCommonAttributes)) {
                BigDecimal limitMinSellPrice = ((SyncProductCommonAttribute) sdkProductCommonAttributes.get(0)).getLimitMinSellPrice();

                if (limitMinSellPrice != null) {
                    if (inputPrice.compareTo(limitMinSellPrice) < 0) {
                        showToast(R.string.product_price_not_exceed);
                        return;
                    }
                }
            }
        }

        // discountLow when the rate is under the cashier's lowest discount, e.g. 75 under 80;
        // priceLow when a positive price lies more than lowestPrice below the sell price.
        boolean discountLow = lowestDiscount != null
                && new BigDecimal(lowestDiscount.intValue()).compareTo(discountRate) > 0;
        boolean priceLow = lowestPrice != null
                && inputPrice.compareTo(BigDecimal.ZERO) > 0
                && price.compareTo(lowestPrice) > 0;

        // 赠品不判断
        if (giftBtn.getVisibility() == View.VISIBLE
                && (discountRate.compareTo(BigDecimal.ZERO) == 0 || inputPrice.compareTo(BigDecimal.ZERO) == 0)) {
            discountLow = false;
            priceLow = false;
        }

        // Asks another cashier to authorize; on success their lowest discount is adopted and the
        // add runs again through onClick(addLl), which also clears manualGift.
        if (discountLow) {
            showToast(getString(R.string.lowest_discount_warning, "" + lowestDiscount, NumberUtil2.formatDecimal(discountRate)));
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
            authDialogFragment.setAmount(discountRate);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    lowestDiscount = cashier.getLowestDiscount();
                    onClick(addLl);
                }
            });
            authDialogFragment.show(this);

            return;
        }

        // Same for the price: the authorizing cashier's lowest price is adopted and the add
        // retried.
        if (priceLow) {
            showToast(ResourceHelper.getString(R.string.lowest_price_warning, "" + lowestPrice, NumberUtil2.format(price)));

            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
            authDialogFragment.setAmount(price);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    lowestPrice = cashier.getLowestPrice();
                    onClick(addLl);
                }
            });
            authDialogFragment.show(this);

            return;
        }

        AppLog.i("inputQty = " + qty);
        AppLog.i("groupName = " + groupName);
        AppLog.i("groupPosition = " + groupPosition);
        // 餐饮数量可以小于0
        if (!(RamStatic.currentSale.saleMode == 2 && ConfigUtil.isNegativeQtyEnabled() && qty.signum() < 0
                || qty.signum() == 1
                || AppConfig.businessType == 7 && weighing)) {
            // The quantity must be positive, or may be 0 for a weighed product in business type 7,
            // or negative in sale mode 2 with negative quantities enabled; && binds tighter than
            // ||, so these are three separate cases. A quantity of 0 for other products lands
            // here.
            showToast(R.string.qty_error);

            return;
        }

        Product curProduct = product;
        if (timeAttribute != null) {
            //免费分钟数
            BigDecimal ff = new BigDecimal(timeAttribute.getMinutesForFree());
            //最少消费分钟数
            BigDecimal atm = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue());
            //每多少分钟的价格
            BigDecimal mfsp = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());
            //最小数量
            BigDecimal minQty = sdkProduct.getMiniQty();

            // Same arithmetic as getChargeableQty: qty switches from minutes to billable units
            // here, so later code and the stored line see units.
            BigDecimal tempQty = qty.subtract(atm);
            BigDecimal pff = BigDecimal.ZERO;
            if (tempQty.subtract(ff).signum() >= 0) {
                pff = tempQty.divide(mfsp, 9, BigDecimal.ROUND_HALF_UP);
            }
            qty = minQty.add(pff);
        }

        // product and sourceProduct are the same object when editing, unless a variant switch
        // replaced product, so both old quantities are read before setQty.
        BigDecimal qtyOld = curProduct.getQty();
        BigDecimal sourceQty = sourceProduct.getQty();
        curProduct.setQty(qty);
        // Only an edit that changes the quantity is logged.
        if (position > -1 && qtyOld.compareTo(qty) != 0) {
            AppLogger.getInstance().log(tagPrefix, "手动修改商品数量 ProductDetailFragment：", ProductLogFormatter.format(curProduct), ", position=", position, ", groupPosition=", groupPosition, ", groupName=", groupName, ", oldQty=", qtyOld, ", newQty=", curProduct.getQty(), ", source=", source, ", from=", fromSource);
        }

        // The product's tags are replaced by copies of the selection; loadAttributes made sure the
        // list is not null.
        List<SdkProductAttribute> tags = curProduct.getTags();
        tags.clear();

        for (SdkProductAttribute attr : selectedTags) {
            AppLog.i("add_tv tag = " + attr.getAttributeName());
            tags.add(copyAttribute(attr));
        }
        // 手动输入价格的商品变成手动输入价格
        if (sdkProduct.getSellPrice() != null && sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0 && inputPrice.compareTo(BigDecimal.ZERO) > 0) {
            // A product whose sell price is 0 and that got a positive typed price keeps that price
            // as its manual input price with no discount (rate 100, type 0); any other case clears
            // it.
            manualDiscountType = 0;
            discountRate = NumberUtil2.HUNDRED;
            curProduct.setManualInputSellPrice(inputPrice);
        } else {
            curProduct.setManualInputSellPrice(null);
        }
        curProduct.setManualDiacountType(manualDiscountType);
        curProduct.setManualDiscount(discountRate);

        // A null manualGift keeps the product's previous gift flag; the gift button sets it to
        // true and the add button resets it to null.
        curProduct.setManualGift(this.manualGift == null ? curProduct.getManualGift() : this.manualGift);

        String remark = remarkEt.getText().toString().trim();
        curProduct.setRemarks(remark);

        // Guiders go first, then technicians; onCreateView splits them again by type.
        List<SdkGuider> guiderList = new ArrayList<>();
        guiderList.addAll(guiders);
        guiderList.addAll(technicians);
        curProduct.setSdkGuiders(guiderList);

        curProduct.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);
        if (ConfigUtil.isMultiUnitEnabled() && AppConfig.unitConversionEnabled) {
            curProduct.setProductUnitName(unitName);
            curProduct.setProductUnitUid(unitUid);
        }

        // The reminders are written to product, which curProduct refers to.
        updateNextConsumptionReminders();

        // 称重实时更新数量
        if (sdkProduct.isAllowUpdateSaleQuantity() && (AppConfig.businessType == 7) && weighing && qty.compareTo(BigDecimal.ZERO) != 0) {
            // With business type 7 and a product that allows updating its sale quantity, a
            // non-zero weighed quantity is also stored as the sale's scale weight.
            RamStatic.currentSale.sellingData.scaleWeight = qty;
        }

        ProductSaleListener.currentProduct = curProduct;

        // A new product goes to the weighing helper, and with source 3 also into the activity
        // result; an edit replaces its line and logs the removed amount when it shrank, e.g. 5
        // down to 3 logs 2. Combo members go to the combo caller by event (source 1) or straight
        // into the group.
        if (StringUtils.isEmpty(groupName)) {
            if (position == -1) {
                curProduct.setGetWeightInDetail(true);

                weightHelper.addProduct(curProduct, false);

                if (fromSource == 3) {
                    Intent it = new Intent();
                    it.putExtra("product", curProduct);

                    setResult(-1, it);
                }
            } else {
                RamStatic.currentSale.replaceProductAt(curProduct, position);

                BigDecimal addQty = sourceQty.subtract(qty);
                if (addQty.signum() > 0) {
                    CartOperations.logRemoved(product.getSdkProduct().getName(), addQty, false, sourceProduct);
                }
            }
        } else {
            if (fromSource == 1) {
                ComboProductEvent event = new ComboProductEvent();
                event.setPosition(position);
                event.setProduct(curProduct);
                BusProvider.getInstance().post(event);
            } else {
                RamStatic.currentSale.setGroupProduct(curProduct, groupPosition, position);
            }
        }

        getActivity().onBackPressed();
    }

    /**
     * Builds next-consumption reminders only in sale mode 1 with a customer: one reminder per
     * cycle, due now plus the cycle's days. When none are built the product's reminders are
     * cleared.
     */
    private void updateNextConsumptionReminders() {
        if (RamStatic.currentSale.saleMode != 1 || RamStatic.currentSale.sellingData.sdkCustomer == null) {
            return;
        }
        List<SdkNextConsumptionReminder> tempNextConsumptionReminders = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(reminderCycles)) {
            productReminder.getCycleDays();

            int diffDay = 0;
            // In business type 5 the typed day count shifts each cycle by its difference from the
            // base cycle: base 30 with 45 typed turns cycles of 30 and 60 days into 45 and 75. An
            // empty field counts as 0.
            if (AppConfig.businessType == 5) {
                String cycleDaysNum = nextConsumeEt.getText().toString();
                cycleDaysNum = TextUtils.isEmpty(cycleDaysNum) ? "0" : cycleDaysNum;
                diffDay = Integer.parseInt(cycleDaysNum) - productReminder.getCycleDays();
            }

            for (SyncProductReminderCycle tempCycle : reminderCycles) {
                SdkNextConsumptionReminder tempRemind = new SdkNextConsumptionReminder();
                int cycleDays = tempCycle.getCycleDays();
                String nextConsTime = DateUtil.now();
                String nextconsumptiontime = DateUtil.addToDate(nextConsTime, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays + diffDay);
                tempRemind.setCycleDays(cycleDays + diffDay);
                tempRemind.setNextconsumptiontime(nextconsumptiontime);
                // Type stays 0 unless a pet with a positive uid is chosen in business type 5; any
                // other business type gives 1.
                tempRemind.setRemindType(0);
                if (productReminder != null) {
                    tempRemind.setProductReminderId(productReminder.getId().longValue());
                }
                tempRemind.setSyncProductReminderCycleId(tempCycle.getId() != null ? Long.valueOf(tempCycle.getId().longValue()) : null);
                // 宠物模式
                if (AppConfig.businessType == 5) {
                    int index = petIndex;
                    if (index != -1) {
                        long petUid = pets.get(index).getUid();
                        if (petUid > 0) {
                            tempRemind.setPetName(pets.get(petIndex).getPetName());
                            tempRemind.setPetUid(petUid);
                            tempRemind.setRemindType(1);
                        }
                    }
                } else {
                    tempRemind.setRemindType(1);
                }

                tempNextConsumptionReminders.add(tempRemind);

            }
        }

        if (CollectionUtil.isNotEmpty(tempNextConsumptionReminders)) {
            product.setNextConsumptionReminders(tempNextConsumptionReminders);
        } else {
            product.setNextConsumptionReminders(null);
        }
    }

    /**
     * Derives the discount rate from the typed price: rate = price × 100 / sell price at five
     * decimals, e.g. 30 against 40 gives 75.00000. A sell price of 0 keeps the rate at 100. It
     * marks the discount as price-based (type 1) and updates the subtotal.
     */
    private void calculateFromPrice() {
        calculating = true;
        manualDiscountType = 1;
        BigDecimal originalPrice = sdkProduct.getSellPrice().add(BigDecimal.ZERO);
        BigDecimal price = NumberUtil2.parseDecimal(priceEt.getText().toString());

        boolean marinJudge = originalPrice.compareTo(BigDecimal.ZERO) == 0 && (price.compareTo(BigDecimal.ZERO) > 0);

        if (originalPrice.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal tempTatio = price.multiply(NumberUtil2.HUNDRED).divide(originalPrice, 5, BigDecimal.ROUND_HALF_UP);
            discountRate = tempTatio;
        } else {
            discountRate = NumberUtil2.HUNDRED;
        }


        discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(discountRate)));

        // The original price is struck through when the rate is below 100 or a zero-priced product
        // got a positive price.
        if (discountRate.compareTo(NumberUtil2.HUNDRED) >= 0 && !marinJudge) {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        } else {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


        BigDecimal qtyTemp = getChargeableQty(qty);
        BigDecimal subtotal = price.multiply(qtyTemp);

        subtotalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(subtotal));

        calculating = false;
    }

    /**
     * Derives the price from the discount field: the shown value is turned back into a rate by
     * ClickUtil.convertDiscount, and price = sell price × rate / 100, e.g. 20 at 85 gives 17. It
     * marks the discount as rate-based (type 0) and updates the subtotal.
     */
    private void calculateFromDiscount() {
        AppLog.i("caculateDiscount");

        calculating = true;
        manualDiscountType = 0;

        BigDecimal tempTatio = NumberUtil2.parseDecimal(discountEt.getText().toString());

        discountRate = ClickUtil.convertDiscount(tempTatio);
        BigDecimal price = sdkProduct.getSellPrice().multiply(discountRate).divide(NumberUtil2.HUNDRED);
        priceEt.setText(NumberUtil2.format(price));

        if (discountRate.compareTo(NumberUtil2.HUNDRED) < 0) {
            symbolTv.setEnabled(false);
            originalPriceTv.setEnabled(false);
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            symbolTv.setEnabled(true);
            originalPriceTv.setEnabled(true);
            originalPriceTv.getPaint().setFlags(0);
        }

        BigDecimal qtyTemp = getChargeableQty(qty);
        BigDecimal subtotal = price.multiply(qtyTemp);

        subtotalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(subtotal));

        calculating = false;
    }

    /**
     * Copies the seven fields the page uses into a new attribute, so the selection and the
     * product's tags hold separate objects; other fields of the source are not carried over.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute attr) {
        SdkProductAttribute result = new SdkProductAttribute();
        result.setUid(attr.getUid());
        result.setPackageUid(attr.getPackageUid());
        result.setAttributeGroup(attr.getAttributeGroup());
        result.setAttributeName(attr.getAttributeName());
        result.setAttributeValue(attr.getAttributeValue());
        result.setSortValue(attr.getSortValue());
        result.setOriginalAttributeValue(attr.getOriginalAttributeValue());

        return result;
    }

    /**
     * 根据结算的金额和当前商品的单位来计算数量
     */
    private BigDecimal calculateTimeQty(BigDecimal inputQty) {
        // Turns a stored quantity in units back into minutes, going the other way from
        // getChargeableQty: units covered by the minimum amount are removed, the rest is
        // multiplied by the block minutes and the minimum minutes are added. Example: minimum
        // amount 10, sell price 5, block 30, minimum 60 minutes, 4 units: 10 / 5 = 2, (4 − 2) × 30
        // = 60, 60 + 60 = 120 minutes.
        BigDecimal atAm = timeAttribute.getAtLeastAmount();
        //每多少分钟的价格
        BigDecimal mfsp = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());

        //减去最少金额
        BigDecimal minusAmount = atAm.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
        inputQty = inputQty.subtract(minusAmount);

        //减去最少金额后再乘最少金额的同级单位
        inputQty = inputQty.multiply(mfsp);
        BigDecimal atm = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue());
        inputQty = atm.add(inputQty);

        return inputQty;
    }

    /**
     * A leading point gets a 0 in front, e.g. ".5" becomes 0.5; an empty field or a lone point
     * gives 0.
     */
    private void parseQtyInput() {
        String qtyStr = qtyEt.getText().toString();
        if (!qtyStr.equals("") && !qtyStr.equals(".")) {
            if (qtyStr.startsWith(".")) {
                qtyStr = "0" + qtyStr;
            }

            qty = new BigDecimal(qtyStr);
        } else {
            qty = BigDecimal.ZERO;
        }
    }

    /**
     * Three-state gift flag: null keeps the product's own flag, true marks a gift chosen with the
     * gift button.
     */
    private Boolean manualGift;

    /**
     * Builds the selector label from name, type name (or the "other" text when the type is not
     * found) and birthday, the first two each followed by two spaces.
     */
    public static String getPetLabel(CustomerPets cp) {
        StringBuilder text = new StringBuilder(32);
        text.append(cp.getPetName());
        text.append("  ");
        SdkPetType sdkPetType = PetTypeDao.getInstance().findByType(cp.getPetType());
        if (sdkPetType != null) {
            text.append(sdkPetType.getShowTypeName());
            text.append("  ");
        } else {
            text.append(ResourceHelper.getString(R.string.other));
            text.append("  ");
        }
        text.append(DateUtil.formatBirthday(cp.getPetBirthDay()));
        return text.toString();
    }

    /**
     * Rebuilds the tag lists for a product; the selection starts from copies of the product's tags
     * and falls back to the suggested attributes when there are none. The product's tag list is
     * created if missing, which submitProduct relies on.
     */
    private void loadAttributes(SdkProduct sp) {
        attributePackages = sp.getAttributePackages();

        allAttributes = sp.getAttributes();

        selectedTags = new ArrayList<>();

        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }
        AppLog.i("QQQQQQPP attributePackages = " + attributePackages.size());
        AppLog.i("QQQQQQPP allTags = " + allAttributes.size());
        AppLog.i("QQQQQQPP tag = " + product.getTags().size());
        AppLog.i("QQQQQQPP mDist = " + product.getManualDiscount());

        for (SdkProductAttribute attr : product.getTags()) {
            selectedTags.add(copyAttribute(attr));
        }

        if (CollectionUtil.isEmpty(selectedTags)) {
            selectedTags = PosUtilKt.filterSuggestedAttributes(product);
        }
    }

    /**
     * Finds sibling products to offer as variants. A barcode with a dash searches by the text up
     * to and including the last dash, e.g. "AB-02" by "AB-"; a non-empty attribute 5 searches by
     * that value and, running last, replaces the barcode result. Products with a spec order come
     * first, sorted by it, then the rest by id; the order is copied onto each product from its
     * first common attribute.
     */
    private void loadComboProducts() {
        List<SdkProduct> tempSdkProducts = new ArrayList<>();

        String customize5 = sdkProduct.getAttribute5();
        String barcode = sdkProduct.getBarcode();
        int barLastIndex = barcode.lastIndexOf("-");

        comboProducts = new ArrayList<>();
        List<SdkProduct> specOrderProducts = new ArrayList<>();
        List<SdkProduct> normalOrderProducts = new ArrayList<>();

        if (barLastIndex > -1 || !TextUtils.isEmpty(customize5)) {
            if (barLastIndex > -1) {
                barcode = barcode.substring(0, barLastIndex + 1);
                tempSdkProducts = RamStatic.currentSale.findProductsByBarcode(barcode, 1);
            } else {
                tempSdkProducts = RamStatic.currentSale.findProductsByBarcode(customize5, 5);
            }
        }

        if (!TextUtils.isEmpty(customize5)) {
            tempSdkProducts = RamStatic.currentSale.findProductsByBarcode(customize5, 5);
        }

        if (CollectionUtil.isNotEmpty(tempSdkProducts)) {
            for (SdkProduct tempSdkProduct : tempSdkProducts) {
                List syncProductCommonAttributes = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + tempSdkProduct.getUid()});
                if (CollectionUtil.isNotEmpty(syncProductCommonAttributes)) {
                    tempSdkProduct.setSpecProductOrder(((SyncProductCommonAttribute) syncProductCommonAttributes.get(0)).getSpecProductOrder());
                }

                if (tempSdkProduct.getSpecProductOrder() != null) {
                    specOrderProducts.add(tempSdkProduct);
                } else {
                    normalOrderProducts.add(tempSdkProduct);
                }
            }
        }

        if (CollectionUtil.isNotEmpty(specOrderProducts)) {
            Collections.sort(specOrderProducts, (o1, o2) -> compareBySpecOrder(o1, o2));
        }

        if (CollectionUtil.isNotEmpty(normalOrderProducts)) {
            Collections.sort(normalOrderProducts, (o1, o2) -> compareById(o1, o2));
        }

        comboProducts.addAll(specOrderProducts);
        comboProducts.addAll(normalOrderProducts);
    }

    /**
     * The view is inflated even when recreated, but then nothing is bound and null is returned.
     * Otherwise the steps run in order: bind views, register for bus events, read the arguments,
     * split guiders, load tags and variants, set weighing, fill the display, load cashier limits
     * and replay any pending click.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_product, container, false);
        if (recreated) {
            return null;
        }
        ButterKnife.bind(this, rootView);

        registerBus();

        Bundle bundle = getArguments();
        product = (Product) bundle.getSerializable("product");
        sourceProduct = product;
        position = bundle.getInt("position", -1);
        // A new product is deep-copied so leaving without adding keeps the caller's object as it
        // was; an edited line is changed in place.
        if (position == -1) {
            product = product.deepCopy();
        }
        popupHelper = new PopupHelper((BaseActivity) requireActivity());
        weightHelper = new BizHelper((BaseActivity) requireActivity());

        manualDiscount = product.getManualDiscount();
        manualDiscountType = product.getManualDiacountType();

        // 导购信息
        List<SdkGuider> productGuiders = product.getSdkGuiders();
        if (CollectionUtil.isNotEmpty(productGuiders)) {
            for (SdkGuider guider : productGuiders) {
                switch (guider.getType()) {
                    case 0:
                        guiders.add(guider);
                        break;
                    case 1:
                        technicians.add(guider);
                        break;
                }
            }
        }

        AppLog.i("ProductDetailFragment onCreateView product = " + product);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailRl.getLayoutParams();
        if (AppConfig.faceDetectEnabled) {
            lp.leftMargin = getDimen(R.dimen.main_left_width_face_detect);
            detailRl.setLayoutParams(lp);
        }

        sdkProduct = product.getSdkProduct();
        AppLog.i("ProductDetailFragment onCreateView sdkProduct = " + sdkProduct);

        loadAttributes(sdkProduct);
        loadComboProducts();

        rootLl.setFocusableInTouchMode(true);
        rootLl.requestFocus();

        weighing = sdkProduct.isWeighting();
        refreshDisplay();

        // When the product already carries a discount deeper than the cashier's lowest, the limit
        // is lowered just under it so the saved discount passes: rate 75 with a limit of 80 gives
        // 75 − 0.5 = 74.5, truncated to 74.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
            if (lowestDiscount != null
                    && new BigDecimal(lowestDiscount.intValue()).compareTo(discountRate) > 0) {
                lowestDiscount = discountRate.subtract(new BigDecimal("0.5")).intValue();
            }
            lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        }

        if (AppConfig.appType.equals("uepay")) {
            qtyEt.setVisibility(View.INVISIBLE);
            show_qty_tv.setVisibility(View.VISIBLE);
        }

        // Lines weighed on the scale hide the plus and minus buttons.
        if (product.isScaleWeighing()) {
            addIb.setVisibility(View.GONE);
            subtractIb.setVisibility(View.GONE);
        }

        handleInitialClick();

        return rootView;
    }

    /**
     * Only MainActivity can block; it asks checkCartLocked, passing the caller's name.
     */
    private boolean isMainActivityBlocked(String source) {
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).checkCartLocked(source);
    }

    /**
     * An open keypad gets each key first. F2, F3 and F4 close it and go to the price, discount or
     * quantity input; Back closes the page; Enter, numpad Enter and Space confirm an open keypad
     * or otherwise run the add.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i("ProductDetailFragment onKeyDown event = " + event);
        if (!isAvailable()) {
            return false;
        }

        if (keyboardPopup != null && keyboardPopup.isShowing() && keyboardPopup.handleKey(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_F2) {
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }

            showPriceKeyboard();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F3) {
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }

            showDiscountKeyboard();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }

            onClick(qtyRl);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(closeLl);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (keyboardPopup == null || !keyboardPopup.isShowing()) {
                onClick(addLl);
            } else {
                keyboardPopup.handleKey(KeyEvent.KEYCODE_ENTER);
            }

            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * A non-null saved state marks the fragment as recreated, which makes onCreateView return no
     * content.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recreated = savedInstanceState != null;
    }

    /**
     * Closes the page once when a tag change arrived while it was in the background.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pendingExit) {
            pendingExit = false;
            getActivity().onBackPressed();
        }
    }

    /**
     * Empties selectedTags, the list also held by the tag adapter.
     */
    @Override
    public void onDestroyView() {
        AppLog.i("ProductDetailFragment onDestroyView");
        selectedTags.clear();
        super.onDestroyView();
    }

    /**
     * Handles the listed views and is also called directly to replay or retry clicks after
     * authorization; nothing happens once the page is no longer available.
     */
    @OnClick({R.id.clear_tv, R.id.peeling_tv, R.id.add_ll, R.id.subtract_ib, R.id.add_ib, R.id.discount_switch_tv
            , R.id.qty_et, R.id.qty_rl, R.id.gift_btn, R.id.discount_ll, R.id.price_ll, R.id.remark_ll, R.id.technician_ll,
            R.id.pet_select_tv, R.id.root_ll, R.id.guider_ll, R.id.close_ll, R.id.picture_iv})
    public void onClick(View v) {
        if (v == null || !isAvailable()) {
            return;
        }
        switch (v.getId()) {
            // Raises the quantity by unitStep on its absolute value and keeps a negative sign,
            // e.g. −2 becomes −3. It is refused on a locked cart, for weighed products in business
            // type 7 or while the scale shows weight unless the product allows updating its sale
            // quantity, and when quantities are not editable.
            case R.id.add_ib: {
                if (isMainActivityBlocked("ProductDetailFragment.add")) {
                    return;
                }

                // 普通商品称重累加量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && (AppConfig.businessType == 7) && weighing) {
                    showToast(R.string.weight_product_cannot_modify_qty);

                    return;
                }

                // 普通商品称重实时量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);

                    return;
                }

                if (AppConfig.qtyEditable) {
                    parseQtyInput();
                    source = "productDetailAddButton";
                    qty = qty.abs().add(unitStep);
                    if (negativeQty) {
                        qty = qty.negate();
                    }

                    qtyEt.setText(NumberUtil2.format(qty));
                    if (AppConfig.appType.equals("uepay")) {
                        show_qty_tv.setText(ScaleWeightUtil.formatWeight(unitName, qty));
                    }
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            }
            // Shown only when the scale supports tare.
            case R.id.peeling_tv: {
                RamStatic.electronicScale.tare();

                break;
            }
            // Remark lines are cleared before leaving, as on the stopped-product path.
            case R.id.close_ll:
                SellingManager.clearRemarkLines();

                getActivity().onBackPressed();
                break;
            // manualGift is cleared so a normal add keeps the product's own gift flag.
            case R.id.add_ll:
                manualGift = null;
                addProduct();
                break;
            // Toggles the discount row. Fixed-price and zero-priced products are refused; opening
            // without the right shows an authorization dialog that clicks again on success.
            // Opening and closing both reset the rate to 100 and recompute, and opening replays a
            // pending price, discount or quantity click.
            case R.id.discount_switch_tv: {
                if (sdkProduct.isDisableDiscountProduct()) {
                    showToast(R.string.fix_price_product_cant_discount);

                    return;
                }
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) == 0) {
                    showToast(R.string.price_zero_can_not_discount);
                    break;
                }
                AppLog.i("useDiscount = " + useDiscount);
                AppLog.i("hasMdfAuth = " + hasDiscountAuth);
                if (!useDiscount) {
                    if (!hasDiscountAuth) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                hasDiscountAuth = true;
                                onClick(discountSwitchTv);
                            }
                        });
                        authDialogFragment.show(this);
                        break;
                    }
                    discountArrowIv.setVisibility(View.VISIBLE);
                    discountRl.setVisibility(View.VISIBLE);
                    discountSwitchTv.setText(R.string.cancel_discount);
                    discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(NumberUtil2.HUNDRED)));
                    discountRate = NumberUtil2.HUNDRED;
                    calculateFromDiscount();
                    useDiscount = true;
                    if (pendingClick == 1) {
                        onClick(priceLl);
                    } else if (pendingClick == 2) {
                        onClick(discountLl);
                    } else if (pendingClick == 3) {
                        onClick(qtyEt);
                    }
                    pendingClick = 0;
                    break;
                }
                discountArrowIv.setVisibility(View.GONE);
                discountRl.setVisibility(View.GONE);
                discountSwitchTv.setText(R.string.product_discount);
                discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(NumberUtil2.HUNDRED)));
                discountRate = NumberUtil2.HUNDRED;
                calculateFromDiscount();
                useDiscount = false;
                break;
            }
            // Requires the zero-price right and, when gift products are restricted, that this
            // product is listed; it sets the rate to 0 and calls addProduct directly, since the
            // add button would clear manualGift.
            case R.id.gift_btn:
                if (!hasPriceAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            hasPriceAuth = true;
                            onClick(giftBtn);
                        }
                    });
                    authDialogFragment.show(this);

                    return;
                }
                if (ConfigUtil.restrictGiftProducts() && !GiftProductDao.INSTANCE.contains(product.getSdkProduct().getUid())) {
                    showToast(R.string.cashier_has_no_gift_product);

                    return;
                }

                manualGift = Boolean.TRUE;
                discountRate = BigDecimal.ZERO;

                addProduct();
                break;
            // Shown only when the scale supports zeroing.
            case R.id.clear_tv:
                RamStatic.electronicScale.setZero();
                break;
            // Same guards as the plus button. It lowers the absolute quantity by unitStep only
            // while it exceeds timeStep, e.g. step 30 and floor 60 turn 90 into 60 and then stop.
            case R.id.subtract_ib:
                if (isMainActivityBlocked("ProductDetailFragment.subtract")) {
                    return;
                }

                // 普通商品称重累加量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && (AppConfig.businessType == 7) && weighing) {
                    showToast(R.string.weight_product_cannot_modify_qty);

                    return;
                }

                // 普通商品称重实时量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);

                    return;
                }

                if (AppConfig.qtyEditable) {
                    parseQtyInput();
                    //数量大于1才能减
                    if (qty.abs().compareTo(timeStep) > 0) {
                        source = "productDetailSubtractButton";
                        qty = qty.abs().subtract(unitStep);
                        if (negativeQty) {
                            qty = qty.negate();
                        }

                        qtyEt.setText(NumberUtil2.format(qty));

                        if (AppConfig.appType.equals("uepay")) {
                            show_qty_tv.setText(ScaleWeightUtil.formatWeight(unitName, qty));
                        }
                    }
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            // Ignored for zero-priced products; opens the discount keypad, asking for
            // authorization first when the discount right is missing.
            case R.id.discount_ll:
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) != 0) {
                    if (hasDiscountAuth) {
                        showDiscountKeyboard();
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                hasDiscountAuth = true;
                                showDiscountKeyboard();
                            }
                        });
                        authDialogFragment.show(this);
                    }
                }
                break;
            // Uses the discount right as well, since a price typed here resets the discount rate
            // through calculateFromPrice.
            case R.id.price_ll:
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) != 0) {
                    if (hasDiscountAuth) {
                        showPriceKeyboard();
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                hasDiscountAuth = true;
                                showPriceKeyboard();
                            }
                        });
                        authDialogFragment.show(this);
                    }
                }
                break;
            // Same guards as the plus button, and timed products cannot be typed in; the keypad
            // writes into qtyEt, whose watcher updates qty.
            case R.id.qty_rl:
            case R.id.qty_et:
                if (isMainActivityBlocked("ProductDetailFragment.qtyInput")) {
                    return;
                }

                // 普通商品称重累加量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && (AppConfig.businessType == 7) && weighing) {
                    showToast(R.string.weight_product_cannot_modify_qty);

                    return;
                }

                // 普通商品称重实时量
                if (!sdkProduct.isAllowUpdateSaleQuantity() && realWeight.compareTo(BigDecimal.ZERO) != 0) {
                    showToast(R.string.mdf_qty_on_scaling);

                    return;
                }

                if (timeAttribute != null) {
                    showToast(R.string.timing_product_cannot_modify_qty);

                    return;
                }

                if (AppConfig.qtyEditable) {
                    source = "productDetailQtyKeyboard";
                    keyboardPopup = new NumberKeyboard(qtyEt);
                    if (product.getPromotionPassProductUid() > 0) {
                        //只允许整数输入
                        keyboardPopup.setMode(1);
                    }
                    keyboardPopup.attachTo(qtyRl);
                    keyboardPopup.show();
                } else {
                    showToast(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            // The popup callback keeps remarks and its view in step.
            case R.id.remark_ll:
                popupHelper.showRemarkPopup(remarks, new PopupRemark.RemarkCallback() {
                    @Override
                    public void onRemarkChanged(String newRemark) {
                        remarks = newRemark;
                        remarkEt.setText(remarks);
                    }
                }, 1);
                break;
            // The chosen list replaces guiders and the shown names are refreshed.
            case R.id.guider_ll:
                popupHelper.showGuiderPopup(guiders, list -> setGuiders(list), false);
                break;
            case R.id.technician_ll:
                popupHelper.showTechnicianPopup(technicians, list -> setTechnicians(list), false, true);
                break;
            // A tap on the background confirms an open keypad or otherwise runs the add.
            case R.id.root_ll:
                AppLog.i("rootLl Click");
                if (keyboardPopup != null && keyboardPopup.isShowing()) {
                    keyboardPopup.handleKey(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(addLl);
                }
                break;
            // Labels each pet; the selector's code 10003 comes back as the type of the
            // SettingEvent handled in onSettingEvent, with the current petIndex preselected.
            case R.id.pet_select_tv:
                int minVal = 0;
                String[] tempArray = new String[pets.size() - minVal];
                for (int idx = minVal; idx < tempArray.length + minVal; idx++) {
                    tempArray[idx - minVal] = getPetLabel(pets.get(idx));
                }
                PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10003, tempArray, petIndex);
                popValueSelector.setTitle(R.string.choost_pet);
                popValueSelector.show(this);

                break;
        }
    }

    /**
     * Opens the keypad on the discount field. When it closes on 0 without the zero-price right, an
     * authorization dialog follows; cancelling it puts back the display for 100, whose watcher
     * recomputes the price.
     */
    private void showDiscountKeyboard() {
        keyboardPopup = new NumberKeyboard(discountEt);
        keyboardPopup.attachTo(discountLl);
        keyboardPopup.setOnDismissListener(new NumberKeyboard.KeyboardDismissCallback() {
            @Override
            public void onDismiss() {
                if (isAvailable()) {
                    BigDecimal discountPrice = NumberUtil2.parseDecimal(discountEt.getText().toString());
                    boolean check = discountPrice.compareTo(BigDecimal.ZERO) == 0;
                    if (check && !hasPriceAuth) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onCancel() {
                                if (isAvailable()) {
                                    discountEt.setText(NumberUtil2.format(ClickUtil.convertDiscount(NumberUtil2.HUNDRED)));
                                }

                            }

                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                hasPriceAuth = true;
                            }
                        });
                        authDialogFragment.show(ProductDetailFragment.this);
                    }
                }
            }
        });
        keyboardPopup.show();
    }

    /**
     * Same for the price field; cancelling a zero price puts the sell price back and the watcher
     * recomputes the rate.
     */
    private void showPriceKeyboard() {
        keyboardPopup = new NumberKeyboard(priceEt);
        keyboardPopup.attachTo(priceLl);
        keyboardPopup.setOnDismissListener(new NumberKeyboard.KeyboardDismissCallback() {
            @Override
            public void onDismiss() {
                if (isAvailable()) {
                    BigDecimal price = NumberUtil2.parseDecimal(priceEt.getText().toString());
                    boolean check = price.compareTo(BigDecimal.ZERO) == 0;
                    if (check && !hasPriceAuth) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1473430314500210927L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onCancel() {
                                if (isAvailable()) {
                                    priceEt.setText(NumberUtil2.format(sdkProduct.getSellPrice()));
                                }
                            }

                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                hasPriceAuth = true;
                            }
                        });
                        authDialogFragment.show(ProductDetailFragment.this);
                    }
                }
            }
        });
        keyboardPopup.show();
    }

    /**
     * Orders products by ascending id.
     */
    private static int compareById(SdkProduct sdkProduct, SdkProduct sdkProduct1) {
        if (sdkProduct.getId() > sdkProduct1.getId()) {
            return 1;
        } else if (sdkProduct.getId() < sdkProduct1.getId()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Orders by ascending spec order; used only on products whose order is set.
     */
    private static int compareBySpecOrder(SdkProduct sdkProduct, SdkProduct sdkProduct1) {
        return sdkProduct.getSpecProductOrder().compareTo(sdkProduct1.getSpecProductOrder());
    }

    private void setGuiders(List guiders) {
        this.guiders = guiders;
        refreshGuiderText();
    }

    private void setTechnicians(List technicians) {
        this.technicians = technicians;
        refreshGuiderText();
    }

    /**
     * Converts a scale weight to the product's unit when unit conversion is on.
     */
    private BigDecimal convertQtyForDisplay(BigDecimal productQty) {
        return AppConfig.unitConversionEnabled ? ScaleWeightUtil.convertWeightByUnit(unitName, productQty) : productQty;
    }

    /**
     * Selects the pet named by an earlier reminder when its uid matches a loaded pet; without such
     * a reminder, or when the label is still empty after the search, the default choice applies.
     */
    private void selectPetFromReminder(@Nullable SdkNextConsumptionReminder reminder) {
        if (reminder != null
                && reminder.getPetUid() != null
                && reminder.getPetUid().longValue() != 0L) {
            for (int idx = 0; idx < pets.size(); idx++) {
                if (reminder.getPetUid().longValue() == pets.get(idx).getUid()) {
                    petIndex = idx;
                    showPetName(getPetLabel(pets.get(idx)));
                    break;
                }
            }

            if (pet_select_tv.length() == 0) {
                selectDefaultPet();
            }
        } else {
            selectDefaultPet();
        }
    }

    /**
     * Without a customer the pet picker is disabled. Pets cached on the sale are used at once;
     * otherwise the customer's info is requested and onHttpResponse fills pets and picks the
     * default when the reply with this tag arrives.
     */
    private void loadPetsForCustomer(SdkNextConsumptionReminder reminder) {
        if (RamStatic.currentSale.sellingData.sdkCustomer == null) {
            pet_select_tv.setEnabled(false);
            return;
        }

        if (CollectionUtil.isNotEmpty(RamStatic.currentSale.sellingData.pets)) {
            pets.addAll(RamStatic.currentSale.sellingData.pets);
            selectPetFromReminder(reminder);
        } else {
            CustomerApi.loadCustomerInfo(tagPrefix, RamStatic.currentSale.sellingData.sdkCustomer.getUid(), false);
            addRequestTag(tagPrefix + "customerAttachedInfo");
            showLoading();
        }
    }

    /**
     * Bold, darker text marks a chosen pet; clearPetSelection restores the normal style.
     */
    private void showPetName(String petName) {
        pet_select_tv.setText(petName);
        pet_select_tv.setTypeface(Typeface.DEFAULT_BOLD);
        pet_select_tv.setTextColor(ResourceHelper.getAttrColor(getActivity(), R.attr.gray01));
    }

    private void selectDefaultPet() {
        if (CollectionUtil.isNotEmpty(pets)) {
            // One pet is chosen at once; with several, a click on the picker is posted so the
            // selector opens after the current work; with none the selection is cleared.
            if (pets.size() == 1) {
                petIndex = 0;
                showPetName(getPetLabel(pets.get(0)));
            } else {
                // 小优化,如果有多个宠物，默认显示打开供选择
                pet_select_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        pet_select_tv.performClick();
                    }
                });
            }
        } else {
            clearPetSelection();
        }
    }

    private void clearPetSelection() {
        petIndex = -1;
        pet_select_tv.setText(R.string.choost_pet);
        pet_select_tv.setTypeface(Typeface.DEFAULT);
        pet_select_tv.setTextColor(ResourceHelper.getAttrColor(getActivity(), R.attr.gray02));
    }



    /**
     * Loads reminders only in sale mode 1, otherwise clears them. A product with no cycles but a
     * single reminder gets it wrapped as one cycle; a product with cycles gets a reminder built
     * from the first, so both fields are filled. In business type 5 the first cycle's days fill
     * the day field, pets are loaded with the product's first existing reminder, and the pet rows
     * are shown.
     */
    private void loadReminder() {
        if (RamStatic.currentSale.saleMode != 1) {
            productReminder = null;
            reminderCycles = null;
        } else {
            reminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (CollectionUtil.isEmpty(reminderCycles)) {
                productReminder = sdkProduct.getSyncProductReminder();
                if (productReminder != null) {
                    SyncProductReminderCycle cycle = new SyncProductReminderCycle();
                    cycle.setProductReminderUid(productReminder.getUid());
                    cycle.setProductReminderUserId(productReminder.getUserId());
                    cycle.setCycleDays(productReminder.getCycleDays());
                    cycle.setSmsNotice(productReminder.getSmsNotice());
                    cycle.setWxNotice(productReminder.getWxNotice());
                    cycle.setSmsContent(productReminder.getSmsContent());
                    cycle.setWxContent(productReminder.getWxContent());

                    reminderCycles = new ArrayList<>(1);
                    reminderCycles.add(cycle);
                }
            } else {
                SyncProductReminderCycle cycle = reminderCycles.get(0);
                productReminder = new SyncProductReminder();
                productReminder.setUid(cycle.getProductReminderUid());
                productReminder.setUserId(cycle.getProductReminderUserId());
                productReminder.setCycleDays(cycle.getCycleDays());
                productReminder.setSmsNotice(cycle.getSmsNotice());
                productReminder.setWxNotice(cycle.getWxNotice());
                productReminder.setSmsContent(cycle.getSmsContent());
                productReminder.setWxContent(cycle.getWxContent());
            }

            if (CollectionUtil.isNotEmpty(reminderCycles) && AppConfig.businessType == 5) {
                nextConsumeEt.setText("" + reminderCycles.get(0).getCycleDays());
                nextConsumeEt.setSelection(nextConsumeEt.length());
                List<SdkNextConsumptionReminder> rcs = product.getNextConsumptionReminders();
                if (CollectionUtil.isNotEmpty(rcs)) {
                    loadPetsForCustomer(rcs.get(0));
                } else {
                    loadPetsForCustomer(null);
                }

                petRemindLl.setVisibility(View.VISIBLE);
                petLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The technician row appears only in business type 4 for products whose no-stock flag is 1.
     * Names are joined with commas and the last comma is dropped.
     */
    private void refreshGuiderText() {
        if (AppConfig.businessType == 4 &&
                product.getSdkProduct() != null &&
                product.getSdkProduct().getNoStock() == 1) {
            technicianLl.setVisibility(View.VISIBLE);
        } else {
            technicianLl.setVisibility(View.GONE);
        }

        if (CollectionUtil.isNotEmpty(guiders)) {
            StringBuilder builder = new StringBuilder(32);
            for (SdkGuider g : guiders) {
                builder.append(g.getName()).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            guiderTv.setText(builder.toString());
        } else {
            guiderTv.setText("");
        }

        if (CollectionUtil.isNotEmpty(technicians)) {
            StringBuilder builder = new StringBuilder(32);
            for (SdkGuider g : technicians) {
                builder.append(g.getName()).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            technicianTv.setText(builder.toString());
        } else {
            technicianTv.setText("");
        }
    }

    /**
     * Replays the click requested through setPendingClick. With a discount already set the click
     * is posted to run later; otherwise price and discount first open the discount switch and fire
     * only once the row is visible. If an authorization dialog opened instead, pendingClick stays
     * set and the switch branch replays it after authorization.
     */
    private void handleInitialClick() {
        if (pendingClick == 0) {
            return;
        }
        if (pendingClick == 4) {
            // 赠送: the gift button, where the product offers it
            pendingClick = 0;
            // The gift click is dropped when the product hides the gift button.
            if (giftBtn.getVisibility() == View.VISIBLE) {
                onClick(giftBtn);
            }
            return;
        }
        if (pendingClick == 3) {
            // 数量
            if (discountRate.compareTo(NumberUtil2.HUNDRED) != 0) {
                discountSwitchTv.post(new Runnable() {
                    @Override
                    public void run() {
                        onClick(qtyEt);
                        pendingClick = 0;
                    }
                });
            } else {
                onClick(qtyEt);
                pendingClick = 0;
            }
        } else {
            // 价格或者折扣
            if (discountRate.compareTo(NumberUtil2.HUNDRED) != 0) {
                discountSwitchTv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingClick == 1) {
                            onClick(priceLl);
                        } else if (pendingClick == 2) {
                            onClick(discountLl);
                        }

                        pendingClick = 0;
                    }
                });
            } else {
                // 禁用了折扣，不弹出键盘
                if (!sdkProduct.isDisableDiscountProduct()) {
                    onClick(discountSwitchTv);
                    discountSwitchTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (discountRl.getVisibility() == View.VISIBLE) {
                                if (pendingClick == 1) {
                                    onClick(priceLl);
                                } else if (pendingClick == 2) {
                                    onClick(discountLl);
                                }
                                pendingClick = 0;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles only replies whose tag this page registered. The customer-info reply caches the pets
     * on the sale, adds them here and picks the default pet; failures show a network or server
     * message.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData response) {
        String tag = response.getTag();

        if (!requestTags.contains(tag)) {
            return;
        }

        AppLog.i("data.tag = " + tag + ", isSuccess = " + response.isSuccess());
        if (response.isSuccess()) {
            hideLoading();

            if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) response.getResult();
                List<CustomerPets> tempArray = customerAttachedInfo.getCustomerPets();
                RamStatic.currentSale.sellingData.pets = tempArray;
                pets.addAll(tempArray);
                selectPetFromReminder(null);
            }
        } else {
            hideLoading();

            if (response.getVolleyError() != null) {
                showToast(R.string.net_error_warning);
            } else {
                showToast(response.getAllErrorMessage());
            }
        }
    }

    /**
     * For type 14, whose message says the product's tags changed, an active page shows the message
     * and closes at once, while an inactive one shows it and sets pendingExit for
     * onFragmentResume. Both run on the UI thread because they touch views.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if (event.getType() == 14) {
            if (isActive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.product_tag_changed);

                        getActivity().onBackPressed();
                    }
                });
            } else {
                pendingExit = true;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.product_tag_changed);
                    }
                });
            }
        }
    }

    /**
     * Answer from the pet selector (code 10003): a new index selects that pet, picking the current
     * one again clears the selection.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        if (event.getType() == 10003) {
            if (petIndex != event.getValueInt()) {
                petIndex = event.getValueInt();
                showPetName(getPetLabel(pets.get(petIndex)));
            } else {
                clearPetSelection();
            }
        }
    }

    /**
     * Takes scale readings only for weighed products and skips a repeat of the last weight. The
     * reading is stored as the sale's scale weight; with tare subtraction the sale's scale
     * quantity sum is taken off, e.g. 1.250 minus 0.050 gives 1.200, which is converted to the
     * unit and written into qtyEt, whose watcher updates qty and the subtotal.
     */
    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        if (!isAvailable()) {
            return;
        }

        BigDecimal weight = event.getWeight();
        AppLog.i("ScaleEvent = " + weight);
        if (rootView == null) {
            return;
        }

        if (weight != null && weight.compareTo(lastWeight) != 0) {
            if (weighing) {
                lastWeight = weight;
                AppLog.i("ScaleEvent lastWeight= " + lastWeight);

                // The update is posted to the view's queue and dropped if the page is no longer
                // active by then.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive) {
                            return;
                        }

                        realWeight = lastWeight;
                        RamStatic.currentSale.sellingData.scaleWeight = realWeight;
                        if (AppConfig.subtractTare) {
                            realWeight = realWeight.subtract(RamStatic.currentSale.getScaleQtySum());
                        }
                        AppLog.i("realWeight = " + String.valueOf(realWeight));

                        BigDecimal convertRealWeight = convertQtyForDisplay(realWeight);
                        qtyEt.setText(NumberUtil2.formatWeight(convertRealWeight));
                    }
                });
            }
        }
    }

    /**
     * Codes replayed by handleInitialClick and the discount switch once the view is built: 1
     * price, 2 discount, 3 quantity, 4 gift; 0 means none.
     */
    public void setPendingClick(int pendingClick) {
        this.pendingClick = pendingClick;
    }

    /**
     * Read in submitProduct; set before the page is shown.
     */
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * onCreateView reassigns position from the arguments, so a value set before then is replaced.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * onCreateView reads product from the arguments, replacing a value set before then.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Bound by ButterKnife.bind in onCreateView together with the fields at the top.
     */
    @BindView(R.id.technician_ll)
    LinearLayout technicianLl;
    @BindView(R.id.technician_tv)
    TextView technicianTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.pet_select_ll)
    LinearLayout petSelectLl;
    @BindView(R.id.pet_select_tv)
    TextView pet_select_tv;
    @BindView(R.id.add_tv)
    TextView addTv;
    @BindView(R.id.next_consume_et)
    FormEditText nextConsumeEt;
    @BindView(R.id.pet_remine_ll)
    LinearLayout petRemindLl;
    @BindView(R.id.pet_ll)
    LinearLayout petLl;
    @BindView(R.id.discount_str_tv)
    TextView discountStrTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
}
