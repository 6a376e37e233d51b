/*
 * Swaps its adapter for a fixed placeholder list while shimmering and draws a moving gradient over
 * its children. showShimmer and hideShimmer flip isShimmering and swap the adapters. A repeating
 * animator drives the sweep: on each frame it sets shimmerOffset and invalidates, and dispatchDraw
 * paints the gradient at that offset after the children. The animator is started only from
 * onLayoutCompleted, which this view receives as a CallbackLayoutManager listener. The view does
 * not register itself for that, so without that link no highlight is drawn.
 */
package co.drasalix.gallara.baseui.shimmerrecyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that can stand in grey placeholder rows, swept by a moving highlight, for its
 * real content until the data arrives. While it shimmers its own adapter is set aside and the
 * given touch listener is attached; hideShimmer puts the real adapter back.
 */
class ShimmerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle), CallbackLayoutManager.LayoutListener {

    var isShimmering: Boolean = false
        private set

    private var realAdapter: Adapter<*>? = null
    private var touchListener: OnItemTouchListener? = null
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shimmerMatrix = Matrix()
    private var shimmerOffset = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            shimmerOffset = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * A second call while shimmering is ignored, so the saved adapter is never overwritten by the
     * placeholder one.
     */
    fun showShimmer(listener: OnItemTouchListener?) {
        if (isShimmering) return
        isShimmering = true
        realAdapter = adapter
        touchListener = listener?.also { addOnItemTouchListener(it) }
        adapter = PlaceholderAdapter()
    }

    fun hideShimmer() {
        if (!isShimmering) return
        isShimmering = false
        // The shader is left in place; dispatchDraw stops drawing it because isShimmering is now
        // false, and the next layout after a new showShimmer rebuilds it.
        animator.cancel()
        touchListener?.let { removeOnItemTouchListener(it) }
        touchListener = null
        adapter = realAdapter
        realAdapter = null
    }

    /** Once the placeholders have a width, the highlight is sized to it and starts sweeping. */
    override fun onLayoutCompleted() {
        // Width is 0 before the first measure, and the gradient needs a real width.
        if (!isShimmering || width == 0) return
        shimmerPaint.shader = LinearGradient(
            0f, 0f, width / 2f, 0f,
            intArrayOf(Color.TRANSPARENT, HIGHLIGHT, Color.TRANSPARENT), null, Shader.TileMode.CLAMP
        )
        if (!animator.isStarted) animator.start()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isShimmering && shimmerPaint.shader != null) {
            // Take a width of 1000, so the band is 500 wide. At offset 0 the band starts at -500,
            // just off the left edge. At offset 1 it starts at 1000, just past the right edge.
            shimmerMatrix.setTranslate(-width / 2f + shimmerOffset * width * 1.5f, 0f)
            shimmerPaint.shader.setLocalMatrix(shimmerMatrix)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shimmerPaint)
        }
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    private class PlaceholderAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = ROWS

        /**
         * At density 2, each row is 240 px tall with 32 px side margins and 16 px above and below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val density = parent.resources.displayMetrics.density
            val row = View(parent.context).apply {
                background = GradientDrawable().apply {
                    setColor(PLACEHOLDER)
                    cornerRadius = 8 * density
                }
            }
            row.layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (120 * density).toInt()).apply {
                val margin = (16 * density).toInt()
                setMargins(margin, margin / 2, margin, margin / 2)
            }
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }

    private companion object {
        const val ROWS = 5
        const val PLACEHOLDER = 0xFFE6E6E6.toInt()
        const val HIGHLIGHT = 0x80FFFFFF.toInt()
    }
}
