package cn.valririo.www.mo;

/**
 * Passed as a whole (JSON, a type token or an intent extra); no member of it is used here.
 */
public class ProductSaleStatisticsDTO {
}
