/*
 * Opens the hot-key dialog for a product whose key is 12 on a bare FragmentActivity. It then
 * drives the dialog's text field and OK button, reading each confirmed value back through the
 * dialog's callback.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopHotKeyInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/** The hot-key dialog shows the product's key and hands back the number typed; text that is no number is refused. */
@RunWith(RobolectricTestRunner.class)
public class HotKeyInputTest {

    @Test
    public void typedHotKeyComesBackAndTextIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdkProduct sdkProduct = new SdkProduct(7);
        sdkProduct.setName("Apple");
        Product product = new Product(sdkProduct, BigDecimal.ONE);
        product.setHotKey(12);
        PopHotKeyInputFragment dialog = PopHotKeyInputFragment.Factory.newInstance(product);
        // A one-element array lets the anonymous callback store a value the test can read. -1 is
        // both the start value and the extra's default, so it stays -1 unless a confirm carrying a
        // hotKey extra arrives.
        int[] hotKey = {-1};
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                hotKey[0] = data.getIntExtra("hotKey", -1);
            }
        });
        dialog.show(activity);
        // Pending work is run first, so the dialog's views exist before the field is looked up.
        StartFlow.idle();
        EditText input = dialog.getDialog().findViewById(R.id.hot_key_et);
        assertEquals("12", input.getText().toString());
        input.setText("x");
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        // After the non-numeric text, hotKey is still -1, so no confirm with a value reached the
        // callback.
        assertEquals(-1, hotKey[0]);
        input.setText("35");
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        // The same dialog still works after a refusal: the second click, with digits, confirms 35.
        assertEquals(35, hotKey[0]);
    }
}
