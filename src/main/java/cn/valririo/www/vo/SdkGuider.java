/*
 * Holds one guider's record: name, job number, phone, enable flag, created and updated date-time
 * strings, and an int type. The uid is fixed at construction because it has no setter, and type
 * has only a getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {
    private String name;
    private String jobNumber;
    private int enable;
    private String tel;
    private String createdDatetime;
    private String updatedDatetime;
    private long uid;
    private int type;

    /**
     * Every other field starts null, or 0 for enable and type.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Read-only here, so it stays 0 for any guider that the constructor builds.
     */
    public int getType() {
        return type;
    }

}
