/*
 * Supplies plain text rows for a ListView from a string array, using its index as the row id. Rows
 * are styled once when created and reused by the list. The setters decide radio-style rows and
 * whether rows are disabled.
 */
package app.rule;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.resource.ResourceHelper;

public class TextItemAdapter extends BaseAdapter {

  private Activity activity;
  private String[] items;
  private int itemPaddingLeft;
  /**
   * When true, every row is drawn disabled.
   */
  private boolean itemsEnabled = false;
  /**
   * Read only when a row view is first created, so it must be set before the list builds its rows.
   */
  private boolean singleChoice = false;

  public TextItemAdapter(Activity activity, String[] items) {
    this.activity = activity;
    this.items = items;
    itemPaddingLeft = ResourceHelper.getDimensionPixelSize(activity, R.dimen.form_item_padding);
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(int position) {
    return items[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    TextView itemView = (TextView) view;
    // A recycled view is reused as is; only its text and enabled state are set again below.
    if (itemView == null) {
      if (singleChoice) {
        // A single-choice list shows the radio mark of the row its ListView has checked.
        CheckedTextView checkedView = new CheckedTextView(viewGroup.getContext());
        checkedView.setCheckMarkDrawable(android.R.drawable.btn_radio);
        itemView = checkedView;
      } else {
        itemView = new TextView(viewGroup.getContext());
      }
      // The row fills the list width and grows to at least 50 dp tall through setMinHeight.
      itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
      itemView.setBackgroundResource(R.drawable.clickable_item_bg);
      itemView.setTextColor(ResourceHelper.getColor(R.color.form_clickable_item_text));
      itemView.setMinHeight(ResourceHelper.dpToPx(50));
      itemView.setGravity(Gravity.CENTER_VERTICAL);
      itemView.setTextSize(20);
      // Only the left padding is set, from the form item padding dimension.
      itemView.setPadding(itemPaddingLeft, 0, 0, 0);
    }
    itemView.setText(items[position]);

    // 为true时禁用所有条目
    if (itemsEnabled) {
      itemView.setEnabled(false);
    } else {
      itemView.setEnabled(true);
    }

    return itemView;
  }


  public void setSingleChoice(boolean singleChoice) {
    this.singleChoice = singleChoice;
  }

  public void setItemsEnabled(boolean itemsEnabled) {
    this.itemsEnabled = itemsEnabled;
  }
}
