package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * How a ticket's goods are delivered; each kind has one SdkTicketDeliveryType that tickets point at.
 */
public enum SdkTicketDeliveryTypeEnum {
    NULL, CURRENT, TAKE, SEND;

    private final SdkTicketDeliveryType sdkTicketDeliveryType = new SdkTicketDeliveryType();

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }
}
