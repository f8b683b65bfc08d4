/*
 * Drives the form for adding a product or editing an existing one, either as a single product or
 * as a set of colour and size variants that share one goods number. onCreate reads the intent
 * extras, binds and wires the widgets, and fills the form when an "edit_product" extra is present;
 * delayInit then loads the variants and refreshes stock from the server. Saving checks the input,
 * builds SdkProduct objects into productsToSave, and posts them to the server, first running a
 * sync query for new products to catch duplicates. Otto-delivered ApiRespondData is routed by
 * request tag in onHttpResponse, which starts the image upload chain for the chosen mode. Every
 * path ends in postProductResult, whose LoadingEvent is answered in onLoadingEvent, which closes
 * the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting;
import cn.leapad.valririo.sync.entity.SyncProduct;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueMultiSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ColorSizeProduct;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.ProductUnitDto;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductGuess;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductImageUpload;
import cn.valririo.www.vo.SdkProductSpuImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import api.ProductApi;
import app.http.ApiConfig;
import app.http.ApiRequest;
import net.FileUploadRequest;
import app.common.BackgroundExecutor;

import repository.ProductRepository;

import app.http.ApiCallback;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import app.resource.ResourceHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import net.sourceforge.pinyin4j.PinyinHelper;

import common.PathConfig;
import common.ProductLog;

import app.config2.SessionState;

import app.db.CategoryDefaultSettingTable;
import app.db.ProductImageDao;
import app.db.ProductDao;
import app.db.ProductSpuImageDao;
import app.db.ProductAttributeDao;
import app.db.ProductOptionDao;
import app.db.ProductAttributeMappingDao;
import app.db.PriceCache;
import app.db.ProductUnitDao;
import app.db.SupplierDao;
import app.db.CategoryDao;
import app.db.CategoryDao2;
import dao.ColorSizeDao;
import dao.CaseProductDao;
import app.db.BarcodeGenerationRuleTable;

import printer.KitchenPrinterHelper;

import calendar.LunarDate;

import app.log.AppLog;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ProductAddActivity extends BaseActivity {
    /**
     * Every view field below is injected by ButterKnife.bind in onCreate, so none of them may be
     * touched before that call; the ids must exist in activity_product_add_new or binding fails.
     */
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.product_iv)
    CustomNetworkImageView productIv;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.generate_barcode)
    TextView generateBarcode;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    @BindView(R.id.price_et)
    FormEditText priceEt;
    @BindView(R.id.enable_tv)
    TextView enableTv;

    @BindView(R.id.enable_cb)
    CheckBox enableCb;
    @BindView(R.id.weight_tv)
    TextView weightTv;
    @BindView(R.id.weight_cb)
    CheckBox weightCb;
    @BindView(R.id.weight_ll)
    LinearLayout weightLl;
    @BindView(R.id.weight_dv)
    View weightDv;
    @BindView(R.id.customer_discount_tv)
    TextView customerDiscountTv;
    @BindView(R.id.discount_cb)
    CheckBox discountCb;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.point_cb)
    CheckBox pointCb;
    @BindView(R.id.buy_price_et)
    FormEditText buyPriceEt;
    @BindView(R.id.rate_of_margin_et)
    EditText rateOfMarginEt;
    @BindView(R.id.rate_of_margin_tv)
    TextView rateOfMarginTv;
    @BindView(R.id.stock_et)
    FormEditText stockEt;
    @BindView(R.id.all_stock_tv)
    TextView allStockTv;
    @BindView(R.id.wholesale_price_et)
    FormEditText wholesalePriceEt;
    @BindView(R.id.customer_price_et)
    FormEditText customerPriceEt;
    @BindView(R.id.pinyin_et)
    FormEditText pinyinEt;
    @BindView(R.id.supply_tv)
    TextView supplyTv;
    @BindView(R.id.mfg_date_tv)
    TextView mfgDateTv;
    @BindView(R.id.exp_date_tv)
    TextView expDateTv;
    @BindView(R.id.stock_max_et)
    FormEditText stockMaxEt;
    @BindView(R.id.stock_min_et)
    FormEditText stockMinEt;
    @BindView(R.id.unit_tv)
    TextView unitTv;
    @BindView(R.id.desc_et)
    FormEditText descEt;
    @BindView(R.id.ext_cb)
    CheckBox extCb;
    @BindView(R.id.ext_info_ll)
    LinearLayout extInfoLl;
    @BindView(R.id.head_ll)
    LinearLayout headLl;
    @BindView(R.id.picture_mdf_tv)
    TextView pictureMdfTv;
    @BindView(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @BindView(R.id.label_print_cb)
    CheckBox labelPrintCb;
    @BindView(R.id.goods_no_et)
    FormEditText goodsNoEt;
    @BindView(R.id.goods_no_ll)
    LinearLayout goodsNoLl;
    @BindView(R.id.generate_goods_no)
    TextView generateGoodsNo;
    @BindView(R.id.color_pl)
    PredicateLayout colorPl;
    @BindView(R.id.size_pl)
    PredicateLayout sizePl;
    @BindView(R.id.supplier_iv)
    ImageView supplierIv;
    @BindView(R.id.barcode_ll)
    LinearLayout barcodeLl;
    @BindView(R.id.multi_color_ll)
    LinearLayout multiColorLl;
    @BindView(R.id.multi_color_divider)
    View multiColorDivider;
    @BindView(R.id.multi_size_ll)
    LinearLayout multiSizeLl;
    @BindView(R.id.multi_size_divider)
    View multiSizeDivider;
    @BindView(R.id.single_color_size_ll)
    LinearLayout singleColorSizeLl;
    @BindView(R.id.single_color_size_divider)
    View singleColorSizeDivider;
    @BindView(R.id.color_size_rg)
    RadioGroup colorSizeRg;
    @BindView(R.id.single_rb)
    RadioButton singleRb;
    @BindView(R.id.multi_rb)
    RadioButton multiRb;
    @BindView(R.id.priceNow_cb)
    CheckBox priceNowCb;
    @BindView(R.id.noStock_cb)
    CheckBox noStockCb;
    @BindView(R.id.fixedProduct_cb)
    CheckBox fixedProductCb;
    @BindView(R.id.giftProduct_cb)
    CheckBox giftProductCb;
    @BindView(R.id.needWeighing_cb)
    CheckBox needWeighingCb;
    @BindView(R.id.priceNow_ll)
    LinearLayout priceNowLl;
    @BindView(R.id.noStock_ll)
    LinearLayout noStockLl;
    @BindView(R.id.fixedProduct_ll)
    LinearLayout fixedProductLl;
    @BindView(R.id.giftProduct_ll)
    LinearLayout giftProductLl;
    @BindView(R.id.needWeighing_ll)
    LinearLayout needWeighingLl;
    @BindView(R.id.priceNow_tv)
    TextView priceNowTv;
    @BindView(R.id.noStock_tv)
    TextView noStockTv;
    @BindView(R.id.fixedProduct_tv)
    TextView fixedProductTv;
    @BindView(R.id.giftProduct_tv)
    TextView giftProductTv;
    @BindView(R.id.needWeighing_tv)
    TextView needWeighingTv;
    @BindView(R.id.price_stock_setting_tv)
    TextView priceStockSettingTv;
    @BindView(R.id.kitchen_printer_tv)
    TextView kitchenPrinterTv;
    @BindView(R.id.printer_ll)
    LinearLayout printerLl;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.code_et)
    FormEditText codeEt;
    @BindView(R.id.plu_code_ll)
    LinearLayout pluCodeLl;
    @BindView(R.id.barcode_scale_and_plu_ll)
    LinearLayout barcodeScaleAndPluLl;
    @BindView(R.id.barcode_scale_and_plu_dv)
    View barcode_scale_and_plu_dv;
    @BindView(R.id.barcode_scale_cb)
    CheckBox barcodeScaleCb;
    @BindView(R.id.barcode_scale_tv)
    TextView barcodeScaleTv;
    @BindView(R.id.count_type_tv)
    TextView count_type_tv;
    @BindView(R.id.count_type_ll)
    LinearLayout count_type_ll;
    @BindView(R.id.barcode_scale_count_type_ll)
    LinearLayout barcode_scale_count_type_ll;
    @BindView(R.id.barcode_scale_count_type_dv)
    View barcode_scale_count_type_dv;
    @BindView(R.id.count_type_iv)
    ImageView count_type_iv;
    @BindView(R.id.industry_food_ext_setting_ll)
    LinearLayout industryFoodExtSettingLl;

    @BindView(R.id.kitchen_printer_ll)
    LinearLayout kitchen_printer_ll;

    @BindView(R.id.hideInPos_cb)
    CheckBox hideInPosCb;
    @BindView(R.id.hideInPos_tv)
    TextView hideInPosTv;
    @BindView(R.id.hideInPos_ll)
    LinearLayout hideInPosLl;
    @BindView(R.id.hideInSelfServiceKiosk_cb)
    CheckBox hideInSelfServiceKioskCb;
    @BindView(R.id.hideInSelfServiceKiosk_tv)
    TextView hideInSelfServiceKioskTv;
    @BindView(R.id.hideInSelfServiceKiosk_ll)
    LinearLayout hideInSelfServiceKioskLl;
    @BindView(R.id.fresh_product_type_root_ll)
    LinearLayout freshProductTypeRootLl;
    @BindView(R.id.product_type_normal_ll)
    LinearLayout productTypeNormalLl;
    @BindView(R.id.product_type_weight_ll)
    LinearLayout productTypeWeightLl;
    @BindView(R.id.product_type_count_ll)
    LinearLayout productTypeCountLl;
    @BindView(R.id.product_type_hint_tv)
    TextView productTypeHintTv;

    /**
     * One-shot flag read by the barcode field's watcher: when set, the next text change is
     * swallowed and the flag is cleared, so filling the barcode from code does not start a product
     * guess. It is set before populateEditFields and fillGuessResult write the field, and when the
     * generate-barcode button is pressed.
     */
    private boolean barcodeFilled = false;
    /**
     * True only when the intent carried an "edit_product" extra; it picks the edit or add branch
     * in nearly every save, load and image step.
     */
    private boolean isEditMode = false;
    private ArrayList<SdkProductColorSize> colorList = new ArrayList<>(); //颜色颜色规格信息
    private ArrayList<SdkProductColorSize> sizeList = new ArrayList<>(); //尺寸规格信息
    /**
     * Variant products for the edited goods number, loaded in loadColorSizeProducts and reloaded
     * in refreshStock; queryStockByProducts reads their uids when the multi radio is checked.
     */
    private List<SdkProduct> stockProducts = null;//单次查询的商品所有的库存
    /**
     * One entry per colour-size combination, kept in step with colorList and sizeList by
     * rebuildColorSizeProducts, or replaced wholesale by the price and stock screen result.
     */
    private ArrayList<ColorSizeProduct> colorSizeProducts = new ArrayList<>(); //生成的颜色尺寸商品
    /**
     * Running sum of the variant stocks built up in loadColorSizeProducts and shown in delayInit;
     * later edits are totalled separately by updateAllStockTotal.
     */
    private BigDecimal totalStock = BigDecimal.ZERO;//总库存
    /**
     * Printers chosen for this product; each SelectValue holds the printer name as its value and
     * the printer uid, and saveSingleProduct turns the uids into the printer setting.
     */
    private ArrayList<SelectValue> kitchenPrinters = new ArrayList<>(); //厨打单位
    /**
     * Local paths of photos picked for upload. The first entry is taken as the cover, and the
     * single-product upload handler removes one entry per response until the list is empty.
     */
    private ArrayList<String> addImagePaths = new ArrayList<>();
    private ArrayList<Integer> addImageIds = new ArrayList<>();
    /**
     * Captured when the activity object is created, before onCreate switches scan listening off,
     * so onPause can put the global flag back when the screen finishes.
     */
    private boolean savedStaticFlag = AppConfig.scanListenEnabled;
    private String[] countTypeNames;

    /**
     * Set only by updateSingleProduct so that a successful "add_product" response takes the short
     * path that just updates the local product and reports success; cleared on either outcome.
     */
    private boolean addProductPending = false; //添加/修改商品进行中
    private SdkProduct product;
    /**
     * The products sent by the last save; the success handler walks it to log price and stock
     * changes against the local copies.
     */
    private List<SdkProduct> productsToSave;
    private SdkSupplier[] suppliers;
    private SdkCategoryOption categoryOption;
    private SdkSupplier supplier;
    private String coverImagePath;
    /**
     * Server uid of the uploaded cover image; a value above zero after the last upload triggers
     * updateCoverImage to mark it as cover.
     */
    private long coverImageUid;
    /**
     * Debounce timer for barcode lookups. It is replaced after each cancel because a cancelled
     * java.util.Timer cannot schedule further tasks.
     */
    private Timer searchTimer;
    private SdkProductGuess productGuess;
    private SyncProductUnit productUnit;
    /**
     * Style images of the goods number: existSpuImages are those kept from the server,
     * delSpuImages those to delete, and newSpuImages those uploaded during the current save.
     */
    private ArrayList<SdkProductSpuImage> existSpuImages = new ArrayList<>();
    private ArrayList<SdkProductSpuImage> delSpuImages = new ArrayList<>();
    private ArrayList<SdkProductSpuImage> newSpuImages = new ArrayList<>();
    private ArrayList<SdkProductImageUpload> newImageUploads = new ArrayList<>();
    /**
     * Counters of outstanding style and colour image uploads; each upload response decrements one,
     * and the response that brings it to zero starts the next step of the chain.
     */
    private AtomicInteger spuUploadPending;
    private AtomicInteger imageUploadPending;

    private LoadingDialog loadingDialog;
    private int countTypeIndex = 0;
    private int productTypeIndex = 0;
    /**
     * Time of the last accepted click, used by onClick to drop taps that arrive within 200 ms of
     * the previous one.
     */
    private long lastClickTime = 0L;

    /**
     * Shared by the sell-price and buy-price fields, so editing either one recomputes the gross
     * margin shown in rateOfMarginEt.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The margin is shown only when the session has this auth and both prices are filled
            // in; otherwise the field is cleared.
            if (RamStatic.hasAuth(1376879633495704861L) && !TextUtils.isEmpty(priceEt.getText().toString()) && !TextUtils.isEmpty(buyPriceEt.getText().toString())) {
                try {
                    BigDecimal sellPrice = new BigDecimal(priceEt.getText().toString());
                    if (sellPrice.compareTo(BigDecimal.ZERO) == 0) { // 毛利率计算时分母不能为0
                        rateOfMarginEt.setText("");
                    } else {
                        BigDecimal buyPrice = new BigDecimal(buyPriceEt.getText().toString());
                        // Margin = (sell - buy) / sell, rounded half-up to four places, then times
                        // 100. For sell 10 and buy 7 this gives 0.3000, then 30.0000, shown as
                        // NumberUtil2.format of that plus "%"; for sell 3 and buy 2 it gives
                        // 0.3333, then 33.3300.
                        BigDecimal rateOfMarginValue = sellPrice.subtract(buyPrice).divide(sellPrice, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
                        String rateOfMargin = NumberUtil2.format(rateOfMarginValue) + "%";
                        rateOfMarginEt.setText(rateOfMargin);
                    }
                } catch (NumberFormatException e) {
                    rateOfMarginEt.setText("");
                }
            } else {
                rateOfMarginEt.setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound first, intent extras are read before any listener is
        // registered, and applyCategoryDefaults runs last so that category defaults override the
        // checkbox states set earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_new);
        ButterKnife.bind(this);
        afterBindViews();

        if (getIntent() != null) {
            // An optional preselected category; its display name is shown now and its default
            // switches are applied at the end of onCreate.
            categoryOption = (SdkCategoryOption) getIntent().getSerializableExtra("category_option");
            if (categoryOption != null) {
                categoryTv.setText(categoryOption.geteShopDisplayName());
            }

            // The barcode watcher is not registered yet at this point, so this setText schedules
            // no timer; the product guess is started directly instead.
            String barcode = getIntent().getStringExtra("defaut_barcode");
            if (!TextUtils.isEmpty(barcode)) {
                numberEt.setText(barcode);
                guessProductByBarcode();
            }

            // A product passed for editing switches the whole screen into edit mode.
            product = (SdkProduct) getIntent().getSerializableExtra("edit_product");
            isEditMode = (product != null);
        }

        countTypeNames = getResources().getStringArray(R.array.count_types);
        // Global scan listening is turned off while the form is open; onPause restores
        // savedStaticFlag when the activity finishes.
        AppConfig.scanListenEnabled = false;

        searchTimer = new Timer("timer-search");

        // In a fresh store, the three-way product type selector replaces the weight switch and the
        // count-type row, and the type hint appears only when adding.
        if (ConfigUtil.isFreshStore()) {
            freshProductTypeRootLl.setVisibility(View.VISIBLE);
            barcode_scale_count_type_ll.setVisibility(View.GONE);
            barcode_scale_count_type_dv.setVisibility(View.GONE);
            weightLl.setVisibility(View.GONE);
            weightDv.setVisibility(View.GONE);
            productTypeHintTv.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            extCb.setChecked(false);
            // The starting type comes from the edited product's weighing and counting flags (0
            // when adding); passing true also syncs weightCb and countTypeIndex.
            setProductType(product == null ? 0 : productTypeOf(product.isWeighting(), product.isCounting()), true);
        } else {
            freshProductTypeRootLl.setVisibility(View.GONE);
            if (ConfigUtil.isWeighingEnabled() || ConfigUtil.supportsScale() || ConfigUtil.isFreshStore()){
                weightLl.setVisibility(View.VISIBLE);
                weightDv.setVisibility(View.VISIBLE);
            }else{
                weightLl.setVisibility(View.GONE);
                weightDv.setVisibility(View.GONE);
            }
        }

        // Turning the extended section on or off toggles every extended input.
        // setFocusableInTouchMode(true) also makes an EditText focusable again, while
        // setFocusable(false) removes focus entirely.
        extCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            extInfoLl.setEnabled(isChecked);
            if (isChecked) {
                wholesalePriceEt.setFocusableInTouchMode(true);
                customerPriceEt.setFocusableInTouchMode(true);
                pinyinEt.setFocusableInTouchMode(true);
                supplyTv.setEnabled(true);
                supplierIv.setEnabled(true);
                unitTv.setEnabled(true);
                stockMaxEt.setFocusableInTouchMode(true);
                descEt.setFocusableInTouchMode(true);
                stockMinEt.setFocusableInTouchMode(true);
                mfgDateTv.setClickable(true);
                expDateTv.setClickable(true);
                discountCb.setClickable(true);
                weightCb.setClickable(true);
                pointCb.setClickable(true);
                codeEt.setFocusableInTouchMode(true);
                barcodeScaleCb.setClickable(true);
                labelPrintCb.setClickable(true);
                kitchenPrinterTv.setEnabled(true);
                fixedProductCb.setClickable(true);
                needWeighingCb.setClickable(true);
                priceNowCb.setClickable(true);
                noStockCb.setClickable(true);
                hideInPosCb.setClickable(true);
                hideInSelfServiceKioskCb.setClickable(true);
                giftProductCb.setClickable(true);
                // In edit mode the unit stays editable only when storeMode is 7, the product takes
                // part in no case relation (neither as the case nor as an item), and it has
                // exactly one unit. Any other product that already has a base unit has the unit
                // locked.
                if (isEditMode) {
                    boolean canEditUnit = false;
                    long caseCount = CaseProductDao.getInstance().count("caseProductUid=?", new String[]{product.getUid() + ""});
                    long caseItemCount = CaseProductDao.getInstance().count("caseItemProductUid=?", new String[]{product.getUid() + ""});
                    if (AppConfig.storeMode == 7 && caseCount == 0 && caseItemCount == 0) {
                        if (product.getSdkProductUnits().size() == 1) {
                            canEditUnit = true;
                        }
                    }
                    if (product.getBaseUnit() != null && !canEditUnit) {
                        unitTv.setEnabled(false);
                    }
                }
            } else {
                // The keyboard is hidden before the fields lose focusability, so it is not left
                // open over fields that can no longer be edited.
                ClickUtil.hideKeyboard(nameEt);
                wholesalePriceEt.setFocusable(false);
                customerPriceEt.setFocusable(false);
                pinyinEt.setFocusable(false);
                supplyTv.setEnabled(false);
                supplierIv.setEnabled(false);
                unitTv.setEnabled(false);
                stockMaxEt.setFocusable(false);
                descEt.setFocusable(false);
                stockMinEt.setFocusable(false);
                mfgDateTv.setClickable(false);
                expDateTv.setClickable(false);
                discountCb.setClickable(false);
                weightCb.setClickable(false);
                pointCb.setClickable(false);
                codeEt.setFocusable(false);
                barcodeScaleCb.setClickable(false);
                labelPrintCb.setClickable(false);
                kitchenPrinterTv.setEnabled(false);
                fixedProductCb.setClickable(false);
                needWeighingCb.setClickable(false);
                priceNowCb.setClickable(false);
                noStockCb.setClickable(false);
                hideInPosCb.setClickable(false);
                hideInSelfServiceKioskCb.setClickable(false);
                giftProductCb.setClickable(false);
            }
        });

        priceEt.addTextChangedListener(priceWatcher);
        buyPriceEt.addTextChangedListener(priceWatcher);

        // Tapping the margin label opens a one-button dialog that explains the margin.
        rateOfMarginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWarningDialogWithTitleFragment f = SimpleWarningDialogWithTitleFragment.newInstance(R.string.rate_of_margin,
                        R.string.rate_of_margin_explain);
                f.setSingleButton(true);
                f.show(ProductAddActivity.this);
            }
        });

        enableCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
                enableTv.setText(isCheck ? R.string.switch_on : R.string.switch_off);
            }
        });
        weightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
                weightTv.setText(isCheck ? R.string.switch_on : R.string.switch_off);
            }
        });
        discountCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
                customerDiscountTv.setText(isCheck ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });
        pointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
                pointTv.setText(isCheck ? R.string.product_add_join : R.string.product_add_no_join);
            }
        });
        // Debounced barcode lookup. Each keystroke cancels the pending timer and schedules a new
        // one, so typing "690" triggers only the last schedule, and the guess runs 1000 ms after
        // typing stops. runOnUiThread is needed because TimerTask runs on the timer's own thread.
        numberEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (barcodeFilled) {
                    barcodeFilled = false;
                    return;
                }

                if (ignoreTextChange) {
                    return;
                }

                AppLog.i("afterTextChanged = " + editable);

                // Keeps the caret at the end, because text set from code would otherwise leave it
                // at the start.
                if (editable.length() != 0) {
                    numberEt.setSelection(numberEt.length());
                }

                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                // An emptied field cancels any pending lookup and schedules none.
                if (numberEt.length() > 0) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    guessProductByBarcode();
                                }
                            });
                        }
                    }, 1000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Rebuilds the pinyin-initials field on every change to the name. For each character it
        // takes the first letter of the first non-empty pinyin4j reading, and keeps characters
        // without a reading (Latin letters, digits) as they are; the result is uppercased.
        // "可乐500ml" becomes "KL500ML". An emptied name leaves the pinyin untouched.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nameEt.length() > 0) {
                    String nameStr = nameEt.getText().toString();
                    AppLog.i("pinyinEt nameStr = " + nameStr);

                    char[] nameCharArray = nameStr.toCharArray();
                    StringBuilder pinyin = new StringBuilder(nameEt.length());
                    boolean hasPinyin;
                    for (char gVal : nameCharArray) {
                        hasPinyin = false;
                        String[] strings = PinyinHelper.toHanyuPinyinStringArray(gVal);
                        if (strings != null && strings.length > 0) {
                            // 如果有多个拼音，取第一个不为空的拼音
                            for (String str : strings) {
                                AppLog.i("str = " + str);
                                if (StringUtils.isEmpty(str)) {
                                    continue;
                                }
                                pinyin.append(str.charAt(0));
                                hasPinyin = true;
                                break;
                            }
                        }
                        if (!hasPinyin) {
                            pinyin.append(gVal);
                        }
                    }
                    AppLog.i("pinyinEt pinyin = " + pinyin);
                    pinyinEt.setText(pinyin.toString().toUpperCase());
                }
            }
        });
        // In a fresh store the product type decides scale behaviour, so this switch is ignored
        // there. Elsewhere, turning it on validates an edited product's barcode and fills the PLU
        // field, and turning it off clears the PLU and disables the count type.
        barcodeScaleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
                if(ConfigUtil.isFreshStore()){
                    return;
                }
                barcodeScaleTv.setText(isCheck ? R.string.switch_on : R.string.switch_off);
                codeEt.setEnabled(isCheck);
                if (isCheck) {
                    String pluCode = null;
                    if (product != null) {
                        //检查当前为编辑条码状态
                        String checkResult = ScaleWeightUtil.checkPluCode(product.getBarcode());
                        if (!TextUtils.isEmpty(checkResult)) {
                            showToast(checkResult);
                            //不重启activity的情况下，让checkbox为false
                            barcodeScaleCb.post(new Runnable() {
                                @Override
                                public void run() {
                                    barcodeScaleCb.setChecked(false);
                                }
                            });

                            return;
                        }

                        SyncProductCommonAttribute attribute = product.getProductCommonAttribute();
                        if (attribute != null) {
                            pluCode = attribute.getPluCode();
                        }
                    }

                    // PLU source order: the PLU stored on the edited product, then one derived
                    // from the current barcode by AppConfig.getPluCodeFromBarcode; if neither
                    // exists the field is left as it is.
                    if (TextUtils.isEmpty(pluCode)) {
                        String barcode = numberEt.getText().toString();
                        String plu = AppConfig.getPluCodeFromBarcode(barcode);
                        if (!TextUtils.isEmpty(plu)) {
                            codeEt.setText(plu);
                        }
                    }else{
                        codeEt.setText(pluCode);
                    }

                    setCountTypeEnabled(true);

                } else {
                    codeEt.setText("");
                    setCountTypeEnabled(false);
                }
            }
        });

        // The extended section opens by default only in a fresh store; populateEditFields later
        // forces it open in edit mode.
        extCb.setChecked(ConfigUtil.isFreshStore());
        // Food industry and food service modes show their extra switches and hide the weight row;
        // the weight row visibility set earlier in onCreate is overridden here.
        if (ConfigUtil.isFoodIndustry() || ConfigUtil.isFoodService()) {
            industryFoodExtSettingLl.setVisibility(View.VISIBLE);
            // 行业版显示扩展区域时需要隐藏重量商品区域
            weightDv.setVisibility(View.GONE);
            weightLl.setVisibility(View.GONE);
        } else {
            industryFoodExtSettingLl.setVisibility(View.GONE);
        }

        fixedProductCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            fixedProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        needWeighingCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            needWeighingTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        priceNowCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            priceNowTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        noStockCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            noStockTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        hideInPosCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            hideInPosTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        hideInSelfServiceKioskCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            hideInSelfServiceKioskTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        giftProductCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            giftProductTv.setText(isChecked ? R.string.switch_on : R.string.switch_off);
        });

        // isEditMode is already true whenever product is set; the form is filled here, after the
        // watchers and listeners above, so they update labels and pinyin, while barcodeFilled
        // suppresses the lookup.
        if (product != null) {
            isEditMode = true;
            populateEditFields();
        }

        // Switching between single and multi layouts toggles the barcode versus goods-number rows
        // and the colour and size rows, and resizes the header and the product image to the dimens
        // for that mode.
        colorSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int headHeight;
                int productImageWidth;
                if (checkedId == R.id.single_rb) {
                    barcodeLl.setVisibility(View.VISIBLE);
                    goodsNoLl.setVisibility(View.GONE);
                    singleColorSizeLl.setVisibility(View.VISIBLE);
                    singleColorSizeDivider.setVisibility(View.VISIBLE);
                    multiColorLl.setVisibility(View.GONE);
                    multiColorDivider.setVisibility(View.GONE);
                    multiSizeLl.setVisibility(View.GONE);
                    multiSizeDivider.setVisibility(View.GONE);
                    allStockTv.setVisibility(View.GONE);
                    priceStockSettingTv.setVisibility(View.GONE);
                    headHeight = getDimen(R.dimen.single_color_size_head_height);
                    productImageWidth = getDimen(R.dimen.single_color_size_picture_width);
                } else {
                    barcodeLl.setVisibility(View.GONE);
                    goodsNoLl.setVisibility(View.VISIBLE);
                    singleColorSizeLl.setVisibility(View.GONE);
                    singleColorSizeDivider.setVisibility(View.GONE);
                    multiColorLl.setVisibility(View.VISIBLE);
                    multiColorDivider.setVisibility(View.VISIBLE);
                    multiSizeLl.setVisibility(View.VISIBLE);
                    multiSizeDivider.setVisibility(View.VISIBLE);
                    // The variant total stock line is shown only when the session holds this stock
                    // auth.
                    if (RamStatic.hasAuth(1369619075620456481L)) {
                        allStockTv.setVisibility(View.VISIBLE);
                    } else {
                        allStockTv.setVisibility(View.GONE);
                    }
                    priceStockSettingTv.setVisibility(View.VISIBLE);
                    headHeight = getDimen(R.dimen.multi_color_size_head_height);
                    productImageWidth = getDimen(R.dimen.multi_color_size_picture_width);
                }
                // The same LayoutParams variable is reused for three views; each view is given
                // back its own modified params.
                ViewGroup.LayoutParams layoutParams = headLl.getLayoutParams();
                layoutParams.height = headHeight;
                headLl.setLayoutParams(layoutParams);
                layoutParams = pictureMdfLl.getLayoutParams();
                layoutParams.width = productImageWidth;
                pictureMdfLl.setLayoutParams(layoutParams);
                layoutParams = productIv.getLayoutParams();
                layoutParams.width = productImageWidth;
                layoutParams.height = productImageWidth;
                productIv.setLayoutParams(layoutParams);
            }
        });

        if (isEditMode) {
            productIv.setDefaultImageResId(ResourceHelper.getDefaultProductImage(true));
            productIv.setErrorImageResId(ResourceHelper.getDefaultProductImage(true));
            pictureMdfTv.setText(R.string.product_image_edit);
            titleRl.setModelName(R.string.menu_product_edit);

            // 没有权限时设置不可编辑
            if (!RamStatic.hasAuth(1376879633495704861L)) {
                buyPriceEt.setEnabled(false);
                buyPriceEt.setTextColor(getResources().getColor(R.color.transparent));
                rateOfMarginEt.setTextColor(getResources().getColor(R.color.transparent));
            }
            // 没有库存相关权限或商品属性9为1、3、5时库存不可编辑
            if (!RamStatic.hasAuth(1369619075620456481L)
                    || !RamStatic.hasAuth(1369619075620503731L)
                    || "1".equals(product.getAttribute9()) || "3".equals(product.getAttribute9()) || "5".equals(product.getAttribute9())) {
                stockEt.setEnabled(false);
                // When this attribute is "5" the stock is locked but stays readable; in the other
                // locked cases the text is hidden by a transparent colour.
                if (!"5".equals(product.getAttribute9())) {
                    stockEt.setTextColor(getResources().getColor(R.color.transparent));
                }
            }
            // Barcode and goods number identify an existing product, so they cannot be changed
            // while editing.
            numberEt.setEnabled(false);
            goodsNoEt.setEnabled(false);
            setupEditModeRestrictions();
        } else {
            // When adding without this auth, the stock cannot be entered and its text is hidden.
            if (!RamStatic.hasAuth(1369619075620503731L)) {
                stockEt.setEnabled(false);
                stockEt.setTextColor(getResources().getColor(R.color.transparent));
            }
            productIv.setLocalImage(true);
        }

        ResourceHelper.applyRadioStyle(singleRb);
        ResourceHelper.applyRadioStyle(multiRb);

        // Runs last so the category's switch defaults win over the states set earlier in onCreate.
        if(categoryOption != null){
            applyCategoryDefaults(categoryOption);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // netWarningState is set to 1 when a save fails with a network error while the activity is
        // inactive; the warning dialog is shown once on return and the flag is reset.
        if (netWarningState == 1) {
            NetWarningDialogFragment.newInstance().show(this);
            netWarningState = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup happens only when the screen is really closing, so a pause for the photo picker
        // or camera keeps the timer, the scan flag and the temporary crop files.
        if (isFinishing()) {
            searchTimer.cancel();
            AppConfig.scanListenEnabled = savedStaticFlag;

            clearTempMediaImages();
        }
    }

    @OnClick({R.id.back_tv, R.id.save_ll, R.id.generate_barcode, R.id.category_tv, R.id.picture_mdf_ll, R.id.cancel_btn, R.id.mfg_date_tv,
            R.id.exp_date_tv, R.id.supply_tv, R.id.unit_tv, R.id.generate_goods_no, R.id.color_setting_tv, R.id.size_setting_tv,
            R.id.price_stock_setting_tv, R.id.kitchen_printer_tv, R.id.count_type_tv, R.id.count_type_iv, R.id.product_type_normal_ll, R.id.product_type_weight_ll, R.id.product_type_count_ll})
    public void onClick(View v) {
        // Taps within 200 ms of the last accepted one are ignored, which guards against double
        // submits and opening a picker twice.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.back_tv:
                ClickUtil.hideKeyboard(nameEt);
                goBack();
                break;
            case R.id.save_ll:
                // A user who may only toggle enable state saves just that flag through
                // updateSingleProduct, skipping every other check.
                if (isEditOnlyRestricted()) {
                    updateSingleProduct();
                    return;
                }

                // Weighed, barcode-scale or need-weighing products must have a unit, and it must
                // be a weight unit, except for the fresh-store counting type (index 2), which may
                // use any unit.
                boolean isBarcodeScale = needsBarcodeScale(getPluCode());
                if (weightCb.isChecked() || isBarcodeScale || needWeighingCb.isChecked()) {
                    String unit = unitTv.getText().toString();
                    if (StringUtils.isEmpty(unit)) {
                        showToast(R.string.str_is_need_weight_unit);
                        return;
                    }

                    if (!StringUtils.isWeightUnit(unit) && productTypeIndex != 2) {
                        showToast(R.string.str_weight_unit_error_tip);
                        return;
                    }
                }

                if (singleRb.isChecked()) {
                    saveSingleProduct();
                } else {
                    saveColorSizeProducts();
                }
                break;
            case R.id.product_type_normal_ll:
                if (ConfigUtil.isFreshStore()) {
                    setProductType(0, true);
                }
                break;
            case R.id.product_type_weight_ll:
                if (ConfigUtil.isFreshStore()) {
                    setProductType(1, true);
                }
                break;
            case R.id.product_type_count_ll:
                if (ConfigUtil.isFreshStore()) {
                    setProductType(2, true);
                }
                break;
            //生成条码
            case R.id.generate_barcode:
                // Set before any route writes the barcode, so the generated value does not start a
                // product guess. Fresh weighed or counted products with an active rule ask the
                // server; other scale products build a scale barcode on a background thread; all
                // others get a plain generated barcode at once.
                barcodeFilled = true;
                if (isFreshScaleAvailable()) {
                    requestBarcodeGeneration();
                } else if (isBarcodeScaleMode()) {
                    showLoading();
                    BackgroundExecutor.getInstance().execute(() -> generateBarcodeInBackground());
                } else {
                    String barcode = NumberUtil2.generateBarcode();
                    numberEt.setText(barcode);
                    numberEt.setSelection(numberEt.length());
                }
                break;
            case R.id.cancel_btn:
                goBack();
                break;
            //影像修改、新增
            case R.id.picture_mdf_ll:
                if (isEditMode) {
                    ClickUtil.hideKeyboard(nameEt);
                    if ("1".equals(product.getAttribute8())) {
                        PopColorSizeProductSpuImageEditFragment selector = new PopColorSizeProductSpuImageEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("existSpuImages", existSpuImages);
                        bundle.putSerializable("delSpuImages", delSpuImages);
                        bundle.putSerializable("addSpuImagePaths", addImagePaths);
                        bundle.putSerializable("addSpuImageIds", addImageIds);
                        bundle.putString("coverSpuImagePath", coverImagePath);
                        selector.setArguments(bundle);
                        selector.setFragmentCallback(new BaseFragment.FragmentCallback() {
                            @Override
                            public void onFragmentResult(int requestCode, Intent data) {
                                existSpuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra("existSpuImages");
                                delSpuImages = (ArrayList<SdkProductSpuImage>) data.getSerializableExtra("delSpuImages");
                                addImagePaths = (ArrayList<String>) data.getSerializableExtra("addSpuImagePaths");
                                addImageIds = (ArrayList<Integer>) data.getSerializableExtra("addSpuImageIds");
                                coverImagePath = data.getStringExtra("coverSpuImagePath");
                                if (TextUtils.isEmpty(coverImagePath)) {
                                    SdkProductSpuImage spuCoverImage = null;
                                    for (SdkProductSpuImage sdkProductImage : existSpuImages) {
                                        if (sdkProductImage.getIsCover() == 1) {
                                            spuCoverImage = sdkProductImage;
                                            break;
                                        }
                                    }

                                    if (spuCoverImage != null) {
                                        productIv.setImageUrl(ImagePathUtils.convertPath(spuCoverImage.getPath()), ManagerApp.getImageLoader());
                                    }
                                } else {
                                    productIv.setLocalImage(true);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // A sample size of 4 decodes the picture at a quarter of its
                                    // width and height, which is enough for the small preview and
                                    // saves memory.
                                    options.inSampleSize = 4;
                                    Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, options);
                                    productIv.setImageBitmap(bitmap);
                                }
                            }
                        });
                        addFragment(selector);
                    } else {
                        PopProductImageEditFragment dialogFrag = new PopProductImageEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("edit_product", product);
                        dialogFrag.setArguments(bundle);
                        addFragment(dialogFrag);
                    }
                } else {
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    intent.putExtra("column", 5);
                    intent.putExtra("MAX_COUNT", 4);
                    intent.putExtra("SHOW_CAMERA", true);
                    intent.putExtra("SHOW_GIF", true);
                    intent.putExtra("SELECTED_PHOTOS", addImagePaths);
                    intent.putExtra("SELECTED_PHOTO_IDS", addImageIds);
                    startActivityForResult(intent, 1111);
                }
                break;
            case R.id.exp_date_tv:
                // Dates are kept as "year-month-day" text. An empty field starts the picker at
                // today (Calendar.MONTH is zero-based, hence the +1), and a part that does not
                // parse as a number keeps today's value for the parts not yet read.
                String expDateStr = expDateTv.getText().toString();
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                if (!StringUtils.isEmpty(expDateStr)) {
                    try {
                        String[] dates = expDateStr.split("-");
                        year = Integer.parseInt(dates[0]);
                        month = Integer.parseInt(dates[1]);
                        day = Integer.parseInt(dates[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                ValririoDatePicker expDatePickerFragment = ValririoDatePicker.Companion.newInstance(year + "-" + month + "-" + day, 3);
                expDatePickerFragment.setCallback(new ValririoDatePicker.DateCallback() {

                    @Override
                    public void onDateSelected(LunarDate lunarDate) {
                        int[] date = lunarDate.getYearMonthDay();
                        expDateTv.setText(DateUtil.formatDate(date[0], date[1], date[2]));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                expDatePickerFragment.setTitle(R.string.exp_date);
                expDatePickerFragment.show(this);
                break;
            case R.id.mfg_date_tv:
                String mfgDateStr = mfgDateTv.getText().toString();
                int mfgYear = Calendar.getInstance().get(Calendar.YEAR);
                int mfgMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int mfgDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                try {
                    if (!StringUtils.isEmpty(mfgDateStr)) {
                        String[] date = mfgDateStr.split("-");
                        mfgYear = Integer.parseInt(date[0]);
                        mfgMonth = Integer.parseInt(date[1]);
                        mfgDay = Integer.parseInt(date[2]);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ValririoDatePicker mfgDatePickerFragment = ValririoDatePicker.Companion.newInstance(mfgYear + "-" + mfgMonth + "-" + mfgDay, 0);
                mfgDatePickerFragment.setCallback(new ValririoDatePicker.DateCallback() {

                    @Override
                    public void onDateSelected(LunarDate lunarDate) {
                        int[] date = lunarDate.getYearMonthDay();
                        mfgDateTv.setText(DateUtil.formatDate(date[0], date[1], date[2]));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                mfgDatePickerFragment.setTitle(R.string.mfg_date);
                mfgDatePickerFragment.show(this);
                break;
            case R.id.supply_tv:
                // Suppliers are cached after the first load; a later tap goes straight to the
                // picker.
                if (suppliers != null && suppliers.length > 0) {
                    showSupplierPicker();
                } else {
                    loadSuppliers();
                }
                break;
            case R.id.category_tv:
                ClickUtil.hideKeyboard(numberEt);
                PopProductCtgTreeSelector selector = PopProductCtgTreeSelector.Companion.newInstance(categoryOption);
                selector.setCallback(new PopProductCtgTreeSelector.OnCategorySelectedListener() {
                    @Override
                    public void onCategorySelected(SdkCategoryOption category) {
                        // The chosen category replaces the current one and its switch defaults are
                        // applied; the label shows the ancestor path, e.g. "Drinks>Soda>Cola",
                        // built from PosUtilKt.getAncestorOptions.
                        categoryOption = category;
                        applyCategoryDefaults(category);
                        if (categoryOption.getSdkCategory() != null) {
                            List<SdkCategoryOption> sdkCategoryOptions = PosUtilKt.getAncestorOptions(categoryOption);
                            if (sdkCategoryOptions.size() > 0) {
                                StringBuilder sb = new StringBuilder(128);
                                for (SdkCategoryOption parentOption : sdkCategoryOptions) {
                                    sb.append(parentOption.geteShopDisplayName());
                                    sb.append('>');
                                }
                                categoryTv.setText(sb + categoryOption.geteShopDisplayName());
                            } else {
                                categoryTv.setText(categoryOption.geteShopDisplayName());
                            }
                        } else {
                            categoryTv.setText(categoryOption.geteShopDisplayName());
                        }

                        // New products inherit the category's kitchen printers; refreshPrinters
                        // returns a null Unit only to satisfy the Kotlin function type.
                        if (!isEditMode) {
                            KitchenPrinterHelper.loadCategoryPrinters(categoryOption.getSdkCategory().getUid(), kitchenPrinters, () -> refreshPrinters());
                        }
                    }

                    private Unit refreshPrinters() {
                        refreshKitchenPrinterText();
                        return null;
                    }
                });
                addFragment(selector);
                break;
            case R.id.size_setting_tv:
                // Colour and size setup both need a goods number and share request 9002;
                // onActivityResult tells them apart by the returned "TYPE" extra (1 colour, 2
                // size).
                String goodsNoStrV = goodsNoEt.getText().toString();
                if (TextUtils.isEmpty(goodsNoStrV)) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                Intent sizeSetting = new Intent(ProductAddActivity.this, ColorSizeSettingActivity.class);
                sizeSetting.putExtra("TYPE", 2);
                sizeSetting.putExtra("INTENT", sizeList);
                startActivityForResult(sizeSetting, 9002);
                break;
            case R.id.color_setting_tv:
                String goodsNoColorStr = goodsNoEt.getText().toString();
                if (TextUtils.isEmpty(goodsNoColorStr)) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                Intent colorSetting = new Intent(ProductAddActivity.this, ColorSizeSettingActivity.class);
                colorSetting.putExtra("TYPE", 1);
                colorSetting.putExtra("INTENT", colorList);
                startActivityForResult(colorSetting, 9002);
                break;
            case R.id.price_stock_setting_tv:
                String goodsNoV = goodsNoEt.getText().toString();
                if (TextUtils.isEmpty(goodsNoV)) {
                    showToast(R.string.goods_no_error);
                    return;
                }

                // The price and stock screen needs at least one colour and one size. The current
                // goods number is written into every combination's attributes 4 and 5 before they
                // are handed over, and the result comes back under request 9001.
                if (colorList.size() == 0 || sizeList.size() == 0) {
                    showToast(R.string.select_color_size_error);
                    return;
                }

                for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
                    colorSizeProduct.getSdkProduct().setAttribute4(goodsNoV);
                    colorSizeProduct.getSdkProduct().setAttribute5(goodsNoV);
                }
                Intent intent = new Intent(baseActivity, ProductStockAndPriceSettingActivity.class);
                intent.putExtra("colorSelected", colorList);
                intent.putExtra("sizeSelected", sizeList);
                intent.putExtra("colorSizeProduct", colorSizeProducts);
                if (isEditMode) {
                    intent.putExtra("sdkProduct", product);
                }
                startActivityForResult(intent, 9001);
                break;
            case R.id.unit_tv:
                // Units come from the local database; with none stored the user is told to add
                // units first, and the picker is not shown.
                ArrayList<SyncProductUnit> productUnits = ProductUnitDao.getInstance().queryAll();
                if (!CollectionUtil.isNotEmpty(productUnits)) {
                    showToast(R.string.add_unit_to_cloud_first);
                    return;
                }
                PopupProductUnitSelector productUnitSelector = PopupProductUnitSelector.Companion.newInstance(productUnits, productUnit);
                productUnitSelector.setCallback(new PopupProductUnitSelector.OnUnitSelectedListener() {
                    @Override
                    public void onUnitSelected(SyncProductUnit unit) {
                        if (unit != null) {
                            productUnit = unit;
                            unitTv.setText(productUnit.getName());
                        }
                    }
                });
                addFragment(productUnitSelector);
                break;
            case R.id.generate_goods_no:
                // The goods number format follows the short or long setting.
                if (ConfigUtil.useShortGoodsNo()) {
                    goodsNoEt.setText(NumberUtil2.generateShortGoodsNo());
                } else {
                    goodsNoEt.setText(NumberUtil2.generateGoodsNo());
                }
                if (goodsNoEt.length() > 0) {
                    goodsNoEt.setSelection(goodsNoEt.length());
                }
                break;
            //打印机渠道
            case R.id.kitchen_printer_tv:
                // Nothing opens when no local printers exist; the selector starts from the current
                // kitchenPrinters and replaces them with the selection.
                if (CollectionUtil.isNotEmpty(AppGlobals.localPrinters)) {
                    ArrayList<SelectValue> selectValues = new ArrayList<>();
                    for (LocalUserPrinter printer : AppGlobals.localPrinters) {
                        selectValues.add(new SelectValue(printer.getUserPrinter().getName(), printer.getUserPrinter().getUid()));
                    }

                    PopValueMultiSelector valueMultiSelector = PopValueMultiSelector.Companion.newInstance(selectValues, kitchenPrinters);
                    valueMultiSelector.setCallback(new PopValueMultiSelector.OnValuesSelectedListener() {
                        @Override
                        public void onValuesSelected(ArrayList<SelectValue> selectValueArray) {
                            kitchenPrinters = selectValueArray;
                            refreshKitchenPrinterText();
                        }
                    });
                    valueMultiSelector.setTitle(R.string.kitchen_printer_select);
                    valueMultiSelector.show(this);
                }
                break;
            case R.id.count_type_tv:
            case R.id.count_type_iv:
                // The count type is chosen only while both the extended section and the
                // barcode-scale switch are on. The selector id -1 matches the event type checked
                // in onSettingEvent.
                if (extCb.isChecked() && barcodeScaleCb.isChecked()) {
                    PopValueSelector valueSelector = PopValueSelector.Companion.newInstance(-1, countTypeNames, countTypeIndex);
                    valueSelector.setTitle(R.string.count_type);
                    valueSelector.show(this);
                }
                break;
        }
    }

    @Override
    protected boolean delayInit() {
        // Printer settings appear only for storeMode 1 and 6, and the kitchen printer row only for
        // storeMode 1.
        if (AppConfig.storeMode == 1 || AppConfig.storeMode == 6) {
            kitchen_printer_ll.setVisibility(AppConfig.storeMode == 6 ? View.GONE : View.VISIBLE);
            printerLl.setVisibility(View.VISIBLE);
        } else {
            printerLl.setVisibility(View.GONE);
        }

        if (isEditMode) {
            // Variants must be loaded before queryStockByProducts, which reads stockProducts, and
            // the multi radio is checked so that it picks the variant uids. In edit mode the radio
            // is hidden, so the mode cannot be switched.
            if (ConfigUtil.isColorSizeEnabled() && "1".equals(product.getAttribute8())) { //是否为多颜色尺寸商品
                loadColorSizeProducts();
                // 颜色相关
                refreshColorSizeViews(1);
                // 尺寸相关
                refreshColorSizeViews(2);
                allStockTv.setText(getString(R.string.color_size_total_stock, NumberUtil2.format(totalStock)));
                colorSizeRg.check(R.id.multi_rb);
            }
            colorSizeRg.setVisibility(View.INVISIBLE);
        } else {
            if (ConfigUtil.isColorSizeEnabled()) { //是否需要显示
                colorSizeRg.setVisibility(View.VISIBLE);
            } else {
                colorSizeRg.setVisibility(View.INVISIBLE);
            }
        }

        queryStockByProducts();

        return super.delayInit();
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData data) {
        String tag = data.getTag();
        AppLog.i("data.tag = " + tag + ", isSuccess = " + data.isSuccess());

        if (!requestTags.contains(tag)) {
            return;
        }

        if (data.isSuccess()) {
            netWarningState = 0;
            if (tag.contains("add_product")) {
                // The enable-only save updates the local product and reports success without
                // logging or image uploads.
                if (addProductPending) {
                    ProductDao.getInstance().updateProductDefault(product, 0);
                    addProductPending = false;
                    postProductResult();
                    return;
                }

                // For each saved product, a barcode missing from the local database is logged as
                // an addition. Otherwise the local copy is compared and changes are logged: sell
                // price always, buy price only with the price auth, stock only with the stock
                // auth.
                for (SdkProduct sdkProduct : productsToSave) {
                    if (!ProductDao.getInstance().existsBarcode(sdkProduct.getBarcode())) {
                        ProductLog.logAdd(sdkProduct.getBarcode(), sdkProduct.getName(), NumberUtil2.format(sdkProduct.getStock()));
                        continue;
                    }

                    BigDecimal sellPrice = sdkProduct.getSellPrice();
                    BigDecimal buyPrice = sdkProduct.getBuyPrice();
                    BigDecimal stock = sdkProduct.getStock();
                    SdkProduct tempProduct = ProductDao.getInstance().findByUid(sdkProduct.getUid());
                    if (tempProduct == null) {
                        continue;
                    }
                    if (sellPrice.compareTo(tempProduct.getSellPrice()) != 0) {
                        ProductLog.logSellPriceChange(tempProduct.getBarcode(), NumberUtil2.format(tempProduct.getSellPrice()), NumberUtil2.format(sellPrice));
                    }
                    if (RamStatic.hasAuth(1376879633495704861L) && buyPrice.compareTo(tempProduct.getBuyPrice()) != 0) {
                        ProductLog.logBuyPriceChange(tempProduct.getBarcode(), NumberUtil2.format(tempProduct.getBuyPrice()), NumberUtil2.format(buyPrice));
                    }
                    if (RamStatic.hasAuth(1369619075620456481L)) { // 检查是否有库存权限
                        if (stock.compareTo(tempProduct.getStock()) != 0) {
                            ProductLog.logStockChange(tempProduct.getBarcode(), NumberUtil2.format(tempProduct.getStock()), NumberUtil2.format(stock));
                        }
                    }
                }

                // A single product is stored locally, then its picked photos are uploaded with the
                // first one as cover; with no photos the result is reported at once. Variants go
                // through the style and colour image chain instead.
                if (singleRb.isChecked()) {
                    ProductDao.getInstance().saveProduct(product);

                    if (CollectionUtil.isNotEmpty(addImagePaths)) {
                        coverImagePath = addImagePaths.get(0);
                        AppLog.debug("dev", "add coverImagePath =" + coverImagePath);
                        uploadAddImages();
                    } else {
                        postProductResult();
                    }
                } else {
                    uploadSpuImagesStep();
                }
                return;
            } else if (tag.contains("generate_barcode")) {
                // The server-generated barcode goes through setBarcodeText, which also fills the
                // PLU; an empty result shows a request error instead.
                String barcode = (String) data.getResult();
                if (StringUtils.isEmpty(barcode)) {
                    showToast(R.string.request_error);
                } else {
                    setBarcodeText(barcode);
                }
                hideLoading();
                return;
            } else if (tag.contains("getSupplier")) {
                // Caches the supplier list, then opens the picker, or asks the user to add a
                // supplier when none are returned.
                suppliers = (SdkSupplier[]) data.getResult();
                if (suppliers == null || suppliers.length == 0) {
                    showToast(R.string.add_supplier_first);
                } else {
                    showSupplierPicker();
                }

                hideLoading();
            }
            if (tag.contains("uploadImage")) {
                // Each upload response stores a local image row tied to the product. Its uid is
                // kept as the cover uid when the request string equals coverImagePath.
                EditProductImageResponse response = (EditProductImageResponse) data.getResult();
                SdkProductImage image = new SdkProductImage(response.getUid());
                image.setPath(response.getImagePath());
                image.setBarcode(product.getBarcode());
                image.setProductName(product.getName());
                image.setSdkProduct(product);
                ProductImageDao.getInstance().insert(image);

                AppLog.debug("dev", "data.requestJsonStr =" + data.getRequestJsonStr());
                if (coverImagePath != null && coverImagePath.equals(data.getRequestJsonStr())) {
                    coverImageUid = response.getUid();
                }
                // One entry is removed per response, whichever image it was for, so the list
                // empties exactly when every upload has answered. With three photos the third
                // response leads to the cover update or the final report.
                addImagePaths.remove(0);

                if (CollectionUtil.isEmpty(addImagePaths)) {
                    if (coverImageUid > 0) {
                        updateCoverImage(coverImageUid);
                    } else {
                        postProductResult();
                    }
                }
            } else if (tag.contains("guessProduct")) {
                productGuess = (SdkProductGuess) data.getResult();
                fillGuessResult(productGuess);
                hideLoading();
            } else if (tag.contains("updateProductImages")) {
                postProductResult();
            }
        } else {
            if (tag.contains("add_product")) {
                // Server-side failures (no VolleyError) are posted as a LoadingEvent with status 2
                // so the save dialog shows the message. Network failures close the dialog with a
                // toast, or set netWarningState when the activity is not active.
                addProductPending = false;
                if (data.getVolleyError() == null) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setType(0);
                    loadingEvent.setMsg(data.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    if (isActive) {
                        loadingDialog.dismissAllowingStateLoss();
                        showToast(data.getAllErrorMessage());
                    } else {
                        netWarningState = 1;
                    }
                }
            } else {
                // Other failures hide the loading indicator; a failed guess gets its own message,
                // and the rest show the server error text.
                hideLoading();
                if (data.getVolleyError() == null) {
                    if (tag.contains("guessProduct")) {
                        showToast(R.string.guess_product_error);
                    } else {
                        showToast(data.getAllErrorMessage());
                    }
                } else {
                    showToast(data.getAllErrorMessage());
                }
            }
            // A failed photo upload shows a warning but still reports the product as saved, since
            // the product itself was already stored.
            if (tag.contains("uploadImage")) {
                showToast(getString(R.string.add_pic_fail_warning) + data.getAllErrorMessage());
                postProductResult();
            }
            if (tag.contains("updateProductImages")) {
                postProductResult();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack, the same as the back and cancel buttons, instead of
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only callback code 1 is handled. Image add or delete tags pop the image fragment and
        // reload the cover; any other tag ends the screen with RESULT_OK.
        if (event.getCallBackCode() == 1) {
            if (event.getTag().contains("AddProductImages") || event.getTag().contains("delProductImages")) {
                onBackPressed();
                // 重新加载商品图片
                loadProductImage();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        int eventType = event.getType();
        // Type -1 is the id given to the count-type selector in onClick; the chosen index selects
        // the label from countTypeNames.
        if (eventType == -1) { //计数商品类别
            countTypeIndex = event.getValueInt();
            count_type_tv.setText(countTypeNames[countTypeIndex]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1111 returns the picked photos; the first becomes the cover and is previewed at
        // quarter size.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            //获取选图结果
            if (data != null) {
                addImagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                addImageIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                if (CollectionUtil.isNotEmpty(addImagePaths)) {
                    for (String path : addImagePaths) {
                        AppLog.i("path = " + path);
                    }

                    coverImagePath = addImagePaths.get(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath, options);

                    productIv.setImageBitmap(bitmap);
                }
            }
        } else if (requestCode == 9002 && resultCode == RESULT_OK) {
            // Request 9002 replaces the colour or size list, redraws it, and rebuilds the
            // combinations while keeping any that still exist.
            int type = data.getIntExtra("TYPE", 1);
            if (type == 1) {
                colorList = (ArrayList<SdkProductColorSize>) data.getSerializableExtra("INTENT");
            } else if (type == 2) {
                sizeList = (ArrayList<SdkProductColorSize>) data.getSerializableExtra("INTENT");
            }

            refreshColorSizeViews(type);

            rebuildColorSizeProducts();
        } else if (requestCode == 9001 && resultCode == RESULT_OK) {
            // Request 9001 returns colours, sizes and priced combinations together; the total
            // stock is recomputed from the returned combinations.
            colorList = (ArrayList<SdkProductColorSize>) data.getSerializableExtra("colorSelected");
            sizeList = (ArrayList<SdkProductColorSize>) data.getSerializableExtra("sizeSelected");
            colorSizeProducts = (ArrayList<ColorSizeProduct>) data.getSerializableExtra("colorSizeProduct");

            updateAllStockTotal();
            refreshColorSizeViews(1);
            refreshColorSizeViews(2);
        }
    }

    private boolean isBarcodeScaleMode() {
        // A fresh store treats its weighed (1) and counted (2) types as barcode-scale products;
        // other stores use the checkbox.
        return ConfigUtil.isFreshStore() ? (productTypeIndex == 1 || productTypeIndex == 2) : barcodeScaleCb.isChecked();
    }

    private boolean isWeightType() {
        return ConfigUtil.isFreshStore() && productTypeIndex == 1;
    }

    private boolean isCountingType() {
        return ConfigUtil.isFreshStore() && productTypeIndex == 2;
    }

    private boolean isFreshScaleAvailable() {
        // Server barcode generation is used only for fresh-store weighed or counted products with
        // an active generation rule.
        if (ConfigUtil.isFreshStore() && (productTypeIndex == 1 || productTypeIndex == 2)) {
            return BarcodeGenerationRuleTable.INSTANCE.hasActiveRule();
        }
        return false;
    }

    private void requestBarcodeGeneration() {
        // The result arrives through onHttpResponse under the "generate_barcode" tag, which hides
        // the loading indicator.
        String tag = tagPrefix + "generate_barcode";
        ProductRepository.INSTANCE.generateBarcode(tag);
        addRequestTag(tag);
        showLoading();
    }

    private void generateBarcodeInBackground() {
        // Runs on the BackgroundExecutor; the result is handed back to the UI thread before any
        // view is touched.
        String localBarcode = NumberUtil2.generateScaleBarcode(0);

        runOnUiThread(() -> onBarcodeGenerated(localBarcode));
    }

    private void onBarcodeGenerated(String barcode) {
        // An empty result means no scale barcode is available; the PLU field is cleared so no
        // stale code is saved with it.
        if (StringUtils.isEmpty(barcode)) {
            showToast("商品数量大于99999，无可用条码");
            codeEt.setText("");
        } else {
            setBarcodeText(barcode);
        }

        hideLoading();
    }

    private void uploadBarcodeImage(String barcode, String imagePath) {
        // Multipart upload of one photo for a barcode; the query string is passed again as the
        // last request argument, and responses return under the "uploadImage" tag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/sendproductimage");
        String params = "barcode=" + barcode + "&account=" + RamStatic.sdkUser.getAccount();
        String sourceUrl = url + "?" + params;

        Map<String, Object> payload = new HashMap<>(ApiConfig.commonParams);
        payload.put("barcode", barcode);
        String callbackUrl = tagPrefix + "uploadImage";
        FileUploadRequest request = new FileUploadRequest<>(sourceUrl, payload, EditProductImageResponse.class, callbackUrl, params);
        request.setFileInfo("uploadImage", "uploadImage.jpg", imagePath, "image/jpg");
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(callbackUrl);
    }

    private void setSupplier(SdkSupplier pickedSupplier) {
        supplier = pickedSupplier;
        if (supplier != null) {
            supplyTv.setText(supplier.getName());
        } else {
            supplyTv.setText("");
        }
    }

    private int productTypeOf(boolean isWeighting, boolean isCounting) {
        // Counting wins over weighing: (weighing, counting) = (true, true) gives 2, (true, false)
        // gives 1, and (false, false) gives 0.
        if (isCounting) {
            return 2;
        }
        return isWeighting ? 1 : 0;
    }

    private boolean onEnableTouch(View view, MotionEvent event) {
        // Returning true consumes the touch, so without this auth the enable checkbox cannot
        // toggle; the toast is shown only on ACTION_UP so a tap warns once.
        if (RamStatic.hasAuth(1625045733895762729L)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showToast(getString(R.string.current_cashier_not_allow_coupon,
                    SdkCashierAuth.getAuthDescription(1625045733895762729L)));
        }
        return true;
    }

    private void queryStockByProducts() {
        // Only edited products are refreshed: the single product's uid, or every variant's uid in
        // multi mode. Errors hide the loader and show the message; results go to refreshStock.
        if (isEditMode) {
            showLoading(getString(R.string.get_new_stock));
            ArrayList<Long> productUids = new ArrayList<>();
            if (singleRb.isChecked()) {
                productUids.add(product.getUid());
            } else {
                for (SdkProduct sdkProduct : stockProducts) {
                    productUids.add(sdkProduct.getUid());
                }
            }
            String tag = tagPrefix + "queryStockByProductUids";
            ProductApi.syncProductStocks(productUids, new Function2<ArrayList<ProductStock>, String, Unit>() {
                @Override
                public Unit invoke(ArrayList<ProductStock> productStocks, String error) {
                    if (error != null) {
                        hideLoading();
                        showToast(error);
                    } else {
                        refreshStock(productStocks);
                    }
                    return null;
                }
            });
            addRequestTag(tag);
        }
    }

    private void setupEditModeRestrictions() {
        // The enable box stays usable in edit mode, guarded by onEnableTouch. Without the
        // basic-edit auth, the image, barcode, name, category, stock, prices and extended section
        // are all locked.
        enableCb.setEnabled(true);
        enableCb.setOnTouchListener(this::onEnableTouch);
        // 没有基础信息修改权限时，全部设置不可编辑
        if (!RamStatic.hasAuth(1393235727077015344L)) {
            pictureMdfLl.setEnabled(false);
            barcodeLl.setEnabled(false);
            nameEt.setEnabled(false);
            categoryTv.setEnabled(false);
            stockEt.setEnabled(false);
            priceEt.setEnabled(false);
            buyPriceEt.setEnabled(false);
            rateOfMarginEt.setEnabled(false);
            extCb.setChecked(false);
            extCb.setEnabled(false);
        }
    }

    private boolean isEditOnlyRestricted() {
        // True for an editor who lacks the basic-edit auth but holds the enable auth; only the
        // enable flag is then saved.
        return isEditMode && !RamStatic.hasAuth(1393235727077015344L)
                && RamStatic.hasAuth(1625045733895762729L);
    }

    private void updateSingleProduct() {
        // Sends only the enable flag for this product. addProductPending makes the success handler
        // take its short path, and the dialog shares the "add_product" tag.
        int enable = enableCb.isChecked() ? 1 : 0;
        product.setEnable(enable);
        ArrayList<Long> sdkProductUids = new ArrayList<>(1);
        sdkProductUids.add(product.getUid());
        String tag = tagPrefix + "add_product";
        addProductPending = true;
        ProductRepository.INSTANCE.updateEnable(sdkProductUids, enable, tag);
        addRequestTag(tag);

        String msg = ResourceHelper.getString(R.string.edit_product_ing);
        loadingDialog = LoadingDialog.newInstance(tag, msg);
        loadingDialog.show(this);
    }

    private void loadSuppliers() {
        // Only enabled suppliers are loaded; when there are none, the cached array is left as it
        // was.
        List<SdkSupplier> tempSuppliers = SupplierDao.getInstance().query("enable=?", new String[]{"1"});
        if (tempSuppliers.size() > 0) {
            suppliers = new SdkSupplier[tempSuppliers.size()];
            suppliers = tempSuppliers.toArray(suppliers);
        }
    }

    private void applyCategoryDefaults(SdkCategoryOption category) {
        // Category defaults apply only in food industry and food service modes. A category whose
        // first setting row has defaults resets all seven switches to off and turns on those
        // flagged 1. A category without one falls back to its parent, recursing up until a setting
        // is found or getParentOption returns null.
        if (category.getSdkCategory() != null) {
            if (ConfigUtil.isFoodIndustry() || ConfigUtil.isFoodService()) {
                SdkCategory sdkCategory = category.getSdkCategory();
                List<SyncCategoryDefaultSetting> list = CategoryDefaultSettingTable.INSTANCE.query("categoryUid=?", new String[]{String.valueOf(sdkCategory.getUid())});
                if (CollectionUtil.isNotEmpty(list) && list.get(0).hasDefaultSetting()) {
                    extCb.setChecked(true);
                    fixedProductCb.setChecked(false);
                    needWeighingCb.setChecked(false);
                    priceNowCb.setChecked(false);
                    noStockCb.setChecked(false);
                    hideInPosCb.setChecked(false);
                    hideInSelfServiceKioskCb.setChecked(false);
                    giftProductCb.setChecked(false);

                    SyncCategoryDefaultSetting setting = list.get(0);
                    if (setting.getIsFixedProduct() == 1) {
                        fixedProductCb.setChecked(true);
                    }
                    if (setting.getIsNeedWeighing() == 1) {
                        needWeighingCb.setChecked(true);
                    }
                    if (setting.getIsPriceNow() == 1) {
                        priceNowCb.setChecked(true);
                    }
                    if (setting.getIsNoStock() == 1) {
                        noStockCb.setChecked(true);
                    }
                    if (setting.getIsHideInPos() == 1) {
                        hideInPosCb.setChecked(true);
                    }
                    if (setting.getIsHideInSelfServiceKiosk() == 1) {
                        hideInSelfServiceKioskCb.setChecked(true);
                    }
                    if (setting.getIsGiftProduct() == 1) {
                        giftProductCb.setChecked(true);
                    }
                } else {
                    SdkCategoryOption categoryOption = CategoryDao2.getInstance().getParentOption(sdkCategory.getUid());
                    if (categoryOption != null) {
                        applyCategoryDefaults(categoryOption);
                    }
                }
            }
        }
    }

    private void showSupplierPicker() {
        PopupProductSupplierSelector selector = PopupProductSupplierSelector.newInstance(suppliers, supplier);
        selector.setCallback(pickedSupplier -> setSupplier(pickedSupplier));
        addFragment(selector);
    }

    private void refreshColorSizeViews(int type) {
        // Type 1 redraws the colour chips and any other value the size chips, one inflated chip
        // per entry in list order.
        ArrayList<SdkProductColorSize> usedList;
        PredicateLayout targetLayout;
        if (type == 1) {
            usedList = colorList;
            targetLayout = colorPl;
        } else {
            usedList = sizeList;
            targetLayout = sizePl;
        }
        targetLayout.removeAllViews();
        for (SdkProductColorSize size : usedList) {
            View colorSizeView = LayoutInflater.from(this).inflate(R.layout.item_select_color_size, null);
            TextView colorSizeTv = colorSizeView.findViewById(R.id.colorSizeTv);
            colorSizeTv.setText(size.getName());
            targetLayout.addView(colorSizeView);
        }
    }

    private void loadProductImage() {
        // The first image is the default cover, replaced by any image flagged as cover with a
        // non-empty path (the last such one wins); the URL is the image host followed by the
        // normalized path.
        List<SdkProductImage> images = ProductImageDao.getInstance().query("barcode=?", new String[]{product.getBarcode()});
        SdkProductImage coverImg = null;
        if (images.size() > 0) {
            coverImg = images.get(0);
            coverImg.setPath(ImagePathUtils.normalizePath(coverImg.getPath()));
            for (SdkProductImage img : images) {
                if (!TextUtils.isEmpty(img.getPath()) && img.getIsCover() == 1) {
                    img.setPath(ImagePathUtils.normalizePath(img.getPath()));
                    coverImg = img;
                }
            }
        }

        if (coverImg != null && coverImg.getPath() != null) {
            String url = ApiConfig.getImageHost() + coverImg.getPath();
            productIv.setImageUrl(url, ManagerApp.getImageLoader());
        }
    }

    private void refreshKitchenPrinterText() {
        // Joins printer names with commas, e.g. "Kitchen,Bar", with no trailing comma; an empty
        // list clears the text.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kitchenPrinters.size(); i++) {
            sb.append(kitchenPrinters.get(i).getValue());
            if (i != kitchenPrinters.size() - 1) {
                sb.append(",");
            }
        }
        kitchenPrinterTv.setText(sb.toString());
    }

    private void populateEditFields() {
        // Set before the barcode is written so the already-registered watcher does not start a
        // guess for the existing barcode; generating a new barcode or goods number is hidden while
        // editing.
        barcodeFilled = true;
        numberEt.setText(product.getBarcode());
        numberEt.setSelection(numberEt.getText().length());
        generateBarcode.setVisibility(View.GONE);
        generateGoodsNo.setVisibility(View.GONE);
        // A missing points flag counts as joined.
        pointCb.setChecked(product.getIsPoint() == null || product.getIsPoint() == 1);
        nameEt.setText(product.getName());
        SdkCategory category = product.getSdkCategory();
        if (category != null) {
            // Builds a category option from the product's own category so that saving without
            // reselecting still has a category.
            categoryOption = new SdkCategoryOption();
            categoryOption.setCategoryUid(product.getCategoryUid());
            categoryOption.setSdkCategory(category);
            categoryTv.setText(category.getName());
        }

        BigDecimal sellPrice = product.getSellPrice();
        if (sellPrice != null) {
            priceEt.setText(NumberUtil2.formatPrice(sellPrice));
        }

        BigDecimal buyPrice = product.getBuyPrice();
        if (buyPrice != null) {
            buyPriceEt.setText(NumberUtil2.formatDecimal(buyPrice));
        }

        BigDecimal stock = product.getStock();
        if (stock != null) {
            stockEt.setText(NumberUtil2.formatWithDefault(stock, "0", 3));
        }

        extCb.setChecked(true);
        enableCb.setChecked(product.getEnable() == 1);
        discountCb.setChecked(product.getIsCustomerDiscount() == 1);
        weightCb.setChecked(product.isWeighting());
        BigDecimal sellPrice2 = product.getSellPrice2();
        if (sellPrice2 != null) {
            wholesalePriceEt.setText(NumberUtil2.formatPrice(sellPrice2));
        }
        BigDecimal customerPrice = product.getCustomerPrice();
        if (customerPrice != null) {
            customerPriceEt.setText(NumberUtil2.formatPrice(customerPrice));
        }
        if (product.getPinyin() != null) {
            pinyinEt.setText(product.getPinyin());
        }

        supplier = product.getSdkSupplier();
        if (supplier != null) {
            supplyTv.setText(supplier.getName());
        }

        // The expiry date is derived rather than stored: production date plus shelf life in days.
        // A 30-day shelf life shows a date 30 days after production; a shelf life of zero or less
        // leaves expiry blank.
        String mfgDateStr = product.getProductionDate();
        if (mfgDateStr != null) {
            mfgDateTv.setText(mfgDateStr);
            int shelfLife = product.getShelfLife();
            if (shelfLife > 0) {
                String expDate = DateUtil.addDays(mfgDateStr, shelfLife);
                if (expDate != null) {
                    expDateTv.setText(expDate);
                }
            }
        }

        BigDecimal maxStock = product.getMaxStock();
        if (maxStock != null) {
            stockMaxEt.setText(NumberUtil2.format(maxStock));
        }
        BigDecimal minStock = product.getMinStock();
        if (minStock != null) {
            stockMinEt.setText(NumberUtil2.format(minStock));
        }
        String desc = product.getDescription();
        if (desc != null) {
            descEt.setText(desc);
        }

        // 多规格商品加载款式图片，否则加载商品图片
        if ("1".equals(product.getAttribute8())) {
            loadSpuImage();
        } else {
            loadProductImage();
        }
        SdkProductUnit baseUnit = product.getBaseUnit();
        if (baseUnit != null) {
            unitTv.setText(baseUnit.getSyncProductUnit().getName());
        }

        // 电子秤商品
        SyncProductCommonAttribute attribute = product.getProductCommonAttribute();
        if (attribute != null) {
            String pluCode = attribute.getPluCode();
            codeEt.setText(pluCode);
            // An explicit barcode-scale flag wins; without one, a product with a PLU counts as
            // scale when its barcode is 5 characters long under short scale barcodes, or 7
            // otherwise.
            if (attribute.getIsBarcodeScale() != null) {
                barcodeScaleCb.setChecked(attribute.getIsBarcodeScale() == 1);
            }
            if (!TextUtils.isEmpty(pluCode) && attribute.getIsBarcodeScale() == null) {
                // 未设置条码秤标记时按条码长度判断
                if (AppConfig.useShortScaleBarcode() && product.getBarcode().length() == 5) {
                    barcodeScaleCb.setChecked(true);
                }

                if (!AppConfig.useShortScaleBarcode() && product.getBarcode().length() == 7) {
                    barcodeScaleCb.setChecked(true);
                }
            }
        }

        // Counted products preselect the second count type; the label is shown only while the
        // barcode-scale switch is on.
        if (product.isCounting()) {
            countTypeIndex = 1;
        } else {
            countTypeIndex = 0;
        }

        if (ConfigUtil.isFreshStore()) {
            setProductType(productTypeOf(product.isWeighting(), product.isCounting()), true);
        }
        if (barcodeScaleCb.isChecked()) {
            count_type_tv.setText(countTypeNames[countTypeIndex]);
        } else {
            count_type_tv.setText("");
        }

        goodsNoEt.setText(product.getAttribute4());
        // Label printing is stored in attribute1 as "y" or "n", and is read only for storeMode 1
        // and 6 and only for non-variant products.
        if ((AppConfig.storeMode == 1 || AppConfig.storeMode == 6) && !"1".equals(product.getAttribute8())) {
            labelPrintCb.setChecked("y".equals(product.getAttribute1()));
        }

        // Printer uids stored on the product's category link are matched to local printers; uids
        // with no local printer are dropped, so they disappear on the next save.
        List<SyncCate> syncCates = CategoryDao.getInstance().queryLimit("productUid=?", new String[]{product.getUid() + ""}, "1");
        if (syncCates.size() > 0) {
            String printerUids = syncCates.get(0).getPrinterUids();
            if (!TextUtils.isEmpty(printerUids)) {
                String[] uids = printerUids.split(",");
                for (int i = 0; i < uids.length; i++) {
                    for (LocalUserPrinter printer : AppGlobals.localPrinters) {
                        if (Long.parseLong(uids[i]) == printer.getUserPrinter().getUid()) {
                            kitchenPrinters.add(new SelectValue(printer.getUserPrinter().getName(), printer.getUserPrinter().getUid()));
                        }
                    }
                }
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < kitchenPrinters.size(); i++) {
                sb.append(kitchenPrinters.get(i).getValue());
                if (i != kitchenPrinters.size() - 1) {
                    sb.append(",");
                }
            }
            kitchenPrinterTv.setText(sb.toString());
        }

        // Food switches are only ever turned on here, so states already set by onCreate stay when
        // a flag is off.
        if (product.isDisableDiscountProduct()) {
            fixedProductCb.setChecked(true);
        }
        if (product.isWeighting()) {
            needWeighingCb.setChecked(true);
        }
        if (product.isCurrentProduct()) {
            priceNowCb.setChecked(true);
        }
        if (product.getNoStock() == 1) {
            noStockCb.setChecked(true);
        }
        // Hide flags come from the first stored option row for the product.
        List<SyncProductOption> options = ProductOptionDao.getInstance().query("productUid=?", new String[]{String.valueOf(product.getUid())});
        if (CollectionUtil.isNotEmpty(options)) {
            SyncProductOption option = options.get(0);
            if (option.getHideFromEShop() == 1) {
                hideInPosCb.setChecked(true);
            }
            if (option.getHideFromSelfService() == 1) {
                hideInSelfServiceKioskCb.setChecked(true);
            }
        }

        if (product.getIsGift() == 1) {
            giftProductCb.setChecked(true);
        }
    }

    private void loadSpuImage() {
        // Style images are keyed by the goods number in attribute4. The list is copied into
        // existSpuImages for the image editor; the cover is the first image unless a later one
        // with a path is flagged as cover.
        List<SdkProductSpuImage> images = ProductSpuImageDao.getInstance().queryImages("spu=?", new String[]{product.getAttribute4()});
        existSpuImages = new ArrayList<>(images);
        SdkProductSpuImage coverImg = null;
        if (images.size() > 0) {
            coverImg = images.get(0);
            for (SdkProductSpuImage sdkProductImage : images) {
                if (!TextUtils.isEmpty(sdkProductImage.getPath()) && sdkProductImage.getIsCover() == 1) {
                    coverImg = sdkProductImage;
                }
            }
        }
        if (coverImg != null && coverImg.getPath() != null) {
            String url = ImagePathUtils.convertPath(coverImg.getPath());
            productIv.setImageUrl(url, ManagerApp.getImageLoader());
        }
    }

    private void loadColorSizeProducts() {
        // Loads every variant with this goods number, ordered by colour name. The second query
        // builds a separate list kept as stockProducts. Colours and sizes are looked up by name,
        // case-insensitively, and marked unremovable. Each colour carries the images of the first
        // variant found with it. For Red/S, Red/M and Blue/S this yields colours Red and Blue,
        // sizes S and M, and three combinations.
        colorSizeProducts.clear();

        List<SdkProduct> sdkProductList = ProductDao.getInstance().listByWhereOrder("attribute4=? AND attribute8=1", new String[]{product.getAttribute4()}, "attribute1 ASC");
        stockProducts = ProductDao.getInstance().listByWhereOrder("attribute4=? AND attribute8=1", new String[]{product.getAttribute4()}, "attribute1 ASC");
        for (SdkProduct sdkProduct : sdkProductList) {
            ColorSizeProduct colorSizeProduct = new ColorSizeProduct();
            List<SdkProductColorSize> colorSizes = ColorSizeDao.getInstance().query("type=? AND name=? COLLATE NOCASE", new String[]{"1", sdkProduct.getAttribute1()});
            List<SdkProductColorSize> sizeSizes = ColorSizeDao.getInstance().query("type=? AND name=? COLLATE NOCASE", new String[]{"2", sdkProduct.getAttribute2()});
            if (CollectionUtil.isNotEmpty(colorSizes)) {
                SdkProductColorSize colorSize = colorSizes.get(0);
                colorSizeProduct.setColorNumber(colorSize.getNumber());
                colorSize.setUnRemove(true);
                if (!colorList.contains(colorSize)) {
                    List<SdkProductImage> existImages = ProductImageDao.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
                    colorSize.setExistImages(new ArrayList<>(existImages));
                    colorList.add(colorSize);
                }
            }

            if (CollectionUtil.isNotEmpty(sizeSizes)) {
                SdkProductColorSize sizeSize = sizeSizes.get(0);
                colorSizeProduct.setSizeNumber(sizeSize.getNumber());
                sizeSize.setUnRemove(true);
                if (!sizeList.contains(sizeSize)) {
                    sizeList.add(sizeSize);
                }
            }

            if (sdkProduct.getStock() != null) {
                totalStock = totalStock.add(sdkProduct.getStock());
            }

            colorSizeProduct.setSdkProduct(sdkProduct);
            colorSizeProducts.add(colorSizeProduct);
        }
    }

    private void updateAllStockTotal() {
        // Variants with no stock yet are skipped, so the total covers only known stock.
        BigDecimal total = BigDecimal.ZERO;
        for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
            BigDecimal stock = colorSizeProduct.getSdkProduct().getStock();
            if (stock != null) {
                total = total.add(stock);
            }
        }
        allStockTv.setText(getString(R.string.color_size_total_stock, NumberUtil2.format(total)));
    }

    private ColorSizeProduct createColorSizeProduct(SdkProductColorSize color, SdkProductColorSize size) {
        // A new combination gets a fresh uid and the barcode goods number + colour number + size
        // number, e.g. "A100" + "01" + "32" = "A1000132". Its sell price is null, so saving fails
        // until prices are set on the price and stock screen.
        long uid = NumberUtil2.generateUid();
        ColorSizeProduct colorSizeProduct = new ColorSizeProduct();
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setAttribute1(color.getName());
        sdkProduct.setAttribute2(size.getName());
        String goodsNo = goodsNoEt.getText().toString();
        sdkProduct.setAttribute4(goodsNo);
        sdkProduct.setAttribute5(goodsNo);
        sdkProduct.setAttribute8("1");
        sdkProduct.setBarcode(goodsNo + color.getNumber() + size.getNumber());
        sdkProduct.setSellPrice(null);
        colorSizeProduct.setSdkProduct(sdkProduct);
        colorSizeProduct.setColorNumber(color.getNumber());
        colorSizeProduct.setSizeNumber(size.getNumber());
        // 新增的颜色或尺寸使用生成的默认条码
        if (!color.isUnRemove() || !size.isUnRemove()) {
            colorSizeProduct.setDefaultBarcode(sdkProduct.getBarcode());
        }
        return colorSizeProduct;
    }

    private void rebuildColorSizeProducts() {
        // Builds the full colour × size grid, reusing the existing object (with its prices, stock
        // and barcode) where the colour and size numbers match. Two colours and three sizes give
        // six entries; an empty colour or size list leaves none.
        ArrayList<ColorSizeProduct> oldProducts = new ArrayList<>(colorSizeProducts);
        colorSizeProducts.clear();
        if (colorList.size() != 0 && sizeList.size() != 0) {
            for (SdkProductColorSize color : colorList) {
                for (SdkProductColorSize size : sizeList) {
                    // 已有的颜色尺寸组合沿用原商品
                    ColorSizeProduct existProduct = null;
                    for (ColorSizeProduct oldProduct : oldProducts) {
                        if (color.getNumber().equals(oldProduct.getColorNumber())
                                && size.getNumber().equals(oldProduct.getSizeNumber())) {
                            existProduct = oldProduct;
                            break;
                        }
                    }
                    if (existProduct != null) {
                        colorSizeProducts.add(existProduct);
                    } else {
                        colorSizeProducts.add(createColorSizeProduct(color, size));
                    }
                }
            }
        }
    }

    private void setCountTypeEnabled(boolean enabled) {
        // Enabling shows the current count type name; disabling blanks it and locks the row, so
        // saveSingleProduct then sends counting as 0.
        if (enabled) {
            count_type_tv.setText(countTypeNames[countTypeIndex]);
        } else {
            count_type_tv.setText("");
        }

        count_type_tv.setEnabled(enabled);
        count_type_iv.setEnabled(enabled);
        count_type_ll.setEnabled(enabled);
    }

    /**
     * 计数商品始终为条码秤商品；称重商品填写了plu码时为条码秤商品；
     * 生鲜版普通商品不是条码秤商品；其他版本按开关判断
     */
    private boolean needsBarcodeScale(String pluCode) {
        if (isCountingType()) {
            return true;
        }
        if (isWeightType()) {
            return !TextUtils.isEmpty(pluCode);
        }
        if (ConfigUtil.isFreshStore()) {
            return false;
        }
        return barcodeScaleCb.isChecked();
    }

    private void setProductType(int productType, boolean isPrint) {
        // Always updates the selected tab and shows the scale and PLU row for the weighed and
        // counted types. With isPrint true it also syncs the flags: type 1 checks weightCb with
        // count index 0, type 2 unchecks it with index 1, and type 0 clears both.
        productTypeIndex = productType;
        productTypeNormalLl.setSelected(productType == 0);
        productTypeWeightLl.setSelected(productType == 1);
        productTypeCountLl.setSelected(productType == 2);
        boolean showBarcode = productType != 0;
        barcodeScaleAndPluLl.setVisibility(showBarcode ? View.VISIBLE : View.GONE);
        barcode_scale_and_plu_dv.setVisibility(showBarcode ? View.VISIBLE : View.GONE);

        if (!isPrint) {
            return;
        }

        weightCb.setChecked(productType == 1);
        countTypeIndex = productType == 2 ? 1 : 0;
    }

    private String getPluCode() {
        // A normal fresh-store product has no PLU, so any text left in the PLU field is ignored.
        if (ConfigUtil.isFreshStore() && productTypeIndex == 0) {
            return "";
        }
        return codeEt.getText().toString().trim();
    }

    private void saveSingleProduct() {
        // Checks run in this order: field validity, duplicate barcode (add only), category, dates,
        // scale rules, price cap. The first failure shows a toast and stops the save.
        if (!checkInputValid()) {
            return;
        }

        String barcode = numberEt.getText().toString();
        long productUid = 0;
        if (!this.isEditMode) {
            // A new product whose barcode already exists is refused while that product is enabled;
            // a disabled one is taken over by reusing its uid.
            SdkProduct tempProduct = ProductDao.getInstance().findOneByWhere("barcode=?", new String[]{barcode});
            // 如果当前商品条码已存在且商品处于启用状态，则提示不能重复，否则更新商品
            if (tempProduct != null) {
                if (tempProduct.getEnable() == 1) {
                    showToast(R.string.has_same_barcode_product);
                    return;
                }
                productUid = tempProduct.getUid();
            }
        }

        if (categoryOption == null) {
            showToast(R.string.select_category_first);
            return;
        }

        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToast(R.string.set_mfg_date_first);
                return;
            }

            // The dates are compared as strings, so expiry earlier than production in that text
            // order is refused.
            if (expDateTv.getText().toString().compareTo(mfgDateTv.getText().toString()) < 0) {
                showToast(R.string.exp_less_than_mfg);
                return;
            }
        }


        String pluCode = getPluCode();
        boolean barcodeScale = needsBarcodeScale(pluCode);
        // Scale products need a barcode that passes the scale check and a non-empty PLU.
        if (barcodeScale) {
            String result = ScaleWeightUtil.checkPluCode(barcode);
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                return;
            }

            if (TextUtils.isEmpty(pluCode)) { //如果没有填写 plu码，报错
                showToast(R.string.barcode_scale_plu_no_null);
                return;
            }
        }

        SdkProduct inputBeforeProduct = product;
        SdkProduct.ProductSetting productSetting = new SdkProduct.ProductSetting();
        productSetting.setIsWeighing(weightCb.isChecked() ? 1 : 0);
        // Fresh stores take counting from the product type; other stores use the count type only
        // while its row is visible and enabled.
        if (ConfigUtil.isFreshStore()) {
            productSetting.setIsCounting(productTypeIndex == 2 ? 1 : 0);
        } else {
            if (count_type_ll.getVisibility() == View.VISIBLE && count_type_ll.isEnabled()) {
                productSetting.setIsCounting(countTypeIndex);
            } else {
                productSetting.setIsCounting(0);
            }
        }

        //打印机设置
        if (isEditMode) {
            // Editing keeps the label printers stored on the product's category link; new products
            // start with none.
            List<SyncCate> syncCates = CategoryDao.getInstance().queryLimit("productUid=?", new String[]{product.getUid() + ""}, "1");
            if (syncCates.size() > 0) {
                String labelPrinterUids = syncCates.get(0).getLabelPrinterUids();
                if (!TextUtils.isEmpty(labelPrinterUids)) {
                    String[] uids = labelPrinterUids.split(",");
                    Long[] lids = new Long[uids.length];
                    for (int i = 0; i < uids.length; i++) {
                        lids[i] = Long.parseLong(uids[i]);
                    }
                    productSetting.setLabelPrinterUids(lids);
                }
            }
        }

        // Kitchen printers always come from the current selection, so an empty selection clears
        // them.
        Long[] kitchenPrinterIds = new Long[kitchenPrinters.size()];
        for (int i = 0; i < kitchenPrinters.size(); i++) {
            kitchenPrinterIds[i] = kitchenPrinters.get(i).getUid();
        }
        productSetting.setPrinterUids(kitchenPrinterIds);


        if (!this.isEditMode) {
            // New products take the disabled duplicate's uid when one was found, otherwise a uid
            // derived from the barcode.
            if (productUid <= 0) {
                productUid = NumberUtil2.uidFromBarcode(barcode);
            }
            product = new SdkProduct(productUid);
        }

        BigDecimal sellPrice = NumberUtil2.parseDecimal(priceEt.getText().toString());
        // With a price limit or cap configured, an edited product's new sell price may not exceed
        // the cached limit for that product.
        if (isEditMode
                && (ConfigUtil.hasPriceLimit() || ConfigUtil.hasPriceCap())
                && sellPrice.compareTo(PriceCache.getInstance().getPriceLimit(product.getUid())) > 0) {
            showToast(R.string.product_price_exceed);
            return;
        }
        BigDecimal buyPrice = NumberUtil2.parseDecimal(buyPriceEt.getText().toString());
        BigDecimal stock = NumberUtil2.parseDecimal(stockEt.getText().toString());

        // 先保存属性，再覆盖其他属性
        if (inputBeforeProduct != null) {
            inputBeforeProduct.copyAttributes(product);
        }
        product.setBarcode(barcode);
        product.setName(nameEt.getText().toString());
        product.setSdkCategory(categoryOption.getSdkCategory());
        product.setSellPrice(sellPrice);
        product.setBuyPrice(buyPrice);
        product.setStock(stock);
        // Customer discount defaults to on and is replaced by the checkbox only when the extended
        // section is open.
        product.setIsCustomerDiscount(1);
        product.setEnable(enableCb.isChecked() ? 1 : 0);
        if (pinyinEt.length() > 0) {
            product.setPinyin(pinyinEt.getText().toString());
        }

        // Stays null unless a unit was picked for a product that already has a base unit, in which
        // case 1 is sent so the server replaces the existing units.
        Integer coverUnits = null;
        if (extCb.isChecked()) {
            product.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);
            // An empty member price falls back to the sell price.
            if (customerPriceEt.length() > 0) {
                product.setCustomerPrice(NumberUtil2.parseDecimal(customerPriceEt.getText().toString()));
            } else {
                product.setCustomerPrice(product.getSellPrice());
            }
            if (mfgDateTv.length() > 0) {
                product.setProductionDate(mfgDateTv.getText().toString());
            }

            if (expDateTv.length() > 0) {
                String mfgDateStr = mfgDateTv.getText().toString();
                String expDateStr = expDateTv.getText().toString();
                try {
                    // Shelf life is stored as the day count between production and expiry; a date
                    // that fails to parse leaves the previous shelf life.
                    int shelfLife = DateUtil.daysBetween(mfgDateStr, expDateStr);
                    product.setShelfLife(shelfLife);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (stockMaxEt.length() > 0) {
                product.setMaxStock(NumberUtil2.parseDecimal(stockMaxEt.getText().toString()));
            }
            if (stockMinEt.length() > 0) {
                product.setMinStock(NumberUtil2.parseDecimal(stockMinEt.getText().toString()));
            }
            product.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
            product.setSdkSupplier(supplier);
            product.setSellPrice2(NumberUtil2.parseDecimal(wholesalePriceEt.getText().toString()));
            product.setPrintProductSetting(productSetting);
            product.setIsPoint(pointCb.isChecked() ? 1 : 0);

            if (productUnit != null) {
                if (product.getBaseUnit() != null) {
                    coverUnits = 1;
                }
                product.setProductUnits(new ProductUnitDto().getBaseProductUnitDtoList(product, productUnit));
            }
            // The food switches are written only while their section is visible; a missing option
            // row is created for this product and user first.
            if (industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
                product.getPrintProductSetting().setIsWeighing(needWeighingCb.isChecked() ? 1 : 0);
                product.setNoStock(noStockCb.isChecked() ? 1 : 0);
                if (product.getProductOption() == null) {
                    SyncProductOption syncProductOption = new SyncProductOption();
                    syncProductOption.setProductUid(product.getUid());
                    syncProductOption.setUserId(RamStatic.sdkUser.getUserId());
                    product.setProductOption(syncProductOption);
                }
                product.getProductOption().setHideFromEShop(hideInPosCb.isChecked() ? 1 : 0);
                product.getProductOption().setHideFromSelfService(hideInSelfServiceKioskCb.isChecked() ? 1 : 0);
                product.setIsGift(giftProductCb.isChecked() ? 1 : 0);
            }
        } else {
            // With the extended section closed, member price equals sell price and points are on;
            // fresh stores still send the weighing and counting setting.
            product.setCustomerPrice(product.getSellPrice());
            product.setIsPoint(1);
            if (ConfigUtil.isFreshStore()) {
                product.setPrintProductSetting(productSetting);
            }
        }

        attachExtAttributeMappings(product);

        if (!this.isEditMode) {
            product.setCreatedDatetime(DateUtil.now());
        } else {
            product.setUpdatedDatetime(DateUtil.now());
        }
        //电子秤商品相关属性
        SyncProductCommonAttribute attribute = product.getProductCommonAttribute();
        // Scale data is always rewritten from the form; new products are flagged as newly added
        // when newly-product days are configured.
        if (attribute == null) {
            attribute = new SyncProductCommonAttribute();
        }
        attribute.setPluCode(pluCode);
        attribute.setIsBarcodeScale(barcodeScale ? 1 : 0);
        if (!this.isEditMode && AppConfig.newlyProductDays > 0) {
            attribute.setIsNewly(1);
        }
        product.setProductCommonAttribute(attribute);

        // 标签打印设置
        if (printerLl.getVisibility() == View.VISIBLE) {
            if (labelPrintCb.isChecked()) {
                product.setAttribute1("y");
            } else {
                product.setAttribute1("n");
            }
        }
        productsToSave = new ArrayList<>(1);
        productsToSave.add(product);
        // New products first go through the sync check for duplicates; edits are sent directly.
        if (!isEditMode) {
            submitProductBatch(productsToSave, coverUnits);
        } else {
            submitProductsToServer(productsToSave, coverUnits);
        }
    }

    private void attachExtAttributeMappings(SdkProduct productToUpdate) {
        // Food modes only. Stored mappings are merged first, then the product's own, keyed by
        // attribute uid so a later copy replaces an earlier one while keeping order. The two
        // switch-driven attributes are then added or removed. Stored {5, 9} plus in-memory {9},
        // with the fixed switch on for uid 12 and the price-now switch off for uid 9, gives {5,
        // 12}.
        if (productToUpdate == null || !(ConfigUtil.isFoodIndustry() || ConfigUtil.isFoodService())) {
            return;
        }
        LinkedHashMap<Long, SdkProductAttributeMapping> attributeMappings = new LinkedHashMap<>();
        if (productToUpdate.getUid() > 0) {
            List<SdkProductAttributeMapping> dbMappings = ProductAttributeMappingDao.getInstance().query("productUid=?", new String[]{productToUpdate.getUid() + ""});
            copyAttributeMappings(attributeMappings, dbMappings, productToUpdate.getUid());
        }

        copyAttributeMappings(attributeMappings, productToUpdate.getProductAttributeMappings(), productToUpdate.getUid());

        if (extCb.isChecked() && industryFoodExtSettingLl.getVisibility() == View.VISIBLE) {
            Long disableEntireDiscountUid = findAttributeUid("priceChanging", "disableEntireDiscount");
            Long isCurrentUid = findAttributeUid("priceChanging", "isCurrent");
            updateAttributeMapping(attributeMappings, productToUpdate.getUid(), disableEntireDiscountUid, fixedProductCb.isChecked());
            updateAttributeMapping(attributeMappings, productToUpdate.getUid(), isCurrentUid, priceNowCb.isChecked());
        }

        productToUpdate.setProductAttributeMappings(new ArrayList<>(attributeMappings.values()));
    }

    private void copyAttributeMappings(LinkedHashMap<Long, SdkProductAttributeMapping> attributeMappings,
                                       List<SdkProductAttributeMapping> sources, long productUid) {
        if (CollectionUtil.isEmpty(sources)) {
            return;
        }

        for (SdkProductAttributeMapping mapping : sources) {
            if (mapping != null && mapping.getProductAttributeUid() > 0) {
                SdkProductAttributeMapping copy = new SdkProductAttributeMapping();
                copy.setProductAttributeUid(mapping.getProductAttributeUid());
                copy.setProductUid(productUid);
                copy.setSuggest(mapping.getSuggest());
                attributeMappings.put(copy.getProductAttributeUid(), copy);
            }
        }
    }

    private void updateAttributeMapping(LinkedHashMap<Long, SdkProductAttributeMapping> attributeMappings,
                                        long productUid, Long attributeUid, boolean checked) {
        if (attributeUid == null || attributeUid <= 0) {
            return;
        }

        attributeMappings.remove(attributeUid);
        if (checked) {
            SdkProductAttributeMapping mapping = new SdkProductAttributeMapping();
            mapping.setProductUid(productUid);
            mapping.setProductAttributeUid(attributeUid);
            attributeMappings.put(attributeUid, mapping);
        }
    }

    private Long findAttributeUid(String group, String name) {
        // The first stored attribute matching group and name; null when the attribute is not in
        // the local table.
        ArrayList<SdkProductAttribute> attributes = ProductAttributeDao.getInstance().queryAttributes("attributeGroup=? AND attributeName=?", new String[]{group, name});
        if (CollectionUtil.isNotEmpty(attributes)) {
            return attributes.get(0).getUid();
        }
        return null;
    }

    private boolean checkInputValid() {
        // Uses non-short-circuit & so that testValidity runs on every field and each invalid field
        // shows its own error, not just the first. Optional fields are checked only when filled.
        // The name length check returns false on its own.
        boolean checkResult;
        if (singleRb.isChecked()) {
            checkResult = numberEt.testValidity();
            AppLog.i("checkResult = " + checkResult);
            checkResult = checkResult & priceEt.testValidity();
            AppLog.i("checkResult = " + checkResult);
            checkResult = checkResult & buyPriceEt.testValidity();
            AppLog.i("checkResult = " + checkResult);
            if (stockEt.length() > 0) {
                checkResult = checkResult & stockEt.testValidity();
            }

        } else {
            checkResult = goodsNoEt.testValidity();
        }
        AppLog.i("checkResult = " + checkResult);

        if (extCb.isChecked()) {
            if (wholesalePriceEt.length() > 0) {
                checkResult = checkResult & wholesalePriceEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
            if (customerPriceEt.length() > 0) {
                checkResult = checkResult & customerPriceEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
            if (pinyinEt.length() > 0) {
                checkResult = checkResult & pinyinEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
            if (stockMaxEt.length() > 0) {
                checkResult = checkResult & stockMaxEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
            if (stockMinEt.length() > 0) {
                checkResult = checkResult & stockMinEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
            if (descEt.length() > 0) {
                checkResult = checkResult & descEt.testValidity();
                AppLog.i("checkResult = " + checkResult);
            }
        }

        if (!PosUtilKt.isLengthValid(nameEt)) {
            nameEt.setError(getString(R.string.product_add_name_warning_new));
            return false;
        }
        return checkResult;
    }

    private void submitProductsToServer(List<SdkProduct> list, Integer coverUnits) {
        // Posts the products as an insert-or-update under the "add_product" tag. The loading
        // dialog is created with that same tag, which postProductResult and the failure branch put
        // on their LoadingEvent.
        String url = ApiConfig.buildAuthUrl("auth/pad/products/insertorupdate/");
        Map<String, Object> param = new HashMap<>(ApiConfig.commonParams);
        param.put("sdkProducts", list);
        param.put("coverUnits", coverUnits);
        param.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        if(ConfigUtil.isFoodIndustry() || ConfigUtil.isFoodService()){
            param.put("coverProductAttributes", 1);
        }

        String tag = tagPrefix + "add_product";
        ApiRequest request = new ApiRequest<>(url, param, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        String msg = ResourceHelper.getString(R.string.add_product_ing);
        msg = isEditMode ? ResourceHelper.getString(R.string.edit_product_ing) : msg;
        loadingDialog = LoadingDialog.newInstance(tag, msg);
        loadingDialog.show(this);
    }

    private void submitProductBatch(List<SdkProduct> products, Integer coverUnits) {
        // Asks the sync service about the new products' uids before submitting, so a product
        // already known to the server can be caught as a duplicate.
        showLoading();
        List<Long> productUids = new ArrayList<>();
        for (SdkProduct sdkProduct : products) {
            productUids.add(sdkProduct.getUid());
        }
        ProductRepository.INSTANCE.querySyncProducts(productUids)
                .onSuccess(result -> onSyncResult(coverUnits, result))
                .onError(error -> onSaveError(error));
    }

    private void onSyncResult(Integer coverUnits, ApiRespondData data) {
        // Sync results are saved locally first. Any product entity result with rows means the
        // product already exists, and the save stops with a duplicate message. An empty result or
        // an unsuccessful response goes on to submit.
        hideLoading();
        if (data.isSuccess()) {
            List<SyncDefinitionItemExecuteResult> list = ((SyncData) data.getResult()).getSyncDefinitionItemExecuteResults();
            if (CollectionUtil.isNotEmpty(list)) {
                ProductRepository.INSTANCE.saveSyncResults(list);
                boolean hasSameBarcode = false;
                for (SyncDefinitionItemExecuteResult result : list) {
                    if (SyncProduct.class.getSimpleName().equals(result.getEntityName())
                            && CollectionUtil.isNotEmpty(result.getResult().getRowResults())) {
                        hasSameBarcode = true;
                        break;
                    }
                }
                if (hasSameBarcode) {
                    showToast(R.string.has_same_barcode_product);
                } else {
                    submitProductsToServer(productsToSave, coverUnits);
                }
            } else {
                submitProductsToServer(productsToSave, coverUnits);
            }
        } else {
            submitProductsToServer(productsToSave, coverUnits);
        }
    }

    private void onSaveError(VolleyError error) {
        hideLoading();
        // A null error means no detail is available, so a generic network warning is shown.
        if (error == null) {
            showToast(R.string.net_error_warning);
        } else {
            showToast(error.getMessage());
        }
    }

    private void guessProductByBarcode() {
        // Looks up name and price for the typed barcode; the answer comes back through
        // onHttpResponse under the "guessProduct" tag.
        String url = ApiConfig.buildAuthUrl("auth/pad/productguess/get/");
        Map<String, Object> param = new HashMap<>(ApiConfig.commonParams);
        param.put("barcode", numberEt.getText().toString());
        String tag = tagPrefix + "guessProduct";
        ApiRequest request = new ApiRequest<>(url, param, SdkProductGuess.class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tagPrefix + "guessProduct");
        showLoading(R.string.guess_product);
    }

    private void fillGuessResult(SdkProductGuess sdkProductGuess) {
        // barcodeFilled keeps the rewritten barcode from starting another guess; a null guess
        // leaves the form unchanged.
        if (sdkProductGuess != null) {
            barcodeFilled = true;
            numberEt.setText(sdkProductGuess.getBarcode());
            nameEt.setText(sdkProductGuess.getProductName());
            priceEt.setText(NumberUtil2.formatPrice(sdkProductGuess.getSellPrice()));
            numberEt.setSelection(numberEt.length());
        }
    }

    private void updateCoverImage(long uid) {
        // Marks the uploaded image with this uid as the cover; success or failure both report the
        // product saved through onHttpResponse.
        String tag = tagPrefix + "updateProductImages";
        String url = ApiConfig.baseUrl + "pos/v1/image/updateProductImage";
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productImageUid", Long.valueOf(uid));
        params.put("isCover", true);

        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    private void setBarcodeText(String str) {
        // Writes a generated barcode and fills the PLU when one can be derived from it; an
        // existing PLU is kept when none can.
        numberEt.setText(str);
        numberEt.setSelection(numberEt.length());
        String plu = AppConfig.getPluCodeFromBarcode(str);
        if (!TextUtils.isEmpty(plu)) {
            codeEt.setText(plu);
        }
    }

    private void clearTempMediaImages() {
        // 删除临时文件
        String[] projection = {MediaStore.Images.Media._ID};
        // Only MediaStore entries whose description is "valririoCropCover" are deleted. The cursor
        // is closed after the loop.
        String selection = MediaStore.Images.Media.DESCRIPTION + " = ?";
        String[] selectionArgs = new String[]{"valririoCropCover"};
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    cr.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    private void uploadSpuImagesStep() {
        // 如果选择了删除已存在的商品图片，先删除商品图片
        if (CollectionUtil.isNotEmpty(delSpuImages)) {
            deleteSpuImages();
        } else {
            compressAndUploadSpuImages();
        }
    }

    private void saveColorSizeProducts() {
        // Same checks as the single save, plus at least one colour and one size, and a sell and
        // buy price on every combination.
        if (!checkInputValid()) {
            return;
        }

        if (categoryOption == null) {
            showToast(R.string.select_category_first);
            return;
        }

        if (expDateTv.length() > 0) {
            if (mfgDateTv.length() == 0) {
                showToast(R.string.set_mfg_date_first);
                return;
            }

            if (expDateTv.getText().toString().compareTo(mfgDateTv.getText().toString()) < 0) {
                showToast(R.string.exp_less_than_mfg);
                return;
            }
        }

        if (colorList.isEmpty()) {
            showToast(R.string.select_color_first);
            return;
        }

        if (sizeList.isEmpty()) {
            showToast(R.string.select_size_first);
            return;
        }

        for (int i = 0; i < colorSizeProducts.size(); i++) {
            ColorSizeProduct colorSizeProduct = colorSizeProducts.get(i);
            SdkProduct sdkProduct = colorSizeProduct.getSdkProduct();
            BigDecimal sellPrice = sdkProduct.getSellPrice();
            BigDecimal buyPrice = sdkProduct.getBuyPrice();
            if (sellPrice == null) {
                showToast(R.string.product_add_sell_price_hint);
                return;
            }
            if (buyPrice == null) {
                showToast(R.string.product_add_buy_price_hint);
                return;
            }
        }

        // Only new combinations (those with a default barcode) are checked. A barcode already
        // stored locally or repeated within this batch is flagged on the combination. Goods "A1"
        // with colour "1" and size "23" and with colour "12" and size "3" both give "A1123", so
        // both are marked as repeats.
        productsToSave = new ArrayList<>(colorSizeProducts.size());
        boolean barcodeExist = false;
        boolean barcodeRepeat = false;
        HashMap<String, ColorSizeProduct> colorSizeProductMap = new HashMap<>();
        for (int i = 0; i < colorSizeProducts.size(); i++) {
            ColorSizeProduct colorSizeProduct = colorSizeProducts.get(i);
            if (!TextUtils.isEmpty(colorSizeProduct.getDefaultBarcode())) { //用默认条码去验证
                String barcodeStr = colorSizeProduct.getSdkProduct().getBarcode();
                if (ProductDao.getInstance().existsBarcode(barcodeStr)) {
                    colorSizeProduct.setBarcodeExist(true);
                    barcodeExist = true;
                }
                if (colorSizeProductMap.containsKey(barcodeStr)) {
                    colorSizeProductMap.get(barcodeStr).setBarcodeRepeat(true);
                    colorSizeProduct.setBarcodeRepeat(true);
                    barcodeRepeat = true;
                } else {
                    colorSizeProduct.setBarcodeRepeat(false);
                    colorSizeProductMap.put(barcodeStr, colorSizeProduct);
                }
            }

            SdkProduct sdkProduct = colorSizeProduct.getSdkProduct();
            if (this.isEditMode) {
                for (int j = 0; j < stockProducts.size(); j++) {
                    SdkProduct sdkProductT = stockProducts.get(j);
                    if (sdkProduct.getUid() == sdkProductT.getUid()) {
                        break;
                    }
                }
            }

            // Each combination gets its own setting: weighing from the switch, counting only for
            // the fresh counting type, and, when editing, printers from its own category link.
            SdkProduct.ProductSetting productSetting = new SdkProduct.ProductSetting();
            productSetting.setIsWeighing(weightCb.isChecked() ? 1 : 0);
            productSetting.setIsCounting(ConfigUtil.isFreshStore() && productTypeIndex == 2 ? 1 : 0);

            //打印机设置
            if (isEditMode) {
                List<SyncCate> syncCates = CategoryDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                if (syncCates.size() > 0) {
                    String printerUids = syncCates.get(0).getPrinterUids();
                    if (!TextUtils.isEmpty(printerUids)) {
                        String[] uids = printerUids.split(",");
                        Long[] lids = new Long[uids.length];
                        for (int j = 0; j < uids.length; j++) {
                            lids[j] = Long.parseLong(uids[j]);
                        }
                        productSetting.setPrinterUids(lids);
                    }

                    String labelPrinterUids = syncCates.get(0).getLabelPrinterUids();
                    if (!TextUtils.isEmpty(labelPrinterUids)) {
                        String[] uids = labelPrinterUids.split(",");
                        Long[] lids = new Long[uids.length];
                        for (int j = 0; j < uids.length; j++) {
                            lids[j] = Long.parseLong(uids[j]);
                        }
                        productSetting.setLabelPrinterUids(lids);
                    }
                }
            }

            sdkProduct.setName(nameEt.getText().toString());
            sdkProduct.setAttribute4(goodsNoEt.getText().toString());
            sdkProduct.setAttribute5(goodsNoEt.getText().toString());
            sdkProduct.setSdkCategory(categoryOption.getSdkCategory());
            sdkProduct.setIsCustomerDiscount(1);
            sdkProduct.setEnable(enableCb.isChecked() ? 1 : 0);
            // Extended fields are copied into every combination the same way as in
            // saveSingleProduct; sell and buy prices stay those set per combination.
            if (extCb.isChecked()) {
                sdkProduct.setIsCustomerDiscount(discountCb.isChecked() ? 1 : 0);

                if (customerPriceEt.length() > 0) {
                    sdkProduct.setCustomerPrice(NumberUtil2.parseDecimal(customerPriceEt.getText().toString()));
                } else {
                    sdkProduct.setCustomerPrice(sdkProduct.getSellPrice());
                }
                if (pinyinEt.length() > 0) {
                    sdkProduct.setPinyin(pinyinEt.getText().toString());
                }
                if (mfgDateTv.length() > 0) {
                    sdkProduct.setProductionDate(mfgDateTv.getText().toString());
                }

                if (expDateTv.length() > 0) {
                    String mfgDateStr = mfgDateTv.getText().toString();
                    String expDateStr = expDateTv.getText().toString();
                    try {
                        int shelfLife = DateUtil.daysBetween(mfgDateStr, expDateStr);
                        sdkProduct.setShelfLife(shelfLife);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (stockMaxEt.length() > 0) {
                    sdkProduct.setMaxStock(NumberUtil2.parseDecimal(stockMaxEt.getText().toString()));
                }
                if (stockMinEt.length() > 0) {
                    sdkProduct.setMinStock(NumberUtil2.parseDecimal(stockMinEt.getText().toString()));
                }
                sdkProduct.setDescription(descEt.length() > 0 ? descEt.getText().toString() : "");
                sdkProduct.setSdkSupplier(supplier);
                sdkProduct.setSellPrice2(NumberUtil2.parseDecimal(wholesalePriceEt.getText().toString()));
                sdkProduct.setPrintProductSetting(productSetting);
                sdkProduct.setIsPoint(pointCb.isChecked() ? 1 : 0);

                if (productUnit != null) {
                    sdkProduct.setProductUnits(new ProductUnitDto().getBaseProductUnitDtoList(sdkProduct, productUnit));
                }
            } else {
                sdkProduct.setCustomerPrice(sdkProduct.getSellPrice());
                sdkProduct.setIsPoint(1);
                if (ConfigUtil.isFreshStore()) {
                    sdkProduct.setPrintProductSetting(productSetting);
                }
            }
            if (!this.isEditMode) {
                sdkProduct.setCreatedDatetime(DateUtil.now());
            } else {
                sdkProduct.setUpdatedDatetime(DateUtil.now());
            }

            // PLU and scale flag are the same for every combination, since they come from the
            // shared form.
            String pluCode = getPluCode();
            boolean barcodeScale = needsBarcodeScale(pluCode);
            SyncProductCommonAttribute attribute = sdkProduct.getProductCommonAttribute();
            if (attribute == null) {
                attribute = new SyncProductCommonAttribute();
            }
            attribute.setPluCode(pluCode);
            attribute.setIsBarcodeScale(barcodeScale ? 1 : 0);
            if (!this.isEditMode && AppConfig.newlyProductDays > 0) {
                attribute.setIsNewly(1);
            }
            sdkProduct.setProductCommonAttribute(attribute);
            attachExtAttributeMappings(sdkProduct);
            productsToSave.add(sdkProduct);
        }

        // Rejection happens after the loop so that every duplicate is flagged before the user is
        // told.
        if (barcodeExist || barcodeRepeat) {
            showToast(R.string.has_same_barcode_product);
            return;
        }

        // Units are replaced only when editing a product that already has a base unit.
        Integer coverUnits = null;
        if (productUnit != null) {
            if (isEditMode && product.getBaseUnit() != null) {
                coverUnits = 1;
            }
        }

        if (!this.isEditMode) {
            submitProductBatch(productsToSave, coverUnits);
        } else {
            submitProductsToServer(productsToSave, coverUnits);
        }
    }

    private void compressAndUploadSpuImages() {
        // 上传已添加的图片，批量上传
        newSpuImages = new ArrayList<>();
        spuUploadPending = new AtomicInteger(addImagePaths.size());
        if (CollectionUtil.isEmpty(existSpuImages) && CollectionUtil.isEmpty(addImagePaths)) { // 没有款式图片时直接处理颜色图片
            uploadColorSizeImages();
        } else {
            if(CollectionUtil.isEmpty(addImagePaths)) {
                saveSpuImages(newSpuImages);
            }else {
                for (int i = 0; i < addImagePaths.size(); i++) {
                    final int index = i;
                    final String path = addImagePaths.get(i);
                    Luban.with(this).load(path).ignoreBy(100)
                            .setTargetDir(PathConfig.compressDir).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (file != null) {
                                        AppLog.debug("dev", "setCompressListener ==" + file.getAbsolutePath());
                                        // The cover path is switched to the compressed file so the
                                        // equality check in uploadSpuImage still finds the cover.
                                        if (coverImagePath != null && coverImagePath.equals(path)) {
                                            coverImagePath = file.getAbsolutePath();
                                        }

                                        uploadSpuImage(file.getAbsolutePath(), index);
                                    } else {
                                        uploadSpuImage(path, index);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    uploadSpuImage(path, index);
                                }
                            }).launch();
                }
            }
        }
    }

    private void deleteSpuImages() {
        // Deletes the removed style images on the server. On error the dialog closes and the chain
        // stops; on success the new style images are uploaded.
        ArrayList<Long> imageUids = new ArrayList<>();
        for (SdkProductSpuImage sdkProductImage : delSpuImages) {
            imageUids.add(sdkProductImage.getUid());
        }
        ProductRepository.INSTANCE.deleteSpuImages(imageUids, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(baseActivity);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                // 再上传新增图片
                compressAndUploadSpuImages();
            }
        });
    }

    private void deleteColorSizeImages() {
        // A removed colour image may be shared by several variants, so every local row with that
        // path is deleted.
        ArrayList<Long> imageUids = new ArrayList<>();
        for (SdkProductColorSize colorSize : colorList) {
            for (SdkProductImage delImage : colorSize.getDelImages()) {
                for (SdkProductImage image : ProductImageDao.getInstance().query("path=?", new String[]{delImage.getPath()})) {
                    imageUids.add(image.getUid());
                }
            }
        }
        ProductRepository.INSTANCE.deleteProductImages(imageUids, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(baseActivity);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                // 再上传新增的颜色图片
                uploadColorSizeImages();
            }
        });
    }

    private void uploadSpuImage(String imagePath, int orderIndex) {
        // Each photo gets its own server path, productImages/<user id>/<new uid>.jpg. The counter
        // drops on success and failure alike, so the last response always saves. Only successful
        // uploads become records: with three photos and one failure, two new records are saved
        // along with the existing ones.
        final String spuImagePath = "productImages/" + RamStatic.sdkUser.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRepository.INSTANCE.uploadImage(spuImagePath, imagePath, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                spuUploadPending.decrementAndGet();
                if (data.isSuccess()) {
                    SdkProductSpuImage spuImage = new SdkProductSpuImage();
                    spuImage.setSpu(goodsNoEt.getText().toString());
                    spuImage.setPath(spuImagePath);
                    spuImage.setIsCover(imagePath.equals(coverImagePath) ? 1 : 0);
                    spuImage.setOrderIndex(orderIndex);
                    newSpuImages.add(spuImage);
                }

                if (spuUploadPending.get() == 0) {
                    saveSpuImages(newSpuImages);
                }
            }

            @Override
            public void error(ApiRespondData data) {
                spuUploadPending.decrementAndGet();
                if (spuUploadPending.get() == 0) {
                    saveSpuImages(newSpuImages);
                }
            }
        });
    }

    private void saveSpuImages(ArrayList<SdkProductSpuImage> newImages) {
        // Kept images are renumbered 0, 1, 2 by their list position and appended after the new
        // uploads. With nothing to save the chain moves straight to colour image deletion; on
        // error the dialog closes and the chain stops.
        for (int j = 0; j < existSpuImages.size(); j++) {
            SdkProductSpuImage spuImage = existSpuImages.get(j);
            spuImage.setOrderIndex(j);
            newImages.add(spuImage);
        }

        if (CollectionUtil.isNotEmpty(newImages)) {
            ProductRepository.INSTANCE.saveSpuImages(newImages, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    processImageDeletion();
                }

                @Override
                public void error(ApiRespondData data) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().show(baseActivity);
                    }
                }
            });
        } else {
            processImageDeletion();
        }
    }

    private void processImageDeletion() {
        // Colour images are deleted only when some colour has removals; otherwise the chain goes
        // on to upload.
        int deleteCount = 0;
        for (SdkProductColorSize colorSize : colorList) {
            deleteCount += colorSize.getDelImages().size();
        }

        if (deleteCount > 0) {
            deleteColorSizeImages();
        } else {
            uploadColorSizeImages();
        }
    }

    private void uploadColorSizeImages() {
        // Builds one upload per added photo per colour, with its own server path and the cover
        // flag for that colour's cover. With no new photos and no existing images the save is
        // reported at once; with only existing images their records are resubmitted; otherwise
        // each photo is compressed and uploaded, counted by imageUploadPending.
        List<SdkProductImageUpload> imageUploads = new ArrayList<>();
        newImageUploads = new ArrayList<>();
        int existImageCount = 0;
        for (SdkProductColorSize colorSize : colorList) {
            existImageCount += colorSize.getExistImages().size();
        }

        for (SdkProductColorSize colorSize : colorList) {
            for (String path : colorSize.getAddImagePaths()) {
                final String imageStr = "productImages/" + RamStatic.sdkUser.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
                SdkProductImageUpload upload = new SdkProductImageUpload();
                upload.setColorNumber(colorSize.getNumber());//更新其颜色尺寸
                upload.setIsCover(path.equals(colorSize.getCoverImagePath()) ? 1 : 0);
                upload.setPath(path);
                upload.setSavePath(imageStr);
                imageUploads.add(upload);
            }
        }
        if (imageUploads.size() == 0 && existImageCount == 0) {
            postProductResult();
        } else {
            if (imageUploads.size() == 0) {
                saveProductImages(newImageUploads);
            } else {
                imageUploadPending = new AtomicInteger(imageUploads.size());
                for (SdkProductImageUpload upload : imageUploads) {
                    Luban.with(this).load(upload.getPath()).ignoreBy(100)
                            .setTargetDir(PathConfig.compressDir).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (file != null) {
                                        AppLog.debug("dev", "setCompressListener ==" + file.getAbsolutePath());
                                        upload.setPath(file.getAbsolutePath());
                                        uploadColorSizeImage(upload);
                                    } else {
                                        uploadColorSizeImage(upload);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    AppLog.debug("dev", "setCompressListener onError ==" + e.getMessage());
                                    uploadColorSizeImage(upload);
                                }
                            }).launch();
                }
            }
        }
    }

    private void uploadColorSizeImage(SdkProductImageUpload upload) {
        // Works like uploadSpuImage: the counter drops on every response, only successes are kept,
        // and the final response saves the product image records.
        ProductRepository.INSTANCE.uploadImage(upload.getSavePath(), upload.getPath(), new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                imageUploadPending.decrementAndGet();
                if (data.isSuccess()) {
                    newImageUploads.add(upload);
                }

                if (imageUploadPending.get() == 0) {
                    saveProductImages(newImageUploads);
                }
            }

            @Override
            public void error(ApiRespondData data) {
                imageUploadPending.decrementAndGet();
                if (imageUploadPending.get() == 0) {
                    saveProductImages(newImageUploads);
                }
            }
        });
    }

    private void refreshStock(List<ProductStock> productStocks) {
        // Writes each server stock into the local database. A single product then reloads its
        // stock into the field, variants reload stockProducts, and existing combinations (no
        // default barcode) refresh their stock objects. A null or empty result only hides the
        // loader.
        hideLoading();
        if (productStocks != null && CollectionUtil.isNotEmpty(productStocks)) {
            for (ProductStock ps : productStocks) {
                ProductDao.getInstance().updateStock(ps.getProductUid(), ps.getStock());
            }

            if (singleRb.isChecked()) {
                ProductDao.getInstance().refreshProductStock(product);
                stockEt.setText(NumberUtil2.formatWithDefault(product.getStock(), "0", 3));
            } else {
                stockProducts = ProductDao.getInstance().listByWhereOrder("attribute4=? AND attribute8=1",
                        new String[]{product.getAttribute4()}, "attribute1 ASC");
                for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
                    if (TextUtils.isEmpty(colorSizeProduct.getDefaultBarcode())) {
                        ProductDao.getInstance().refreshProductStock(colorSizeProduct.getSdkProduct());
                    }
                }
            }
        }
    }

    private void uploadAddImages() {
        // Starts one upload per picked photo, all tied to the barcode in the form; responses are
        // counted down in onHttpResponse.
        String barcode = numberEt.getText().toString();
        for (String path : addImagePaths) {
            uploadBarcodeImage(barcode, path);
        }
    }

    private void postProductResult() {
        // Status 1 on the shared "add_product" tag carries the add or edit success message to the
        // save dialog.
        String tag = tagPrefix + "add_product";
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);
        if (isEditMode) {
            loadingEvent.setMsg(ResourceHelper.getString(R.string.product_edit_success));
        } else {
            loadingEvent.setMsg(ResourceHelper.getString(R.string.add_product_success));
        }
        BusProvider.getInstance().post(loadingEvent);
    }

    private void saveProductImages(ArrayList<SdkProductImageUpload> imageUploadList) {
        // Groups combinations by colour number. Existing colour images are resubmitted once per
        // stored row with the same path, keeping that row's uid and product. Each new upload is
        // attached to every combination of its colour, so colour "01" with sizes S and M and two
        // uploads gives four records. A failure still reports the save, after showing the error.
        ArrayList<SdkProductImage> newImages = new ArrayList<>();
        Map<String, List<ColorSizeProduct>> colorProductsMap = new HashMap<>();
        for (ColorSizeProduct colorSizeProduct : colorSizeProducts) {
            List<ColorSizeProduct> colorSizeProductLists = colorProductsMap.get(colorSizeProduct.getColorNumber());
            if (colorSizeProductLists == null) {
                colorSizeProductLists = new ArrayList<>();
            }
            colorSizeProductLists.add(colorSizeProduct);
            colorProductsMap.put(colorSizeProduct.getColorNumber(), colorSizeProductLists);
        }

        for (SdkProductColorSize colorSize : colorList) {
            for (SdkProductImage sdkProductImage : colorSize.getExistImages()) {
                List<SdkProductImage> cloudProductImages = ProductImageDao.getInstance().query("path=?", new String[]{sdkProductImage.getPath()});
                for (SdkProductImage image : cloudProductImages) {
                    SdkProductImage spuImageTemp = new SdkProductImage();
                    spuImageTemp.setPath(sdkProductImage.getPath());
                    spuImageTemp.setIsCover(sdkProductImage.getIsCover());
                    spuImageTemp.setUid(image.getUid());
                    spuImageTemp.setProductUid(image.getProductUid());
                    newImages.add(spuImageTemp);
                }
            }
        }

        for (String colorNumber : colorProductsMap.keySet()) {
            List<ColorSizeProduct> colorSizeProductLists = colorProductsMap.get(colorNumber);
            List<SdkProductImageUpload> productImageUploadList = new ArrayList<>();
            for (SdkProductImageUpload upload : imageUploadList) {
                if (upload.getColorNumber().equals(colorNumber)) {
                    productImageUploadList.add(upload);
                }
            }
            for (ColorSizeProduct colorSizeProduct : colorSizeProductLists) {
                for (SdkProductImageUpload productImageUpload : productImageUploadList) {
                    SdkProductImage productImage = new SdkProductImage();
                    productImage.setProductUid(colorSizeProduct.getSdkProduct().getUid());
                    productImage.setPath(productImageUpload.getSavePath());
                    productImage.setIsCover(productImageUpload.getIsCover());
                    newImages.add(productImage);
                }
            }
        }
        if (CollectionUtil.isNotEmpty(newImages)) {
            ProductRepository.INSTANCE.saveProductImages(newImages, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    postProductResult();
                }

                @Override
                public void error(ApiRespondData data) {
                    String msg = data.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.net_error_warning);
                    }
                    showToast(msg);
                    postProductResult();
                }
            });
        } else {
            postProductResult();
        }
    }

}
