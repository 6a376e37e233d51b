package co.drasalix.gallara.ramen.features.quanolor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Walking the QuanoLor screens' code-built views in tests. */
internal fun View.descendants(): Sequence<View> = sequence {
    yield(this@descendants)
    if (this@descendants is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).descendants())
}

internal fun View.texts(): List<String> = descendants().filterIsInstance<TextView>().map { it.text.toString() }.toList()

/** The text view showing exactly [text]. */
internal fun View.withText(text: String): TextView? =
    descendants().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

/** Lets the main looper run (the screens load on IO threads and render on main) until [done]. */
internal fun pumpUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    assertTrue("timed out", done())
}
