package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;

/**
 * The delivery kind the sale was opened with (SellingData.deliveryTypeCode: 1 in store, 2 taken
 * away, 3 sent) becomes the pay screen's delivery type, so its checkout is worked out for it (a
 * delivery's discount, calculateForDelivery); a delivery type given to the pay screen (a takeout
 * order) stays. Takes PayFragment's own state, so it comes in with PayFragment.
 */
public class DeliveryDiscountHelper {

    private DeliveryDiscountHelper() {
    }

    public static void init(PayFragment payView) {
        if (payView.checkoutData == null
                || !SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType().equals(payView.deliveryType)) {
            return;
        }
        switch (payView.checkoutData.deliveryTypeCode) {
            case 2:
                payView.deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                break;
            case 3:
                payView.deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                break;
            default:
                payView.deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                break;
        }
    }
}
