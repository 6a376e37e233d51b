/*
 * Reads system and theme dimensions and colors through the application context, and adds small
 * view helpers. Screen size is looked up lazily and kept in two fields, where 0 means not yet
 * loaded. getScreenHeight and getScreenWidth call loadScreenSize, which fills both fields at once.
 */
package app.core

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.ColorRes
import app.navigation.AttrIds
import app.navigation.ColorIds
import co.gallara.datamodel.model.banner.Banner

object ViewUtils {
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looked up by name among the platform's resources; an id of 0 means no such dimension, so
        // 0 is returned.
        val resourceId = IntentHelper.getAppContext().resources.getIdentifier("status_bar_height", "dimen", "android")

        if (resourceId > 0) {
            result = IntentHelper.getAppContext().resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getActionBarHeight(): Int {
        var result: Int = 0
        val attrs = intArrayOf(AttrIds.actionBarSize)
        val ta = IntentHelper.getAppContext().theme.obtainStyledAttributes(attrs)
        // Truncated to whole pixels; 0 if the theme does not define the attribute.
        result = ta.getDimension(0, 0f).toInt()
        // The TypedArray must be recycled once it has been read.
        ta.recycle()

        return result
    }

    fun View.addStatusBarMargin() {
        (this.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            this.topMargin += ViewUtils.getStatusBarHeight()
            // Assigning the params back makes the view apply the new margin.
            this@addStatusBarMargin.layoutParams = this
        }
    }

    fun Banner.parseBannerColor(): Int {
        return try {
            // Accepts strings such as "#FF0000"; a value that cannot be parsed falls to the catch
            // below.
            Color.parseColor(this.backgroundColor)
        } catch (e: IllegalArgumentException) {
            // if color does not exist, use default color
            ViewUtils.getColorById(ColorIds.colorLowA)
        }
    }

    fun getColorById(id: Int): Int {
        return app.ui.ViewUtils.getColor2(IntentHelper.getAppContext(), id)
    }

    private fun loadScreenSize() {
        val windowManager = IntentHelper.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
    }

    fun getNavigationBarHeight(): Int {
        val resources = IntentHelper.getAppContext().resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    /**
     * If the display reports a height of 0, the size is loaded again on every call.
     */
    fun getScreenHeight() = if (screenHeight != 0) screenHeight else {
        loadScreenSize()
        screenHeight
    }

    fun getScreenWidth() = if (screenWidth != 0) screenWidth else {
        loadScreenSize()
        screenWidth
    }

    fun ImageView.tintImage(@ColorRes colorRes: Int) {
        val color = app.ui.ViewUtils.getColor2(context, colorRes)

        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
