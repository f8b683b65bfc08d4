package cn.valririo.www.hostclient.objects;

/**
 * The ordering round a line of a table order came in; stored as JSON with the line, no field is
 * read here.
 */
public class OrderBatch {
}
