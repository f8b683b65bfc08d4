/*
 * Holds one label printing template: its uid, title, layout JSON and size. Width and height have
 * getters only, so they stay 0 for an instance filled through the setters shown.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLabelPrintingTemplate implements Serializable {
    private String title;
    private long uid;
    /** The label's layout as the cloud draws it, with #{...} placeholders. */
    private String templateJson;
    /** The label's size. */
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

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
