/*
 * Shows the images of external MediaStore storage in a grid, newest first, and lets the user
 * select some. onCreate reads the limit and the column count, loads the images into the parallel
 * lists paths and ids, then carries over the preselected paths still found there. A tap runs
 * toggle, which edits the selected lists and the confirm label, and the grid redraws. Confirm
 * returns both selected lists as the result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Picks up to MAX_COUNT pictures of this device (MediaStore) in a grid of "column" columns. The
 * result carries the paths (SELECTED_PHOTOS) and the media ids (SELECTED_PHOTO_IDS); the
 * pictures passed in as selected start selected. This build takes no camera pictures.
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_SELECTED_PHOTO_IDS = "SELECTED_PHOTO_IDS";

    /**
     * paths and ids are parallel: index i in both is the same image, since loadPhotos appends them
     * together, and toggle and the adapter read them by grid position.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    /**
     * The selected lists are kept parallel too: every add and remove touches both at the same
     * index, so the returned paths and ids match item by item.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    private int maxCount;
    private TextView confirmTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_photo_picker);
        Intent intent = getIntent();
        // A missing, zero or negative limit becomes 1, which puts toggle into single-pick mode.
        maxCount = Math.max(1, intent.getIntExtra("MAX_COUNT", 1));
        ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        loadPhotos();
        if (preselected != null) {
            for (String path : preselected) {
                int index = paths.indexOf(path);
                // Preselected paths no longer on the device are dropped, and so is any past the
                // limit; e.g. five passed with a limit of 3 keep the first three found.
                if (index >= 0 && selectedPaths.size() < maxCount) {
                    selectedPaths.add(path);
                    selectedIds.add(ids.get(index));
                }
            }
        }
        GridView grid = findViewById(R.id.photo_picker_gv);
        grid.setNumColumns(Math.max(1, intent.getIntExtra("column", 4)));
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            toggle(position);
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
        findViewById(R.id.photo_picker_back_tv).setOnClickListener(v -> finish());
        confirmTv = findViewById(R.id.photo_picker_confirm_tv);
        confirmTv.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPaths);
            data.putIntegerArrayListExtra(EXTRA_SELECTED_PHOTO_IDS, selectedIds);
            setResult(RESULT_OK, data);
            finish();
        });
        updateConfirm();
        if (paths.isEmpty()) {
            showToast(R.string.comm_photo_none);
        }
    }

    private void loadPhotos() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Sorted newest first by DATE_ADDED. The cursor is closed on leaving the block, and a null
        // cursor gives no rows.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                paths.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            showToast(R.string.permission_ext_storage_reason);
        }
    }

    private void toggle(int position) {
        String path = paths.get(position);
        int at = selectedPaths.indexOf(path);
        if (at >= 0) {
            selectedPaths.remove(at);
            selectedIds.remove(at);
        } else if (maxCount == 1) {
            selectedPaths.clear();
            selectedIds.clear();
            selectedPaths.add(path);
            selectedIds.add(ids.get(position));
        } else if (selectedPaths.size() < maxCount) {
            selectedPaths.add(path);
            selectedIds.add(ids.get(position));
        } else {
            showToast(getString(R.string.comm_photo_max, maxCount));
        }
        updateConfirm();
    }

    private void updateConfirm() {
        confirmTv.setText(getString(R.string.comm_photo_confirm, selectedPaths.size(), maxCount));
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Cells are square, with a side of grid width over columns; e.g. 720 px over 4 columns
            // gives 180. Before layout the width is 0, and 160 is used.
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, ((GridView) parent).getNumColumns()) : 160;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels, each time
            // getView runs; a file that cannot be decoded shows the default image.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position), options);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(R.drawable.comm_product_default);
            }
            boolean selected = selectedPaths.contains(paths.get(position));
            // A selected picture gets an 8 px frame in the confirm colour, made of padding over
            // the background.
            view.setPadding(selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0);
            view.setBackgroundResource(selected ? R.color.comm_confirm : android.R.color.transparent);
            return view;
        }
    }
}
