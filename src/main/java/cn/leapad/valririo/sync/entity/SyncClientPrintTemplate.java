/*
 * Carries a client print template, read-only: int type and size codes, a nullable use type, and
 * three string payloads for JSON data, metadata and handover data.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncClientPrintTemplate implements Serializable {
    private int templateType;
    private int templateSize;
    /**
     * Integer, so unlike the int codes it may be null.
     */
    private Integer useType;
    private String jsonData;
    private String metaData;
    private String handoverData;

    public int getTemplateType() {
        return templateType;
    }

    public int getTemplateSize() {
        return templateSize;
    }

    public Integer getUseType() {
        return useType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getHandoverData() {
        return handoverData;
    }

}
