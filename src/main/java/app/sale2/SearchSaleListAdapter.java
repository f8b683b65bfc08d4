/*
 * Backs the list of current sale lines shown in the sale search screen. Each row shows barcode,
 * name, quantity, amount, price, discount, computed unit price, stock, serial, batch, trace codes,
 * attributes and remarks, and the configured sales headers decide which of these columns appear.
 * getView reuses a ProductViewHolder per row: findViews caches the views and applies header
 * visibility, then bind fills them and tags each tappable view with the row position and an action
 * code. One TagClickListener per holder reads those tags and routes taps to quantity edits, manual
 * pricing, discount rules, or the serial, batch and trace-code pickers, and quantity and price
 * edits are written back through RamStatic.currentSale. The authorization flag and the lowest
 * discount and price limits are shared by all rows, and successful authorization dialogs can
 * replace them.
 */
package app.sale2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.leapad.valririo.checkout.discount.DiscountService;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.traceCode.PopProductTraceCodeSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProductLogFormatter;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.ProductAttributeDao;
import app.db.ProductOptionDao;
import app.db.ProductSnDao;
import app.discount.DiscountRuleHolder;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.kitchen.CartOperations;

import app.event.EventRegistry;
import app.stock.CaseProductChecker;
import app.resource.ResourceHelper;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a private copy of the product list; getView reads rows straight from that copy by
 * position, while click handling reads and writes the current sale's own product list.
 */
public class SearchSaleListAdapter extends BaseAdapter {
    private List<Product> products;
    private LayoutInflater inflater;
    MainActivity activity;
    /**
     * True when the logged-in cashier holds either permission checked in the constructor, or after
     * DiscountAuthCallback succeeds; while false, tapping the unit price first asks for
     * authorization instead of opening the price keyboard.
     */
    boolean discountAuthorized;
    /**
     * Lower bound compared with the percentage computed in continueDiscount; a typed price whose
     * percentage falls below it needs authorization, and null turns the check off.
     */
    Integer lowestDiscount;
    /**
     * Upper bound on the markdown amount (sell price minus typed price) in continueDiscount; a
     * larger markdown needs authorization, and null turns the check off.
     */
    BigDecimal lowestPrice;

    public SearchSaleListAdapter(MainActivity mainActivity, List<Product> list) {
        SearchSaleListAdapter.this.activity = mainActivity;
        // The rows are copied into a new list, so later adds or removals on the caller's list
        // don't change what this adapter shows; the Product objects themselves are shared, and
        // list must not be null.
        products = new ArrayList<Product>(list.size());
        products.addAll(list);
        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The non-short-circuit | evaluates both permission checks; the flag is true if either one
        // grants.
        discountAuthorized = RamStatic.hasAuth(1356752322002306705L) | RamStatic.hasAuth(1356752328991462543L);
        // Both limits are read once from the logged-in cashier here; afterwards only the
        // authorization callbacks in this file replace them.
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from this adapter's copy, while the position bound into the row's tags is
        // later used against the current sale's list.
        Product product = products.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // A freshly inflated view has no tag yet, so a new holder is created for it.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }

        // Views are looked up and data bound only when the holder is new or last showed a
        // different Product instance, compared by reference; a recycled row that already shows the
        // same object keeps its current display.
        if (holder.product == null || holder.product != product) {
            holder.findViews(convertView);
            holder.bind(position, product);
            // The holder is stored on the view so the next getView for this view can reuse it and
            // its click listener.
            convertView.setTag(holder);
        }
        // Minimum height in pixels, set on every call whether or not the row was rebound.
        convertView.setMinimumHeight(60);
        return convertView;
    }

    /**
     * Walks the configured sales headers and, for each header whose code matches one of the listed
     * item types, shows the matching view when the header is selected and hides it with GONE when
     * not. Views whose type has no header entry keep their current visibility. Only barcodeLl may
     * be null; every text view must exist in the row layout.
     */
    public void setHeaderVisibility(LinearLayout barcodeLl, TextView barcodeTv, TextView priceTv, TextView discountTv, TextView unitPriceTv, TextView stockTv, TextView amountTv, TextView snTv, TextView batchTv, TextView attr4Tv, TextView attr1Tv, TextView attr2Tv, TextView attr3Tv, TextView traceCodeTv) {
        for (SalesModelHeader salesModelHeader : AppSettings.getSalesModelHeaders()) {
            if (SalesModelHeader.HeaderItemType.条码.getCode() == salesModelHeader.getHeaderItemCode()) {
                // The barcode header controls both the text and its surrounding layout.
                barcodeTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
                if (barcodeLl != null) {
                    barcodeLl.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
                }
            } else if (SalesModelHeader.HeaderItemType.单价.getCode() == salesModelHeader.getHeaderItemCode()) {
                priceTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.折扣.getCode() == salesModelHeader.getHeaderItemCode()) {
                discountTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.现价.getCode() == salesModelHeader.getHeaderItemCode()) {
                unitPriceTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.库存.getCode() == salesModelHeader.getHeaderItemCode()) {
                stockTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.小计.getCode() == salesModelHeader.getHeaderItemCode()) {
                amountTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.序列号.getCode() == salesModelHeader.getHeaderItemCode()) {
                snTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.批次.getCode() == salesModelHeader.getHeaderItemCode()) {
                batchTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.货号.getCode() == salesModelHeader.getHeaderItemCode()) {
                attr4Tv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义1.getCode() == salesModelHeader.getHeaderItemCode()) {
                attr1Tv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义2.getCode() == salesModelHeader.getHeaderItemCode()) {
                attr2Tv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义3.getCode() == salesModelHeader.getHeaderItemCode()) {
                attr3Tv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.溯源码.getCode() == salesModelHeader.getHeaderItemCode()) {
                traceCodeTv.setVisibility(salesModelHeader.isSelect() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Per-row state: cached view references, the Product last bound, a keyboard shared between the
     * quantity and unit-price fields, and the one click listener attached to every tappable view
     * in the row.
     */
    class ProductViewHolder {
        TextView batchText;
        ImageView traceCodeArrow;
        TextView barcodeText;
        TextView nameText;
        AppCompatTextView qtyText;
        TextView amountText;
        TextView priceText;
        TextView discountText;
        ImageButton subtractButton;
        ImageButton addButton;
        /**
         * Created lazily on the first quantity, add or price tap and then retargeted with
         * setInputView; because it serves both qtyText and unitPriceText, getOriginalText returns
         * the starting text of whichever view it was last shown for.
         */
        NumberKeyboard qtyKeyboard;
        TextView remarkText;
        TextView tagText;
        View subtractView;
        View addView;
        View qtyView;
        /**
         * The Product last passed to bind, or the object returned by the serial or trace-code
         * pickers; getView compares it by reference to decide whether to rebind.
         */
        Product product;
        TextView discountIcon;
        LinearLayout barcodeLayout;
        TextView unitPriceText;
        TextView stockText;
        TextView snText;
        LinearLayout snLayout, batchLayout;
        TextView attribute4Text;
        TextView attribute1Text;
        TextView attribute2Text;
        TextView attribute3Text;
        /**
         * Action codes stored under tag_type. Together with the literals -1 (subtract), 1 (add)
         * and 0 (quantity keyboard) set in bind, they select the branch taken in onClick; 3 is
         * also written as a literal for the discount icon and barcode.
         */
        final int typeDiscount = 2;
        final int typeDiscountRules = 3;
        final int typeSn = 4;
        final int typeBatch = 5;
        final int typeTraceCode = 6;
        /**
         * Created with the holder, so its holder field always refers to this holder, and one
         * instance serves every tappable view of the row.
         */
        View.OnClickListener clickListener = new TagClickListener();
        /**
         * Set on each bind; when true, the quantity keyboard and the add and subtract buttons open
         * the batch picker instead of changing the quantity.
         */
        boolean batchManaged;
        LinearLayout traceCodeLayout;
        TextView traceCodeText;

        public void findViews(View view) {
            discountIcon = view.findViewById(ViewIds.discount_icon);
            barcodeText = (TextView) view.findViewById(ViewIds.barcode_tv);
            barcodeLayout = view.findViewById(ViewIds.barcode_ll);
            nameText = (TextView) view.findViewById(ViewIds.plu_name_tv);
            qtyText = view.findViewById(ViewIds.plu_num_tv);
            amountText = (TextView) view.findViewById(ViewIds.adapter_info_4_tv);
            remarkText = view.findViewById(ViewIds.remark_tv);
            tagText = view.findViewById(ViewIds.tag_tv);
            priceText = (TextView) view.findViewById(ViewIds.adapter_info_1_tv);
            discountText = (TextView) view.findViewById(ViewIds.adapter_info_2_tv);
            subtractButton = (ImageButton) view.findViewById(ViewIds.subtract_ib);
            addButton = (ImageButton) view.findViewById(ViewIds.add_ib);
            subtractView = view.findViewById(ViewIds.subtract_v);
            addView = view.findViewById(ViewIds.add_v);
            qtyView = view.findViewById(ViewIds.plu_num_v);
            unitPriceText = view.findViewById(ViewIds.adapter_info_3_tv);
            // Forced visible before header visibility is applied, so it stays visible unless a
            // header entry for its type hides it.
            unitPriceText.setVisibility(View.VISIBLE);
            stockText = view.findViewById(ViewIds.adapter_info_5_tv);
            snText = view.findViewById(ViewIds.adapter_info_6_tv);
            snLayout = view.findViewById(ViewIds.adapter_info_6_ll);
            batchLayout = view.findViewById(ViewIds.adapter_info_7_ll);
            batchText = view.findViewById(ViewIds.adapter_info_7_tv);
            attribute4Text = view.findViewById(ViewIds.adapter_info_8_tv);
            attribute1Text = view.findViewById(ViewIds.adapter_info_9_tv);
            attribute2Text = view.findViewById(ViewIds.adapter_info_10_tv);
            attribute3Text = view.findViewById(ViewIds.adapter_info_11_tv);
            traceCodeLayout = view.findViewById(ViewIds.adapter_trace_code_ll);
            traceCodeText = view.findViewById(ViewIds.adapter_trace_code_tv);
            traceCodeArrow = view.findViewById(ViewIds.adapter_trace_code_arrow_iv);

            setHeaderVisibility(barcodeLayout, barcodeText, priceText, discountText, unitPriceText, stockText, amountText, snText, batchText, attribute4Text, attribute1Text, attribute2Text, attribute3Text, traceCodeText);
            // The serial, batch and trace-code containers copy their text views' visibility.
            // bindSn, bindBatch and bindTraceCode only change a container that is not GONE, so a
            // column hidden by the headers stays hidden for the life of the row view.
            snLayout.setVisibility(snText.getVisibility());
            batchLayout.setVisibility(batchText.getVisibility());
            traceCodeLayout.setVisibility(traceCodeText.getVisibility());
        }


        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            // Batch selection replaces quantity editing only when the AppConfig flag is on and the
            // product has batches.
            batchManaged = AppConfig.newOnlinePayFlag && ProductAttributeDao.getInstance().hasBatches(product.getSdkProduct().getUid());
            bindDiscountVisibility();

            barcodeText.setText(sdkProduct.getBarcode());
            // The row name is "name-displayName" when the display name is non-empty, e.g. "Tea"
            // and "Large" give "Tea-Large"; otherwise it is the plain name.
            String displayName = SellingManager.getDisplayNameSimple(product.getSdkProduct());
            StringBuilder stringBuilder = new StringBuilder(sdkProduct.getName());
            if (!TextUtils.isEmpty(displayName)) {
                stringBuilder.append("-").append(displayName);
            }
            nameText.setText(stringBuilder.toString());

            qtyText.setText(NumberUtil2.format(product.getQty()));
            // When no amount is stored, the row shows quantity times sell price, e.g. 3 × 2.50 =
            // 7.50; the amount chosen here also feeds the unit price below.
            BigDecimal amount = product.getAmount();
            if (amount != null) {
                String amountStr = NumberUtil2.format(amount);
                amountText.setText(amountStr);
            } else {
                amount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                String amountStr = NumberUtil2.format(amount);
                amountText.setText(amountStr);
            }
            priceText.setText(NumberUtil2.format(sdkProduct.getSellPrice()));
            discountText.setText(NumberUtil2.formatWithBase(ClickUtil.convertDiscount(product.getPromotionDiscount()), "100"));


            // The unit price is |amount| / |qty| rounded half-up to 5 decimals, so a return line
            // with quantity -2 and amount -9.00 gives 4.50000 before formatting; a zero quantity
            // shows |amount| itself, which avoids dividing by zero.
            if (product.getQty().abs().compareTo(BigDecimal.ZERO) > 0) {
                unitPriceText.setText(NumberUtil2.format(amount.abs().divide(product.getQty().abs(), 5, BigDecimal.ROUND_HALF_UP)));
            } else {
                unitPriceText.setText(NumberUtil2.format(amount.abs()));
            }

            // Without this permission the stock column is masked with "**".
            if (RamStatic.hasAuth(1369619075620456481L)) {
                stockText.setText(NumberUtil2.format(sdkProduct.getStock()));
            } else {
                stockText.setText("**");
            }

            bindSn(product);
            // A non-null serial gives the add button a gray drawable; in onClick the add branch
            // returns without change when the serial is non-empty.
            if (product.getProductSn() != null) {
                addButton.setImageDrawable(ResourceHelper.getDrawable(activity, R.drawable.gray05_bg));
            } else {
                addButton.setImageResource(R.drawable.sale_qty_add);
            }

            bindBatch(product);

            bindTraceCode(product);

            attribute4Text.setText(sdkProduct.getAttribute4());
            attribute1Text.setText(sdkProduct.getAttribute1());
            attribute2Text.setText(sdkProduct.getAttribute2());
            attribute3Text.setText(sdkProduct.getAttribute3());
            // The position stored here is later used as an index into
            // RamStatic.currentSale.sellingData.salingPlus, not into this adapter's copy. This list
            // therefore has to keep the same order as the current sale's products.
            subtractView.setTag(ViewIds.tag_position, position);
            // -1 selects the subtract branch of onClick, which runs only while position is still
            // within the current sale's lines.
            subtractView.setTag(ViewIds.tag_type, -1);
            subtractView.setOnClickListener(clickListener);

            addView.setTag(ViewIds.tag_position, position);
            // 1 selects the add branch.
            addView.setTag(ViewIds.tag_type, 1);
            addView.setOnClickListener(clickListener);

            qtyView.setTag(ViewIds.tag_position, position);
            // 0 opens the quantity keyboard, or the batch picker when the product is
            // batch-managed.
            qtyView.setTag(ViewIds.tag_type, 0);
            qtyView.setOnClickListener(clickListener);

            unitPriceText.setTag(ViewIds.tag_position, position);
            // typeDiscount makes a tap on the unit price open the manual price keyboard.
            unitPriceText.setTag(ViewIds.tag_type, typeDiscount);
            unitPriceText.setOnClickListener(clickListener);

            discountIcon.setTag(ViewIds.tag_position, position);
            // 3 opens the discount-rule picker; the barcode below uses the same code.
            discountIcon.setTag(ViewIds.tag_type, 3);
            discountIcon.setOnClickListener(clickListener);

            barcodeText.setTag(ViewIds.tag_position, position);
            barcodeText.setTag(ViewIds.tag_type, 3);
            barcodeText.setOnClickListener(clickListener);

            snLayout.setTag(ViewIds.tag_position, position);
            // Serial, batch and trace-code taps skip the cart-lock and appointment checks that
            // onClick applies to the other codes.
            snLayout.setTag(ViewIds.tag_type, typeSn);
            snLayout.setOnClickListener(clickListener);

            batchLayout.setTag(ViewIds.tag_position, position);
            batchLayout.setTag(ViewIds.tag_type, typeBatch);
            batchLayout.setOnClickListener(clickListener);

            traceCodeLayout.setTag(ViewIds.tag_position, position);
            traceCodeLayout.setTag(ViewIds.tag_type, typeTraceCode);
            traceCodeLayout.setOnClickListener(clickListener);

            // Runs last because it reads the holder's product field, which was set at the top of
            // bind.
            bindRemark();
        }

        /**
         * The discount icon is hidden when the product has no discount types or only NONE, and
         * shown for any other list; getDiscountTypes must return a non-null list.
         */
        private void bindDiscountVisibility() {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                AppLog.log("FFFFF 111 = " + product.getDiscountTypes());
            } else {
                discountIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Acts only while the batch column is not GONE. A product with batches shows its single
         * batch number, a count string when several are selected, or empty text when none are; a
         * product without batches is set INVISIBLE, hiding its content while keeping its layout
         * space.
         */
        private void bindBatch(Product product) {
            if (batchLayout.getVisibility() != View.GONE) {
                if (ProductAttributeDao.getInstance().hasBatches(product.getSdkProduct().getUid())) {
                    batchLayout.setVisibility(View.VISIBLE);
                    List<SdkProductBatch> productBatches = product.getProductBatches();
                    if (CollectionUtil.isNotEmpty(productBatches)) {
                        if (productBatches.size() == 1) {
                            batchText.setText(productBatches.get(0).getProductBatch().getBatchNo());
                        } else {
                            batchText.setText(ResourceHelper.getString(R.string.total_batch_selected, productBatches.size()));
                        }
                    } else {
                        batchText.setText("");
                    }
                } else {
                    batchLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Acts only while the serial column is not GONE. A line with a serial number shows it.
         * Without one, the container is hidden but keeps its space, and it becomes visible again
         * only during an appointment with serial checks enabled, when the product's first common
         * attribute has enableSN equal to 1 and at least one serial record exists in the state
         * chosen below.
         */
        final void bindSn(Product product) {
            if (snLayout.getVisibility() != View.GONE) {
                if (StringUtils.isEmpty(product.getProductSn())) {
                    snLayout.setVisibility(View.INVISIBLE);
                    snText.setText("");
                    if (RamStatic.currentSale.hasAppointment && ConfigUtil.isSnCheckEnabled()) {
                        List<SyncProductCommonAttribute> productCommonAttrs = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                        if (productCommonAttrs.size() > 0) {
                            Integer enableSN = productCommonAttrs.get(0).getEnableSN();
                            if (enableSN != null && enableSN == 1) {
                                // State 2 is queried in sale mode 2 when the sale wasn't restored
                                // from a record; every other case queries state 1.
                                int state = (RamStatic.currentSale.saleMode == 2 && !RamStatic.currentSale.isRestoredRecord) ? 2 : 1;
                                List<?> productStates = ProductSnDao.getInstance().query("productUid=? and state=?", new String[]{"" + product.getSdkProduct().getUid(), "" + state});
                                if (productStates.size() > 0) {
                                    snLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    snLayout.setVisibility(View.VISIBLE);
                    snText.setText(product.getProductSn());
                }
            }
        }

        /**
         * Acts only while the trace-code column is not GONE. A trace-code product shows a count of
         * its selected codes and the arrow, or empty text with no arrow when none are selected;
         * any other product is set INVISIBLE, keeping its space.
         */
        final void bindTraceCode(Product product) {
            if (traceCodeLayout.getVisibility() != View.GONE) {
                if (ProductAttributeDao.getInstance().isTraceCodeProduct(product.getSdkProduct().getUid())) {
                    traceCodeLayout.setVisibility(View.VISIBLE);
                    List<String> traceCodeList = product.getTraceCodeList();
                    if (CollectionUtil.isNotEmpty(traceCodeList)) {
                        traceCodeText.setText(ResourceHelper.getString(R.string.total_trace_code_selected, traceCodeList.size()));
                        traceCodeArrow.setVisibility(View.VISIBLE);
                    } else {
                        traceCodeText.setText("");
                        traceCodeArrow.setVisibility(View.GONE);
                    }
                } else {
                    traceCodeLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Builds the remark line as "remarks, " followed by the tags joined with ",", each tag
         * written with a signed price suffix. For example, remarks "No ice" with tags Sugar (0.5)
         * and Cup (0) give "No ice, Sugar(+0.5),Cup", assuming the formatter prints 0.5 as "0.5".
         * Remarks alone keep the trailing ", ". With neither remarks nor tags, the view is cleared
         * and hidden.
         */
        private void bindRemark() {
            // The tag view is always hidden, because tags are folded into the remark text.
            tagText.setVisibility(View.GONE);
            if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {

                StringBuffer remark = new StringBuffer(20);
                if (product.getTags() != null && product.getTags().size() > 0) {
                    int len = product.getTags().size();
                    for (int i = 0; i < len; i++) {
                        SdkProductAttribute attr = product.getTags().get(i);
                        String exPrice = "";
                        // Each tag's attributeValue must parse as a decimal, or
                        // NumberFormatException is thrown; positive values get a "+" prefix,
                        // negative ones keep their minus sign, and zero adds no suffix.
                        BigDecimal valueBd = new BigDecimal(attr.getAttributeValue());
                        if (valueBd.signum() == 1) {
                            exPrice = "(+" + NumberUtil2.format(valueBd) + ")";
                        } else if (valueBd.signum() == -1) {
                            exPrice = "(" + NumberUtil2.format(valueBd) + ")";
                        }
                        remark.append(attr.getAttributeName() + exPrice);
                        if (i != len - 1) {
                            remark.append(",");
                        }
                    }
                }

                String product_remark = "";
                if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                    product_remark = product.getRemarks() + ", ";
                }
                product_remark += remark;
                remarkText.setText(product_remark);
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setText("");
                remarkText.setVisibility(View.GONE);
            }
        }

        /**
         * Commits a product whose quantity CaseProductChecker already set into the sale at
         * position. When a user option exists and its stock-below-zero value is nonzero, stock is
         * checked again for checkQty, and a shortage restores the quantity text from the keyboard
         * and shows a toast. In every other case the line is replaced directly. Nothing happens
         * while the cart is locked.
         */
        final void setQtyWithStockCheck(Product product, Integer position, BigDecimal checkQty) {
            if (activity.checkCartLocked("SearchSaleListAdapter.setSaleQtyWithStockCheck")) {
                return;
            }
            BigDecimal oldQty;
            // The old quantity is read only for the log; a position outside the sale's lines logs
            // null, and that position is still passed to replaceProduct.
            if (position != null && position >= 0 && position < RamStatic.currentSale.sellingData.salingPlus.size()) {
                oldQty = RamStatic.currentSale.sellingData.salingPlus.get(position).getQty();
            } else {
                oldQty = null;
            }
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null && userOption.getStockBelowZero() != 0) {
                if (RamStatic.currentSale.checkSdkProductStock(product.getSdkProduct(), checkQty)) {
                    AppLogger.getInstance().log("库存校验后修改商品数量 SearchSaleListAdapter/MainSearchFragment：",
                            ProductLogFormatter.format(product),
                            ", position=", position,
                            ", oldQty=", oldQty,
                            ", newQty=", product.getQty(),
                            ", checkQty=", checkQty,
                            ", source=caseProductStockCheck");
                    SellingManager.notifyClientDisplay();
                    RamStatic.currentSale.replaceProduct(product, position, true, true);
                } else {
                    // qtyKeyboard has already been created on every path that reaches here,
                    // because the add and quantity taps create it before any stock check.
                    qtyText.setText(qtyKeyboard.getOriginalText());
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }
            } else {
                AppLogger.getInstance().log("库存校验后修改商品数量 SearchSaleListAdapter/MainSearchFragment：",
                        ProductLogFormatter.format(product),
                        ", position=", position,
                        ", oldQty=", oldQty,
                        ", newQty=", product.getQty(),
                        ", checkQty=", checkQty,
                        ", source=caseProductStockCheck");
                SellingManager.notifyClientDisplay();
                RamStatic.currentSale.replaceProduct(product, position, true, true);
            }
        }

        /**
         * Single click handler for a row. It reads the position and action code from the tapped
         * view's tags and works on the holder that created it, so prompts and text restores always
         * target that row's views.
         */
        class TagClickListener implements View.OnClickListener {
            final ProductViewHolder holder = ProductViewHolder.this;

            private void ignoreProduct(Product product1) {
            }

            /**
             * Applies a typed quantity to the sale line at position. Zero removes the line.
             * Otherwise stock is checked only for the difference, e.g. 3 to 5 checks 2. On a
             * shortage, a deep copy carrying the new quantity goes to CaseProductChecker, which
             * either reverts the text or commits through setQtyWithStockCheck. A batch stock check
             * on the new total follows, and only then is the quantity set and the line replaced.
             * Nothing happens while the cart is locked.
             */
            private void modifyQty(BigDecimal tempQty, final Integer position) {
                if (activity.checkCartLocked("SearchSaleListAdapter.continueModifyQty")) {
                    return;
                }

                // The caller has already checked that position is within the sale's lines.
                final Product product = RamStatic.currentSale.sellingData.salingPlus.get(position);
                final BigDecimal oldQty = product.getQty();
                if (tempQty.compareTo(BigDecimal.ZERO) == 0) {
                    AppLogger.getInstance().log("手动修改商品数量为0并删除 SearchSaleListAdapter/MainSearchFragment：",
                            ProductLogFormatter.format(product),
                            ", position=", position,
                            ", oldQty=", oldQty,
                            ", newQty=", tempQty,
                            ", source=searchSaleListQtyKeyboard");
                    SellingManager.notifyClientDisplay();
                    RamStatic.currentSale.removeAt(position);
                    // The product still holds its old quantity here, so the full original amount
                    // is logged as removed.
                    CartOperations.logRemoved(product.getSdkProduct().getName(), product.getQty(), true, product);
                } else {
                    BigDecimal startQty = product.getQty();
                    final BigDecimal change = tempQty.subtract(startQty);
                    final boolean caseQty = RamStatic.currentSale.checkSdkProductStock(product.getSdkProduct(), change);
                    if (!caseQty) {  //库存不足
                        Product caseProduct = product.deepCopy();
                        caseProduct.setQty(tempQty);
                        final CaseProductChecker caseProductChecker = new CaseProductChecker(activity, new CaseProductChecker.OnCaseProductListener() {
                            @Override
                            public void onStockShort(Product caseProduct) {
                                //用例数量不足
                                holder.qtyText.setText(holder.qtyKeyboard.getOriginalText());
                                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            }

                            @Override
                            public void onStockEnough(Product caseProduct) {
                                //用例数量够
                                holder.setQtyWithStockCheck(caseProduct, position, change);
                            }
                        });
                        // A false result means the product can't be handled as a case product, so
                        // the shortage is reported at once; otherwise the outcome arrives later
                        // through the listener above.
                        boolean isCaseProduct = caseProductChecker.check(caseProduct, change);
                        if (!isCaseProduct) {
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            holder.qtyText.setText(holder.qtyKeyboard.getOriginalText());
                        }

                        // Any commit now happens only in onStockEnough, so the rest of this method
                        // must not run.
                        return;
                    }

                    // A decrease logs |change| as removed before the batch check, e.g. 5 to 3 logs
                    // 2 even if the batch check then refuses the new quantity.
                    if (change.signum() < 0) {
                        CartOperations.logRemoved(product.getSdkProduct().getName(), change.abs(), true, product);
                    }

                    // The batch check uses the new total, not the difference.
                    boolean batchEnough = SellingManager.checkBatchStock(product, tempQty);
                    if (!batchEnough) {
                        holder.qtyText.setText(holder.qtyKeyboard.getOriginalText());
                        ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                        return;
                    }

                    SellingManager.notifyClientDisplay();
                    // The quantity is set on the sale's own Product object before replaceProduct
                    // is called with it.
                    product.setQty(tempQty);
                    AppLogger.getInstance().log("手动修改商品数量 SearchSaleListAdapter/MainSearchFragment：",
                            ProductLogFormatter.format(product),
                            ", position=", position,
                            ", oldQty=", oldQty,
                            ", newQty=", product.getQty(),
                            ", changeQty=", change,
                            ", source=searchSaleListQtyKeyboard");
                    RamStatic.currentSale.replaceProduct(product, position, true, true);
                }
            }

            /**
             * Created each time the quantity keyboard opens, carrying that row's position. On
             * dismiss it compares the typed quantity with the text the keyboard started with and
             * continues only when they differ.
             */
            final class KeyboardDismissListener implements NumberKeyboard.KeyboardDismissCallback {
                final Integer position;

                final void continueModifyQty() {
                    // The sale may have lost lines while the keyboard was open, so the position is
                    // checked again before any lookup.
                    if (position < RamStatic.currentSale.sellingData.salingPlus.size()) {
                        String qtyStr = holder.qtyText.getText().toString();
                        AppLog.log("keyboard position = " + position);
                        AppLog.log("keyboard qtyStr = " + qtyStr);
                        BigDecimal tempQty = NumberUtil2.parseDecimal(qtyStr);
                        final BigDecimal startQty;
                        String preQty = holder.qtyKeyboard.getOriginalText();
                        startQty = NumberUtil2.parseDecimal(preQty);
                        // compareTo treats values such as 2 and 2.0 as equal, so only a real
                        // change continues.
                        if (startQty.compareTo(tempQty) != 0) {

                            //检查每单限购的商品数量
                            if (AppConfig.limitPerOrderEnabled) {
                                final StringBuilder TmpStrBuilder = new StringBuilder();
                                List<SyncProductOption> productOptions = ProductOptionDao.getInstance().query("productUid=?", new String[]{"" + holder.product.getSdkProduct().getUid()});
                                if (productOptions != null && !productOptions.isEmpty() && productOptions.get(0).getLimitPerOrder() != null)
                                    if (tempQty.compareTo(productOptions.get(0).getLimitPerOrder()) > 0) {
                                        TmpStrBuilder.append("[");
                                        TmpStrBuilder.append(holder.product.getSdkProduct().getName());
                                        TmpStrBuilder.append("]已超过每单限购数量");
                                        TmpStrBuilder.append(productOptions.get(0).getLimitPerOrder());
                                        TmpStrBuilder.append("，请修改");
                                        TmpStrBuilder.append("\n");
                                    }

                                if (StringUtils.isNotEmpty(TmpStrBuilder.toString())) {
                                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", TmpStrBuilder.toString());
                                    warningDialogFragment.setSingleButton(true);
                                    warningDialogFragment.setCallback(new EmptyDialogCallback());
                                    warningDialogFragment.show(activity);
                                    //商品数量恢复
                                    holder.qtyText.setText(preQty);
                                    return;
                                }
                            }
                            // Lowering the quantity without this permission opens an authorization
                            // dialog: authorization continues with modifyQty, and cancel restores
                            // preQty. Increases, and decreases made with the permission, go
                            // straight to modifyQty.
                            if (!RamStatic.hasAuth(1533391464052506157L) && tempQty.compareTo(startQty) < 0) {
                                final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1533391464052506157L);
                                fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthorized(SdkCashier data) {
                                        modifyQty(tempQty, position);
                                    }

                                    @Override
                                    public void onCancel() {
                                        holder.qtyText.setText(preQty);
                                    }
                                });
                                fragment.show(activity);
                                return;
                            }

                            modifyQty(tempQty, position);
                        }
                    }
                }

                @Override
                public void onDismiss() {
                    continueModifyQty();
                }

                /**
                 * Its three callbacks do nothing; the quantity text is restored before the warning
                 * dialog is shown.
                 */
                class EmptyDialogCallback implements BaseDialogFragment.DialogCallback {


                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onResult(Intent intent) {

                    }

                }

                KeyboardDismissListener(Integer position) {
                    this.position = position;
                }
            }

            /**
             * Created each time the price keyboard opens. It keeps the row position and the sell
             * price captured at that moment, and on dismiss passes the typed unit price to
             * continueDiscount.
             */
            class ManualDiscountDismissListener implements NumberKeyboard.KeyboardDismissCallback {
                private final BigDecimal sellPrice;
                final Integer position;

                /**
                 * Turns the typed unit price into a percentage of sellPrice, computed as price ×
                 * PERCENT_BASE / sellPrice, half-up to 5 decimals; e.g. 8 against 10 gives 0.8 ×
                 * PERCENT_BASE. It stops when prices above the original are limited and exceeded,
                 * or when the price is unchanged. A percentage below the operator's lowest
                 * discount, or a markdown above the lowest price, asks for authorization;
                 * otherwise the manual discount is stored and the line replaced.
                 */
                private void continueDiscount(final BigDecimal tempPrice, final Integer position, final BigDecimal sellPrice) {

                    if (position < RamStatic.currentSale.sellingData.salingPlus.size()) {

                        Product product = RamStatic.currentSale.sellingData.salingPlus.get(position);

                        // The price is read again from the text view instead of from the tempPrice
                        // parameter.
                        BigDecimal discount = NumberUtil2.parseDecimal(holder.unitPriceText.getText().toString());
                        BigDecimal result = discount.multiply(NumberUtil2.PERCENT_BASE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);
                        // A result above PERCENT_BASE means a price above sellPrice; the text is
                        // restored from the keyboard, which at this point targets unitPriceText.
                        if (AppConfig.limitPriceAboveOriginal && result.compareTo(NumberUtil2.PERCENT_BASE) > 0) {
                            ManagerApp.getInstance().showToast(R.string.modify_price_limit);
                            holder.unitPriceText.setText(holder.qtyKeyboard.getOriginalText());
                            return;
                        }
                        // Re-entering the current discounted price changes nothing.
                        if (discount.compareTo(product.getDiscountedSellPrice()) == 0) {
                            return;
                        }

                        // The markdown per unit, e.g. 10 - 8 = 2, is what lowestPrice limits.
                        BigDecimal lowPrice = sellPrice.subtract(discount);
                        boolean showLowestDiscountDialog = lowestDiscount != null && (new BigDecimal(lowestDiscount)).compareTo(result) > 0;
                        boolean showLowestPriceDiscountDialog = lowestPrice != null && lowPrice.compareTo(lowestPrice) > 0;

                        // The discount check wins when both limits are broken, so at most one
                        // dialog is shown.
                        if (showLowestDiscountDialog) {
                            ManagerApp.getInstance().showMessage(ResourceHelper.getString(R.string.lowest_discount_warning, lowestDiscount + "", NumberUtil2.format(result)));
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222);
                            authDialogFragment.setAmount(result);
                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthorized(SdkCashier data) {
                                    // The authorizing cashier's limit replaces the adapter-wide
                                    // one for every row, and the tap is replayed on unitPriceText
                                    // so the price keyboard opens again and the price is
                                    // re-entered under the new limit.
                                    lowestDiscount = data.getLowestDiscount();
                                    onClick(holder.unitPriceText);
                                }

                                @Override
                                public void onCancel() {
                                    holder.unitPriceText.setText(holder.qtyKeyboard.getOriginalText());
                                }
                            });
                            authDialogFragment.show(activity);
                        } else if (showLowestPriceDiscountDialog) {
                            ManagerApp.getInstance().showMessage(ResourceHelper.getString(R.string.lowest_price_warning, lowestPrice + "", NumberUtil2.format(lowPrice)));
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223);
                            authDialogFragment.setAmount(lowPrice);
                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthorized(SdkCashier data) {
                                    // As above, but for the markdown limit.
                                    lowestPrice = data.getLowestPrice();
                                    onClick(holder.unitPriceText);
                                }

                                @Override
                                public void onCancel() {
                                    holder.unitPriceText.setText(holder.qtyKeyboard.getOriginalText());
                                }
                            });
                            authDialogFragment.show(activity);
                        } else {
                            //改折扣
                            product.setManualDiscount(result);

                            RamStatic.currentSale.replaceProduct(product, position, true, true);
                        }
                    }
                }

                @Override
                public void onDismiss() {
                    continueDiscount(NumberUtil2.parseDecimal(holder.unitPriceText.getText().toString()), position, sellPrice);
                }

                ManualDiscountDismissListener(Integer position, BigDecimal sellPrice) {
                    this.position = position;
                    this.sellPrice = sellPrice;
                }
            }

            /**
             * Replaces the holder's product with the picker's result and refreshes only the serial
             * column; getView's reference check then treats this object as the one bound.
             */
            private void updateSn(Product updateProduct) {
                holder.product = updateProduct;
                holder.bindSn(holder.product);
            }

            /**
             * Same as updateSn, for trace codes.
             */
            private void updateTraceCode(Product updateProduct) {
                holder.product = updateProduct;
                holder.bindTraceCode(holder.product);
            }

            /**
             * Opens the batch picker for the row's product as a fragment added to the activity.
             */
            private void showBatchSelect() {
                PopProductBatchSelectFragment popProductBatchSelectFragment = PopProductBatchSelectFragment.Companion.newInstance(holder.product, false, false);
                popProductBatchSelectFragment.setOnDataBackListener(it -> {
                    ignoreProduct(it);
                });
                activity.addFragment(popProductBatchSelectFragment);
            }

            /**
             * Fast repeat taps are ignored. Views without a position or action tag do nothing.
             * Quantity, price and discount-rule actions are refused while the cart is locked or
             * the sale has an appointment. Each action code then runs its own branch, and the add
             * and subtract codes run only while the position is still within the sale's lines.
             */
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                final Integer position = (Integer) v.getTag(ViewIds.tag_position);
                if (position == null) return;

                final Integer type = (Integer) v.getTag(ViewIds.tag_type);
                if (type == null) {
                    return;
                }
                if (type == -1 || type == 1 || type == 0 || type == 2 || type == 3) {
                    if (activity.checkCartLocked("SearchSaleListAdapter.onClick type=" + type)) {
                        return;
                    }
                    if (RamStatic.currentSale.hasAppointment) {
                        ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                        return;
                    }
                }

                if (type == 0) { //数量
                    if (batchManaged) {
                        showBatchSelect();
                        return;
                    }

                    if (holder.qtyKeyboard == null) {
                        holder.qtyKeyboard = new NumberKeyboard(holder.qtyText);
                        holder.qtyKeyboard.setMode(0);
                    } else {
                        holder.qtyKeyboard.setInputView(holder.qtyText);
                    }
                    // A new dismiss listener is set on each opening so the position it carries
                    // matches the row just tapped.
                    holder.qtyKeyboard.setOnDismissListener(new KeyboardDismissListener(position));
                    holder.qtyKeyboard.show();
                } else if (type == typeDiscount) {//改折扣
                    // Products with discounting disabled can't be repriced.
                    if (holder.product.getSdkProduct().isDisableDiscountProduct()) {
                        ManagerApp.getInstance().showToast(R.string.fix_price_product_cant_discount_price);
                        return;
                    }

                    // Without authorization, a successful dialog sets the flag and replays this
                    // tap through DiscountAuthCallback.
                    if (!discountAuthorized) {
                        final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setAuthCallback(new DiscountAuthCallback());
                        authDialogFragment.show(activity);
                        return;
                    }

                    // A zero sell price is refused here because continueDiscount divides by it.
                    final BigDecimal sellPrice = holder.product.getSdkProduct().getSellPrice().add(BigDecimal.ZERO);
                    if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                        ManagerApp.getInstance().showToast(R.string.price_zero_can_not_discount);
                        return;
                    }

                    if (holder.qtyKeyboard == null) {
                        holder.qtyKeyboard = new NumberKeyboard(holder.unitPriceText);
                        holder.qtyKeyboard.setMode(0);
                    } else {
                        holder.qtyKeyboard.setInputView(holder.unitPriceText);
                    }
                    holder.qtyKeyboard.setOnDismissListener(new ManualDiscountDismissListener(position, sellPrice));
                    holder.qtyKeyboard.show();
                } else if (type == 3) {
                    // The rule picker opens only in sale mode 1 when enabled rules expect items;
                    // in every other case the tap does nothing.
                    if (RamStatic.currentSale.saleMode == 1) {
                        List<?> discountRules = DiscountService.getInstance().getEnableDiscountRules(DiscountRuleHolder.getInstance().ruleContext).getExpectedRuleItems();
                        if (CollectionUtil.isNotEmpty(discountRules)) {
                            DiscountRulesSelectFragment discountRulesSelectFragment = new DiscountRulesSelectFragment();
                            discountRulesSelectFragment.show(activity);
                        }
                    }
                } else if (type == typeSn) {
                    PopProductSnSelectDialogFragment popProductSnSelectDialogFragment = PopProductSnSelectDialogFragment.Companion.newInstance(holder.product);
                    popProductSnSelectDialogFragment.setOnConfirmListener(it -> {
                        updateSn(it);
                        return null;
                    });
                    activity.addFragment(popProductSnSelectDialogFragment);
                } else if (type == typeBatch) {
                    showBatchSelect();
                } else if (type == typeTraceCode) {
                    PopProductTraceCodeSelectFragment popProductTraceCodeSelectFragment = PopProductTraceCodeSelectFragment.Companion.newInstance(holder.product);
                    popProductTraceCodeSelectFragment.setOnConfirmListener(it -> {
                        updateTraceCode(it);
                        return null;
                    });
                    activity.addFragment(popProductTraceCodeSelectFragment);
                } else if (position < RamStatic.currentSale.sellingData.salingPlus.size()) {

                    BigDecimal qty = RamStatic.currentSale.sellingData.salingPlus.get(position).getQty();
                    // A negative quantity marks a return line. Arithmetic works on the magnitude
                    // and the sign is restored afterwards, e.g. -3 gives originQty 3 and isBack
                    // true.
                    boolean isBack = qty.compareTo(BigDecimal.ZERO) < 0;
                    BigDecimal originQty = qty.abs();
                    if (type == -1) { //减
                        if (batchManaged) {
                            showBatchSelect();
                            return;
                        }
                        // Lines whose magnitude is below one, e.g. 0.5, ignore subtract taps.
                        if (originQty.compareTo(BigDecimal.ONE) >= 0) {
                            // The permission prompt applies only in sale mode 1;
                            // SubtractAuthCallback carries the tap's arguments through the dialog.
                            if (RamStatic.currentSale.saleMode == 1 && !RamStatic.hasAuth(1533391464052506157L)) {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setAuthCallback(new SubtractAuthCallback(position, originQty, isBack));
                                authDialogFragment.show(activity);
                                return;
                            }
                            subtractQty(position, originQty, isBack);
                        }
                    } else if (type == 1) { //加
                        if (originQty.compareTo(NumberUtil2.MAX_QTY) > 0) {
                            return;
                        } else {
                            // Ensures the keyboard exists and targets qtyText, because
                            // setQtyWithStockCheck reads its original text when stock runs short.
                            if (holder.qtyKeyboard == null) {
                                holder.qtyKeyboard = new NumberKeyboard(holder.qtyText);
                                holder.qtyKeyboard.setMode(0);
                            } else {
                                holder.qtyKeyboard.setInputView(holder.qtyText);
                            }

                            final Product product = RamStatic.currentSale.sellingData.salingPlus.get(position);
                            if (!TextUtils.isEmpty(product.getProductSn())) {
                                return;
                            }

                            if (batchManaged) {
                                showBatchSelect();
                                return;
                            }

                            // Stock is checked for one more unit, and a shortage is handed to
                            // CaseProductChecker in the same way as modifyQty.
                            boolean caseQty = RamStatic.currentSale.checkSdkProductStock(product.getSdkProduct(), BigDecimal.ONE);//有库存
                            if (!caseQty) {
                                Product caseProduct = product.deepCopy();
                                BigDecimal qty1 = originQty.add(BigDecimal.ONE);
                                caseProduct.setQty(qty1);
                                final CaseProductChecker caseProductChecker = new CaseProductChecker(activity, new CaseProductChecker.OnCaseProductListener() {
                                    @Override
                                    public void onStockEnough(Product caseProduct) {
                                        //用例数量够
                                        holder.setQtyWithStockCheck(caseProduct, position, BigDecimal.ONE);
                                    }
                                });
                                boolean isCaseProduct = caseProductChecker.check(caseProduct, BigDecimal.ONE);
                                if (!isCaseProduct) {
                                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                                }
                                return;
                            }

                            //检查每单限购的商品数量
                            if (AppConfig.limitPerOrderEnabled) {
                                final StringBuilder TmpStrBuilder = new StringBuilder();
                                List<SyncProductOption> productOptions = ProductOptionDao.getInstance().query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                                if (productOptions != null && !productOptions.isEmpty() && productOptions.get(0).getLimitPerOrder() != null)
                                    if (originQty.compareTo(productOptions.get(0).getLimitPerOrder()) >= 0) {
                                        TmpStrBuilder.append("[");
                                        TmpStrBuilder.append(product.getSdkProduct().getName());
                                        TmpStrBuilder.append("]已超过每单限购数量");
                                        TmpStrBuilder.append(productOptions.get(0).getLimitPerOrder());
                                        TmpStrBuilder.append("，请修改");
                                        TmpStrBuilder.append("\n");
                                    }

                                if (StringUtils.isNotEmpty(TmpStrBuilder.toString())) {
                                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", TmpStrBuilder.toString());
                                    warningDialogFragment.setSingleButton(true);
                                    warningDialogFragment.setCallback(new EmptyWarningCallback());
                                    warningDialogFragment.show(activity);
                                    return;
                                }
                            }

                            // The new quantity is the magnitude plus one with the sign restored,
                            // e.g. 3 becomes 4 and -3 becomes -4.
                            BigDecimal change = originQty.add(BigDecimal.ONE);
                            if (isBack) {
                                change = change.negate();
                            }

                            // The batch check uses the new total.
                            boolean batchEnough = SellingManager.checkBatchStock(product, change);
                            if (!batchEnough) {
                                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                                return;
                            }

                            // The cart lock is checked again right before the quantity changes.
                            if (activity.checkCartLocked("SearchSaleListAdapter.TYPE_ADD")) {
                                return;
                            }
                            BigDecimal oldQty = product.getQty();
                            SellingManager.notifyClientDisplay();
                            product.setQty(change);
                            AppLogger.getInstance().log("手动增加商品数量 SearchSaleListAdapter/MainSearchFragment：",
                                    ProductLogFormatter.format(product),
                                    ", position=", position,
                                    ", oldQty=", oldQty,
                                    ", newQty=", product.getQty(),
                                    ", source=searchSaleListAddButton");
                            activity.focusedPosition = position;
                            RamStatic.currentSale.replaceProduct(product, position, true, true);
                        }
                    }
                }
            }

            /**
             * On success, discount editing is unlocked for every row of this adapter, the
             * authorizer's two limits are adopted, and the unit-price tap is replayed; cancel
             * leaves everything unchanged.
             */
            class DiscountAuthCallback implements AuthDialogFragment.AuthCallback {

                @Override
                public void onAuthorized(SdkCashier data) {
                    discountAuthorized = true;
                    lowestDiscount = data.getLowestDiscount();
                    lowestPrice = data.getLowestPrice();
                    onClick(holder.unitPriceText);
                }

                @Override
                public void onCancel() {

                }
            }

            /**
             * Its three callbacks do nothing; the limit warning is only informational and the
             * quantity was never changed.
             */
            class EmptyWarningCallback implements BaseDialogFragment.DialogCallback {


                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {

                }

                @Override
                public void onResult(Intent intent) {

                }

            }

            /**
             * Carries the subtract arguments captured at tap time through the authorization
             * dialog, then runs subtractQty with them once authorization succeeds.
             */
            private class SubtractAuthCallback implements AuthDialogFragment.AuthCallback {
                final Integer position;
                final BigDecimal originQty;
                final boolean isBack;

                @Override
                public void onAuthorized(SdkCashier data) {
                    subtractQty(position, originQty, isBack);
                }

                @Override
                public void onCancel() {

                }

                SubtractAuthCallback(Integer position, BigDecimal originQty, boolean isBack) {
                    this.position = position;
                    this.originQty = originQty;
                    this.isBack = isBack;
                }
            }

            /**
             * Lowers the line's magnitude by one using originQty from tap time: 1 removes the
             * line, 3 becomes 2, and a return line at -3 becomes -2. EventRegistry may intercept
             * first and later rerun this method with the same arguments. Nothing happens while the
             * cart is locked.
             */
            private void subtractQty(Integer position, final BigDecimal originQty, boolean isBack) {
                if (activity.checkCartLocked("SearchSaleListAdapter.continueSubtract")) {
                    return;
                }
                // When intercepted, nothing changes now; the callback repeats the whole subtract,
                // including the cart-lock and interception checks.
                if (EventRegistry.interceptSubtract(activity, position, holder.product, callbackPosition -> {
                    subtractQty(position, originQty, isBack);
                    return null;
                })) {
                    return;
                }

                // The line is read again by position, but originQty is not, so the new quantity is
                // based on the value captured at tap time.
                Product product = RamStatic.currentSale.sellingData.salingPlus.get(position);
                BigDecimal oldQty = product.getQty();
                BigDecimal change = originQty.subtract(BigDecimal.ONE);
                if (change.compareTo(BigDecimal.ZERO) == 0) {
                    AppLogger.getInstance().log("手动减少商品数量至0并删除 SearchSaleListAdapter/MainSearchFragment：",
                            ProductLogFormatter.format(product),
                            ", position=", position,
                            ", oldQty=", oldQty,
                            ", newQty=", change,
                            ", source=searchSaleListSubtractButton");
                    SellingManager.notifyClientDisplay();
                    RamStatic.currentSale.removeAt(position);
                    // The product still holds its old quantity, so the full amount is logged as
                    // removed.
                    CartOperations.logRemoved(product.getSdkProduct().getName(), product.getQty(), true, product);
                } else {
                    if (isBack) {
                        change = change.negate();
                    }
                    // One unit is logged as removed before the new quantity is set.
                    CartOperations.logRemoved(product.getSdkProduct().getName(), BigDecimal.ONE, false, product);
                    product.setQty(change);
                    AppLogger.getInstance().log("手动减少商品数量 SearchSaleListAdapter/MainSearchFragment：",
                            ProductLogFormatter.format(product),
                            ", position=", position,
                            ", oldQty=", oldQty,
                            ", newQty=", product.getQty(),
                            ", source=searchSaleListSubtractButton");
                    SellingManager.notifyClientDisplay();
                    activity.focusedPosition = position;
                    RamStatic.currentSale.replaceProduct(product, position, true, true);
                }
            }
        }
    }

}
