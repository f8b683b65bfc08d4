package cn.leapad.valririo.checkout.discount.rule.promotion;

import java.io.Serializable;

public class PromotionUtils implements Serializable {
}
