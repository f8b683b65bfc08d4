package cn.valririo.www.mo.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the flow-in (stock receiving) list; stored as JSON.
 */
public class FlowInModelHeader {
    /** No column is preset. */
    public static List<FlowInModelHeader> getDefaultFlowInModelHeader() {
        return new ArrayList<>();
    }
}
