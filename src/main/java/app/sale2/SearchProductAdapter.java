/*
 * Lists searched products, each with a quantity that can be stepped down, stepped up or typed on a
 * number keyboard. Rows reuse a ViewHolder kept in the view's tag, and each control carries its
 * row position and an action type in view tags. A single click listener reads those tags and edits
 * RamStatic.currentSale.funProducts at that position. It then redraws the list and posts a
 * SaleEvent of type 4 so other views can react. Row i of this adapter therefore edits funProducts
 * entry i.
 */
package app.sale2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.RamStatic;
import app.discount.SellingManager;
import app.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * 搜索商品适配器
 */
public class SearchProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference and read on every draw; a null list shows no rows.
     */
    private List<Product> products;

    public SearchProductAdapter(Context ctx, List<Product> dataSet) {
        context = ctx;
        products = dataSet;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id lookup is offered; rows read products directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Product product = products.get(i);

        if (view == null) {
            view = inflater.inflate(R.layout.adapter_search_sale_product, viewGroup, false);
        }

        // Holders are reused across rows. One bound to the same Product instance refreshes its
        // position tags and updates the quantity text only when the shown value differs.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
        }

        // When the holder is still bound to the same Product instance, only the position tags are
        // refreshed, and the quantity text is rewritten only if the parsed text differs. Any other
        // product gets a full rebind. For example, text "2" with product qty 3 triggers
        // refreshQty.
        if (holder.product != null && holder.product == product) {
            BigDecimal qty = NumberUtil2.parseDecimal(holder.pluNumTv.getText().toString());
            AppLog.i("SearchCheckListAdapter qty = " + qty + ", product.getQty() = " + product.getQty());
            holder.subtractButton.setTag(R.id.tag_position, Integer.valueOf(i));
            holder.addButton.setTag(R.id.tag_position, Integer.valueOf(i));
            holder.pluNumTv.setTag(R.id.tag_position, Integer.valueOf(i));

            if (qty.compareTo(product.getQty()) != 0) {
                holder.refreshQty(i);
            }
        } else {
            holder.bindViews(view);
            holder.bind(i, product);
            view.setTag(holder);
        }

        // Sets a minimum row height of 60 pixels.
        view.setMinimumHeight(60);
        return view;
    }

    /**
     * 适配器视图持有类
     */
    private class ViewHolder {
        TextView discountIcon;
        TextView barcodeTv;
        TextView pluNameTv;
        AppCompatTextView pluNumTv;
        TextView adapterInfo4Tv;
        TextView remarkTv;
        TextView tagTv;
        TextView adapterInfo1Tv;
        TextView adapterInfo2Tv;
        ImageButton subtractButton;
        ImageButton addButton;

        /**
         * The product last bound to this holder, used for the identity check in getView and read
         * by the subtract handler.
         */
        Product product;

        /**
         * Created lazily on the first quantity tap and retargeted to the tapped view afterwards,
         * so one holder keeps one keyboard.
         */
        private NumberKeyboard keyboard;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on views without both a position tag and a type tag are ignored.
                final Integer mPosition = (Integer) view.getTag(R.id.tag_position);
                if (mPosition == null) {
                    return;
                }

                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Type 0 is the quantity text: it opens the keyboard in mode 1 on that view and
                // commits the entered value on dismiss.
                if (type == 0) {
                    if (keyboard == null) {
                        keyboard = new NumberKeyboard((TextView) view);
                        keyboard.setMode(1);
                    } else {
                        keyboard.setInputView((TextView) view);
                    }

                    // The callback is replaced on each open, so it writes to the position captured
                    // at this tap.
                    keyboard.setDismissCallback(new NumberKeyboard.KeyboardDismissCallback() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) view).getText().toString();

                            AppLog.i("keyboard position = " + String.valueOf(mPosition));
                            AppLog.i("keyboard qtyStr = " + qtyStr);

                            // Typed text is parsed into the quantity, and blank input sets it to
                            // zero; both cases redraw and post the event.
                            if (!StringUtils.isBlank(qtyStr)) {
                                Product product = RamStatic.currentSale.funProducts.get(mPosition);
                                product.setQty(NumberUtil2.parseDecimal(qtyStr));
                                RamStatic.currentSale.funProducts.set(mPosition, product);

                                notifyDataSetChanged();

                                SaleEvent event = new SaleEvent();
                                event.setType(4);
                                BusProvider.getInstance().post(event);
                            } else {
                                Product product = RamStatic.currentSale.funProducts.get(mPosition);
                                product.setQty(BigDecimal.ZERO);
                                RamStatic.currentSale.funProducts.set(mPosition, product);

                                notifyDataSetChanged();

                                SaleEvent event = new SaleEvent();
                                event.setType(4);
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });

                    keyboard.show();
                    return;
                }

                BigDecimal qty = RamStatic.currentSale.funProducts.get(mPosition).getQty();

                if (type == -1) {
                    // Subtracting is ignored at zero or below. A weighing product drops straight
                    // to zero, while others lose one, so qty 3 becomes 2. isScaleWeighing is read
                    // from the holder's bound product, because the local product is declared only
                    // afterwards.
                    if (qty.signum() <= 0) {
                        return;
                    }

                    BigDecimal newQty = product.isScaleWeighing() ? BigDecimal.ZERO : qty.subtract(BigDecimal.ONE);

                    Product product = RamStatic.currentSale.funProducts.get(mPosition);
                    product.setQty(newQty);
                    RamStatic.currentSale.funProducts.set(mPosition, product);

                    notifyDataSetChanged();

                    SaleEvent event = new SaleEvent();
                    event.setType(4);
                    BusProvider.getInstance().post(event);
                } else if (type == 1) {
                    // Adding only happens while the quantity is below maxQty.
                    if (qty.compareTo(NumberUtil2.maxQty) < 0) {
                        BigDecimal newQty = qty.add(BigDecimal.ONE);

                        Product product = RamStatic.currentSale.funProducts.get(mPosition);
                        product.setQty(newQty);
                        RamStatic.currentSale.funProducts.set(mPosition, product);

                        notifyDataSetChanged();

                        SaleEvent event = new SaleEvent();
                        event.setType(4);
                        BusProvider.getInstance().post(event);
                    }
                }
            }
        };

        private void refreshTag() {
            // The tag shows the display name when it is non-empty and is hidden otherwise; the
            // remark is always hidden.
            String textStr = SellingManager.getDisplayName(product.getSdkProduct());
            if (!TextUtils.isEmpty(textStr)) {
                tagTv.setText(textStr);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }
            remarkTv.setVisibility(View.GONE);
        }

        public void bindViews(View view) {
            discountIcon = view.findViewById(R.id.discount_icon);
            barcodeTv = view.findViewById(R.id.barcode_tv);
            pluNameTv = view.findViewById(R.id.plu_name_tv);
            pluNumTv = view.findViewById(R.id.plu_num_tv);
            adapterInfo4Tv = view.findViewById(R.id.adapter_info_4_tv);
            remarkTv = view.findViewById(R.id.remark_tv);
            tagTv = view.findViewById(R.id.tag_tv);
            adapterInfo1Tv = view.findViewById(R.id.adapter_info_1_tv);
            adapterInfo2Tv = view.findViewById(R.id.adapter_info_2_tv);
            subtractButton = view.findViewById(R.id.subtract_ib);
            addButton = view.findViewById(R.id.add_ib);
        }

        public void bind(int i, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscountIcon();

            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());

            // Stock is shown only when this permission is held; otherwise "**" is shown.
            if (RamStatic.hasAuth(1369619075620456481L)) {
                adapterInfo2Tv.setText(NumberUtil2.formatQty(sdkProduct.getStock()));
            } else {
                adapterInfo2Tv.setText("**");
            }

            pluNumTv.setText(NumberUtil2.formatQty(product.getQty()));

            // Tag type -1 marks subtract, 1 marks add, and 0 marks the quantity text, all sharing
            // one listener.
            subtractButton.setTag(R.id.tag_position, Integer.valueOf(i));
            subtractButton.setTag(R.id.tag_type, -1);
            subtractButton.setOnClickListener(clickListener);

            addButton.setTag(R.id.tag_position, Integer.valueOf(i));
            addButton.setTag(R.id.tag_type, 1);
            addButton.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, Integer.valueOf(i));
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            refreshTag();
            adapterInfo4Tv.setVisibility(View.GONE);
        }

        /**
         * Reads the quantity from the adapter's list at that position, not from the bound product.
         */
        public void refreshQty(int i) {
            Product product = products.get(i);
            pluNumTv.setText(NumberUtil2.formatQty(product.getQty()));
        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }
}
