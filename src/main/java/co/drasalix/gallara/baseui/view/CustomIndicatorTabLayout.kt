package co.drasalix.gallara.baseui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * A TabLayout that draws its own indicator drawable under the current tab. With a pager attached
 * the indicator follows the page scroll; without one it follows the selected tab.
 */
class CustomIndicatorTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {
    private var indicatorDrawable: Drawable? = null
    private var indicatorPosition = 0
    private var indicatorOffset = 0f
    private var viewPager2: ViewPager2? = null
    private var viewPager: ViewPager? = null

    init {
        setWillNotDraw(false)
        addOnTabSelectedListener(IndicatorTabSelectedListener(this))
    }

    fun setIndicatorDrawable(drawable: Drawable?) {
        indicatorDrawable = drawable
        // The drawable replaces the built-in indicator.
        setSelectedTabIndicatorHeight(0)
        invalidate()
    }

    fun setupWithViewPager2(pager: ViewPager2) {
        viewPager2 = pager
        pager.registerOnPageChangeCallback(IndicatorPageCallback(this))
    }

    override fun setupWithViewPager(pager: ViewPager?) {
        viewPager = pager
        super.setupWithViewPager(pager)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val drawable = indicatorDrawable ?: return
        val strip = getChildAt(0) as? android.view.ViewGroup ?: return
        val tab = strip.getChildAt(indicatorPosition) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = strip.getChildAt(indicatorPosition + 1)
        if (next != null && indicatorOffset > 0f) {
            left += (next.left - tab.left) * indicatorOffset
            right += (next.right - tab.right) * indicatorOffset
        }
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else resources.displayMetrics.density.toInt() * 2
        // The canvas is in the scrolled content's coordinates, as the tab positions are.
        drawable.setBounds(left.toInt(), getHeight() - height, right.toInt(), getHeight())
        drawable.draw(canvas)
    }

    companion object {
        @JvmStatic fun setIndicatorPosition(layout: CustomIndicatorTabLayout, position: Int) {
            layout.indicatorPosition = position
        }

        @JvmStatic fun setIndicatorOffset(layout: CustomIndicatorTabLayout, offset: Float) {
            layout.indicatorOffset = offset
        }

        @JvmStatic fun getViewPager2(layout: CustomIndicatorTabLayout): ViewPager2? = layout.viewPager2

        @JvmStatic fun getViewPager(layout: CustomIndicatorTabLayout): ViewPager? = layout.viewPager
    }
}
