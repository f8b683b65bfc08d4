/*
 * Subsidy callback created by ProductListCallback that keeps the customer and posts a
 * ShowSubsidyTask to the activity's contentLayout. The statistics are therefore applied on the UI
 * thread, and the flow continues with that customer's balance check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.vo.SdkCustomer;
import app.config2.CustomerApi;

class SubsidyForCustomerCallback implements CustomerApi.SubsidyCallback {
    final SdkCustomer customer;
    final ProductListCallback listCallback;

    SubsidyForCustomerCallback(ProductListCallback productsCallback, SdkCustomer sdkCustomer) {
        this.listCallback = productsCallback;
        this.customer = sdkCustomer;
    }

    @Override
    public void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis) {
        listCallback.activity.contentLayout.post(new ShowSubsidyTask(this, subsidyAmountStatitis));
    }
}
