package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountContext implements Serializable {
}
