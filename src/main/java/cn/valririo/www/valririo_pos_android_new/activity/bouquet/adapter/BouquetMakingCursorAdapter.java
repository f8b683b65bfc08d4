/*
 * Binds rows of a product cursor to cells of a RecyclerView grid on a selling screen, picking a
 * layout by picture mode (0 none, 1 mini, 2 big) and optionally appending one trailing add cell.
 * For each product row it reads the product, may swap in a related variant sharing attribute5,
 * loads a cover image, and fills name, unit and either price or stock depending on the sale mode
 * held in RamStatic.currentSale. Clicks on cells, pictures and the add cell are forwarded to the
 * NumberFormatter callback, mostly with the product uid. In big-picture mode computeItemSize must
 * run with the grid width before binding, since otherwise both heights stay 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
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

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.config.CurrencyConfig;
import app.db.CaseProductItemDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.PromotionComboGroupDao;
import app.discount.SellingManager;
import cn.valririo.www.util.NumberFormatter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

import app.http.ApiConfig;

import app.resource.ResourceHelper;

import app.log.AppLog;

/**
 * Cursor-backed grid adapter whose binding reads shared sale state from RamStatic and AppConfig at
 * bind time, so a rebind is needed for changes there to show.
 */
public class BouquetMakingCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private NumberFormatter callback;
    /**
     * 0 shows no picture, 1 a small picture, 2 a large picture; it selects both the inflated
     * layout and how cell heights are applied.
     */
    private int pictureMode;
    /**
     * Height in pixels applied to the whole cell; outside mode 2 it is the image-width dimension
     * set in the constructor, in mode 2 it is set by computeItemSize.
     */
    private int itemHeight;
    /**
     * Height of the picture area in mode 2, derived from the column width by computeItemSize.
     */
    private int bigPictureHeight;
    /**
     * View type constants; getItemViewType only ever returns typeProduct or typeAdd.
     */
    private final int typeProduct = 1;
    private final int typeAdd = 2;
    private final int typeMore = 3;
    private boolean expanded;
    private int expandedCount;


    /**
     * Combo groups bound so far, keyed by uid, filled as combo rows are bound.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;
    private ProductDao productDao = ProductDao.getInstance();
    /**
     * Read once at construction from the authority check, so a later change of authority is not
     * seen by this adapter.
     */
    private boolean stockVisible = false;
    private boolean showAddItem = false;
    /**
     * When true and the cursor has a comboName column, rows are shown as combo groups instead of
     * products.
     */
    private boolean comboMode = false;

    /**
     * The context is cast to Activity for dimension lookups, so it must be an Activity.
     */
    public BouquetMakingCursorAdapter(Context context, Cursor mCursor, int pictureMode, NumberFormatter callback, boolean showAddItem) {
        super(context, mCursor);
        this.context = context;
        this.pictureMode = pictureMode;
        this.callback = callback;
        this.stockVisible = RamStatic.hasAuth(1369619075620456481L);
        // Mode 2 gets its heights from computeItemSize instead, because they depend on the
        // measured grid width.
        if (pictureMode != 2) {
            itemHeight = ResourceHelper.getDimensionPixelSize((Activity) context, R.dimen.productItemImageWidth);
            AppLog.info("realHeight = " + itemHeight);
        }

        this.showAddItem = showAddItem;
    }

    /**
     * Splits the given width into SellFragment.N equal columns, subtracting one margin before,
     * between and after the columns.
     */
    public void computeItemSize(int realWidth) {
        int margin = ResourceHelper.getDimensionPixelSize((Activity) context, R.dimen.sell_product_margin);
        int spanCount = SellFragment.N;
        //计算spanCount对应的宽
        int itemWidth = (realWidth - margin * (spanCount + 1)) / spanCount;

        // Uses a 4:3 picture area; e.g. realWidth 1000, margin 10 and 4 columns give itemWidth
        // (1000 - 50) / 4 = 237 and bigPictureHeight 177, and the cell is that plus the
        // image-width dimension.
        bigPictureHeight = (int) (itemWidth * 3 / 4.0);
        int dimensionPixelSize = ResourceHelper.getDimensionPixelSize((Activity) context, R.dimen.productItemImageWidth);
        itemHeight = bigPictureHeight + dimensionPixelSize;
        AppLog.info("realHeight = " + itemHeight);
    }

    @Override
    public int getItemCount() {
        // With the add cell the count is one more than the cursor rows, e.g. 12 rows give 13
        // items.
        int count;
        if (expanded) {
            count = expandedCount;
            count++;
        } else if (showAddItem) {
            count = super.getItemCount();
            count++;
        } else {
            return super.getItemCount();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is always the last position, e.g. position 12 of 13 items.
        if (showAddItem && position == getItemCount() - 1) {
            return typeAdd;
        }

        return typeProduct;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, Cursor mCursor) {
        // The add cell keeps its picture area only in mode 2; elsewhere a height of 0 collapses it
        // so the cell matches picture-less product cells.
        if (rvHolder.getItemViewType() == typeAdd) {
            AddViewHolder holder = (AddViewHolder) rvHolder;

            ViewGroup.LayoutParams params = holder.pictureView.getLayoutParams();
            if (pictureMode == 2) {
                params.height = bigPictureHeight;
            } else {
                params.height = 0;
            }
            holder.pictureView.setLayoutParams(params);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add click carries no product, so the callback decides what to add.
                    callback.onAddClick();
                }
            });
        } else if (rvHolder.getItemViewType() == typeMore) {
            if (pictureMode == 2) {
                ViewGroup.LayoutParams params = rvHolder.itemView.getLayoutParams();
                params.height = itemHeight;
                rvHolder.itemView.setLayoutParams(params);
            }

            rvHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = false;
                    notifyDataSetChanged();
                }
            });
        } else {
            final ViewHolder holder = (ViewHolder) rvHolder;

            // Mode 2 sizes only the picture area and lets the cell wrap; other modes fix the whole
            // cell height.
            if (pictureMode == 2) {
                ViewGroup.LayoutParams params = holder.pictureLayout.getLayoutParams();
                params.height = bigPictureHeight;
                holder.pictureLayout.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = itemHeight;
                holder.itemView.setLayoutParams(params);
            }

            // Combo rows return early, so none of the product fields, badges or price rules below
            // touch them.
            if (comboMode && mCursor.getColumnIndex("comboName") > -1) {
                final SdkPromotionComboGroup comboGroup = PromotionComboGroupDao.getInstance().readComboGroup(mCursor);
                comboGroups.put(comboGroup.getUid(), comboGroup);
                holder.bindCombo(comboGroup);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onProductClick(comboGroup.getUid());
                    }
                });
                return;
            }

            Product product = productDao.readProduct(mCursor);
            // For a product with more variants, enabled products sharing its attribute5 are
            // queried and the last one with attribute7 equal to "1" becomes the shown product; the
            // loop does not stop at the first match, and the original's price range and barcode
            // are carried over.
            if (product.isHasMore() && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                List<SdkProduct> moreProducts = productDao.listByWhere("attribute5=? AND enable=1",
                        new String[]{product.getSdkProduct().getAttribute5()});
                if (moreProducts.size() > 0) {
                    for (SdkProduct p : moreProducts) {
                        if ("1".equals(p.getAttribute7())) {
                            Product showProduct = new Product(p, RamStatic.getDefaultQty(p));
                            showProduct.setShowMinPrice(product.getShowMinPrice());
                            showProduct.setShowMaxPrice(product.getShowMaxPrice());
                            showProduct.setShowBarcode(product.getShowBarcode());
                            product = showProduct;
                        }
                    }
                }
            }
            // Captured by the click listeners, so clicks report the uid of the possibly swapped
            // variant.
            final SdkProduct sdkProduct = product.getSdkProduct();

            String productName = SellingManager.buildProductName(sdkProduct, true);
            holder.nameView.setText(productName);
            holder.detailIcon.setVisibility(View.VISIBLE);

            String unitNameStr = sdkProduct.getBaseUnitName();
            String unitName = "/" + unitNameStr;
            // A single space is shown when there is no unit name, instead of a bare "/".
            holder.unitView.setText(StringUtils.isNotEmpty(unitNameStr) ? unitName : " ");

            // Pictures are looked up only when the layout has one, i.e. modes 1 and 2.
            if (pictureMode != 0) {
                SdkProductImage productImage = null;
                ProductImageDao productImageDao = ProductImageDao.getInstance();
                List<SdkProductImage> sdkProductImages = productImageDao.listByWhere(
                        "barcode=? AND isCover=?",
                        new String[]{product.getSdkProduct().getBarcode(), "1"});
                // Each cover image with a non-empty path has its path converted, and the last such
                // image is the one used.
                if (sdkProductImages.size() > 0) {
                    for (SdkProductImage item : sdkProductImages) {
                        if (item.getPath() == null || item.getPath().equals("")) {
                            continue;
                        }
                        productImage = item;
                        String path = ImagePathUtils.convertPath(productImage.getPath());
                        productImage.setPath(path);
                    }
                }

                // Passing null makes NetworkImageView drop any earlier request and show its
                // default image, so a recycled cell does not keep another product's picture.
                if (productImage != null && productImage.getPath() != null) {
                    String imgUrl = ApiConfig.getImageUrlPrefix() + productImage.getPath();
                    AppLog.info("imgUrl = " + imgUrl);
                    holder.pictureView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                } else {
                    holder.pictureView.setImageUrl(null, ManagerApp.getImageLoader());
                }
            }

            holder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The case-item query runs on each click, not at bind time, so it reflects
                    // current data.
                    List<SdkCaseProductItem> caseProductItems = CaseProductItemDao.getInstance().query("caseProductUid =?", new String[]{"" + sdkProduct.getUid()});
                    // Picture clicks are swallowed only when all four hold: check mode 1, sale
                    // mode 3, automatic removal of zero stock, and the product has case items.
                    if (AppConfig.caseProductCheckMode == 1 && RamStatic.currentSale.saleMode == 3 &&
                            RamStatic.currentSale.autoRemoveZeroStock && caseProductItems.size() > 0) {
                        return;
                    }

                    callback.onPictureClick(sdkProduct.getUid());
                }
            });

            // Runs after setOnClickListener because setting a listener makes a view clickable;
            // this chain then sets the final state: off for pos modes 3 and 4 unless allowed, on
            // for retail sales, tied to stockVisible in sale mode 3, and off otherwise.
            if ((AppConfig.posMode == 4 || AppConfig.posMode == 3) && !AppConfig.allowPictureClick) {
                holder.pictureLayout.setClickable(false);
            } else if (SellingManager.isRetailSale()) {
                holder.pictureLayout.setClickable(true);
            } else if (RamStatic.currentSale.saleMode == 3) {
                if (stockVisible) {
                    holder.pictureLayout.setClickable(true);
                } else {
                    holder.pictureLayout.setClickable(false);
                }
            } else {
                holder.pictureLayout.setClickable(false);
            }

            // In sale mode 3 the cell shows counting progress and stock instead of price.
            if (RamStatic.currentSale.saleMode == 3) {
                // The lookup goes through indexOf, so matching depends on Product's equals.
                int index = RamStatic.currentSale.funProducts.indexOf(product);
                AppLog.info("ProductAdapter index = " + index);
                if (index > -1) { // 点过数字
                    Product stockProduct = RamStatic.currentSale.funProducts.get(index);
                    if (stockVisible) {
                        // The ok icon appears only when the counted quantity equals the recorded
                        // stock exactly by compareTo, so 5 and 5.00 match; any other quantity
                        // shows the error icon.
                        if (stockProduct.getQty().compareTo(stockProduct.getSdkProduct().getStock()) == 0) { // 盘点完成
                            holder.stockCheckIcon.setImageResource(R.drawable.stock_check_ok);
                        } else { //盘点未完成
                            holder.stockCheckIcon.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        // Without stock visibility only the edit icon shows, so counted items are
                        // marked without revealing whether they match.
                        holder.stockCheckIcon.setImageResource(R.drawable.stock_check_edit);
                    }

                    holder.stockCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.stockCheckIcon.setVisibility(View.GONE);
                }

                holder.soldOutIcon.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);

                if (stockVisible) {
                    // Weighing products format stock as a weight, others as a plain number.
                    if (PosUtilKt.isWeighingProduct(sdkProduct)) {
                        holder.priceView.setText(NumberUtil2.formatWeight(sdkProduct.getStock()));
                    } else {
                        holder.priceView.setText(NumberUtil2.formatNumber(sdkProduct.getStock()));
                    }
                } else {
                    holder.priceView.setText("");
                }
            } else if (RamStatic.currentSale.saleMode == 4) {
                holder.stockCheckIcon.setVisibility(View.GONE);
                holder.soldOutIcon.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);

                if (RamStatic.hasAuth(1369619075620456481L)) {
                    holder.priceView.setText(ResourceHelper.getString(R.string.stock_str, NumberUtil2.formatNumber(sdkProduct.getStock())));
                } else {
                    holder.priceView.setText(ResourceHelper.getString(R.string.stock_str, "**"));
                }
            } else {
                holder.stockCheckIcon.setVisibility(View.GONE);
                // Only this branch shows stop-selling, sold-out, new and low-stock badges; modes 3
                // and 4 hide them directly.
                bindBadges(mCursor, holder, sdkProduct);

                BigDecimal miniPrice = product.getShowMinPrice();
                BigDecimal maxPrice = product.getShowMaxPrice();
                String priceUnit = null;
                AppLog.info("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);
                // When sellPrice2 is in use it is shown as a single price and the min/max range is
                // ignored.
                if (RamStatic.usesSellPrice2()) {
                    String price = NumberUtil2.formatNumber(product.getSdkProduct().getSellPrice2());
                    holder.priceView.setText(CurrencyConfig.symbol + price + (!StringUtils.isEmpty(priceUnit) ? "/" + priceUnit : ""));
                } else if (RamStatic.currentSale.saleMode == 5) {
                    holder.priceView.setText("");
                } else {
                    // Time products show their minimum charge as a single price, replacing any
                    // range.
                    if (product.getSdkProduct().isTimeProduct()) {
                        miniPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                        maxPrice = miniPrice;
                    }

                    // Differing prices show as a range, e.g. min 10 and max 25 give symbol + "10~"
                    // + symbol + "25" with the numbers as formatted by NumberUtil2.
                    if (!miniPrice.equals(maxPrice)) { // 有多个价格
                        String miniPriceStr = NumberUtil2.formatNumber(miniPrice);
                        String maxPriceStr = NumberUtil2.formatNumber(maxPrice);
                        holder.priceView.setText(CurrencyConfig.symbol + miniPriceStr + "~" + CurrencyConfig.symbol
                                + maxPriceStr + (!StringUtils.isEmpty(priceUnit) ? "/" + priceUnit : ""));
                    } else {
                        String priceStr = NumberUtil2.formatNumber(miniPrice);

                        // When the current sale applies its current price to this product, the
                        // product's sell price replaces the minimum price.
                        if (RamStatic.currentSale.applyCurrentPrice(sdkProduct)) {
                            priceStr = NumberUtil2.formatNumber(sdkProduct.getSellPrice());
                        }

                        holder.priceView.setText(CurrencyConfig.symbol + priceStr + (!StringUtils.isEmpty(priceUnit) ? "/" + priceUnit : ""));
                    }
                }
            }

            AppLog.info("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
            // Every bound product cell is enabled again, whatever state a recycled view had.
            rvHolder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onProductClick(sdkProduct.getUid());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no normal click follows it.
                    callback.onProductLongClick(sdkProduct.getUid());
                    return true;
                }
            });
        }
    }

    /**
     * All three badges are hidden first because holders are reused, so only the conditions below
     * can show them again.
     */
    private void bindBadges(Cursor mCursor, ViewHolder holder, SdkProduct product) {
        holder.soldOutIcon.setVisibility(View.GONE);
        holder.newIcon.setVisibility(View.GONE);
        holder.stockRemindView.setVisibility(View.GONE);
        boolean saleDisabled = false;
        int isNewIndex = mCursor.getColumnIndex("isNewly");
        // The isNewly column is optional; a missing column or a null value skips both the
        // stop-selling and the new badge.
        if (isNewIndex > -1 && !mCursor.isNull(isNewIndex)) {
            int isNew = mCursor.getInt(isNewIndex);
            if (AppConfig.showStopSelling) {
                // A value of 3 shows the stop-selling badge only when that option is on, and marks
                // the product as sale-disabled for the stock reminder below.
                if (isNew == 3) {
                    saleDisabled = true;
                    PosUtilKt.showImage(holder.soldOutIcon, R.drawable.ic_stop_selling);
                }
            }

            // A value of 1 shows the new badge only if the product also reports itself as new; API
            // 24 and up get a separate drawable.
            if (isNew == 1 && product.isNewProduct()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    PosUtilKt.showImage(holder.newIcon, R.drawable.ic_new_product_v24);
                } else {
                    PosUtilKt.showImage(holder.newIcon, R.drawable.ic_new_product);
                }
            }
        }

        // The sold-out badge is shown only when no stop-selling badge took that slot and the
        // current sale reports stock short of the product's minimum sell quantity.
        if (holder.soldOutIcon.getVisibility() == View.GONE && !RamStatic.currentSale.isStockOk(product, product.getSellMiniQty())) {
            PosUtilKt.showImage(holder.soldOutIcon, R.drawable.ic_sold_out);
        }

        BigDecimal minStock = product.getMinStock();
        // The reminder needs the authority, a positive minimum stock, stock at or below it, no
        // stop-selling and noStock not 1; e.g. minStock 5 with stock 3 passes, while stock 6 or
        // minStock 0 returns here.
        if (!RamStatic.hasAuth(1369619075620456481L) || minStock == null
                || minStock.signum() < 1
                || product.getStock().compareTo(product.getMinStock()) > 0
                || saleDisabled
                || product.getNoStock() == 1) {
            return;
        }

        holder.stockRemindView.setVisibility(View.VISIBLE);
        String baseUnit = product.getBaseUnitName();
        String stockRemindText = NumberUtil2.formatNumber(product.getStock())
                + (TextUtils.isEmpty(baseUnit) ? "" : "/" + baseUnit);
        // Text is the reminder label followed by the stock and, when present, "/" and the base
        // unit, e.g. "3/box".
        holder.stockRemindView.setText(ResourceHelper.getString(R.string.stock_remind) + stockRemindText);
    }

    /**
     * The product layout follows pictureMode; every other view type gets an add-cell layout, where
     * any mode other than 0 and 1 falls to the big variant.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View mainView;

        if (viewType == typeProduct) {
            if (pictureMode == 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                mainView = inflater.inflate(R.layout.adapter_bouquet_product_no_picture, parent, false);
            } else if (pictureMode == 1) {
                LayoutInflater inflater = LayoutInflater.from(context);
                mainView = inflater.inflate(R.layout.adapter_bouquet_product_mini_picture, parent, false);
            } else if (pictureMode == 2) {
                LayoutInflater inflater = LayoutInflater.from(context);
                mainView = inflater.inflate(R.layout.adapter_bouquet_product_big_picture, parent, false);
            } else {
                mainView = null;
            }

            return new ViewHolder(mainView);
        } else {
            if (pictureMode == 0) {
                mainView = LayoutInflater.from(context).inflate(R.layout.item_add_quick_no_picture, parent, false);
            } else if (pictureMode == 1) {
                mainView = LayoutInflater.from(context).inflate(R.layout.item_add_quick_mini_picture, parent, false);
            } else {
                mainView = LayoutInflater.from(context).inflate(R.layout.item_add_quick_big_picture, parent, false);
            }

            return new AddViewHolder(mainView);
        }
    }

    /**
     * Holds the add cell; only its picture is kept so binding can resize it.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;

        public AddViewHolder(View view) {
            super(view);
            pictureView = (ImageView) itemView.findViewById(R.id.picture_iv);
        }
    }

    /**
     * Caches the views of a product cell; the same holder also serves combo rows through
     * bindCombo.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView pictureView;
        TextView nameView;
        TextView priceView;
        TextView unitView;
        ImageView detailIcon;
        RelativeLayout pictureLayout;
        LinearLayout detailLayout;
        ImageView stockCheckIcon;
        TextView stockRemindView;
        AppCompatImageView soldOutIcon;
        AppCompatImageView newIcon;

        public ViewHolder(View view) {
            super(view);

            pictureView = (NetworkImageView) view.findViewById(R.id.picture_iv);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            priceView = (TextView) view.findViewById(R.id.price_et);
            unitView = (TextView) view.findViewById(R.id.unit_tv);
            detailIcon = (ImageView) view.findViewById(R.id.detail_iv);
            stockCheckIcon = (ImageView) view.findViewById(R.id.stock_check_iv);
            soldOutIcon = (AppCompatImageView) view.findViewById(R.id.sold_out_iv);
            newIcon = (AppCompatImageView) view.findViewById(R.id.new_iv);
            pictureLayout = (RelativeLayout) view.findViewById(R.id.picture_rl);
            detailLayout = (LinearLayout) view.findViewById(R.id.detail_ll);
            stockRemindView = (TextView) view.findViewById(R.id.stock_remind_tv);

            // Default and error images are sized to the mode, so cells still loading or with
            // failed or missing images show a matching placeholder.
            if (pictureMode == 1) {
                pictureView.setDefaultImageResId(ResourceHelper.getDefaultProductImage(false));
                pictureView.setErrorImageResId(ResourceHelper.getDefaultProductImage(false));
            } else if (pictureMode == 2) {
                pictureView.setDefaultImageResId(ResourceHelper.getDefaultProductImage(true));
                pictureView.setErrorImageResId(ResourceHelper.getDefaultProductImage(true));
            }
        }

        /**
         * Fills a combo row with its name and combo price; the detail icon becomes invisible
         * rather than gone, so it keeps its space in the layout.
         */
        void bindCombo(SdkPromotionComboGroup comboGroup) {
            nameView.setText(comboGroup.getComboName());
            String priceStr = NumberUtil2.formatNumber(comboGroup.getComboPrice());
            priceView.setText(CurrencyConfig.symbol + priceStr);
            detailIcon.setVisibility(View.INVISIBLE);
        }
    }

}
