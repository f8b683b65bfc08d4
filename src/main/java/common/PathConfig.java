package common;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Folders of the program's own files on the device. */
public final class PathConfig {
    /** Where pictures are compressed before upload (a folder of the app's cache). */
    public static final String compressDir = dir(new File(ManagerApp.getInstance().getCacheDir(), "compress"));

    private PathConfig() {
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }
}
