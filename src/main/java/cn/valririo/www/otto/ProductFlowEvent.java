/*
 * Bus event carrying only a type code; it can be read here but not set.
 */
package cn.valririo.www.otto;

public class ProductFlowEvent {
    private int type;

    public int getType() {
        return type;
    }
}
