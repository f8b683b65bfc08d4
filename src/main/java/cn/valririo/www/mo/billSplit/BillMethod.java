/*
 * How a line is split across bills; Bill.getAmount treats SPIT_UNITS specially.
 */
package cn.valririo.www.mo.billSplit;

public enum BillMethod {
    SPIT_UNITS, SPIT_SUBTOTAL, TIP
}
