package app.kitchen;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Where pictures taken or picked for upload are compressed before sending. */
public class ImagePaths {
    public static final String imageCacheDir = new File(ManagerApp.getInstance().getCacheDir(), "images").getAbsolutePath();
}
