/*
 * Layout that hosts a bottom sheet with a hint illustration. During inflation it hides the sheet
 * and adds a slide callback that fades the dimmed background of the whole layout as the sheet
 * moves. It also loads the illustration with Glide, cropped to the centre with 8 dp rounded
 * corners. Callers expand the sheet with a full dim, hide it, wire the close button and add their
 * own sheet callbacks.
 */
package co.drasalix.gallara.ramen.features.article.content.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.ViewUtils.getColorById as colorRes
import app.ui.ActivityUtils.dpToPx
import app.navigation.ColorIds
import res.DrawableIds
import res.LayoutIds
import app.navigation.ViewIds
import views.bottomSheetContainer
import views.hintImage
import views.wholeLayout

class HintPanelView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Lazy because the container exists only after the layout is inflated; it is first resolved in
     * setupBottomSheet during inflation.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(
            bottomSheetContainer(this@HintPanelView)
        )
    }

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context?) {
        // With a null context nothing is inflated, and the sheet and image are never set up.
        context?.let {
            inflate(context, LayoutIds.hintPanel, this)
            loadImage()
        }
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // For slide offsets between -1 (hidden) and 0 (collapsed), alpha runs from 0 to
                // 255; for example, -0.5 gives 0.5 × 255 = 127. NaN is treated as 0, which gives
                // full alpha.
                val alphaValue = 1f + (if (slideOffset.isNaN()) 0f else slideOffset)
                val wholeLayout = wholeLayout(this@HintPanelView)

                wholeLayout?.background = ColorDrawable(colorRes(ColorIds.dimBackground)).apply {
                    alpha = (alphaValue * 255).toInt()
                }
            }
        })
    }

    private fun loadImage() {
        // The sheet is configured before the image request, both during inflation.
        setupBottomSheet()

        Glide
            .with(this)
            .load(DrawableIds.hintIllustration)
            .apply(
                RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(dpToPx(8))
                )
            )
            .into(hintImage(this))
    }

    fun expandWithBackground() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Sets the full dim at once instead of waiting for slide callbacks.
        wholeLayout(this)?.background = ColorDrawable(colorRes(ColorIds.dimBackground))
    }

    fun hide() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun setCloseAction(action: () -> Unit) {
        findViewById<View>(ViewIds.hintCloseButton).setOnClickListener {
            action()
        }
    }

    fun setCloseFromDraggingCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        bottomSheetBehavior.addBottomSheetCallback(callback)
    }
}
