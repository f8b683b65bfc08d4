package cn.valririo.www.util;

/** Print template text as edited in the cloud's web editor. */
public final class TemplateTextUtil {
    private TemplateTextUtil() {
    }

    /** The editor's non-breaking spaces ("&nbsp;" or U+00A0) as plain spaces; null stays null. */
    public static String removeNbsp(String template) {
        if (template == null) {
            return null;
        }
        return template.replace("&nbsp;", " ").replace('\u00a0', ' ');
    }
}
