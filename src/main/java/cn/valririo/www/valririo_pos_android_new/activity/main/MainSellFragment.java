package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDetectView;
import app.db.ProductDao;
import app.listener.ProductSaleListener;
import app.message.MessageCounter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import menu.MenuBadge;

/**
 * The sell screen that MainActivity hosts in customer-price mode: the store's enabled products
 * from the local product table in a grid (narrowed by the category or keyword MainActivity hands
 * on), a page at a time, and the current sale (RamStatic.currentSale) with its total. A tap on a
 * product adds one to the sale.
 */
public class MainSellFragment extends BaseFragment {
    private static final String ARG_MODE = "mode";
    private static final int PAGE_SIZE = 24;

    private int pageType;
    private SdkCategory category;
    private String keyword = "";
    private int selectedPosition = -1;
    private int page;
    private String hangMark = "";
    private final List<SdkProduct> products = new ArrayList<>();
    ProductGridAdapter productAdapter;
    private ArrayAdapter<String> cartAdapter;
    // The cart line handler (SaleItemActionListener) names this screen's parts as the full sell
    // screen has them; here one grid shows the products (mainAdapter, currentAdapter) and one list
    // the lines, of the sale or of the stock count, loss, label and flow modes (saleAdapter,
    // discountAdapter, labelAdapter), with the total line (amountTv) and the empty list's text (fun1Btn).
    final String tag = "MainSellFragment";
    ProductGridAdapter mainAdapter;
    ProductGridAdapter currentAdapter;
    ArrayAdapter<String> saleAdapter;
    ArrayAdapter<String> discountAdapter;
    ArrayAdapter<String> labelAdapter;
    TextView amountTv;
    TextView fun1Btn;
    /** The products the grid offers (the stock count's "counted/total"). */
    int totalCount;
    /** The AI camera's recognition view and its pending panel: not on this screen, which has no AI camera. */
    AiDetectView aiDetectView;
    View pendingView;
    private TextView totalTv;
    private TextView customerTv;
    private TextView badgeTv;
    private TextView flowSyncTv;
    private boolean adjustingPrice;
    /** The pay screen opened from this sell screen (MainActivity sets it), null before any. */
    public Checkout checkoutFragment;

    /** A pay screen: whether it is submitting its payment. */
    public interface Checkout {
        boolean isProcessing();
    }

    public static MainSellFragment newInstance() {
        return newInstance(0);
    }

    public static MainSellFragment newInstance(int mode) {
        MainSellFragment fragment = new MainSellFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_sell, container, false);
        // a mode asked for (12 product edit, 13 ...) is the sale's mode, which MainActivity reads
        int mode = getArguments() == null ? 0 : getArguments().getInt(ARG_MODE);
        if (mode != 0) {
            RamStatic.currentSale.saleMode = mode;
        }
        totalTv = rootView.findViewById(R.id.sell_total_tv);
        customerTv = rootView.findViewById(R.id.sell_customer_tv);
        badgeTv = rootView.findViewById(R.id.sell_badge_tv);
        flowSyncTv = rootView.findViewById(R.id.sell_flow_sync_tv);
        GridView productGv = rootView.findViewById(R.id.sell_product_gv);
        productAdapter = new ProductGridAdapter(requireContext());
        mainAdapter = productAdapter;
        currentAdapter = productAdapter;
        productGv.setAdapter(productAdapter);
        productGv.setOnItemClickListener((parent, view, position, id) -> onProductClick(pageProducts().get(position)));
        ListView cartLv = rootView.findViewById(R.id.sell_cart_lv);
        cartAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        cartLv.setAdapter(cartAdapter);
        saleAdapter = cartAdapter;
        discountAdapter = cartAdapter;
        labelAdapter = cartAdapter;
        amountTv = totalTv;
        fun1Btn = rootView.findViewById(R.id.sell_fun1_btn);
        cartLv.setEmptyView(fun1Btn);
        cartLv.setOnItemClickListener((parent, view, position, id) -> selectedPosition = position);
        reloadProducts(false, null);
        refreshCart();
        refreshNotifyBadges();
        return rootView;
    }

    /** A tap on a product adds one to the sale (or edits it in mode 12), or in price-adjust mode opens its price. */
    private void onProductClick(SdkProduct sdkProduct) {
        if (!adjustingPrice) {
            addToSale(sdkProduct);
            return;
        }
        PopAdjustProductPriceNew popAdjustProductPrice = PopAdjustProductPriceNew.Companion.newInstance();
        popAdjustProductPrice.setProduct(sdkProduct);
        popAdjustProductPrice.setOnPriceChangedListener(price -> refreshPrices());
        addFragment(popAdjustProductPrice);
    }

    /** Price-adjust mode: each product tapped opens its price, until the sale is reset. */
    public void startAdjustPrice() {
        adjustingPrice = true;
    }

    /** The product goes to the cashier home's add, as the search screen's does: the sale's mode decides (12 opens its edit). */
    private void addToSale(SdkProduct sdkProduct) {
        ((MainActivity) requireActivity()).prepareAddProduct(new Product(sdkProduct, BigDecimal.ONE), false);
        selectedPosition = cartLines().size() - 1;
        refreshCart();
    }

    private List<Product> cartLines() {
        return RamStatic.currentSale == null ? new ArrayList<>() : RamStatic.currentSale.sellingData.salingPlus;
    }

    /** Function 13: the sale line at position opens in the product panel. */
    public void editProduct(int position) {
        changeProduct(position, 0);
    }

    /**
     * The sale line at position opens in the product panel (through the cashier home), at the
     * keyboard of tab (1 price, 2 discount, 3 quantity, 4 gift, 0 none); a package row has no panel.
     */
    public void changeProduct(int position, int tab) {
        Product product = RamStatic.currentSale.groupProducts.get(position).getMainProduct();
        if (product != null) {
            ((ProductSaleListener.Host) requireActivity()).addProductWithCount(product, position, tab);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public void switchMode(int mode) {
        RamStatic.currentSale.saleMode = mode;
        reloadProducts(true, category);
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /** Reads the products of the chosen category (all with none) that match the keyword. */
    public void reloadProducts(boolean keepCategory, SdkCategory newCategory) {
        if (!keepCategory || newCategory != null) {
            category = newCategory;
        }
        products.clear();
        page = 0;
        List<SdkProduct> enabled = category == null
                ? ProductDao.getInstance().listByWhere("enable=?", new String[]{"1"})
                : ProductDao.getInstance().listByWhere("enable=? AND categoryUid=?", new String[]{"1", String.valueOf(category.getUid())});
        for (SdkProduct product : enabled) {
            if (sells(product) && (keyword.isEmpty() || contains(product.getName(), keyword) || contains(product.getBarcode(), keyword))) {
                products.add(product);
            }
        }
        totalCount = products.size();
        showPage();
    }

    /** Whether this screen sells the product: every enabled product here. */
    protected boolean sells(SdkProduct product) {
        return true;
    }

    /** Shows the products of the current page of the grid. */
    private void showPage() {
        if (productAdapter == null) {
            return;
        }
        productAdapter.clear();
        for (SdkProduct product : pageProducts()) {
            productAdapter.add(product.getName() + "\n" + NumberUtil.formatAmount(product.getSellPrice()));
        }
    }

    private List<SdkProduct> pageProducts() {
        int from = Math.min(page * PAGE_SIZE, products.size());
        return products.subList(from, Math.min(from + PAGE_SIZE, products.size()));
    }

    public void nextPage() {
        if ((page + 1) * PAGE_SIZE < products.size()) {
            page++;
            showPage();
        }
    }

    public void previousPage() {
        if (page > 0) {
            page--;
            showPage();
        }
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    public void refreshProducts() {
        reloadProducts(true, null);
    }

    public void refreshProducts(boolean keepCategory, SdkCategory newCategory) {
        reloadProducts(keepCategory, newCategory);
    }

    public void refreshCategories(boolean keepCategory, SdkCategory newCategory) {
        reloadProducts(keepCategory, newCategory);
    }

    /** Reads the products of the current category again. */
    public void refreshCategories() {
        reloadProducts(true, null);
    }

    /** The hot keys are the grid's products: read again. */
    public void refreshHotKeys() {
        reloadProducts(true, null);
    }

    /** Shows the grid's current page again, after the page type or the layout settings changed. */
    public void refreshLayout() {
        showPage();
    }

    public void checkStockRefresh() {
        reloadProducts(true, null);
    }

    public void refreshProductList() {
        reloadProducts(true, null);
    }

    public void refreshStock() {
        reloadProducts(true, null);
    }

    /** The menu's products changed (menu settings): the grid reads them again. */
    public void refreshMenu() {
        reloadProducts(true, null);
    }

    /** The bottom menu's entries changed (food menu settings): its badges and the grid are shown again. */
    public void refreshBottomMenu() {
        refreshLayout();
        refreshNotifyBadges();
    }

    /** Whether the favourite category (uid -994) is offered; hidden while chosen, the grid shows all products. */
    public void showFavoriteCategory(boolean show) {
        if (!show && category != null && category.getUid() == -994L) {
            reloadProducts(false, null);
        }
    }

    /** The customer's pass products were updated: products and sale are shown again. */
    public void refreshPassProducts() {
        reloadProducts(true, null);
        refreshCart();
    }

    /** A self order replaced the sale (SaleReset): the new sale is shown. */
    public void refreshSelfOrders() {
        resetSell();
    }

    /** The stock-alert badge, on the UI thread; hidden at 0. */
    public void refreshNotifyBadges() {
        if (getActivity() == null || badgeTv == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            int count = MenuBadge.getStockAlertCount();
            badgeTv.setText(String.valueOf(count));
            badgeTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
    }

    /** Flow-sync messages are waiting: their count shows (on the UI thread); hidden at 0. */
    public void refreshFlowSync() {
        if (getActivity() == null || flowSyncTv == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            int count = MessageCounter.getMsgFlowSyncCount();
            flowSyncTv.setText(getString(R.string.sell_flow_sync_format, count));
            flowSyncTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
    }

    /** The cloud's stock of one product came back (the database already holds it): the shown copy takes it. */
    public void updateProductStock(long productUid, BigDecimal stock) {
        for (SdkProduct product : products) {
            if (product.getUid() == productUid) {
                product.setStock(stock);
            }
        }
    }

    public void refreshPrices() {
        reloadProducts(true, null);
        refreshCart();
    }

    public void onSearchTextChanged(String text) {
        keyword = text == null ? "" : text.trim();
        reloadProducts(true, null);
    }

    public void resetInput() {
        onSearchTextChanged("");
    }

    /** Shows the sale's lines, the selected customer and the total. */
    public void refreshCart() {
        if (cartAdapter == null) {
            return;
        }
        cartAdapter.clear();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Product line : cartLines()) {
            BigDecimal amount = line.getAmount() == null ? BigDecimal.ZERO : line.getAmount();
            cartAdapter.add(line.getSdkProduct().getName() + "  x" + NumberUtil.formatNumber(line.getQty()) + "  " + NumberUtil.formatAmount(amount));
            total = total.add(amount);
            count++;
        }
        totalTv.setText(getString(R.string.sell_total_format, NumberUtil.formatAmount(total), count));
        SdkCustomer customer = RamStatic.currentSale == null ? null : RamStatic.currentSale.sellingData.sdkCustomer;
        showCustomerInfo(customer);
    }

    /** Editing a cart line was cancelled: the line is no longer selected. */
    public void onEditCanceled() {
        selectedPosition = -1;
        refreshCart();
    }

    public void refreshAfterPay(boolean keepCustomer, SdkCustomer customer) {
        selectedPosition = -1;
        refreshCart();
    }

    public void resetSell() {
        selectedPosition = -1;
        adjustingPrice = false;
        hangMark = "";
        refreshCart();
    }

    public void onHangResult(String tag) {
        resetSell();
    }

    /**
     * A key the home hands on: the member login panel, where the screen shows one, takes it (2, so
     * no search runs); 0 when nothing took it.
     */
    public int handleSideCustomerKey(char key) {
        return childFragment instanceof SideCustomerLoginFragment ? ((SideCustomerLoginFragment) childFragment).inputKey(key) : 0;
    }

    public void setCustomer(SdkCustomer customer) {
        showCustomerInfo(customer);
    }

    public void showCustomerInfo(SdkCustomer customer) {
        if (customerTv == null) {
            return;
        }
        String text = customer == null ? "" : getString(R.string.sell_customer_format, customer.getName());
        customerTv.setText(hangMark.isEmpty() ? text : hangMark + "  " + text);
    }

    public void applyHangMark(String markNo, String remark) {
        hangMark = getString(R.string.sell_mark_format, markNo, remark == null ? "" : remark);
        refreshCart();
    }

    /** The sale's lines are shown again (reason: who asked, for the log). */
    public void refreshSaleView(String reason) {
        refreshCart();
    }

    /** The total line is shown again. */
    public void refreshTotal() {
        refreshCart();
    }

    /** Shows or hides the pending products panel, where the screen has one. */
    public void setPanelVisible(boolean visible) {
        if (pendingView != null) {
            pendingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The product grid. */
    static final class ProductGridAdapter extends ArrayAdapter<String> {
        ProductGridAdapter(android.content.Context context) {
            super(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        /** A product's selection (index in the stock count's products) changed: the grid is drawn again. */
        void notifyProductSelect(int index) {
            notifyDataSetChanged();
        }
    }

    public void refreshOnResume() {
        reloadProducts(true, null);
        refreshCart();
    }
}
