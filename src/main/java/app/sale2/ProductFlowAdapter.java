/*
 * Shows the current sale's product rows with quantity, gift quantity, supplier, category, unit,
 * dates, buy price, last buy price and subtotal, and writes edits back to the cart. A tap on a row
 * control is routed by its view tags to one of three paths. The plus and minus buttons change the
 * quantity by one, and the quantity and gift fields open a numeric keyboard. The supplier area
 * looks up supplier ranges locally and, when any exist, remotely, then opens a supplier picker.
 * Every committed edit changes RamStatic.currentSale.funProducts, calls notifyDataSetChanged and
 * posts a SaleEvent of type 4. The adapter's own list and that cart list are indexed by the same
 * position, so both must hold the same rows in the same order.
 */
package app.sale2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.api.ProductSupplierRangeApi;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.ProductPriceTable;
import app.db.ProductSupplierRangeTable;
import app.log.AppLog;

import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no row state of its own beyond each row's ViewHolder. Every value a row shows is read from
 * products at bind time, and prices and supplier ranges come from the local tables.
 */
public class ProductFlowAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount treats a null list as empty, but getView and the holder index this list directly,
     * so it must be non-null whenever rows are requested.
     */
    private List<Product> products;


    public ProductFlowAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the ListView never asks getView for a row it cannot
        // read.
        return products != null ? products.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Fetched before the view is prepared because the fast path below compares the holder's
        // bound product to it by reference.
        Product product = products.get(position);


        if (view == null) {
            // attachToRoot is false because the ListView attaches the returned row itself.
            view = inflater.inflate(R.layout.adapter_search_flow_product, parent, false);
        }

        // A recycled row carries its ViewHolder in the view tag, which is set at the end of a full
        // bind. A freshly inflated view has no tag, so a new holder is made.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }

        // Fast path: the recycled row already shows this same Product instance (reference
        // equality) at the same position, so only values that can change while the row is on
        // screen are refreshed.
        // Listeners, position tags and field visibility from the last full bind are kept. A
        // different product, or a new holder, takes the full bind below.
        if (viewHolder.product != null && viewHolder.product == product
                && Integer.valueOf(position).equals(viewHolder.pluNumTv.getTag(R.id.tag_position))) {
            String qtyStr = viewHolder.pluNumTv.getText().toString();
            BigDecimal qty = NumberUtil.toBigDecimal(qtyStr);
            String unitName = viewHolder.unitTv.getText().toString();
            String prodctUnitName = product.getProductUnitName();

            viewHolder.refreshPrices(position);
            // The gift text is rewritten only when its parsed number differs from the model. Shown
            // "2" against a model value of 2.00 compares equal, because compareTo ignores scale,
            // so the text is left alone.
            if (NumberUtil.toBigDecimal(viewHolder.giftQtyTv.getText().toString()).compareTo(product.getGiftUnitQuantity()) != 0) {
                viewHolder.refreshGiftQuantity(position);
            }
            // The supplier label can change on the same Product instance after applySupplier, so
            // it is re-read on every fast-path pass.
            viewHolder.refreshSupplier(position);
        } else {
            // bindViews must run before bind because bind writes into the views it looks up.
            // setTag comes last so the next recycle of this view finds the holder.
            viewHolder.bindViews(view);
            viewHolder.bind(position, product);
            view.setTag(viewHolder);
        }


        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    private class ViewHolder {

        /**
         * One numeric keyboard per row holder, created on the first tap of the quantity or gift
         * field and afterwards pointed at whichever of the two was tapped.
         */
        private NumberKeyboard keyboardPopup;
        ImageButton subtractButton;
        ImageButton addButton;

        AppCompatTextView pluNumTv;
        AppCompatTextView giftQtyTv;
        TextView subtotalTv;

        LinearLayout supplierLayout;


        TextView barcodeTv;
        TextView pluNameTv;
        TextView goodsNumberTv;
        TextView supplierTv;
        TextView categoryTv;
        TextView unitTv;
        TextView mfdTv;
        TextView expiryDateTv;
        TextView shelfLifeTv;
        TextView flowInPriceTv;
        TextView flowInLastPriceTv;

        /**
         * The Product last passed to bind. getView's fast path compares it by reference, and
         * refreshSupplier uses it only in its log line.
         */
        Product product;

        /**
         * Type codes stored under R.id.tag_type and read by onClick: -1 subtract, 1 add, 0
         * quantity field, plus these two for the gift field and the supplier area.
         */
        final int tagGiftType = 2;
        final int tagSupplierType = 3;


        // 加减销售数量
        private void calculateQtyNumber(View v, Integer type, Integer position) {

            // The adapter position is used directly as an index into the cart list, so this relies
            // on the adapter's list and RamStatic.currentSale.funProducts holding the same rows in the same
            // order. onClick checks the index against both sizes before calling here.
            BigDecimal qty = RamStatic.currentSale.funProducts.get(position).getQty();
            BigDecimal newQty;
            if (type == -1) { // 点击了left
                // A decrement happens only while at least one whole unit remains. For example, 2.5
                // becomes 1.5, 1 becomes 0 and the row is removed, and 0.5 is left unchanged with
                // no event posted.
                if (qty.compareTo(BigDecimal.ONE) >= 0) {
                    newQty = qty.subtract(BigDecimal.ONE);

                    if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                        RamStatic.currentSale.funProducts.remove((int) position);
                    } else {
                        Product product = RamStatic.currentSale.funProducts.get(position);
                        product.setQty(newQty);
                        RamStatic.currentSale.funProducts.set(position, product);
                    }

                    // The refresh and the type-4 SaleEvent follow only an actual change, so a
                    // refused decrement or increment leaves the cart untouched.
                    notifyDataSetChanged();

                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(4);
                    BusProvider.getInstance().post(saleEvent);
                }
            } else if (type == 1) { //点击了right
                if (qty.compareTo(NumberUtil.MAX_QTY) < 0) { // 当前数量小于最大数量，可以加加
                    newQty = qty.add(BigDecimal.ONE);
                    Product product = RamStatic.currentSale.funProducts.get(position);
                    product.setQty(newQty);
                    RamStatic.currentSale.funProducts.set(position, product);

                    notifyDataSetChanged();

                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(4);
                    BusProvider.getInstance().post(saleEvent);

                }
            }
        }

        final View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Position and type come from the tags set in bind. A view without a position tag
                // is ignored.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                // Both lists are checked because the position indexes products for display and
                // funProducts for edits, and either could be shorter.
                if (position == null || position >= products.size()) {
                    return;
                }

                if (position >= RamStatic.currentSale.funProducts.size()) {
                    return;
                }
                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }
                // The quantity and gift fields share the keyboard. The popup edits the tapped
                // TextView in place, and onDismiss reads the final text back from that view.
                if (type == 0 || type == tagGiftType) {
                    if (null == keyboardPopup) {
                        keyboardPopup = new NumberKeyboard(((TextView) v));
                        keyboardPopup.setMode(0);
                    } else {
                        keyboardPopup.setInputView((TextView) v);
                    }

                    // A new dismiss callback is set on every tap, replacing the previous one, so
                    // it always captures the tapped view, position and type.
                    keyboardPopup.setDismissCallback(new NumberKeyboard.KeyboardDismissCallback() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) v).getText().toString();
                            AppLog.info("keyboard position = " + String.valueOf(position));
                            AppLog.info("keyboard qtyStr = " + qtyStr);
                            // Clearing the field deletes the cart row when editing quantity, and
                            // resets the gift quantity to zero when editing gifts.
                            if (StringUtils.isEmpty(qtyStr)) {
                                // Checked again here and below because the callback runs only when
                                // the keyboard closes, and the cart may have shrunk while it was
                                // open.
                                if (position >= RamStatic.currentSale.funProducts.size()) {
                                    return;
                                }
                                if (type == 0) {// 数量输入为空则删除该商品
                                    RamStatic.currentSale.funProducts.remove((int) position);
                                } else {
                                    product.setGiftUnitQuantity(BigDecimal.ZERO);
                                }
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                                return;
                            }

                            if (position >= RamStatic.currentSale.funProducts.size()) {
                                return;
                            }

                            BigDecimal qty = NumberUtil.toBigDecimal(qtyStr);
                            // Typing "0" into the quantity field removes the row, while "3" sets
                            // the quantity to 3. A gift value, including 0, is stored as typed.
                            if (type == 0) {
                                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                    RamStatic.currentSale.funProducts.remove((int) position);
                                } else {
                                    Product product = RamStatic.currentSale.funProducts.get(position);
                                    product.setQty(qty);
                                    RamStatic.currentSale.funProducts.set(position, product);
                                }
                            } else {
                                Product product = RamStatic.currentSale.funProducts.get(position);
                                product.setGiftUnitQuantity(qty);
                            }
                            notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    });
                    keyboardPopup.show();
                } else if (type == tagSupplierType) {
                    // The full supplier list is passed as an array, and loadSupplierRanges decides
                    // whether to narrow it to suppliers that have ranges.
                    loadSupplierRanges(RamStatic.suppliers.toArray(new SdkSupplier[0]), position);
                } else {
                    calculateQtyNumber(v, type, position);
                }
            }
        };


        /**
         * Opens the selector with the product's current supplier preselected, and hands the chosen
         * supplier to applySupplier along with the ranges captured here. Context must be a
         * BaseActivity for the fragment to be added.
         */
        private void showSupplierPicker(int position, SdkSupplier[] sdkSuppliers, Product product, List<SdkProductSupplierRange> ranges) {

            SdkProduct sdkProduct = product.getSdkProduct();

            SdkSupplier selectedSupplier = sdkProduct.getSdkSupplier();

            PopupProductSupplierSelector popupProductSupplierSelector = PopupProductSupplierSelector.newInstance(sdkSuppliers,
                    selectedSupplier);

            popupProductSupplierSelector.setOnSupplierSelectedListener(supplier -> applySupplier(sdkProduct, ranges, product, position, supplier));

            ((BaseActivity) context).addFragment(popupProductSupplierSelector);
        }

        private void applySupplier(SdkProduct sdkProduct,
                                   List<SdkProductSupplierRange> ranges,
                                   Product product,
                                   int position,
                                   SdkSupplier supplier) {

            // Picking the supplier that is already set exits without touching prices or the label.
            if (sdkProduct.getSdkSupplier() != null && sdkProduct.getSdkSupplier().getUid() == supplier.getUid()) {
                // 没有改变供应商
                return;
            }

            //处理进货价

            if (CollectionUtil.isNotEmpty(ranges)) {
                // Only the first range whose supplier uid matches is applied. For example, with
                // ranges for uid 5 (buy price 3) and uid 7 (buy price null), choosing uid 7 loads
                // the stored default buy price from ProductDao. The last buy price is then taken
                // from the uid 7 range.
                for (SdkProductSupplierRange range : ranges) {
                    if (range.getSupplierUid() == supplier.getUid()) {
                        if (range.getBuyPrice() != null) {
                            sdkProduct.setBuyPrice(range.getBuyPrice());
                        } else { // 获取商品默认的进货价
                            SdkProduct sdkProduct2 = ProductDao.getInstance().findByUid(sdkProduct.getUid());
                            sdkProduct.setBuyPrice(sdkProduct2.getBuyPrice());
                        }

                        product.setLastBuyPrice(range.getLastBuyPrice());
                        notifyDataSetChanged();
                        //更新购物车
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);
                        break;
                    }

                }

            }


            // The supplier is set whether or not a range matched. With no match, the buy price and
            // last buy price keep their old values and only this row's label is refreshed.
            sdkProduct.setSdkSupplier(supplier);
            refreshSupplier(position);
        }

        private void onSupplierRangesLoaded(SdkSupplier[] sdkSuppliers, int position, Product product,
                                            ApiRespondData apiRespondData) {

            ((BaseActivity) context).hideLoading();

            // The loading indicator is hidden first, so it closes on every response, including a
            // failed one or one with no ranges.
            if (apiRespondData.isSuccess()) {
                List<SdkProductSupplierRange> ranges = ((SdkProductSupplierRangeSearch) apiRespondData.getResult())
                        .getSdkProductSupplierRanges();
                if (CollectionUtil.isNotEmpty(ranges)) {

                    // Each remote range is paired with the supplier of the same uid from
                    // sdkSuppliers, keeping range order. A range whose uid matches no known
                    // supplier leaves a null slot in the array.
                    SdkSupplier[] currRangeSuppliers = new SdkSupplier[ranges.size()];


                    for (int i = 0; i < ranges.size(); i++) {

                        SdkProductSupplierRange range = ranges.get(i);
                        for (SdkSupplier supplier : sdkSuppliers) {
                            if (supplier.getUid() == range.getSupplierUid()) {
                                currRangeSuppliers[i] = supplier;
                            }
                        }
                    }

                    // The picker opens only when the remote search returned ranges. An empty
                    // result closes the loading indicator and shows nothing.
                    showSupplierPicker(position, currRangeSuppliers, product, ranges);
                }
            } else {
                ManagerApp.getInstance().showToast(apiRespondData.getMessage());
            }
        }


        /**
         * Network failure hides the loading indicator and shows a generic network warning instead
         * of the picker.
         */
        private void onSupplierRangesError(VolleyError volleyError) {
            ((BaseActivity) context).hideLoading();
            ManagerApp.getInstance().showToast(R.string.net_error_warning);
        }

        private void loadSupplierRanges(SdkSupplier[] sdkSuppliers, int position) {

            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();

            // Counts this product's local ranges of source type 1 that name a real supplier, which
            // excludes supplier uid 0.
            List<SdkProductSupplierRange> ranges = ProductSupplierRangeTable.getInstance().queryRanges(
                    "productUid=? AND sourceType=? AND supplierUid <>0",
                    new String[]{"" + sdkProduct.getUid(), "1"});


            // With local ranges, fresh ranges are fetched from the API before picking. Without
            // them, the picker lists every supplier and gets the empty local result, so a choice
            // changes only the supplier label.
            if (CollectionUtil.isNotEmpty(ranges)) {
                ((BaseActivity) context).showLoading();
                ProductSupplierRangeApi.INSTANCE.searchSupplierRanges(sdkProduct.getUid(), 1, 1, null).onSuccess(apiRespondData -> onSupplierRangesLoaded(sdkSuppliers, position, product, apiRespondData)).onFailure(volleyError -> onSupplierRangesError(volleyError));
            } else {
                showSupplierPicker(position, sdkSuppliers, product, ranges);
            }
        }

        private void refreshGiftQuantity(final int position) {
            // Reads from products by position rather than from the bound product field.
            Product product = products.get(position);
            giftQtyTv.setText(NumberUtil.formatNumber(product.getGiftUnitQuantity()));

        }

        private void refreshSupplier(final int position) {
            // Reads the supplier from products by position. A product with no supplier shows an
            // empty label.
            SdkSupplier sdkSupplier = products.get(position).getSdkProduct().getSdkSupplier();
            if (sdkSupplier != null) {
                AppLog.infoJoined("XXXX product=", product.getSdkProduct().getName(), ", supplier = ", sdkSupplier.getName());
                supplierTv.setText(sdkSupplier.getName());
            } else {
                supplierTv.setText("");
            }
        }

        /**
         * Looks up every child view by id. It runs on each full bind, even for a recycled view
         * whose fields are already set.
         */
        public void bindViews(View convertView) {
            barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
            pluNameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
            goodsNumberTv = (TextView) convertView.findViewById(R.id.goods_number_tv);
            supplierTv = (TextView) convertView.findViewById(R.id.supplier_tv);
            categoryTv = (TextView) convertView.findViewById(R.id.category_tv);
            unitTv = (TextView) convertView.findViewById(R.id.unit_tv);
            mfdTv = (TextView) convertView.findViewById(R.id.mfd_tv);
            expiryDateTv = (TextView) convertView.findViewById(R.id.expiry_date_tv);
            shelfLifeTv = (TextView) convertView.findViewById(R.id.shelf_life_tv);
            flowInPriceTv = (TextView) convertView.findViewById(R.id.flow_in_price_tv);
            flowInLastPriceTv = (TextView) convertView.findViewById(R.id.flow_in_last_price_tv);

            pluNumTv = (AppCompatTextView) convertView.findViewById(R.id.plu_num_tv);
            giftQtyTv = (AppCompatTextView) convertView.findViewById(R.id.gift_qty_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);

            subtractButton = (ImageButton) convertView.findViewById(R.id.subtract_ib);
            addButton = (ImageButton) convertView.findViewById(R.id.add_ib);


            supplierLayout = (LinearLayout) convertView.findViewById(R.id.supplier_ll);

        }

        /**
         * Called only from bind, so an AppConfig flag change reaches a row only on its next full
         * bind, not on the fast path. Barcode, name, quantity and buy price are always visible.
         */
        public void applyFieldVisibility() {
            if (AppConfig.showGiftQty) {
                giftQtyTv.setVisibility(View.VISIBLE);
            } else {
                giftQtyTv.setVisibility(View.GONE);
            }

            if (AppConfig.showGoodsNumber) {
                goodsNumberTv.setVisibility(View.VISIBLE);
            } else {
                goodsNumberTv.setVisibility(View.GONE);
            }


            if (AppConfig.showSupplier) {
                supplierLayout.setVisibility(View.VISIBLE);
            } else {
                supplierLayout.setVisibility(View.GONE);
            }

            if (AppConfig.showCategory) {
                categoryTv.setVisibility(View.VISIBLE);
            } else {
                categoryTv.setVisibility(View.GONE);
            }

            if (AppConfig.showSubtotal) {
                subtotalTv.setVisibility(View.VISIBLE);
            } else {
                subtotalTv.setVisibility(View.GONE);
            }

            if (AppConfig.showUnit) {
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
            }

            if (AppConfig.showMfd) {
                mfdTv.setVisibility(View.VISIBLE);
            } else {
                mfdTv.setVisibility(View.GONE);
            }

            if (AppConfig.showExpiryDate) {
                expiryDateTv.setVisibility(View.VISIBLE);
            } else {
                expiryDateTv.setVisibility(View.GONE);
            }

            if (AppConfig.showShelfLife) {
                shelfLifeTv.setVisibility(View.VISIBLE);
            } else {
                shelfLifeTv.setVisibility(View.GONE);
            }

            if (AppConfig.showLastBuyPrice) {
                flowInLastPriceTv.setVisibility(View.VISIBLE);
            } else {
                flowInLastPriceTv.setVisibility(View.GONE);
            }
        }

        /**
         * Fills every field, then tags the clickable views with this position and their type code
         * and attaches the shared listener. The pluNumTv position tag set here is the key
         * getView's fast path checks.
         */
        public void bind(final int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());
            pluNumTv.setText(NumberUtil.formatNumber(product.getQty()));

            goodsNumberTv.setText(sdkProduct.getAttribute4());

            refreshSupplier(position);

            SdkCategory sdkCategory = sdkProduct.getSdkCategory();

            categoryTv.setText(sdkCategory != null ? sdkCategory.getName() : "");

            mfdTv.setText(StringUtils.isEmpty(sdkProduct.getProductionDate()) ? ""
                    : DateUtil.formatDate(sdkProduct.getProductionDate()));
            // A shelf life of 0 is shown as blank rather than "0".
            shelfLifeTv.setText(sdkProduct.getShelfLife() != 0 ? sdkProduct.getShelfLife() + "" : "");


            giftQtyTv.setText(NumberUtil.formatNumber(product.getGiftUnitQuantity()));
            refreshPrices(position);

            // Writes the same value as the line above from products by position, so the two agree
            // when products and the passed product are the same row.
            refreshGiftQuantity(position);

            applyFieldVisibility();

            subtractButton.setTag(R.id.tag_position, position);
            subtractButton.setTag(R.id.tag_type, -1);// left
            subtractButton.setOnClickListener(itemClickListener);
            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, 1);//right
            addButton.setOnClickListener(itemClickListener);
            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(itemClickListener);
            giftQtyTv.setTag(R.id.tag_type, tagGiftType);
            giftQtyTv.setTag(R.id.tag_position, position);
            giftQtyTv.setOnClickListener(itemClickListener);

            supplierLayout.setTag(R.id.tag_type, tagSupplierType);
            supplierLayout.setTag(R.id.tag_position, position);
            supplierLayout.setOnClickListener(itemClickListener);

        }

        /**
         * Refreshes quantity, unit and price fields from products by position. It is called on
         * both the full bind and the fast path, so the cart and price tables are queried on each
         * pass.
         */
        public void refreshPrices(final int position) {
            Product product = products.get(position);


            pluNumTv.setText(NumberUtil.formatNumber(product.getQty()));
            String unitName = product.getProductUnitName();
            if (StringUtils.isEmpty(unitName)) {
                unitTv.setText("");
            } else {
                unitTv.setText(unitName);
            }

            SdkProduct sdkProduct = product.getSdkProduct();


            // A missing buy price shows "--". Without the permission below, this is overwritten
            // with "**".
            flowInPriceTv.setText(NumberUtil.formatOrDefault(sdkProduct.getBuyPrice(), "--"));

            // 有权限时显示价格，否则以**遮盖
            if (RamStatic.hasAuth(1376879633495704861L)) {

                // A supplier-specific last buy price takes precedence over the product-level one.
                // It applies only when the product has a supplier and the first matching range has
                // a non-null last price.
                if (sdkProduct.getSdkSupplier() != null) {
                    List<SdkProductSupplierRange> ranges = ProductSupplierRangeTable.getInstance().queryRanges(
                            "productUid=? AND supplierUid=? AND sourceType=?",
                            new String[]{"" + sdkProduct.getUid(), "" + sdkProduct.getSdkSupplier().getUid(), "1"});


                    if (CollectionUtil.isNotEmpty(ranges)) { //如果有供应商的range，那么取供应商的range
                        SdkProductSupplierRange range = ranges.get(0);

                        BigDecimal lastBuyPrice = range.getLastBuyPrice();
                        if (lastBuyPrice != null) {
                            // Unlike the product-level fallback below, this supplier range price
                            // is shown without unit conversion.
                            flowInLastPriceTv.setText(NumberUtil.formatNumber(lastBuyPrice));
                            // Subtotal is quantity times buy price, for example 3 × 2.50 = 7.50,
                            // or "--" when there is no buy price. The return skips the
                            // product-level fallback.
                            BigDecimal total = sdkProduct.getBuyPrice() == null ? null
                                    : product.getQty().multiply(sdkProduct.getBuyPrice());
                            subtotalTv.setText(total == null ? "--" : NumberUtil.formatNumber(total));
                            return;
                        }
                    }
                }

                //没有供应商的近期进价时，取商品的近期进价
                {
                    // Only the first price row for the product is used.
                    ArrayList<SyncProductPrice> attributeArrayList = ProductPriceTable.getInstance().query("productUid=?", new String[]{"" + sdkProduct.getUid()});
                    if (CollectionUtil.isNotEmpty(attributeArrayList)) {
                        SyncProductPrice attribute = attributeArrayList.get(0);
                        BigDecimal lastBuyPrice = attribute.getLastBuyPrice();

                        Long productUnitUid = product.getProductUnitUid();
                        // The price is converted only when a non-zero unit uid is selected. A null
                        // or 0 unit keeps the stored price.
                        if (productUnitUid != null && productUnitUid != 0) {
                            //换算成所选单位的进价
                            lastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice);
                        }

                        flowInLastPriceTv.setText(NumberUtil.formatNumber(lastBuyPrice));
                    } else {
                        // A product without a price row shows an empty last buy price rather than
                        // "--".
                        flowInLastPriceTv.setText("");
                    }
                }


                // Same subtotal rule as the supplier branch, for example quantity 2 with buy price
                // null gives "--".
                BigDecimal total = sdkProduct.getBuyPrice() == null ? null
                        : product.getQty().multiply(sdkProduct.getBuyPrice());
                subtotalTv.setText(total == null ? "--" : NumberUtil.formatNumber(total));

            } else {
                // Without the permission, all three price fields are masked, including the buy
                // price written earlier.
                flowInLastPriceTv.setText("**");
                flowInPriceTv.setText("**");
                subtotalTv.setText("**");
            }
        }

    }

}
