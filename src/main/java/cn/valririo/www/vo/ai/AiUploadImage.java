package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiUploadImage implements Serializable {
    private long uid;
    private long userId;
    private String fileName;
    private String savePath;
    private int uploadCount;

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

}
