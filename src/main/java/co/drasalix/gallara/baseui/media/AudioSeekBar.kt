/*
 * Lets callers set two optional lambdas in place of a listener. The constructor installs a
 * listener that runs seekStartAction when a drag begins and seekEndAction when it ends, and it
 * ignores progress changes. A later setOnSeekBarChangeListener call replaces that listener, so
 * neither lambda runs after it.
 */
package co.drasalix.gallara.baseui.media

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/** A seek bar that reports when the user starts and stops dragging it. */
class AudioSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    var seekStartAction: (() -> Unit)? = null
    var seekEndAction: (() -> Unit)? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
            override fun onStartTrackingTouch(seekBar: SeekBar) { seekStartAction?.invoke() }
            override fun onStopTrackingTouch(seekBar: SeekBar) { seekEndAction?.invoke() }
        })
    }
}
