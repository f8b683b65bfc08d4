/*
 * Copies the picture lists from the arguments and redraws the whole row from those copies after
 * every change, so each click handler only edits the lists and then calls refreshImages. Saved
 * pictures come first in the row, followed by the newly picked device files, whose paths and ids
 * are parallel lists matched by index. The cover is held in one of two ways: a new file's path in
 * coverPath, or the isCover flag of a saved picture, which only shows while coverPath is empty.
 * The photo picker's reply replaces the new files as a whole.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImagePathUtils
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.view.CustomNetworkImageView
import cn.valririo.www.vo.SdkProductSpuImage

/**
 * The style (SPU) pictures of a color/size product, kept until the product is saved: a tap
 * removes a picture (a saved one goes to delSpuImages), a long tap makes it the cover, Add picks
 * new ones from the device. Confirm hands the lists back as they came in (existSpuImages,
 * delSpuImages, addSpuImagePaths, addSpuImageIds, coverSpuImagePath).
 */
class PopColorSizeProductSpuImageEditFragment : BaseFragment() {

    /**
     * Saved pictures that are still kept; a tap on one moves it into delImages.
     */
    private var existImages = ArrayList<SdkProductSpuImage>()
    private var delImages = ArrayList<SdkProductSpuImage>()
    /**
     * Device files chosen in this session, matched by index with addIds; addIds may be shorter,
     * which the tap handler allows for.
     */
    private var addPaths = ArrayList<String>()
    private var addIds = ArrayList<Int>()
    /**
     * Path of the new file chosen as cover; null means the cover is whichever saved picture has
     * isCover 1.
     */
    private var coverPath: String? = null
    private lateinit var imagesLl: LinearLayout

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each argument list is wrapped in a new ArrayList before it is edited, but the picture
        // objects inside are shared with the argument lists.
        val args = requireArguments()
        (args.getSerializable("existSpuImages") as ArrayList<SdkProductSpuImage>?)?.let { existImages = ArrayList(it) }
        (args.getSerializable("delSpuImages") as ArrayList<SdkProductSpuImage>?)?.let { delImages = ArrayList(it) }
        (args.getSerializable("addSpuImagePaths") as ArrayList<String>?)?.let { addPaths = ArrayList(it) }
        (args.getSerializable("addSpuImageIds") as ArrayList<Int>?)?.let { addIds = ArrayList(it) }
        coverPath = args.getString("coverSpuImagePath")
        val view = inflater.inflate(R.layout.pop_product_image_edit, container, false)
        imagesLl = view.findViewById(R.id.image_edit_images_ll)
        view.findViewById<View>(R.id.image_edit_add_btn).setOnClickListener {
            val intent = Intent(requireContext(), PhotoPickerActivity::class.java)
            intent.putExtra("MAX_COUNT", 4)
            // The current selection goes to the picker so that it opens with those photos already
            // picked. Its reply then replaces addPaths and addIds outright, with at most 4 files.
            intent.putExtra("SELECTED_PHOTOS", addPaths)
            intent.putExtra("SELECTED_PHOTO_IDS", addIds)
            startActivityForResult(intent, PICK_PHOTOS)
        }
        view.findViewById<View>(R.id.image_edit_ok_btn).setOnClickListener {
            val data = Intent()
            data.putExtra("existSpuImages", existImages)
            data.putExtra("delSpuImages", delImages)
            data.putExtra("addSpuImagePaths", addPaths)
            data.putExtra("addSpuImageIds", addIds)
            data.putExtra("coverSpuImagePath", coverPath)
            finishWithResult(Activity.RESULT_OK, data)
        }
        refreshImages()
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_PHOTOS && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra leaves an empty list, which drops every new file.
            addPaths = data.getStringArrayListExtra("SELECTED_PHOTOS") ?: ArrayList()
            addIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS") ?: ArrayList()
            // A cover file that was deselected in the picker loses the cover, which lets a saved
            // picture with isCover 1 show framed again.
            if (coverPath !in addPaths) coverPath = null
            refreshImages()
        }
    }

    private fun refreshImages() {
        // Rebuilds the row from scratch, so every listener captures the current indices.
        imagesLl.removeAllViews()
        for (image in existImages) {
            // A saved picture is framed only while no new file holds the cover.
            val imageView = addImageView(image.isCover == 1 && coverPath.isNullOrEmpty())
            imageView.setImageUrl(ImagePathUtils.convertPath(image.path), ManagerApp.getImageLoader())
            imageView.setOnClickListener {
                existImages.remove(image)
                delImages.add(image)
                refreshImages()
            }
            imageView.setOnLongClickListener {
                // Afterwards exactly one saved picture has isCover 1, and clearing coverPath hands
                // the cover back to the saved pictures.
                existImages.forEach { it.isCover = if (it === image) 1 else 0 }
                coverPath = null
                refreshImages()
                true
            }
        }
        addPaths.forEachIndexed { i, path ->
            val imageView = addImageView(path == coverPath)
            // inSampleSize 4 decodes a quarter of the width and the height, so a 4000x3000 photo
            // decodes as 1000x750, which is enough for the thumbnail.
            imageView.setLocalImageBitmap(BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 4 }))
            imageView.setOnClickListener {
                // Removing by index holds because the row is rebuilt right after, which renumbers
                // every listener.
                addPaths.removeAt(i)
                if (i < addIds.size) addIds.removeAt(i)
                if (path == coverPath) coverPath = null
                refreshImages()
            }
            imageView.setOnLongClickListener {
                coverPath = path
                refreshImages()
                true
            }
        }
    }

    /** A picture's place in the row; the cover is framed. */
    private fun addImageView(cover: Boolean): CustomNetworkImageView {
        // 120 dp in pixels: at density 2.0 this gives 240 px, and size/20 gives a 12 px frame.
        val size = (resources.displayMetrics.density * 120).toInt()
        val imageView = CustomNetworkImageView(requireContext())
        val padding = size / 20
        imageView.setPadding(padding, padding, padding, padding)
        if (cover) imageView.setBackgroundColor(resources.getColor(R.color.comm_title_bg, null))
        imagesLl.addView(imageView, LinearLayout.LayoutParams(size, size))
        return imageView
    }

    private companion object {
        /**
         * Request code that onActivityResult matches to recognise the picker's reply.
         */
        const val PICK_PHOTOS = 1112
    }
}
