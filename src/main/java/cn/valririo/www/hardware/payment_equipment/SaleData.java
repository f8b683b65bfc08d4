package cn.valririo.www.hardware.payment_equipment;

/** A sale asked of a terminal handler: the amount, pay method and remark of the pay data. */
public class SaleData extends PayData {
}
