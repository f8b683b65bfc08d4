package cn.valririo.www.hostclient.objects;

/**
 * A service fee of a table order, kept in the order's serviceFeeInfos JSON.
 */
public class ServiceFeeInfo {
}
