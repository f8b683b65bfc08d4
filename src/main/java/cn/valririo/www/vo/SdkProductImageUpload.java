/*
 * Describes an image picked for upload: its source path, the path to save it to, the color number
 * it belongs to and an int cover flag. Every field has a plain getter and setter with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImageUpload implements Serializable {
    private int isCover;
    private String path;
    private String savePath;
    /**
     * Plain text; no link to a color object is held here.
     */
    private String colorNumber;

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

}
