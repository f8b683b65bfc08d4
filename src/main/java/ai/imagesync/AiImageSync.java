/*
 * Keeps the compute-stick recognizer, the local learning image folder, the AiImageCloudDao cache
 * and the server's learning list in step. syncLearningList is the entry point for pulling the
 * list: in local learning mode it pages 50 rows at a time through fetchAiImageBatch and
 * extractCloudFeatures, otherwise 20 rows at a time through fetchAiImagePage and
 * downloadCloudImages, with the helper callback classes chaining each next step. Registration
 * paths crop or take a bitmap, save and upload it with saveAndRegisterPicture, then report it with
 * uploadAiImage. The list walkers consume their list from the head and recurse from callbacks, so
 * lists passed in must be mutable and end up empty.
 */
package ai.imagesync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.AIRecognizer;

import app.http.ApiConfig;
import app.http.ApiRequest;
import app.common.BackgroundExecutor;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.AiImageCloudDao;
import app.db.ProductDao;
import app.http.ApiCallback;
import app.http.ErrorCallback;
import app.http.HttpClient;
import app.kitchen.AppSettings;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.recognition.SessionHolder;
import app.stick.ComputeStickClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算棒-图片数据管理：算法注册、本地学习列表、云端学习列表、同步逻辑等。
 */
public class AiImageSync {

    /**
     * Set while a syncLearningList run is in progress; a second call while it is true fails at
     * once with "正在同步中". Every completion path of the run clears it, including the
     * uninitialised-model case.
     */
    public static boolean syncing;
    /**
     * Guards registerModifiedResult and registerProductPicture against overlapping runs. A call
     * that arrives while it is true is dropped silently, and every branch of those methods that
     * ends the work resets it to false.
     */
    private static boolean modifying;
    /**
     * Set at each local-mode sync from AppSettings.isRetailFeatureLocal. When it is true,
     * extractCloudFeatures ignores any feature string that came from the server and extracts the
     * feature locally instead.
     */
    private static boolean cloudManaged;

    /**
     * 加载门店AI配置
     */
    public static void loadStoreAiConfig(ErrorCallback callback) {
        String path = "pos/v1/Product/LoadStoreAiConfig";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,path);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.loginAccount.getAccount());

        HttpClient.post(url, ManagerApp.getSessionToken(), params, SyncUserConfig.class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                String rawData = respondData.getRaw();
                AppLog.info("ai---->loadStoreAiConfig = " + rawData);
                if (respondData.isSuccess()) {
                    SyncUserConfig data = (SyncUserConfig) respondData.getResult();
                    // Cloud unified learning is switched on only when the result is non-null, its
                    // config type number is 20001 and its value is the string "1". Any other
                    // successful result switches it off in both AppConfig.aiManagementCloud and
                    // AppSettings.
                    if (data != null && data.getConfigTypeNumber() == 20001 && "1".equals(data.getConfigValue())) {
                        AppConfig.aiManagementCloud = true;
                        AppLogger.getInstance().log("总部账号配置开启云端统一学习管理");
                        AppSettings.setCloudUnifiedLearning(true);
                    } else {
                        AppConfig.aiManagementCloud = false;
                        AppSettings.setCloudUnifiedLearning(false);
                    }
                    AppLog.info("ai---->aiManagementCloud = " + AppConfig.aiManagementCloud);
                }
                // The caller's success also runs when respondData.isSuccess() is false, and in
                // that case the stored settings stay unchanged; callback may be null.
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                AppLogger.getInstance().log("接口访问失败：pos/v1/Product/LoadStoreAiConfig" + respondData.getVolleyErrorMessage());
                if (callback != null) {
                    callback.error(respondData.getVolleyErrorMessage());
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * 处理修改识别结果时的算法注册。
     */
    public static void registerModifiedResult(SdkProduct sdkProduct, Bitmap baseImage, AiDetectResult selectedResult, String operationType) {
        // Returns without touching modifying when AI is disabled or there is no image, so these
        // calls never block later ones.
        if (!AppPaths.isAiEnabled() || baseImage == null) {
            return;
        }
        if (modifying) {
            return;
        }
        modifying = true;

        // The location is read on the calling thread; the crop and the registration run on the
        // background executor.
        AiLocation location = selectedResult.getLocation();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int width = baseImage.getWidth();
                int height = baseImage.getHeight();

                // The box is clamped only on the sides that can overflow: x and y are raised to 0,
                // and right and bottom are lowered to width and height, after truncation to int.
                // Example: on a 640x480 image, a box of (-5, 10, 700, 300) becomes Rect(0, 10,
                // 640, 300).
                int x = (int) location.getX() < 0 ? 0 : (int) location.getX();
                int y = (int) location.getY() < 0 ? 0 : (int) location.getY();
                int right = (int) location.getRight() > width ? width : (int) location.getRight();
                int bottom = (int) location.getBottom() > height ? height : (int) location.getBottom();

                AppLog.info("ai----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                Rect rect = new Rect(x, y, right, bottom);
                Bitmap destBitmap = ImagePathUtils.cropBitmap(rect, baseImage);

                // Only the "modify_result" operation registers the crop; any other operation just
                // releases the modifying flag. The id comes from buildImageId, so it contains the
                // "&" that saveAndRegisterPicture requires.
                if ("modify_result".equals(operationType)) {
                    String imageId = buildImageId(sdkProduct.getBarcode());
                    AppLog.info("ai----->本地生成imageId = " + imageId);
                    saveAndRegisterPicture(imageId, destBitmap, new ErrorCallback() {
                        @Override
                        public void success() {
                            // After the file upload succeeds, the image is reported with operation
                            // "2" and no feature; modifying is released whichever way this ends.
                            uploadAiImage(imageId, "2", null, new ErrorCallback() {
                                @Override
                                public void success() {
                                    modifying = false;
                                }

                                @Override
                                public void error(String errorText) {
                                    modifying = false;
                                }
                            });
                        }

                        @Override
                        public void error(String errorText) {
                            modifying = false;
                        }
                    });
                } else {
                    modifying = false;
                }
            }
        });
    }

    /**
     * 处理多个画面区域算法注册。
     */
    public static void registerPictures(List<AiRegisterPicture> pictureList, Bitmap baseImage, ErrorCallback callback) {
        // End of the recursion: once every picture has been taken off the list, the learning list
        // is synced again. The caller gets success even if that sync fails or is already running.
        if (CollectionUtil.isEmpty(pictureList)) {
            syncLearningList(new ErrorCallback() {
                @Override
                public void success() {
                    callback.success();
                }

                @Override
                public void error(String errorText) {
                    callback.success();
                }
            });
            return;
        }
        // Consumes the head of the list, so pictureList must be mutable. PictureRegisterCallback
        // keeps the same list and calls back into this method for the next item, and every item is
        // cropped from the same baseImage.
        AiRegisterPicture tempPicture = pictureList.remove(0);
        int width = baseImage.getWidth();
        int height = baseImage.getHeight();

        // Same one-sided clamping as in registerModifiedResult.
        int x = (int) tempPicture.getX() < 0 ? 0 : (int) tempPicture.getX();
        int y = (int) tempPicture.getY() < 0 ? 0 : (int) tempPicture.getY();
        int right = (int) tempPicture.getRight() > width ? width : (int) tempPicture.getRight();
        int bottom = (int) tempPicture.getBottom() > height ? height : (int) tempPicture.getBottom();

        AppLog.info("ai----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);
        Rect rect = new Rect(x, y, right, bottom);
        Bitmap destBitmap = ImagePathUtils.cropBitmap(rect, baseImage);
        // The picture field is used unchanged as both the image id and the file name, and
        // saveAndRegisterPicture rejects it unless it contains "&".
        String imageId = tempPicture.getPicture();
        saveAndRegisterPicture(imageId, destBitmap, new PictureRegisterCallback(imageId, pictureList, baseImage, callback, tempPicture));
    }

    /**
     * 更新云端图片信息。
     */
    public static void uploadAiImage(String imageId, String operation, String feature, ErrorCallback callback) {
        String path = "pos/v1/Product/AiImageUpload";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,path);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.loginAccount.getAccount());
        // The barcode is the text before the first "&" of the id. For "690123&...-42.jpg" it is
        // "690123"; an id with no "&" is sent whole as its own barcode.
        String[] strings = imageId.split("&");
        String barcode = strings[0];
        params.put("barcode", barcode);
        params.put("imageId", imageId);
        // The feature parameter is left out when it is null or empty, which is the case whenever a
        // caller passes null.
        if (StringUtils.isNotEmpty(feature)) {
            params.put("feature", feature);
        }
        params.put("operateType", operation);

        HttpClient.post(url, ManagerApp.getSessionToken(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                AppLog.info("ai---->registerPictureDataCloud 成功");
                // Success is reported for any HTTP success, without checking
                // respondData.isSuccess().
                callback.success();
            }

            @Override
            public void error(ApiRespondData respondData) {
                callback.error(respondData.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Ai算法原图注册
     */
    public static void registerProductPicture(SdkProduct sdkProduct, Bitmap bitmap) {
        if (modifying) {
            return;
        }
        // Set before the service and bitmap checks, so each early exit below has to reset it.
        modifying = true;
        SessionHolder holder = SessionHolder.INSTANCE;
        if (holder.getAiService() == null || bitmap == null) {
            modifying = false;
            return;
        }
        // The buffer is sized by the recognizer's byte feature length and filled in place by
        // extractFeature on the calling thread. Only a result equal to AIRecognizer.a continues.
        byte[] feature = new byte[holder.getAiService().getRecognizer().getByteFeatureLength()];
        int res = holder.getAiService().getRecognizer().extractFeature(bitmap, feature);
        if (res == AIRecognizer.a) {
            // NO_WRAP keeps the Base64 text on one line, with no line terminators, for the request
            // parameter.
            final String featureString = Base64.encodeToString(feature, Base64.NO_WRAP);
            String imageId = AiImageSync.buildImageId(sdkProduct.getBarcode());
            saveAndRegisterPicture(imageId, bitmap, new ErrorCallback() {
                @Override
                public void success() {
                    // Unlike registerModifiedResult, this path sends the extracted feature along
                    // with operation "2".
                    uploadAiImage(imageId, "2", featureString, new ErrorCallback() {
                        @Override
                        public void success() {
                            modifying = false;
                        }

                        @Override
                        public void error(String errorText) {
                            modifying = false;
                        }
                    });
                }

                @Override
                public void error(String errorText) {
                    modifying = false;
                }
            });
        } else {
            modifying = false;
        }
    }

    /**
     * 图片本地保存并上传
     */
    public static void saveAndRegisterPicture(String fileName, Bitmap savePicture, ErrorCallback callback) {
        // The path is built before the name is checked, so when the name is rejected, any file
        // already at that path is deleted.
        final String filePath = AppPaths.productImageDir + File.separator + fileName;
        File tempFile = new File(filePath);
        // Only names containing "&", as produced by buildImageId, are saved and uploaded.
        if (fileName != null && fileName.contains("&")) {
            try {
                // File.mkdir creates only the last folder level, so the parent of productImageDir
                // must already exist; otherwise FileOutputStream throws and the catch below
                // reports the error.
                if (!new File(AppPaths.productImageDir).exists()) {
                    new File(AppPaths.productImageDir).mkdir();
                }
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    // Saves as JPEG at quality 90. The stream is closed in finally even if
                    // compress throws, and that exception reaches the catch below. A null bitmap,
                    // such as one from a file BitmapFactory could not decode, also ends up there.
                    savePicture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                AppLog.info("ai---->图片本地保存成功" + fileName);
                // The remote folder is /aistudyproductimage/ followed by the user id. On this path
                // the callback fires only from the upload result, so success means the file was
                // both saved locally and uploaded.
                AppPaths.uploadFile(false, 15, fileName, "/aistudyproductimage/" + RamStatic.loginAccount.getUserId() + File.separator, filePath, new AppPaths.UploadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String errorName) {
                        if (isSuccess) {
                            callback.success();
                        } else {
                            // A failed upload removes the local copy, so no unuploaded file stays
                            // under productImageDir.
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            callback.error("注册失败：" + errorName);
                        }
                    }

                    @Override
                    public void onProgress(long progress) {
                    }
                });
            } catch (Exception ex) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                callback.error("注册失败：" + ex.toString());
            }
        } else {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            callback.error("注册失败，名称错误");
        }
    }

    /**
     * 本地保存的学习图片
     */
    public static void learnLocalImages(ErrorCallback callback) {
        // Files are read from learningImageDir, but saveAndRegisterPicture re-saves each one under
        // productImageDir with the same name.
        File file = new File(AppPaths.learningImageDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Copied into a resizable list because registerLocalFiles removes items from it.
                List<File> fileList = new ArrayList<>(files.length);
                Collections.addAll(fileList, files);
                registerLocalFiles(fileList, callback);
            } else {
                // A missing or empty folder is reported as an error, not as success.
                callback.error("无本地学习列表");
                AppLog.info("ai--->本地无数据");
            }
        } else {
            callback.error("无本地学习列表");
            AppLog.info("ai--->本地无数据");
        }

    }

    /**
     * Registers one file per step and continues through LocalImageRegisterCallback whatever the
     * outcome, so one bad file does not stop the rest. Success is reported only once the list is
     * empty.
     */
    static void registerLocalFiles(List<File> fileList, ErrorCallback callback) {
        if (CollectionUtil.isNotEmpty(fileList)) {
            File tempFile = fileList.remove(0);
            // The file name serves as the image id, so saveAndRegisterPicture rejects names
            // without "&" and those files are skipped.
            String imageId = tempFile.getName();
            Bitmap bitMap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            saveAndRegisterPicture(imageId, bitMap, new LocalImageRegisterCallback(imageId, fileList, callback));
        } else {
            callback.success();
        }
    }

    /**
     * Walks cloudList head first, one row per step. Deleted rows are removed from the compute
     * stick; for the others, the image is made sure to exist under learningImageDir. keepIds
     * collects the full file path, not the bare id, of each image present locally afterwards, and
     * is handed to learnedIdsCallback once the list is empty.
     */
    static synchronized void downloadCloudImages(List<AiImageCloud> cloudList, List<String> keepIds, LearnedIdsCallback learnedIdsCallback) {
        if (CollectionUtil.isNotEmpty(cloudList)) {
            final AiImageCloud tempCloud = cloudList.remove(0);
            if (tempCloud.getIsDelete() == 1) {
                // Delete failures are skipped and the walk continues.
                deleteRegisteredPicture(tempCloud.getImageId(), new ErrorCallback() {
                    @Override
                    public void success() {
                        downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                    }

                    @Override
                    public void error(String errorText) {
                        downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                    }
                });
            } else {
                String path = AppPaths.learningImageDir + File.separator + tempCloud.getImageId();
                // Canonical-path check: an id such as "../x.jpg" that resolves outside
                // learningImageDir is logged and skipped, and nothing is written for it.
                if (!isInsideDir(new File(AppPaths.learningImageDir), new File(path))) {
                    AppLog.info("ai---->图片名称错误，不处理 = " + tempCloud.getImageId());
                    downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                    return;
                }
                if (!new File(AppPaths.learningImageDir).exists()) {
                    new File(AppPaths.learningImageDir).mkdir();
                }
                if (!new File(path).exists()) {
                    String imgUrl = AppPaths.cloudImageUrl(tempCloud);
                    AppLog.info("ai---->本地不存在 需下载 imgUrl = " + imgUrl);
                    // A failed download is skipped and its path is not added to keepIds; only a
                    // finished download or a file already present adds a path.
                    AppPaths.downloadFile(path, imgUrl, new ErrorCallback() {
                        @Override
                        public void success() {
                            keepIds.add(path);
                            downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                        }

                        @Override
                        public void error(String errorText) {
                            downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                        }
                    });
                } else {
                    AppLog.info("ai---->本地已存在无需下载");
                    keepIds.add(path);
                    downloadCloudImages(cloudList, keepIds, learnedIdsCallback);
                }
            }
        } else {
            learnedIdsCallback.onIdsCollected(keepIds);
        }
    }

    /**
     * Processes one row per step and always ends with callback.success(); no row is ever reported
     * as an error, whichever branch it takes.
     */
    static void extractCloudFeatures(List<AiImageCloud> cloudList, ErrorCallback callback) {
        if (CollectionUtil.isNotEmpty(cloudList)) {
            final AiImageCloud tempCloud = cloudList.remove(0);
            // The branch order matters. Deletion comes first, then a usable server feature (only
            // when cloudManaged is false), then local extraction for a barcode that exists in
            // ProductDao with enable "1". Any other row is skipped without being saved.
            if (tempCloud.getIsDelete() == 1) {
                AiImageCloudDao.getInstance().deleteByImageId(tempCloud.getImageId());
                extractCloudFeatures(cloudList, callback);
            } else if (!(cloudManaged) && !StringUtils.isEmpty(tempCloud.getFeature())) {
                AppLog.info("ai---->特征值已经存在");
                AiImageCloudDao.getInstance().save(tempCloud);
                extractCloudFeatures(cloudList, callback);
            } else if (ProductDao.getInstance().exists("barcode=? AND enable=?", new String[]{tempCloud.getBarcode(), "1"})) {
                AppLog.info("ai---->本地提取特征值");
                // AppPaths.extractLocalFeature runs first, and on success the image is decoded
                // from learningImageDir. A missing or undecodable file gives a null bitmap, and
                // the row is not saved.
                AppPaths.extractLocalFeature(tempCloud, new ErrorCallback() {
                    @Override
                    public void success() {
                        String path = AppPaths.learningImageDir + File.separator + tempCloud.getImageId();
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            SessionHolder holder = SessionHolder.INSTANCE;
                            // This buffer is sized by the service's getFeatureLength and filled by
                            // the service's extractFeature rather than the recognizer's. The row
                            // is saved with its Base64 feature only when the result equals
                            // AIRecognizer.a.
                            byte[] feature = new byte[holder.getAiService().getFeatureLength()];
                            int res = holder.getAiService().extractFeature(bitmap, feature);
                            AppLog.info("ai---->currentThread 特征值提取结果 = " + res);
                            if (res == AIRecognizer.a) {
                                String featureStr = Base64.encodeToString(feature, Base64.NO_WRAP);
                                tempCloud.setFeature(featureStr);
                                AiImageCloudDao.getInstance().save(tempCloud);
                            }
                        }
                        extractCloudFeatures(cloudList, callback);
                    }

                    @Override
                    public void error(String errorText) {
                        extractCloudFeatures(cloudList, callback);
                    }
                });
            } else {
                AppLog.info("ai---->本地不存在该商品，不处理 = " + tempCloud.getBarcode());
                extractCloudFeatures(cloudList, callback);
            }
        } else {
            callback.success();
        }
    }

    /**
     * Runs syncLearningList and passes its result straight through, so a sync that is already
     * running reaches the caller as an error.
     */
    private static void syncAndNotify(ErrorCallback callback) {
        syncLearningList(new ErrorCallback() {
            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void error(String errorText) {
                callback.error(errorText);
            }
        });
    }

    /**
     * Deletes each id from the compute stick in turn and moves on after failures; it always ends
     * in success and empties the list.
     */
    private static void deleteLocalImages(List<String> imageIds, ErrorCallback callback) {
        if (CollectionUtil.isNotEmpty(imageIds)) {
            String tempImageId = imageIds.remove(0);
            deleteRegisteredPicture(tempImageId, new ErrorCallback() {
                @Override
                public void success() {
                    deleteLocalImages(imageIds, callback);
                }

                @Override
                public void error(String errorText) {
                    deleteLocalImages(imageIds, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Rolls back pictures after a failed registration. Each one is deleted from the compute stick
     * in turn, ignoring delete failures, and then the caller receives an error prefixed with
     * "学习失败：".
     */
    static void removeRegisteredPictures(List<AiRegisterPicture> pictureList, String errorText, ErrorCallback callback) {
        AppLog.info("ai---->接口失败，删除计算棒已注册数据");
        if (CollectionUtil.isNotEmpty(pictureList)) {
            AiRegisterPicture tempPicture = pictureList.remove(0);
            deleteRegisteredPicture(tempPicture.getPicture(), new ErrorCallback() {
                @Override
                public void success() {
                    removeRegisteredPictures(pictureList, errorText, callback);
                }

                @Override
                public void error(String errorText) {
                    // This parameter shadows the outer errorText, so after a failed delete, the
                    // next step and the final message carry the delete's text.
                    removeRegisteredPictures(pictureList, errorText, callback);
                }
            });
        } else {
            callback.error("学习失败：" + errorText);
        }
    }

    /**
     * The server delete comes first. Only when it reports success is the cache row removed and, if
     * shouldDeleteLocal is set, the image removed from the compute stick as well; that removal's
     * result then becomes the caller's result.
     */
    public static void deleteStoreAiImage(String imageId, boolean shouldDeleteLocal, ErrorCallback callback) {
        String path = "pos/v1/Product/DelStoreAiImage";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl , path);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.loginAccount.getAccount());
        params.put("imageId", imageId);

        HttpClient.post(url, ManagerApp.getSessionToken(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    // deleteRegisteredPicture removes this cache row a second time after a
                    // successful compute-stick delete.
                    AiImageCloudDao.getInstance().deleteByImageId(imageId);
                    if (shouldDeleteLocal) {
                        deleteRegisteredPicture(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(respondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                AppLogger.getInstance().log("pos/v1/Product/DelStoreAiImage", "，失败：", respondData.getVolleyErrorMessage());
                callback.error(respondData.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultRetryPolicy());

    }

    /**
     * Deletes ids on the server one by one, ignoring individual failures, and always ends with
     * success; the list ends up empty.
     */
    public static void deleteStoreAiImages(List<String> imageIds, boolean shouldDeleteLocal, ErrorCallback callback) {
        if (CollectionUtil.isNotEmpty(imageIds)) {
            String tempImageId = imageIds.remove(0);
            deleteStoreAiImage(tempImageId, shouldDeleteLocal, new ErrorCallback() {
                @Override
                public void success() {
                    deleteStoreAiImages(imageIds, shouldDeleteLocal, callback);
                }

                @Override
                public void error(String errorText) {
                    deleteStoreAiImages(imageIds, shouldDeleteLocal, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Requests one 20-row page for the download-based sync. lastQueryTime is sent only when
     * non-empty, so an empty cache time fetches the full list; CloudImagePageCallback carries the
     * filter on to later pages.
     */
    static void fetchAiImagePage(int pageNumber, String lastQueryTime, ErrorCallback callback) {
        String path = "pos/v1/Product/LoadAiImages";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl ,path);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.loginAccount.getAccount());
        params.put("pageIndex", pageNumber);
        params.put("pageSize", 20);
        if (StringUtils.isNotEmpty(lastQueryTime)) {
            params.put("lastQueryTime", lastQueryTime);
        }
        HttpClient.post(url, ManagerApp.getSessionToken(), params, AiImageResponse.class, 0, new CloudImagePageCallback(lastQueryTime, callback), ApiRequest.getAiListConfig());
    }

    public static void syncLearningList(ErrorCallback callback) {
        // Re-entry check; the flag is set here, before the background work is queued.
        if (syncing) {
            callback.error("正在同步中");
        } else {
            syncing = true;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(AppPaths.learningImageDir);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // The cache's last update time becomes the lastQueryTime filter for every page
                    // of this run.
                    String lastStoredTime = AiImageCloudDao.getInstance().getLastUpdateTime();
                    // Local learning mode extracts features on this device from 50-row pages; the
                    // other mode downloads images from 20-row pages.
                    if (AppPaths.isLocalLearningMode()) {
                        SessionHolder holder = SessionHolder.INSTANCE;
                        if (holder.getAiService() != null && holder.getAiService().getRecognizer() != null) {
                            // The service is marked busy for the whole run and freed in both
                            // completion callbacks.
                            holder.getAiService().setBusy(true);
                            if (AppSettings.isRetailFeatureLocal()) {
                                cloudManaged = true;
                            } else {
                                cloudManaged = false;
                            }
                            fetchAiImageBatch(1, lastStoredTime, new ErrorCallback() {
                                @Override
                                public void success() {
                                    syncing = false;
                                    // Success is broadcast as a plain String event.
                                    BusProvider.getInstance().post("学习列表同步成功");
                                    SessionHolder.INSTANCE.getAiService().setBusy(false);
                                    callback.success();
                                }

                                @Override
                                public void error(String errorText) {
                                    BusProvider.getInstance().post(new ToastEvent(errorText));
                                    syncing = false;
                                    SessionHolder.INSTANCE.getAiService().setBusy(false);
                                    callback.error(errorText);
                                }
                            });
                        } else {
                            syncing = false;
                            callback.error("未初始化，请尝试重启");
                            AppLog.info("ai---->模型未初始化，无法处理数据同步");
                        }
                    } else {
                        fetchAiImagePage(1, lastStoredTime, new ErrorCallback() {
                            @Override
                            public void success() {
                                syncing = false;
                                BusProvider.getInstance().post("学习列表同步成功");
                                callback.success();
                            }

                            @Override
                            public void error(String errorText) {
                                BusProvider.getInstance().post(new ToastEvent(errorText));
                                syncing = false;
                                callback.error(errorText);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same endpoint as fetchAiImagePage, but with 50 rows per page and AiImageListCallback, which
     * leads to feature extraction instead of image download.
     */
    static void fetchAiImageBatch(int pageNumber, String updateStartTime, ErrorCallback callback) {
        String path = "pos/v1/Product/LoadAiImages";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, path);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.loginAccount.getAccount());
        params.put("pageIndex", pageNumber);
        params.put("pageSize", 50);
        if (StringUtils.isNotEmpty(updateStartTime)) {
            params.put("lastQueryTime", updateStartTime);
        }
        HttpClient.post(url, ManagerApp.getSessionToken(), params, AiImageResponse.class, 0, new AiImageListCallback(updateStartTime, callback), ApiRequest.getAiListConfig());
    }

    /**
     * 对比计算棒已注册的图片与本地缓存：删除缓存中没有的，补充未注册的，然后重新同步学习列表。
     */
    public static void reconcileLearningList(String[] registeredIds, ErrorCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When nothing is registered on the compute stick, the whole cache is cleared
                // before syncing again.
                if (registeredIds == null || registeredIds.length <= 0) {
                    AiImageCloudDao.getInstance().deleteByWhere(null, null);
                    syncAndNotify(callback);
                } else {
                    List<String> registeredIdList = new ArrayList<>(registeredIds.length);
                    Collections.addAll(registeredIdList, registeredIds);
                    List<AiImage> cacheImages = AiImageCloudDao.getInstance().findSummaries(null, null, null, null);
                    boolean isRecordExisted = false;
                    List<String> removingIds = new ArrayList<>();
                    List<String> addingIds = new ArrayList<>();
                    // Two nested scans: removingIds gets the registered ids that have no cache
                    // row, and addingIds gets the cached ids that are not registered. Example:
                    // registered {A, B} and cache {B, C} give removingIds {A} and addingIds {C}.
                    for (String imageId : registeredIdList) {
                        isRecordExisted = false;
                        if (CollectionUtil.isNotEmpty(cacheImages)) {
                            for (AiImage cacheImage : cacheImages) {
                                if (cacheImage.getImageId().equals(imageId)) {
                                    isRecordExisted = true;
                                    break;
                                }
                            }
                        }
                        if (!isRecordExisted) {
                            removingIds.add(imageId);
                        }
                    }

                    if (CollectionUtil.isNotEmpty(cacheImages)) {
                        for (AiImage cacheImage : cacheImages) {
                            isRecordExisted = false;
                            if (CollectionUtil.isNotEmpty(registeredIdList)) {
                                for (String imageId : registeredIdList) {
                                    if (cacheImage.getImageId().equals(imageId)) {
                                        isRecordExisted = true;
                                        break;
                                    }

                                }
                            }
                            if (!isRecordExisted) {
                                addingIds.add(cacheImage.getImageId());
                            }
                        }
                    }

                    // When both lists are empty, the cache and the compute stick already agree and
                    // only a fresh sync runs.
                    if (CollectionUtil.isNotEmpty(removingIds) || CollectionUtil.isNotEmpty(addingIds)) {
                        // Runs after the removals. It fetches the cache rows of addingIds, makes
                        // sure their images are downloaded, passes the kept paths to
                        // AppPaths.deleteLocalFiles and then syncs again. Every branch ends in
                        // syncAndNotify.
                        ErrorCallback downloadCallback = new ErrorCallback() {
                            @Override
                            public void success() {
                                if (CollectionUtil.isNotEmpty(addingIds)) {
                                    List<AiImageCloud> appending = AiImageCloudDao.getInstance().findByImageIds(addingIds);
                                    if (CollectionUtil.isNotEmpty(appending)) {
                                        downloadCloudImages(appending, new ArrayList<>(appending.size()), new LearnedIdsCallback() {
                                            @Override
                                            public void onIdsCollected(List<String> keepIds) {
                                                AppPaths.deleteLocalFiles(keepIds, new ErrorCallback() {
                                                    @Override
                                                    public void success() {
                                                        syncAndNotify(callback);
                                                    }

                                                    @Override
                                                    public void error(String errorText) {
                                                        syncAndNotify(callback);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        syncAndNotify(callback);
                                    }
                                } else {
                                    syncAndNotify(callback);
                                }
                            }

                            // Left empty because this method only ever invokes this callback
                            // through success().
                            @Override
                            public void error(String errorText) {
                            }
                        };
                        if (CollectionUtil.isNotEmpty(removingIds)) {
                            AppLog.info("ai---->计算棒需要删除的商品总数：" + " = " + removingIds.size());
                            // Removal failures are ignored, and the add step still runs.
                            deleteLocalImages(removingIds, new ErrorCallback() {
                                @Override
                                public void success() {
                                    downloadCallback.success();
                                }

                                @Override
                                public void error(String errorText) {
                                    downloadCallback.success();
                                }
                            });
                        } else {
                            downloadCallback.success();
                        }
                    } else {
                        syncAndNotify(callback);
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths and appends a separator to the folder, so a sibling such as learn2
     * does not count as inside learn. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static String buildImageId(String barcode) {
        // Example: barcode "690123" and user id 42 give "690123&" + 28 random digits + "-42.jpg".
        // The "&" is what saveAndRegisterPicture requires and what uploadAiImage splits on.
        return barcode + "&" + NumberUtil2.randomDigits(28) + "-" + RamStatic.loginAccount.getUserId() + ".jpg";
    }

    /**
     * Removes the image from the compute stick and, only on success, its cache row; on failure the
     * cache is left as it was.
     */
    private static void deleteRegisteredPicture(String imageId, ErrorCallback callback) {
        ComputeStickClient.getInstance().deleteImage(imageId, new ComputeStickClient.ResultCallback() {
            @Override
            public void success(AiRespondData respondData) {
                AppLog.info("ai---->成功 删除计算棒已注册数据：" + imageId);
                AiImageCloudDao.getInstance().deleteByImageId(imageId);
                callback.success();
            }

            @Override
            public void error(String errorText) {
                AppLog.info("ai---->失败 删除计算棒已注册数据：" + imageId);
                callback.error(errorText);
            }
        });
    }

    /**
     * Receives the list built by downloadCloudImages, which holds full file paths under
     * learningImageDir rather than bare image ids.
     */
    public interface LearnedIdsCallback {
        void onIdsCollected(List<String> learnedIds);
    }
}
