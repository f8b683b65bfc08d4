/*
 * Handles the result of a hang request on the activity after hiding its loading view. For types 0
 * and 2 it posts a LoadingEvent on the bus, with status 1 on success and 2 on failure, and shows
 * loading under the matching tag. For type 8 with hang payment enabled, it finds the paid hung
 * receipt and later shows a pay-success popup handled by HangPayListener. Other types, and
 * failures of type 8, change nothing beyond hiding loading.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.HangPaymentInfo;

import java.math.BigDecimal;

import app.resource.ResourceHelper;

import app.config.RamStatic;

import common.ErrorMessages;

import app.log.AppLog;

class HangEventTask implements Runnable {
    final HangEvent hangEvent;
    final MainActivity activity;

    HangEventTask(MainActivity mainActivity, HangEvent hangEvent) {
        activity = mainActivity;
        this.hangEvent = hangEvent;
    }

    @Override
    public void run() {
        activity.hideLoading();
        int type = hangEvent.getType();
        // 112233 marks a successful hang result
        if (hangEvent.getResult() == 112233) {
            if (type == 0) {
                // The tag is the activity's logTag plus clientHang, the same tag the failure
                // branch uses for type 0.
                String tag = activity.logTag + "clientHang";
                // This local LoadingEvent shadows the hangEvent field for the rest of the block,
                // so anything from the incoming event must be read before it is declared.
                LoadingEvent hangEvent = new LoadingEvent();
                hangEvent.setTag(tag);
                hangEvent.setStatus(1);
                hangEvent.setMsg(ResourceHelper.getString(R.string.client_hanged));
                BusProvider.getInstance().post(hangEvent);
                activity.showLoading(tag);
            } else if (type == 2) {
                String tag = activity.logTag + "clientHangAdd";
                LoadingEvent hangEvent = new LoadingEvent();
                hangEvent.setTag(tag);
                hangEvent.setStatus(1);
                hangEvent.setMsg(ResourceHelper.getString(R.string.client_add_to_success));
                BusProvider.getInstance().post(hangEvent);
                activity.showLoading(tag);
            } else if (type == 8 && ConfigUtil.isHangPaymentEnabled()) {
                HangPaymentInfo mHangPaymentInfo = hangEvent.getHangPaymentInfo();
                BigDecimal payAmount = mHangPaymentInfo.getPayAmount();
                long vallaDorUId = mHangPaymentInfo.getVallaDorUid();
                // Only the first receipt in RamStatic.hangReceipts whose uid equals the paid uid
                // is used, and its first table supplies the name; with no match, no popup is
                // shown.
                for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                    HangReceipt hangReceipt = RamStatic.hangReceipts.get(i);
                    if (hangReceipt.getUid() == vallaDorUId) {
                        String tableName = hangReceipt.getSdkRestaurantTables().get(0).getName();
                        // The popup appears 50 ms later on the app handler, and showPaySuccess
                        // checks at that time that the activity is still active.
                        ManagerApp.getInstance().getHandler().postDelayed(() -> showPaySuccess(tableName, payAmount), 50);
                        break;
                    }
                }
            }
        } else {
            if (type == 0) {
                String errorMsg = hangEvent.getMsg();
                AppLog.debug("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(ErrorMessages.KNOWN_ERROR));
                String tag = activity.logTag + "clientHang";
                LoadingEvent hangEvent = new LoadingEvent();
                hangEvent.setTag(tag);
                hangEvent.setStatus(2);
                // A message of repeat is replaced by the markno_repeat text with the current
                // sale's mark number, and the event type is set to 1; any other message is shown
                // as received.
                if (errorMsg.equals("repeat")) {
                    hangEvent.setMsg(activity.getString(R.string.markno_repeat, RamStatic.currentSale.sellingData.markNo));
                    hangEvent.setType(1);
                } else {
                    hangEvent.setMsg(errorMsg);
                }
                BusProvider.getInstance().post(hangEvent);
                activity.showLoading(tag);
            } else if (type == 2) {
                String errorMsg = hangEvent.getMsg();
                String tag = activity.logTag + "clientHangAdd";
                LoadingEvent hangEvent = new LoadingEvent();
                hangEvent.setTag(tag);
                hangEvent.setStatus(2);
                hangEvent.setMsg(errorMsg);
                BusProvider.getInstance().post(hangEvent);
                activity.showLoading(tag);
            }
        }
    }

    /**
     * Formats the table name and amount into the self_order_pay_success text; an inactive activity
     * gets no popup.
     */
    private void showPaySuccess(String tableName, BigDecimal amount) {
        if (activity.isActive()) {
            activity.fragmentHolder.show(
                    activity.getWindow().getDecorView(),
                    activity.getString(R.string.self_order_pay_success, tableName, NumberUtil2.formatAmount(amount)), new HangPayListener(this)
            );
        }
    }
}
