package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLabelPrintingTemplate implements Serializable {
    private String title;
    private long uid;
    private String templateJson;
    private int width;
    private int height;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The label layout, placeholders such as #{店名} included. */
    public String getTemplateJson() {
        return templateJson;
    }

    /** Label width and height in millimetres. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
