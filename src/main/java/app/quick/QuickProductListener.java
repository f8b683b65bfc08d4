package app.quick;

import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/** What the quick-cash panel tells the screen that shows it. */
public interface QuickProductListener {

    /** The products picked together (several ticked, then added). */
    void onProductsSelected(List<? extends SdkProduct> selectedProducts);

    /** One product tapped: it goes into the sale at once. */
    void onProductClick(SdkProduct product);

    /** How the panel lays out its products: 2 is a grid of names, otherwise a list. */
    int getViewType();

    int getBackgroundColor();

    /** The panel's close button. */
    void close();
}
