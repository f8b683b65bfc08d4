package cn.valririo.www.util;

/** Full URL of an image path (see ImagePathUtils). */
public final class PathUtil {
    private PathUtil() {
    }

    public static String getFullPath(String path) {
        return ImagePathUtils.convertPath(path);
    }
}
