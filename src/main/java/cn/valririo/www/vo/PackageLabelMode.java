/*
 * Describes one package label layout: its index, name, size, gap, margin, a reverse flag, and the
 * list of text items placed on it. All fields are plain values, set and read through getters and
 * setters without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class PackageLabelMode implements Serializable {
    /**
     * PackageLabelTemplateAgent.getUniqueId returns this index for a local mode, so two modes with
     * the same index cannot be told apart there.
     */
    private int index;
    /**
     * Each PackageLabelText carries its own position and size; the list is kept as passed in.
     */
    private List<PackageLabelText> packageLabelTexts;
    private int gap;
    private int height;
    private int margin;
    private int width;
    private boolean reverse;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }

    public void setPackageLabelTexts(List<PackageLabelText> packageLabelTexts) {
        this.packageLabelTexts = packageLabelTexts;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
