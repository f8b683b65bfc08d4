/*
 * Reply holding a list of sorting remainder entries, readable only through its getter.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

public class QuerySortingRemainLogResult {
    private List<AllocationItemRemain> result;

    public List<AllocationItemRemain> getResult() {
        return result;
    }
}
