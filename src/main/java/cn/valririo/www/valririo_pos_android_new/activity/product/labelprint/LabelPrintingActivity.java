package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;


import java.util.Collections;

import allocation.helper.SortingSettings;
import app.config.AppGlobals;
import app.config.RamStatic;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.SimpleLabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Prints the labels of the products picked on the label picker (RamStatic.currentSale.funPLUs):
 * as many labels of each as its quantity, on the label printer, with the product label template
 * when one is chosen, else as the simple label the label settings lay out (as sorting labels
 * print); then returns to the picker.
 */
public class LabelPrintingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.label_printing);
        setContentView(textView);
        if (!AppGlobals.printFormatHelper.hasDevice(ProductLabelPrinter.class, 0L)) {
            showToast(R.string.set_label_printer_first);
        } else {
            for (Product product : RamStatic.currentSale.funPLUs) {
                for (int i = 0; i < product.getQty().intValue(); i++) {
                    AppGlobals.printFormatHelper.addPrintJob(AppConfig.productLabelTemplate != null
                            ? new ProductLabelPrinter(product)
                            : new SimpleLabelPrinter(Collections.singletonList(product), SortingSettings.getLabelPrintContentSetting(), ""));
                }
            }
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
