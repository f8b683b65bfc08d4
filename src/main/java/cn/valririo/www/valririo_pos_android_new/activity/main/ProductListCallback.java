/*
 * Discount calculation listener at the start of a customer payment. With products in the list, it
 * fetches subsidies for the customer through SubsidyForCustomerCallback; otherwise it cancels
 * payment with the pls_add_pro message.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

import app.discount.CalculateListener;

class ProductListCallback implements CalculateListener {
    final SdkCustomer customer;
    final MainActivity activity;

    ProductListCallback(MainActivity mainActivity, SdkCustomer sdkCustomer) {
        activity = mainActivity;
        customer = sdkCustomer;
    }

    @Override
    public void onCalculated(final List<Product> list) {
        // The calculation result is handled on the activity's handler thread, not on the thread
        // that delivered it.
        activity.handler.post(() -> handleProducts(list, customer));
    }

    private void handleProducts(List<Product> list, SdkCustomer customer) {
        if (CollectionUtil.isNotEmpty(list)) {
            activity.fetchSubsidies(
                    new SubsidyForCustomerCallback(this, customer)
            );
        } else {
            activity.onPayCancelled(activity.getString(R.string.pls_add_pro));
        }
    }
}
