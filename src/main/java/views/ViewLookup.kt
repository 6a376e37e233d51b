package views

import android.view.View
import android.widget.TextView
import co.drasalix.gallara.baseui.media.AudioPanelView
import com.example.reader.R

/**
 * The PDF view's own controls, children of the view in the reader's layout.
 */
object ViewLookup {
    fun audioPanel(view: View): AudioPanelView = view.findViewById(R.id.pdf_audio_panel)

    fun closeButton(view: View): View = view.findViewById(R.id.pdf_close_button)

    /** The button of the price overlay. */
    fun retryButton(view: View): View = view.findViewById(R.id.pdf_retry_button)

    /** The price overlay's text. */
    fun titleView(view: View): TextView = view.findViewById(R.id.pdf_title)

    fun scrollHandleView(view: View): View = view.findViewById(R.id.pdf_scroll_handle)
}
