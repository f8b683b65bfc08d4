/*
 * Binds rows from a database cursor into a RecyclerView sale grid in no-picture, mini-picture or
 * big-picture layouts, with an optional add tile after the last row. onCreateViewHolder picks the
 * layout from pictureMode and the view type. onBindViewHolder reads either a combo group or a
 * product from the current cursor row. For a product it may swap in a spec variant, applies any
 * stock override, then fills the name, category, image, status icons, price or stock text and the
 * already-ordered count, following the current sale mode in RamStatic.currentSale and AppConfig
 * flags read at each bind. Sizes come from the constructor, setShowCategory and
 * computeImageHeight, which should run before rows bind. Clicks go to ProductActionListener by
 * uid.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;

import converter.ProductConverter;
import converter.ProductHelper;

import app.db.CaseProductItemDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.PromotionComboGroupDao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.ProductActionListener;

import app.log.AppLog;

import order.GroupOrderStore;

import app.resource.ResourceHelper;

import app.discount.SellingManager;

import app.kitchen.AppSettings;

/**
 * 商品展示适配器
 */
public class ProductCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * 商品
     */
    private final int viewTypeProduct = 1;
    /**
     * 添加
     */
    private final int viewTypeAdd = 2;
    /**
     * 所属 Activity
     */
    private Activity activity;
    /**
     * 商品预览方式
     */
    private int pictureMode;
    /**
     * 商品操作回调
     */
    private ProductActionListener callback;
    /**
     * 图像宽度
     */
    private int imageWidth;
    /**
     * 图像高度
     */
    private int imageHeight;
    /**
     * itemView的真实高度
     */
    private int itemHeight;
    /**
     * 商品数据访问对象
     */
    private ProductDao dataStore = ProductDao.getInstance();
    /**
     * 选择的商品
     */
    private SdkProduct selectedProduct;
    /**
     * 是否拥有查看库存的权限
     */
    private boolean stockCheckEnabled = false;
    /**
     * 末尾 Item 是否显示添加按钮
     */
    private boolean showAddItem = false;
    /**
     * 是否显示套餐
     */
    private boolean hasCombo = false;
    /**
     * 套餐分组信息集合
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;
    /**
     * 商品库存更新。</br>
     * Key是商品UID,Value是商品更新后的库存
     */
    private final LongSparseArray<java.math.BigDecimal> stockOverrides;
    /**
     * 是否显示品类名称
     */
    private boolean showCategory = false;
    /**
     * 分组开关
     */
    private boolean groupEnabled = AppSettings.isGroupEnabled();
    /**
     * Converts group-order entries (main order items and standard-package pending items) into
     * Product objects, so bindSelectedCount can match them against the bound product the same way
     * it matches sale products.
     */
    private ProductConverter productConverter = new ProductHelper();

    /**
     * 库存显示模式
     */
    private int displayMode = 0;
    /**
     * 主题色
     */
    private final int mainColor;
    /**
     * 商品字号
     */
    private final int productTextSize;
    /**
     * 灰色
     */
    private final int grayColor;
    /**
     * 商品价格单位字号
     */
    private final int priceUnitSize;

    /**
     * Turns on combo rows. hasCombo is set only here, and onBindViewHolder writes each combo it
     * reads into this same map, so the caller's map collects the combos that have been bound.
     */
    public void setComboGroups(LongSparseArray<SdkPromotionComboGroup> comboGroups) {
        this.comboGroups = comboGroups;
        hasCombo = true;
    }

    /**
     * @param activity    所属 Activity
     * @param cursor      游标
     * @param pictureMode 商品预览方式
     * @param callback    商品界面回调
     * @param showAddItem 末尾item是否显示添加按钮
     */
    public ProductCursorAdapter(Activity activity, Cursor cursor, final int pictureMode, ProductActionListener callback, boolean showAddItem) {
        super(activity, cursor);
        this.activity = activity;
        this.pictureMode = pictureMode;
        this.callback = callback;
        // The permission is read once at construction. Sale mode 4 and bindProductStatus check the
        // same hasAuth id again at bind time, so those places follow later changes while this flag
        // does not.
        stockCheckEnabled = RamStatic.hasAuth(1369619075620456481L);
        // 计算item高度
        if (pictureMode != 2) {
            // item的宽=item的高
            itemHeight = ResourceHelper.getDimensionPixelSize(activity, R.dimen.productItemImageWidth) + 1;
            AppLog.i("realHeight = " + itemHeight);
        }
        this.showAddItem = showAddItem;

        // Theme color and dimensions are resolved once here. grayColor and priceUnitSize style the
        // unit suffix of the price text.
        mainColor = ResourceHelper.getAttrColor(activity, R.attr.mainColor);
        productTextSize = ResourceHelper.getDimensionPixelSize(activity, R.dimen.productItemText);
        grayColor = ResourceHelper.getAttrColor(activity, R.attr.gray03);
        priceUnitSize = ResourceHelper.getDimensionPixelSize(activity, R.dimen.main_product_adapter_price_unit_tv);
        // Overrides start empty. putStockOverride fills them, and later product binds for a
        // matching uid copy the value into that product's stock.
        this.stockOverrides = new LongSparseArray<>();
    }

    @Override
    public int getItemCount() {
        // The add tile takes one extra position after the cursor rows: 5 rows with showAddItem
        // give 6 items, and position 5 is the tile.
        return showAddItem ? (super.getItemCount() + 1) : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses getItemCount, so the last position is the tile only when showAddItem is set. With
        // it off, every position is a product or combo row.
        if (showAddItem && position == getItemCount() - 1) {
            return viewTypeAdd;
        } else {
            return viewTypeProduct;
        }
    }

    /**
     * 计算商品图像高度
     *
     * @param recyclerViewWidth RecyclerView 宽度
     */
    public void computeImageHeight(int recyclerViewWidth) {
        // A zero or negative width, for example before layout, leaves the previous sizes in place.
        if (recyclerViewWidth <= 0) {
            return;
        }

        int marginHorizontal = ResourceHelper.getDimensionPixelSize(activity, R.dimen.sell_product_margin);
        int columnNum = SellFragment.columnCount;
        // Integer division floors the column width: a width of 1000, a margin of 10 and 4 columns
        // give (1000 - 10 * 5) / 4 = 237.
        int itemWidth = (recyclerViewWidth - (marginHorizontal * (columnNum + 1))) / columnNum;
        // The picture is three quarters of the column width plus one pixel: 237 * 0.75 = 177.75,
        // truncated to 177, plus 1 gives 178.
        imageHeight = (int) (itemWidth * 0.75) + 1;
        // imageWidth holds a fixed dimension used as the height of the text area under the
        // picture. onBindViewHolder applies it to infoLayout in big-picture mode when categories
        // are shown.
        imageWidth = ResourceHelper.getDimensionPixelSize(activity, R.dimen.productItemImageWidth);
        // 若是方案模式下显示品类名称
        if (showCategory && RamStatic.currentSale.saleMode == 7) {
            // Uses the taller category dimension, so setShowCategory has to run before this call
            // for the category height to be counted.
            imageWidth = ResourceHelper.getDimensionPixelSize(activity, R.dimen.productItemImageWidthWithCategory);
        }
        // Row height is the picture plus the text area, e.g. 178 + imageWidth. This replaces the
        // value set by the constructor or setShowCategory.
        itemHeight = imageHeight + imageWidth;
        AppLog.i("realHeight = " + itemHeight + ",imgHeight = " + imageHeight);
    }

    /**
     * 设置预览选择的商品
     *
     * @param sdkProduct 选择的商品
     */
    public void setSelectedProduct(SdkProduct sdkProduct) {
        this.selectedProduct = sdkProduct;
        // Rebinds every row. The selection mark is drawn only outside sale modes 3 and 4, and only
        // where the bound product's uid equals this product's uid.
        notifyDataSetChanged();
    }

    /**
     * 设置是否显示品类名称
     *
     * @param showCategory 是否显示品类名称
     */
    public void setShowCategory(boolean showCategory) {
        // Only stores the flag and adjusts itemHeight; visible rows change at their next bind.
        this.showCategory = showCategory;
        // 若是方案模式下显示品类名称
        if (showCategory && RamStatic.currentSale.saleMode == 7) {
            // Turning the flag off leaves itemHeight at its current value. In big-picture mode, a
            // later computeImageHeight call recalculates it.
            itemHeight = ResourceHelper.getDimensionPixelSize(activity, R.dimen.productItemImageWidthWithCategory) + 1;
            AppLog.i("setShowDiscardCategoryInSearch realHeight = " + itemHeight);
        }
    }

    /**
     * Binds one row: the add tile, a combo group or a product. Views are recycled, so each branch
     * resets the listeners, visibility and text it relies on. The combo branch returns early and
     * skips all product-only parts.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        ClickUtil.trace("onBindViewHolder start");
        if (viewHolder.getItemViewType() == viewTypeAdd) {
            // In big-picture mode the tile takes itemHeight from computeImageHeight, so it matches
            // the product rows.
            if (pictureMode == 2) {
                ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
                lp.height = itemHeight;
                viewHolder.itemView.setLayoutParams(lp);
            }

            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAddClick();
                        }
                    }
            );
        } else {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Big-picture mode sizes only the picture area (imageHeight) and, with categories, the
            // info area (imageWidth). computeImageHeight needs a positive width before rows bind,
            // or both heights stay 0.
            if (pictureMode == 2) {
                ViewGroup.LayoutParams lp = holder.pictureLayout.getLayoutParams();
                lp.height = imageHeight;
                holder.pictureLayout.setLayoutParams(lp);
                if (showCategory && RamStatic.currentSale.saleMode == 7) {
                    ViewGroup.LayoutParams lpInfo = holder.infoLayout.getLayoutParams();
                    lpInfo.height = imageWidth;
                    holder.infoLayout.setLayoutParams(lpInfo);
                }
            } else {
                // Other modes give the whole row itemHeight, set by the constructor or
                // setShowCategory.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = itemHeight;
                holder.itemView.setLayoutParams(lp);
                // 设置品类展示时的尺寸
                if (showCategory && RamStatic.currentSale.saleMode == 7) {
                    // 小图模式
                    if (pictureMode == 1) {
                        // Casts to RelativeLayout params, so in the mini-picture layout the
                        // picture area must sit in a RelativeLayout. The picture becomes a square
                        // with sides of itemHeight.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.pictureLayout.getLayoutParams();
                        layoutParams.width = itemHeight;
                        layoutParams.height = itemHeight;
                        holder.pictureLayout.setLayoutParams(layoutParams);
                    } else if (pictureMode == 0) {
                        // 无图模式
                        ViewGroup.LayoutParams lpDetail = holder.detailLayout.getLayoutParams();
                        lpDetail.height = itemHeight;
                        holder.detailLayout.setLayoutParams(lpDetail);
                    }
                }
            }

            // A row counts as a combo only when combos are enabled and the cursor has a comboName
            // column, so product cursors still bind normally with combos on.
            if (hasCombo && cursor.getColumnIndex("comboName") > -1) {
                final SdkPromotionComboGroup comboGroup = PromotionComboGroupDao.getInstance().readComboGroup(cursor);
                // Caches the combo by uid in the shared map, replacing an earlier entry with the
                // same uid.
                comboGroups.put(comboGroup.getUid(), comboGroup);
                holder.bindCombo(comboGroup);
                // Clears listeners that a recycled product row may have set, so a long click or a
                // picture click on a combo does nothing.
                holder.itemView.setOnLongClickListener(null);
                holder.pictureLayout.setOnClickListener(null);
                if (pictureMode != 0) {
                    // Clears the image so a recycled row doesn't keep the previous picture. Mode 0
                    // is skipped here, just as the image load below is skipped in that mode.
                    holder.pictureView.setImageUrl(null, null);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Combos report their own uid through onItemClick, the same callback that
                        // product rows use with their product uid.
                        callback.onItemClick(comboGroup.getUid());
                    }
                });
                return;
            }

            // Builds the Product from the current cursor row, including its show min/max prices
            // and show barcode.
            Product product = dataStore.readProduct(cursor);
            // 判断是否存在规格商品
            if (product.isHasMore() && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                // 规格商品会存在多个，此处取attribute7为"1"的展示在商品面板上
                List<SdkProduct> sdkProducts = dataStore.listByWhere("attribute5=? AND enable=1", new String[]{product.getSdkProduct().getAttribute5()});
                // When products share attribute5, the enabled one whose attribute7 is "1" replaces
                // the cursor product. If several qualify, the last one in the list wins; if none
                // does, the cursor product stays. The price range and show barcode are copied over
                // because the replacement is built only with its default quantity.
                if (sdkProducts.size() > 0) {
                    for (SdkProduct prod : sdkProducts) {
                        if ("1".equals(prod.getAttribute7())) {
                            Product tmpProduct = new Product(prod, RamStatic.getDefaultQty(prod));
                            tmpProduct.setShowMinPrice(product.getShowMinPrice());
                            tmpProduct.setShowMaxPrice(product.getShowMaxPrice());
                            tmpProduct.setShowBarcode(product.getShowBarcode());
                            product = tmpProduct;
                        }
                    }
                }
            }

            // Final so the listeners below capture it. When a spec replacement was found, this is
            // the replacement's product, not the cursor row's.
            final SdkProduct sdkProduct = product.getSdkProduct();

            // 展示自定义设置的库存
            BigDecimal providedStock = stockOverrides.get(sdkProduct.getUid());
            // The override is written into the product's own stock before any text or status is
            // computed, so the sold-out checks and stock text use it.
            if (providedStock != null) {
                sdkProduct.setStock(providedStock);
            }

            holder.nameView.setText(SellingManager.buildProductName(sdkProduct, true));
            // Made visible on each product bind because bindCombo sets it INVISIBLE on rows that
            // may be recycled.
            holder.detailIcon.setVisibility(View.VISIBLE);
            // 品类名称处理
            holder.bindCategory(sdkProduct);

            ClickUtil.trace("setImg start");
            // No image is loaded in no-picture mode (0).
            if (pictureMode != 0) {
                ProductImageDao.getInstance().loadImage(product.getSdkProduct(), holder.pictureView);
            }
            ClickUtil.trace("setImg end");

            // 设置图片区域点击事件监听
            holder.pictureLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The case-item query runs on each picture click rather than at bind
                            // time, so it sees the current data.
                            ArrayList<SdkCaseProductItem> caseProductItemList = CaseProductItemDao.getInstance().query("caseProductUid =?", new String[]{sdkProduct.getUid() + ""});
                            // The click is ignored when case products are limited, the sale is in
                            // mode 3 with zero-stock auto-removal, and this product has case
                            // items. Otherwise onCaseClick receives the uid.
                            if (AppConfig.caseProductLimit == 1
                                    && RamStatic.currentSale.saleMode == 3
                                    && RamStatic.currentSale.autoRemoveZeroStock
                                    && caseProductItemList.size() > 0) {
                                return;
                            }
                            callback.onCaseClick(sdkProduct.getUid());
                        }
                    }
            );

            // 设置商品点击是否可用
            if ((AppConfig.productClickMode == 4 || AppConfig.productClickMode == 3) && !AppConfig.productClickAllowed) {
                // setOnClickListener above makes the view clickable, so these setClickable calls
                // must stay after it. The first matching rule wins: click modes 3 and 4 without
                // permission disable it, retail sales enable it, sale mode 3 follows
                // stockCheckEnabled, and anything else disables it.
                holder.pictureLayout.setClickable(false);
            } else if (SellingManager.isRetailSale()) {
                holder.pictureLayout.setClickable(true);
            } else if (RamStatic.currentSale.saleMode == 3) {
                if (stockCheckEnabled) {
                    holder.pictureLayout.setClickable(true);
                } else {
                    holder.pictureLayout.setClickable(false);
                }
            } else {
                holder.pictureLayout.setClickable(false);
            }

            // 设置盘点图片的可用情况
            if (RamStatic.currentSale.saleMode == 3) {
                // indexOf relies on Product equality to find this product's counted entry in the
                // current sale's list.
                int index = RamStatic.currentSale.funProducts.indexOf(product);
                AppLog.i("ProductAdapter index = " + index);
                if (index > -1) {
                    Product funProduct = RamStatic.currentSale.funProducts.get(index);
                    if (stockCheckEnabled) {
                        // compareTo ignores scale, so a counted 5.0 against a stock of 5 shows the
                        // ok icon. Any difference shows the error icon, and without
                        // stockCheckEnabled the edit icon is used instead.
                        if (funProduct.getQty().compareTo(funProduct.getSdkProduct().getStock()) == 0) {
                            holder.stockCheckIcon.setImageResource(R.drawable.stock_check_ok);
                        } else {
                            holder.stockCheckIcon.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        holder.stockCheckIcon.setImageResource(R.drawable.stock_check_edit);
                    }
                    holder.stockCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.stockCheckIcon.setVisibility(View.GONE);
                }

                // Sale-mode 3 rows hide the sold-out and new icons, and priceView is not set in
                // this branch.
                holder.soldOutIcon.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);

                // Weighing products show their stock as a weight and others as a plain number.
                // Without stockCheckEnabled the count text is blank.
                if (stockCheckEnabled) {
                    if (PosUtilKt.isWeighingProduct(sdkProduct)) {
                        holder.countView.setText(NumberUtil2.formatWeight(sdkProduct.getStock()));
                    } else {
                        holder.countView.setText(NumberUtil2.formatNumber(sdkProduct.getStock()));
                    }
                } else {
                    holder.countView.setText("");
                }
            } else if (RamStatic.currentSale.saleMode == 4) {
                holder.stockCheckIcon.setVisibility(View.GONE);
                holder.soldOutIcon.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);

                // Checks the permission directly instead of using stockCheckEnabled. Without it,
                // the stock reads as "**".
                if (RamStatic.hasAuth(1369619075620456481L)) {
                    holder.countView.setText(ResourceHelper.getString(R.string.stock_str, NumberUtil2.formatNumber(sdkProduct.getStock())));
                } else {
                    holder.countView.setText(ResourceHelper.getString(R.string.stock_str, "**"));
                }
            } else {
                // 设置图片无图模式的时候商品选择
                if (selectedProduct != null && selectedProduct.getUid() == sdkProduct.getUid()) {
                    // Reuses the ok icon as the selection mark for the product passed to
                    // setSelectedProduct.
                    holder.stockCheckIcon.setImageResource(R.drawable.stock_check_ok);
                    holder.stockCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.stockCheckIcon.setVisibility(View.GONE);
                }

                ClickUtil.trace("setProductState start");
                // Sets the stop-selling, sold-out, new and stock-reminder views from the cursor
                // row and the product stock.
                bindProductStatus(cursor, holder, sdkProduct);
                ClickUtil.trace("setProductState end");
                // Starts from the row's display range; the branches below may replace it.
                BigDecimal miniPrice = product.getShowMinPrice();
                BigDecimal maxPrice = product.getShowMaxPrice();
                AppLog.i("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);

                StringBuilder priceStringBuilder = new StringBuilder(32);
                // Price text rules: sellPrice2 mode shows sellPrice2, sale mode 5 leaves the text
                // empty, and other modes show a range or a single price.
                if (RamStatic.isSellPrice2Mode()) {
                    String moneyPrice = NumberUtil2.formatPrice(product.getSdkProduct().getSellPrice2());
                    priceStringBuilder.append(CurrencyConfig.symbol).append(moneyPrice);
                } else if (RamStatic.currentSale.saleMode != 5) {
                    if (product.getSdkProduct().isTimeProduct()) {
                        // 时长商品按照最低消费显示
                        miniPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                        maxPrice = miniPrice;
                    }
                    // Time products show their minimum charge as one price, because min and max
                    // were set equal.
                    String minPriceStr = NumberUtil2.formatPrice(miniPrice);

                    // BigDecimal.equals compares scale as well as value, so 10.0 and 10.00 produce
                    // a range. With min 12 and max 20 the text is the symbol, 12, '~', the symbol
                    // and 20, each formatted by formatPrice.
                    if (!miniPrice.equals(maxPrice)) {
                        String maxPriceStr = NumberUtil2.formatPrice(maxPrice);
                        priceStringBuilder.append(CurrencyConfig.symbol).append(minPriceStr).append('~').append(CurrencyConfig.symbol).append(maxPriceStr);
                    } else {
                        // With a single price, applyCurrentPrice decides whether the product's
                        // current sell price replaces the shown one.
                        if (RamStatic.currentSale.applyCurrentPrice(sdkProduct)) {
                            minPriceStr = NumberUtil2.formatPrice(sdkProduct.getSellPrice());
                        }
                        priceStringBuilder.append(CurrencyConfig.symbol).append(minPriceStr);
                    }
                }

                // 需要显示价格单位时
                if (ConfigUtil.isWeighingEnabled() || ConfigUtil.isIndividualSale() || ConfigUtil.isTableOrder()) {

                    // A unit such as "kg" becomes "/kg". With no unit nothing is appended and no
                    // spans are set.
                    String baseUnitName = product.getSdkProduct().getBaseUnitName();
                    if (StringUtils.isNotEmpty(baseUnitName)) {
                        baseUnitName = "/" + baseUnitName;
                    } else {
                        baseUnitName = "";
                    }

                    priceStringBuilder.append(baseUnitName);
                    SpannableString spannableString = new SpannableString(priceStringBuilder);
                    // Spans cover the last baseUnitName.length() characters. For "/kg" the last 3
                    // characters get the smaller size, gray color and normal style, while the
                    // amount keeps the layout's style.
                    int index = spannableString.length();
                    if (!baseUnitName.isEmpty()) {
                        spannableString.setSpan(new AbsoluteSizeSpan(priceUnitSize), spannableString.length() - baseUnitName.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(grayColor), spannableString.length() - baseUnitName.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), spannableString.length() - baseUnitName.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.priceView.setText(spannableString);
                } else {
                    // Without unit display the plain builder text is shown, which is empty in sale
                    // mode 5.
                    holder.priceView.setText(priceStringBuilder);
                }
            }

            // 已经添加的商品数量
            bindSelectedCount(product, holder);

            AppLog.i("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
            // Item clicks and long clicks report the bound product's uid, which is the spec
            // replacement's uid when one was found.
            viewHolder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onItemClick(sdkProduct.getUid());
                        }
                    }
            );

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.onItemLongClick(sdkProduct.getUid());

                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }

    /**
     * Product rows use the layout for pictureMode 0 (no picture), 1 (mini picture) or 2 (big
     * picture). The add tile uses the small layout for modes 0 and 1 and the big one otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView;
        ClickUtil.trace("onCreateViewHolder start");
        if (viewType == viewTypeProduct) {
            if (pictureMode == 0) {
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_no_picture, parent, false);
            } else if (pictureMode == 1) {
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_mini_picture, parent, false);
            } else if (pictureMode == 2) {
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false);
            } else {
                itemView = null;
            }
            ClickUtil.trace("new ViewHolder start");
            return new ViewHolder(itemView);
        } else {
            if (pictureMode == 0 || pictureMode == 1) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_add_product, parent, false);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_add_product_big, parent, false);
            }
            return new AddViewHolder(itemView);
        }
    }

    /**
     * Read by bindProductStatus at the next bind. Nothing is rebound here, so rows show the change
     * only after a refresh. Mode 1 shows the stock-count badge.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Converts a time product's cart quantity into minutes for the selected-count total.
     */
    private BigDecimal calcTimeProductQty(SdkProduct timeProduct, BigDecimal cursorQty) {
        SyncProductCommonAttribute commonAttribute = timeProduct.getTimeAttribute();
        BigDecimal defaultAmount = commonAttribute.getAtLeastAmount();
        // Minutes per price unit and minimum minutes are cut to int with intValue, which drops any
        // fraction.
        BigDecimal minutePrice = new BigDecimal(commonAttribute.getMinutesForSalePrice().intValue());
        // Minutes = atLeastMinutes + (qty - atLeastAmount / sellPrice) * minutesForSalePrice. The
        // division keeps 9 decimals rounded HALF_EVEN and needs a non-zero sell
        // price. For example, qty 3, minimum amount 20, price 10, 30 minutes per price unit and 60
        // minimum minutes give 60 + (3 - 2) * 30 = 90.
        BigDecimal priceAmount = cursorQty.subtract(defaultAmount.divide(timeProduct.getSellPrice(), 9, RoundingMode.HALF_EVEN)).multiply(minutePrice);
        // The result is in minutes, and bindSelectedCount adds it into the same total as plain
        // quantities.
        return new BigDecimal(commonAttribute.getAtLeastMinutes().intValue()).add(priceAmount);
    }

    /**
     * Returns the trimmed category name, or an empty string when the product, its category or the
     * name is null, so the view shows nothing rather than "null".
     */
    private String getCategoryName(SdkProduct product) {
        String categoryName = "";
        if (product != null && product.getSdkCategory() != null) {
            String source = product.getSdkCategory().getName();
            if (source != null) {
                categoryName = source.trim();
            }
        }
        return categoryName;
    }

    /**
     * Returns how much of one cart line counts toward the displayed product. Checks in order:
     * exact barcode match, then a target barcode ending in "-" matched by prefix or attribute5,
     * then the target barcode equal to the line's attribute5. No match returns zero.
     */
    private BigDecimal sumMatchedQty(Product target, Product cursor) {
        BigDecimal total = BigDecimal.ZERO;
        String targetBarcode = target.getShowBarcode();
        String cursorBarcode = cursor.getSdkProduct().getBarcode();
        if (cursorBarcode.equals(targetBarcode)) {
            BigDecimal cursorQty = cursor.getQty();
            // Exact matches convert time products to minutes; the prefix branch below adds the raw
            // quantity.
            total = total.add(cursor.getSdkProduct().isTimeProduct() ? calcTimeProductQty(cursor.getSdkProduct(), cursorQty) : cursorQty);
            return total;
        }
        if (targetBarcode.endsWith("-")) {
            // A target barcode "A100-" matches a line barcode "A100-2" by prefix, or any line
            // whose attribute5 equals the target's. The method returns here either way, so the
            // check below is skipped.
            if (cursorBarcode.startsWith(targetBarcode) || cursor.isAttr5Equals(target)) {
                total = total.add(cursor.getQty());
            }
            return total;
        }
        // Matches spec lines whose attribute5 equals the target's show barcode.
        if (targetBarcode.equals(cursor.getSdkProduct().getAttribute5())) {
            BigDecimal cursorQty = cursor.getQty();
            total = total.add(cursor.getSdkProduct().isTimeProduct() ? calcTimeProductQty(cursor.getSdkProduct(), cursorQty) : cursorQty);
        }
        return total;
    }

    /**
     * Shows in countView the total of this product already in the current sale and in group
     * orders. It runs only for table orders with grouping on, and groupEnabled is read once when
     * the adapter is created.
     */
    private void bindSelectedCount(Product product, ViewHolder holder) {
        if (!ConfigUtil.isTableOrder()) {
            return;
        }
        if (!groupEnabled) {
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        // Only each group's main product is counted; groups without one add nothing.
        for (GroupProduct group : RamStatic.currentSale.groupProducts) {
            Product prod = group.getMainProduct();
            if (prod != null) {
                total = total.add(sumMatchedQty(product, prod));
            }
        }
        // Group orders come from a shared store; a null or empty map adds nothing.
        Map<?, ?> groupMap = GroupOrderStore.getGroupOrders();
        if (groupMap != null && !groupMap.isEmpty()) {
            for (Map.Entry<?, ?> entry : groupMap.entrySet()) {
                // Values of the group order map must be lists of EvvoVelGroupOrderItem.
                List<EvvoVelGroupOrderItem> items = (List<EvvoVelGroupOrderItem>) entry.getValue();
                if (items != null) {
                    for (EvvoVelGroupOrderItem item : items) {
                        // An entry with a main order item counts that item. Otherwise, only its
                        // pending items with a non-empty standard package are converted and
                        // counted.
                        if (item.getMainOrderItem() != null) {
                            Product elem = productConverter.convert(item.getMainOrderItem());
                            total = total.add(sumMatchedQty(product, elem));
                        } else {
                            List<PendingOrderItem> standards = item.getOrderItems();
                            if (CollectionUtil.isNotEmpty(standards)) {
                                for (PendingOrderItem pItem : standards) {
                                    if (!TextUtils.isEmpty(pItem.getStandardPackage())) {
                                        Product elem = productConverter.convert(pItem);
                                        total = total.add(sumMatchedQty(product, elem));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A positive total shows the number, and zero or less hides countView. In sale modes 3 and
        // 4 this replaces or hides the stock text set earlier. countView is null-checked because
        // it may be missing from a layout.
        if (total.signum() > 0 && holder.countView != null) {
            holder.countView.setText(NumberUtil2.formatNumber(total));
            holder.countView.setVisibility(View.VISIBLE);
        } else if (holder.countView != null) {
            holder.countView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the three status views first because rows are recycled. Then it sets them by
     * priority: stop-selling from the cursor, then sold out, then either the stock badge or the
     * low-stock reminder. The sold-out and badge branches return early.
     */
    private void bindProductStatus(Cursor cursor, ViewHolder holder, SdkProduct product) {
        boolean isStopSell = false;
        holder.soldOutIcon.setVisibility(View.GONE);
        holder.newIcon.setVisibility(View.GONE);
        holder.stockRemindView.setVisibility(View.GONE);
        // The isNewly column is optional; when it is missing or null, neither the stop-selling
        // icon nor the new icon is set. Status 3 gives stop-selling when AppConfig enables it, and
        // status 1 gives the new icon for new products.
        int statusIndex = cursor.getColumnIndex("isNewly");
        if (statusIndex > -1 && !cursor.isNull(statusIndex)) {
            int status = cursor.getInt(statusIndex);
            if (AppConfig.showStopSelling && status == 3) {
                PosUtilKt.setImageResourceOrHide(holder.soldOutIcon, R.drawable.ic_stop_selling);
                isStopSell = true;
            }
            if (status == 1 && product.isNewProduct()) {
                // API 24 and later use a separate drawable.
                if (Build.VERSION.SDK_INT >= 24) {
                    PosUtilKt.setImageResourceOrHide(holder.newIcon, R.drawable.ic_new_product_v24);
                } else {
                    PosUtilKt.setImageResourceOrHide(holder.newIcon, R.drawable.ic_new_product);
                }
            }
        }
        // 售罄处理
        if (holder.soldOutIcon.getVisibility() == View.GONE && !RamStatic.currentSale.isStockOk(product, product.getSellMiniQty())) {
            // Sold out is checked only when no stop-selling icon was shown, using the product's
            // minimum sell quantity. Returning here keeps the stock badge and reminder hidden.
            PosUtilKt.setImageResourceOrHide(holder.soldOutIcon, R.drawable.ic_sold_out);
            return;
        }
        // 库存展示处理
        if (displayMode == 1 && RamStatic.hasAuth(1369619075620456481L) && RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1) {
            // 显示库存数量
            holder.stockRemindView.setVisibility(View.VISIBLE);
            // Badge mode needs displayMode 1, the stock permission and a userOption with
            // stockBelowZero 1. It shows the formatted stock followed directly by the unit, with
            // no slash, or by the cnt_jian string when the product has no unit.
            String unitWord = product.getBaseUnitName();
            ViewGroup.LayoutParams layoutParams = holder.stockRemindView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.stockRemindView.setLayoutParams(layoutParams);
            holder.stockRemindView.setBackgroundResource(R.drawable.main_stock_bg);
            String qty = NumberUtil2.formatNumber(product.getStock());
            qty += TextUtils.isEmpty(unitWord) ? PosUtilKt.getStringById(R.string.cnt_jian) : unitWord;
            holder.stockRemindView.setText(qty);
            return;
        }
        // 判断是否需要显示库存提醒
        BigDecimal stock = product.getDisplayStock();
        // The reminder uses getDisplayStock, while the badge above uses getStock.
        BigDecimal minStock = product.getMinStock();

        // The reminder shows only with the permission, a positive minimum stock, display stock at
        // or below that minimum, no stop-selling, and noStock not 1. With a minimum of 5, a stock
        // of 5 or 3 shows it and a stock of 6 does not.
        if (!RamStatic.hasAuth(1369619075620456481L) || minStock == null || minStock.signum() <= 0 || stock.compareTo(product.getMinStock()) > 0 || isStopSell || product.getNoStock() == 1) {
            return;
        }
        holder.stockRemindView.setVisibility(View.VISIBLE);
        String unitName = product.getBaseUnitName();
        String qty = NumberUtil2.formatNumber(stock);
        String suffix = "";
        if (!TextUtils.isEmpty(unitName)) {
            suffix = "/" + unitName;
        }
        qty += suffix;

        // The text is the stock_remind string followed by the stock and "/unit": a stock of 3 with
        // unit "box" gives the prefix plus "3/box".
        holder.stockRemindView.setText(ResourceHelper.getString(R.string.stock_remind) + qty);
    }

    /**
     * Null stocks are ignored, so an override can't be removed here. A later call for the same uid
     * replaces the value, and rows pick it up at their next bind.
     */
    public void putStockOverride(long productUid, BigDecimal stock) {
        if (stock != null) {
            stockOverrides.put(productUid, stock);
        }
    }

    /**
     * 商品 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView pictureView;

        TextView nameView;

        TextView priceView;

        ImageView detailIcon;

        ImageView stockCheckIcon;

        AppCompatImageView soldOutIcon;

        AppCompatImageView newIcon;

        RelativeLayout pictureLayout;

        LinearLayout detailLayout;

        TextView stockRemindView;

        TextView categoryView;

        RelativeLayout infoLayout;
        TextView countView;

        /**
         * Looks up every view by shared ids. A layout that lacks one leaves its field null, which
         * the code checks for categoryView and countView.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(ViewIds.picture_iv);
            nameView = itemView.findViewById(ViewIds.name_tv);
            priceView = itemView.findViewById(ViewIds.price_et);
            detailIcon = itemView.findViewById(ViewIds.detail_iv);
            stockCheckIcon = itemView.findViewById(ViewIds.stock_check_iv);
            soldOutIcon = itemView.findViewById(ViewIds.sold_out_iv);
            newIcon = itemView.findViewById(ViewIds.new_iv);
            pictureLayout = itemView.findViewById(ViewIds.picture_rl);
            detailLayout = itemView.findViewById(ViewIds.detail_ll);
            stockRemindView = itemView.findViewById(ViewIds.stock_remind_tv);
            categoryView = itemView.findViewById(ViewIds.category_tv);
            infoLayout = itemView.findViewById(ViewIds.info_rl);
            countView = itemView.findViewById(ViewIds.cnt_tv);

            // Mini and big picture modes use different default and error images; mode 0 sets
            // neither.
            if (pictureMode == 1) {
                pictureView.setDefaultImageResId(ResourceHelper.getDefaultProductImage(false));
                pictureView.setErrorImageResId(ResourceHelper.getDefaultProductImage(false));
            } else if (pictureMode == 2) {
                pictureView.setDefaultImageResId(ResourceHelper.getDefaultProductImage(true));
                pictureView.setErrorImageResId(ResourceHelper.getDefaultProductImage(true));
            }
        }

        /**
         * 设置品类名称，依赖当前销售模式
         *
         * @param product  商品
         */
        boolean bindCategory(SdkProduct product) {
            // Returns whether the category is shown. That needs the view, showCategory and sale
            // mode 7; otherwise the view is hidden.
            if (categoryView == null) {
                return false;
            }
            if ((!showCategory || RamStatic.currentSale.saleMode != 7)) {
                categoryView.setVisibility(View.GONE);
                return false;
            } else {
                String categoryName = getCategoryName(product);
                categoryView.setText(categoryName);
                categoryView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        /**
         * Fills a product row layout with combo data and hides each product-only indicator, so a
         * recycled row shows no stale status.
         */
        void bindCombo(final SdkPromotionComboGroup comboGroup) {
            nameView.setText(comboGroup.getComboName());
            priceView.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(comboGroup.getComboPrice()));
            detailIcon.setVisibility(View.INVISIBLE);
            if (categoryView != null) {
                categoryView.setVisibility(View.GONE);
            }
            stockCheckIcon.setVisibility(View.GONE);
            soldOutIcon.setVisibility(View.GONE);
            newIcon.setVisibility(View.GONE);
            stockRemindView.setVisibility(View.GONE);
            if (countView != null) {
                countView.setText("");
            }
        }
    }

    /**
     * 添加按钮 ViewHolder
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        /**
         * The add tile needs no view references; onBindViewHolder sets its click listener.
         */
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
