/*
 * Describes one text item on a package label: which parameter it shows, the fixed text around it,
 * its x and y position, its size, its double width and height flags, and whether it is enabled. It
 * is a mutable bean whose getters and setters do no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelText implements Serializable {
    /**
     * The setter accepts any string, including null; nothing here checks it against a set of known
     * parameters.
     */
    private String parameter;
    private String prefix;
    private String suffix;
    private String extText;
    private int x;
    private int y;
    /**
     * The two double flags and the width and height are stored independently, and nothing here
     * keeps them consistent with each other.
     */
    private boolean doubleWidth;
    private boolean doubleHeight;
    private int width;
    private int height;
    /**
     * Defaults to false, so a text built with the no-arg constructor stays disabled until
     * setEnable(true) is called.
     */
    private boolean enable;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtText() {
        return extText;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
