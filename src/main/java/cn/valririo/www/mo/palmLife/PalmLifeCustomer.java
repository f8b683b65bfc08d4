package cn.valririo.www.mo.palmLife;

import java.io.Serializable;

/**
 * A customer of the palm-life service, handed to the customer screen as an intent extra.
 */
public class PalmLifeCustomer implements Serializable {
}
