/*
 * Holds one brand number rule: a start and end brand number plus prefix settings for the rule and
 * for POS use. It is a serializable record with plain accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserBrandNoRule implements Serializable {
    /**
     * Start and end are kept as strings, and nothing here compares them. Strings order by
     * character, so "9" sorts after "10" unless the lengths match.
     */
    private String endBrandNo;
    private String startBrandNo;
    /**
     * The prefix type and prefix status are boxed Integers, so either may be null when the source
     * left it out. Callers should check for null before unboxing.
     */
    private Integer prefixType;
    private String posPrefix;
    private String prefix;
    private Integer prefixStatus;

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public Integer getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(Integer prefixType) {
        this.prefixType = prefixType;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public void setPosPrefix(String posPrefix) {
        this.posPrefix = posPrefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Integer getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(Integer prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

}
