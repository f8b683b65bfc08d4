/*
 * Bus event carrying one int type; the class offers only a getter for it.
 */
package cn.valririo.www.otto;

public class ActivityLifeEvent {
    private int type;

    public int getType() {
        return type;
    }
}
