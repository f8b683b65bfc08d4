/*
 * Product-list item animator that, once the old side of a row's change animation ends, resets the
 * select-all state to active and rebinds the product list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

class ProductItemAnimator extends DefaultItemAnimator {
        private final SettingProductSelectActivity activity;

        @Override
        public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
            if (oldItem) {
                activity.checkAllLl.setActivated(true);
                // Rebinding runs the adapter's convert for every bound row, and any unselected one
                // clears the select-all state again.
                activity.productAdapter.notifyDataSetChanged();
            }
        }

        ProductItemAnimator(SettingProductSelectActivity activity) {

            this.activity = activity;
        }
    }
