package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class PromotionProductDiscountGroup implements Serializable {
}
