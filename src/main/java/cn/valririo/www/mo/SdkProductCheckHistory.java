/*
 * Pairs a category uid with an integer state; the category uid can be set and read, the state only
 * read.
 */
package cn.valririo.www.mo;

public class SdkProductCheckHistory {
    private long categoryUid;
    private int state;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getState() {
        return state;
    }
}
