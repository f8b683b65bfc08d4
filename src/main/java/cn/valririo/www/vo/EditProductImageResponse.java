/*
 * Read-only response pairing a uid with an image path; both keep their defaults until filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class EditProductImageResponse implements Serializable {
    private long uid;
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public String getImagePath() {
        return imagePath;
    }

}
