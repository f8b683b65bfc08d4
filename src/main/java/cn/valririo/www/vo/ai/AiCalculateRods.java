/*
 * Records two last-modified times as text, one for code and one for rknn, with the long user id
 * they belong to.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiCalculateRods implements Serializable {
    /**
     * The times are plain strings, so comparing two of them for order depends on their format,
     * which the class neither fixes nor checks.
     */
    private String codeLastModifiedTime;
    private String rknnLastModifiedTime;
    private long userId;

    public String getCodeLastModifiedTime() {
        return codeLastModifiedTime;
    }

    public void setCodeLastModifiedTime(String codeLastModifiedTime) {
        this.codeLastModifiedTime = codeLastModifiedTime;
    }

    public String getRknnLastModifiedTime() {
        return rknnLastModifiedTime;
    }

    public void setRknnLastModifiedTime(String rknnLastModifiedTime) {
        this.rknnLastModifiedTime = rknnLastModifiedTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
