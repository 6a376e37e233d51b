/*
 * Follows activity launches from PreActivateActivity, giving each screen 1.5 s of real time and a
 * main-looper idle before taking the next started intent. The last screen is drawn into an ARGB
 * bitmap saved as PNG, and its visible views are written one per line, indented by depth, with
 * their id name and any non-blank text.
 */
package run

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import co.drasalix.gallara.ramen.PreActivateActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import java.io.File

/**
 * Starts the program as its user would (README: "Start the app"): the stand-in server, then the launcher, followed
 * from screen to screen until one stays; what that screen shows is written to target/screens/ as a PNG and as
 * the view tree. `-Dapp.link=<url>` opens a link instead of a plain start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = TestServer.use()
        println("stand-in server: ${server.origin()}")
        // Sets up Picasso's provider, which hands Picasso its context, before any screen loads
        // images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // Without the app.link property the intent carries no data, so this is a plain launcher
        // start.
        var intent: Intent? = Intent(Intent.ACTION_MAIN, System.getProperty("app.link")?.let(Uri::parse))
            .setClass(app, PreActivateActivity::class.java)
        var shown: android.app.Activity? = null
        // Stops when nothing was started, or when the started intent names no component, as an
        // implicit intent such as a link would.
        while (intent != null && intent.component != null) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            println("opened ${activityClass.simpleName}")
            Thread.sleep(1500)
            ShadowLooper.idleMainLooper()
            shown = activity
            // Takes the first intent this activity started, if any; any further intents it started
            // are not followed.
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = shown ?: return
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        val root = screen.window.decorView
        val out = File("target/screens").apply { mkdirs() }
        val name = screen.javaClass.simpleName
        // coerceAtLeast(1) because createBitmap throws for a zero width or height, which a window
        // that was never laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(buildString { tree(root, 0) })
        println("screen: $name, written to ${File(out, "$name.png").absolutePath} and $name.txt")
    }

    private fun StringBuilder.tree(view: View, depth: Int) {
        // A hidden view is skipped with its whole subtree, whether INVISIBLE or GONE.
        if (view.visibility != View.VISIBLE) return
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        // runCatching skips ids that have no resource name, such as generated ones, for which
        // getResourceEntryName throws.
        if (view.id != View.NO_ID) runCatching { append(" #").append(view.resources.getResourceEntryName(view.id)) }
        (view as? android.widget.TextView)?.text?.takeIf { it.isNotBlank() }?.let { append(" \"").append(it).append('"') }
        append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), depth + 1)
    }
}
