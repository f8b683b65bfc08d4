package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;

/**
 * The AI camera's recognition view on the sell screen: the products it recognised and put on the
 * sale. A line the cashier deletes is no longer counted as recognised.
 */
public class AiDetectView extends FrameLayout {

    private final List<Product> recognised = new ArrayList<>();

    public AiDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeProduct(Product product) {
        recognised.remove(product);
    }
}
