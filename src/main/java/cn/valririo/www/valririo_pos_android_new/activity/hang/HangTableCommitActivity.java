/*
 * Offers every enabled table of every area as a multiple-choice row, with the tables already in
 * RamStatic.selectedTables pre-ticked. The action button hangs the current sale at the ticked
 * tables. The tables list and the adapter rows are filled together, so list position i always
 * means tables.get(i), and commit relies on that. The pick is stored in selectedTables only while
 * the sale is saved and the cart cleared, and is emptied before the activity returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * Hangs the cart at restaurant tables: the store's tables in use, those already selected ticked;
 * the button hangs the sale at the ticked tables under their names as the mark number, empties
 * the cart and leaves with RESULT_OK.
 */
public class HangTableCommitActivity extends BaseActivity {

    /**
     * Parallel to the adapter rows: entry i is the table shown at row i.
     */
    private final List<SdkRestaurantTable> tables = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.hang_table_commit_title);
        findViewById(R.id.list_search_et).setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                // Only tables whose enable flag is 1 get a row, and with it an index in tables.
                if (table.getEnable() == 1) {
                    tables.add(table);
                    adapter.add(area.getName() + " -- " + table.getName());
                }
            }
        }
        ListView listView = findViewById(R.id.list_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        // Pre-ticking matches tables by uid, so a selected table ticks its row even if it is held
        // as a different object.
        for (int i = 0; i < tables.size(); i++) {
            for (SdkRestaurantTable selected : RamStatic.selectedTables) {
                if (selected.getUid() == tables.get(i).getUid()) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        TextView summaryTv = findViewById(R.id.list_summary_tv);
        // The summary counts the cart's lines (salingPlus entries), not their quantities.
        summaryTv.setText(getString(R.string.hang_table_commit_summary, RamStatic.currentSale.sellingData.salingPlus.size()));
        TextView actionBtn = findViewById(R.id.list_action_btn);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText(R.string.hang_table_commit_action);
        actionBtn.setOnClickListener(v -> commit(listView.getCheckedItemPositions()));
    }

    private void commit(SparseBooleanArray checked) {
        List<SdkRestaurantTable> picked = new ArrayList<>();
        StringBuilder markNo = new StringBuilder();
        // Positions are walked in list order, so names join in area-then-table order; ticking A1
        // and B2 gives the mark number "A1,B2".
        for (int i = 0; i < tables.size(); i++) {
            if (checked.get(i)) {
                picked.add(tables.get(i));
                markNo.append(markNo.length() == 0 ? "" : ",").append(tables.get(i).getName());
            }
        }
        // With nothing ticked, nothing is saved and the page stays open.
        if (picked.isEmpty()) {
            showToast(R.string.hang_table_commit_none);
            return;
        }
        // The pick replaces any earlier selection before the save and is cleared after the cart is
        // emptied, so nothing stays selected once the activity returns.
        RamStatic.selectedTables.clear();
        RamStatic.selectedTables.addAll(picked);
        HangReceiptManager.save(markNo.toString(), RamStatic.currentSale.sellingData, 0);
        RamStatic.currentSale.clearSelling(false, "HangTableCommitActivity");
        RamStatic.selectedTables.clear();
        setResult(RESULT_OK);
        finish();
    }
}
