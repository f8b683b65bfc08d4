/*
 * Stand-in for the AI recognition SDK's identity (com.pospalai, served by no registry): one learned
 * picture as the compute stick keeps it: its id, its category (the barcode) and its feature.
 */
package com.pospalai.bean;

public class Identity {
    private String identityID;
    private String categoryID;
    private byte[] feature;

    public String getIdentityID() {
        return identityID;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public byte[] getFeature() {
        return feature;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }
}
