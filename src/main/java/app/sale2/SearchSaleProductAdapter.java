/*
 * Shows the lines of the current sale in a search result list, with a quantity editor per row:
 * minus, plus, a tap on the quantity that opens a numeric keyboard, and an entry for serial
 * numbers. The row holder remembers the Product it was bound to. getView rebinds fully only when a
 * row is reused for a different Product; otherwise it just moves position tags and refreshes the
 * quantity. Every edit writes into RamStatic.currentSale.funProducts at the tapped position, calls
 * notifyDataSetChanged and posts a SaleEvent of type 4 on the bus. Because positions taken from
 * products index funProducts, the two lists must line up.
 */
package app.sale2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.ProductAttributeDao;
import app.discount.SellingManager;
import app.sn.SnHelper;
import app.stock.StockChecker;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowOutSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;

import app.resource.ResourceHelper;

import app.log.AppLog;

public class SearchSaleProductAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows are read from this list, while edits index RamStatic.currentSale.funProducts by the
     * same position.
     */
    private List<Product> products;

    public SearchSaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        if (products != null) {
            return products.size();
        }

        return 0;
    }

    /**
     * Returns no item and a constant id; rows are reached through the products list and the view
     * tags instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View inflate, ViewGroup parent) {
        Product product = products.get(position);
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // The holder lives in the row's tag, so a recycled row brings back the holder and the
        // Product it last showed.
        SearchSaleViewHolder viewHolder = (SearchSaleViewHolder) inflate.getTag();
        if (viewHolder == null) {
            viewHolder = new SearchSaleViewHolder();
        }

        // A reference match means the row already shows this Product, so only the position tags
        // move. The quantity is redrawn only when the shown text differs from the model, or in
        // mode 4 when the shown unit name differs. Example: the view shows 2 while
        // product.getQty() is 3, so refreshQty writes 3.
        if (viewHolder.product != null && viewHolder.product == product) {
            viewHolder.subtractBtn.setTag(R.id.tag_position, position);
            viewHolder.addBtn.setTag(R.id.tag_position, position);
            viewHolder.qtyTv.setTag(R.id.tag_position, position);
            BigDecimal qty = NumberUtil2.parseDecimal(viewHolder.qtyTv.getText().toString());
            String shownUnit = viewHolder.info3Tv.getText().toString();
            String productUnitName = product.getProductUnitName();
            if (qty.compareTo(product.getQty()) != 0 || (RamStatic.currentSale.saleMode == 4 && !TextUtils.equals(shownUnit, productUnitName))) {
                viewHolder.refreshQty(position);
            }
        } else {
            // A new row, or a row recycled for another Product, gets its views looked up, all
            // fields bound, and the holder stored.
            viewHolder.bindViews(inflate);
            viewHolder.bind(position, product);
            inflate.setTag(viewHolder);
        }
        // These three run in both branches because they depend on sale mode, configuration and
        // serial numbers, which can change while the Product stays the same.
        viewHolder.bindTag();

        viewHolder.bindUnitName();

        viewHolder.bindSn(position);

        // The minimum height is in pixels.
        inflate.setMinimumHeight(60);
        return inflate;
    }


    private class SearchSaleViewHolder {
        TextView discountIcon;
        TextView barcodeTv;
        TextView nameTv;
        TextView info4Tv;
        AppCompatTextView qtyTv;
        TextView remarkTv;
        TextView tagTv;
        TextView info1Tv;
        TextView info2Tv;
        TextView info3Tv;
        ImageButton subtractBtn;
        ImageButton addBtn;
        LinearLayout snLayout;
        TextView snTv;
        LinearLayout info7Layout;
        TextView batchTv;

        /**
         * Action tag for the serial-number entry. onClick reads 2 as opening the serial-number
         * picker, 0 as the keyboard, -1 as minus and 1 as plus.
         */
        final int typeCode = 2;

        /**
         * Product this holder last bound. getView compares it by reference to choose between a
         * full bind and a quantity refresh.
         */
        private Product product;

        /**
         * Created on the first quantity tap and reused afterwards, with its input view switched to
         * the tapped text view.
         */
        private NumberKeyboard keyboard;

        /**
         * One listener shared by all controls of the row. It reads the position and action from
         * the view's tags, so both tags must be set before a click arrives.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            // On an OK result, copies quantity and serial numbers from the returned Product into
            // the bound product and writes it back into funProducts at the position; any other
            // result code leaves the sale unchanged.
            private void onSnResult(Integer position, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Product p = (Product) data.getSerializableExtra("product");

                    product.setQty(p.getQty());
                    product.getSdkProduct().setProductSns(p.getSdkProduct().getProductSns());
                    RamStatic.currentSale.funProducts.set(position, product);
                    notifyDataSetChanged();

                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(4);
                    BusProvider.getInstance().post(saleEvent);
                }
            }

            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                // Ignores taps whose tagged position is missing or past the end of the list, as
                // can happen after a line was removed.
                if (position == null || position >= products.size()) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);

                //处理输入数字的
                if (type == null) {
                    return;
                } else if (type == 0) {
                    if (keyboard == null) {
                        keyboard = new NumberKeyboard((TextView) v);
                        keyboard.setMode(0);
                    } else {
                        keyboard.setInputView((TextView) v);
                    }

                    // An empty entry or 0 removes the line from the sale. Any other value is
                    // checked against product stock and, when batches are chosen, against the
                    // first batch's current stock. Example: old quantity 2, typed 5, first batch
                    // stock 3, so the toast shows and the text goes back to 2.
                    keyboard.setOnDismissListener(new NumberKeyboard.KeyboardDismissCallback() {
                        @Override
                        public void onDismiss() {

                            String qtyStr = ((TextView) v).getText().toString();


                            AppLog.i("keyboard position = " + position);

                            AppLog.i("keyboard qtyStr = " + qtyStr);

                            if (!StringUtils.isEmpty(qtyStr)) {

                                BigDecimal newQty = NumberUtil2.parseDecimal(qtyStr);

                                if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                                    // The int cast selects remove by index rather than remove by
                                    // object.
                                    RamStatic.currentSale.funProducts.remove((int) position);
                                } else {
                                    Product product = RamStatic.currentSale.funProducts.get(position);

                                    boolean okStock = StockChecker.isStockEnough(newQty, product.getSdkProduct());
                                    if (!okStock) {
                                        // Failure returns before notify and before the SaleEvent,
                                        // so the sale keeps its old quantity.
                                        qtyTv.setText(NumberUtil2.format(product.getQty()));
                                        return;
                                    }

                                    // 批次库存不足
                                    if (CollectionUtil.isNotEmpty(product.getProductBatches()) && newQty.compareTo(product.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                                        ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                                        qtyTv.setText(NumberUtil2.format(product.getQty()));
                                        return;
                                    }

                                    product.setQty(newQty);
                                    RamStatic.currentSale.funProducts.set(position, product);
                                }

                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);

                            } else {
                                RamStatic.currentSale.funProducts.remove((int) position);
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });

                    keyboard.show();
                    return;
                }

                // Minus and plus read the current quantity from the sale's list, not from the
                // shown text.
                Product item = RamStatic.currentSale.funProducts.get(position);

                BigDecimal qty = item.getQty();

                //处理减少的
                if (type == -1) {
                    // Minus acts only when the quantity is at least 1: 1 becomes 0 and the line is
                    // removed, 3 becomes 2, and a quantity such as 0.5 is left untouched.
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        BigDecimal newQty = qty.subtract(BigDecimal.ONE);
                        if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                            RamStatic.currentSale.funProducts.remove((int) position);
                        } else {
                            Product product = RamStatic.currentSale.funProducts.get(position);
                            product.setQty(newQty);
                            RamStatic.currentSale.funProducts.set(position, product);
                        }
                        notifyDataSetChanged();

                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);
                    }
                } else if (type == 1) {
                    // Plus adds one only below NumberUtil2.MAX_QTY and applies the same stock and
                    // first-batch checks as the keyboard; when a check fails, it returns with the
                    // quantity unchanged.
                    if (qty.compareTo(NumberUtil2.MAX_QTY) < 0) {
                        BigDecimal newQty = qty.add(BigDecimal.ONE);
                        Product product = RamStatic.currentSale.funProducts.get(position);

                        boolean okStock = StockChecker.isStockEnough(newQty, product.getSdkProduct());
                        if (!okStock) {
                            return;
                        }

                        // 批次库存不足
                        if (CollectionUtil.isNotEmpty(product.getProductBatches()) && newQty.compareTo(product.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                            ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                            return;
                        }

                        product.setQty(newQty);
                        RamStatic.currentSale.funProducts.set(position, product);
                        notifyDataSetChanged();

                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(4);
                        BusProvider.getInstance().post(saleEvent);

                    }
                } else if (type == 2) {
                    // The picker gets the holder's bound product, and its result comes back
                    // through onSnResult with the tapped position; the adapter's context must be a
                    // BaseActivity here or the cast throws.
                    BaseFragment dialog = PopFlowOutSnSelectDialogFragment.Companion.newInstance(product);
                    dialog.setResultCallback((resultCode, data) -> onSnResult(position, resultCode, data));

                    ((BaseActivity) context).addFragment(dialog);
                }
            }
        };

        /**
         * Mode 7 puts the discard reason detail in info2, mode 4 puts the unit name in info3
         * because info2 holds stock there, and any other mode puts the unit name in info2. Empty
         * values become INVISIBLE rather than GONE, so the row layout keeps its place.
         */
        private void bindUnitName() {
            if (RamStatic.currentSale.saleMode == 7) {
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    info2Tv.setText(syncDiscardReason.getDetail());
                    info2Tv.setVisibility(View.VISIBLE);
                } else {
                    info2Tv.setText("");
                    info2Tv.setVisibility(View.INVISIBLE);
                }
            } else if (RamStatic.currentSale.saleMode == 4) {
                String unitName = product.getProductUnitName();
                if (StringUtils.isEmpty(unitName)) {
                    info3Tv.setText("");
                    info3Tv.setVisibility(View.INVISIBLE);
                } else {
                    info3Tv.setText(unitName);
                    info3Tv.setVisibility(View.VISIBLE);
                }
            } else {
                String unitName = product.getProductUnitName();
                if (StringUtils.isEmpty(unitName)) {
                    info2Tv.setText("");
                    info2Tv.setVisibility(View.INVISIBLE);
                } else {
                    info2Tv.setText(unitName);
                    info2Tv.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The buy price is shown only with the permission checked here and is masked otherwise.
         */
        private void bindBuyPrice(SdkProduct sdkProduct) {
            if (RamStatic.hasAuth(1487215197754462327L)) {
                info1Tv.setText(NumberUtil2.format(sdkProduct.getBuyPrice()));
            } else {
                info1Tv.setText("**");
            }
        }

        /**
         * Returns early when the batch row is GONE, which bind sets in mode 7 when batches are
         * off. Products without batches get INVISIBLE. With batches, a single chosen batch shows
         * its batch number, and several show a count from the total_batch_selected string.
         */
        private void bindBatch(Product product) {
            if (info7Layout.getVisibility() == View.GONE) {
                return;
            }

            if (!ProductAttributeDao.getInstance().hasBatches(product.getSdkProduct().getUid())) {
                info7Layout.setVisibility(View.INVISIBLE);
                return;
            }

            info7Layout.setVisibility(View.VISIBLE);

            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (CollectionUtil.isNotEmpty(productBatches)) {
                if (productBatches.size() == 1) {
                    batchTv.setText(productBatches.get(0).getProductBatch().getBatchNo());
                } else {
                    batchTv.setText(ResourceHelper.getString(R.string.total_batch_selected, productBatches.size()));
                }
            } else {
                batchTv.setText("");
            }
        }

        /**
         * Runs only when serial numbers are enabled. It loads the product's flag first and shows
         * the entry only for a flag of 1. It then tags the layout with position and typeCode, so
         * the shared listener opens the picker.
         */
        private void bindSn(int position) {
            if (!ConfigUtil.isSerialNumberEnabled()) {
                return;
            }

            SnHelper.loadEnableSn(product);

            if (product.getEnableSn() == null || product.getEnableSn() != 1) {
                snLayout.setVisibility(View.INVISIBLE);
                return;
            }

            snLayout.setVisibility(View.VISIBLE);
            snLayout.setTag(R.id.tag_position, position);
            snLayout.setTag(R.id.tag_type, typeCode);
            snLayout.setOnClickListener(clickListener);

            List productSns = product.getSdkProduct().getProductSns();
            if (CollectionUtil.isNotEmpty(productSns)) {
                // Shows how many serial numbers are already entered; with none, it shows the plain
                // entry prompt.
                snTv.setText(ResourceHelper.getString(R.string.enter_sn_cnt, productSns.size() + ""));
            } else {
                snTv.setText(R.string.enter_sn);
            }
        }

        /**
         * Spec text comes from SellingManager and is hidden when empty; the remark view is always
         * hidden here.
         */
        private void bindTag() {
            // tag
            String spec = SellingManager.getDisplayNameSimple(product.getSdkProduct());

            if (!TextUtils.isEmpty(spec)) {
                tagTv.setText(spec);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }


        /**
         * Looks up all row views on each full bind, so the holder points at the views of the row
         * that stores it.
         */
        public void bindViews(View convertView) {
            discountIcon = convertView.findViewById(R.id.discount_icon);
            barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
            nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
            qtyTv = (AppCompatTextView) convertView.findViewById(R.id.plu_num_tv);
            info4Tv = (TextView) convertView.findViewById(R.id.adapter_info_4_tv);
            remarkTv = convertView.findViewById(R.id.remark_tv);
            tagTv = convertView.findViewById(R.id.tag_tv);
            info1Tv = convertView.findViewById(R.id.adapter_info_1_tv);
            info2Tv = convertView.findViewById(R.id.adapter_info_2_tv);
            info3Tv = convertView.findViewById(R.id.adapter_info_3_tv);
            subtractBtn = convertView.findViewById(R.id.subtract_ib);
            addBtn = convertView.findViewById(R.id.add_ib);
            snLayout = convertView.findViewById(R.id.adapter_info_6_ll);
            snTv = convertView.findViewById(R.id.adapter_info_6_tv);
            info7Layout = convertView.findViewById(R.id.adapter_info_7_ll);
            batchTv = convertView.findViewById(R.id.adapter_info_7_tv);
        }

        /**
         * Stores the product for getView's reference check, sets the text, and tags minus, plus
         * and quantity with their position and the action types -1, 1 and 0 that onClick
         * dispatches on.
         */
        public void bind(int position, final Product product) {
            this.product = product;
            final SdkProduct sdkProduct = product.getSdkProduct();
            hideDiscountIcon();
            barcodeTv.setText(sdkProduct.getBarcode());
            nameTv.setText(sdkProduct.getName());

            qtyTv.setText(NumberUtil2.format(product.getQty()));

            subtractBtn.setTag(R.id.tag_position, position);
            subtractBtn.setTag(R.id.tag_type, -1);
            subtractBtn.setOnClickListener(clickListener);

            addBtn.setTag(R.id.tag_position, position);
            addBtn.setTag(R.id.tag_type, 1);
            addBtn.setOnClickListener(clickListener);


            qtyTv.setTag(R.id.tag_position, position);
            qtyTv.setTag(R.id.tag_type, 0);
            qtyTv.setOnClickListener(clickListener);

            info4Tv.setVisibility(View.GONE);
            // The batch row is shown or hidden only in mode 7, following AppConfig.showBatch;
            // bindBatch then checks whether the product has batches at all.
            if (RamStatic.currentSale.saleMode == 7) {
                info7Layout.setVisibility(AppConfig.showBatch ? View.VISIBLE : View.GONE);
                batchTv.setVisibility(info7Layout.getVisibility());
            }

            // In mode 4 the row shows the buy price and the stock, each masked without its
            // permission.
            if (RamStatic.currentSale.saleMode == 4) {
                bindBuyPrice(sdkProduct);

                if (RamStatic.hasAuth(1369619075620456481L)) {
                    info2Tv.setText(NumberUtil2.format(sdkProduct.getStock()));
                } else {
                    info2Tv.setText("**");
                }
            }

            bindBatch(product);
        }

        /**
         * Reads the product at the position again and redraws only the quantity, plus the buy
         * price in mode 4; other fields keep their bound values.
         */
        public void refreshQty(int pos) {
            Product product = products.get(pos);
            qtyTv.setText(NumberUtil2.format(product.getQty()));

            if (RamStatic.currentSale.saleMode == 4) {
                bindBuyPrice(product.getSdkProduct());
            }
        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }
}
