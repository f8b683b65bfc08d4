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

    /** The template's label size, width first, then height. */
    public static int[] parseSize(SdkLabelPrintingTemplate template) {
        return new int[]{template.getWidth(), template.getHeight()};
    }
}
