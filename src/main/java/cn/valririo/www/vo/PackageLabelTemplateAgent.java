/*
 * Wraps either a local PackageLabelMode or a cloud SdkLabelPrintingTemplate behind one object,
 * with type choosing which one getUniqueId reads.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelTemplateAgent implements Serializable {
    /**
     * Fixed at construction because there is no setter; type 1 selects the local mode and any
     * other value selects the remote template.
     */
    private int type;
    private PackageLabelMode localPackage;
    private SdkLabelPrintingTemplate remotePackage;

    public PackageLabelTemplateAgent(int type) {
        this.type = type;
    }

    public PackageLabelMode getLocalPackage() {
        return localPackage;
    }

    public void setLocalPackage(PackageLabelMode localPackage) {
        this.localPackage = localPackage;
    }

    public SdkLabelPrintingTemplate getRemotePackage() {
        return remotePackage;
    }

    public void setRemotePackage(SdkLabelPrintingTemplate remotePackage) {
        this.remotePackage = remotePackage;
    }

    /**
     * The id the saved choice is matched by: a local mode's index, a cloud template's uid.
     */
    public long getUniqueId() {
        // The object that type selects must be set first, or the call throws NullPointerException;
        // a local int index widens to long, so index 3 gives 3.
        return type == 1 ? localPackage.getIndex() : remotePackage.getUid();
    }

}
