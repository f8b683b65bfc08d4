/*
 * Reply holding a list of allocation plan item change logs, exposed only through a getter.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

public class QueryItemChangeLogsResult {
    private List<AllocationPlanItemChangeLogVO> result;

    public List<AllocationPlanItemChangeLogVO> getResult() {
        return result;
    }
}
