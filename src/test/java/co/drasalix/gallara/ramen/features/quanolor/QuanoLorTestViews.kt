package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navigation.ViewIds
import app.quanolor.ui.QuanoLorQuestionView
import co.drasalix.gallara.ramen.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import testsupport.pumpUntil

/** Walking the QuanoLor screens' code-built views in tests. */
internal fun View.descendants(): Sequence<View> = sequence {
    yield(this@descendants)
    if (this@descendants is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).descendants())
}

internal fun View.texts(): List<String> = descendants().filterIsInstance<TextView>().map { it.text.toString() }.toList()

/** The text view showing exactly [text]. */
internal fun View.withText(text: String): TextView? =
    descendants().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

/** Taps the text [text]: the click goes to it or to the nearest view around it that takes clicks. */
internal fun View.tap(text: String) {
    var view: View? = withText(text) ?: throw AssertionError("no \"$text\" in ${texts()}")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

/** Taps choice [key] of the (first) question on screen. */
internal fun View.choose(key: String) {
    descendants().filterIsInstance<QuanoLorQuestionView.ChoiceRow>().first { it.withText(key) != null }.performClick()
}

/** Lets the main looper run (the screens load on IO threads and render on main) until [done]. */
/** A newly started main screen switched to the J-CLUE tab, and the tab's view once its content has loaded. */
internal fun openJClueTab(): Pair<MainActivity, View> {
    // The Home tab shown first loads its pictures through Picasso, which gets its context from its provider.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = ViewIds.viewD0
    ShadowLooper.idleMainLooper()
    val tab = main.supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 }
    assertTrue(tab is QuanoLorHomeFragment)
    val root = tab.requireView()
    pumpUntil { root.withText("Past issues") != null }
    return main to root
}

/** Starts the activity that [from] asked for last, which must be a [type]. */
internal fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup()
}
