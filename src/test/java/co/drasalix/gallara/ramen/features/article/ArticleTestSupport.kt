package co.drasalix.gallara.ramen.features.article

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import app.core.UserPreferences
import co.drasalix.gallara.ramen.MainActivity
import co.gallara.datamodel.model.account.ramen.AuthUser
import com.squareup.picasso.Picasso
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.navigation.ViewIds
import co.drasalix.gallara.ramen.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signUpOnTheServer

/** Runs the main looper until [live] holds a value that passes [accept], for up to ten seconds. */
fun <T> await(live: LiveData<T>, accept: (T) -> Boolean = { true }): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        live.value?.let { if (accept(it)) return it }
        Thread.sleep(20)
    }
    throw AssertionError("no value came")
}

/** Runs the main looper until [condition] holds, for up to ten seconds (a view not there yet counts as not yet). */
fun until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(condition())
}

/** Starts the main screen, as the launcher opens it, on its Home tab; [started] keeps it for closing. */
fun startMain(started: MutableList<ActivityController<*>>): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()

/** The tab's screen on show. */
fun MainActivity.shown() = supportFragmentManager.fragments.single { it.isVisible && it.id == ViewIds.viewLowW0 }

/** The category page on show in the Articles tab or Home's "see all". */
fun MainActivity.shownList(): View {
    val pager = shown().requireView().findViewById<ViewPager2>(R.id.viewPager)
    return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
}

/** The article rows of the category page on show. */
fun MainActivity.rows(): RecyclerView = shownList().findViewById(R.id.rvPreviewList)

/** Signs a new reader up on the stand-in server and keeps the token, as the app does after login. */
fun signUp(name: String): AuthUser =
    signUpOnTheServer(name).also { UserPreferences.ProfilePreferences.instance.setId(it.id) }

/** Picasso finds its context through a content provider the test manifest lacks: hand it one. */
fun usePicasso() {
    try {
        Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build())
    } catch (alreadySet: IllegalStateException) {
    }
}
