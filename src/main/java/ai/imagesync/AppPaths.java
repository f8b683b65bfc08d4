package ai.imagesync;

import java.io.File;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;

/**
 * Where the AI product recognition keeps its files, and its switches. The folders sit under the
 * app's files folder: learned pictures, cloud images and product images.
 */
public final class AppPaths {
    public static final String learningImageDir = dir("aiLearning");
    public static final String imageDir = dir("aiImages");
    public static final String productImageDir = dir("productImages");
    /** Whether the AI advert is shown (mirrors the ShowAiAd setting). */
    public static boolean showAiAd = true;
    /** Cleared when the account has no AI recognition. */
    public static boolean aiAdAvailable = true;

    /** Reply of an image upload. */
    public interface UploadCallback {
        void onComplete(boolean isSuccess, String errorName);
    }

    private AppPaths() {
    }

    private static String dir(String name) {
        return new File(ManagerApp.getInstance().getFilesDir(), name).getAbsolutePath();
    }

    /** Recognition runs on an external engine (a named compute stick) instead of on the device. */
    public static boolean isExternalEngine() {
        return AppConfig.externalEngineName != null && !AppConfig.externalEngineName.isEmpty();
    }

    /** Retail shops learn products by barcode; restaurants by dish. */
    public static boolean isRetailMode() {
        return !AppConfig.isFoodMode();
    }
}
