/*
 * Builds its layout in code: a multi-choice list filling the space above a confirm button. Every
 * tag returned by TagCache becomes a row in query order, so row i stands for tags.get(i). The
 * intent's preselected tags are matched to rows by uid. Confirm walks the rows in that same order
 * to collect the checked tags.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.leapad.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.db.TagCache;

/**
 * Picks a member's tags among the store's (TagCache). The tags passed in "customer_tag_selected"
 * start checked; the checked ones come back under the same extra.
 */
public class PopTagSelectActivity extends BaseActivity {
    private List<SyncCustomerTag> tags;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button okBtn = new Button(this);
        okBtn.setText(R.string.confirm);
        root.addView(okBtn);
        setContentView(root);

        // Row positions follow this list's order, and both the preselection loop and the confirm
        // loop depend on it.
        tags = TagCache.getInstance().query(null, null);
        List<String> names = new ArrayList<>();
        for (SyncCustomerTag tag : tags) {
            names.add(tag.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<SyncCustomerTag> selected = (List<SyncCustomerTag>) getIntent().getSerializableExtra("customer_tag_selected");
        if (selected != null) {
            for (SyncCustomerTag tag : selected) {
                for (int i = 0; i < tags.size(); i++) {
                    // Matched by uid rather than by object, so a passed tag checks its row even
                    // when it is a different instance. A uid with no cached tag checks nothing.
                    if (tags.get(i).getUid() == tag.getUid()) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
        okBtn.setOnClickListener(v -> {
            // An ArrayList, so it can be put in the intent as Serializable. Confirming with
            // nothing checked still returns RESULT_OK with an empty list.
            ArrayList<SyncCustomerTag> checked = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(tags.get(i));
                }
            }
            Intent data = new Intent();
            data.putExtra("customer_tag_selected", (Serializable) checked);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
