/*
 * Describes one image upload entry: its uid, user id, file name, save path, upload count and a
 * time as text.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiUploadImage implements Serializable {
    private long uid;
    private long userId;
    private String fileName;
    private String savePath;
    private int uploadCount;
    private String dateTime;

    /**
     * Every field is set here. Afterwards only dateTime can change, through setDateTime, so a
     * different upload count needs a new object.
     */
    public AiUploadImage(long uid, long userId, String fileName, String savePath, int uploadCount, String dateTime) {
        this.uid = uid;
        this.userId = userId;
        this.fileName = fileName;
        this.savePath = savePath;
        this.uploadCount = uploadCount;
        this.dateTime = dateTime;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

}
