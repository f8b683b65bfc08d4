package cn.valririo.www.util;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Files the app writes for itself (payment signatures and the like) live under its files folder. */
public final class FileUtil {
    private FileUtil() {
    }

    public static String getRootPath() {
        return ManagerApp.getInstance().getFilesDir().getAbsolutePath();
    }

    public static File newFile(String path) {
        return new File(path);
    }

    /** True when dir exists as a folder afterwards. */
    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
