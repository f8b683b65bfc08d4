package cn.valririo.www.hardware.payment_equipment;

/** A reverse asked of a terminal handler: as a refund, the amount with the earlier terminal payments it undoes. */
public class VoidData extends RefundData {
}
