package cn.valririo.www.hostclient.objects;

/**
 * The additional info of a table order, kept as JSON in its additionalInfo column.
 */
public class PendingOrderAdditionalInfo {
}
