package cn.valririo.www.util;

import java.io.File;

/** Names and folder for pictures the app writes (watermarked photos). */
public final class ImageFileUtil {
    private ImageFileUtil() {
    }

    /** The pictures folder under the app's files, created when missing. */
    public static String getImageDir() {
        File dir = new File(FileUtil.getRootPath(), "images");
        FileUtil.ensureDir(dir);
        return dir.getAbsolutePath();
    }

    /** "IMG_" + yyyyMMddHHmmss + 3 random digits + ".jpg". */
    public static String newImageFileName() {
        return "IMG_" + DateUtil.formatNow() + NumberUtil2.randomDigits(3) + ".jpg";
    }
}
