package imagecrop

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import app.core.PhotoUtil
import app.crop.CropImageCallback
import app.crop.CropView

/**
 * Cuts the square around the crop circle out of the shown photo, saves it to the gallery and hands
 * its address to the view, which uploads it; the round shape is applied where the avatar is shown.
 */
class CropPresenter(private val view: CropView) : CropImageCallback {

    /**
     * cropTexting is in the coordinates of the crop view, which covers the image view exactly, so
     * it is scaled from the image view's size to the bitmap's.
     */
    override fun onCropApplied(imageView: ImageView, cropTexting: RectF) {
        val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap
        if (bitmap == null || imageView.width == 0 || imageView.height == 0) {
            view.reset()
            return
        }
        val scaleX = bitmap.width / imageView.width.toFloat()
        val scaleY = bitmap.height / imageView.height.toFloat()
        val left = (cropTexting.left * scaleX).toInt().coerceIn(0, bitmap.width - 1)
        val top = (cropTexting.top * scaleY).toInt().coerceIn(0, bitmap.height - 1)
        val width = (cropTexting.width() * scaleX).toInt().coerceIn(1, bitmap.width - left)
        val height = (cropTexting.height() * scaleY).toInt().coerceIn(1, bitmap.height - top)
        val cropped = Bitmap.createBitmap(bitmap, left, top, width, height)
        val uri = PhotoUtil.saveBitmapToGallery(cropped)
        if (uri == null) {
            view.reset()
        } else {
            view.loadImage(uri)
        }
    }

    // The crop runs at once on the caller's thread, so there is no state to reset and no work to stop.
    override fun reset() {}

    override fun stop() {}
}
