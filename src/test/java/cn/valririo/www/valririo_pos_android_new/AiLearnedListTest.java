/*
 * A Robolectric test with native graphics on a landscape 1024x600 configuration. learn() fills a
 * 40x40 bitmap with one colour and registers it for the product with the given barcode. It retries
 * until a new file appears in the product image directory, then waits for the cloud's image list
 * to grow. The test learns two products, opens the learned list on the home, deletes one product's
 * cell, and checks the cloud's delete flags against the compute stick's registered ids. It then
 * marks the remaining picture as an imported preset and deletes presets through the list's menu.
 * The stick client is a shared instance, so its ids are cleared after each test.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ai.imagesync.AiImageSync;
import ai.imagesync.AppPaths;
import app.db.DatabaseProvider;
import app.db.ProductDao;
import app.http.ApiConfig;
import app.stick.ComputeStickClient;
import cloud.AiImageArea;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearnedListFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import db.PresetImageDao;

/**
 * The learned list syncs the store's learned pictures from the cloud when it opens, shows one
 * cell per product with the counts in its title, and a cell's delete takes that product's
 * pictures off the cloud and the compute stick; its menu deletes the imported presets among the
 * pictures from the stick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class AiLearnedListTest extends CashierCase {

    @After
    public void close() {
        // Without this, ids registered by one test would still be on the stick when the next one
        // starts.
        ComputeStickClient.getInstance().clear();
    }

    /** Learns a picture for the product; a learning still uploading drops the next, so it is asked again. */
    static void learn(AiImageArea area, String barcode, int color) throws Exception {
        // Counted first, so the wait at the end sees this learn's upload even when earlier
        // pictures exist.
        int before = area.images().size();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        java.io.File saved = new java.io.File(AppPaths.productImageDir);
        // list() is null while the directory is missing, so the starting count is then 0.
        int files = saved.exists() ? saved.list().length : 0;
        long end = System.currentTimeMillis() + 15000;
        // Each pass registers the picture again and pauses about 100 ms, because waitUntil with a
        // condition that is never true serves as a plain wait. The loop ends once the file count
        // changes and fails after 15 s.
        while (saved.list() == null || saved.list().length == files) {
            assertTrue(System.currentTimeMillis() < end);
            AiImageSync.registerProductPicture(ProductDao.getInstance().findByBarcodeSimple(barcode), picture);
            StartFlow.waitUntil(() -> false, 100);
        }
        // A saved file does not yet mean an upload, so this waits separately for the cloud to list
        // a new image.
        assertTrue(StartFlow.waitUntil(() -> area.images().size() > before, 15000));
    }

    @Test
    public void theListShowsTheStoresLearnedProductsAndDeletesOne() throws Exception {
        AiImageArea area = cloud.area(AiImageArea.class);
        ApiConfig.setFileHost(RuntimeEnvironment.getApplication(), area.fileHost());
        StartFlow.seedProducts();
        BaseActivity home = (BaseActivity) StartFlow.home();
        learn(area, "690000000001", Color.RED);
        learn(area, "690000000002", Color.GREEN);

        home.addFragment(AiLearnedListFragment.newInstance());
        StartFlow.idle();
        RecyclerView grid = home.findViewById(R.id.product_rv);
        TextView counts = home.findViewById(R.id.learend_species_tv);
        // All three must hold together: the adapter shows two cells, the sync registered both
        // pictures on the stick, and the progress bar is gone.
        assertTrue(StartFlow.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                && ComputeStickClient.getInstance().getRegisteredIds().size() == 2
                && home.findViewById(R.id.pb).getVisibility() == View.GONE, 15000));
        StartFlow.waitUntil(() -> false, 1000); // the reload that follows the sync
        // The title is the string resource formatted with 2 and 2 after the two learns, and it is
        // compared only after the reload has had its second.
        assertEquals(home.getString(R.string.has_learend_species, 2, 2), counts.getText().toString());
        StartFlow.shot(home, "ai-learned-list");

        RecyclerView.ViewHolder apple = null;
        // The cell is found by its shown name because the sync fixes no cell order. If neither
        // cell matches, apple stays null and the click below throws.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
            if ("Apple".equals(((TextView) cell.itemView.findViewById(R.id.name_tv)).getText().toString())) {
                apple = cell;
            }
        }
        apple.itemView.findViewById(R.id.delete_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 15000));
        assertEquals(home.getString(R.string.has_learend_species, 1, 1), counts.getText().toString());
        assertEquals(home.getString(R.string.learned_delete_success), ShadowToast.getTextOfLatestToast());
        // Only the 690000000001 picture must carry isDelete 1, and the stick must hold exactly the
        // pictures whose isDelete is 0.
        for (AiImageArea.Image image : area.images()) {
            assertEquals(image.barcode.equals("690000000001") ? 1 : 0, image.isDelete);
            assertEquals(image.isDelete == 0, ComputeStickClient.getInstance().getRegisteredIds().contains(image.imageId));
        }

        // This relies on the area keeping upload order, so index 1 is the 690000000002 picture,
        // which is still on the stick.
        String pear = area.images().get(1).imageId;
        ContentValues preset = new ContentValues();
        preset.put("imageId", pear);
        // A presetImage row holding only the imageId is all that marks the picture as an imported
        // preset.
        DatabaseProvider.getDatabase().insert("presetImage", null, preset); // as the preset import leaves it
        home.findViewById(R.id.menu_iv).performClick();
        // The menu opens as a PopupWindow, so its option is found in the latest popup's content
        // view.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.delete_import_preset_tv).performClick();
        // Lets the click open the confirmation dialog before confirmDialog accepts it.
        StartFlow.idle();
        StartFlow.confirmDialog(home);
        // The toast is formatted with a count of 1, the single preset row inserted above.
        assertTrue(StartFlow.waitUntil(() -> home.getString(R.string.delete_import_preset_data_success, 1)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
        assertTrue(ComputeStickClient.getInstance().getRegisteredIds().isEmpty());
        assertTrue(PresetImageDao.getInstance().getImageIds().isEmpty());
        // the list's reload after the delete ends on the UI thread: let it end before the screen closes
        StartFlow.waitUntil(() -> false, 1000);
        // A hidden progress bar marks the end of the list's reload.
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.pb).getVisibility() == View.GONE, 15000));
    }
}
