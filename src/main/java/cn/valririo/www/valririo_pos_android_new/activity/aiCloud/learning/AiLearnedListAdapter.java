/*
 * Lists groups of learned pictures in a recycler and removes a group only after its cloud delete
 * succeeds. Binding shows the product name or barcode and a picture count, and decodes the first
 * picture's file into a bitmap, falling back to a default icon when the file cannot be read. A
 * delete collects every picture's name as an image id and passes them to
 * AiImageSync.deleteStoreAiImages. On success, work moves to the UI thread: the group is dropped
 * from the list the caller passed in, the grid is refreshed, and the caller is told. On error, the
 * error text is shown as a toast.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ai.imagesync.AiImageSync;
import app.http.ErrorCallback;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.ai.AiPictures;
import listener.DeleteCallback;

/**
 * The learned products, one cell each: the first picture, the product's name (its barcode when the
 * store has no such product), how many pictures were learned, and a button that deletes them from
 * the cloud and the compute stick.
 */
public class AiLearnedListAdapter extends RecyclerView.Adapter<AiLearnedListAdapter.Holder> {
    /**
     * Supplies the string resources, runOnUiThread and showToast used below.
     */
    private final BaseActivity activity;
    /**
     * The caller's own list reference, so a removal made here is seen by the caller too.
     */
    private final List<AiPictures> pictures;
    /**
     * Called only after a successful delete, once the item is gone and the grid is refreshed.
     */
    private final DeleteCallback deleteCallback;

    public AiLearnedListAdapter(BaseActivity activity, List<AiPictures> pictures, DeleteCallback deleteCallback) {
        this.activity = activity;
        this.pictures = pictures;
        this.deleteCallback = deleteCallback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ai_learned_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AiPictures item = pictures.get(position);
        holder.nameTv.setText(item.getSdkProduct() != null ? item.getSdkProduct().getName() : item.getBarcode());
        // The count is the number of picture records in the group, e.g. 5 pictures fills the
        // string's argument with 5.
        holder.countTv.setText(activity.getString(R.string.ai_learned_pictures, item.getPictures().size()));
        // Try-with-resources closes the stream whether decoding works or not; a missing or
        // unreadable file raises an IOException and takes the default icon.
        try (InputStream in = new BufferedInputStream(new FileInputStream(item.getPictures().get(0).getPath()))) {
            holder.pictureIv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            holder.pictureIv.setImageResource(R.drawable.icon_product_default_img);
        }
        holder.deleteTv.setOnClickListener(v -> delete(item));
    }

    private void delete(AiPictures item) {
        // Each picture's name serves as its image id in the delete request.
        List<String> imageIds = new ArrayList<>();
        for (AiPictureDetail picture : item.getPictures()) {
            imageIds.add(picture.getName());
        }
        // Both callbacks post their work with runOnUiThread, so the list and the views are only
        // changed on the UI thread.
        AiImageSync.deleteStoreAiImages(imageIds, true, new ErrorCallback() {
            @Override
            public void success() {
                activity.runOnUiThread(() -> {
                    // Removal is by equality on the item captured at bind time;
                    // notifyDataSetChanged rebinds every cell because the later positions shift.
                    pictures.remove(item);
                    notifyDataSetChanged();
                    deleteCallback.onDeleted();
                });
            }

            @Override
            public void error(String errorText) {
                activity.runOnUiThread(() -> activity.showToast(errorText));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pictureIv;
        final TextView nameTv;
        final TextView countTv;
        final View deleteTv;

        Holder(View itemView) {
            super(itemView);
            pictureIv = itemView.findViewById(R.id.picture_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            countTv = itemView.findViewById(R.id.count_tv);
            deleteTv = itemView.findViewById(R.id.delete_tv);
        }
    }
}
