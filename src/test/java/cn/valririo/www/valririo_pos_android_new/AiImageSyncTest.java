package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ai.imagesync.AiImageSync;
import app.db.AiImageCloudDao;
import app.http.ApiConfig;
import app.http.ErrorCallback;
import app.stick.ComputeStickClient;
import cloud.AiImageArea;
import cn.valririo.www.app.AppConfig;

/**
 * With the store's cloud-unified learning on, a picture learned for a product is uploaded to
 * the cloud (file and AiImageUpload with its feature), comes back in the learned-list sync
 * (LoadAiImages) and is registered on the compute stick; deleting it in the cloud takes it off the
 * stick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class AiImageSyncTest extends CashierCase {

    @After
    public void close() throws Exception {
        ComputeStickClient.getInstance().clear();
    }

    /** Runs the main looper until the callback has its outcome: "ok" or the error text. */
    private static String await(java.util.function.Consumer<ErrorCallback> call) throws Exception {
        String[] outcome = new String[1];
        call.accept(new ErrorCallback() {
            @Override
            public void success() {
                outcome[0] = "ok";
            }

            @Override
            public void error(String errorText) {
                outcome[0] = String.valueOf(errorText);
            }
        });
        StartFlow.waitUntil(() -> outcome[0] != null, 15000);
        return outcome[0];
    }

    @Test
    public void aLearnedPictureGoesToTheCloudAndComesBackOntoTheStick() throws Exception {
        AiImageArea area = cloud.area(AiImageArea.class);
        ApiConfig.setFileHost(RuntimeEnvironment.getApplication(), area.fileHost());
        StartFlow.seedProducts();
        StartFlow.home();
        area.setCloudLearning(10001L, true);
        // the store's learning mode from the cloud (AiImageSync.loadStoreAiConfig sets it; nothing in
        // this build calls it: called as its caller, the AI service's start, would)
        assertEquals("ok", await(AiImageSync::loadStoreAiConfig));
        assertTrue(AppConfig.aiManagementCloud);

        AiLearnedListTest.learn(area, "690000000001", Color.RED);
        AiImageArea.Image learned = area.images().get(0);
        assertEquals("690000000001", learned.barcode);
        assertNotNull(learned.feature);

        assertEquals("ok", await(AiImageSync::syncLearningList));
        assertTrue(ComputeStickClient.getInstance().getRegisteredIds().contains(learned.imageId));
        assertEquals(1, AiImageCloudDao.getInstance().findByImageId(learned.imageId).size());

        assertEquals("ok", await(callback -> AiImageSync.deleteStoreAiImage(learned.imageId, true, callback)));
        assertEquals(1, area.images().get(0).isDelete);
        assertTrue(ComputeStickClient.getInstance().getRegisteredIds().isEmpty());
    }

    @Test
    public void aFileHostTypedWithoutTheSlashStillWorksAfterARestart() throws Exception {
        AiImageArea area = cloud.area(AiImageArea.class);
        String host = area.fileHost();
        ApiConfig.setFileHost(RuntimeEnvironment.getApplication(), host.substring(0, host.length() - 1));
        ApiConfig.init(RuntimeEnvironment.getApplication()); // the next start reads the setting
        StartFlow.seedProducts();
        StartFlow.home();
        area.setCloudLearning(10001L, true);
        assertEquals("ok", await(AiImageSync::loadStoreAiConfig));
        AiLearnedListTest.learn(area, "690000000001", Color.RED);
        assertEquals("ok", await(AiImageSync::syncLearningList));
        assertTrue(ComputeStickClient.getInstance().getRegisteredIds().contains(area.images().get(0).imageId));
    }
}
