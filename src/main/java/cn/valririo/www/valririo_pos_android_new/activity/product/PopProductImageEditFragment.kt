/*
 * Lists the product's stored pictures from ProductImageDao by barcode. A tap calls the cloud
 * delete and removes the local row once that succeeds. Add opens the picker for one photo, uploads
 * it to a generated path, saves the image record in the cloud, and then inserts it locally. Both
 * paths share one callback builder, reply, which shows errors, keeps the loading indicator up
 * between chained calls, and posts the LoadingEvent only at the final step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.config.RamStatic
import app.db.ProductImageDao
import app.http.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ImagePathUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.view.CustomNetworkImageView
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import repository.ProductRepository

/**
 * The pictures of a saved product (edit_product): a tap deletes one in the cloud and here, Add
 * uploads one from the device and saves it. Each change ends with a LoadingEvent (callBackCode 1,
 * tag ...delProductImages / ...AddProductImages), on which the product screen closes this page and
 * reloads its picture.
 */
class PopProductImageEditFragment : BaseFragment() {

    private lateinit var product: SdkProduct
    private lateinit var imagesLl: LinearLayout

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        product = requireArguments().getSerializable("edit_product") as SdkProduct
        val view = inflater.inflate(R.layout.pop_product_image_edit, container, false)
        imagesLl = view.findViewById(R.id.image_edit_images_ll)
        view.findViewById<View>(R.id.image_edit_add_btn).setOnClickListener {
            val intent = Intent(requireContext(), PhotoPickerActivity::class.java)
            intent.putExtra("MAX_COUNT", 1)
            startActivityForResult(intent, PICK_PHOTO)
        }
        // Changes are saved as they happen, so OK only closes the page.
        view.findViewById<View>(R.id.image_edit_ok_btn).setOnClickListener { removeSelf() }
        val size = (resources.displayMetrics.density * 120).toInt()
        // Pictures are found by barcode, not by product uid.
        for (image in ProductImageDao.getInstance().query("barcode=?", arrayOf(product.barcode))) {
            val imageView = CustomNetworkImageView(requireContext())
            imageView.setImageUrl(ImagePathUtils.convertPath(image.path), ManagerApp.getImageLoader())
            imageView.setOnClickListener { deleteImage(image) }
            imagesLl.addView(imageView, LinearLayout.LayoutParams(size, size))
        }
        return view
    }

    private fun deleteImage(image: SdkProductImage) {
        showLoading()
        ProductRepository.deleteProductImages(listOf(image.uid), reply {
            // The local row is removed only after the cloud reports success.
            ProductImageDao.getInstance().delete(image)
            "delProductImages"
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first chosen photo is used; the picker is limited to one.
        val path = data?.getStringArrayListExtra("SELECTED_PHOTOS")?.firstOrNull()
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || path == null) return
        // A unique file name under the user's folder, of the form
        // productImages/<userId>/<uid>.jpg.
        val savePath = "productImages/" + RamStatic.sdkUser.userId + "/" + NumberUtil2.generateUid() + ".jpg"
        val image = SdkProductImage()
        image.path = savePath
        image.productUid = product.uid
        image.barcode = product.barcode
        image.productName = product.name
        // If the row is empty, the new picture becomes the cover.
        image.isCover = if (imagesLl.childCount == 0) 1 else 0
        showLoading()
        // The order is upload, then the record save, then the local insert. The outer step returns
        // null, so loading stays up and no event is posted until the save replies.
        ProductRepository.uploadImage(savePath, path, reply {
            ProductRepository.saveProductImages(listOf(image), reply {
                ProductImageDao.getInstance().insert(image)
                "AddProductImages"
            })
            null
        })
    }

    /** A callback that runs step on success; the tag step returns ends the change. */
    private fun reply(step: () -> String?): ApiCallback<Any> = object : ApiCallback<Any> {
        override fun success(respondData: ApiRespondData<Any>) {
            // A reply that arrives but reports failure is handled the same way as a transport
            // error.
            if (!respondData.isSuccess) {
                error(respondData)
                return
            }
            // A null tag means another call follows, so loading stays shown and nothing is posted.
            val tag = step() ?: return
            hideLoading()
            val event = LoadingEvent()
            event.tag = tag
            event.callBackCode = 1
            BusProvider.getInstance().post(event)
        }

        override fun error(respondData: ApiRespondData<Any>) {
            hideLoading()
            showToast(respondData.allErrorMessage)
        }
    }

    private companion object {
        const val PICK_PHOTO = 1113
    }
}
