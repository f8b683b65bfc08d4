/*
 * Describes one color or size of a product by name and number, together with image bookkeeping:
 * images already present, images to delete, paths to add, a cover image path and an unRemove flag.
 * equals and hashCode use only name and number. As a result, two instances read from different
 * places match in sets and maps even when their image lists or flags differ.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SdkProductColorSize implements Serializable {
    private String name;
    private String number;
    private boolean unRemove;
    private ArrayList<SdkProductImage> existImages;
    private List<SdkProductImage> delImages;
    private List<String> addImagePaths;
    private String coverImagePath;

    public SdkProductColorSize() {
    }

    /**
     * After either constructor the image lists and cover path stay null. delImages and
     * addImagePaths have no setter in this class.
     */
    public SdkProductColorSize(String name, String number) {
        this.name = name;
        this.number = number;
    }

    /** One color or size is one name and number, wherever it was read. */
    @Override
    public boolean equals(Object o) {
        // A null name or number is allowed, because Objects.equals treats two nulls as equal.
        // instanceof also accepts subclasses.
        return o instanceof SdkProductColorSize && java.util.Objects.equals(name, ((SdkProductColorSize) o).name)
                && java.util.Objects.equals(number, ((SdkProductColorSize) o).number);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash.
        // For example, two entries with name Red and number 01 land in the same HashSet slot.
        return java.util.Objects.hash(name, number);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    /**
     * Returns the stored list, not a copy, so a caller's changes show in this object.
     */
    public ArrayList<SdkProductImage> getExistImages() {
        return existImages;
    }

    public void setExistImages(ArrayList<SdkProductImage> existImages) {
        this.existImages = existImages;
    }

    public List<SdkProductImage> getDelImages() {
        return delImages;
    }

    public List<String> getAddImagePaths() {
        return addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

}
