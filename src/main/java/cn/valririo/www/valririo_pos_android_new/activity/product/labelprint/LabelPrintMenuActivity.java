package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The label print menu: where the products to label come from. Each entry opens the label picker
 * (LabelPrintProductSelectActivity) on that source: every category, the products added since
 * today, or the products on promotion. (Stock-in and price-change labels are opened with their
 * document from the screens that show it.)
 */
public class LabelPrintMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_print_menu);
        ListView menu = new ListView(this);
        menu.setId(R.id.label_print_menu_lv);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.label_print_by_category),
                getString(R.string.label_print_new_date),
                getString(R.string.label_print_sale_promotion)}));
        menu.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, LabelPrintProductSelectActivity.class);
            if (position == 0) {
                intent.putExtra(LabelPrintProductSelectActivity.IE_TYPE, LabelPrintProductSelectActivity.TYPE_PRODUCT);
                // -999: no category filter
                intent.putExtra("productCategorys", new long[]{-999L});
            } else if (position == 1) {
                intent.putExtra(LabelPrintProductSelectActivity.IE_TYPE, LabelPrintProductSelectActivity.TYPE_NEW_DATE);
                intent.putExtra("startTime", DateUtil.today());
            } else {
                intent.putExtra(LabelPrintProductSelectActivity.IE_TYPE, LabelPrintProductSelectActivity.TYPE_SALE_PROMOTION);
            }
            startActivity(intent);
        });
        setContentView(menu);
    }
}
