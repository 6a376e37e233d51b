/*
 * Drives the article reading screen's audio panel under Robolectric for a reader who has signed up
 * and been given a plan through BookTestSupport. setUp points the app at TestServer, clears book
 * and article state and installs Picasso. It also hooks ShadowMediaPlayer so that each data source
 * handed to a player is recorded in played and reported as ten seconds long. The single test walks
 * one path in a fixed order: enter audio mode, check the three listed tracks, pick one so it is
 * fetched into the cache and played, press each control, then leave audio mode. @Config installs
 * SpeedKeepingMediaPlayer for the whole class.
 */
package co.drasalix.gallara.ramen.features.article

import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioState
import app.books.BookTestSupport
import co.drasalix.gallara.baseui.media.AudioPanelView
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.model.ArticleStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.UnpaidBillingStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.AudioPanelBinding
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testsupport.TestServer

/** The article's audio panel, for a reader with a plan: its tracks, playing one, and the playback controls. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ArticleAudioTest.SpeedKeepingMediaPlayer::class])
class ArticleAudioTest {
    /** Robolectric's player has no playback parameters (a device's native player has): this one keeps them. */
    @Implements(MediaPlayer::class)
    class SpeedKeepingMediaPlayer : ShadowMediaPlayer() {
        /**
         * Starts as a default PlaybackParams; each set replaces it whole, and the getter hands
         * back whatever was set last.
         */
        private var params = PlaybackParams()

        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        protected fun setPlaybackParams(params: PlaybackParams) {
            this.params = params
        }
    }

    /** What the player was handed, in order (Robolectric's player plays any file as ten seconds of sound). */
    private val played = mutableListOf<DataSource>()

    @Before
    fun setUp() {
        TestServer.use()
        BookTestSupport.reset()
        ArticleStore.resetInstance()
        usePicasso()
        // The test expects two entries after the English track is chosen: the track readied on
        // entering audio mode and then the English file. The 10_000 ms duration is the length the
        // seek checks below run against.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    @After
    fun unpaid() {
        // Puts billing back to an unpaid store after each test, so the plan given in the test does
        // not leak into later ones.
        BillingClient.store = UnpaidBillingStore()
    }

    @Test
    fun theChosenTrackIsFetchedAndPlaysWithItsControlsAndLeavingAudioModeHidesThePanel() {
        signUp("article-listener")
        BookTestSupport.subscribe()
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity::class.java).putExtra("ARTICLE_ID", 1)
        val activity = Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup().get()
        val panel = activity.findViewById<AudioPanelView>(R.id.audioPanel)
        val tracks = panel.findViewById<RecyclerView>(R.id.sourceGroup)
        // A lambda rather than a value, so every call reads the binding's current AudioState
        // afresh.
        val state = { DataBindingUtil.getBinding<AudioPanelBinding>(panel.getChildAt(0))!!.state as AudioState }
        // Article 1 has three tracks, and the list must be filled before audio mode is entered.
        until { tracks.adapter!!.itemCount == 3 }

        // Audio mode readies the first track without playing it
        activity.findViewById<View>(R.id.imageAudio).performClick()
        until { state().accessible.get() }
        assertEquals(true, panel.isShowing())
        assertEquals(false, state().playing.get())
        // Laying the list out by hand at 1000 by 200 pixels makes it create holders for the three
        // rows; findViewHolderForAdapterPosition needs those holders.
        tracks.measure(0, 0)
        tracks.layout(0, 0, 1000, 200)
        assertEquals(listOf("English & Japanese", "English", "Japanese"),
            (0 until 3).map { (tracks.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.media_title)).text.toString() })

        // Choosing the English track fetches it and plays it
        tracks.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        until { played.size == 2 && state().playing.get() }
        // The fetched file is found by its name suffix in the cache's audio folder; single fails
        // when no file or more than one file matches.
        val english = File(activity.cacheDir, "audio").listFiles()!!.single { it.name.endsWith("article-1-en.wav") }
        assertEquals(DataSource.toDataSource(english.absolutePath), played.last())

        // Each press drains the main looper, so the state and the time text are current before the
        // next assertion.
        val press = { id: Int -> panel.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        press(R.id.btnPlay)
        assertEquals(false, state().playing.get())
        // Starting from 0:00 while paused, two forwards reach 0:06 and one rewind returns to 0:03,
        // so each step is three seconds: 0 + 3 + 3 = 6, then 6 − 3 = 3.
        press(R.id.btnForward)
        press(R.id.btnForward)
        assertEquals("0:06", panel.findViewById<TextView>(R.id.currentTimeText).text.toString())
        press(R.id.btnRewind)
        assertEquals("0:03", panel.findViewById<TextView>(R.id.currentTimeText).text.toString())
        // One press of the speed button moves the state's speed to 1; the shadow keeps the params
        // that the press sets.
        press(R.id.vdoSpeed)
        assertEquals(1, state().speed.get())
        press(R.id.btnCloseLoaded)
        assertEquals(true, state().repeat.get())

        // The audio button again leaves audio mode
        activity.findViewById<View>(R.id.imageAudio).performClick()
        // One second of main-looper time lets the bottom sheet finish hiding before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false, panel.isShowing())
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(panel.findViewById<View>(R.id.rootLayout)).state)
    }
}
