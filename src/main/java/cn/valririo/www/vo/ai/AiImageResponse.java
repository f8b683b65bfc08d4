/*
 * Holds one page of AiImageCloud rows with its page number and total page count, returned as
 * stored with no range check.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiImageResponse implements Serializable {
    private List<AiImageCloud> rows;
    private int pageNumber;
    private int totalPages;

    public List<AiImageCloud> getRows() {
        return rows;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

}
