package cn.leapad.valririo.checkout.discount;

import java.io.Serializable;

public class DiscountAnalysor implements Serializable {
}
