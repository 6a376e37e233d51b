/*
 * Bottom-sheet panel for text options. During inflation it records three remark toggles with the
 * bit values 8, 4 and 2 and three size options. It also hides the sheet and sets the peek height
 * once layout has run. open() expands the sheet and repaints the selection from the stored
 * preferences. Each option tap writes the preference, updates the highlight and fires
 * settingUpdate. Tapping the handle collapses an expanded sheet, or calls the dismiss callback
 * when the sheet is collapsed. The help button opens a full-screen dialog with a bundled HTML
 * page.
 */
package co.drasalix.gallara.ramen.features.article.content.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.events.HomeEvent
import app.ui.ViewUtils.getColor2 as getColor
import app.core.UserPreferences
import app.navigation.ColorIds
import res.LayoutIds
import app.navigation.ViewIds
import app.text.TextSizeType as TextSize
import views.bottomSheetContainer
import views.firstRemarkOption
import views.largeTextOption
import views.normalTextOption
import views.panelHandle
import views.peekAnchor
import views.secondRemarkOption
import views.smallTextOption
import views.thirdRemarkOption

/**
 * Bottom-sheet panel for text size and remark toggles, stored in UserPreferences.instance. settingUpdate
 * fires after every change.
 */
class TextSettingPanelView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Changed only by open() and close(); dragging the sheet does not update it, so isOpen()
     * reports the last call made and not the sheet's actual state.
     */
    private var opened = false
    /**
     * Called only when the handle is tapped while the sheet is collapsed.
     */
    private var dismissCallback: (() -> Unit)? = null
    val settingUpdate = HomeEvent<Any>()
    /**
     * Each entry pairs a remark bit value with its option view; textSizeViews pairs a size with
     * its view.
     */
    private val remarkTypeViews = mutableListOf<Pair<Int, TextView>>()
    private val textSizeViews = mutableListOf<Pair<TextSize, TextView>>()
    /**
     * Lazy because the container view exists only after inflation.
     */
    private val bottomSheetLazy: Lazy<BottomSheetBehavior<ConstraintLayout>> =
        lazy { BottomSheetBehavior.from(bottomSheetContainer(this)) }
    private fun getBottomSheetBehavior(): BottomSheetBehavior<ConstraintLayout> =
        bottomSheetLazy.value

    init {
        inflateLayout(context)
    }

    private fun setupBottomSheet() {
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_HIDDEN
        // Posting defers the peek height until after layout; before layout the anchor's top is
        // still 0.
        bottomSheetContainer(this).post {
            applyPeekHeight(this)
        }
    }

    private fun applyPeekHeight(view0: TextSettingPanelView) {
        // The peek height equals the anchor's top within its parent, so a collapsed sheet shows
        // only the content above the anchor.
        view0.getBottomSheetBehavior().peekHeight = peekAnchor(view0).top
    }

    fun open() {
        opened = true
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_EXPANDED
        refreshAll()
    }

    private fun refreshAll() {
        refreshRemarkSelection()
        refreshSizeSelection()
    }

    fun setDismissCallback(action: () -> Unit) {
        dismissCallback = action
    }

    fun close() {
        opened = false
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun hideBanner() {
        findViewById<View>(ViewIds.bannerView).visibility = GONE
    }

    private fun isRemarkSelected(remarkId: Int): Boolean {
        val currentRemarkType = UserPreferences.TextPreferences.instance.getTextRemark()
        // Bit test. With a stored value of 10 (8 | 2), remark 8 gives 8 and 10 = 8, so it is
        // selected; remark 4 gives 0, so it is not.
        return (remarkId and currentRemarkType) != 0
    }

    private fun refreshRemarkSelection() {
        remarkTypeViews.forEach { (remarkType, textView) ->
            setOptionSelected(textView, isRemarkSelected(remarkType))
        }
    }

    private fun refreshSizeSelection() {
        // The size is read through UserPreferences.instance.getTextSettings() but written through
        // TextPreferences.instance in setupTextSize.
        textSizeViews.forEach { (textSize, view) ->
            setOptionSelected(
                view,
                textSize == UserPreferences.instance.getTextSettings().textSizeType
            )
        }
    }

    private fun setupTextSize(textSize: TextSize) {
        // The size is stored as the enum's string form, then the highlights and listeners are
        // updated.
        UserPreferences.TextPreferences.instance.setTextSizeType(textSize.toString())
        refreshSizeSelection()
        settingUpdate.call()
    }

    private fun setupRemarkTypes(remarkType: Int, textView: TextView?) {
        if (textView == null) return
        // The highlight is flipped from the state before the write, so after the xor the view and
        // the stored value agree.
        setOptionSelected(textView, !isRemarkSelected(remarkType))
        setRemarkType(remarkType)
        settingUpdate.call()
    }

    private fun setRemarkType(remarkType: Int) {
        val prefs = UserPreferences.TextPreferences.instance
        // xor toggles only the tapped bit. For example, 10 xor 4 = 14, and 14 xor 8 = 6.
        prefs.setTextRemark(remarkType xor prefs.getTextRemark())
    }

    private fun onHandleTap() {
        val state = getBottomSheetBehavior().state
        // Hidden, dragging and settling states are ignored, so a tap during those states does
        // nothing.
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                dismissCallback?.invoke()
            }
            else -> { /* no-op */ }
        }
    }

    private fun setOptionSelected(textView: TextView, isSelected: Boolean) {
        textView.isSelected = isSelected
        val colorRes = if (isSelected) ColorIds.selectedText else ColorIds.inactiveText
        textView.setTextColor(getColor(textView.context, colorRes))
    }

    private fun bindListeners() {
        // Clicks are routed through small forwarding functions to the handlers of this panel.
        panelHandle(this).setOnClickListener { onHandleClick(this, it) }
        findViewById<TextView>(ViewIds.glomajiHelpButton).setOnClickListener { onHelpClick(this, it) }

        remarkTypeViews.forEach { (remarkType, view) ->
            view.setOnClickListener { onRemarkClick(this, remarkType, view) }
        }
        textSizeViews.forEach { (size, view) ->
            view.setOnClickListener { onSizeClick(this, size) }
        }
    }

    private fun inflateLayout(context: Context?) {
        context?.let {
            inflate(context, LayoutIds.textSettingPanel, this)
            // The options must be populated before the listeners are bound, or the forEach loops
            // would bind nothing.
            populateOptions()
            bindListeners()
        }
    }

    private fun populateOptions() {
        remarkTypeViews.add(8 to firstRemarkOption(this))
        remarkTypeViews.add(4 to secondRemarkOption(this))
        remarkTypeViews.add(2 to thirdRemarkOption(this))

        textSizeViews.add(TextSize.SMALL to smallTextOption(this))
        textSizeViews.add(TextSize.NORMAL to normalTextOption(this))
        textSizeViews.add(TextSize.LARGE to largeTextOption(this))

        setupBottomSheet()
    }

    private fun onRemarkClick(view: TextSettingPanelView, remarkType: Int, textView: TextView) =
        view.setupRemarkTypes(remarkType, textView)
    private fun onHandleClick(view: TextSettingPanelView, textView: View) = view.onHandleTap()

    private fun onSizeClick(view: TextSettingPanelView, size: TextSize) =
        view.setupTextSize(size)

    private fun onHelpClick(view: TextSettingPanelView, textView: View) = view.showGlomajiHelp()

    private fun showGlomajiHelp() {
        val ctx = context
        // Full-screen light dialog with no action bar.
        val dialog = Dialog(ctx, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
        val density = ctx.resources.displayMetrics.density

        val layout = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }

        val titleFrame = FrameLayout(ctx).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The minimum title height is 56 dp in pixels; for example, at a density of 2.0 it is
            // 112 px.
            minimumHeight = (56 * density).toInt()
        }

        val titleText = TextView(ctx).apply {
            text = "Glomaji ｜ グローマ字"
            setTextColor(Color.parseColor("#121212"))
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        }
        titleFrame.addView(
            titleText,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        // Close glyph at the start of the title bar, with at least a 48 dp touch target.
        val closeView = TextView(ctx).apply {
            text = "✕"
            textSize = 20f
            setTextColor(Color.parseColor("#121212"))
            val pad = (12 * density).toInt()
            setPadding(pad, pad, pad, pad)
            includeFontPadding = false
            val size = (48 * density).toInt()
            minWidth = size
            minHeight = size
            gravity = Gravity.CENTER
            setOnClickListener { dialog.dismiss() }
        }
        titleFrame.addView(
            closeView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START or Gravity.CENTER_VERTICAL
            )
        )

        val webView = WebView(ctx).apply {
            settings.apply {
                // JavaScript is off for the bundled page.
                javaScriptEnabled = false
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // Returning true without loading anything stops every link tap from navigating
                    // away from the page.
                    return /* cancel */ true
                }
            }
            loadUrl("file:///android_asset/glomaji.html")
        }

        // Pads the dialog content away from the system bars and display cutouts. API 30 and later
        // read the typed insets; older versions use the deprecated system window fields. The
        // insets are returned unconsumed.
        layout.setOnApplyWindowInsetsListener { v, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val systemInsets = insets.getInsets(
                    WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
                )
                v.setPadding(
                    systemInsets.left,
                    systemInsets.top,
                    systemInsets.right,
                    systemInsets.bottom
                )
            } else {
                @Suppress("DEPRECATION")
                v.setPadding(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            }
            insets
        }

        layout.addView(titleFrame)
        // Zero height with weight 1 makes the web view fill all the space below the title frame.
        layout.addView(
            webView,
            android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        )

        dialog.setContentView(layout)
        dialog.show()
    }

    fun setCloseFromDraggingCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        // Lets callers react to drags; the panel adds no sheet callback of its own.
        getBottomSheetBehavior().addBottomSheetCallback(callback)
    }

    fun isOpen(): Boolean = opened
}
