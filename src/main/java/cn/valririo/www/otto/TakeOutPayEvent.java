package cn.valririo.www.otto;

/**
 * Signal on the bus; it carries no data.
 */
public class TakeOutPayEvent {
}
