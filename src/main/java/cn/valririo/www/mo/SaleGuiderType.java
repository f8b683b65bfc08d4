/*
 * Enum with a single constant, RANDOM, so values() yields exactly one element.
 */
package cn.valririo.www.mo;

public enum SaleGuiderType {
    RANDOM
}
