/*
 * Wraps one page of SelfVallaDorTemp records under result, readable only through its getter.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SelfVallaDorTemp;
import java.io.Serializable;
import java.util.List;

public class QueryVallaDorTempFullInfoPageResult implements Serializable {
    private List<SelfVallaDorTemp> result;

    public List<SelfVallaDorTemp> getResult() {
        return result;
    }

}
