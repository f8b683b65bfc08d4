/*
 * Wraps one AiLocation, read through getLocation only; it is null when unset.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiDetectResult implements Serializable {
    private AiLocation location;

    public AiLocation getLocation() {
        return location;
    }

}
