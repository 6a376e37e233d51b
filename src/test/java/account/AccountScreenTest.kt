package account

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.DeferredActions
import app.core.UserPreferences
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.InAppBrowserActivity
import co.drasalix.gallara.ramen.model.ProfileRepository
import co.drasalix.gallara.ramen.model.RamenDatabase
import com.example.reader.R
import com.gallara.dynamicfeature.account.account.RedeemActivity
import com.gallara.dynamicfeature.account.editprofile.EditProfileActivity
import com.gallara.dynamicfeature.account.onboarding.OnboardingActivity
import com.gallara.dynamicfeature.account.photo.PhotoEditorActivity
import com.gallara.dynamicfeature.account.plan.PlanActivity
import imagecrop.ActionSheetDialog
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import testsupport.pumpFor
import testsupport.pumpUntil
import testsupport.signUpInTheApp

/** The Account tab for a reader who just signed up, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun settle() {
        pumpFor(1_000)
        UserPreferences.instance.reset()
        DeferredActions.instance.runAll() // as a logout does: the next reader's profile is not the cached one
    }

    private fun signUp(name: String) = signUpInTheApp(name)

    /** The Account tab in a host screen, once it shows the reader and the plan. */
    /** The screen that openAccount last built, to be recreated as the system does. */
    private lateinit var screen: ActivityController<FragmentActivity>

    private fun openAccount(): FragmentActivity {
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = screen.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AccountFragment()).commitNow()
        pumpUntil { host.text(R.id.account_name).isNotEmpty() && host.text(R.id.account_plan_name).isNotEmpty() }
        return host
    }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheReaderAndItsSetupAndItsRowsOpenTheirScreens() {
        val name = "reader${System.nanoTime() % 1_000_000}"
        signUp(name)
        val host = openAccount()
        fun text(id: Int) = host.text(id)

        assertEquals(name, text(R.id.account_name)) // the display name, which sign-up sets to the user name
        assertEquals("$name@example.com", text(R.id.account_email))
        assertEquals("No plan", text(R.id.account_plan_name))
        assertEquals("1/2", text(R.id.account_setup_progress)) // the display name is set, the photo is not
        assertEquals("Version 8.25.14", text(R.id.account_version))

        host.findViewById<View>(R.id.account_profile_row).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.account_help_row).performClick()
        val changePassword = shadowOf(host).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, changePassword.component?.className)
        assertEquals(6, changePassword.getIntExtra("type", 0))

        host.findViewById<View>(R.id.account_plan_row).performClick()
        assertEquals(PlanActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.account_redeem_row).performClick()
        assertEquals(RedeemActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        val pages = mapOf(R.id.account_contact_row to "contact", R.id.account_terms_row to "terms-of-use",
            R.id.account_privacy_row to "privacy-policy", R.id.account_delete_row to "delete-account")
        for ((row, page) in pages) {
            host.findViewById<View>(row).performClick()
            val browser = shadowOf(host).nextStartedActivity
            assertEquals(InAppBrowserActivity::class.java.name, browser.component?.className)
            assertEquals("https://site.example/$page", browser.getStringExtra("InAppBrowserUrl"))
        }

        val books = { runBlocking { RamenDatabase.holder.getInstance(app).ramenDao().getAllBooks() } as List<*> }
        pumpUntil { books().isNotEmpty() }
        host.findViewById<View>(R.id.account_logout_row).performClick()
        assertEquals(OnboardingActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertTrue(UserPreferences.instance.authToken.isEmpty())
        assertEquals(-1, UserPreferences.instance.userProfile.id)
        pumpUntil { books().isEmpty() }

        // The next reader on this device sees their own profile, not the one cached for the last
        val next = "reader${System.nanoTime() % 1_000_000}"
        signUp(next)
        assertEquals(next, openAccount().text(R.id.account_name))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor decodes the crop with ImageDecoder
    fun aPhotoFromTheGalleryIsCroppedToACircleUploadedAndShown() {
        signUp("reader${System.nanoTime() % 1_000_000}")
        openAccount().findViewById<View>(R.id.account_setup_photo_row).performClick()
        ShadowLooper.idleMainLooper()
        // Rotated while the sheet is open: the restored sheet still hands the choice to the Account tab
        screen.recreate()
        ShadowLooper.idleMainLooper()
        val host = screen.get()
        val sheet = host.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as ActionSheetDialog
        sheet.requireDialog().findViewById<View>(R.id.action_sheet_gallery).performClick()
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        // The gallery hands back a 300 x 200 picture, red with a blue right third
        val picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        Canvas(picture).drawRect(200f, 0f, 300f, 200f, Paint().apply { color = Color.BLUE })
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val editorIntent = shadowOf(host).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, editorIntent.component?.className)
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, editorIntent).setup().get()
        // Picasso hands its results over after a 200 ms delay of the (paused) clock
        pumpUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); editor.findViewById<ImageView>(R.id.photo_editor_image).drawable != null }
        // The circle, dragged a fifth of the picture's width to the right, centres on the blue third
        val circle = editor.findViewById<View>(R.id.photo_editor_crop)
        fun touch(action: Int, x: Float) = circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, circle.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, circle.width * 0.5f)
        touch(MotionEvent.ACTION_MOVE, circle.width * 0.7f)
        touch(MotionEvent.ACTION_UP, circle.width * 0.7f)
        editor.findViewById<View>(R.id.photo_editor_save).performClick()
        pumpUntil { editor.isFinishing }

        // The server holds the crop: a square, blue at its centre
        val avatar = (runBlocking { ProfileRepository().getProfile() } as ProgressEvents.Success).value.avatarUri!!
        val uploaded = java.net.URL(avatar).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(uploaded.width, uploaded.height)
        val centre = uploaded.getPixel(uploaded.width / 2, uploaded.height / 2)
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50)

        // The Account tab, as the shell starts it afresh, counts the photo as set and shows it
        val again = openAccount()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.account_setup_done).visibility)
        val shown = again.findViewById<ImageView>(R.id.account_avatar)
        pumpUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); shown.drawable is BitmapDrawable }
    }
}
