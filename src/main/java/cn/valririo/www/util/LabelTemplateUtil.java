package cn.valririo.www.util;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** Label templates as the label printer settings list them. */
public final class LabelTemplateUtil {
    private LabelTemplateUtil() {
    }

    /** The code a cloud template is listed with next to its title: its uid. */
    public static String getTemplateCode(SdkLabelPrintingTemplate template) {
        return template == null ? "" : String.valueOf(template.getUid());
    }

    /** A template's label size as {width, height}; {0, 0} without a template. */
    public static int[] parseSize(SdkLabelPrintingTemplate template) {
        return template == null ? new int[]{0, 0} : new int[]{template.getWidth(), template.getHeight()};
    }
}
