package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Rounds the corners of an image by [radius] pixels, inset by [margin]; [cornerType] null rounds all four. */
class RoundedTransformation @JvmOverloads constructor(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType? = null,
) : Transformation {
    enum class CornerType { ALL, TOP, BOTTOM }

    override fun transform(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(result)
        val r = radius.toFloat()
        val box = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        canvas.drawRoundRect(box, r, r, paint)
        // A rounded top or bottom keeps the other edge square by filling its corners back in.
        when (cornerType) {
            CornerType.TOP -> canvas.drawRect(box.left, box.bottom - r, box.right, box.bottom, paint)
            CornerType.BOTTOM -> canvas.drawRect(box.left, box.top, box.right, box.top + r, paint)
            else -> Unit
        }
        source.recycle()
        return result
    }

    override fun key(): String = "rounded(radius=$radius, margin=$margin, corners=$cornerType)"
}
